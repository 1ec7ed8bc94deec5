/*
 * Runnable that reaches the application through its callback and asks it to refresh the push
 * token.
 */
package com.obverio.application;

class PushRegisterTask implements Runnable {
	final PushRegisterCallback callback;
	
	PushRegisterTask(PushRegisterCallback registerCallback) {
		callback = registerCallback;
	}
	
	@Override
	public void run() {
		callback.app.refreshPushToken();
	}
}
