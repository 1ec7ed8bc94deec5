/*
 * Turns the numeric codes from AppUpgrader.init and UpgradeListener into dialog actions on this
 * handler's thread. Code 1 shows the version dialog, 2 a single-button notice and 3 the stored
 * progress. Code 4 shows a failure notice and closes the progress dialog, while 5 and 6 only close
 * it.
 */
package com.obverio.application;

import android.os.Handler;
import android.os.Message;

class UpgradeHandler extends Handler {
	final AppUpgrader appUpgrader;

	UpgradeHandler(AppUpgrader appUpgrader) {
		this.appUpgrader = appUpgrader;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Any language other than CHINESE, including FRENCH and GERMANY, gets the English
			// description. getVersionDesc must already be set, or the dialog call throws.
			switch (appUpgrader.application.getLanguage()) {
			case CHINESE:
				appUpgrader.contentDialog.showDialog(
						appUpgrader.application
								.getString(2131362407),
						appUpgrader.application.getPendingTag(),
						appUpgrader.application.getVersionDesc().getVersion().toString(),
						appUpgrader.application.getVersionDesc().getChineseDescription());
				break;
			default:
				appUpgrader.contentDialog.showDialog(
						appUpgrader.application
								.getString(2131362407),
						appUpgrader.application.getPendingTag(),
						appUpgrader.application.getVersionDesc().getVersion().toString(),
						appUpgrader.application.getVersionDesc().getEnglishDescription());
				break;
			}
			break;
		case 2:
			appUpgrader.oneBtnDialog.showDialog(appUpgrader.context
					.getString(2131362444));
			break;
		case 3:
			appUpgrader.setProgress(appUpgrader.progress);
			break;
		case 4:
			appUpgrader.oneBtnDialog.showDialog(appUpgrader.context
					.getString(2131363202));

			appUpgrader.dismissProgressDialog();
			break;
		case 5:
			appUpgrader.dismissProgressDialog();
			break;
		case 6:
			appUpgrader.dismissProgressDialog();
			break;
		}
	}
}
