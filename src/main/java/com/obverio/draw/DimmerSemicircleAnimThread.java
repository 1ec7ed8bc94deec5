package com.obverio.draw;

import android.os.SystemClock;

/**
 * Moves currentValue toward targetValue one step per frame, then sets it exactly to the target.
 */
class DimmerSemicircleAnimThread extends Thread {
	final DimmerSemicircle semicircle;
	boolean running = true;

	DimmerSemicircleAnimThread(DimmerSemicircle t) {
		semicircle = t;
	}

	public void stopAnimation() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			// A gap within tolerance ends the loop before any step is taken.
			if (Math.abs(semicircle.targetValue - semicircle.currentValue) <= semicircle.tolerance) {
				break;
			}

			// Step toward the target, with smaller steps as it gets closer
			if (semicircle.currentValue > semicircle.targetValue) {
				// Step sizes are 10, 5, 2, 0.7 and 0.35. A gap of 25 shrinks to 15, 10, 8, 6, 4,
				// 3.3, 2.6 and 1.9, then by 0.35 per frame.
				if (semicircle.currentValue - semicircle.targetValue > 20) {
					semicircle.currentValue -= 10;
				} else if (semicircle.currentValue - semicircle.targetValue > 10) {
					semicircle.currentValue -= 5;
				} else if (semicircle.currentValue - semicircle.targetValue > 5) {
					semicircle.currentValue -= 2;
				} else if (semicircle.currentValue - semicircle.targetValue > 2) {
					semicircle.currentValue -= 0.7;
				} else {
					semicircle.currentValue -= 0.35;
				}
			} else if (semicircle.currentValue < semicircle.targetValue) {
				if (semicircle.targetValue - semicircle.currentValue > 20) {
					semicircle.currentValue += 10;
				} else if (semicircle.targetValue - semicircle.currentValue > 10) {
					semicircle.currentValue += 5;
				} else if (semicircle.targetValue - semicircle.currentValue > 5) {
					semicircle.currentValue += 2;
				} else if (semicircle.targetValue - semicircle.currentValue > 2) {
					semicircle.currentValue += 0.7;
				} else {
					semicircle.currentValue += 0.35;
				}
			}

			semicircle.calculateAngle();
			semicircle.calculatePoints();
			semicircle.refresh();
			SystemClock.sleep(semicircle.frameInterval);
		}

		// This also runs after stopAnimation, so the view always ends exactly on targetValue.
		semicircle.currentValue = semicircle.targetValue;
		semicircle.calculateAngle();
		semicircle.calculatePoints();
		semicircle.refresh();
	}
}
