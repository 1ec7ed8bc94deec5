package com.obverio.widget.wheel;

/**
 * Told each time the current item of a WheelView changes, whether by a drag, a fling or
 * setCurrentItem.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
