/*
 * Checks the setting rows of the device detail screen. Each test opens a jack's detail screen
 * through DeviceTest's detail or fromHome helpers. It then taps rows with row(), which checks the
 * row is shown, clicks it and returns the intent of the screen it starts, so the test can check
 * its extras. The input-device test first makes sure the gateway holds an extended-type jack and
 * learns a door sensor when it holds none. The common-setting test drives both activity
 * controllers by hand, in phone order, so the detail screen resumes after the setting screen
 * finishes.
 */
package com.obverio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.AdvancedPercentActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.CommonSettingActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.CtrlEnableDisableActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.DevDetailCtrlActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.EmergencyZoneActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.LinkageConfigActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.MsgNotificationActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.OnOffBrightAdjSpeedActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.PanelSettingActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.PowerOnStatusActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.PushLogActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.RuningStatusActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.TriggerDelayActivity;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DevDetailRowsTest extends DeviceTest {
	/**
	 * The type learnt when the gateway holds no input device yet; nothing else here uses it.
	 */
	private static final int DOOR_SENSOR = 203;

	/** Taps a row the screen shows and returns the screen it opens. */
	private Intent row(Activity screen, int id, Class<?> opens) throws Exception {
		// isShown also needs every ancestor visible, so a row inside a hidden section fails here
		// with its resource name instead of being clicked unseen.
		assertTrue(screen.getResources().getResourceEntryName(id) + " not shown", screen.findViewById(id).isShown());
		screen.findViewById(id).performClick();
		// started waits up to 10 s for the next started screen and asserts its class.
		return started(opens);
	}

	/** The setting rows of a switch and of a dimmer open their screens with the extras those read. */
	@Test
	public void switchAndDimmerRows() throws Exception {
		DevDetailCtrlActivity sw = detail(StandIns.SWITCH_2_GANG, 2);
		row(sw, R.id.enable_disable_ctrl_layout, CtrlEnableDisableActivity.class);
		row(sw, R.id.on_off_status_layout, PowerOnStatusActivity.class);
		row(sw, R.id.common_setting_layout, CommonSettingActivity.class);
		Intent panel = row(sw, R.id.controlable_panal_settting_layout, PanelSettingActivity.class);
		assertEquals(StandIns.GATEWAY_SN, panel.getExtras().getString("KeySN"));
		assertEquals(StandIns.SWITCH_2_GANG, panel.getExtras().getInt("DevType"));
		assertEquals(2, panel.getExtras().getInt("JackIndex"));
		sw.finish();
		// fromHome reuses the home screen that detail() built, so the dimmer's row is read from
		// the same list.
		DevDetailCtrlActivity dimmer = fromHome(StandIns.DIMMER, 1);
		// The brightness rows sit under the settings tab, so it is opened first for them to pass
		// row()'s isShown check.
		dimmer.findViewById(R.id.dev_detail_setting_btn_layout).performClick();
		assertEquals(1, row(dimmer, R.id.turn_on_bright_percent_layout, AdvancedPercentActivity.class).getExtras().getInt("advancedTypeKey"));
		assertEquals(2, row(dimmer, R.id.min_bright_percent_layout, AdvancedPercentActivity.class).getExtras().getInt("advancedTypeKey"));
		// The expected speed comes from the jack's stored config, not a fixed number; the -1
		// default makes a missing extra fail the comparison.
		int speed = app.getDataAbstract().getCurJackTimerInfo().getInfo().getOnOffBrightAdjSpeed();
		assertEquals(speed, row(dimmer, R.id.bright_percent_adjust_layout, OnOffBrightAdjSpeedActivity.class).getExtras()
				.getInt("onOffBrightAdjSpeedKey", -1));
	}

	/** The setting rows of an input device: push log and linkage with their extras, running status only while it is no emergency zone. */
	@Test
	public void inputDeviceRows() throws Exception {
		gatewaySynced();
		// Learning only when no input jack is found lets the test run again on a gateway that
		// already holds one.
		if (input() == null) {
			assertTrue(app.getNetCommunication().learnInputDevice(StandIns.GATEWAY_SN, DOOR_SENSOR));
			assertTrue(Host.until(() -> input() != null, 15000));
		}
		TimerGroup input = input();
		// fromHome reads the home field, and gatewaySynced does not set it, so home is built here
		// after the jack is known.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		DevDetailCtrlActivity screen = fromHome(input.getInfo().getDevType(), input.getInfo().getJackIndex());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.input_dev_setting_layout).getVisibility());
		row(screen, R.id.push_msg_layout, MsgNotificationActivity.class);
		row(screen, R.id.emergency_zone_layout, EmergencyZoneActivity.class);
		row(screen, R.id.trigger_delay_layout, TriggerDelayActivity.class);
		Intent log = row(screen, R.id.push_log_layout, PushLogActivity.class);
		assertEquals(StandIns.GATEWAY_SN, log.getExtras().getString("KeySN"));
		assertEquals(input.getInfo().getDevType(), log.getExtras().getInt("DevType"));
		assertEquals(input.getInfo().getJackIndex(), log.getExtras().getInt("JackIndex"));
		// The expected linkageKey follows the row's text: 2 when it reads "already set", 1
		// otherwise.
		boolean linked = ((TextView) screen.findViewById(R.id.linkage_config_text)).getText().toString()
				.equals(app.getString(R.string.already_set));
		assertEquals(linked ? 2 : 1, row(screen, R.id.linkage_config_layout, LinkageConfigActivity.class).getExtras().getInt("linkageKey"));
		// With the flag false the running-status row opens its screen; with it true the same tap
		// starts nothing, which the null next intent proves.
		input.getInfo().setNoDisableTrigger(false);
		row(screen, R.id.running_status_layout, RuningStatusActivity.class);
		input.getInfo().setNoDisableTrigger(true);
		screen.findViewById(R.id.running_status_layout).performClick();
		assertEquals(null, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
	}

	/** The first input device jack the app knows, or null. */
	private TimerGroup input() {
		// The casts are unchecked because getAreaInfos and getGroups hand back raw lists.
		for (AreaTimers a : (List<AreaTimers>) app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getAreaInfos()) {
			for (TimerGroup g : (List<TimerGroup>) a.getGroups()) {
				// The first extended-type jack, in area and group order, counts as the input
				// device.
				if (com.obverio.protocol.DeviceProtocol.isExtendedType(g.getInfo().getDevType())) {
					return g;
				}
			}
		}
		return null;
	}

	/** What the common-setting screen stores for the jack shows on the detail screen when the user comes back. */
	@Test
	public void commonSettingShowsOnReturn() throws Exception {
		DevDetailCtrlActivity screen = detail(StandIns.SOCKET, 1);
		TextView shown = (TextView) screen.findViewById(R.id.common_setting_text);
		// was is true when the jack shows as locked; the opposite container is then tapped so the
		// stored setting flips.
		boolean was = shown.getText().toString().equals(app.getString(R.string.lock));
		Intent intent = row(screen, R.id.common_setting_layout, CommonSettingActivity.class);
		// The detail screen is paused before the setting screen is built and stopped after it, as
		// when one activity starts over another.
		detailCtl.pause();
		ActivityController<CommonSettingActivity> set = Robolectric.buildActivity(CommonSettingActivity.class, intent).setup();
		detailCtl.stop();
		set.get().findViewById(was ? R.id.not_common_device_setting_container : R.id.common_device_setting_container).performClick();
		set.get().findViewById(R.id.common_setting_confirm_layout).performClick();
		assertTrue(set.get().isFinishing());
		set.pause();
		// The detail screen resumes before the setting screen is destroyed, and its resume shows
		// what the setting screen stored, checked as the flipped text below.
		detailCtl.restart().start().resume();
		set.stop().destroy();
		assertEquals(app.getString(was ? R.string.not_locked : R.string.lock), shown.getText().toString());
	}
}
