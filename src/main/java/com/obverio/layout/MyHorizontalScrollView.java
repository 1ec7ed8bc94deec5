/*
 * A HorizontalScrollView that forwards scroll-offset and size changes to one optional
 * ScrollSizeListener registered through setScrollViewCallBack. With no listener set, both events
 * are dropped.
 */
package com.obverio.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.obverio.callback.ScrollSizeListener;

public class MyHorizontalScrollView extends HorizontalScrollView {
	private ScrollSizeListener scrollViewCallBack= null;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The superclass version is not called here, so only the listener receives the new offsets.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollViewCallBack != null)
			scrollViewCallBack.onScrollChanged(l, t, oldl, oldt);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(scrollViewCallBack != null)
			scrollViewCallBack.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setScrollViewCallBack(ScrollSizeListener callBack) {
		scrollViewCallBack = callBack;
	}

}
