// Stand-in for the umeng push service (PushAgent): not served here. The notification settings are no-ops;
// enable() registers at once with a token made once per run, hands it to the callback, and getRegistrationId() returns it.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private String registrationId = "";

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setNotificationPlaySound(int mode) {
	}

	public void setLocalNotificationIntervalLimit(boolean limit) {
	}

	public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
	}

	public void setDisplayNotificationNumber(int number) {
	}

	public void onAppStart() {
	}

	public void setResourcePackageName(String packageName) {
	}

	public void enable(IUmengRegisterCallback callback) {
		if (registrationId.length() == 0) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
		if (callback != null) {
			callback.onRegistered(registrationId);
		}
	}

	public String getRegistrationId() {
		return registrationId;
	}
}
