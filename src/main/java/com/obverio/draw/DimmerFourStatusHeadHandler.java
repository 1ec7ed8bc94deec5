/*
 * Calls invalidate on the DimmerFourStatusHead for every message it handles, ignoring the message
 * content.
 */
package com.obverio.draw;

import android.os.Handler;
import android.os.Message;

class DimmerFourStatusHeadHandler extends Handler {
	final DimmerFourStatusHead head;

	DimmerFourStatusHeadHandler(DimmerFourStatusHead t) {
		head = t;
	}

	@Override
	public void handleMessage(Message msg) {
		head.invalidate();
	}
}
