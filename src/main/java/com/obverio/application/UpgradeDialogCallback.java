/*
 * Reacts to the upgrade content dialog. Cancel only logs the click, while Confirm also starts the
 * download and opens the progress dialog that the download callbacks then update.
 */
package com.obverio.application;

import com.obverio.Dialog.DialogCallBack;
import com.obverio.log.Logger;

class UpgradeDialogCallback implements DialogCallBack {
	final AppUpgrader appUpgrader;

	UpgradeDialogCallback(AppUpgrader appUpgrader) {
		this.appUpgrader = appUpgrader;
	}

	@Override
	public void Cancel() {
		Logger.logButtonClick(appUpgrader.context, "AppAutoUpgrade", "Cancel", "UpgradeContentDialog");
	}

	@Override
	public void Confirm() {
		Logger.logButtonClick(appUpgrader.context, "AppAutoUpgrade", "Confirm", "UpgradeContentDialog");
		appUpgrader.upgrader.startDownload();
		appUpgrader.showProgressDialog();
	}
}
