/*
 * Handles the progress dialog's button by logging the click and asking the manager to cancel. The
 * dialog itself is closed by message 6, which UpgradeListener.downloadCanceled sends.
 */
package com.obverio.application;

import android.content.DialogInterface;
import com.obverio.log.Logger;

class ProgressCancelListener implements DialogInterface.OnClickListener {
	final AppUpgrader appUpgrader;

	ProgressCancelListener(AppUpgrader appUpgrader) {
		this.appUpgrader = appUpgrader;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Logger.logButtonClick(appUpgrader.context, "AppAutoUpgrade", "mProgressDialog", null);
		appUpgrader.upgrader.cancelDownload();
	}
}
