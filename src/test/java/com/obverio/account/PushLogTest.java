/*
 * Checks the push log of a sensor the gateway has learnt: the gateway syncs, learns a SENSOR
 * device, the user signs in, and the cloud's WiFiDevice table must list the gateway before the
 * sensor's input fires. After the log is deleted, the input fires once more, and the reopened
 * screen must list only that entry.
 */
package com.obverio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.v2.DeviceDetailControlPackage.PushLogActivity;
import com.obverio.device.AreaTimers;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;
import com.obverio.timer.JackConfig;
import com.obverio.device.TimerGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PushLogTest extends SignedInTest {
	private static final int SENSOR = 203;

	/** The sensor's jack once the gateway has learnt it, as the device list holds it. */
	private JackConfig sensor() {
		// Gives the first group's jack of the first device whose type is SENSOR. A device with no
		// groups is skipped. Null means nothing is learnt yet, which the test polls for.
		for (Object area : app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getAreaInfos()) {
			AreaTimers device = (AreaTimers) area;
			if (device.getState().getDevType() == SENSOR) {
				for (TimerGroup jack : device.getGroups()) {
					return jack.getInfo();
				}
			}
		}
		return null;
	}

	/** The push log screen as the device detail screen opens it for the jack. */
	private PushLogActivity pushLog(JackConfig jack) throws Exception {
		Intent intent = new Intent(app, PushLogActivity.class);
		intent.putExtra("KeySN", StandIns.GATEWAY_SN);
		intent.putExtra("DevType", jack.getDevType());
		intent.putExtra("JackIndex", jack.getJackIndex());
		PushLogActivity s = open(PushLogActivity.class, intent);
		ListView list = s.findViewById(R.id.mlistView);
		// The screen is returned even if no row appears within the wait, so the caller's
		// assertions report that case.
		Host.until(() -> list.getChildCount() > 0, 15000);
		return s;
	}

	/** An alarm of a learnt sensor is logged at the cloud; the screen lists it and deletes the device's log. */
	@Test
	public void listsAndDeletesTheSensorsPushLog() throws Exception {
		gatewaySynced();
		app.getNetCommunication().learnInputDevice(StandIns.GATEWAY_SN, SENSOR);
		Host.until(() -> sensor() != null, 15000);
		signedIn("ivy@home.example", "ivypass1", "Ivy");
		Host.until(() -> cloud("ivy@home.example", "WiFiDevice").contains(StandIns.GATEWAY_SN), 15000);
		JackConfig jack = sensor();
		// The input number passed is one below the jack index: jack 1 fires input 0.
		assertTrue(StandIns.gateway().fireInput(jack.getJackIndex() - 1, SENSOR));
		PushLogActivity s = pushLog(jack);
		String alarm = app.getString(R.string.res_7f0a021b);
		assertTrue(Host.texts(s), Host.texts(s).contains(alarm));
		s.findViewById(R.id.rl_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_2btn_large_confirm_text).performClick();
		Host.until(s::isFinishing, 15000);
		assertTrue(s.isFinishing());
		StandIns.gateway().fireInput(jack.getJackIndex() - 1, SENSOR);
		PushLogActivity again = pushLog(jack);
		// Only the input fired after the delete is listed, so exactly one row shows the earlier
		// entries are gone.
		assertEquals(1, ((ListView) again.findViewById(R.id.mlistView)).getCount());
	}
}
