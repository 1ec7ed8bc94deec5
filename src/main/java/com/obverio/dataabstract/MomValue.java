package com.obverio.dataabstract;

/**
 * One gateway as listed by DataAbstract.getWifiDevList: its serial number with the protocol
 * version it speaks (WifiDevice.getProtocolVersion).
 */
public class MomValue {
	private String sn;
	private int protocolVersion;

	public MomValue(String sn, int protocolVersion) {
		this.sn = sn;
		this.protocolVersion = protocolVersion;
	}
}
