/*
 * Maps each status notification to the HomeActivity refresh methods for the views it affects.
 * Switch, timer and device-online changes refresh the jack UI, and signal changes refresh the
 * jack-config UI. Member changes refresh both. A general online change refreshes the jack-config
 * UI, the left menu and the scenes, in that order.
 */
package com.obverio.activity;

import com.obverio.callback.StatusChangeListener;

class HomeStatusChangeListener implements StatusChangeListener {

	final HomeActivity homeActivity;

	HomeStatusChangeListener(HomeActivity paramHomeActivity) {
		this.homeActivity = paramHomeActivity;
	}

	@Override
	public void notifyMomIDChange() {
		this.homeActivity.reflashMomID();
	}

	@Override
	public void notifyMomOnlineStatusChange() {
		this.homeActivity.reflashHomeJackUI();
	}

	@Override
	public void notifyOnlineStatusChange() {
		this.homeActivity.reflashHomeJackConfigUI();
		this.homeActivity.reflashLeftMenuMomUI();
		this.homeActivity.reflashHomeSceneUI();
	}

	@Override
	public void notifySWStatusChange() {
		this.homeActivity.reflashHomeJackUI();
	}

	@Override
	public void notifySonMemberChange() {
		this.homeActivity.reflashHomeJackUI();
		this.homeActivity.reflashHomeJackConfigUI();
	}

	@Override
	public void notifySonRSSIChange() {
		this.homeActivity.reflashHomeJackConfigUI();
	}

	@Override
	public void notifyTimerChange() {
		this.homeActivity.reflashHomeJackUI();
	}
}
