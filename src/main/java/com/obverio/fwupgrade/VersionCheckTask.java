/*
 * Background check run by checkVersion: reads the device firmware version, rejects devices whose
 * major version is below 2, then loads the server description into a fresh checker and compares
 * versions. Failures end through onUpgradeFinished, while results are posted as message 2 or 3 for
 * the handler to report.
 */
package com.obverio.fwupgrade;

import com.obverio.log.Logger;
import com.obverio.resource.FwUpgradeErrorStrResource;

class VersionCheckTask implements Runnable {
	final FwUpgradeManager owner; 
	final String url;

	VersionCheckTask(final FwUpgradeManager owner, final String url){
		this.owner=owner;
		this.url=url;
	}


	public void run() {
		boolean nextStep=false;
		owner.remoteFwVersion=owner.callback.getFwVersion(false);
		if(owner.remoteFwVersion==null){
			nextStep=false;
			Logger.logError("UpgradeMom", "Get mom's fwversion Fail!");
			owner.onUpgradeFinished(FwUpgradeErrorStrResource.FW_UPGRADE_ERR_FAIL_GET_VER);
		}else{
			final FwVersion version=new FwVersion(owner.remoteFwVersion);
			// For example device version "1.9.3" has major 1 and stops here with the
			// hardware-not-supported code.
			if(version.major<2){
				nextStep=false;
				Logger.logError("UpgradeMom", "demohour's mom, HW too old!");
				owner.onUpgradeFinished(FwUpgradeErrorStrResource.FW_UPGRADE_ERR_HW_NOT_SUPPORT);
			}else{
				nextStep=true;
			}
		}
		if(nextStep){
			// A new checker each run keeps description lists from piling up across checks.
			owner.checker=new FwUpgradeChecker();
			if(owner.checker.loadVersionInfo(url)){
				final FwUpgradeInfo upgradeInfo=owner.checker.getUpgradeInfo();
				if(upgradeInfo.getVersion().isNewerThan(owner.remoteFwVersion)){
					// upgrade available
					owner.handler.sendEmptyMessage(2);
				}else{
					// no upgrade needed
					owner.handler.sendEmptyMessage(3);
					owner.onUpgradeFinished(FwUpgradeErrorStrResource.FW_UPGRADE_ERR_NO_NEED_UPGRADE);
				}
			}else{
				owner.onUpgradeFinished(FwUpgradeErrorStrResource.FW_UPGRADE_ERR_FAIL_GET_VER);
			}
		}
	}

}
