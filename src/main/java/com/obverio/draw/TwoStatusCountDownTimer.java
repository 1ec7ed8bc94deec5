/*
 * Countdown for TwoStatusButtonV3 that does nothing on ticks. When it finishes, it returns a
 * pending button to normal and re-enables it, but only if the button's counting flag is still set.
 */
package com.obverio.draw;

import android.os.CountDownTimer;
import com.obverio.log.Logger;

// 双状态按钮计时器, 计时结束后清除等待状态
class TwoStatusCountDownTimer extends CountDownTimer {
   final TwoStatusButtonV3 button;
  
   public TwoStatusCountDownTimer(TwoStatusButtonV3 button, long millsInFuture, long countDownInterval) {
       super(millsInFuture, countDownInterval);
   	   this.button = button;
    }
	 
     @Override
     public void onTick(long millisUntilFinished) {
     }

     @Override
     public void onFinish() {
    	 if(button.counting) {
    		 // Clearing the flag first makes the reset run at most once, even if onFinish is
    		 // called again.
    		 button.counting = false;
    		 
    		 // If the lock cannot be taken, the button stays pending and disabled until something
    		 // else resets it.
    		 if(!button.tryLock()) {
    			 Logger.logError(button.logTag, "Can not lock! onFinish fail");
    		 	 return;
    		 } else {
    			 if(button.buttonStatus == ButtonStatus.STATUS_PENDING) {
    				 button.buttonStatus = ButtonStatus.STATUS_NORMAL;
    				 button.postRedraw();
    			 }
    			 button.setEnabled(true);
    			 button.unlock();
    		 }
    	 }
     }
     
}
