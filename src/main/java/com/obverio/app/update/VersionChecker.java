package com.obverio.app.update;

import com.obverio.log.Logger;
import com.obverio.model.upgrade.VersionDescription;
import com.obverio.net.http.HttpDownloader;

/**
 * Fetches and parses the app version description file.
 */
public class VersionChecker {
	private final String logTag = "VersionChecker";
	private VersionDescription versionInfo = null;

	/**
	 * False when the file cannot be fetched or parsed; the last good description is kept.
	 */
	public boolean fetch(String url) {
		try {
			String text = HttpDownloader.downloadString(url);
			versionInfo = new VersionDescription(text);
			return true;
		} catch (Exception e) {
			Logger.logWarn(logTag, "Fetch " + url + " fail: " + e);
		}
		return false;
	}

	public VersionDescription getVersionInfo() {
		return versionInfo;
	}
}
