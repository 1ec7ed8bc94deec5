// Stand-in for the IP-camera SDK's audio player (com.ipcamera.demo.utils.AudioPlayer): plays the camera's PCM
// (8 kHz, 16 bit, mono) from a CustomBuffer through an AudioTrack on its own thread.
package com.ipcamera.demo.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer {
	private static final int SAMPLE_RATE = 8000;
	private final CustomBuffer buffer;
	private volatile boolean playing = false;
	private Thread thread;

	public AudioPlayer(CustomBuffer buffer) {
		this.buffer = buffer;
	}

	public boolean isAudioPlaying() {
		return playing;
	}

	public synchronized void AudioPlayStart() {
		if (playing) {
			return;
		}
		playing = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				play();
			}
		}, "AudioPlayer");
		thread.start();
	}

	public synchronized void AudioPlayStop() {
		playing = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	private void play() {
		int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 3200), AudioTrack.MODE_STREAM);
		try {
			track.play();
			while (playing) {
				CustomBufferData chunk = buffer.RemoveData();
				if (chunk == null) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						break;
					}
					continue;
				}
				track.write(chunk.data, 0, Math.min(chunk.head.length, chunk.data.length));
			}
			track.stop();
		} finally {
			track.release();
		}
	}
}
