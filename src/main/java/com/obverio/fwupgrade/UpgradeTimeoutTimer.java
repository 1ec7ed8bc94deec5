/*
 * Countdown started by startFwUpgrade that watches the device while it flashes and reports the
 * outcome through the manager, using the shared timedOut flag so the timer itself does not report
 * twice.
 */
package com.obverio.fwupgrade;

import android.os.CountDownTimer;

import com.obverio.log.Logger;
import com.obverio.resource.FwUpgradeErrorStrResource;

class UpgradeTimeoutTimer extends CountDownTimer {
	final FwUpgradeManager owner;

	public UpgradeTimeoutTimer(final FwUpgradeManager owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner=owner;
	}

	@Override
	public void onFinish() {
		if(!owner.timedOut){
			owner.timedOut=true;
			owner.onUpgradeFinished(FwUpgradeErrorStrResource.FW_UPGRADE_ERR_TIMEOUT);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// start polling the device version once less than 130 s remain
		if((millisUntilFinished<130000L) && (!owner.timedOut)){
			// With the 180000 ms limit, polling starts about 50 s in; a null reply means no
			// version yet, so polling continues, and the first non-null reply decides success by
			// comparing it with the server version.
			String newVer=owner.callback.getFwVersion(true);
			if(newVer!=null){
				owner.timedOut=true;
				if((owner.checker!=null) && (owner.checker.getUpgradeInfo().getVersion()!=null)
				&&(owner.checker.getUpgradeInfo().getVersion().isSameVersionAs(newVer))){
					Logger.logWarn("UpgradeMom", "Finish MOM upgrade. New fwVersion is "+newVer);
					owner.onUpgradeFinished(FwUpgradeErrorStrResource.FW_UPGRADE_ERR_OK);
				}else{
					Logger.logWarn("UpgradeMom", "MOM upgrade fail! New fwVersion: "+newVer);
					owner.onUpgradeFinished(FwUpgradeErrorStrResource.FW_UPGRADE_ERR_NOT_THE_NEW_VER);
				}
			}
		}
	}
}
