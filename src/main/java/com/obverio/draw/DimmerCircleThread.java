/*
 * Background thread that moves a DimmerCircle's percent toward pendingPercent one step at a time.
 * After each step it syncs the angle, posts a redraw and sleeps refreshDelay. Steps get smaller as
 * the gap closes. The loop ends when the gap is within dragRatio or when stopRunning is called.
 */
package com.obverio.draw;

import android.os.SystemClock;

class DimmerCircleThread extends Thread {

	final DimmerCircle circle;
	DimmerCircleThread(DimmerCircle circle) {
		this.circle = circle;
	}

	volatile boolean running = true;
	public void stopRunning() {
		running = false;
	}
	
	@Override
	public void run() {

		while(running) {

			// 退出条件
			if(running && Math.abs(circle.pendingPercent - circle.percent)  <= circle.dragRatio) {
				break;
			}
			
			// 逐步向目标百分比靠近
			if(circle.percent > circle.pendingPercent) {
				
				// 递减
				if(circle.percent - circle.pendingPercent > 20) {
					circle.percent -= 10;
				} else if(circle.percent - circle.pendingPercent > 10) {
					circle.percent -= 5;
				} else if(circle.percent - circle.pendingPercent > 5) {
					circle.percent -= 2;
				} else if(circle.percent - circle.pendingPercent > 2) {
					circle.percent -= 1;
				} else {
					circle.percent -= 1;
				}
			} else if(circle.percent < circle.pendingPercent) {
				
				// 递增
				if(circle.pendingPercent - circle.percent > 20) {
					circle.percent += 10;
				} else if(circle.pendingPercent - circle.percent > 10) {
					circle.percent += 5;
				} else if(circle.pendingPercent - circle.percent  >= 5) {
					circle.percent += 2;
				} else if(circle.pendingPercent - circle.percent > 2) {
					circle.percent += 1;
				} else {
					circle.percent += 1;
				}
			}
			
			circle.syncAngleWithPercent();
			circle.postRedraw();
			SystemClock.sleep(circle.refreshDelay);
		}
		
		// 修复数据,防止取整丢尾
		if(running) {
			running = false;
			circle.percent = circle.pendingPercent;
			circle.syncAngleWithPercent();
			circle.postRedraw();
		}
	}
	 
}
