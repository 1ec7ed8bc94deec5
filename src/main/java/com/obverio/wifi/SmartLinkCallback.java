/*
 * Turns the link library's connection callbacks into tasks posted on config.handler, so found,
 * finished and timed-out events each run in their own Runnable that reads the shared WiFiConfig.
 */
package com.obverio.wifi;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator.ConnectCallBack;

class SmartLinkCallback implements ConnectCallBack {
	
	final WiFiConfig config;
	
	SmartLinkCallback(WiFiConfig config) {
		
		this.config = config;
	}
	
	@Override
	public void onConnect(final ModuleInfo info) {
		
		config.handler.post(new ModuleFoundTask(this, info));
	}

	@Override
	public void onConnectOk() {
		
		config.handler.post(new ConnectOkTask(this));
	}

	@Override
	public void onConnectTimeOut() {
		
		config.handler.post(new SmartLinkTimeoutTask(this));
	}
}
