package com.obverio.activity.v2.AddDevicePackage;

/**
 * Routes view events to the activity. Every path first stops the command looper, so no further RF
 * learn commands are scheduled after that.
 */
class ActivityViewCallBack implements ViewHandlerCallBack {
	final AddSonScanActivity owner;

	ActivityViewCallBack(AddSonScanActivity owner){//CALLED
		this.owner = owner;
	}//end ActivityViewCallBack

	@Override
	public void backButtonPressed() {

		owner.modelHandler.stopRfLearnCmdLooper();
		owner.finish();
		
	}//end backButtonPressed

	@Override
	public void confirmButtonPressed() {
		
		owner.modelHandler.stopRfLearnCmdLooper();
		owner.finish();
		
	}//end confirmButtonPressed

	@Override
	public void searchStopped() {
		
		// getAdapterNew returns null only while no device has been acknowledged.
		owner.modelHandler.stopRfLearnCmdLooper();
		
		//if scan no device pop up search failed dialog
		//if scan more than 0 update list
		if(null == owner.modelHandler.getAdapterNew()){
			owner.popUpSearchFailureDialog();
		}else{
			owner.updateViewHandlerAdapter(owner.modelHandler.getAdapterNew());
		}//end if
		
	}//end searchStopped

}//end ActivityViewCallBack
