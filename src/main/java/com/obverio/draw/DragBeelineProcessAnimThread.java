package com.obverio.draw;

import android.os.SystemClock;

class DragBeelineProcessAnimThread extends Thread {
	final DragBeelineProcess process;
	boolean running = true;

	DragBeelineProcessAnimThread(DragBeelineProcess t) {
		process = t;
	}
	
	/**
	 * Clearing animThread lets the owner start a new thread. This one still sets the value to the
	 * target once its loop exits.
	 */
	public void stopAnimation() {
		running = false;
		process.animThread = null;
	}

	@Override
	public void run() {
		while (running) {
			if (Math.abs(process.targetValue - process.currentValue) <= process.tolerance) {
				break;
			}

			// Step toward the target, with smaller steps as it gets closer
			if (process.animationEnabled) {
				if (process.currentValue > process.targetValue) {
					if (process.currentValue - process.targetValue > 20) {
						process.currentValue -= 10;
					} else if (process.currentValue - process.targetValue > 10) {
						process.currentValue -= 5;
					} else if (process.currentValue - process.targetValue > 5) {
						process.currentValue -= 2;
					} else if (process.currentValue - process.targetValue > 2) {
						process.currentValue -= 0.7;
					} else {
						process.currentValue -= 0.35;
					}
				} else if (process.currentValue < process.targetValue) {
					if (process.targetValue - process.currentValue > 20) {
						process.currentValue += 10;
					} else if (process.targetValue - process.currentValue > 10) {
						process.currentValue += 5;
					} else if (process.targetValue - process.currentValue > 5) {
						process.currentValue += 2;
					} else if (process.targetValue - process.currentValue > 2) {
						process.currentValue += 0.7;
					} else {
						process.currentValue += 0.35;
					}
				}

				process.calculatePoints();
				process.refresh();
			}
			SystemClock.sleep(process.frameInterval);
		}

		// The value is set to the target whether the loop ended by tolerance or by stopAnimation.
		process.currentValue = process.targetValue;
		process.calculatePoints();
		process.refresh();
	}
}
