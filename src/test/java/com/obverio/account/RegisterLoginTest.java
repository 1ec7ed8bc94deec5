/*
 * Drives the register/login screen against the cloud that StandIns holds. One test reaches the
 * screen as a user does, from the avatar in home's left menu. It registers a new account, then
 * checks the cloud session and home's header. The other test shows the cloud's error texts for a
 * wrong password and for a taken name. fill() opens the screen with the given intent and types the
 * user, password and nick name.
 */
package com.obverio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obverio.R;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.v2.RegisterLoginActivity;
import com.obverio.listview.SlidingMenuView;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RegisterLoginTest extends SignedInTest {
	private RegisterLoginActivity fill(Intent intent, String user, String pwd, String nick) {
		RegisterLoginActivity s = open(RegisterLoginActivity.class, intent);
		((EditText) s.findViewById(R.id.userNameEditText)).setText(user);
		((EditText) s.findViewById(R.id.passwordEditText)).setText(pwd);
		((EditText) s.findViewById(R.id.nickNameEditText)).setText(nick);
		return s;
	}

	/** From home's left-menu avatar: a new account registered on the cloud is logged in; home then shows its nick name. */
	@Test
	public void registerLogsInAndHomeShowsTheUser() throws Exception {
		// setup() takes home through create, start and resume. The controller is kept so home can
		// be paused and resumed after the login.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
		HomeActivity home = c.get();
		home.findViewById(R.id.openLeft).performClick();
		SlidingMenuView menu = home.findViewById(R.id.slidingMenu);
		Host.until(menu::isOpenLeftMenu, 15000);
		home.findViewById(R.id.leftMenuAvatarsHead).performClick();
		// Robolectric only records the activity the avatar starts, so its intent is opened by
		// hand.
		Intent next = shadowOf(home).getNextStartedActivity();
		RegisterLoginActivity s = fill(next, "ann@home.example", "secret12", "Ann");
		s.findViewById(R.id.registerButton).performClick();
		Host.until(s::isFinishing, 15000);
		assertTrue(StandIns.cloud().isLoggedIn("ann@home.example"));
		// Home goes through pause and onResume again before its header is read.
		c.pause().resume();
		assertEquals("Ann", text(home, R.id.nickName));
		assertEquals("ann@home.example", text(home, R.id.userName));
	}

	/** The cloud's error codes reach the user: a wrong password at login, a taken name at registration. */
	@Test
	public void cloudErrorsAreShown() throws Exception {
		StandIns.addAccount("ben@home.example", "right123", "Ben");
		RegisterLoginActivity s = fill(new Intent(app, RegisterLoginActivity.class), "ben@home.example", "wrong123", "Ben");
		s.findViewById(R.id.loginButton).performClick();
		Host.until(() -> text(s, R.id.warningTip).equals("Wrong password."), 15000);
		assertEquals("Wrong password.", text(s, R.id.warningTip));
		// A failed login leaves no local user stored.
		assertNull(app.getDataAbstract().getLocalUserDBInfo());
		// The screen still holds ben's user name, so registering it hits the taken-name error.
		s.findViewById(R.id.registerButton).performClick();
		Host.until(() -> text(s, R.id.warningTip).equals("This user name already exists."), 15000);
		assertEquals("This user name already exists.", text(s, R.id.warningTip));
	}
}
