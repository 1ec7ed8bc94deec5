/*
 * Hooks the upgrade flow calls to report results, read the device firmware version and flash a
 * chosen version.
 */
package com.obverio.fwupgrade;

public interface FwUpgradeCallback {
	public void checkUpdateCompleted(Boolean needUpdate,String gwVersion,FwUpgradeInfo info);
	public void downloadCompleted(int errCode,FwUpgradeInfo info);
	public String getFwVersion(boolean allDevice);
	public boolean fwUpgrade(String desiredVersion);
}
