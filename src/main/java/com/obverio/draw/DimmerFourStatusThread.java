/*
 * While the button stays in status 2, advances a sliding offset and an 11-frame index every
 * frameDelay and adds the elapsed time to spentTime. If the status is still 2 when spentTime
 * reaches holdDelay, it sets status 3 and redraws.
 */
package com.obverio.draw;

import android.os.SystemClock;

class DimmerFourStatusThread extends Thread {
	final DimmerFourStatusButton button;
	volatile long spentTime = 0;
	
	/**
	 * Setting spentTime to holdDelay ends the wait loop at its next check. If the status is still
	 * 2 at that point, the thread moves it to status 3.
	 */
	public synchronized void resetCounter() {
		this.spentTime = button.holdDelay;
	}
	
	DimmerFourStatusThread(DimmerFourStatusButton button) {
		this.button = button;
	}
	
	@Override
	public void run() {

		// 状态2时播放等待动画, 超时后置为状态3
		while(button.buttonStatus == 2
		  && spentTime < button.holdDelay) {
			button.offset += button.onWidth;
			// The offset wraps to 0 once it reaches idleWidth; frameIndex cycles through 0 to 10.
			if(button.offset >= button.idleWidth) button.offset = 0;  // 到末尾后从头再来
			
			button.frameIndex += 1;
			if(button.frameIndex >= 11) {
				button.frameIndex = 0;
			}
			button.postRedraw();
			
			SystemClock.sleep(button.frameDelay);
			synchronized (this) {
				spentTime += button.frameDelay;
			}
		}
		
		// 超时通知
		if( (button.buttonStatus == 2)
		    && spentTime >= button.holdDelay) {
			button.buttonStatus = 3;
			button.postRedraw();
		}
	}
}
