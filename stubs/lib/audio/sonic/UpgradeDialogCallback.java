// Stand-in for the sound-wave Wi-Fi pairing library's player (audio.sonic.UpgradeDialogCallback): the library is not
// available here. It plays the symbols from AppUpgrader.encode as tones (symbol i at frequency i of setFrequencies,
// 50 ms each) through an AudioTrack on its own thread, the given number of times with the given pause between.
package audio.sonic;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class UpgradeDialogCallback {
	private static final int SAMPLE_RATE = 44100;
	private static final int TONE_MS = 50;
	private int[] frequencies = new int[0];
	private volatile Thread player;

	public void setFrequencies(int[] frequencies) {
		this.frequencies = frequencies.clone();
	}

	public synchronized void play(final int[] symbols, final int times, final int pauseMs) {
		stop();
		final int[] freqs = frequencies;
		Thread t = new Thread("SonicPlayer") {
			@Override
			public void run() {
				playTones(this, symbols, freqs, times, pauseMs);
			}
		};
		player = t;
		t.start();
	}

	public synchronized void stop() {
		Thread t = player;
		player = null;
		if (t != null) {
			t.interrupt();
		}
	}

	private void playTones(Thread self, int[] symbols, int[] freqs, int times, int pauseMs) {
		int samples = SAMPLE_RATE * TONE_MS / 1000;
		short[] pcm = new short[samples * symbols.length];
		for (int s = 0; s < symbols.length; s++) {
			double f = symbols[s] < freqs.length ? freqs[symbols[s]] : 0;
			for (int i = 0; i < samples; i++) {
				pcm[s * samples + i] = (short) (12000 * Math.sin(2 * Math.PI * f * i / SAMPLE_RATE));
			}
		}
		int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 8192), AudioTrack.MODE_STREAM);
		try {
			track.play();
			for (int n = 0; n < times && player == self; n++) {
				track.write(pcm, 0, pcm.length);
				Thread.sleep(pauseMs);
			}
			track.stop();
		} catch (InterruptedException e) {
			track.stop();
		} finally {
			track.release();
		}
	}
}
