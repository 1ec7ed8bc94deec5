package com.obverio.draw;

import android.os.SystemClock;

/**
 * Moves percentValue toward targetPercent one step per frame, then sets it exactly to the target.
 */
class DimmerSemicircleAnimThread extends Thread {
	final DimmerSemicircle semicircle;
	volatile boolean running = true;

	DimmerSemicircleAnimThread(DimmerSemicircle t) {
		semicircle = t;
	}

	public void cancel() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			// A gap within tolerance ends the loop before any step is taken.
			if (Math.abs(semicircle.targetPercent - semicircle.percentValue) <= semicircle.dragRatio) {
				break;
			}

			// Step toward the target, with smaller steps as it gets closer
			if (semicircle.percentValue > semicircle.targetPercent) {
				// Step sizes are 10, 5, 2, 0.7 and 0.35. A gap of 25 shrinks to 15, 10, 8, 6, 4,
				// 3.3, 2.6 and 1.9, then by 0.35 per frame.
				if (semicircle.percentValue - semicircle.targetPercent > 20) {
					semicircle.percentValue -= 10;
				} else if (semicircle.percentValue - semicircle.targetPercent > 10) {
					semicircle.percentValue -= 5;
				} else if (semicircle.percentValue - semicircle.targetPercent > 5) {
					semicircle.percentValue -= 2;
				} else if (semicircle.percentValue - semicircle.targetPercent > 2) {
					semicircle.percentValue -= 0.7;
				} else {
					semicircle.percentValue -= 0.35;
				}
			} else if (semicircle.percentValue < semicircle.targetPercent) {
				if (semicircle.targetPercent - semicircle.percentValue > 20) {
					semicircle.percentValue += 10;
				} else if (semicircle.targetPercent - semicircle.percentValue > 10) {
					semicircle.percentValue += 5;
				} else if (semicircle.targetPercent - semicircle.percentValue > 5) {
					semicircle.percentValue += 2;
				} else if (semicircle.targetPercent - semicircle.percentValue > 2) {
					semicircle.percentValue += 0.7;
				} else {
					semicircle.percentValue += 0.35;
				}
			}

			semicircle.syncAngleFromPercent();
			semicircle.updateKnobFromAngle();
			semicircle.notifyHandler();
			SystemClock.sleep(semicircle.refreshIntervalMs);
		}

		// This also runs after cancel, so the view always ends exactly on targetPercent.
		semicircle.percentValue = semicircle.targetPercent;
		semicircle.syncAngleFromPercent();
		semicircle.updateKnobFromAngle();
		semicircle.notifyHandler();
	}
}
