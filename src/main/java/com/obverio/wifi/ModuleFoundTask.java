/*
 * Handles one module reported by the link library, on config.handler. In reconfiguration mode, a
 * module whose MAC contains reconfiguteTagMAC ends the session and is reported alone, after the
 * full list. Otherwise the module is recorded once in the config. If isContainMAC does not match
 * its MAC, the session stops and the module is sent to smartlinkAPResult.
 */
package com.obverio.wifi;

import com.obverio.R;

import android.widget.Toast;

import com.example.smartlinklib.ModuleInfo;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.List;

class ModuleFoundTask implements Runnable {

	final SmartLinkCallback callback;
	final ModuleInfo info;
	
	ModuleFoundTask(SmartLinkCallback callback, ModuleInfo info) {
		
		this.callback = callback;
		this.info = info;
	}
	
	@Override
	public void run() {
		
		// The match is a substring test, so reconfiguteTagMAC may be any part of the reported MAC.
		if (callback.config.reconfiguteWiFiDev && info.getMac().contains(callback.config.reconfiguteTagMAC)) {
			
			callback.config.stopSM(true);
			
			Logger.logDebug(callback.config.TAG, callback.config.mContext.getString(R.string.setup_found_device) + " MAC: " + info.getMac() + ", IP: " + info.getModuleIP() + ", Mid: " + info.getMid());
			
			Toast.makeText(callback.config.mContext, callback.config.mContext.getString(R.string.setup_reconfig), Toast.LENGTH_SHORT).show();
			
			if (callback.config.mCallback != null) {
				
				callback.config.mCallback.smartlinkAllResult(callback.config.moduleList);
			}
			
			List<ModuleInfo> list = new ArrayList<ModuleInfo>();
			list.add(info);
			
			if (callback.config.mCallback != null) {
				
				callback.config.mCallback.smartlinkAPResult(list);
			}
			
		} else {
		
			// Recording happens before the MAC check, so the module is kept even when it is not
			// reported below.
			if (!callback.config.isContainModuleInfo(info)) {
				
				callback.config.addModuleInfo(info);
			}
			
			List<ModuleInfo> list = new ArrayList<ModuleInfo>();
			
			if (!callback.config.isContainMAC(info.getMac())) {
				
				callback.config.stopSM(true);
				list.add(info);
				
				Logger.logDebug(callback.config.TAG, callback.config.mContext.getString(R.string.setup_found_device) + " MAC: " + info.getMac() + ", IP: " + info.getModuleIP() + ", Mid: " + info.getMid());
				
				if (callback.config.mCallback != null) {
					
					callback.config.mCallback.smartlinkAPResult(list);
				}
			}
		}
	}
	
}
