/*
 * While the button stays in status 2, rotates drawMatrix 5 degrees per frame around the centre of
 * the pending-off image, notifies the button, and adds frameCount to spentTime. If the status is
 * still 2 when spentTime reaches timeoutMillis, it sets status 3, notifies, and calls
 * timeoutCallback if one is set.
 */
package com.obverio.draw;

import android.os.SystemClock;

class FourStatusRotateThread extends Thread {
	final FourStatusRotateBtn button;
	volatile long spentTime = 0;
	
	/**
	 * Setting spentTime to timeoutMillis ends the loop at its next check; if the status is still
	 * 2, the timeout path then runs.
	 */
	public synchronized void resetCounter() {
		this.spentTime = button.timeoutMillis;
	}
	
	FourStatusRotateThread(FourStatusRotateBtn button) {
		this.button = button;
	}
	
	@Override
	public void run() {

		// 状态2时旋转等待, 超时后置为状态3
		while(button.buttonStatus == 2
		  && spentTime < button.timeoutMillis) {
			button.rotationAngle += 5;
			// Keeps the angle in 0 to 355, for example 355 + 5 = 360 becomes 0.
			button.rotationAngle = button.rotationAngle % 360;
			button.drawMatrix.setRotate(button.rotationAngle, 
					button.pendingOffWidth / 2, 
					button.pendingOffHeight / 2);
			
			button.notifyHandler();
			SystemClock.sleep(button.frameCount - 1);
			synchronized (this) {
				spentTime += button.frameCount;
			}
		}
		
		// 超时通知
		if( (button.buttonStatus == 2)
		    && spentTime >= button.timeoutMillis) {
			button.buttonStatus = 3;
			button.notifyHandler();
			if(button.timeoutCallback != null)
				button.timeoutCallback.timeout();
		}
	}	
}
