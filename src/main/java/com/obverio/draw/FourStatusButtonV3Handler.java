/*
 * Calls invalidate on the FourStatusButtonV3 for every message it handles, ignoring the message
 * content.
 */
package com.obverio.draw;

import android.os.Handler;
import android.os.Message;

class FourStatusButtonV3Handler extends Handler {
	final FourStatusButtonV3 button;

	FourStatusButtonV3Handler(FourStatusButtonV3 t) {
		button = t;
	}

	@Override
	public void handleMessage(Message msg) {
		button.invalidate();
	}
}
