/*
 * Writes one bitmap as a JPEG into the app's video temp directory on a background thread. The file
 * is named date_device_index.jpg, where the index is the activity's shared counter i.
 */
package com.obverio.activity.v2;

import android.graphics.Bitmap;

import com.obverio.application.AppConfig;
import com.obverio.log.BitmapStorage;
import com.obverio.log.Logger;

import java.io.File;

class SaveTmpPicThread extends Thread {
	final CameraPlayActivity activity;
	final Bitmap bmp;

	SaveTmpPicThread(CameraPlayActivity activity, Bitmap bmp) {
		this.activity = activity;
		this.bmp = bmp;
	}

	public void run() {
		String strDate = activity.getStrDate();
		if (BitmapStorage.saveBitmapAsJpeg(bmp,
				AppConfig.getVideoTmpDir(activity.mApplication) + File.separator,
				strDate + "_" + activity.strDID + "_"
						+ activity.i + ".jpg")) {
			// The counter advances only on success, so a failed write retries the same index. With
			// i at 4, the file is ..._4.jpg, and on success the log shows 5.
			++activity.i;
			Logger.logDebug("CameraPlayActivity", "Store video tmp pic " + activity.i
					+ " Success!");
		} else {
			Logger.logDebug("CameraPlayActivity", "Store video tmp pic " + activity.i + " Fail!");
		}
	}
}
