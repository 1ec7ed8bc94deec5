/*
 * Advances a SequenceView's frameIndex every frameDuration and notifies the view, until
 * stopRunning clears the running flag.
 */
package com.obverio.draw;

import android.graphics.Bitmap;
import android.os.SystemClock;

class SequenceViewThread extends Thread {
	final SequenceView view;
	SequenceViewThread(SequenceView view) {
		this.view = view;
	}

	volatile boolean running = false;
	public void stopRunning() {
		running = false;
	}
	
	@Override
	synchronized public void start() {
		// While running is set, a repeated start call does nothing instead of starting the thread
		// again.
		if(!running) {
			running = true; // 之前的可能还在运行中
			super.start();
		}
	}
	
	@Override
	public void run() {

		while(running) {
			++view.frameIndex;
			Bitmap[] frames = view.frames;
			// With 3 frames the index runs 0, 1, 2, 0. With frames null it stays at 0.
			if(frames == null || view.frameIndex >= frames.length) 
				view.frameIndex = 0;
			
			view.notifyFrameChanged();
			SystemClock.sleep(view.frameDuration);
		}
	}
}
