/*
 * A variant of FourStatusButton that shows state by background alone. After the base constructor
 * runs, it swaps in its own drawable ids, which the base setChecked also uses for the pending
 * look. Its setCheckedNotOnclick sets no text or colour and starts no countdown; with control
 * disabled, every state other than on gets the disabled-off background.
 */
package com.obverio.statusbtn;

import android.content.Context;
import android.util.AttributeSet;

import com.obverio.log.Logger;

public class FourStatusButtonV2 extends FourStatusButton{
	public FourStatusButtonV2(Context context){
		this(context, null);
	}
	
	public FourStatusButtonV2(Context context, AttributeSet attrs){
		this(context, attrs, android.R.attr.checkboxStyle);
	}
	
	public FourStatusButtonV2(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		// Runs after the base init, so these ids replace the base defaults before any state is
		// drawn by this class.
		init(context);
	}
	
	public final String TAG = "FourStatusButtonV2";
	
	// Drawable resource ids
	private void init(Context context){
		bg_on = 2130837869;
		bg_off = 2130837866;
		bg_pending = 2130837872;
		bg_unknow = 2130837872;
		
		bg_ctrl_disable_on = 2130837849;
		bg_ctrl_disable_off = 2130837849;
	}
	
	@Override
    public void setCheckedNotOnclick(int btnStatus){
		if(!lock()){
			Logger.logError(TAG, "Can not lock! setCheckedNotOnclick fail");
			return;
		}
    	if(ctrlEnable){
    		switch(btnStatus){
        	case 0:
        		this.setBackgroundResource(bg_off);
        		break;
        	case 1:
        		this.setBackgroundResource(bg_on);
        		break;
        	case 2:
        		this.setBackgroundResource(bg_pending);
        		break;
        	case 3:
        		this.setBackgroundResource(bg_unknow);
        		break;
        	}
        	this.setEnabled(true);
    	}else{
    		switch(btnStatus){
        	case 0:
        		this.setBackgroundResource(bg_ctrl_disable_off);
        		break;
        	case 1:
        		this.setBackgroundResource(bg_ctrl_disable_on);
        		break;
        	default:
        		this.setBackgroundResource(bg_ctrl_disable_off);
        		break;
        	}
    	}
    	
    	
        this.btnStatus = btnStatus;
        unLock();
    }
	
}
