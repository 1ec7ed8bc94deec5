package com.obverio.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.obverio.listview.adapter.HomeTreeHeaderAdapter;

/**
 * Home screen's area list. While the rows of an area scroll past, a copy of the area's header row
 * stays pinned at the top; the next area's header pushes it up and out. The adapter fills the
 * pinned header and says, for the topmost row, whether it is pushed up (last row of the area) or
 * shown. A tap on the pinned header opens or closes that area as a tap on its own row does.
 */
public class HomeListView extends ExpandableListView implements AbsListView.OnScrollListener {
	private static final int MAX_ALPHA = 255;

	private View headerView;
	private boolean headerVisible = false;
	private int headerWidth;
	private int headerHeight;
	private HomeTreeHeaderAdapter treeAdapter;
	private boolean headerPressed = false;

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		headerView = view;
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		treeAdapter = adapter instanceof HomeTreeHeaderAdapter ? (HomeTreeHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Places and fills the pinned header for the row at flat position firstVisible.
	 */
	private void configureHeaderView(int firstVisible) {
		if (headerView == null || treeAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			headerVisible = false;
			return;
		}
		long packed = getExpandableListPosition(firstVisible);
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		if (group < 0 || (child < 0 && !isGroupExpanded(group))) {
			headerVisible = false;
			return;
		}
		int state = treeAdapter.getTreeHeaderState(group, child);
		if (state == HomeTreeHeaderAdapter.PINNED_HEADER_GONE) {
			headerVisible = false;
			return;
		}
		int y = 0;
		int alpha = MAX_ALPHA;
		if (state == HomeTreeHeaderAdapter.PINNED_HEADER_PUSHED_UP && getChildCount() > 0) {
			// The last row of the area: once its bottom rises above the header's height, the
			// header goes up with it and fades.
			int bottom = getChildAt(0).getBottom();
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
				alpha = headerHeight > 0 ? MAX_ALPHA * (headerHeight + y) / headerHeight : MAX_ALPHA;
			}
		}
		treeAdapter.configureTreeHeader(headerView, group, child, alpha);
		if (headerView.getTop() != y) {
			headerView.layout(0, y, headerWidth, headerHeight + y);
		}
		headerVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerVisible) {
			boolean inHeader = ev.getX() >= headerView.getLeft() && ev.getX() <= headerView.getRight()
					&& ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				headerPressed = inHeader;
				if (headerPressed) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (headerPressed) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (headerPressed) {
					headerPressed = false;
					if (inHeader) {
						onHeaderClick();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (headerPressed) {
					headerPressed = false;
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Opens or closes the area under the pinned header through the same click path as its own
	 * row, then records the new state with the adapter.
	 */
	private void onHeaderClick() {
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (group < 0) {
			return;
		}
		int flat = getFlatListPosition(getPackedPositionForGroup(group));
		performItemClick(headerView, flat, getExpandableListAdapter().getGroupId(group));
		boolean expanded = isGroupExpanded(group);
		if (!expanded) {
			setSelectedGroup(group);
		}
		treeAdapter.onHeadViewClick(group, expanded ? 1 : 0);
		configureHeaderView(getFirstVisiblePosition());
		invalidate();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
