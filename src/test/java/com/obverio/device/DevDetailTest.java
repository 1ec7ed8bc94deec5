package com.obverio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.AppliancesTypeActivity;
import com.obverio.activity.TimerSettingActivity;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.DevDetailCtrlActivity;
import com.obverio.draw.DimmerCircle;
import com.obverio.draw.DimmerShortCutLayout;
import com.obverio.profile.DeviceSettings;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.junit.Test;

public class DevDetailTest extends DeviceTest {
	/** A switch jack: the header button switches the gateway's relay and the screen shows the new state; area, type and add-timer rows hand off. */
	@Test
	public void switchJack() throws Exception {
		DevDetailCtrlActivity screen = detail(StandIns.SWITCH_2_GANG, 1);
		boolean was = StandIns.gateway().getRelays(StandIns.SWITCH_2_GANG).get(0);
		String on = "(" + app.getString(R.string.dsk_device_state_on) + ")", off = "(" + app.getString(R.string.dsk_device_state_off) + ")";
		assertTrue(Host.texts(screen), Host.until(() -> Host.texts(screen).contains(was ? on : off), 15000));
		touch(screen.findViewById(R.id.appliance_state));
		assertTrue(Host.until(() -> StandIns.gateway().getRelays(StandIns.SWITCH_2_GANG).get(0) != was, 15000));
		assertTrue(Host.until(() -> Host.texts(screen).contains(was ? off : on), 15000));
		screen.findViewById(R.id.appliances_area_layout).performClick();
		assertEquals(1, started(AreaEditActivity.class).getIntExtra("areaEditWayKey", 0));
		screen.findViewById(R.id.appliances_type_layout_1).performClick();
		assertEquals(1, started(AppliancesTypeActivity.class).getIntExtra("AppliancesTypeIdx", 0));
		screen.findViewById(R.id.dev_detail_timer_btn_layout).performClick();
		screen.findViewById(R.id.dev_detail_add_timer_layout).performClick();
		Intent timer = started(TimerSettingActivity.class);
		assertEquals(14, timer.getIntExtra("Operation", 0));
		DeviceSettings settings = (DeviceSettings) timer.getSerializableExtra("Timers");
		assertEquals(StandIns.GATEWAY_SN, settings.getSn());
		assertEquals(StandIns.SWITCH_2_GANG, settings.getDevType());
		assertEquals(-1, settings.getTimerIndex());
	}

	/** An alarm: long and short sound it on the gateway; its name row renames it. */
	@Test
	public void alarmJack() throws Exception {
		DevDetailCtrlActivity screen = detail(StandIns.ALARM, 1);
		screen.findViewById(R.id.long_alarm).performClick();
		assertTrue(Host.until(() -> StandIns.gateway().getRelays(StandIns.ALARM).get(0), 15000));
		screen.findViewById(R.id.short_alarm).performClick();
		assertTrue(Host.until(() -> !StandIns.gateway().getRelays(StandIns.ALARM).get(0), 15000));
		screen.findViewById(R.id.dev_detail_setting_btn_layout).performClick();
		screen.findViewById(R.id.appliances_type_layout_1).performClick();
		enterName("Hall siren");
		assertTrue(Host.texts(screen).contains("Hall siren"));
		assertEquals("Hall siren", app.getDataAbstract().getJackDBInfo(StandIns.GATEWAY_SN, StandIns.ALARM, 1).getAppliancesName1());
	}

