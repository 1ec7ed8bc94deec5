/*
 * Callback contract reporting each found device with its IP_MAC_SN, then the final device list.
 */
package com.obverio.callback;

import com.obverio.network.IP_MAC_SN;

import java.util.List;

public interface DiscoveryListener {
	public void foundMAC(List lDeviceInfo, IP_MAC_SN info_mac_sn);
	public void finishDiscovery(List lDeviceInfo);
}
