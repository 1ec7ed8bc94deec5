/*
 * Joins the phone to a scanned network and blocks the calling thread while it waits. It builds a
 * WifiConfiguration from the scan's capabilities text, then adds and enables it. It then polls
 * every 500 ms until the supplicant reports COMPLETED on the new network id.
 */
package com.obverio.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obverio.log.Logger;

/**
 * Joins the phone to one access point from a scan result, with the given password (empty for an
 * open network), and waits up to 15 s for the connection.
 */
class ConnectAP {
	private final String TAG = "ConnectAP";
	private final WifiManager wifiManager;

	ConnectAP(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	boolean connectAP(ScanResult sr, String pwd) {
		if (sr == null) {
			return false;
		}
		WifiConfiguration config = new WifiConfiguration();
		// The SSID and keys are wrapped in double quotes, as WifiConfiguration takes ASCII values
		// that way; null capabilities count as an open network.
		config.SSID = "\"" + sr.SSID + "\"";
		String caps = sr.capabilities == null ? "" : sr.capabilities;
		if (caps.contains("WPA")) {
			config.preSharedKey = "\"" + pwd + "\"";
		} else if (caps.contains("WEP")) {
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}

		int netId = wifiManager.addNetwork(config);
		if (netId < 0) {
			Logger.logWarn(TAG, "addNetwork fail: " + sr.SSID);
			return false;
		}
		// The true flag disables the other configured networks, so the phone cannot fall back to
		// one of them.
		wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();

		// 30 polls of 500 ms give the 15 s limit. An interrupt is only logged, so the loop still
		// ends after 30 tries and returns false.
		for (int i = 0; i < 30; i++) {
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null && info.getNetworkId() == netId
					&& info.getSupplicantState() == android.net.wifi.SupplicantState.COMPLETED) {
				return true;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
