package com.obverio.account;

import android.widget.TextView;

import com.obverio.AppTest;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.network.Login;
import com.obverio.protocol.ConfigRequestPool;
import com.obverio.protocol.ProtocolL2Data;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;

/** Base of the account tests: a cloud account the phone is logged in with, as the login screen leaves it. */
public abstract class SignedInTest extends AppTest {
	/**
	 * Before leaving, the network loop is stopped (so it no longer walks the device list) and the data are wiped (no
	 * user is left, so leaving uploads nothing).
	 */
	@After
	public void wipe() throws Exception {
		ConfigRequestPool pool = app.getDataAbstract().getObveRioProtocol();
		if (pool != null) {
			pool.stopThread();
			pool.join(10000);
		}
		app.getDataAbstract().deleteAllConfig(true);
	}

	/** The account on the cloud, stored on the phone as user type 0, then the app's start-up login and sync. */
	protected void signedIn(String user, String pwd, String nick) throws Exception {
		StandIns.addAccount(user, pwd, nick);
		onPhone(user, pwd, nick);
		startUp();
		Host.until(() -> StandIns.cloud().isLoggedIn(user), 15000);
	}

	/** The app's start-up reload (as the launcher asks for it), which logs the stored user in and syncs. */
	protected void startUp() {
		app.setReloadOnResume(true);
		app.onActivityResume();
	}

	/** What the cloud answers another phone's login with (nick name, avatar, error code). */
	protected ProtocolL2Data cloudLogin(String user, String pwd) throws Exception {
		return Login.login(user, digest(pwd), "", AppConfig.getAppFactoryId(app)).getL2Data();
	}

	/** The records of one table of an account's config on the cloud, as text ("" when none). */
	protected static String cloud(String user, String table) {
		try {
			JSONObject config = StandIns.cloud().getConfig(user);
			JSONArray t = config == null ? null : config.optJSONArray(table);
			return t == null ? "" : t.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
