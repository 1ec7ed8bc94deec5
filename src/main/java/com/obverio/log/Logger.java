/*
 * Appends timestamped, tagged lines to a file under ObveRioApplication.logDir. A new file is
 * started for each process and again whenever the current file passes 1 MB. All file writes go
 * through the synchronized writeLogFile, whose numeric flag picks the line tag. Send, receive and
 * button lines are also kept in a short in-memory list that CrashHandler adds to its reports. Only
 * the file is created here, not logDir itself.
 */
package com.obverio.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.obverio.application.ObveRioApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static logging front end. Every call goes to logcat, and each kind also goes to a shared log
 * file when its ObveRioApplication switch is on.
 */
public class Logger {
	@SuppressLint("SimpleDateFormat")
	final private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private static String currentLogPath = null;
	private static boolean fileReady = false;

	static private List recentLogs = new ArrayList();

	/**
	 * Returns the list itself, so callers see later additions.
	 */
	synchronized public static List getRecentLogs() {
		return recentLogs;
	}

	public static void logButtonClick(Context c, String TAG, String btnName,
			String remark) {
		// A null TAG is passed on to logError, which then returns without logging anything.
		if (TAG == null || btnName == null) {
			logError(TAG, "btn record error: null TAG/button name");
			return;
		}
		MobclickAgent.onEvent(c, "click", "button");
		String logLine = "[BTN] [" + btnName + "] click. Remark: " + remark;
		logDebug(TAG,logLine);
		if (ObveRioApplication.logBtnToFile)
			writeLogFile(TAG, logLine, 11);
	}

	// Keeps only the most recent lines; they are appended to crash reports.
	synchronized public static void addRecentLog(String line) {

		// The size check runs before each add, so the list grows to 51 lines and stays there: at
		// 51 lines, one is removed and one is added.
		if (recentLogs.size() > 50) {
			recentLogs.remove(0);
		}
		recentLogs.add(new String(line));
	}

	public static void logDebug(String TAG, String content) {
		if (TAG == null || content == null)
			return;
		Log.d(TAG, content);
		if (ObveRioApplication.logDebugToFile)
			writeLogFile(TAG, content, 3);
	}

	synchronized private static void writeLogFile(String TAG, String content,
			int flag) {
		RandomAccessFile raf = null;
		try {
			StringBuilder sb = new StringBuilder();
			String date = dateFormat.format(new Date());
			sb.append("[" + date + "]");
			
			// Flags 2 to 6 match the Android Log priority values from verbose to error. 8, 9, 10
			// and 11 are the send, receive, SQL and button kinds, and any other flag adds no tag.
			switch(flag)
			{			
				case 2:
					sb.append("[V]\t");
					break;
				case 3:
					sb.append("[D]\t");
					break;
				case 4:
					sb.append("[I]\t");
					break;
				case 5:
					sb.append("[W]\t");
					break;
				case 6:
					sb.append("[E]\t");
					break;
				case 11:
					sb.append("[BTN]\t");
					break;
				case 8:
					sb.append("[SEND]\t");
					break;
				case 9:
					sb.append("[RECV]\t");
					break;
				case 10:
					sb.append("[SQL]\t");
					break;
				default:
					break;
			}
			sb.append(" [" + TAG + "] ");
			
			// Start a new log file once the current one exceeds 1 MB
			if (fileReady == true && currentLogPath != null) {

				File f = new File(currentLogPath);
				if (f.exists() && f.length() > 1048576L) {
					// The new name uses this line's timestamp. If that file already exists, for
					// example after two rollovers in one second, writing continues at its end.
					currentLogPath = ObveRioApplication.logDir
							+ File.separator + "L_" + date;
					f = new File(currentLogPath);
					if (!f.exists()) {
						f.createNewFile();
					}
				}
			} else {
				// The first write of the process names its file from the current timestamp instead
				// of using a path from an earlier run.
				fileReady = true;
				currentLogPath = ObveRioApplication.logDir
						+ File.separator + "L_" + date;
				File f = new File(currentLogPath);
				if (!f.exists()) {
					f.createNewFile();
				}
			}

			raf = new RandomAccessFile(currentLogPath, "rw");
			raf.seek(raf.length());
			// Lines are stored as UTF-8 bytes.
			raf.write((sb.toString() + content + "\r\n").getBytes("UTF-8"));
			// Only send, receive and button lines go to the recent-log list, each with its
			// timestamp and tag prefix.
			if (flag == 8 || flag == 9
					|| flag == 11)
				addRecentLog(sb.toString() + content + "\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void logSend(String TAG, String requestName, String cnt) {
		if (TAG == null || cnt == null)
			return;
		Log.i(TAG, "[Send] [" + requestName + "] \n" + cnt);
		if (ObveRioApplication.logSendToFile) {
			
			// Payloads longer than 10 characters lose 4 characters at each end. Quotes then become
			// spaces and braces become bars, so {"a":1} is written as "|  a :1 |".
			if (cnt.length() > 10)
				cnt = cnt.substring(4, cnt.length() - 4);
			cnt = cnt.replace("\"", " ");
			cnt = cnt.replace("}", " |");
			cnt = cnt.replace("{", "| ");

			cnt = "[Send]" + cnt;
			// A null requestName is left out of the file line, though the logcat line above prints
			// it as null.
			if (requestName != null)
				cnt = "[" + requestName + "] \n" + cnt;
			writeLogFile(TAG, cnt, 8);
		}
	}

	public static void logInfo(String TAG, String content) {
		if (TAG == null || content == null)
			return;
		Log.i(TAG, content);
		if (ObveRioApplication.logInfoToFile)
			writeLogFile(TAG, content, 4);
	}

	public static void logRecv(String TAG, String requestName, String cnt) {
		if (TAG == null || cnt == null)
			return;
		Log.i(TAG, "[Recv] [" + requestName + "] \n" + cnt);
		if (ObveRioApplication.logRecvToFile) {
			if (cnt.length() > 10)
				cnt = cnt.substring(4, cnt.length() - 4);
			cnt = cnt.replace("\"", " ");
			cnt = cnt.replace("}", " |");
			cnt = cnt.replace("{", "| ");

			cnt = "[Recv]" + cnt;
			if (requestName != null)
				cnt = "[" + requestName + "] \n" + cnt;
			writeLogFile(TAG, cnt, 9);
		}
	}

	public static void logWarn(String TAG, String content) {
		if (TAG == null || content == null)
			return;
		Log.w(TAG, content);

		if (ObveRioApplication.logWarnToFile)
			writeLogFile(TAG, content, 5);
	}

	public static void logNotice(String TAG, String content) {
		if (TAG == null || content == null)
			return;
		// Notices use Log.i and flag 4, so they appear as info lines in both logcat and the file;
		// only their own switch controls whether they are written to the file.
		Log.i(TAG, content);

		if (ObveRioApplication.logNoticeToFile)
			writeLogFile(TAG, content, 4);
	}

	public static void logSql(String TAG, String content) {
		if (TAG == null || content == null)
			return;
		// Logcat gets the SQL text at warning level with an "[SQL] " prefix, while the file line
		// takes its tag from flag 10.
		Log.w(TAG, "[SQL] " + content);

		if (ObveRioApplication.logSqlToFile)
			writeLogFile(TAG, content, 10);
	}

	public static void logError(String TAG, String content) {
		if (TAG == null || content == null)
			return;
		Log.e(TAG, content);
		
		if (ObveRioApplication.logErrorToFile)
			writeLogFile(TAG, content, 6);
	}
}
