package com.obverio.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.SettingActivity;
import com.obverio.activity.WifiDevConfigActivity;
import com.obverio.listview.SlidingMenuView;
import com.obverio.listview.itemdata.LeftMenuWifiItemData;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.DevDetailCtrlActivity;
import com.obverio.draw.FourStatusButtonV3;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends Screens {
	/** The first control row showing this name; null when none shows it. */
	static View controlRow(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.item_off_dev_name);
			if (t != null && name.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static FourStatusButtonV3 button(ListView list, String name) {
		return (FourStatusButtonV3) controlRow(list, name).findViewById(R.id.off_sw_button_v3);
	}

	/** A jack's on/off button on its home row switches the gateway's relay, and the row then shows the new state. */
	@Test
	public void rowSwitchesAJack() throws Exception {
		HomeActivity home = homeCtl().get();
		ListView list = (ListView) home.findViewById(R.id.jackListView_v3);
		boolean was = StandIns.gateway().getRelays(StandIns.SWITCH_2_GANG).get(0);
		FourStatusButtonV3 sw = button(list, "Wall switch, 2 keys");
		assertEquals(was ? 1 : 0, sw.getBtnStatus());
		touch(sw);
		assertTrue(Host.until(() -> StandIns.gateway().getRelays(StandIns.SWITCH_2_GANG).get(0) != was, 15000));
		assertTrue(Host.until(() -> button(list, "Wall switch, 2 keys").getBtnStatus() == (was ? 0 : 1), 15000));
	}

	/** A gateway that leaves the LAN shows its rows offline, and their switches then take no tap. */
	@Test
	public void offlineGatewaysSwitchTakesNoTap() throws Exception {
		HomeActivity home = homeCtl().get();
		ListView list = (ListView) home.findViewById(R.id.jackListView_v3);
		StandIns.gateway().setOnLan(false);
		try {
			assertTrue(Host.until(() -> !button(list, "Wall switch, 2 keys").isEnabled(), 15000));
			FourStatusButtonV3 sw = button(list, "Wall switch, 2 keys");
			int status = sw.getBtnStatus();
			touch(sw);
			assertEquals(status, sw.getBtnStatus());
		} finally {
			StandIns.gateway().setOnLan(true);
		}
	}

	/** The area picker (mode 2) sets the area the control tab shows; back home, only that area's devices show. */
	@Test
	public void areaPickerChangesTheDevicesShown() throws Exception {
		ActivityController<HomeActivity> ctl = homeCtl();
		HomeActivity home = ctl.get();
		assertNotNull(find(home.getWindow().getDecorView(), "Wall switch, 2 keys"));
		home.findViewById(R.id.areaSelectLayout).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(2, pick.getIntExtra("areaEditWayKey", 0));
		ctl.pause();
		ActivityController<AreaEditActivity> area = Robolectric.buildActivity(AreaEditActivity.class, pick).setup();
		ctl.stop();
		click(area.get().getWindow().getDecorView(), app.getString(R.string.setting_layout_my_devices_maximum));
		assertTrue(area.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(area.get()).getResultCode());
		area.pause();
		ctl.restart().resume();
		area.stop().destroy();
		Host.run(300);
		String shown = Host.texts(home);
		assertTrue(shown, shown.contains(app.getString(R.string.all_area)));
		assertNull(shown, find(home.getWindow().getDecorView(), "Wall switch, 2 keys"));
	}

	/** The left menu lists the stored gateways: picking one shows its devices; Setting and "add gateway" open their screens. */
	@Test
	public void leftMenu() throws Exception {
		gatewaySynced();
		app.getDataAbstract().addDefaultWifiDevWithSN("default_user", "MOM000000002", "0200A1B2C3FF", "StandInLAN", "",
				StandIns.FACTORY_ID, StandIns.PRODUCTION_ID);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		View screen = home.getWindow().getDecorView();
		assertNull(find(screen, "Wall switch, 2 keys"));
		SlidingMenuView menu = (SlidingMenuView) home.findViewById(R.id.slidingMenu);
		home.findViewById(R.id.openLeft).performClick();
		frames(home, 500);
		assertTrue(menu.isOpenLeftMenu());
		ListView gateways = (ListView) home.findViewById(R.id.leftMenuListView);
		for (int i = 0; i < gateways.getChildCount(); i++) {
			if (((LeftMenuWifiItemData) gateways.getItemAtPosition(i)).wifi.getSn().equals(StandIns.GATEWAY_SN)) {
				gateways.performItemClick(gateways.getChildAt(i), i, i);
			}
		}
		frames(home, 500);
		assertFalse(menu.isOpenLeftMenu());
		assertEquals(StandIns.GATEWAY_SN, app.getDataAbstract().getCurWifiDevInfo().getSettings().getSn());
		assertNotNull(find(screen, "Wall switch, 2 keys"));

		home.findViewById(R.id.settingButton).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.openLeft).performClick();
		frames(home, 500);
		home.findViewById(R.id.settingButton).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.addMomButton).performClick();
		assertEquals(WifiDevConfigActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** Back once on the home screen only reminds that a second back exits (the second calls System.exit). */
	@Test
	public void firstBackReminds() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(app.getString(R.string.exit_program_reminder), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	/** The position of the device configuration row of the device of this type; -1 when none. */
	private static int configPos(HomeActivity home, int devType) {
		ListView list = (ListView) home.findViewById(R.id.homeJackConfigListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((com.obverio.device.AreaTimers) list.getAdapter().getItem(i)).getState().getDevType() == devType) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the device configuration row of the device of this type; returns the popup it opens. */
	private android.widget.PopupWindow configRow(HomeActivity home, int devType) {
		ListView list = (ListView) home.findViewById(R.id.homeJackConfigListView);
		int i = configPos(home, devType);
		list.setSelection(i);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Device configuration tab: a tap shows the device's name and firmware; a sub-device the user owns can be deleted on the gateway. */
	@Test
	public void configTabShowsAndDeletesADevice() throws Exception {
		HomeActivity home = homeCtl().get();
		home.findViewById(R.id.jackConfigTabButton).performClick();
		frames(home, 400);
		android.widget.PopupWindow popup = configRow(home, StandIns.MOM_RELAYS);
		View info = popup.getContentView();
		assertEquals(StandIns.gateway().getFwVersion(), ((TextView) info.findViewById(R.id.devVerText)).getText().toString());
		assertEquals(app.getString(R.string.tip_101), ((TextView) info.findViewById(R.id.devNameLabel)).getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.devInfoDelDevLayout).getVisibility());
		info.findViewById(R.id.hidePopupWindowLayout).performClick();
		assertFalse(popup.isShowing());

		// the socket's firmware comes with its state, which the home screen asks for once the gateway reports it
		assertTrue(Host.until(() -> ((com.obverio.device.AreaTimers) ((ListView) home.findViewById(R.id.homeJackConfigListView))
				.getAdapter().getItem(configPos(home, StandIns.SOCKET))).getState().getFwVersion().length() > 0, 15000));
		configRow(home, StandIns.SOCKET);
		assertEquals("Outlet", ((TextView) info.findViewById(R.id.devNameLabel)).getText().toString());
		assertEquals("1.3.0", ((TextView) info.findViewById(R.id.devVerText)).getText().toString());
		try {
			info.findViewById(R.id.devInfoDelDevLayout).performClick();
			assertTrue(Host.until(() -> StandIns.gateway().getRelays(StandIns.SOCKET).isEmpty()
					&& configPos(home, StandIns.SOCKET) < 0, 5000));
		} finally {
			StandIns.gateway().addSon(StandIns.SOCKET);
		}
	}

	/** Moving between the app's screens is no trip to the background; data the app learns reaches the current
	 *  screen's updateUI; the app leaving (all screens stopped) and coming back go to the background and foreground. */
	@Test
	public void foregroundBackgroundAndUpdateUI() throws Exception {
		ActivityController<HomeActivity> home = homeCtl();
		ListView list = (ListView) home.get().findViewById(R.id.jackListView_v3);
		boolean was = StandIns.gateway().getRelays(StandIns.SWITCH_2_GANG).get(0);
		controlRow(list, "Wall switch, 2 keys").findViewById(R.id.item_off_detail_layout).performClick();
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		home.pause();
		ActivityController<DevDetailCtrlActivity> detail = Robolectric.buildActivity(DevDetailCtrlActivity.class, next).setup();
		home.stop();
		assertTrue(app.hasHomeActivity());
		TextView state = (TextView) detail.get().findViewById(R.id.appliance_state_lable);
		String before = state.getText().toString();
		app.getNetCommunication().setRelayBool(StandIns.GATEWAY_SN, StandIns.SWITCH_2_GANG, 1, !was);
		assertTrue(Host.until(() -> !state.getText().toString().equals(before), 15000));
		assertTrue(state.getText().toString(), state.getText().toString().contains(app.getString(was ? R.string.dsk_device_state_off : R.string.dsk_device_state_on)));

		detail.get().finish();
		detail.pause();
		home.restart().resume();
		detail.stop().destroy();
		assertTrue(app.hasHomeActivity());
		home.pause().stop();
		assertFalse(app.hasHomeActivity());
		home.restart().resume();
		assertTrue(app.hasHomeActivity());
	}
}
