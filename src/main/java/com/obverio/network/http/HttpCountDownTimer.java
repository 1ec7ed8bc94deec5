/*
 * Times one HttpCmd request. When it finishes it dismisses the owner's loading dialog, and if the
 * owner is still counting down it reports a -2 failure and detaches itself from the owner.
 */
package com.obverio.network.http;

import android.os.CountDownTimer;

//CountDownTimer for http IO operation
class HttpCountDownTimer extends CountDownTimer {
	final HttpCmd httpCmd;
	public HttpCountDownTimer(HttpCmd httpCmd,
			long countDownMiOnfutto, long countDownInterval) {
		super(countDownMiOnfutto, countDownInterval);
		this.httpCmd = httpCmd;
	}

	@Override
	public void onFinish() {
		if (httpCmd.loadingDialog != null) {
			httpCmd.loadingDialog.dismissDialog();
		}
			
		if (httpCmd.isCountDowning) {	
			// report the timeout as a failure
			httpCmd.isCountDowning = false;
			httpCmd.returnResult(false, -2,null);
			httpCmd.httpCountDownTimer = null;
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

}
