/*
 * Checks for, downloads and installs an app upgrade. checkUpdate fetches the version description
 * on a new thread and stores it in the application. startDownload later reads that stored
 * description for the APK url, so a download has nothing to fetch until a check has succeeded. The
 * download streams into apkFile, which install then hands to the package installer. Every callback
 * method runs on one of these worker threads, not on the caller's thread; canceled is the only way
 * the caller reaches a running download.
 */
package com.obverio.model.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obverio.app.update.VersionChecker;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the app version description, downloads the new APK into the brand's APK folder and
 * hands it to the package installer. Each step runs on its own thread and reports through the
 * callback.
 */
public class UpgradeManager {
	private final String logTag = "UpgradeManager";
	private Context context;
	private UpgradeCallback callback;
	/**
	 * Read by the download loop between buffers; volatile so that a cancelDownload from another
	 * thread is seen there.
	 */
	private volatile boolean canceled = false;
	private File apkFile = null;

	public UpgradeManager(Context context, UpgradeCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Fetches the description; a newer version than the installed one means an update. The
	 * description is also kept by the application for the screens that show it.
	 */
	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				VersionChecker checker = new VersionChecker();
				boolean hasUpdate = false;
				VersionDescription desc = null;
				if (checker.fetch(AppConfig.getVersionUrl(context))) {
					desc = checker.getVersionInfo();
					ObveRioApplication.getInstance().setVersionInfo(desc);
					// currentVersion is null when the package lookup fails, and isNewerThan treats
					// null as "0", so any version above 0 then counts as an update.
					hasUpdate = desc.getVersion().isNewerThan(currentVersion());
				}
				callback.checkUpdateCompleted(hasUpdate, desc);
			}
		}).start();
	}

	public void startDownload() {
		// Reset so that a cancel of an earlier download does not stop this one.
		canceled = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	public void cancelDownload() {
		canceled = true;
	}

	public void install() {
		// apkFile is set only once a download has begun, and a canceled download deletes its file,
		// so both cases end here.
		if (apkFile == null || !apkFile.exists()) {
			Logger.logWarn(logTag, "No downloaded APK to install");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private String currentVersion() {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private void download() {
		VersionDescription desc = ObveRioApplication.getInstance().getVersionDesc();
		if (desc == null || desc.getUrl() == null) {
			callback.downloadCompleted(false, "No download URL");
			return;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(AppConfig.url(desc.getUrl())).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// This is -1 when the server sends no length; progress then stays 0 for the whole
			// download.
			int total = conn.getContentLength();
			File dir = new File(AppConfig.getApkDir(context));
			dir.mkdirs();
			// The file name carries the version text, e.g. upgrade-2.1.10.apk.
			apkFile = new File(dir, "upgrade-" + desc.getVersion() + ".apk");
			in = conn.getInputStream();
			out = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			int done = 0;
			int lastProgress = -1;
			int n;
			while ((n = in.read(buf)) > 0) {
				// Checked after each read, so a cancel takes effect at most one buffer later; the
				// partial file is closed before it is deleted.
				if (canceled) {
					out.close();
					in.close();
					apkFile.delete();
					callback.downloadCanceled();
					return;
				}
				out.write(buf, 0, n);
				done += n;
				// Multiplied as a long so that large files do not overflow int: 500000 of 2000000
				// bytes gives 25.
				int progress = total > 0 ? (int) (done * 100L / total) : 0;
				// Only a change in the whole percent is reported, not every buffer.
				if (progress != lastProgress) {
					lastProgress = progress;
					callback.downloadProgressChanged(progress);
				}
			}
			out.close();
			in.close();
			callback.downloadCompleted(true, "OK");
		} catch (Exception e) {
			Logger.logWarn(logTag, "Download fail: " + e);
			callback.downloadCompleted(false, "Download fail: " + e.getMessage());
		} finally {
			// After the normal or canceled path these streams are already closed; closeQuietly
			// ignores any error from closing them again.
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}
}
