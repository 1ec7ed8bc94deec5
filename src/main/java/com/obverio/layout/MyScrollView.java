/*
 * A ScrollView that stops intercepting touch events while setDimmerDragDown(true) is in effect,
 * leaving the gesture to child views instead of scrolling.
 */
package com.obverio.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.obverio.log.Logger;

public class MyScrollView extends ScrollView
{
	public MyScrollView(Context context)
	{
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public final String tag = "MyRelativeLayout";
	/**
	 * 用于标记dimmer拖动
	 */
	Boolean dimmerDragDown = false;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// The superclass check still runs on every event; only its answer is replaced by false
		// while the flag is set, with a debug line logged under tag.
		boolean rst = super.onInterceptTouchEvent(ev);
		if (dimmerDragDown)
		{
			Logger.logDebug(tag, "dimmer_drag_down is true, onInterceptTouchEvent, return false");
			rst = false;
		}
		return rst;
	}

	public void setDimmerDragDown(boolean enable)
	{
		dimmerDragDown = enable;
	}

}
