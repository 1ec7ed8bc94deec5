/*
 * Handler that redraws its SequenceView on any message, for frame changes from SequenceViewThread.
 */
package com.obverio.draw;

import android.os.Handler;
import android.os.Message;

class SequenceViewHandler extends Handler {
	final SequenceView view;
    SequenceViewHandler(SequenceView view) {
		this.view = view;
	}
    @Override
    public void handleMessage(Message message) {
    	view.invalidate();
    }
}