	/** A curtain locator: the slider sends the position, the gateway moves there and the slider shows its answer. */
	@Test
	public void curtainPosition() throws Exception {
		if (StandIns.gateway().getTypeState(53) == null) {
			StandIns.gateway().addSon(53);
		}
		DevDetailCtrlActivity screen = detail(53, 1);
		android.widget.SeekBar slider = (android.widget.SeekBar) screen.findViewById(R.id.curtain_position_slider);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.son_curtain_loc_control_layout).getVisibility());
		int to = StandIns.gateway().getTypeState(53).getJSONArray("para").getInt(0) == 40 ? 60 : 40;
		slider.setProgress(to);
		org.robolectric.Shadows.shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		assertTrue(Host.until(() -> para(53) == to, 15000));
		slider.setProgress(0);
		assertTrue(Host.until(() -> slider.getProgress() == to, 15000));
	}

	private static long para(int devType) {
		return value(devType, "para");
	}

	/** The first jack's value under this key in the gateway's state of the type. */
	private static long value(int devType, String key) {
		try {
			return StandIns.gateway().getTypeState(devType).getJSONArray(key).getLong(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** An IR jack: learning adds a button on the gateway and to the list; the button sends its code; its row renames it. */
	@Test
	public void irButtons() throws Exception {
		DevDetailCtrlActivity screen = detail(StandIns.IR, 1);
		ListView list = (ListView) screen.findViewById(R.id.ir_button_list);
		int before = list.getAdapter().getCount();
		screen.findViewById(R.id.add_new_ir_button).performClick();
		assertTrue(Host.until(() -> list.getAdapter().getCount() == before + 1, 15000));
		assertTrue(Host.until(() -> shown() == null, 15000));
		View row = list.getAdapter().getView(before, null, list);
		row.findViewById(R.id.ir_active_button).performClick();
		assertTrue(Host.until(() -> (para(StandIns.IR) & 0xF000) == 0x1000, 15000));
		assertTrue(Host.until(() -> shown() == null, 15000));
		list.getAdapter().getView(before, null, list).findViewById(R.id.ir_btn_layout).performClick();
		enterName("TV power");
		row = list.getAdapter().getView(before, null, list);
		assertTrue(((android.widget.TextView) row.findViewById(R.id.ir_btn_name)).getText().toString().startsWith("TV power"));
	}

	/** A colour-temperature LED: the brightness and temperature bars send both values packed, and the gateway takes them. */
	@Test
	public void ledBrightAndTemperature() throws Exception {
		DevDetailCtrlActivity screen = detail(StandIns.LED, 1);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.temp_color_led).getVisibility());
		View bright = screen.findViewById(R.id.bright_percent_progress), temp = screen.findViewById(R.id.color_temp_progress);
		drawn(bright);
		drawn(temp);
		com.obverio.timer.JackConfig jack = app.getDataAbstract().getCurJackTimerInfo().getInfo();
		assertTrue(Host.until(() -> jack.getPackedFlags() == value(StandIns.LED, "brightPercent")
				&& ((com.obverio.draw.DragBeelineProcessV3) bright).getPercent() == jack.getLowByte()
				&& Host.settled(bright, "animThread") && Host.settled(temp, "animThread"), 10000));
		Host.run(200);
		drag(bright, at(bright, "knobX"), at(bright, "knobY"), bright.getWidth() / 2f);
		int b = ((com.obverio.draw.DragBeelineProcessV3) bright).getPercent();
		drag(temp, at(temp, "knobX"), at(temp, "knobY"), temp.getWidth() / 3f);
		int t = ((com.obverio.draw.DragBeelineProcessTemp) temp).getPercent();
		assertTrue(Host.until(() -> value(StandIns.LED, "brightPercent") == (b | t << 8), 15000));
		assertTrue(Host.texts(screen), Host.until(() -> Host.texts(screen).contains("(" + b + "%)")
				&& Host.texts(screen).contains("(" + t + "%)"), 5000));
	}

	/** The timer tab lists the timers the gateway holds for the jack; tapping one hands it to the timer screen to edit (Operation 15). */
	@Test
	public void timerList() throws Exception {
		// another phone sets a timer for the second key on the gateway, as the app's own command does
		long at = System.currentTimeMillis() / 1000 + 3600;
		String timer = "0," + Long.toHexString(at) + ",7F,1," + Integer.toHexString(StandIns.SWITCH_2_GANG) + ",2,2";
		try (java.net.Socket phone = new java.net.Socket(StandIns.HOST, 8080)) {
			phone.getOutputStream().write(new com.obverio.protocol.command.MomCommand(StandIns.GATEWAY_SN, StandIns.FACTORY_ID, 1)
					.addTimer(java.util.Collections.singletonList(timer)).encodeWrapped(2).getBytes("UTF-8"));
			assertTrue(phone.getInputStream().read(new byte[4096]) > 0);
		}
		DevDetailCtrlActivity screen = detail(StandIns.SWITCH_2_GANG, 2);
		screen.findViewById(R.id.dev_detail_timer_btn_layout).performClick();
		ListView list = (ListView) screen.findViewById(R.id.dev_detail_timer_view_layout);
		assertTrue(Host.until(() -> list.getAdapter().getCount() > 0, 15000));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent edit = started(TimerSettingActivity.class);
		assertEquals(15, edit.getIntExtra("Operation", 0));
		DeviceSettings settings = (DeviceSettings) edit.getSerializableExtra("Timers");
		assertEquals(at, settings.getActionTime());
		app.getNetCommunication().deleteTimer(StandIns.GATEWAY_SN, settings.getTimerIndex());
	}

	/** A dimmer: the circle sets the brightness on the gateway; its "add" keeps the level as a shortcut, a tap on the shortcut sends it, and the shortcut's prompt deletes it. */
	@Test
	public void dimmerCircleAndShortcuts() throws Exception {
		DevDetailCtrlActivity screen = detail(StandIns.DIMMER, 1);
		DimmerCircle circle = (DimmerCircle) screen.findViewById(R.id.dev_detail_dimmer_circle_control);
		DimmerShortCutLayout shortcuts = (DimmerShortCutLayout) screen.findViewById(R.id.dev_detail_shortcut_layout);
		drawn(shortcuts);
		// the circle first turns to the brightness the gateway reports (the app asks for it in its queue of
		// status requests); a finger waits for it
		com.obverio.timer.JackConfig jack = app.getDataAbstract().getCurJackTimerInfo().getInfo();
		assertTrue(Host.until(() -> jack.getPackedFlags() == value(StandIns.DIMMER, "brightPercent")
				&& circle.getPercent() == Math.max(jack.getMinBrightPercent(), jack.getPackedFlags()), 10000));
		Host.run(200);
		float cx = at(circle, "centerX"), cy = at(circle, "centerY"), r = at(circle, "radius");
		press(circle, cx - r, cy, 0);
		assertTrue(Host.until(() -> value(StandIns.DIMMER, "brightPercent") == 75, 15000));
		assertTrue(Host.until(() -> circle.getPercent() == 75, 15000));
		press(circle, at(circle, "shortcutCenterX"), at(circle, "shortcutY"), 0);
		assertTrue(shortcuts.hasShortCut(75));
		assertEquals(75, ((com.obverio.timer.IndexedName) jack.getDimmerLevels().get(0)).getIndex());
		press(circle, cx, cy + r, 0);
		assertTrue(Host.until(() -> value(StandIns.DIMMER, "brightPercent") == 50, 15000));
		Host.run(300);
		com.obverio.draw.CircleButton button = shortcuts.getShortCut(0).getButton();
		com.obverio.draw.FloatPoint p = point(button, "position");
		press(button, p.getX() + 1, p.getY() + 1, 0);
		assertTrue(Host.until(() -> value(StandIns.DIMMER, "brightPercent") == 75, 15000));
		press(button, p.getX() + 1, p.getY() + 1, 800);
		View prompt = shortcuts.getChildAt(shortcuts.getChildCount() - 1);
		com.obverio.draw.FloatPoint q = point(prompt, "position");
		press(prompt, q.getX() + 2, q.getY() - 1, 0);
		assertTrue(!shortcuts.hasShortCut(75));
		assertTrue(jack.getDimmerLevels().isEmpty());
	}
}
