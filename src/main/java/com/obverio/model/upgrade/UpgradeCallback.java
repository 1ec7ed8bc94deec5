package com.obverio.model.upgrade;

/**
 * Results of UpgradeManager, delivered on its worker thread.
 */
public interface UpgradeCallback {
	public void downloadProgressChanged(int progress);

	/**
	 * result holds "OK" when the file was saved, otherwise the reason of the failure.
	 */
	public void downloadCompleted(Boolean success, CharSequence result);

	public void downloadCanceled();

	public void checkUpdateCompleted(Boolean hasUpdate, VersionDescription versionDesc);
}
