/*
 * On Confirm, reads the name and figure type from the new-scene dialog and creates the scene on
 * the selected device through createSceneV30. Cancel does nothing.
 */
package com.obverio.activity;

import com.obverio.Dialog.DialogCallBack;
import com.obverio.application.ObveRioApplication;

class NewSceneDialogCallback implements DialogCallBack {

	final HomeActivity homeActivity;

	NewSceneDialogCallback(HomeActivity paramHomeActivity) {
		this.homeActivity = paramHomeActivity;
	}

	@Override
	public void Cancel() {
	}

	@Override
	public void Confirm() {
		String sceneName = this.homeActivity.sceneInfoModifyDialog.getSceneNameNew();
		Integer figureType = this.homeActivity.sceneInfoModifyDialog
				.getSceneFigureTypeNew();
		// A null or empty name becomes unknownText and skips the duplicate check. A non-empty name
		// already used on this device's serial opens a one-button dialog and creates no scene.
		if ((sceneName == null) || (sceneName.length() == 0))
			sceneName =  ObveRioApplication.unknownText;
		else
		{
			boolean flag = this.homeActivity.mApplication
					.getDataAbstract().checkIfContainScene(
							this.homeActivity.curWifiDevInfo.getSettings()
									.getSn(), sceneName);
			if (flag == true) {
				this.homeActivity.OneBtnSmallDialog
						.showDialog(this.homeActivity.getString(2131362394));
				return;
			}
		}
		this.homeActivity.createSceneV30(
				this.homeActivity.curWifiDevInfo.getSettings().getMomName(),
				this.homeActivity.curWifiDevInfo.getSettings()
						.getSn(), sceneName,figureType);
	}
}
