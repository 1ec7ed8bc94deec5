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

import org.json.JSONArray;
import org.junit.Test;

public class TimerTest extends ClassicTest {
	private JSONArray gatewayTimers() {
		try {
			return StandIns.gateway().getTimers().getJSONArray("timer");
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
		new Thread(() -> app.getNetCommunication().addTimer(StandIns.GATEWAY_SN, "0,0,0,1,6,1,1")).start();
		assertTrue(Host.until(() -> gatewayTimers().length() == 1, 5000));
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
		Host.until(set::isFinishing, 5000);
		back(list, set);
		String[] t = gatewayTimers().getString(1).split(",");
		java.util.Date at = new java.util.Date(Long.parseLong(t[1], 16) * 1000);
		assertEquals("20:30", String.format("%02d:%02d", at.getHours(), at.getMinutes()));
		assertEquals("2,1,6,2,2", String.join(",", java.util.Arrays.copyOfRange(t, 2, 7)));

		ListView rows = (ListView) list.findViewById(R.id.timerListView);
		Host.until(() -> rows.getChildCount() == 1, 3000);
		assertTrue(Host.texts(list).contains("20:30\nMonday"));
		rows.getChildAt(0).findViewById(R.id.enableButton).performClick();
		assertTrue(Host.until(() -> gatewayTimers().optString(1).split(",")[3].equals("0"), 5000));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		TimerSettingActivity edit = next(list, TimerSettingActivity.class);
		((WheelView) edit.findViewById(R.id.minWheelView)).setCurrentItem(45);
		edit.findViewById(R.id.confirmButton).performClick();
		Host.until(edit::isFinishing, 5000);
		back(list, edit);
		t = gatewayTimers().getString(1).split(",");
		at = new java.util.Date(Long.parseLong(t[1], 16) * 1000);
		assertEquals("20:45", String.format("%02d:%02d", at.getHours(), at.getMinutes()));
		assertTrue(Host.until(() -> Host.texts(list).contains("20:45"), 3000));

		((SliderView) rows.getChildAt(0)).button.performClick();
		assertTrue(Host.until(() -> gatewayTimers().length() == 1 && rows.getChildCount() == 0, 5000));
	}
}
