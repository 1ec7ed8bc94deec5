/*
 * Runs activity.savePicToSDcard on its own thread instead of the thread that starts it.
 */
package com.obverio.activity.v2;

import android.graphics.Bitmap;

class SavePicThread extends Thread {
	final CameraPlayActivity activity;
	final Bitmap bmp;

	SavePicThread(CameraPlayActivity activity, Bitmap bmp) {
		this.activity = activity;
		this.bmp = bmp;
	}

	public void run() {
		activity.savePicToSDcard(bmp);
	}
}
