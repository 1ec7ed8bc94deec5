package com.obverio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obverio.AppTest;
import com.obverio.R;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.DevDetailCtrlActivity;
import com.obverio.listview.itemdata.HomeCtrlItemData;
import com.obverio.standin.Host;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Base of the device screens' tests. The app's animation threads pace themselves with SystemClock.sleep, which
 * Robolectric turns into a jump of the shared clock; on a phone the thread waits. Here a thread other than the
 * main one waits in real time, so the screens' countdowns run at the pace Host.until gives them.
 */
public abstract class DeviceTest extends AppTest {
	protected HomeActivity home;

	/** AppTest's, waiting also while the app's reload has the gateway's record out of its list. */
	@Override
	protected void gatewaySynced() throws Exception {
		gatewayAdded();
		app.setReloadOnResume(true);
		app.onActivityResume();
		Host.until(() -> app.getDataAbstract().getWifiDevInfo(com.obverio.standin.StandIns.GATEWAY_SN) != null
				&& app.getDataAbstract().getWifiDevInfo(com.obverio.standin.StandIns.GATEWAY_SN).getAreaInfos().size() > 5, 10000);
	}

	/** The gateway synced, home shown, and the detail of the jack (1-based index) opened from its home row. */
	protected DevDetailCtrlActivity detail(int devType, int jackIndex) throws Exception {
		gatewayAdded();
		home = launch().get();
		return fromHome(devType, jackIndex);
	}

	/** The detail of the jack opened from its row on the home screen that shows; its controller in detailCtl. */
	protected DevDetailCtrlActivity fromHome(int devType, int jackIndex) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.jackListView_v3);
		int[] at = { -1 };
		Host.until(() -> (at[0] = row(list.getAdapter(), devType, jackIndex)) >= 0, 15000);
		assertTrue("no home row for type " + devType + " jack " + jackIndex, at[0] >= 0);
		View v = list.getAdapter().getView(at[0], null, list);
		for (int id : new int[] { R.id.item_off_detail_layout, R.id.item_on_detail_layout, R.id.item_curtain_detail_layout,
				R.id.item_input_detail_layout }) {
			if (v.findViewById(id) != null) {
				v.findViewById(id).performClick();
			}
		}
		detailCtl = Robolectric.buildActivity(DevDetailCtrlActivity.class, started(DevDetailCtrlActivity.class)).setup();
		// the state button turns while the jack's state is asked for (or until its wait runs out)
		com.obverio.draw.FourStatusRotateBtn state = (com.obverio.draw.FourStatusRotateBtn) detailCtl.get().findViewById(R.id.appliance_state);
		Host.until(() -> state.getButtonStatus() != 2, 15000);
		return detailCtl.get();
	}

	protected ActivityController<DevDetailCtrlActivity> detailCtl;

	private static int row(ListAdapter adapter, int devType, int jackIndex) {
		for (int p = 0; p < adapter.getCount(); p++) {
			HomeCtrlItemData row = (HomeCtrlItemData) adapter.getItem(p);
			if (row.JackTimerInfo != null && row.JackTimerInfo.getInfo().getDevType() == devType
					&& row.JackTimerInfo.getInfo().getJackIndex() == jackIndex) {
				return p;
			}
		}
		return -1;
	}

	/** The view drawn as the phone draws it when it scrolls into sight (custom views lay out their parts then). */
	protected static void drawn(View v) {
		v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, v.getWidth()),
				Math.max(1, v.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/** A finger down and up on the view. */
	protected static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A finger down at (x, y), moved to (x2, y), and up, in the view's coordinates. */
	protected static void drag(View v, float x, float y, float x2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y, 0));
	}

	/** Where a custom view keeps a place it draws (a knob, a centre): a float field of the view's classes. */
	protected static float at(Object view, String field) throws Exception {
		for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return ((Number) f.get(view)).floatValue();
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(field);
	}

	/** Where a custom view keeps a point it draws at (a FloatPoint field). */
	protected static com.obverio.draw.FloatPoint point(Object view, String field) {
		return org.robolectric.util.ReflectionHelpers.getField(view, field);
	}

	/** A finger down at (x, y) in the view's coordinates, held for ms while the app runs, then up. */
	protected static void press(View v, float x, float y, long ms) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Host.run(ms);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The dialog that shows, or null. */
	protected static android.app.Dialog shown() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Types a name into the name dialog that is up and confirms it. */
	protected static void enterName(String name) {
		android.app.Dialog d = shown();
		((android.widget.EditText) d.findViewById(R.id.inputEditText)).setText(name);
		d.findViewById(R.id.confirm_layout_input_button).performClick();
	}

	/** The next screen the app started, checked to be this class. */
	protected Intent started(Class<?> screen) throws Exception {
		Intent next = nextStarted(10000);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
