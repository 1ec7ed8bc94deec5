/*
 * Handler that redraws its TwoStatusButtonV3 on any message, so timers and other threads can
 * request a redraw.
 */
package com.obverio.draw;

import android.os.Handler;
import android.os.Message;

class TwoStatusButtonHandler extends Handler {
	final TwoStatusButtonV3 view;
    TwoStatusButtonHandler(TwoStatusButtonV3 view) {
		this.view = view;
	}
    @Override
    public void handleMessage(Message message) {
    	view.invalidate();
    }
}
