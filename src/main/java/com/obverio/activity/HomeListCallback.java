/*
 * Relays events from the home screen's jack-config and scene lists to the owning HomeActivity.
 * Each callback does one of three things: forwards to the data layer reached through
 * mApplication.getDataAbstract(), refreshes an adapter, or starts another activity. The class
 * keeps no state beyond the activity reference, so every call works on the activity's current
 * fields.
 */
package com.obverio.activity;

import android.content.Intent;

import com.obverio.callback.SceneListener;
import com.obverio.device.ActionGroup;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.timer.Scene;

class HomeListCallback implements SceneListener {

	final HomeActivity homeActivity;

	HomeListCallback(HomeActivity paramHomeActivity) {
		this.homeActivity = paramHomeActivity;
	}

	@Override
	public void configJack(int paramInt) {
		// The list position is mapped to an area position here. The item click in JackConfigItemClickListener
		// passes its position unmapped.
		int jammap = this.homeActivity.homeJackConfigListAdapter
				.getAreaPosition(paramInt);
		this.homeActivity.selectJackConfig(jammap);
	}

	/**
	 * Only records the group as the scene being configured in the data layer; no list is refreshed
	 * and no screen is opened.
	 */
	public void configScene(ActionGroup sceneV30) {
		this.homeActivity.mApplication.getDataAbstract().setConfiguringSceneInfo(
				sceneV30);
	}

	@Override
	public void editTimer(TimerGroup paramTimerInfo) {
		this.homeActivity.showClock(paramTimerInfo);
	}

	@Override
	public void enterLEDControlActivity() {
		Intent intent = new Intent(this.homeActivity,LEDControlActivity.class);
		this.homeActivity.startActivity(intent);
	}

	@Override
	public void updateSceneName(Scene paramScene, String paramString) {
		this.homeActivity.mApplication.getDataAbstract().updateSceneName(paramScene,
				paramString);
	}

	@Override
	public void delScene(Scene paramSceneV30) {
		// The scene must be removed from the data layer before the scene list is refreshed, or the
		// refresh would still show it.
		this.homeActivity.mApplication.getDataAbstract().delScene(paramSceneV30);
		this.homeActivity.updateSceneListAdapter();
	}

	@Override
	public void enterDimmerControlActivity(int groundPosition) {
		// Like configJack, maps the list position to an area position before reading the adapter
		// item. The AreaTimers is stored on the activity and in the data layer before
		// DimmerControlActivity is started.
		this.homeActivity.curDevJackInfo= (AreaTimers)this.homeActivity.homeJackConfigListAdapter.getItem(this.homeActivity.homeJackConfigListAdapter.getAreaPosition(groundPosition));

		this.homeActivity.mApplication.getDataAbstract().setCurDevJackInfo(
				this.homeActivity.curDevJackInfo);
		Intent intent = new Intent(this.homeActivity, DimmerControlActivity.class);
		this.homeActivity.startActivity(intent);
	}
}
