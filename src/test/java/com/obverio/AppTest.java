package com.obverio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.WelcomeActivity;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.listview.itemdata.SonTypeItemData;
import com.obverio.listview.itemdata.SonTypeLineItemDataV3;
import com.obverio.network.ObveRioThreadPool;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;
import com.obverio.util.crypto.JsonUnwrapper;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Base of the app's tests: the stand-ins running, the phone on their Wi-Fi, the app as Robolectric creates it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public abstract class AppTest {
	protected ObveRioApplication app;
	private static volatile Throwable crash;

	@BeforeClass
	public static void standIns() throws Exception {
		// the JDK's crypto set up before an app thread that uses it can be stopped halfway through (Host.endProcess)
		javax.crypto.Cipher.getInstance("AES");
		StandIns.start();
	}

	/** Each test class meets stand-ins in their first state. */
	@AfterClass
	public static void standInsEnd() {
		StandIns.stop();
	}

	@Before
	public void phone() throws Exception {
		app = (ObveRioApplication) RuntimeEnvironment.getApplication();
		Host.wifiOn(app);
		// A crash on an app thread fails the test (the app's own handler would end the test JVM).
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			crash = e;
			e.printStackTrace();
		});
	}

	/** The phone leaves the app: it goes to the background, then its process ends; the next test's app starts
	 *  afresh, with its own data manager and screen count (the app keeps both in static fields). */
	@After
	public void leave() throws Exception {
		app.onEnterBackground();
		Host.endProcess();
		ObveRioApplication.dataAbstract = null;
		ReflectionHelpers.setStaticField(BaseActivity.class, "startedActivities", 0);
		Throwable crashed = crash;
		crash = null;
		if (crashed != null) {
			throw new AssertionError("an app thread crashed", crashed);
		}
	}

	/** The stand-in gateway as the add-gateway screen stores it once found. */
	protected void gatewayAdded() {
		app.getDataAbstract().addDefaultWifiDevWithSN("default_user", StandIns.GATEWAY_SN, StandIns.GATEWAY_MAC,
				"StandInLAN", "", StandIns.FACTORY_ID, StandIns.PRODUCTION_ID);
	}

	/** The gateway added, and the app's start-up reload run (as the launcher asks for it) until the gateway's
	 *  devices are known: for screens whose callers lie behind the home screen. */
	protected void gatewaySynced() throws Exception {
		gatewayAdded();
		app.setReloadOnResume(true);
		app.onActivityResume();
		Host.until(() -> app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getAreaInfos().size() > 5, 15000);
	}

	/** A screen's resume has the app find the gateway on the LAN again and replace its connection to it (the
	 *  start-up reload runs on every resume): waits until that is done, as a command sent meanwhile may go
	 *  unanswered. */
	protected void lanRenewed() throws Exception {
		ObveRioThreadPool pool = app.getDataAbstract().getObveRioProtocol();
		Host.until(() -> {
			Object discover = ReflectionHelpers.getField(pool, "discover");
			return pool.discovery_step != ObveRioThreadPool.DISCOVERY_STEP.DISCOVERY_BEGIN && discover != null
					&& !((List<?>) ReflectionHelpers.getField(discover, "momIPMACList")).isEmpty();
		}, 10000);
	}

	/** Starts from the launcher and follows it to the home screen, then lets the app talk to the stand-ins. */
	protected HomeActivity home() throws Exception {
		HomeActivity home = launch().get();
		Host.run(3000);
		return home;
	}

	/** Starts from the launcher and follows it to the home screen; the launcher, which finishes, ends as on a phone. */
	protected ActivityController<HomeActivity> launch() throws Exception {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent next = nextStarted(10000);
		welcome.pause();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
		welcome.stop().destroy();
		return home;
	}

	/** The next screen the app started, waiting up to ms while the app runs. */
	protected Intent nextStarted(long ms) throws Exception {
		Intent[] next = new Intent[1];
		Host.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	/** Opens a screen with the intent its caller sent. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the picture of a sub-device type in a pairing screen's type list (three types a row), where the
	 *  screen shows it, as a finger would. */
	protected static void pickSonType(ListView list, int devType) {
		ListAdapter adapter = list.getAdapter();
		int[] heads = { R.id.wifi_swifi_menu_item_device_head1, R.id.wifi_swifi_menu_item_device_head2, R.id.wifi_swifi_menu_item_device_head3 };
		for (int p = 0; p < adapter.getCount(); p++) {
			SonTypeLineItemDataV3 line = (SonTypeLineItemDataV3) adapter.getItem(p);
			SonTypeItemData[] sons = { line.son1, line.son2, line.son3 };
			for (int k = 0; k < 3; k++) {
				if (line.item_type == 1 && sons[k] != null && sons[k].devType == devType) {
					list.setSelection(p);
					shadowOf(Looper.getMainLooper()).idle();
					View head = list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(heads[k]);
					int[] at = new int[2];
					head.getLocationInWindow(at);
					touch(list.getRootView(), at[0] + head.getWidth() / 2, at[1] + head.getHeight() / 2);
					return;
				}
			}
		}
		throw new AssertionError("type " + devType + " not listed");
	}

	/** A finger's tap (down, up) on a view, at the given point of it. */
	protected static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The account as a login stores it on the phone. */
	protected void onPhone(String user, String pwd, String nick) throws Exception {
		app.getDataAbstract().createUser(0, user, digest(pwd), nick, "", AppConfig.getAppFactoryId(app), true);
	}

	protected static String digest(String pwd) throws Exception {
		return new JsonUnwrapper().digest(pwd);
	}
}
