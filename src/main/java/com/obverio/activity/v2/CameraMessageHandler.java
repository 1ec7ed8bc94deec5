/*
 * Turns numeric message codes from the activity into UI updates on the handler's thread. Most
 * codes show a fixed toast. Code 2 redraws the SD card size and recording status from the
 * activity's sdcardBean. Unknown codes are ignored.
 */
package com.obverio.activity.v2;

import android.os.Handler;
import android.os.Message;

class CameraMessageHandler extends Handler {
	final CameraPlayActivity activity;

	CameraMessageHandler(CameraPlayActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.showToast(2131362929);
			break;
		case 1:
			activity.showToast(2131362930);
			break;
		case 2:
			// Formats total and free space: sdtotal 7580 and sdfree 3020 give "(7580MB/3020MB)".
			// sdcardBean must be filled before code 2 is sent.
			activity.cameraMemory.setText("(" + activity.sdcardBean.getSdtotal() + "MB/" + activity.sdcardBean.getSdfree() + "MB)");
			// Status values 1 to 4 each pick their own string. Any other value, including 0, falls
			// to the last branch.
			if(activity.sdcardBean.getRecord_sd_status()==1){
				activity.cameraMemoryStatus.setText(activity.getResources().getString(2131362918));
			}else if(activity.sdcardBean.getRecord_sd_status()==2){
				activity.cameraMemoryStatus.setText(activity.getString(2131362935));
			}else if(activity.sdcardBean.getRecord_sd_status()==3){
				activity.cameraMemoryStatus.setText(activity.getString(2131362913));
			}else if(activity.sdcardBean.getRecord_sd_status()==4){
				activity.cameraMemoryStatus.setText(activity.getString(2131362919));
			}else{
				activity.cameraMemoryStatus.setText(activity.getResources().getString(2131362933));
			}
			break;
		case 3:
			activity.showToast(2131363280);
			break;
		case 4:
			activity.showToast(2131363281);
			break;
		case 5:
			activity.showToast(2131363221);
			break;
		case 6:
			activity.showToast(2131363222);
			break;
		case 7:
			activity.showToast(2131361942);
			break;
		case 8:
			activity.showToast(2131362984);
			break;
		case 9:
			activity.showToast(2131362567);
			break;
		case 10:
			activity.showToast(2131362568);
			break;
		case 11:
			activity.showToast(2131362370);
			break;
		case 12:
			activity.showToast(2131362371);
			break;
		case 13:
			activity.showToast(2131362255);
			break;
		case 14:
			activity.showToast(2131362256);
			break;
		default:
			break;
		}
	}
}
