/*
 * Push-registration callback that ignores the id it receives and posts a PushRegisterTask to the
 * application's handler, so the token refresh runs on that handler's thread.
 */
package com.obverio.application;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {
	final ObveRioApplication app;
	
	PushRegisterCallback(ObveRioApplication mainApp) {
		app = mainApp;
	}

	@Override
	public void onRegistered(String registrationId) {
		app.handler.post(new PushRegisterTask(this));
	}
}
