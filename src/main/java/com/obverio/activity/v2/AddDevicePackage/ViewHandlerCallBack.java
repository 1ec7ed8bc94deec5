/*
 * Lets the scan screen react to back, confirm, and the end of the scan.
 */
package com.obverio.activity.v2.AddDevicePackage;

interface ViewHandlerCallBack {

	void backButtonPressed();
	
	void confirmButtonPressed();
	
	void searchStopped();
	
}//end ViewHandlerCallBack
