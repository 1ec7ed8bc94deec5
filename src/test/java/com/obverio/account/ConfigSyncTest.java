package com.obverio.account;

import static org.junit.Assert.assertTrue;

import com.obverio.device.ActionGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.timer.Scene;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import java.util.ArrayList;

import org.junit.Test;

public class ConfigSyncTest extends SignedInTest {
	private static final String USER = "cy@home.example";

	/** The login at start uploads the phone's gateway, scene and devices; a fresh phone logging in gets them back. */
	@Test
	public void configGoesUpAndComesBackOnAFreshPhone() throws Exception {
		onPhone(USER, "cypass12", "Cy");
		app.getDataAbstract().addDefaultWifiDevWithSN(USER, StandIns.GATEWAY_SN, StandIns.GATEWAY_MAC, "StandInLAN", "",
				StandIns.FACTORY_ID, StandIns.PRODUCTION_ID);
		Scene scene = new Scene();
		scene.setSn(StandIns.GATEWAY_SN);
		scene.setSceneName("Evening");
		app.getDataAbstract().addScene(scene, new ArrayList());
		// The phone learns the gateway's devices while the cloud still refuses the login: the upload's answer,
		// which the app takes as the whole config, then can't cross devices learnt meanwhile.
		startUp();
		Host.until(() -> app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getAreaInfos().size() > 5, 15000);
		StandIns.addAccount(USER, "cypass12", "Cy");
		startUp();
		Host.until(() -> cloud(USER, "Device").contains("\"devType\":" + StandIns.DIMMER), 15000);
		assertTrue(cloud(USER, "WiFiDevice"), cloud(USER, "WiFiDevice").contains(StandIns.GATEWAY_SN));
		assertTrue(cloud(USER, "Scene"), cloud(USER, "Scene").contains("Evening"));
		assertTrue(cloud(USER, "Device"), cloud(USER, "Device").contains("\"devType\":" + StandIns.CURTAIN));

		app.getDataAbstract().deleteAllConfig(true);
		onPhone(USER, "cypass12", "Cy");
		startUp();
		Host.until(this::hasScene, 15000);
		assertTrue(hasScene());
	}

	private boolean hasScene() {
		WifiDeviceInfo gateway = app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN);
		for (Object scene : gateway == null ? new ArrayList() : gateway.getChannels()) {
			if (((ActionGroup) scene).getConfig().getSceneName().equals("Evening")) {
				return true;
			}
		}
		return false;
	}
}
