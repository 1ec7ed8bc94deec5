/*
 * Applies a camera rename confirmed in the name dialog. Confirm copies the dialog input into the
 * jack info, saves it through the data layer's updateJack, then shows the new name in both name
 * labels. Cancel does nothing.
 */
package com.obverio.activity.v2;

import com.obverio.Dialog.DialogCallBack;

/**
 * 修改摄像机名称对话框回调函数
 */
class CameraNameDialogCallBack implements DialogCallBack {
	final CameraPlayActivity activity;

	CameraNameDialogCallBack(CameraPlayActivity activity) {
		this.activity = activity;
	}

	public void Cancel() {
		
	}

	public void Confirm() {
		// The name is set on the info before updateJack so that the saved record carries it.
		activity.curJackTimerInfo.getInfo().setAppliancesName1(activity.applianceNameDialog.getInputName());
		activity.mApplication.getDataAbstract().updateJack(activity.curJackTimerInfo.getInfo());
		activity.cameraNameSettingText.setText(activity.applianceNameDialog.getInputName());	
		activity.cameraName.setText(activity.applianceNameDialog.getInputName());
	}
}
