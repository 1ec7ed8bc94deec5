/*
 * Start-up helper that creates the storage folders, trims old files, and builds and starts the
 * configuration request pool and the network layer. When Wi-Fi is on and connected, it also checks
 * the app version and starts a thread that mails crash reports. init must run first, because it
 * sets application, wifiManager and deviceInfo, which every other method reads. sendCrashFiles
 * runs on crashThread; it attaches crash files and extra files, and deletes them all after a
 * successful send.
 */
package com.obverio.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.obverio.activity.R;
import com.obverio.app.update.VersionChecker;
import com.obverio.log.Logger;
import com.obverio.diagnostics.CrashHandler;
import com.obverio.diagnostics.DeviceInfo;
import com.obverio.mail.MailSender;
import com.obverio.protocol.ConfigRequestPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrashReporter {
	private final String tag = "EmailSendCrash";
	
	private ObveRioApplication application;
	private WifiManager wifiManager;
	private DeviceInfo deviceInfo;
	/**
	 * Counts each crash file seen by sendCrashFiles on this instance; it is never reset and only
	 * feeds a log line.
	 */
	private int crashCount = 0;
	private String androidInfo = "";
	
	/**
	 * Created together with the instance and started at most once, from init, since a Thread
	 * cannot be started twice.
	 */
	Thread crashThread = new CrashThread(this);
	
	/**
	 * mkdir creates only one level, so the brand root must be made before its subfolders; a failed
	 * mkdir is ignored silently.
	 */
	private void createDirs() {
		File root = new File(AppConfig.getBrandRoot(application));
		if(!root.exists()) root.mkdir();
		
		File crashPath = new File(AppConfig.getCrashDir(application));
		if(!crashPath.exists()) crashPath.mkdir();
		
		File logPath = new File(AppConfig.getLogDir(application));
		if(!logPath.exists()) logPath.mkdir();
		
		File apkPath = new File(AppConfig.getApkDir(application));
		if(!apkPath.exists()) apkPath.mkdir();
		
		File avatarPath = new File(AppConfig.getAvatarDir(application));
		if(!avatarPath.exists()) avatarPath.mkdir();
		
		File videoPath = new File(AppConfig.getVideoTmpDir(application));
		if(!videoPath.exists()) videoPath.mkdir();
	}
	
	/**
	 * Credentials, subject labels and recipient come from string resources, and the body is the
	 * device report built in init. Returns true only when send completes; address and messaging
	 * errors are printed and give false, so the caller keeps the files.
	 */
	private boolean sendEmail(List fileNames) {
		Logger.logDebug(tag, "emailSender start send: " + fileNames);
		
		try {
			MailSender emailSender = new MailSender();
			emailSender.setCredentials(application.getResources().getString(R.string.email_sender), application.getResources().getString(R.string.email_sender_pwd));
			
			String subject = "Android " + application.getPackageName() + " V " + deviceInfo.getVersionName() + " Error Crash";
			emailSender.setMessage(application.getResources().getString(R.string.subject_receiver), subject, androidInfo==null ? "Get Android Info Fail!" : androidInfo);
			
			String[] recipients = { application.getResources().getString(R.string.email_receiver) };
			emailSender.setRecipients(recipients);
			
			emailSender.addAttachments(fileNames);
			
			emailSender.send(application.getResources().getString(R.string.email_sender), application.getResources().getString(R.string.subject_receiver),
					application.getResources().getString(R.string.detail_receiver));
			
			Logger.logDebug(tag, "Send email !");
			return true;
		} 
		catch (javax.mail.internet.AddressException e) {
			e.printStackTrace();
		}
		catch (javax.mail.MessagingException e) {
			e.printStackTrace();
		}
		
		Logger.logDebug(tag, "Send email fail!");
		return false;
	}
	
	private boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Checks only the Wi-Fi network entry, so a connection over mobile data counts as not
	 * connected.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager connManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}
	
	/**
	 * Keeps the first 20 entries of the list listFirmwareFiles returns and deletes the rest; with
	 * 25 entries, indices 20 to 24 are deleted. Which files survive depends on the order of that
	 * list.
	 */
	private void deleteOldLogs() {
		List logFiles = application.listFirmwareFiles();
		Logger.logDebug(tag, "Log file total number is " + logFiles.size());
		if(logFiles.size() > 20) {
			for(int i=20; i<logFiles.size(); i++) {
				File logFile = new File((String)logFiles.get(i));
				if(logFile.exists()) {
					logFile.delete();
					Logger.logDebug(tag, "Delete the " + i + " log file: " + (String)logFiles.get(i));
				}
			}
		}
	}
	
	/**
	 * Every file whose name contains crash qualifies. With at least one match, the paths from
	 * getTopFirmwarePaths(6) are added, and after a successful mail every attachment, including
	 * those extra files, is deleted. With no match, nothing is sent.
	 */
	final void sendCrashFiles() {
		File crashDir = new File(AppConfig.getCrashDir(application));
		Logger.logInfo("CrashHandler", crashDir.toString());
		
		List attachments = new ArrayList(); 
		if(crashDir.exists()) {
			File[] crashFiles = crashDir.listFiles();
			for(int i=0; i<crashFiles.length; i++) {
				if(crashFiles[i].getName().startsWith("ObveRio-crash-") || crashFiles[i].getName().contains("crash")) {
					crashCount++;
					attachments.add(crashDir.toString() + File.separator + crashFiles[i].getName());
				}
			}
		}
		
		if(attachments.size() > 0) {
			List logFiles = application.getTopFirmwarePaths(6);
			for(int i=0; i<logFiles.size(); i++) attachments.add(logFiles.get(i));
			
			boolean success = sendEmail(attachments);
			if(success) {
				Logger.logDebug(tag, "Send " + crashCount + " crash file success!");
				
				//delete the attachments
				for(int i=0; i<attachments.size(); i++) {
					File f = new File((String)attachments.get(i));
					if(f.exists()) {
						f.delete();
						Logger.logDebug(tag, "Delete " + (String)attachments.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * Order matters here: the pool is started and handed to the data layer before NetCommunication
	 * wraps it and is marked ready, and androidInfo is built before crashThread can mail it.
	 */
	public void init(ObveRioApplication app) {
		application = app;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(application);
			
		createDirs();
		deleteOldLogs();
			
		ConfigRequestPool pool = new ConfigRequestPool(application, AppConfig.getFactoryId(application), null, null);
		pool.start();
		application.getDataAbstract().setObveRioProtocol(pool);
			
		wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
		NetCommunication netComm = new NetCommunication(pool, application.getDataAbstract().getWifiDevInfoList());
		application.setNetCommunication(netComm);
		netComm.setReady();
			
		deviceInfo = new DeviceInfo(application);
		androidInfo = deviceInfo.buildReport();
			
		//check version
		if(isWifiEnabled() && isWifiConnected()) {
			Logger.logDebug(tag, "Get APP version text...");
			VersionChecker versionChecker = new VersionChecker();
			boolean result = versionChecker.fetch(AppConfig.getVersionUrl(application));
			if(result) {
				application.setVersionInfo(versionChecker.getVersionInfo());
				if(versionChecker.getVersionInfo().getVersion().isNewerThan(application.getPendingTag())) {
					Logger.logWarn(tag, "APP has new version");
					application.showUpdateDialog();
				}
			} 
			else {
				Logger.logDebug(tag, "Fail to get APP version text!");
			}
				
			// Reached whether or not the version fetch succeeded, but only on connected Wi-Fi;
			// without Wi-Fi the crash files wait for a later start.
			crashThread.start();
		}
	}
}
