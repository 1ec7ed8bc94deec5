/*
 * Calls invalidate on the DragBeelineProcess for every message it handles, ignoring the message
 * content.
 */
package com.obverio.draw;

import android.os.Handler;
import android.os.Message;

class DragBeelineProcessHandler extends Handler {
	final DragBeelineProcess process;

	DragBeelineProcessHandler(DragBeelineProcess t) {
		process = t;
	}

	@Override
	public void handleMessage(Message msg) {
		process.invalidate();
	}
}
