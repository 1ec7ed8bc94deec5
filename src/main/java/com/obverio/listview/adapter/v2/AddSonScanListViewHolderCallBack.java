/*
 * Carries a row holder's area-selection press, with its device model, up to the adapter that built
 * the holder.
 */
package com.obverio.listview.adapter.v2;

import com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel;

interface AddSonScanListViewHolderCallBack {

	public void areaSelectionButtonPressedInHolder(SonScanDeviceAdapterDataModel dataModel);
}
