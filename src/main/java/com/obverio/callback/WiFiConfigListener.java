/*
 * Callback contract for Wi-Fi setup: an updated access point list and AP success with SSID,
 * cipher, security type and index. It also reports AP failure by error code, failure to reach the
 * router with the same details, smartlink result lists and smartlink failure.
 */
package com.obverio.callback;

import java.util.List;

public interface WiFiConfigListener {
	public void updateWiFiAPList(List lAccessPoint);
	public void APSuccess(String ssid, String securityChipher, int securityType, int wifiIndex);
	public void APFail(int error);
	public void APConnectRouterFail(String ssid, String securityChipher, int securityType, int wifiIndex);
	public void smartlinkAllResult(List configResults);
	public void smartlinkAPResult(List configResults);
	public void smartlinkFail();
}
