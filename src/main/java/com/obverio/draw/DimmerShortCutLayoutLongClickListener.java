/*
 * A long click on a CircleButton numbered 0 or above shows dimmerView beside that button and locks
 * touch. A long click on a button numbered below zero hides the view and resets the buttons, but
 * only if it was showing.
 */
package com.obverio.draw;

import android.view.View;
import com.obverio.log.Logger;

class DimmerShortCutLayoutLongClickListener implements View.OnLongClickListener {
	final DimmerShortCutLayout layout;

	DimmerShortCutLayoutLongClickListener(DimmerShortCutLayout t) {
		layout = t;
	}
	
	@Override
	public boolean onLongClick(View v) {
		Logger.logWarn("DimmerShortCutLayout", "setOnLongClickListener");
		if (((CircleButton) v).getNo() >= 0) {
			layout.addView(layout.dimmerView);
			layout.touchLocked = true;
			// The anchor is the button's stored position, moved right by radius and up by 5.
			FloatPoint pos = new FloatPoint(layout.positionList.get(((CircleButton) v).getNo()));
			pos.setX(pos.getX() + layout.radius);
			pos.setY(pos.getY() - 5f);
			layout.dimmerView.setCoordinate(pos);
			layout.dimmerView.setVisibility(View.VISIBLE);
		} else {
			if (layout.touchLocked) {
				layout.touchLocked = false;
				layout.removeView(layout.dimmerView);
				layout.dimmerView.setVisibility(View.INVISIBLE);
				layout.resetAllButtons();
			}
		}
		// Returning false leaves the long click unconsumed, so normal click handling can still
		// run.
		return false;
	}

}
