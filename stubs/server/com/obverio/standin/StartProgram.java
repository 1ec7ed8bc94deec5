// The start command's runner (README): Robolectric is the host. It starts the stand-ins, lets Robolectric create
// the Application from the manifest, starts the launcher WelcomeActivity, follows it to HomeActivity and prints
// what the home screen shows once the app has talked to the stand-in gateway and cloud.
package com.obverio.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obverio.activity.HomeActivity;
import com.obverio.activity.WelcomeActivity;
import com.obverio.application.ObveRioApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class StartProgram {

	@BeforeClass
	public static void standIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void start() throws Exception {
		ObveRioApplication app = (ObveRioApplication) RuntimeEnvironment.getApplication();
		Host.wifiOn(app);
		// The phone was set up before: the gateway was added once, as the add-gateway screen stores it.
		app.getDataAbstract().addDefaultWifiDevWithSN("default_user", StandIns.GATEWAY_SN, StandIns.GATEWAY_MAC,
				"StandInLAN", "", StandIns.FACTORY_ID, StandIns.PRODUCTION_ID);

		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.out.println("== " + welcome.getClass().getSimpleName() + "\n" + Host.texts(welcome));
		Intent[] next = new Intent[1];
		Host.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
		System.out.println("-> " + (next[0] == null ? "nothing started" : next[0].getComponent().getClassName()));
		Activity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
		Host.run(8000);
		System.out.println("== " + home.getClass().getSimpleName() + "\n" + Host.texts(home));
	}
}
