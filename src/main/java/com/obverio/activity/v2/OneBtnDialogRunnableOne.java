/*
 * Each time it runs, shows the activity's one-button dialog with one fixed string resource.
 */
package com.obverio.activity.v2;

class OneBtnDialogRunnableOne implements Runnable {
	final CameraPlayActivity activity;

	OneBtnDialogRunnableOne(CameraPlayActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.OneBtnSmallDialog.showDialog(activity.getString(
				2131362104));
	}
}
