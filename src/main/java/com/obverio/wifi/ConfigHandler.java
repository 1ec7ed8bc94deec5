package com.obverio.wifi;

import com.obverio.R;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Created in a WiFiConfig field initializer with no Looper argument, so messages run on the thread
 * that built WiFiConfig. Worker threads rely on this to reach the UI.
 */
class ConfigHandler extends Handler {
	final WiFiConfig config;

	ConfigHandler (WiFiConfig config){
		this.config = config;
	}
	@Override
	public void handleMessage(Message msg) {
		// Case values must equal the HANDLER_ constants in WiFiConfig and the literals in
		// DevApScanTask.
		switch (msg.what) {
		case 0: // start scan
			config.scanWifiWithoutDialog();
			break;

		case 4: // AP config success
			Toast.makeText(config.mContext,
					config.mContext.getString(R.string.popup_configAP_successed),
					Toast.LENGTH_SHORT).show();
			
			// Only success honors autoDismissDialog. The failure cases always dismiss.
			if(config.autoDismissDialog){
				config.dismissDialog();
			}
			break;

		case 5: // AP config fail
			Toast.makeText(config.mContext,
					config.mContext.getString(R.string.popup_configAP_failed),
					Toast.LENGTH_SHORT).show();
			
			config.dismissDialog();
			break;
		case 6: // connect WiFi fail
			config.dismissDialog();
			break;
			
		case 7: // tip to connect the ObveRio AP in system settings
			config.connectSysAPDialog.showDialog(
					config.mContext.getString(R.string.must_manual_config_obverioSSID));

			break;
		case 8: // tip to connect the router AP in system settings
			config.connectSysAPDialog.showDialog(
					config.mContext.getString(
							R.string.must_manual_config_routerAP_SSID));
			
			break;
			
		case 9: // device AP not found
			if( config.mCallback != null){
				config.mCallback.APFail(WiFiConfig.AP_FAIL_NOT_FOUND_AP_DEV);
			}
			config.dismissDialog();
			break;
			
			case 10: // return scan results
				if(config.mCallback != null){
					config.mCallback.updateWiFiAPList(config.wifiList);
				}
				break;
				
			default:
				break;
		}
	}
}
