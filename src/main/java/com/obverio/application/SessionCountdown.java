/*
 * A CountDownTimer tied to the application: each tick asks it to refresh the activity UI, and at
 * the end it calls onCountdownFinish, then cancels and clears the application's countDownTimer
 * field.
 */
package com.obverio.application;

import android.os.CountDownTimer;

import com.obverio.log.Logger;

class SessionCountdown extends CountDownTimer {

	final ObveRioApplication application;
	
	public SessionCountdown(ObveRioApplication app, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.application = app;
	}

	@Override
	public void onFinish() {
		Logger.logDebug("ObveRioApplication", "onFinish");
		application.onCountdownFinish();
		// The cancel must come before the field is set to null, because the call is made through
		// that field.
		application.countDownTimer.cancel();
		application.countDownTimer = null;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Logger.logDebug("ObveRioApplication", "onTick："+millisUntilFinished);
		application.refreshActivityUi();
	}

}
