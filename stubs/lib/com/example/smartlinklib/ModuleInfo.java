// Stand-in for the SmartLink SDK's found-module record (com.example.smartlinklib.ModuleInfo): the SDK is not available here.
package com.example.smartlinklib;

public class ModuleInfo {
	private final String mac;
	private final String moduleIP;
	private final String mid;

	ModuleInfo(String mac, String moduleIP, String mid) {
		this.mac = mac;
		this.moduleIP = moduleIP;
		this.mid = mid;
	}

	public String getMac() {
		return mac;
	}

	public String getModuleIP() {
		return moduleIP;
	}

	public String getMid() {
		return mid;
	}
}
