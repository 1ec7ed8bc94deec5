/*
 * Dispatches model messages: 1 sends one RF learn command on a new thread, 2 reports the
 * collected-device total to the callback, and any other id, including timeout 0, is ignored.
 */
package com.obverio.activity.v2.AddDevicePackage;

import android.os.Handler;
import android.os.Message;

class ModelMessageHandler extends Handler {
	final ModelHandler owner;

	ModelMessageHandler(ModelHandler owner){//CALLED
		this.owner = owner;
	}//end ModelMessageHandler

	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 1:
			
			owner.sendOutRfLearnCmd();
			
			break;
		case 2:
			
			if(null != owner.callBack){
				owner.callBack.newDeviceInstalled(owner.dataModelList.size());
			}
			
			break;
		default:
			break;
		}//end switch
		
	}//end handleMessage
	
}//end ModelMessageHandler
