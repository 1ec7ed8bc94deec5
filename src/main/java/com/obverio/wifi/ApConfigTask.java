/*
 * Runs, on an AsyncTask background thread, the AT command sequence that puts a module in station
 * mode and gives it a router's SSID and key through the shared APSetting. The commands go out
 * strictly in order (probe, WMODE, SSID, key, AT+Z), and the first one that fails ends the chain.
 * On failure the task clears isAPSsuccess and settingAP in that APSetting; on success it sets
 * isAPSsuccess, clears settingAP and drops the phone's WiFi connection.
 */
package com.obverio.wifi;

import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.obverio.log.Logger;

class ApConfigTask extends AsyncTask<Void, Void, Integer> {
	private final int initCode;
	private final int failCode;
	private final int successCode;
	
	final APSetting setting;
	final ScanResult result;
	final String password;
	
	ApConfigTask (APSetting setting, ScanResult result, String password){		
		this.setting = setting;
		this.result = result;
		this.password = password;
		
		// Result codes: 0 once every command is accepted and -3 for a failed send. A failed send
		// whose reply is exactly "+ERR" is turned back to -2, so callers can tell it apart from
		// other failures.
		initCode = -2;
		failCode = -3;
		successCode = 0;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int result = initCode;
		StringBuffer atResult = new StringBuffer();
		
		// enter AT command mode
		boolean sendSuccess = false;
		// Sends the "AT+" probe up to three times and calls enterCMDMode after each miss; the
		// WMODE step below runs whether or not a probe was accepted.
		for( int i = 0; i < 3; i++ ){
			if( setting.sendAtCmd2("AT+\r", atResult) ){
				break;
			}
			else {
				setting.enterCMDMode();
			}
		}

		// send AT Command
		atResult.setLength(0);
		sendSuccess = setting.sendAtCmd2("AT+WMODE=STA\r\n", atResult);
		if( !sendSuccess ){
			result = failCode;
			Logger.logWarn(setting.TAG, "Failed: send AT+WMODE=STA");
			setting.isAPSsuccess = false;
			setting.settingAP = false;
			if( atResult.toString().equals("+ERR") ){
				result = initCode;
			}
			
		}
		else {
			atResult.setLength(0);
			// this.result is the ScanResult field; the bare result inside this method is the local
			// int code, which shadows it.
			sendSuccess = setting.sendAtCmd2(UpgradeListener.ssidCommand(this.result.SSID), atResult);
			
			if( !sendSuccess ){
				result = failCode;
				Logger.logWarn(setting.TAG, "Failed: send AT+WSSSID=%s");
				setting.isAPSsuccess = false;
				setting.settingAP = false;
				if( atResult.toString().equals("+ERR") ){
					result = initCode;
				}
			}
			else {
				atResult.setLength(0);
				sendSuccess = setting.sendAtCmd2(UpgradeListener.keyCommand(this.result, password), atResult);
				if( !sendSuccess ){
					result = failCode;
					Logger.logWarn(setting.TAG, "Failed: send AT+WSKEY=%s");
					setting.isAPSsuccess = false;
					setting.settingAP = false;
					
					if( atResult.toString().equals("+ERR") ){
						result = initCode;
					}
				}
				else {
					// send AT+Z submit Config + delay 300ms
					setting.sendAtCmd2("AT+Z\r", null);
					
					try {
						// Waits 300 ms after AT+Z before dropping WiFi; an interrupt is only
						// printed and the success branch still runs.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// 断开WIFI连接
					result = successCode;
					setting.mWifiManager.disconnect();
					setting.isAPSsuccess = true;
					setting.settingAP = false;
				}
			}
		}
		
		return result;
	}
}
