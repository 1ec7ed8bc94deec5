package com.obverio.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel under the name the UI V3 screens use; it behaves as WheelView.
 */
public class WheelViewV3 extends WheelView {

	public WheelViewV3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
