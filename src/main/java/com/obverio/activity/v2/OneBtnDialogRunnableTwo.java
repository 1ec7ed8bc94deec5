/*
 * Each time it runs, shows the activity's one-button dialog with a fixed string that differs from
 * the other runnable's.
 */
package com.obverio.activity.v2;

class OneBtnDialogRunnableTwo implements Runnable {
	final CameraPlayActivity activity;

	OneBtnDialogRunnableTwo(CameraPlayActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.OneBtnSmallDialog.showDialog(activity.getString(
				2131362103));
	}
}
