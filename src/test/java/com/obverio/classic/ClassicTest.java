package com.obverio.classic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.obverio.AppTest;
import com.obverio.activity.HomeActivity;
import com.obverio.callback.SceneListener;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.standin.StandIns;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Base of the tests of the screens that only the UI_V10/V20 home list opens: screens are moved through their
 *  lifecycle as the phone would (the one below pauses while another is on top, and resumes with its result). */
public abstract class ClassicTest extends AppTest {
	/** The home screen over the synced gateway (attached, not created: what its creation fetches isn't needed
	 *  here), and the callbacks its V10/V20 list calls (HomeListCallback). */
	protected HomeActivity home;
	protected SceneListener homeList;
	protected final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

	protected void homeOpened() throws Exception {
		gatewaySynced();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class);
		screens.put(c.get(), c);
		home = c.get();
		java.lang.reflect.Field f = HomeActivity.class.getDeclaredField("homeCallBack");
		f.setAccessible(true);
		homeList = (SceneListener) f.get(home);
	}

	protected WifiDeviceInfo gateway() {
		return app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN);
	}

	protected TimerGroup jack(int devType, int jackIndex) {
		return gateway().findTimerByTypeAndIndex(devType, jackIndex);
	}

	/** The gateway's device of a type, made the current one (as the home list does before opening its screens). */
	protected AreaTimers device(int devType) {
		for (Object o : gateway().getAreaInfos()) {
			AreaTimers a = (AreaTimers) o;
			if (a.getState().getDevType() == devType) {
				app.getDataAbstract().setCurDevJackInfo(a);
				return a;
			}
		}
		throw new AssertionError("no device of type " + devType);
	}

	/** A view of the topmost showing dialog that has one with this id (null when none). */
	protected android.view.View inDialog(int id) {
		java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i).findViewById(id);
			}
		}
		return null;
	}

	protected void tapInDialog(int id) {
		inDialog(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.put(c.get(), c);
		return c.get();
	}

	/** Opens the screen that the given screen started last, the given one pausing under it. */
	protected <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		if (screens.containsKey(from)) {
			screens.get(from).pause();
		}
		return start(screen, intent);
	}

	/** The child finished: the parent gets what it returned and comes back to the front. */
	protected void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		screens.get(parent).resume();
	}
}
