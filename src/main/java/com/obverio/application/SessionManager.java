package com.obverio.application;

import com.obverio.log.Logger;
import com.obverio.network.Login;
import com.obverio.network.http.ConfigSync;
import com.obverio.protocol.ProtocolMessage;
import com.obverio.timer.UserInfo;

/**
 * Cloud session of the local user (user type 0). The cloud and LAN connections ask for a login
 * when the user is not logged in; the login runs on its own thread, because the reply is read by
 * the connection thread that asks for it. After a successful login the config is synced, as
 * ObveRioApplication.onActivityResume does.
 */
public class SessionManager {
	private final String logTag = "SessionManager";
	final ObveRioApplication app;
	private boolean loggingIn = false;

	SessionManager(ObveRioApplication app) {
		this.app = app;
	}

	public boolean isLoggedIn() {
		UserInfo userInfo = app.getDataAbstract().getLocalUserDBInfo();
		return userInfo != null && userInfo.isLogin();
	}

	public synchronized void login() {
		if (loggingIn) {
			return;
		}
		final UserInfo userInfo = app.getDataAbstract().getLocalUserDBInfo();
		if (userInfo == null) {
			return;
		}
		loggingIn = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ProtocolMessage result = Login.login(userInfo.getUserName(),
						userInfo.getUserPwd(), app.getDeviceToken(), AppConfig.getAppFactoryId(app));
				if (result != null && result.getL2Data() != null
						&& result.getL2Data().getErrorCode() == 0) {
					userInfo.setLogin(true);
					userInfo.setAvatarsPath(result.getL2Data().getAvatarsPath());
					userInfo.setNickName(result.getL2Data().getNickName());
					userInfo.setRandomPwd(result.getL2Data().getRandomPwd());
					ConfigSync configSync = new ConfigSync(app, false);
					configSync.setConfigSyncCallBack(new UserInfoListener(app));
					configSync.syncNoBlock(userInfo.getUserName(), userInfo.getUserPwd());
				} else {
					Logger.logWarn(logTag, "Login fail: " + userInfo.getUserName());
				}
				loggingIn = false;
			}
		}).start();
	}
}
