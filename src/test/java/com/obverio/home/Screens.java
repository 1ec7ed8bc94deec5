package com.obverio.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverio.AppTest;
import com.obverio.activity.HomeActivity;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;
import com.obverio.timer.JackConfig;

import org.robolectric.android.controller.ActivityController;

/** What the home screen group's tests share: the home screen as its callers open it, and taps on what a screen shows. */
public abstract class Screens extends AppTest {
	/** The home screen as the program starts: the launcher opens it with the gateway stored, the app finds the
	 *  gateway on the LAN, and the home screen learns the 2-key switch's state. */
	protected ActivityController<HomeActivity> homeCtl() throws Exception {
		gatewayAdded();
		ActivityController<HomeActivity> ctl = launch();
		Host.until(() -> {
			JackConfig jack = app.getDataAbstract().getCurWifiDevInfo().findTimerInfo(StandIns.SWITCH_2_GANG, 1);
			return jack != null && !jack.isStateFlag() && jack.getCtrlMode() < 2;
		}, 15000);
		Host.run(200);
		return ctl;
	}

	/** Runs the main looper for about ms, drawing the screen on each step as the display would (scroll animations move only when drawn). */
	static void frames(android.app.Activity screen, long ms) throws InterruptedException {
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
		Host.until(() -> {
			screen.getWindow().getDecorView().draw(canvas);
			return false;
		}, ms);
	}

	/** The row of a list showing this text, scrolled into view; null when no row of the adapter shows it. */
	static View row(android.widget.ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.setSelection(i);
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			for (int c = 0; c < list.getChildCount(); c++) {
				if (find(list.getChildAt(c), text) != null) {
					return list.getChildAt(c);
				}
			}
		}
		return null;
	}

	/** The texts a view tree shows (shown or not), one a line. */
	static String texts(View v) {
		StringBuilder out = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Clicks the first view (depth first) that reacts to clicks; false when none does. */
	static boolean clickFirst(View v) {
		if (v.hasOnClickListeners()) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickFirst(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** A press on a view that reacts to touch, not to clicks. */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Clicks the view showing this text, or its nearest clickable ancestor. */
	static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("nothing shows \"" + text + "\"");
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The first view (depth first) showing this text; null when none does. */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
