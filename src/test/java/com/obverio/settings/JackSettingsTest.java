package com.obverio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.v2.DeviceDetailControlPackage.AdvancedPercentActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.CommonSettingActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.CtrlEnableDisableActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.OnOffBrightAdjSpeedActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.PanelSettingActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.PowerOnStatusActivity;
import com.obverio.device.TimerGroup;
import com.obverio.listview.itemdata.HomeCtrlItemData;
import com.obverio.listview.itemdata.PanelSettingInfoAdapterDataModel;
import com.obverio.listview.slideview.SliderView;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The settings of an output jack: the dimmer's turn-on and minimum brightness and its fade speed;
 *  a socket's state at power-up, its programmable panels, its enabled and common flags. */
public class JackSettingsTest extends Settings {
	/** A value of a jack in the gateway's state of its type (jack 1 of the type's lists). */
	static int gateway(int devType, String key) throws Exception {
		return StandIns.gateway().getTypeState(devType).getJSONArray(key).getInt(0);
	}

	/** Values that differ from those the gateway holds now, so that each test shows a change. */
	static int other(int now, int one, int two) {
		return now == one ? two : one;
	}

	@Test
	public void turnOnAndMinimumBrightnessGoToTheDimmerAndAreStored() throws Exception {
		gatewaySynced();
		TimerGroup dimmer = jack(StandIns.DIMMER);
		int turnOn = other(gateway(StandIns.DIMMER, "turnOnBrightPercent"), 75, 60);
		AdvancedPercentActivity screen = fromDetail(dimmer, R.id.turn_on_bright_percent_layout, AdvancedPercentActivity.class);
		tap(screen.findViewById(R.id.circleDimmerPercent), turnOn);
		click(screen, R.id.confirmLayout);
		done(screen);
		soon(turnOn, () -> gateway(StandIns.DIMMER, "turnOnBrightPercent"));
		soon(turnOn, () -> stored(dimmer).getTurnOnBrightPercent());

		int min = other(gateway(StandIns.DIMMER, "minBrightPercent"), 25, 30);
		screen = fromDetail(dimmer, R.id.min_bright_percent_layout, AdvancedPercentActivity.class);
		tap(screen.findViewById(R.id.circleDimmerPercent), min);
		click(screen, R.id.confirmLayout);
		done(screen);
		soon(min, () -> gateway(StandIns.DIMMER, "minBrightPercent"));
		soon(min, () -> stored(dimmer).getMinBrightPercent());
	}

	/** The speed slider runs from 1 to 15 s over its track. */
	@Test
	public void fadeSpeedGoesToTheDimmerAndIsStored() throws Exception {
		gatewaySynced();
		TimerGroup dimmer = jack(StandIns.DIMMER);
		int speed = other(gateway(StandIns.DIMMER, "onOffBrightAdjSpeed"), 9, 6);
		OnOffBrightAdjSpeedActivity screen = fromDetail(dimmer, R.id.bright_percent_adjust_layout, OnOffBrightAdjSpeedActivity.class);
		slide(screen.findViewById(R.id.bright_adj_speed_progress_v2), speed / 15f);
		assertTrue(Host.texts(screen), Host.texts(screen).contains("(" + speed + "s)"));
		click(screen, R.id.timer_ConfirmLayout_v2);
		done(screen);
		soon(speed, () -> gateway(StandIns.DIMMER, "onOffBrightAdjSpeed"));
		soon(speed, () -> stored(dimmer).getOnOffBrightAdjSpeed());
	}

	@Test
	public void powerOnStateGoesToTheSocketAndIsStored() throws Exception {
		gatewaySynced();
		TimerGroup socket = jack(StandIns.SOCKET);
		int before = gateway(StandIns.SOCKET, "powerOnStatus");
		PowerOnStatusActivity screen = fromDetail(socket, R.id.on_off_status_layout, PowerOnStatusActivity.class);
		click(screen, before == 0 ? R.id.power_on_layout : R.id.power_off_layout);
		click(screen, R.id.jack_set_confirm_layout);
		done(screen);
		soon(1 - before, () -> gateway(StandIns.SOCKET, "powerOnStatus"));
		soon(1 - before, () -> stored(socket).getOnOffStatus());
	}

	/** The socket's programmable panels as the panel screen lists them (its adapter's rows). */
	static List<PanelSettingInfoAdapterDataModel> panels(PanelSettingActivity screen) {
		ListView list = screen.findViewById(R.id.res_7f090262);
		List<PanelSettingInfoAdapterDataModel> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add((PanelSettingInfoAdapterDataModel) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** A panel button learned with the "on" action, then set to "off", then deleted: each step goes to
	 *  the gateway, and the list shows what the gateway answers. */
	@Test
	public void panelButtonsAreLearnedModifiedAndDeleted() throws Exception {
		gatewaySynced();
		PanelSettingActivity screen = fromDetail(jack(StandIns.SOCKET), R.id.controlable_panal_settting_layout, PanelSettingActivity.class);
		assertTrue(Host.until(() -> !waiting(), 15000));
		int before = panels(screen).size();

		click(screen, R.id.res_7f09025b); // the "on" action
		click(screen, R.id.res_7f09025f); // learn: the user presses the panel's button
		assertTrue(Host.until(() -> !waiting(), 15000));
		assertEquals(before + 1, panels(screen).size());
		assertEquals(2, panels(screen).get(before).panelAction);

		ListView list = screen.findViewById(R.id.res_7f090262);
		click(list.getAdapter().getView(before, null, list), R.id.panel_off_button);
		click(screen, R.id.res_7f090263); // confirm
		assertTrue(Host.until(() -> !waiting(), 15000));
		assertEquals(3, panels(screen).get(before).panelAction);

		assertTrue(((SliderView) list.getAdapter().getView(before, null, list)).button.performClick()); // delete
		click(screen, R.id.res_7f090263);
		assertTrue(Host.until(() -> !waiting(), 15000));
		assertEquals(before, panels(screen).size());
	}

	/** The jacks the home screen's control list shows (its current view: area 0, the common ones). */
	List<TimerGroup> homeList() {
		home.pause().resume(); // the user comes back to it
		ListView list = home.get().findViewById(R.id.jackListView_v3);
		List<TimerGroup> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(((HomeCtrlItemData) list.getAdapter().getItem(i)).JackTimerInfo);
		}
		return shown;
	}

	/** The enabled and common flags are the app's own: stored, shown on the device screen, and the
	 *  common flag decides whether the home screen's common view lists the jack. Both are set back. */
	@Test
	public void enabledAndCommonFlagsAreStoredAndShown() throws Exception {
		gatewaySynced();
		TimerGroup socket = jack(StandIns.SOCKET);
		for (boolean on : new boolean[] { false, true }) {
			CtrlEnableDisableActivity enable = fromDetail(socket, R.id.enable_disable_ctrl_layout, CtrlEnableDisableActivity.class);
			click(enable, on ? R.id.enable_setting_container : R.id.disable_setting_container);
			click(enable, R.id.ctrl_enable_disable_confirm_layout);
			done(enable);
			assertEquals(on, stored(socket).isCtrlEnable());
			assertTrue(Host.texts(detail(socket)).contains(app.getString(on ? R.string.enabled : R.string.disable)));

			CommonSettingActivity common = fromDetail(socket, R.id.common_setting_layout, CommonSettingActivity.class);
			click(common, on ? R.id.common_device_setting_container : R.id.not_common_device_setting_container);
			click(common, R.id.common_setting_confirm_layout);
			done(common);
			assertEquals(on, stored(socket).isVisable());
			assertEquals(on, homeList().contains(socket));
		}
	}
}
