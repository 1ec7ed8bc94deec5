/*
 * Checks that timers made on the classic timer screens are stored by the gateway, reading them
 * with timers(key). The first test creates a jack 1 timer through the network layer, then adds,
 * toggles, edits and deletes a jack 2 timer through the list and setting screens. It decodes the
 * hex fields of each "timer" text to check them. The second test starts the setting screen with a
 * DeviceSettings as the device screen would, turns the hour wheel with drag and picks 60% on the
 * percent screen. It then finds the user action that the new "timerPara" entry points to. Each
 * test deletes the timers it made, so the gateway ends as it started.
 */
package com.obverio.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.TimerCustomRepeatActivity;
import com.obverio.activity.TimerListActivity;
import com.obverio.activity.TimerSettingActivity;
import com.obverio.listview.slideview.SliderView;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;
import com.obverio.statusbtn.TimerStatusButton;
import com.obverio.widget.wheel.WheelView;

import android.content.Intent;

import com.obverio.activity.v2.DeviceDetailControlPackage.AdvancedPercentActivity;
import com.obverio.device.TimerGroup;
import com.obverio.draw.DimmerCircle;
import com.obverio.profile.DeviceSettings;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class TimerTest extends ClassicTest {
	/** The gateway's timers: "timer" (v1 texts: index,time,weekMask,enable,devType,actionMask,rlyMask in hex) or
	 *  "timerPara" (v2: index, enable, time, weekMask, user actions low/high, rlyMask, actionMask). */
	private static JSONArray timers(String key) {
		// The checked JSONException becomes an AssertionError, so timers can be called inside the
		// conditions passed to Host.until.
		try {
			return StandIns.gateway().getTimers().getJSONArray(key);
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Home's timer button on jack 2 of the wall switch: add a timer (20:30, Mondays, on), switch it off in the
	 *  list, move it to 20:45, delete it; the gateway holds each state. A timer of jack 1 is there first, so
	 *  jack 2's timer has gateway index 1 but is the first in its list. */
	@Test
	public void jackTimersAddedToggledEditedAndDeleted() throws Exception {
		homeOpened();
		// Runs on its own thread so the test thread stays free to wait for the gateway. The text
		// follows the v1 order, so the timer is enabled with device type 6, action mask 1 and
		// relay mask 1.
		new Thread(() -> app.getNetCommunication().addTimer(StandIns.GATEWAY_SN, "0,0,0,1,6,1,1")).start();
		assertTrue(Host.until(() -> timers("timer").length() == 1, 15000));
		homeList.editTimer(jack(StandIns.SWITCH_2_GANG, 2));
		TimerListActivity list = next(home, TimerListActivity.class);
		list.findViewById(R.id.timerButton).performClick();
		TimerSettingActivity set = next(list, TimerSettingActivity.class);
		((WheelView) set.findViewById(R.id.hourWheelView)).setCurrentItem(20);
		((WheelView) set.findViewById(R.id.minWheelView)).setCurrentItem(30);
		set.findViewById(R.id.lightOnRegularTypeLayout).performClick();
		TimerCustomRepeatActivity repeat = next(set, TimerCustomRepeatActivity.class);
		repeat.findViewById(R.id.activity_set_timing_monday_layout).performClick();
		repeat.findViewById(R.id.activity_title_confirm_layout).performClick();
		back(set, repeat);
		((TimerStatusButton) set.findViewById(R.id.timerSwButton)).setChecked(true);
		set.findViewById(R.id.confirmButton).performClick();
		Host.until(set::isFinishing, 15000);
		back(list, set);
		// Entry 1 is jack 2's timer, because the jack 1 timer made first holds entry 0.
		String[] t = timers("timer").getString(1).split(",");
		// Field 1 is hex seconds since the epoch, multiplied by 1000 for a Date; getHours and
		// getMinutes read it in the default time zone, the zone in which the wheels set 20:30.
		java.util.Date at = new java.util.Date(Long.parseLong(t[1], 16) * 1000);
		assertEquals("20:30", String.format("%02d:%02d", at.getHours(), at.getMinutes()));
		// Fields 2 to 6 are week mask, enable, device type, action mask and relay mask: Monday is
		// bit 1 (2), enabled is 1, and jack 2 is bit 1 (2) in both masks.
		assertEquals("2,1,6,2,2", String.join(",", java.util.Arrays.copyOfRange(t, 2, 7)));

		ListView rows = (ListView) list.findViewById(R.id.timerListView);
		Host.until(() -> rows.getChildCount() == 1, 15000);
		assertTrue(Host.texts(list).contains("20:30\nMonday"));
		rows.getChildAt(0).findViewById(R.id.enableButton).performClick();
		// Field 3 is the enable flag, which must drop to "0" after the list's button is clicked;
		// optString avoids an exception while the entry is being rewritten.
		assertTrue(Host.until(() -> timers("timer").optString(1).split(",")[3].equals("0"), 15000));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		TimerSettingActivity edit = next(list, TimerSettingActivity.class);
		((WheelView) edit.findViewById(R.id.minWheelView)).setCurrentItem(45);
		edit.findViewById(R.id.confirmButton).performClick();
		Host.until(edit::isFinishing, 15000);
		back(list, edit);
		t = timers("timer").getString(1).split(",");
		at = new java.util.Date(Long.parseLong(t[1], 16) * 1000);
		assertEquals("20:45", String.format("%02d:%02d", at.getHours(), at.getMinutes()));
		assertTrue(Host.until(() -> Host.texts(list).contains("20:45"), 15000));

		((SliderView) rows.getChildAt(0)).button.performClick();
		assertTrue(Host.until(() -> timers("timer").length() == 1 && rows.getChildCount() == 0, 15000));
		// The index of the remaining jack 1 timer is hex field 0, and it is parsed so that timer
		// can be deleted directly.
		int other = Integer.parseInt(timers("timer").getString(0).split(",")[0], 16);
		new Thread(() -> app.getNetCommunication().deleteTimer(StandIns.GATEWAY_SN, other)).start();
		assertTrue(Host.until(() -> timers("timer").length() == 0, 15000));
	}

	/** A timer of the dimmer as the device screen asks for it with gateway firmware 3 (a v2 timer): brightness
	 *  60% picked on the percent screen (type 3); the gateway keeps the action and a timer that runs it. */
	@Test
	public void dimmerTimerWithBrightness() throws Exception {
		gatewaySynced();
		TimerGroup dimmer = jack(StandIns.DIMMER, 1);
		app.getDataAbstract().setCurJackTimerInfo(dimmer);
		DeviceSettings asked = new DeviceSettings();
		List<Boolean> mask = java.util.Arrays.asList(true);
		asked.setActionMask(mask);
		asked.setRlyMask(mask);
		// The action time is one minute ahead, in seconds, the unit the timer fields use.
		asked.setActionTime((int) (System.currentTimeMillis() / 1000 + 60));
		asked.setDevType(StandIns.DIMMER);
		asked.setEnabled(true);
		asked.setRemark("");
		asked.setSn(StandIns.GATEWAY_SN);
		asked.setTimerIndex(-1);
		asked.setUserName(gateway().getSettings().getUserName());
		asked.setTimerType(1);
		TimerSettingActivity set = start(TimerSettingActivity.class,
				new Intent(app, TimerSettingActivity.class).putExtra("Operation", 14).putExtra("Timers", asked));
		WheelView hours = (WheelView) set.findViewById(R.id.hourWheelView);
		int hour = hours.getCurrentItem();
		// A slow drag of 2.2 rows against the wheel ends two items on, wrapping at 24: from hour
		// 23 the wheel must show 1.
		drag(hours, -2.2f * (int) ReflectionHelpers.getField(hours, "itemHeight")); // a finger turns it two hours on
		assertEquals((hour + 2) % 24, hours.getCurrentItem());
		((TimerStatusButton) set.findViewById(R.id.timerSwButton)).setChecked(true);
		set.findViewById(R.id.brightPercentLayout).performClick();
		AdvancedPercentActivity percent = next(set, AdvancedPercentActivity.class);
		// The brightness row opens the percent screen with type 3.
		assertEquals(3, percent.getIntent().getIntExtra("advancedTypeKey", 0));
		DimmerCircle dial = (DimmerCircle) percent.findViewById(R.id.circleDimmerPercent);
		dial.setPercent(60);
		assertTrue(Host.until(() -> dial.getPercent() == 60, 15000));
		percent.findViewById(R.id.confirmLayout).performClick();
		back(set, percent);
		assertTrue(Host.texts(set).contains("60%"));
		set.findViewById(R.id.confirmButton).performClick();
		assertTrue(Host.until(set::isFinishing, 15000));
		JSONArray paras = timers("timerPara");
		JSONArray timer = paras.getJSONArray(paras.length() - 1);
		// Field 4 is the user-action low mask, and its lowest set bit is the action number: a mask
		// of 8 gives action 3.
		int action = Integer.numberOfTrailingZeros(timer.getInt(4));
		JSONArray actions = StandIns.gateway().getActions().getJSONArray("userAction");
		JSONArray stored = null;
		for (int i = 0; i < actions.length(); i++) {
			// The last entry whose field 0 equals that action number is kept.
			stored = actions.getJSONArray(i).getInt(0) == action ? actions.getJSONArray(i) : stored;
		}
		// The stored action must hold the dimmer's device type in field 1 and the brightness 60 in
		// field 5.
		assertEquals(StandIns.DIMMER + " 60", stored.getInt(1) + " " + stored.getInt(5));
		// Field 1 of a v2 timer is its enable flag.
		assertEquals(1, timer.getInt(1));
		assertTrue(dimmer.getTimers().size() == 1);
		new Thread(() -> app.getNetCommunication().deleteTimer2(StandIns.GATEWAY_SN, timer.optInt(0))).start();
		// The v2 timer is removed with deleteTimer2 by its index in field 0, and the wait ends
		// once "timerPara" is back to its earlier length.
		assertTrue(Host.until(() -> timers("timerPara").length() == paras.length() - 1, 15000)); // the gateway as it was
	}

	/** A finger moves slowly (no fling) down the view by dy pixels from its middle. */
	private static void drag(android.view.View v, float dy) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		// Down at 0 ms, move at 1000 ms and up at 1100 ms: the long gap keeps the speed low so the
		// wheel does not fling past the target.
		float[][] steps = { { 0, android.view.MotionEvent.ACTION_DOWN, y }, { 1000, android.view.MotionEvent.ACTION_MOVE, y + dy },
				{ 1100, android.view.MotionEvent.ACTION_UP, y + dy } };
		for (float[] step : steps) {
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + (long) step[0], (int) step[1], x, step[2], 0);
			v.dispatchTouchEvent(e);
			// Each event is recycled once it has been dispatched, since a fresh one is obtained
			// for every step.
			e.recycle();
		}
	}
}
