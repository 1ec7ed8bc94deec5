package com.obverio.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obverio.R;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.WifiDevConfigActivity;
import com.obverio.activity.WifiDevManageActivity;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class GatewayTest extends Screens {
	/** Add a gateway from Home's empty state: smartlink finds the module, its SN is asked on :8080, it is stored, the area screen follows. */
	@Test
	public void addGatewayBySmartlink() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeCtl_empty_layout).getVisibility());
		home.findViewById(R.id.home_ctrl_confirm_button).performClick();
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(WifiDevConfigActivity.class.getName(), add.getComponent().getClassName());
		WifiDevConfigActivity config = Robolectric.buildActivity(WifiDevConfigActivity.class, add).setup().get();
		Dialog types = ShadowDialog.getLatestDialog();
		Host.run(100);
		types.findViewById(R.id.mom_type_id1).performClick();
		assertFalse(types.isShowing());
		assertTrue(Host.texts(config), Host.texts(config).contains("StandInLAN"));
		((EditText) config.findViewById(R.id.pwdEditText)).setText("secret123");
		config.findViewById(R.id.confMomButton).performClick();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertNotSame(types, guide);
		clickFirst(guide.getWindow().getDecorView());
		Intent next = nextStarted(15000);
		assertEquals(AreaEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("areaEditWayKey", 0));
		assertTrue(Host.until(config::isFinishing, 15000));
		com.obverio.timer.WifiDevice stored = app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getSettings();
		assertEquals(StandIns.GATEWAY_MAC, stored.getMacAddr());
		assertEquals("secret123", stored.getWifiPwd());
	}

	/** Add a gateway in AP mode from Home: the phone joins the module's access point, gives it the router and the typed
	 *  password, rejoins the router, and the gateway is stored; then re-provisioned in AP mode from its management screen. */
	@Test
	public void addGatewayByAp() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		home.findViewById(R.id.home_ctrl_confirm_button).performClick();
		WifiDevConfigActivity config = open(WifiDevConfigActivity.class, shadowOf(home).getNextStartedActivity());
		Dialog types = ShadowDialog.getLatestDialog();
		Host.run(100);
		types.findViewById(R.id.mom_type_id1).performClick();
		config.findViewById(R.id.apModeLayout).performClick();
		Host.run(500); // the scan's results
		((EditText) config.findViewById(R.id.pwdEditText)).setText("apsecret7");
		config.findViewById(R.id.confMomButton).performClick();
		clickFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		Intent next = nextStarted(30000);
		assertEquals(AreaEditActivity.class.getName(), next.getComponent().getClassName());
		com.obverio.timer.WifiDevice stored = app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getSettings();
		assertEquals(StandIns.GATEWAY_MAC, stored.getMacAddr());
		assertEquals("StandInLAN", stored.getWifiSsid());
		assertEquals("apsecret7", stored.getWifiPwd());
		assertEquals("StandInLAN", StandIns.gateway().getRouterSsid());
		assertEquals("apsecret7", StandIns.gateway().getRouterKey());

		WifiDevManageActivity manage = open(WifiDevManageActivity.class, new Intent(app, WifiDevManageActivity.class).putExtra("KeySN", StandIns.GATEWAY_SN));
		manage.findViewById(R.id.ap_mode_layout).performClick();
		Host.run(500);
		((EditText) manage.findViewById(R.id.mom_config_pwd)).setText("newap42");
		manage.findViewById(R.id.conf_mom).performClick();
		clickFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(Host.until(manage::isFinishing, 30000));
		assertEquals("newap42", app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getSettings().getWifiPwd());
	}

	/** The gateway's management screen as Setting opens it. */
	private WifiDevManageActivity manage() throws Exception {
		gatewaySynced();
		Intent intent = new Intent(app, WifiDevManageActivity.class);
		intent.putExtra("KeySN", StandIns.GATEWAY_SN);
		return Robolectric.buildActivity(WifiDevManageActivity.class, intent).setup().get();
	}

	/** Rename: an empty name is ignored; a new name is shown and stored. */
	@Test
	public void renameGateway() throws Exception {
		WifiDevManageActivity manage = manage();
		String before = app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getSettings().getMomName();
		manage.findViewById(R.id.mom_config_name).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.inputEditText)).setText("");
		d.findViewById(R.id.confirm_layout_input).performClick();
		assertEquals(before, app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getSettings().getMomName());
		manage.findViewById(R.id.mom_config_name).performClick();
		((EditText) d.findViewById(R.id.inputEditText)).setText("Hall gateway");
		d.findViewById(R.id.confirm_layout_input).performClick();
		assertEquals("Hall gateway", ((android.widget.TextView) manage.findViewById(R.id.mom_config_name)).getText().toString());
		assertEquals("Hall gateway", app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getSettings().getMomName());
	}

	/** Delete, confirmed: the gateway is no longer stored and the screen closes. */
	@Test
	public void deleteGateway() throws Exception {
		WifiDevManageActivity manage = manage();
		try {
			manage.findViewById(R.id.del_mom_layout).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_2btn_large_confirm_text).performClick();
			assertTrue(manage.isFinishing());
			assertNull(app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN));
		} finally {
			gatewayAdded(); // the app's threads that outlive this test still know the gateway
		}
	}

	/** Re-provision by smartlink: the module with this gateway's MAC answers, the Wi-Fi name and password are stored, the screen closes. */
	@Test
	public void reprovisionWifi() throws Exception {
		WifiDevManageActivity manage = manage();
		((EditText) manage.findViewById(R.id.mom_config_pwd)).setText("newpass42");
		manage.findViewById(R.id.conf_mom).performClick();
		clickFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(Host.until(manage::isFinishing, 15000));
		com.obverio.timer.WifiDevice stored = app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getSettings();
		assertEquals("StandInLAN", stored.getWifiSsid());
		assertEquals("newpass42", stored.getWifiPwd());
	}

	/** A gateway the phone knows from its account (after the cloud sync its own device is in state 0), provisioned
	 *  again by smartlink from the left menu's "add gateway": it stays one gateway. */
	@Test
	public void readdSyncedGatewayBySmartlink() throws Exception {
		StandIns.addAccount("gw@home.example", "gwpass12", "Gw");
		onPhone("gw@home.example", "gwpass12", "Gw");
		gatewaySynced();
		assertTrue(Host.until(() -> ((com.obverio.device.AreaTimers) app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN)
				.getAreaInfos().get(0)).getState().getOperationState() == 0, 15000));
		HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
		home.findViewById(R.id.openLeft).performClick();
		frames(home, 500);
		home.findViewById(R.id.addMomButton).performClick();
		WifiDevConfigActivity config = open(WifiDevConfigActivity.class, shadowOf(home).getNextStartedActivity());
		Dialog types = ShadowDialog.getLatestDialog();
		Host.run(100);
		types.findViewById(R.id.mom_type_id1).performClick();
		((EditText) config.findViewById(R.id.pwdEditText)).setText("secret123");
		config.findViewById(R.id.confMomButton).performClick();
		clickFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(Host.until(config::isFinishing, 15000));
		assertEquals(1, app.getDataAbstract().getWifiDevCount());
		assertEquals("secret123", app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getSettings().getWifiPwd());
	}

	/** Firmware upgrade: a newer firmware on the cloud is offered; confirmed, the gateway is told to upgrade, fetches it and reports the new version. */
	@Test
	public void firmwareUpgrade() throws Exception {
		WifiDevManageActivity manage = manage();
		String next = "9.9.0";
		StandIns.cloud().publishFirmware("", next, "Better range");
		try {
			manage.findViewById(R.id.fw_upgrade).performClick();
			assertTrue(Host.until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(next), 15000));
			Dialog offer = ShadowDialog.getLatestDialog();
			assertTrue(texts(offer.getWindow().getDecorView()).contains("Better range"));
			offer.findViewById(R.id.dialog_2btn_confirm_text).performClick();
			assertTrue(Host.until(() -> StandIns.gateway().getFwVersion().equals(next), 15000));
			// the screen asks the gateway for its version once a minute has passed (in steps, so that it is asked)
			for (int i = 0; i < 70 && !texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(next); i++) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
				Thread.sleep(50);
			}
			String result = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			assertTrue(result, result.contains(app.getString(R.string.fw_upgred_err_0)) && result.contains(next));
		} finally {
			StandIns.cloud().publishFirmware("", "2.4.0", "Faster pairing", "Timer fixes");
		}
	}
}
