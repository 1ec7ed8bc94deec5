package com.obverio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.v2.DeviceDetailControlPackage.DevDetailCtrlActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.EmergencyZoneActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.LinkageConfigActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.MsgNotificationActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.RuningStatusActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.TriggerDelayActivity;
import com.obverio.device.TimerGroup;
import com.obverio.listview.itemdata.HomeCtrlItemData;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import java.math.BigInteger;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

/** The settings of an input device (a sensor paired as input type 203, one channel). */
public class InputSettingsTest extends Settings {
	/** The gateway's trigger entry of a jack: device, channel, type, 0, user actions low/high,
	 *  default actions (pushes), status, mask, delay. */
	JSONArray trigger(TimerGroup jack) throws Exception {
		JSONArray all = StandIns.gateway().getTriggers().getJSONArray("trigger");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONArray(i).getInt(1) == jack.getInfo().getJackIndex() - 1) {
				return all.getJSONArray(i);
			}
		}
		return null;
	}

	/** A channel bit of one of the gateway's trigger masks ("triggerStatus", "noDisableTrigger"). */
	boolean gatewayBit(String mask, TimerGroup jack) throws Exception {
		return new BigInteger(StandIns.gateway().getTriggers().getString(mask), 16).testBit(jack.getInfo().getJackIndex() - 1);
	}

	@Test
	public void triggerDelayGoesToTheGatewayAndIsStored() throws Exception {
		gatewaySynced();
		TimerGroup in = input(203);
		TriggerDelayActivity screen = fromDetail(in, R.id.trigger_delay_layout, TriggerDelayActivity.class);
		slide(screen.findViewById(R.id.dragBeelineADJBrightWheelV3), 0.5f);
		assertTrue(Host.texts(screen), Host.texts(screen).contains("(30 min)"));
		click(screen, R.id.confirm_button_ScanPage);
		done(screen);
		assertEquals(30, trigger(in).getInt(9));
		assertEquals(30, stored(in).getTriggerDelay());
	}

	/** App and SMS pushes chosen go out as bits 2 and 3 of the default actions; "none" clears them all. */
	@Test
	public void notificationTypesGoToTheGatewayAndAreStored() throws Exception {
		gatewaySynced();
		TimerGroup in = input(203);
		MsgNotificationActivity screen = fromDetail(in, R.id.push_msg_layout, MsgNotificationActivity.class);
		assertTrue(ticked(screen, R.id.settings_no_notification_finished_v2));
		click(screen, R.id.phone_bar_notification_layout_v2);
		click(screen, R.id.msm_notification_layout_v2);
		assertFalse(ticked(screen, R.id.settings_no_notification_finished_v2));
		click(screen, R.id.timer_ConfirmLayout_v2);
		done(screen);
		assertEquals(0xC, trigger(in).getLong(6));
		assertEquals(Arrays.asList(false, false, true, true), stored(in).getDefaultActionMaskList());

		screen = fromDetail(in, R.id.push_msg_layout, MsgNotificationActivity.class);
		assertTrue(ticked(screen, R.id.settings_phone_bar_finished_v2) && ticked(screen, R.id.settings_msm_finished_v2));
		click(screen, R.id.no_notification_layout_v2);
		assertFalse(ticked(screen, R.id.settings_phone_bar_finished_v2) || ticked(screen, R.id.settings_msm_finished_v2));
		click(screen, R.id.timer_ConfirmLayout_v2);
		done(screen);
		assertEquals(0, trigger(in).getLong(6));
	}

	@Test
	public void disablingAnInputGoesToTheGatewayAndIsStored() throws Exception {
		gatewaySynced();
		TimerGroup in = input(203);
		assertTrue(gatewayBit("triggerStatus", in));
		RuningStatusActivity screen = fromDetail(in, R.id.running_status_layout, RuningStatusActivity.class);
		click(screen, R.id.res_7f0902c5); // disabled
		click(screen, R.id.res_7f09006e); // confirm
		done(screen);
		assertFalse(gatewayBit("triggerStatus", in));
		assertFalse(stored(in).isCtrlEnable());
	}

	/** An emergency zone goes to the gateway and is stored; the device screen then keeps its running status from being changed. */
	@Test
	public void emergencyZoneGoesToTheGatewayAndBlocksDisabling() throws Exception {
		gatewaySynced();
		TimerGroup in = input(203);
		EmergencyZoneActivity screen = fromDetail(in, R.id.emergency_zone_layout, EmergencyZoneActivity.class);
		assertTrue(ticked(screen, R.id.selected2));
		click(screen, R.id.emergencyZoneLayout);
		click(screen, R.id.confirmLayout);
		done(screen);
		assertTrue(gatewayBit("noDisableTrigger", in));
		assertTrue(stored(in).isNoDisableTrigger());

		DevDetailCtrlActivity detail = detail(in);
		click(detail, R.id.running_status_layout);
		Host.run(200);
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** The socket linked to the input (its "on" or "off", whichever it is not now): the gateway
	 *  learns the action and the trigger; when the sensor fires, the socket takes that state. */
	@Test
	public void linkedApplianceRunsWhenTheInputFires() throws Exception {
		gatewaySynced();
		TimerGroup in = input(203);
		boolean target = !StandIns.gateway().getRelays(StandIns.SOCKET).get(0);
		LinkageConfigActivity screen = fromDetail(in, R.id.linkage_config_layout, LinkageConfigActivity.class);
		assertEquals(1, screen.getIntent().getIntExtra("linkageKey", 0));
		ListView list = screen.findViewById(R.id.linkageAppliance);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TimerGroup g = ((HomeCtrlItemData) list.getAdapter().getItem(i)).JackTimerInfo;
			if (g != null && g.getInfo().getDevType() == StandIns.SOCKET) {
				row = i;
			}
		}
		View select = list.getAdapter().getView(row, null, list).findViewById(R.id.hard_appliance_select_layout);
		touch(select, MotionEvent.ACTION_DOWN, 1, 1);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		click(popup, target ? R.id.sceneCtrlSWOnButton : R.id.sceneCtrlSWOffButton);
		click(popup, R.id.sceneCtrlConfirmBtun);
		click(screen, R.id.confirmLayout);
		done(screen);
		assertTrue(StandIns.gateway().fireInput(in.getInfo().getJackIndex() - 1, 1));
		assertEquals(target, StandIns.gateway().getRelays(StandIns.SOCKET).get(0));
		assertTrue(stored(in).getUserActionMaskList().contains(true));

		// the device screen now opens the linkage in its edit form, listing the socket
		screen = fromDetail(in, R.id.linkage_config_layout, LinkageConfigActivity.class);
		assertEquals(2, screen.getIntent().getIntExtra("linkageKey", 0));
		assertEquals(StandIns.SOCKET, linkedType(screen.findViewById(R.id.linkageAppliance)));
	}

	/** The device type of the one jack a linkage list shows. */
	static int linkedType(ListView list) {
		int type = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TimerGroup g = ((HomeCtrlItemData) list.getAdapter().getItem(i)).JackTimerInfo;
			if (g != null) {
				assertEquals(-1, type);
				type = g.getInfo().getDevType();
			}
		}
		return type;
	}
}
