/*
 * Gathers the app version, Build fields, CPU, kernel, network and uptime data into one text
 * report. The constructor fills infoMap and the version fields through collectAppInfo, and it also
 * stores the version in the application object. buildReport reads the /proc files and the Wi-Fi
 * service again on each call and appends infoMap, with each entry ending in "\r\n<br>".
 */
package com.obverio.diagnostics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceInfo {
	private String TAG = "AndroidInfo";
	private Map infoMap = new HashMap();
	private String versionName = "";
	private String versionCode = "";
	private String packageName = "";
	private Context context = null;

	public DeviceInfo(ObveRioApplication ctx) {
		context = ctx;
		collectAppInfo(ctx);
	}

	private void collectAppInfo(ObveRioApplication ctx) {

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				packageName = pi.packageName;
				versionName = pi.versionName == null ? "null" : pi.versionName;
				versionCode = pi.versionCode + "";
				infoMap.put("versionName", versionName);
				infoMap.put("versionCode", versionCode);
				// The application receives the raw versionName, so it can be null there while this
				// class holds the text "null".
				ctx.setVersionName(pi.versionName);
				ctx.setVersionCode(pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);				
				infoMap.put(field.getName(), field.get("").toString());
				Logger.logDebug(TAG,""+field.getName() + ":" + field.get(""));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns whole hours and minutes since boot, each followed by a space, with seconds dropped.
	 * For example, 7384 s gives hours 7384 / 3600 = 2 and minutes 123 % 60 = 3, so "2 3 ". Hours
	 * are not capped at 24.
	 */
	private String formatUptime() {  
		long time;  
		StringBuilder sb = new StringBuilder();
	
		time = SystemClock.elapsedRealtime() / 1000;
		if (time == 0){
			time = 1;
		}
		int minutes = (int)((time/60)%60);
		int hours = (int)(time/3600);
		sb.append(hours).append(" ").append(minutes).append(" ");
		
		return sb.toString();
	}
	
	public String getVersionName(){
		return versionName;
	}

	public String buildReport() {
		StringBuffer sb = new StringBuffer();

		sb.append("ObveRio Version: " + versionName + "\r\n<br>");
		
		// readCpuInfo and readSystemVersionInfo return an array even when their file cannot be
		// read, so these sections are appended either way.
		String[] cpuinfo = readCpuInfo();
		if(cpuinfo != null) {
			sb.append("CPU Info: \r\n<br>");
			sb.append(Arrays.toString(cpuinfo));
		}

		String[] sysverinfo = readSystemVersionInfo();
		if(sysverinfo != null) {
			sb.append("Version Info: \r\n<br>");
			sb.append(Arrays.toString(sysverinfo));
		}

		String[] otherinfo = readNetworkInfo();
		if(otherinfo != null) {
			sb.append("Other Info: \r\n<br>");
			sb.append(Arrays.toString(otherinfo));
		}
		
		sb.append(formatInfoMap());
		return sb.toString();
	}

	public String formatInfoMap() {
		StringBuffer sb = new StringBuffer();
		Iterator iter = infoMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			sb.append(key + "=" + val + "\r\n<br>");
		}
		return sb.toString();
	}
	
	/**
	 * Slot 0 joins the tokens of the first /proc/cpuinfo line from the third one on, each followed
	 * by a space; "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ". Slot 1 is the third token of the
	 * second line. On an IOException, the slots keep whatever was set so far.
	 */
	public String[] readCpuInfo() {
		String[] cpuinfo = {"",""};

		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr, 8192);

			String[] arrayOfString;
			String line = br.readLine();
			arrayOfString = line.split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				cpuinfo[0] = cpuinfo[0] + arrayOfString[i] + " ";
			}
			
			line = br.readLine();
    		arrayOfString = line.split("\\s+");
			cpuinfo[1] = cpuinfo[1] + arrayOfString[2];
			
			br.close();
		} catch (IOException e) {
		}
		
		return cpuinfo;
	}

	/**
	 * Gives the same result as CrashHandler.getSystemInfo: kernel version, release, model and
	 * display build, with "null" in slot 0 if /proc/version cannot be read.
	 */
	public String[] readSystemVersionInfo() {
		String[] sysverinfo = {"null","null","null","null"};

		try {
			FileReader fr = new FileReader("/proc/version");
			BufferedReader br = new BufferedReader(fr, 8192);

			String[] arrayOfString;
			String line = br.readLine();
			arrayOfString = line.split("\\s+");
			sysverinfo[0] = arrayOfString[2];

			br.close();
		} catch (IOException e) {
		}

		sysverinfo[1] = Build.VERSION.RELEASE;
		sysverinfo[2] = Build.MODEL;
		sysverinfo[3] = Build.DISPLAY;

		return sysverinfo;
	}

	/**
	 * Slot 0 is the Wi-Fi MAC address, or "Fail" when WifiInfo reports none. Slot 1 is
	 * formatUptime's hours-and-minutes text.
	 */
	public String[] readNetworkInfo() {
		String[] otherinfo = { "null", "null" };
		
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info.getMacAddress() != null) {
			otherinfo[0] = info.getMacAddress();
		} else
			otherinfo[0] = "Fail";
		
		otherinfo[1] = formatUptime();
		
		return otherinfo;
	}
}
