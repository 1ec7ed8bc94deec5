/*
 * Handler that redraws its DimmerCircle on any message, so threads can request a redraw on the
 * handler's thread.
 */
package com.obverio.draw;

import android.os.Handler;
import android.os.Message;

class DimmerCircleHandler extends Handler {
	final DimmerCircle circle;
    DimmerCircleHandler(DimmerCircle circle) {
		this.circle = circle;
	}
    @Override
    public void handleMessage(Message message) {
    	circle.invalidate();
    }
}
