/*
 * Handler that redraws its GifLoadingView on any message, for frame changes signalled from
 * GifLoadingThread.
 */
package com.obverio.draw;

import android.os.Handler;
import android.os.Message;

class GifLoadingHandler extends Handler {
	final GifLoadingView view;
    GifLoadingHandler(GifLoadingView view) {
		this.view = view;
	}
    @Override
    public void handleMessage(Message message) {
    	view.invalidate();
    }
}
