/*
 * Caches the views of one older-layout row, filled in and tagged by getView.
 */
package com.obverio.listview.adapter;

import android.widget.TextView;

class HomeJackConfigListViewHolder {
	public TextView devTypeHead;
	public TextView head;
	public TextView name;
	public TextView devRemask;
	public TextView onlineStatus;
	public TextView state;
	public TextView RSSI;
}
