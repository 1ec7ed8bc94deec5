// Stand-in for the IP-camera SDK's local video recorder (com.ipcamera.demo.utils.CustomVideoRecord): while recording it
// is the screen's VideoRecorder and appends each frame (a small header, then the data) to a file in the app's files dir.
package com.ipcamera.demo.utils;

import com.ipcamera.demo.VideoRecorder;
import com.obverio.activity.v2.CameraPlayActivity;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomVideoRecord implements VideoRecorder {
	private final CameraPlayActivity activity;
	private final String did;
	private DataOutputStream out;

	public CustomVideoRecord(CameraPlayActivity activity, String did) {
		this.activity = activity;
		this.did = did;
	}

	/** type 1: the stream is the camera's H.264; 2: other frames. */
	public synchronized void startRecordVideo(int type) {
		stopRecordVideo();
		File dir = new File(activity.getFilesDir(), "video");
		dir.mkdirs();
		String name = did + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_" + type + ".rec";
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, name))));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		activity.setVideoRecord(this);
	}

	public synchronized void stopRecordVideo() {
		if (out == null) {
			return;
		}
		activity.setVideoRecord(null);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		out = null;
	}

	@Override
	public synchronized void VideoRecordData(int type, byte[] data, int width, int height, int span) {
		if (out == null || data == null) {
			return;
		}
		try {
			out.writeInt(type);
			out.writeInt(data.length);
			out.writeInt(width);
			out.writeInt(height);
			out.writeInt(span);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
