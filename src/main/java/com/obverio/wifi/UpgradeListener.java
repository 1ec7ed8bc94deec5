package com.obverio.wifi;

import android.net.wifi.ScanResult;

/**
 * Builds the AT commands that give the module, in AP mode, the router it must join.
 */
class UpgradeListener {

	/**
	 * "AT+WSSSID=<ssid>\r"
	 */
	static String ssidCommand(String ssid) {
		return "AT+WSSSID=" + ssid + "\r";
	}

	/**
	 * "AT+WSKEY=<auth>,<encryption>,<key>\r", the security read from the router's scan result:
	 * WPA2PSK/WPAPSK with AES or TKIP, SHARED with WEP, or OPEN,NONE (then no key).
	 */
	static String keyCommand(ScanResult router, String key) {
		String caps = router.capabilities == null ? "" : router.capabilities.toUpperCase();
		String auth;
		String encryption;
		if (caps.contains("WPA2")) {
			auth = "WPA2PSK";
			encryption = caps.contains("CCMP") || !caps.contains("TKIP") ? "AES" : "TKIP";
		} else if (caps.contains("WPA")) {
			auth = "WPAPSK";
			encryption = caps.contains("CCMP") ? "AES" : "TKIP";
		} else if (caps.contains("WEP")) {
			auth = "SHARED";
			encryption = "WEP-A";
		} else {
			return "AT+WSKEY=OPEN,NONE\r";
		}
		return "AT+WSKEY=" + auth + "," + encryption + "," + key + "\r";
	}
}
