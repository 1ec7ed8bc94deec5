/*
 * Completion callback that refreshes the home activity's login info, and does nothing while no
 * home activity is set.
 */
package com.obverio.application;

import com.obverio.callback.CompletionListener;

class UserInfoListener implements CompletionListener {
	final ObveRioApplication app;
	
	UserInfoListener(ObveRioApplication mainApp) {
		app = mainApp;
	}
	
	@Override
	public void onComplete() {
		if(app.homeActivity != null) 
			app.homeActivity.updateUserLoginInfo();
	}
}
