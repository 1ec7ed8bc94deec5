package com.obverio.statusbtn;

import android.os.CountDownTimer;

import com.obverio.log.Logger;

/**
 * 控件重置的定时器
 */
class ActionCountDownTimer extends CountDownTimer
{
	/**
	 * Fields of the owner are read and written directly, under the owner's lock.
	 */
	final TwoStatusLeftButton owner;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to start()
	 *            until the countdown is done and onFinish() is called.
	 * @param countDownInterval
	 *            The interval along the way to receive onTick(long) callbacks.
	 */
	public ActionCountDownTimer(TwoStatusLeftButton owner, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);

		this.owner = owner;
	}

	/**Callback fired when the time is up.*/
	@Override
	public void onFinish()
	{
		// Acts only while the owner still counts down. A direct call from cancelCountDown, made
		// after the flag is cleared, does nothing.
		if (owner.countDowning){
			owner.countDowning = false;

			if (!owner.lock()) {
				Logger.logError("TwoStatusLeftButton", "Can not lock! onFinish fail");
			} else {
				// Only a PENDING button gets the normal look back, but the button is re-enabled in
				// every case.
				if(owner.btnStatus == TwoStatusLeftButton.BTN_STATUS.STATUS_PENDING)
				{
					if(owner.ctrlEnable)
					{
						owner.setAlpha(1f);
						owner.setBackgroundResource(owner.bg_normal);
						owner.setTextColor(owner.normal_color);
					}
					else
					{
						owner.setAlpha(owner.linkageAlpha);
						owner.setTextColor(owner.disble_color);
					}

					owner.setText(owner.normal_text);
					owner.btnStatus = TwoStatusLeftButton.BTN_STATUS.STATUS_NORMAL;
					owner.setFocusable(false);
					owner.setFocusableInTouchMode(false);
				}
				owner.setEnabled(true);
				owner.unLock();
			}

		}
	}

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	@Override
	public void onTick(long millisUntilFinished)
	{
	}

}
