package com.obverio.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * List of a scene's appliance states. Its rows hold brightness sliders, so a drag that is more
 * sideways than up or down stays with the row and only a vertical drag scrolls the list.
 */
public class SceneAppStateListView extends ListView {
	private float downX;
	private float downY;
	private boolean horizontalDrag;
	private int touchSlop;

	public SceneAppStateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			horizontalDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (!horizontalDrag && dx > touchSlop && dx > dy) {
				horizontalDrag = true;
			}
			if (horizontalDrag) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
