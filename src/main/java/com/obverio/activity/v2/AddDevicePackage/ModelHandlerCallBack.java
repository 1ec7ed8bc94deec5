/*
 * Reports the running total of collected devices to the scan screen.
 */
package com.obverio.activity.v2.AddDevicePackage;

interface ModelHandlerCallBack {

	void newDeviceInstalled(int num);
	
	
}//end ModelHandlerCallBack
