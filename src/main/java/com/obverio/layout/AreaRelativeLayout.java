/*
 * A RelativeLayout that carries an integer area id, set by callers through setAreaID and read back
 * with getAreaID.
 */
package com.obverio.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AreaRelativeLayout extends RelativeLayout{
	int areaId;

	public AreaRelativeLayout(Context context) {
		super(context);
	}

	public AreaRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AreaRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public int getAreaID() {
		return areaId;
	}

	/**
	 * Only delegates to the superclass, so measuring is unchanged.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setAreaID(int id) {
		areaId = id;
	}
}
