/*
 * Calls invalidate on the DimmerSemicircle for every message it handles, ignoring the message
 * content.
 */
package com.obverio.draw;

import android.os.Handler;
import android.os.Message;

class DimmerSemicircleHandler extends Handler {
	final DimmerSemicircle semicircle;

	DimmerSemicircleHandler(DimmerSemicircle t) {
		semicircle = t;
	}

	@Override
	public void handleMessage(Message msg) {
		semicircle.invalidate();
	}
}
