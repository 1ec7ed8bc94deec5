package com.obverio.activity.v2.AddDevicePackage;

class NewDeviceCallBack implements ModelHandlerCallBack{
	final AddSonScanActivity owner;

	NewDeviceCallBack(AddSonScanActivity owner){//CALLED
		this.owner = owner;
	}//end NewDeviceCallBack

	@Override
	public void newDeviceInstalled(int num) {//CALLED
		
		// num is the total list size rather than an increment, so the label always shows the
		// running count.
		owner.viewHandler.updateScanDeviceAmount(num);
		
	}//end newDeviceInstalled

}//end NewDeviceCallBack
