/*
 * Row holder for two-appliance devices. It does all of the base holder's binding, then also shows
 * the second appliance's icon from the same model.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.ImageView;

import com.obverio.R;
import com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel;

//为双电器设备生成的Holder, 每个item中有两个图标显示.
class AddSonScanListViewTwoApplicanceHolder extends AddSonScanListViewHolder {
	
	private ImageView sonScanApplianceImage2;

	public AddSonScanListViewTwoApplicanceHolder(View view, SonScanDeviceAdapterDataModel model) {
		super(view, model);
		
		// Looked up in the same row view that the base constructor searched.
		sonScanApplianceImage2 = (ImageView) view.findViewById(R.id.add_son_devices_list_appliance_image_2);
		sonScanApplianceImage2.setImageResource(mApplication.getAppliancesResource().getNormalIconResid(model.getAppliance2ImageID()));
	}
}
