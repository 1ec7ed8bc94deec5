/*
 * Passes a click on the shortcut layout to shortCutOnClickListener only when the current gesture
 * set SET_BRIGHTNESS and getShortcutPercent is not negative. Clicks after a remark, a delete or no
 * operation are dropped.
 */
package com.obverio.draw;

import android.view.View;
import com.obverio.log.Logger;

class DimmerShortCutLayoutClickListener implements View.OnClickListener {
	final DimmerShortCutLayout layout;

	DimmerShortCutLayoutClickListener(DimmerShortCutLayout t) {
		layout = t;
	}

	@Override
	public void onClick(View v) {
		Logger.logWarn("DimmerShortCutLayout", "setOnClickListener");
		if (layout.shortCutOnClickListener != null) {
			switch (layout.operationType) {
				case SET_BRIGHTNESS:
					if (layout.getShortcutPercent() >= 0) {
						layout.shortCutOnClickListener.onClick(v);
					}
					break;
				case SET_REMARK:
				case DEL_SHORTCUT:
				case NON_OPERATION:
				default:
					break;
			}
		}
	}

}
