package com.obverio.wifi;

import android.os.CountDownTimer;

import com.obverio.log.Logger;

/**
 * Limits a Wi-Fi scan: at the end (or when WifiScanReceiver gets the results and calls onFinish)
 * the scanning dialog is closed.
 */
class ScanCountdown extends CountDownTimer {
	final WiFiConfig config;

	ScanCountdown(WiFiConfig config, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.config = config;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Logger.logDebug(config.TAG, "scan wifi, left " + millisUntilFinished + " ms");
	}

	@Override
	public void onFinish() {
		config.dismissScanningDialog();
	}
}
