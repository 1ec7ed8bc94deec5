package com.obverio.activity.v2.AddDevicePackage;

import com.obverio.Dialog.DialogCallBack;

/**
 * Only Confirm does anything: it closes the scan screen. Cancel leaves the user on it.
 */
class SearchFailureDialogCallBack implements DialogCallBack{
	final AddSonScanActivity owner;

	SearchFailureDialogCallBack(AddSonScanActivity owner){//CALLED
		this.owner = owner;
	}//end SearchFailureDialogCallBack

	@Override
	public void Cancel() {//CALLED

	}//end Cancel

	@Override
	public void Confirm() {//CALLED

		owner.finish();
	}//end Confirm

}//end SearchFailureDialogCallBack
