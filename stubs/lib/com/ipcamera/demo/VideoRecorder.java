// Stand-in for the IP-camera SDK's recorder callback (com.ipcamera.demo.VideoRecorder): the SDK is not available here.
package com.ipcamera.demo;

public interface VideoRecorder {
	/** One frame for the recording: type, data, width (or size), height, and the ms since the previous frame. */
	void VideoRecordData(int type, byte[] data, int width, int height, int span);
}
