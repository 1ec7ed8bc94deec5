/*
 * Moves DragBeelineProcess.percent toward pendingPercent on its own thread in steps of 10, 5, 2,
 * 0.7 or 0.35, chosen by the remaining gap, and redraws through postRedraw after each step. It
 * stops once within animStep or after stopRunning, then sets percent exactly to pendingPercent.
 */
package com.obverio.draw;

import android.os.SystemClock;

class DragBeelineProcessAnimThread extends Thread {
	final DragBeelineProcess process;
	/**
	 * Volatile so that a stopRunning call from another thread is seen by the loop.
	 */
	volatile boolean running = true;

	DragBeelineProcessAnimThread(DragBeelineProcess t) {
		process = t;
	}
	
	public void stopRunning() {
		running = false;
		process.animThread = null;
	}

	@Override
	public void run() {
		while (running) {
			if (Math.abs(process.pendingPercent - process.percent) <= process.animStep) {
				break;
			}

			// Step toward the target, with smaller steps as it gets closer
			if (process.measured) {
				if (process.percent > process.pendingPercent) {
					// For example, with percent 50 and target 22, the gap of 28 steps by -10 to
					// 40, then the gap of 18 steps by -5 to 35.
					if (process.percent - process.pendingPercent > 20) {
						process.percent -= 10;
					} else if (process.percent - process.pendingPercent > 10) {
						process.percent -= 5;
					} else if (process.percent - process.pendingPercent > 5) {
						process.percent -= 2;
					} else if (process.percent - process.pendingPercent > 2) {
						process.percent -= 0.7;
					} else {
						process.percent -= 0.35;
					}
				} else if (process.percent < process.pendingPercent) {
					if (process.pendingPercent - process.percent > 20) {
						process.percent += 10;
					} else if (process.pendingPercent - process.percent > 10) {
						process.percent += 5;
					} else if (process.pendingPercent - process.percent > 5) {
						process.percent += 2;
					} else if (process.pendingPercent - process.percent > 2) {
						process.percent += 0.7;
					} else {
						process.percent += 0.35;
					}
				}

				process.updateKnobPosition();
				process.postRedraw();
			}
			SystemClock.sleep(process.animDelay);
		}

		// The value is set to the target whether the loop ended by tolerance or by stopRunning.
		process.percent = process.pendingPercent;
		process.updateKnobPosition();
		process.postRedraw();
	}
}
