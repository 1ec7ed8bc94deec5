/*
 * Receives Wi-Fi scan broadcasts, stores the scan results in config.wifiList, ends any running
 * scan timer, shows the result count and passes the list to the listener.
 */
package com.obverio.wifi;

import com.obverio.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.Toast;

class WifiScanReceiver extends BroadcastReceiver{
	
	final WiFiConfig config;
	
	WifiScanReceiver(WiFiConfig config){
		
		super();
		this.config = config;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
        
        if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            
            config.wifiList = config.mainWifi.getScanResults();
            if(config.scanTimer != null){
            	
            	// onFinish is called directly so the finish work runs now, and cancel keeps the
            	// timer from calling it again later.
            	config.scanTimer.onFinish();
    			config.scanTimer.cancel();
    		}
            
            Toast.makeText(context, config.mContext.getResources().getString(R.string.scanwifi_list)+", Total: "+config.wifiList.size(), Toast.LENGTH_LONG).show();
            if (config.mCallback != null) {
            	
            	config.mCallback.updateWiFiAPList(config.wifiList);
            }
        }
    }
}
