/*
 * Runs on a plain thread to find and join the device's own AP before configuration. It checks
 * config.wifiList up to six times, sending handler message 0 for a fresh scan and sleeping 3 s
 * after each miss. If the AP never shows up, it sends message 9 and stops. Otherwise it tries
 * group-prefixed SSIDs with an empty password, then either reports a connect failure or hands
 * curScanResult to APConfig.
 */
package com.obverio.wifi;

import android.net.wifi.ScanResult;

import com.obverio.application.AppConfig;
import com.obverio.log.Logger;

class DevApScanTask implements Runnable {
	final WiFiConfig config;
	final String password;

	DevApScanTask (WiFiConfig config, String password){
		this.config = config;
		this.password = password;
	}
	
	@Override
	public void run() {
		boolean searchDevAP = false;
		
		// rescan up to 6 times until the device AP shows up
		for( int i = 0; i < 6; i++ ){
			searchDevAP = config.checkWIFIModuleAP();
			
			if( !searchDevAP ){
				Logger.logDebug(config.TAG, "Scan Dev AP...");
				Logger.logDebug(config.TAG, "register scan WIFI AP");
				config.handler.sendEmptyMessage(0);				
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else {				
				break;
			}
		}
			
		if( !searchDevAP ){
			Logger.logError(config.TAG, "Can not found Device AP SSID!");
			
			config.handler.sendEmptyMessage(9);
			return;
		}
		else {
			// start connect tag module
			for( Object obj: config.wifiList ){
				ScanResult sr = (ScanResult)obj;
				
				if (!sr.SSID.startsWith(AppConfig.getAppGroup(config.mContext))){
					continue;	
				}
				
				// connect AP
				if( config.connectAP.connectAP(sr, "") ){
					Logger.logDebug(config.TAG, "Connect AP " + sr.SSID + " OK.");
					break;
				}
				else {
					Logger.logWarn(config.TAG, "Can not connect AP: " + sr.SSID);
				}
			};
			
			// The outcome is judged by the SSID actually connected, not by connectAP's return, so
			// a group AP that was already joined also passes.
			if (!config.getConnectionSSID().startsWith(AppConfig.getAppGroup(config.mContext))) { 
				config.dismissDialog();
				config.handler.sendEmptyMessage(7); 
				
				if( config.mCallback != null){
					config.mCallback.APFail(WiFiConfig.AP_FAIL_CONNECT_AP_DEV_FAIL);
				}
			}
			else {				
				config.APConfig(config.curScanResult, password);
			}
		}
	}
}
