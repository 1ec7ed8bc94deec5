/*
 * Binds one scanned-device row. The constructor finds the row's views, fills in the appliance
 * icon, name and area from the model, and hides the on/off control for curtain-locator, curtain,
 * IR and extended device types. The control state lives only in the holder and starts off each
 * time a holder is built. Each press flips it and sends a switch command on a background thread.
 * Area presses go to the callback, if one is set.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel;
import com.obverio.protocol.DeviceProtocol;

import java.util.ArrayList;
import java.util.List;

class AddSonScanListViewHolder {
	
	public View mView;
	public ImageView sonScanApplianceImage;
	public TextView sonScanApplianceName;
	public TextView sonScanAreaName;
	public RelativeLayout sonScanAreaSelecteLayout;
	public RelativeLayout sonScanControlButtonLayout;
	public ImageView sonScanControlButtonImage;
	public ObveRioApplication mApplication;
	/**
	 * Not read from the device. Because the adapter builds a new holder on every bind, a re-bound
	 * row shows off again.
	 */
	public boolean controlButtonStatus = false;
	public SonScanDeviceAdapterDataModel mDataModel;
	public AddSonScanListViewHolderCallBack callBack;
	
	public AddSonScanListViewHolder(View view, SonScanDeviceAdapterDataModel model) {
		mView = view;
		this.sonScanApplianceImage = (ImageView) view.findViewById(R.id.add_son_devices_list_appliance_image);
		this.sonScanApplianceName = (TextView) view.findViewById(R.id.add_son_devices_list_appliance_name);
		this.sonScanAreaName = (TextView) view.findViewById(R.id.add_son_devices_list_area_name);
		this.sonScanAreaSelecteLayout = (RelativeLayout) view.findViewById(R.id.add_son_devices_list_area_select_layout);
		this.sonScanControlButtonLayout = (RelativeLayout) view.findViewById(R.id.add_son_devices_list_control_state_layout);
		this.sonScanControlButtonImage = (ImageView) view.findViewById(R.id.add_son_devices_list_control_image_2);
		this.mApplication = ObveRioApplication.getInstance();
		this.mDataModel = model;
		
		// Both layouts share one listener, which tells them apart by view id.
		this.sonScanAreaSelecteLayout.setOnClickListener(onClickListener);
		this.sonScanControlButtonLayout.setOnClickListener(onClickListener);
		
		this.sonScanApplianceImage.setImageResource(mApplication.getAppliancesResource().getNormalIconResid(mDataModel.getAppliance1ImageID()));
		this.sonScanApplianceName.setText(mDataModel.getApplianceName());
		this.sonScanAreaName.setText(mDataModel.getAreaName());
		if (DeviceProtocol.isCurtainLocator(model.mDevType) || 
				DeviceProtocol.isCurtainType(model.mDevType) ||
				DeviceProtocol.isIrType(model.mDevType) ||
				DeviceProtocol.isExtendedType(model.mDevType)) {
			this.sonScanControlButtonLayout.setVisibility(View.GONE);	
		} else {
			this.sonScanControlButtonLayout.setVisibility(View.VISIBLE);
		}
		// Shows the initial off image.
		updateControlButtonImage(controlButtonStatus);
	}

	final void updateControlButtonImage(boolean status)  {
		int imageResourceID = status == true ? R.drawable.image_button_control_on : R.drawable.image_button_control_off;
		sonScanControlButtonImage.setImageResource(imageResourceID);
	}
	
	public void sendDeviceControlCmd(final SonScanDeviceAdapterDataModel dataModel, final boolean onOff) {

		new Thread(new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() { 
				
				List onOffList = new ArrayList();
				List maskList = new ArrayList();
				// The lists cover switch slots from 0 up to this device's last slot. Example: with
				// 2 switches per device and mDevIndex 3, startIndex is 6 and the loop fills 8
				// entries. Slots 6 and 7 are masked true and set to onOff; slots 0 to 5 are masked
				// false and set to false.
				int startIndex = dataModel.mDevIndex * DeviceProtocol.getSwitchCount(dataModel.mDevType);
				for (int k = 0; k < startIndex + DeviceProtocol.getSwitchCount(dataModel.mDevType); k ++) { 
					if (k >= startIndex) {
						maskList.add(true);
						onOffList.add(onOff);
					} else {
						maskList.add(false);
						onOffList.add(false);
					}
				}
    	        // Runs on the new thread. The button image has already changed, whatever this call
    	        // does.
    	        mApplication.getNetCommunication().sendListCmd(dataModel.mSn, dataModel.mDevType, onOffList, maskList);
			}
		}).start();
	}

	//响应按键事件的监听
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_son_devices_list_area_select_layout:
				if (callBack != null) {
					callBack.areaSelectionButtonPressedInHolder(mDataModel);
				}
				break;
			case R.id.add_son_devices_list_control_state_layout:
				// The image flips before the command is sent, so it shows the requested state
				// rather than a confirmed one.
				controlButtonStatus = !controlButtonStatus;
				updateControlButtonImage(controlButtonStatus);
				sendDeviceControlCmd(mDataModel, controlButtonStatus);
				break;
			default : 
				break;
			}
		}
	};
    
	public void setAddSonScanAdapterHolderCallBack(AddSonScanListViewHolderCallBack callBack) {
		// A null callback is ignored. With no callback set, area presses do nothing.
		if (callBack != null) {
			this.callBack = callBack;
		}
	}
}
