// Stand-in for the IP-camera SDK's talk-back recorder (com.ipcamera.demo.utils.CustomAudioRecorder): reads the phone's
// microphone (8 kHz, 16 bit, mono) on its own thread and hands each chunk to AudioRecordResult.
package com.ipcamera.demo.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class CustomAudioRecorder {
	private static final int SAMPLE_RATE = 8000;
	private static final int CHUNK = 640; // 40 ms

	public interface AudioRecordResult {
		void AudioRecordData(byte[] data, int len);
	}

	private final AudioRecordResult result;
	private volatile boolean recording = false;
	private Thread thread;

	public CustomAudioRecorder(AudioRecordResult result) {
		this.result = result;
	}

	public synchronized void StartRecord() {
		if (recording) {
			return;
		}
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "CustomAudioRecorder");
		thread.start();
	}

	public synchronized void StopRecord() {
		recording = false;
		thread = null;
	}

	private void record() {
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK * 4));
		try {
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				recording = false;
				return;
			}
			recorder.startRecording();
			byte[] buf = new byte[CHUNK];
			long due = System.currentTimeMillis();
			while (recording) {
				int len = recorder.read(buf, 0, buf.length);
				// A chunk is CHUNK / (2 bytes * SAMPLE_RATE) s of sound: a read ends no sooner than the buffer fills.
				due += CHUNK * 1000L / (2 * SAMPLE_RATE);
				try {
					Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					break;
				}
				if (len > 0) {
					byte[] data = new byte[len];
					System.arraycopy(buf, 0, data, 0, len);
					result.AudioRecordData(data, len);
				}
			}
			recorder.stop();
		} finally {
			recorder.release();
		}
	}
}
