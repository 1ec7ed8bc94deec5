/*
 * Background thread that waits up to about fifteen seconds for the application's base activity,
 * then asks the main handler to set up the upgrader or logs an error.
 */
package com.obverio.application;

import com.obverio.log.Logger;

class ActivityCheckThread extends Thread {
	final ObveRioApplication app;
	
	ActivityCheckThread(ObveRioApplication mainApp) {
		app = mainApp;
	}
	
	@Override
	public void run() {
		int total = 0;
		// The post-increment test lets the loop sleep at most 15 times; an interruption is only
		// printed and the wait continues.
		while(app.baseActivity == null && total++ < 15) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if(app.appUpgrader == null || app.baseActivity == null) {
			Logger.logError("ObveRioApplication", "Current activity is null");
		} else {
			// Message 2 makes MainHandler run appUpgrader.init on the handler's thread rather than
			// on this one.
			app.mainHandler.sendEmptyMessage(2);
		}
	}
}
