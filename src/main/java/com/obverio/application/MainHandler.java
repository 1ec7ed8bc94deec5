/*
 * Application message handler: code 1 calls startCountDown(10), code 2 initialises the upgrader,
 * and other codes are ignored.
 */
package com.obverio.application;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final ObveRioApplication app;
	
	MainHandler(ObveRioApplication mainApp) {
		app = mainApp;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			app.startCountDown(10);
			break;
			
		case 2:
			// baseActivity is checked again here because it may have been cleared after
			// ActivityCheckThread sent the message.
			if(app.baseActivity != null)
				app.appUpgrader.init(app.baseActivity);
			break;
		}
	}
}
