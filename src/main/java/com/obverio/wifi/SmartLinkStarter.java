/*
 * Starts a link session with the given SSID and password, and runs discovery first unless a device
 * is being reconfigured.
 */
package com.obverio.wifi;

import com.example.smartlinklib.SmartLinkManipulator;

class SmartLinkStarter implements Runnable {

	final WiFiConfig config;
	final String ssid;
	final String password;
	
	SmartLinkStarter(WiFiConfig config, String ssid, String password) {
		
		this.config = config;
		this.ssid = ssid;
		this.password = password;
	}
	
	@Override
	public void run() {
		
		// For new module.
		if (!config.reconfiguteWiFiDev) {
			
			config.discovery();
		}
		
		// Any earlier session is stopped before config.sm is replaced.
		if (config.sm != null) {
			
			config.sm.StopConnection();
		}
		
		config.sm = SmartLinkManipulator.getInstence(config.mContext);
		
		config.sm.setConnection(ssid, password); 
		
	    config.sm.Startconnection(config.callback);
	}

}
