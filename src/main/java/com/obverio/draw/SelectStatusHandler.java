/*
 * Handler that redraws its SelectStatusButtonV3 on any message, so other threads can request a
 * redraw.
 */
package com.obverio.draw;

import android.os.Handler;
import android.os.Message;

class SelectStatusHandler extends Handler {
	final SelectStatusButtonV3 view;
    SelectStatusHandler(SelectStatusButtonV3 view) {
		this.view = view;
	}
    @Override
    public void handleMessage(Message message) {
    	view.invalidate();
    }
}
