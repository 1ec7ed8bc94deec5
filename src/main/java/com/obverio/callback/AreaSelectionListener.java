/*
 * Callback contract invoked with the SonScanDeviceAdapterDataModel whose area selection button was
 * pressed.
 */
package com.obverio.callback;

import com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel;

public interface AreaSelectionListener {
	public void areaSelectionButtonPressed(SonScanDeviceAdapterDataModel sonInfo);
}
