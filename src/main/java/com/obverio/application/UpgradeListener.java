/*
 * Receives UpgradeManager callbacks and forwards each one as a numbered message to AppUpgrader's
 * handler, so the dialogs change only on that handler's thread.
 */
package com.obverio.application;

import com.obverio.model.upgrade.UpgradeCallback;
import com.obverio.model.upgrade.VersionDescription;
import com.obverio.log.Logger;

class UpgradeListener implements UpgradeCallback {
	final AppUpgrader appUpgrader;

	UpgradeListener(AppUpgrader appUpgrader) {
		this.appUpgrader = appUpgrader;
	}

	@Override
	public void downloadProgressChanged(int progress) {
		// Message 3 carries no payload, so the value travels through the shared progress field.
		appUpgrader.progress = progress;
		Logger.logDebug("AppAutoUpgrade", "downloadProgressChanged " + progress);
		appUpgrader.handler.sendEmptyMessage(3);
	}

	@Override
	public void downloadCompleted(Boolean success, CharSequence cs) {
		Logger.logDebug("AppAutoUpgrade", "downloadCompleted");
		// Closes the progress dialog for both outcomes. Success is judged by the text containing
		// "OK", not by the success flag; only then does install run, otherwise message 4 shows the
		// failure notice.
		appUpgrader.handler.sendEmptyMessage(5);
		if (cs.toString().contains("OK")) {
			Logger.logInfo("AppAutoUpgrade", "Download success!");
			
			appUpgrader.upgrader.install();
		} else {
			appUpgrader.handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void downloadCanceled() {
		Logger.logDebug("AppAutoUpgrade", "downloadCanceled");
		appUpgrader.handler.sendEmptyMessage(6);
	}

	@Override
	public void checkUpdateCompleted(Boolean hasUpdate, VersionDescription versionDesc) {
		Logger.logDebug("AppAutoUpgrade", "checkUpdateCompleted");
		if (!hasUpdate) {
			appUpgrader.handler.sendEmptyMessage(2);
		} else {
			appUpgrader.handler.sendEmptyMessage(1);
		}
	}
}
