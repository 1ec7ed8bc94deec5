/*
 * Runs on config.handler after the link library reports a finished connection: it stops the link
 * session, shows a toast, passes every collected module to smartlinkAllResult, then sends the
 * modules whose MAC isContainMAC does not match to smartlinkAPResult, or calls smartlinkFail when
 * none remain.
 */
package com.obverio.wifi;

import com.obverio.R;

import android.widget.Toast;

import com.example.smartlinklib.ModuleInfo;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.List;

class ConnectOkTask implements Runnable {
	
	final SmartLinkCallback callback;
	
	ConnectOkTask(SmartLinkCallback callback) {
		
		this.callback = callback;
	}
	
	@Override
	public void run() {
		
		callback.config.stopSM(true);
		
		Toast.makeText(callback.config.mContext, callback.config.mContext.getString(R.string.setup_reconfig), Toast.LENGTH_SHORT).show();
		
		if (callback.config.mCallback != null) {
			
			callback.config.mCallback.smartlinkAllResult(callback.config.moduleList);
		}
		
		// Only modules whose MAC isContainMAC does not match are kept; if every MAC matches, the
		// list stays empty and the fail branch below runs.
		List<ModuleInfo> list = new ArrayList<ModuleInfo>();
		for (ModuleInfo info : callback.config.moduleList) {
			
			if (!callback.config.isContainMAC(info.getMac())) {
				
				list.add(info);
				
				Logger.logDebug(callback.config.TAG, callback.config.mContext.getString(R.string.setup_found_device) + " MAC: " + info.getMac() + ", IP: " + info.getModuleIP() + ", Mid: " + info.getMid());
			}
		}
		
		if (callback.config.mCallback != null) {
			
			if (list.size() > 0) {
				
				callback.config.mCallback.smartlinkAPResult(list);
			} else {
				
				callback.config.mCallback.smartlinkFail();
			}
		}
	}
	
}
