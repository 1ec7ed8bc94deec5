package com.obverio.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.obverio.application.AppConfig;
import com.obverio.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutionException;

/**
 * AP-mode configuration of the Wi-Fi module. With the phone joined to the module's own access
 * point, the module answers on UDP port 48899 at the network's gateway address: the search text
 * gives "IP,MAC,name", "+ok" enters command mode, and each AT command is answered with
 * "+ok[=value]" or "+ERR[=code]". ApConfigTask sends the router's SSID and key this way.
 */
class APSetting {
	final String TAG = "APSetting";
	private static final int AT_PORT = 48899;
	private static final String SEARCH_TEXT = "HF-A11ASSISTHREAD";
	private static final int REPLY_TIMEOUT_MILLIS = 3000;

	final WifiManager mWifiManager;
	private final int factId;
	boolean isAPSsuccess = false;
	boolean settingAP = false;
	private String moduleInfo = "";

	APSetting(Context context, int factId) {
		this.factId = factId;
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Sends the router (sr, pwd) to the module. hostRMI gets the module's "IP,MAC,name" reply and
	 * mac its MAC, as WiFiConfig reports them to the listeners; sn stays empty (the module does not
	 * tell it here; the app asks the gateway once found on the LAN). channel and netID are not
	 * sent. True when the module took every command.
	 */
	boolean startAP2(ScanResult sr, String pwd, StringBuffer hostRMI, StringBuffer mac,
			StringBuffer sn, Integer channel, Integer netID) {
		settingAP = true;
		isAPSsuccess = false;
		Logger.logDebug(TAG, "Config module (factory " + factId + ") for router " + sr.SSID
				+ ", channel " + channel + ", netID " + netID);
		Integer result = null;
		try {
			result = new ApConfigTask(this, sr, pwd).execute().get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		hostRMI.setLength(0);
		hostRMI.append(moduleInfo);
		String[] module = moduleInfo.split(",");
		mac.setLength(0);
		mac.append(module.length > 1 ? module[1] : "");
		sn.setLength(0);
		settingAP = false;
		return result != null && result.intValue() == 0 && isAPSsuccess;
	}

	/**
	 * Sends one AT command and waits for the answer. On "+ok" the text after "+ok" and "=" goes to
	 * result and true is returned; on "+ERR" result is "+ERR" and false is returned; no answer
	 * gives false. A null result sends without waiting.
	 */
	boolean sendAtCmd2(String cmd, StringBuffer result) {
		String reply = exchange(cmd, result != null);
		if (result == null) {
			return reply != null;
		}
		if (reply == null) {
			return false;
		}
		reply = reply.trim();
		if (reply.startsWith("+ok")) {
			String value = reply.substring(3);
			if (value.startsWith("=")) {
				value = value.substring(1);
			}
			result.append(value);
			return true;
		}
		if (reply.startsWith("+ERR")) {
			result.append("+ERR");
		}
		return false;
	}

	/**
	 * Search text, then "+ok": the module answers AT commands afterwards.
	 */
	void enterCMDMode() {
		String reply = exchange(SEARCH_TEXT, true);
		if (reply != null) {
			moduleInfo = reply.trim();
			exchange("+ok", false);
		}
	}

	private String moduleAddress() {
		DhcpInfo dhcp = mWifiManager.getDhcpInfo();
		int ip = dhcp == null ? 0 : dhcp.gateway;
		String address = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ ((ip >> 24) & 0xFF);
		return AppConfig.host(address);
	}

	private String exchange(String text, boolean waitReply) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(REPLY_TIMEOUT_MILLIS);
			byte[] data = text.getBytes("US-ASCII");
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(moduleAddress()), AT_PORT));
			if (!waitReply) {
				return "";
			}
			byte[] buf = new byte[1024];
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			socket.receive(packet);
			return new String(buf, 0, packet.getLength(), "US-ASCII");
		} catch (IOException e) {
			Logger.logWarn(TAG, "AT exchange fail: " + text.trim() + ": " + e);
			return null;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}
}
