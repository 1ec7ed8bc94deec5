/*
 * Handler that redraws its DimmerFourStatusButton on any message, for redraws requested from a
 * background thread.
 */
package com.obverio.draw;

import android.os.Handler;
import android.os.Message;

class DimmerFourStatusHandler extends Handler {
	final DimmerFourStatusButton button;
    DimmerFourStatusHandler(DimmerFourStatusButton button) {
		this.button = button;
	}
    @Override
    public void handleMessage(Message message) {
    	button.invalidate();
    }
}
