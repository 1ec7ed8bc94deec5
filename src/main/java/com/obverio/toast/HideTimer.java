/*
 * Waits out the fade-out started by FadeToast.hide, then sets the toast's TextView INVISIBLE if
 * one is set; FadeToast.show cancels it when a new message arrives first.
 */
package com.obverio.toast;

import android.os.CountDownTimer;
import android.view.View;

class HideTimer extends CountDownTimer{
	final FadeToast owner;
    public HideTimer(FadeToast owner, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }
    @Override
    public void onFinish()
    {
    	if (owner.textView != null)
    		owner.textView.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onTick(long millisUntilFinished) {}
}
