/*
 * Android Handler that runs upgrade steps on the thread that built the manager: message 1 starts
 * flashing, 2 and 3 report an available or absent upgrade through the callback.
 */
package com.obverio.fwupgrade;

import android.os.Handler;
import android.os.Message;

class UpgradeMessageHandler extends Handler {
	final FwUpgradeManager owner;
	UpgradeMessageHandler(final FwUpgradeManager owner){
		this.owner=owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){			
		case 1:
			owner.startFwUpgrade();
			break;
		case 2:
			owner.callback.checkUpdateCompleted(true, owner.remoteFwVersion, owner.checker.getUpgradeInfo());			
			break;
		case 3:
			owner.callback.checkUpdateCompleted(false, owner.remoteFwVersion, owner.checker.getUpgradeInfo());
			break;			
		}
	}
}
