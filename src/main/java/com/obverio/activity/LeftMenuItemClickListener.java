/*
 * On a tap in the left menu, selects the device at that list position through
 * reflashMomSelect(int) and then moves the pager to page 0. The selection is made before the page
 * changes.
 */
package com.obverio.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obverio.log.Logger;

class LeftMenuItemClickListener implements AdapterView.OnItemClickListener {

	final HomeActivity homeActivity;

	LeftMenuItemClickListener(HomeActivity paramHomeActivity) {
		this.homeActivity = paramHomeActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView,View paramView, int paramInt, long paramLong) {
		Logger.logButtonClick(this.homeActivity,this.homeActivity.TAG,"leftMenuListView itemClick", "Position:" + paramInt);
		this.homeActivity.reflashMomSelect(paramInt);
		this.homeActivity.lPager.setCurrentItem(0);
	}
}
