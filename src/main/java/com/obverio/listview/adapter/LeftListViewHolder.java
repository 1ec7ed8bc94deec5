/*
 * Caches the views of one left-menu row, so a recycled row can be bound again without looking them
 * up.
 */
package com.obverio.listview.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

class LeftListViewHolder {
	public RelativeLayout leftMenuItemLayout;
	public TextView momHead;
	public TextView momName;
	public TextView momSN;
	public TextView stateName;
	public TextView stateIcon;
}
