/*
 * A RelativeLayout whose touch interception can be switched off: while setDimmerDragDown(true) is
 * in effect, onInterceptTouchEvent reports false, so child views keep receiving the gesture.
 */
package com.obverio.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.obverio.log.Logger;

public class MyRelativeLayout extends RelativeLayout
{
	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public final String tag = "MyRelativeLayout";
	Boolean dimmerDragDown = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass check runs on every call; its answer is replaced only while the flag is
		// set, and each replaced call writes a debug log line.
		boolean rst = super.onInterceptTouchEvent(ev);
		if (dimmerDragDown) {
			Logger.logDebug(tag, "dimmer_drag_down is true, onInterceptTouchEvent, return false");
			rst = false;
		}
		return rst;
	}

	public void setDimmerDragDown(boolean enable) {
		dimmerDragDown = enable;
	}
}
