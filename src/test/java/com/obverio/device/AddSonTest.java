package com.obverio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.v2.AddDevicePackage.AddSonActivityV3;
import com.obverio.activity.v2.AddDevicePackage.AddSonScanActivity;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.device.AreaTimers;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddSonTest extends DeviceTest {
	/** Home's "add" opens the pairing screen with the gateway's SN. */
	private AddSonActivityV3 addSon() throws Exception {
		gatewaySynced();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.addSon).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(StandIns.GATEWAY_SN, intent.getStringExtra("KeySN"));
		AddSonActivityV3 screen = open(AddSonActivityV3.class, intent);
		lanRenewed();
		return screen;
	}

	/** Taps the type's cell in the type list. */
	private void pick(AddSonActivityV3 screen, int devType) {
		pickSonType((ListView) screen.findViewById(R.id.list), devType);
	}

	/** A learnt son: the guide shows while the gateway learns, the son it pairs is stored, then area editing opens. */
	@Test
	public void learnPairsTheOfferedSonAndOpensAreaEdit() throws Exception {
		StandIns.gateway().offerForPairing(StandIns.TOUCH_SWITCH);
		AddSonActivityV3 screen = addSon();
		pick(screen, StandIns.TOUCH_SWITCH);
		// the learn guide showed (the stand-in gateway may have answered, and the guide closed, already)
		assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.addGuildTextView) != null));
		assertTrue(Host.until(() -> screen.isFinishing(), 15000));
		assertEquals(1, started(AreaEditActivity.class).getIntExtra("areaEditWayKey", 0));
		AreaTimers jack = app.getDataAbstract().getCurDevJackInfo();
		int type = jack.getState().getDevType(), index = jack.getState().getDevIndex();
		String installed = StandIns.gateway().getTypeState(type).getString("rfInstall");
		assertTrue(new java.math.BigInteger(installed, 16).testBit(index));
	}

	/** A one-way switch: the two-step guide, the gateway pairs the type sent, the test dialog switches it, and "configure again" unpairs it. */
	@Test
	public void switchSonIsTestedOnAndOff() throws Exception {
		AddSonActivityV3 screen = addSon();
		int before = StandIns.gateway().getRelays(5).size();
		pick(screen, 5);
		shown().findViewById(R.id.ConfirmButtonV3).performClick();
		shown().findViewById(R.id.ConfirmButtonV3).performClick();
		Host.until(() -> shown() != null && shown().findViewById(R.id.sw_test_dialog_on_button) != null, 15000);
		Dialog test = shown();
		assertTrue(StandIns.gateway().getRelays(5).size() > before);
		touch(test.findViewById(R.id.sw_test_dialog_on_button));
		assertTrue(Host.until(() -> StandIns.gateway().getRelays(5).get(StandIns.gateway().getRelays(5).size() - 1), 15000));
		View off = test.findViewById(R.id.sw_test_dialog_off_button);
		assertTrue(Host.until(off::isEnabled, 15000)); // the other button takes a tap again once the first has answered
		touch(off);
		assertTrue(Host.until(() -> !StandIns.gateway().getRelays(5).get(StandIns.gateway().getRelays(5).size() - 1), 15000));
		assertEquals(java.util.Collections.nCopies(StandIns.gateway().getRelays(5).size(), false), StandIns.gateway().getRelays(5));
		int paired = StandIns.gateway().getRelays(5).size(), index = app.getDataAbstract().getCurDevJackInfo().getState().getDevIndex();
		test.findViewById(R.id.reconfig_button_dialog).performClick();
		assertTrue(Host.until(() -> StandIns.gateway().getRelays(5).size() < paired, 15000));
		assertTrue(Host.until(() -> {
			for (Object a : app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getAreaInfos()) {
				if (((AreaTimers) a).getState().getDevType() == 5 && ((AreaTimers) a).getState().getDevIndex() == index) {
					return false;
				}
			}
			return true;
		}, 5000));
	}

	/** An alarm: its guide waits for confirm, then the alarm test sounds it short and long. */
	@Test
	public void alarmSonIsTestedShortAndLong() throws Exception {
		AddSonActivityV3 screen = addSon();
		pick(screen, StandIns.ALARM);
		shown().findViewById(R.id.bottomButtonV3).performClick();
		Host.until(() -> shown() != null && shown().findViewById(R.id.long_warning_btn) != null, 15000);
		Dialog test = shown();
		int jack = StandIns.gateway().getRelays(StandIns.ALARM).size() - 1;
		test.findViewById(R.id.long_warning_btn).performClick();
		assertTrue(Host.until(() -> StandIns.gateway().getRelays(StandIns.ALARM).get(jack), 15000));
		test.findViewById(R.id.short_warning_btn).performClick();
		assertTrue(Host.until(() -> !StandIns.gateway().getRelays(StandIns.ALARM).get(jack), 15000));
		test.findViewById(R.id.ctrl_confirm_button).performClick();
		started(AreaEditActivity.class);
	}

	/** A plug: the two plug guides, the second with its blinking GIF, then the gateway pairs it. A camera goes to the camera flow. */
	@Test
	public void plugGuideAndCameraHandOff() throws Exception {
		AddSonActivityV3 screen = addSon();
		int before = StandIns.gateway().getRelays(13).size();
		pick(screen, 13);
		shown().findViewById(R.id.ConfirmButtonV3).performClick();
		com.ant.liao.GifView gif = (com.ant.liao.GifView) shown().findViewById(R.id.blink_view);
		assertTrue(gif != null);
		shown().findViewById(R.id.ConfirmButtonV3).performClick();
		Host.until(() -> shown() != null && shown().findViewById(R.id.sw_test_dialog_on_button) != null, 15000);
		assertTrue(StandIns.gateway().getRelays(13).size() > before);
		pick(screen, 52);
		started(com.obverio.activity.v2.AddDevicePackage.AddCameraModeSelectedActivity.class);
	}

	/** The "add" cell starts the scan with the gateway's SN: the scan sends learn at once; the son the gateway pairs is
	 *  counted, listed when the scan is stopped, and its area button opens area editing on it. */
	@Test
	public void scanListsThePairedSonWithItsAreaButton() throws Exception {
		AddSonActivityV3 add = addSon();
		StandIns.gateway().offerForPairing(StandIns.DIMMER_2);
		pick(add, -1);
		Intent intent = started(AddSonScanActivity.class);
		assertEquals(StandIns.GATEWAY_SN, intent.getStringExtra("KeySN"));
		AddSonScanActivity screen = open(AddSonScanActivity.class, intent);
		String found = "1" + screen.getString(R.string.SON_SEARCHED_AMOUNT_STR);
		assertTrue(Host.texts(screen), Host.until(() -> Host.texts(screen).contains(found), 15000));
		assertTrue(Host.texts(screen).matches("(?s).*\\b1[78]\\d" + screen.getString(R.string.SON_SCAN_COUNTDOWN_CONTENT_STR) + ".*"));
		screen.findViewById(R.id.rl_son_scan_stop_scan_button).performClick();
		Host.run(200);
		ListView list = (ListView) screen.findViewById(R.id.lvc_son_scan);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.add_son_devices_list_area_select_layout).performClick();
		assertEquals(1, started(AreaEditActivity.class).getIntExtra("areaEditWayKey", 0));
		AreaTimers jack = app.getDataAbstract().getCurDevJackInfo();
		String installed = StandIns.gateway().getTypeState(jack.getState().getDevType()).getString("rfInstall");
		assertTrue(new java.math.BigInteger(installed, 16).testBit(jack.getState().getDevIndex()));
	}

	/** A two-appliance plug paired behind two one-appliance sons: scrolling the stopped scan's list down to it shows
	 *  its row (its second appliance icon, both names), built while the other rows' views are reused. */
	@Test
	public void scanListScrollsToATwoApplianceSon() throws Exception {
		AddSonActivityV3 add = addSon();
		StandIns.gateway().offerForPairing(33); // a two-appliance plug (DeviceProtocol.isSpecialKey), behind the two sons waiting
		pick(add, -1);
		AddSonScanActivity screen = open(AddSonScanActivity.class, started(AddSonScanActivity.class));
		String found = "3" + screen.getString(R.string.SON_SEARCHED_AMOUNT_STR);
		assertTrue(Host.texts(screen), Host.until(() -> Host.texts(screen).contains(found), 45000)); // one learn every 18 s
		screen.findViewById(R.id.rl_son_scan_stop_scan_button).performClick();
		Host.run(200);
		ListView list = (ListView) screen.findViewById(R.id.lvc_son_scan);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(list.getLastVisiblePosition() < 2); // the plug's row is below the screen's list
		list.scrollListBy(700);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, list.getLastVisiblePosition());
		View plug = list.getChildAt(2 - list.getFirstVisiblePosition());
		assertTrue(plug.findViewById(R.id.add_son_devices_list_appliance_image_2) != null);
		String name = ((com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel) list.getAdapter().getItem(2)).getApplianceName();
		assertTrue(name, name.contains("&"));
		assertEquals(name, ((android.widget.TextView) plug.findViewById(R.id.add_son_devices_list_appliance_name)).getText().toString());
		// the first row's view, reused for the second son, shows the second son
		android.widget.ListAdapter adapter = list.getAdapter();
		View reused = adapter.getView(1, adapter.getView(0, null, list), list);
		String second = ((com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel) adapter.getItem(1)).getApplianceName();
		assertTrue(!second.equals(((com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel) adapter.getItem(0)).getApplianceName()));
		assertEquals(second, ((android.widget.TextView) reused.findViewById(R.id.add_son_devices_list_appliance_name)).getText().toString());
	}

	/** Leaving the scan screen before the scan's end stops the scan: its loading icon turns no more. */
	@Test
	public void leavingTheScanStopsIt() throws Exception {
		AddSonActivityV3 add = addSon();
		pick(add, -1);
		org.robolectric.android.controller.ActivityController<AddSonScanActivity> scan =
				Robolectric.buildActivity(AddSonScanActivity.class, started(AddSonScanActivity.class)).setup();
		View icon = scan.get().findViewById(R.id.iv_son_scan_loading_icon);
		assertTrue(Host.until(() -> icon.getRotation() != 0, 5000));
		scan.pause().stop().destroy();
		Host.run(200);
		float rotation = icon.getRotation();
		Host.run(1000);
		assertEquals(rotation, icon.getRotation(), 0);
	}
}
