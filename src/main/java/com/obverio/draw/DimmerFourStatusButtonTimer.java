/*
 * Timer that animates a DimmerFourStatusButton while its buttonStatus is 2, and moves it to status
 * 3 when the countdown finishes.
 */
package com.obverio.draw;

import android.os.CountDownTimer;

class DimmerFourStatusButtonTimer extends CountDownTimer {
	/**
	 * Must be set before the timer starts, because both callbacks read it.
	 */
	DimmerFourStatusButton button;
	
	protected DimmerFourStatusButtonTimer() {
		super(0, 0);
	}

	@Override
	public void onFinish() {
		if (button.buttonStatus == 2) {
			button.buttonStatus = 3;
			button.invalidate();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (button.buttonStatus == 2) {
			button.offset += button.onWidth;
			// For example, with onWidth 10 and idleWidth 30, offset goes 10, 20, then wraps to 0.
			if (button.offset >= button.idleWidth) {
				button.offset = 0.0f;
			}
			button.invalidate();
		}
	}

}
