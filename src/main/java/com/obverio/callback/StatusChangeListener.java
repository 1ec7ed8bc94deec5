/*
 * Callback contract of no-argument notifications, each naming which status changed: timers, online
 * state, mom online state, son RSSI, son members, mom ID or switch status.
 */
package com.obverio.callback;

public interface StatusChangeListener {
	
	public void notifyTimerChange();
	public void notifyOnlineStatusChange();
	public void notifyMomOnlineStatusChange();
	public void notifySonRSSIChange();
	public void notifySonMemberChange();
	public void notifyMomIDChange();
	public void notifySWStatusChange();
}
