package com.obverio.activity.v2.AddDevicePackage;

import android.view.View;

import com.obverio.R;

/**
 * Posts messages instead of acting directly, so button handling is ordered with the thread ticks
 * on the same handler.
 */
class ViewClickListener implements View.OnClickListener {
	final ViewHandler owner;

	ViewClickListener(ViewHandler owner){//CALLED
		this.owner = owner;
	}//end ViewClickListener

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		switch (id) {
		// Each case posts the id matching BACK, CONFIRM or STOP_SEARCH in ViewHandler.
		case R.id.rl_son_scan_back_button:
			
			//back button pressed message
			owner.handler.sendEmptyMessage(3);
			
			break;
		case R.id.rl_son_scan_confirm_button:
			
			//confirm button pressed message
			owner.handler.sendEmptyMessage(4);
			
			break;
		case R.id.rl_son_scan_stop_scan_button:
			
			//stop search button pressed message
			owner.handler.sendEmptyMessage(5);
			
			break;
		default:
			break;
		}//end switch
		
	}//end onClick
	
}//end ViewClickListener
