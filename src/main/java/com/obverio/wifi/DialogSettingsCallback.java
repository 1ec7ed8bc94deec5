/*
 * Dialog callback: Confirm opens the system settings through WiFiConfig, and Cancel does nothing.
 */
package com.obverio.wifi;

import com.obverio.Dialog.DialogCallBack;

class DialogSettingsCallback implements DialogCallBack {
	final WiFiConfig config;

	@Override
	public void Cancel() {
		
	}

	DialogSettingsCallback (WiFiConfig config){
		this.config = config;
	}
	
	@Override
	public void Confirm() {
		config.startSystemSetting();
	}
}
