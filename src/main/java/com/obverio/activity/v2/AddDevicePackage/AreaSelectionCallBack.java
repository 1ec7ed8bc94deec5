/*
 * Opens area editing for a device row picked in the scan list. The row's type and jack index
 * select an area of the current Wi-Fi device. That area is stored as the current jack info, and
 * AreaEditActivity then starts with both extras set to 1.
 */
package com.obverio.activity.v2.AddDevicePackage;

import android.content.Intent;

import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.callback.AreaSelectionListener;
import com.obverio.device.AreaTimers;
import com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel;

class AreaSelectionCallBack implements AreaSelectionListener{
	final AddSonScanActivity owner;

	AreaSelectionCallBack(AddSonScanActivity owner){//CALLED
		this.owner = owner;
	}//end AreaSelectionCallBack

	@Override
	public void areaSelectionButtonPressed(SonScanDeviceAdapterDataModel model) {
		
		AreaTimers areaTimers = owner.mApplication.getDataAbstract().getCurWifiDevInfo().findAreaByTypeAndIndex(model.mDevType, model.mJackIndex);
		
        owner.mApplication.getDataAbstract().setCurDevJackInfo( areaTimers );
        
		Intent intent = new Intent(owner, AreaEditActivity.class);
		intent.putExtra("areaEditWayKey", 1);
		intent.putExtra("areaIDKey", 1);
		owner.startActivity(intent);
		
	}//end areaSelectionButtonPressed

}//end AreaSelectionCallBack
