/*
 * Logs a tap on the jack-config list and selects that entry through selectJackConfig, passing the
 * list position unchanged.
 */
package com.obverio.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obverio.log.Logger;

class JackConfigItemClickListener implements AdapterView.OnItemClickListener {

	final HomeActivity homeActivity;

	JackConfigItemClickListener(HomeActivity paramHomeActivity) {
		this.homeActivity = paramHomeActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		Logger.logButtonClick(this.homeActivity, this.homeActivity.TAG,
				"homeJackConfigListView itemClick", "Position:" + paramInt);
		this.homeActivity.selectJackConfig(paramInt);
	}
}
