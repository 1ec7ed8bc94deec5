/*
 * Marks the tapped scene row as selected in the scene adapter and redraws the list after logging
 * the position; only the selection state changes.
 */
package com.obverio.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obverio.log.Logger;

class SceneItemClickListener implements AdapterView.OnItemClickListener {

	final HomeActivity homeActivity;

	SceneItemClickListener(HomeActivity paramHomeActivity) {
		this.homeActivity = paramHomeActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		Logger.logButtonClick(this.homeActivity,this.homeActivity.TAG, "sceneListView", "Position:"+paramInt);
		this.homeActivity.sceneListAdapter.setSelectedPosition(paramInt);
		this.homeActivity.sceneListAdapter.notifyDataSetChanged();
	}
}
