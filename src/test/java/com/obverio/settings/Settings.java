package com.obverio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obverio.AppTest;
import com.obverio.R;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.DevDetailCtrlActivity;
import com.obverio.database.JackDao;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.draw.FourStatusRotateBtn;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;
import com.obverio.timer.JackConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the settings tests share: the gateway's jacks as the app knows them, and the way the
 *  device screen (DevDetailCtrlActivity) opens a settings screen for the current jack. */
abstract class Settings extends AppTest {
	ActivityController<HomeActivity> home;

	final List<DevDetailCtrlActivity> details = new ArrayList<>();

	/** Before the app is let go, the device screens' pending waits (a state button turning until the
	 *  gateway answers) run out while the data they read back is still there. */
	@After
	public void settle() throws Exception {
		Host.until(() -> {
			for (DevDetailCtrlActivity d : details) {
				if (((FourStatusRotateBtn) d.findViewById(R.id.appliance_state)).getButtonStatus() == 2) {
					return false;
				}
			}
			return true;
		}, 15000);
	}

	/** The gateway synced and the app in the foreground on its home screen, where a user starts from. */
	@Override
	protected void gatewaySynced() throws Exception {
		super.gatewaySynced();
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		lanRenewed();
	}

	WifiDeviceInfo mom() {
		return app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN);
	}

	/** The first jack of this type the app knows. */
	TimerGroup jack(int devType) {
		for (AreaTimers a : (List<AreaTimers>) mom().getAreaInfos()) {
			for (TimerGroup g : (List<TimerGroup>) a.getGroups()) {
				if (g.getInfo().getDevType() == devType) {
					return g;
				}
			}
		}
		return null;
	}

	/** An input device of this type paired through the app's own learn command; its first jack. */
	TimerGroup input(int devType) throws Exception {
		int before = mom().getValidAreas().size();
		assertTrue(app.getNetCommunication().learnInputDevice(StandIns.GATEWAY_SN, devType));
		assertTrue(Host.until(() -> mom().getValidAreas().size() > before, 15000));
		// the reply lists every input the gateway holds; the new one has the highest index
		AreaTimers last = null;
		for (AreaTimers a : (List<AreaTimers>) mom().getValidAreas()) {
			if (last == null || a.getState().getDevIndex() > last.getState().getDevIndex()) {
				last = a;
			}
		}
		return (TimerGroup) last.getGroups().get(0);
	}

	/** The jack as the app's database holds it (read through the app's own table). */
	JackConfig stored(TimerGroup jack) {
		JackConfig j = jack.getInfo();
		JackDao table = ReflectionHelpers.getField(app.getDataAbstract(), "mJackDB");
		return table.findJack(j.getSn(), j.getDevType(), j.getJackIndex());
	}

	/** The device screen opened on a jack made current as the home screen's list does. */
	DevDetailCtrlActivity detail(TimerGroup jack) throws Exception {
		AreaTimers area = null;
		for (AreaTimers a : (List<AreaTimers>) mom().getAreaInfos()) {
			area = a.getGroups().contains(jack) ? a : area;
		}
		// the home screen lists an output device once the gateway has reported it online
		AreaTimers device = area;
		Host.until(() -> device.isModified() || DeviceProtocol.isExtendedType(device.getState().getDevType()), 15000);
		app.getDataAbstract().setCurDevJackInfo(area);
		app.getDataAbstract().setCurJackTimerInfo(jack);
		DevDetailCtrlActivity detail = Robolectric.buildActivity(DevDetailCtrlActivity.class).setup().get();
		lanRenewed();
		details.add(detail);
		return detail;
	}

	/** The device screen opened on the jack and its row clicked (in the settings tab where it sits
	 *  there); the screen that row starts. */
	<T extends Activity> T fromDetail(TimerGroup jack, int row, Class<T> screen) throws Exception {
		DevDetailCtrlActivity detail = detail(jack);
		if (!detail.findViewById(row).isShown()) {
			click(detail, R.id.dev_detail_setting_btn_layout);
		}
		return started(detail, row, screen);
	}

	/** A row of a screen clicked once it shows and answers (a device's rows answer once the gateway
	 *  has reported it online); the screen it starts, opened with the intent it was given. */
	<T extends Activity> T started(Activity caller, int row, Class<T> screen) throws Exception {
		View button = caller.findViewById(row);
		assertTrue(Host.until(() -> button.isShown() && button.isEnabled(), 15000));
		assertTrue(button.performClick());
		Intent next = nextStarted(10000);
		assertNotNull(next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	static void click(Activity screen, int id) {
		click(screen.getWindow().getDecorView(), id);
	}

	static void click(View screen, int id) {
		assertTrue(screen.findViewById(id).performClick());
	}

	static boolean ticked(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void done(Activity screen) throws Exception {
		assertTrue(Host.until(screen::isFinishing, 15000));
	}

	/** The value comes to be what is expected (the gateway's answer, and what the app stores of it,
	 *  may come after the screen has closed). */
	static void soon(Object expected, Callable<Object> value) throws Exception {
		Host.until(() -> {
			try {
				return expected.equals(value.call());
			} catch (Exception e) {
				return false;
			}
		}, 15000);
		assertEquals(expected, value.call());
	}

	/** A loading dialog shows: the screen waits for the gateway. */
	static boolean waiting() {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/** A finger takes the slider's knob and drags it to this fraction of its track. */
	static void slide(View slider, float fraction) throws Exception {
		// once its own animation to the value it was given has ended, as a finger comes later
		Host.until(() -> Host.settled(slider, "animThread"), 10000);
		// the display draws it first: it lays its track out as it draws
		slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = ReflectionHelpers.getField(slider, "knobX"), y = ReflectionHelpers.getField(slider, "knobY");
		float start = ReflectionHelpers.getField(slider, "trackStartX");
		int length = ReflectionHelpers.getField(slider, "trackLength");
		touch(slider, MotionEvent.ACTION_DOWN, x, y);
		touch(slider, MotionEvent.ACTION_MOVE, start + length * fraction, y);
		touch(slider, MotionEvent.ACTION_UP, start + length * fraction, y);
	}

	/** A finger taps the dial's ring where it shows this percent (0 at the top, clockwise), once its
	 *  own animation to the value it was given has ended. */
	static void tap(View dial, int percent) throws Exception {
		Host.until(() -> Host.settled(dial, "animator"), 10000);
		float cx = ReflectionHelpers.getField(dial, "centerX"), cy = ReflectionHelpers.getField(dial, "centerY");
		double r = ((Number) ReflectionHelpers.getField(dial, "radius")).doubleValue();
		double a = Math.toRadians(percent * 3.6);
		float x = (float) (cx + r * Math.sin(a)), y = (float) (cy - r * Math.cos(a));
		touch(dial, MotionEvent.ACTION_DOWN, x, y);
		touch(dial, MotionEvent.ACTION_UP, x, y);
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
