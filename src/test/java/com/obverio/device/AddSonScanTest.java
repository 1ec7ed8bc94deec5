package com.obverio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.v2.AddDevicePackage.AddSonScanActivity;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.device.AreaTimers;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.junit.Test;

public class AddSonScanTest extends DeviceTest {
	/** The scan sends learn at once; the son the gateway pairs is counted, listed when the scan stops, and its area button opens area editing on it. */
	@Test
	public void scanListsThePairedSonWithItsAreaButton() throws Exception {
		gatewaySynced();
		StandIns.gateway().offerForPairing(StandIns.DIMMER_2);
		Intent intent = new Intent(app, AddSonScanActivity.class).putExtra("KeySN", StandIns.GATEWAY_SN);
		AddSonScanActivity screen = open(AddSonScanActivity.class, intent);
		Host.until(() -> Host.texts(screen).contains("1" + screen.getString(R.string.SON_SEARCHED_AMOUNT_STR)), 5000);
		assertTrue(Host.texts(screen), Host.texts(screen).contains("1" + screen.getString(R.string.SON_SEARCHED_AMOUNT_STR)));
		assertTrue(Host.texts(screen).contains("17"));
		screen.findViewById(R.id.rl_son_scan_stop_scan_button).performClick();
		Host.run(200);
		ListView list = (ListView) screen.findViewById(R.id.lvc_son_scan);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.add_son_devices_list_area_select_layout).performClick();
		Intent next = nextStarted(1000);
		assertEquals(AreaEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("areaEditWayKey", 0));
		AreaTimers jack = app.getDataAbstract().getCurDevJackInfo();
		String installed = StandIns.gateway().getTypeState(jack.getState().getDevType()).getString("rfInstall");
		assertTrue(new java.math.BigInteger(installed, 16).testBit(jack.getState().getDevIndex()));
	}
}
