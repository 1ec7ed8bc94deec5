/*
 * Builds a crash report when an uncaught exception reaches the process-wide handler that init
 * installs, then ends the process. uncaughtException calls handleException. handleException starts
 * the toast thread, fills infoMap and the version fields through collectDeviceInfo, and then calls
 * saveCrashReport. saveCrashReport combines version, kernel and device data, the map, the stack
 * trace and Logger's recent lines into one text file. init must run first, because context and
 * application are only set there.
 */
package com.obverio.diagnostics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	Context context;
	private ObveRioApplication application;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private static CrashHandler INSTANCE = new CrashHandler();

	/**
	 * Filled by collectDeviceInfo with versionName, versionCode and each Build field it can read;
	 * saveCrashReport writes every entry as a key=value line.
	 */
	private Map infoMap = new HashMap();

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	private String saveCrashReport(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		String name = "";

		// versionName is set only by collectDeviceInfo, which handleException calls before this
		// method, so the header carries the real version.
		sb.append("Android " + application.getPackageName() + " Version: "
				+ versionName + "\r\n<br>");

		sb.append(Arrays.toString(getSystemInfo()));
		Iterator iter = infoMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			sb.append(key + "=" + val + "\r\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable throwable = ex.getCause();
		while (throwable != null) {
			throwable.printStackTrace(printWriter);
			throwable = throwable.getCause();
		}
		printWriter.close();

		sb.append(writer.toString());

		// The name has only second resolution, so a second report in the same second gets the same
		// name and replaces the first file.
		name = "ObveRio-crash-" + dateFormat.format(new Date());
		// Without mounted external storage, nothing is written or logged and the method returns
		// null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(
						AppConfig.getCrashDir(application));
				Log.i("CrashHandler", dir.toString());
				if (!dir.exists()) {
					dir.mkdir();
				}
				FileOutputStream fos = new FileOutputStream(
						new File(dir, name));

				// Recent log lines are added only after the file has been opened, so they appear
				// only in a saved report and in the error log line below.
				Iterator it = Logger.getRecentLogs().iterator();
				while (it.hasNext()) {
					String line = (String) it.next();
					sb.append(line + "\r\n");
				}

				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}

				Logger.logError("CrashHandler", sb.toString());
				return name;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private String versionName = "";
	private String versionCode = "";

	/**
	 * Reads the app version through PackageManager and each declared Build field through
	 * reflection into infoMap. A failed lookup or field access is printed and skipped, and any
	 * earlier values stay in place.
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				versionName = pi.versionName == null ? "null" : pi.versionName;
				versionCode = pi.versionCode + "";
				infoMap.put("versionName", versionName);
				infoMap.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				infoMap.put(field.getName(), field.get("").toString());
				Logger.logNotice("CrashHandler", field.getName() + ":"
						+ field.get(""));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	public void init(ObveRioApplication ogApp) {
		application = ogApp;
		context = application;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Returns false only for a null exception. Otherwise it shows the toast, gathers device data
	 * and saves the report, and returns true whatever saveCrashReport returns.
	 */
	public boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		new CrashToastThread(this).start();
		collectDeviceInfo(context);

		saveCrashReport(ex);
		return true;
	}

	/**
	 * Slot 0 is the third whitespace-separated token of the first /proc/version line, for example
	 * "3.4.0" from "Linux version 3.4.0 ...". It stays "null" if the file cannot be read.
	 */
	public String[] getSystemInfo() {
		String[] sysverinfo = { "null", "null", "null", "null" };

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

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The default handler runs only for a null exception when one was saved. A handled
		// exception, or a null one with no saved handler, takes the else branch and ends the
		// process.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The 3-second pause runs while the toast thread started in handleException is
				// still alive.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Tells the Umeng analytics agent that the process is about to be killed; killProcess
			// and System.exit with status 1 then end it.
			MobclickAgent.onKillProcess(context); 
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
