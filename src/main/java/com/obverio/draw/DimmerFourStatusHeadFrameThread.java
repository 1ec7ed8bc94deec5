/*
 * Background loop that cycles head.frameIndex through 0 to 5 once per pollInterval while
 * buttonStatus is 2, asking the head to redraw through sendHandlerMessage. If the time runs out
 * while the status is still 2, it sets status 3, redraws and calls timeoutCallBack.
 */
package com.obverio.draw;

import android.os.SystemClock;

class DimmerFourStatusHeadFrameThread extends Thread {
	final DimmerFourStatusHead head;
	long elapsed = 0;

	DimmerFourStatusHeadFrameThread(DimmerFourStatusHead t) {
		head = t;
	}

	// Marks the whole duration as elapsed so the frame loop ends on its next check
	public void resetElapsed() {
		elapsed = head.timeoutMillis;
	}

	@Override
	public void run() {
		while (true) {
			if (head.buttonStatus != 2 || elapsed >= head.timeoutMillis) {
				break;
			}
			head.frameIndex += 1;
			if (head.frameIndex >= 6) {
				head.frameIndex = 0;
			}
			head.sendHandlerMessage();
			SystemClock.sleep(head.pollInterval);
			elapsed += head.pollInterval;
		}
		// A forced end through resetElapsed also reaches this branch, so it too sets status 3 and
		// fires timeout if the status is still 2.
		if (head.buttonStatus == 2 && elapsed >= head.timeoutMillis) {
			head.buttonStatus = 3;
			head.sendHandlerMessage();
			if (head.timeoutCallBack != null) {
				head.timeoutCallBack.timeout();
			}
		}
	}
}
