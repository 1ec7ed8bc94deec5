// Stand-in for the IP-camera SDK's audio buffer (com.ipcamera.demo.utils.CustomBuffer): a queue of PCM chunks that
// the screen fills from the camera's audio and AudioPlayer drains.
package com.ipcamera.demo.utils;

import java.util.LinkedList;

public class CustomBuffer {
	private final LinkedList<CustomBufferData> queue = new LinkedList<CustomBufferData>();

	public synchronized void addData(CustomBufferData data) {
		queue.addLast(data);
	}

	/** The oldest chunk, or null when the buffer is empty. */
	synchronized CustomBufferData RemoveData() {
		return queue.isEmpty() ? null : queue.removeFirst();
	}

	public synchronized void ClearAll() {
		queue.clear();
	}
}
