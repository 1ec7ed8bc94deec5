/*
 * Counts down how long a FadeToast stays shown; when it finishes and the toast is still marked
 * shown, it clears that flag and calls hide to start the fade-out. Ticks are ignored.
 */
package com.obverio.toast;

import android.os.CountDownTimer;

class DisplayTimer extends CountDownTimer{
	final FadeToast owner;
    public DisplayTimer(FadeToast owner, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }
    @Override
    public void onFinish()
    {
    	if (owner.shown == true) {
    		owner.shown = false;
    		owner.hide();
    	}
    }
    @Override
    public void onTick(long millisUntilFinished) {}
}
