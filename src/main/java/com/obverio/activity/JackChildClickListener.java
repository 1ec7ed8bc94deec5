/*
 * When a row inside an expanded jack group is tapped, stores it as the adapter's selection and
 * redraws the list.
 */
package com.obverio.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.obverio.log.Logger;

class JackChildClickListener implements ExpandableListView.OnChildClickListener {

	final HomeActivity homeActivity;

	JackChildClickListener(HomeActivity paramHomeActivity) {
		this.homeActivity = paramHomeActivity;
	}

	@Override
	public boolean onChildClick(ExpandableListView paramExpandableListView,
			View paramView, int groupPosition, int childPosition, long paramLong) {
		Logger.logButtonClick(this.homeActivity, this.homeActivity.TAG,
				"jackListView ChildClick", "groupPosition:" + groupPosition
						+ ",childPosition:" + childPosition);
		// The adapter takes the child position first and then the group position. Returning false
		// leaves the click to the list's default handling.
		this.homeActivity.jackListAdapter.setSelectChildPosition(childPosition,
				groupPosition);
		this.homeActivity.jackListAdapter.notifyDataSetChanged();
		return false;
	}
}
