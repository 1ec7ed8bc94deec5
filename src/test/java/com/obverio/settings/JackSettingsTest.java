package com.obverio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obverio.R;
import com.obverio.activity.v2.DeviceDetailControlPackage.AdvancedPercentActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.OnOffBrightAdjSpeedActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.PowerOnStatusActivity;
import com.obverio.device.TimerGroup;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.junit.Test;

/** The settings of an output jack: the dimmer's turn-on and minimum brightness and its fade speed,
 *  a socket's state at power-up. */
public class JackSettingsTest extends Settings {
	/** A value of a jack in the gateway's state of its type (jack 1 of the type's lists). */
	static int gateway(int devType, String key) throws Exception {
		return StandIns.gateway().getTypeState(devType).getJSONArray(key).getInt(0);
	}

	@Test
	public void turnOnAndMinimumBrightnessGoToTheDimmerAndAreStored() throws Exception {
		gatewaySynced();
		TimerGroup dimmer = jack(StandIns.DIMMER);
		AdvancedPercentActivity screen = fromDetail(dimmer, R.id.turn_on_bright_percent_layout, AdvancedPercentActivity.class);
		tap(screen.findViewById(R.id.circleDimmerPercent), 75);
		click(screen, R.id.confirmLayout);
		done(screen);
		assertEquals(75, gateway(StandIns.DIMMER, "turnOnBrightPercent"));
		assertEquals(75, stored(dimmer).getTurnOnBrightPercent());

		screen = fromDetail(dimmer, R.id.min_bright_percent_layout, AdvancedPercentActivity.class);
		tap(screen.findViewById(R.id.circleDimmerPercent), 25);
		click(screen, R.id.confirmLayout);
		done(screen);
		assertEquals(25, gateway(StandIns.DIMMER, "minBrightPercent"));
		assertEquals(25, stored(dimmer).getMinBrightPercent());
	}

	@Test
	public void fadeSpeedGoesToTheDimmerAndIsStored() throws Exception {
		gatewaySynced();
		TimerGroup dimmer = jack(StandIns.DIMMER);
		OnOffBrightAdjSpeedActivity screen = fromDetail(dimmer, R.id.bright_percent_adjust_layout, OnOffBrightAdjSpeedActivity.class);
		slide(screen.findViewById(R.id.bright_adj_speed_progress_v2), 0.6f);
		System.out.println(Host.texts(screen));
		click(screen, R.id.timer_ConfirmLayout_v2);
		done(screen);
		assertEquals(9, gateway(StandIns.DIMMER, "onOffBrightAdjSpeed"));
		assertEquals(9, stored(dimmer).getOnOffBrightAdjSpeed());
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
		assertEquals(1 - before, gateway(StandIns.SOCKET, "powerOnStatus"));
		assertEquals(1 - before, stored(socket).getOnOffStatus());
	}
}
