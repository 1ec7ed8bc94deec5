/*
 * On a link timeout, stops the session with stopSM(false) and calls smartlinkFail if a listener is
 * set.
 */
package com.obverio.wifi;

class SmartLinkTimeoutTask implements Runnable {
	
	final SmartLinkCallback callback;
	
	SmartLinkTimeoutTask(SmartLinkCallback callback) {
		
		this.callback = callback;
	}
	
	@Override
	public void run() {

		callback.config.stopSM(false);
		
		if (callback.config.mCallback != null) {
			
			callback.config.mCallback.smartlinkFail();
		}
	}
	
}
