/*
 * Runnable that builds and initialises a new CrashReporter, then fetches the app version
 * description and stores it on the application when the fetch succeeds.
 */
package com.obverio.application;

import com.obverio.app.update.VersionChecker;
import com.obverio.log.Logger;

class VersionCheckTask implements Runnable {
	final ObveRioApplication app;
	
	VersionCheckTask(ObveRioApplication mainApp) {
		app = mainApp;
	}
	
	@Override
	public void run() {
		CrashReporter reporter = new CrashReporter();
		reporter.init(ObveRioApplication.instance);
		
		VersionChecker versionChecker = new VersionChecker();
		// This fetch runs without the Wi-Fi check that init applies, and on success it sets the
		// version info again, after any value init stored.
		boolean result = versionChecker.fetch(AppConfig.getVersionUrl(ObveRioApplication.instance));
		if(result) {
			app.setVersionInfo(versionChecker.getVersionInfo());
		} 
		else {
			Logger.logDebug("ObveRioApplication", "Fail to get APP version text!");
		}
	}
}
