package com.obverio.activity.v2.AddDevicePackage;

import android.os.Handler;
import android.os.Message;

class ViewMessageHandler extends Handler {
	final ViewHandler owner;

	ViewMessageHandler(ViewHandler owner){//CALLED
		this.owner = owner;
	}//end ViewMessageHandler

	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		// The cases match ViewHandler's constants: 0 timeout, 1 spinner, 2 countdown, 3 back, 4
		// confirm, 5 stop search.
		switch (msg.what) {
		case 0: //loading time out
			
			// Each ending case stops the rotation thread before notifying, so no new ticks are
			// posted. Messages already queued may still be handled.
			owner.stopDeviceScan();
			
			if(null != owner.callBack){
				
				owner.callBack.searchStopped();
			}//end if
			
			break;
		case 1: //update loading image
			
			owner.updateLoadingImage();
			
			break;
		case 2: //update loading counter
			
			owner.updateSonScanCounter();
			
			break;	
		case 3: //back button pressed
			
			owner.stopDeviceScan();
			
			//call back activity
			if(null != owner.callBack){
				
				owner.callBack.backButtonPressed();
				
			}//end if
			
			break;
		case 4: //confirm button pressed
			
			owner.stopDeviceScan();
			
			//call back activity
			if(null != owner.callBack){
				
				owner.callBack.confirmButtonPressed();
				
			}//end if
			
			break;
		case 5: //stop search button pressed
			
			// Stop search and timeout both end in searchStopped, which shows either the results or
			// the failure dialog.
			owner.stopDeviceScan();
			
			//call back activity
			if(null != owner.callBack){
				
				owner.callBack.searchStopped();
				
			}//end if
			
			break;	
			
		default:
			break;
		}//end switch
		
	}//end handleMessage
	
}//end ViewMessageHandler
