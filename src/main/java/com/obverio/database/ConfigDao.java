/*
 * Stores app settings as rows of the Config table, mapped to and from Settings. Like the other
 * DAOs, it has its own DatabaseHelper and read and write handles that are reopened when closed.
 * getConfig reads the first row, addConfig inserts a row, and updateConfig overwrites every row. A
 * caller that adds once and then only updates therefore keeps a single record in step.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.Logger;
import com.obverio.timer.Settings;

/***
 * 存储APP配置信息，如新Ver
 */

public class ConfigDao {
	private final String tag = "ConfigDB";
	private SQLiteDatabase readableDb, writableDb;
	private DatabaseHelper dbHelper;
	
	public ConfigDao(Context context) {
		dbHelper = new DatabaseHelper(context);
		writableDb = dbHelper.getWritableDatabase();
		readableDb = dbHelper.getReadableDatabase();
	}
	
	/**
	 * The parameter tag labels the message, while the field this.tag is the log tag passed to
	 * Logger.
	 */
	private void logConfig(String tag, Settings Config) {
		if (Config != null) {
			Logger.logSql(this.tag, "[" + tag + "]\t" + 
					"newAppVer:" + Config.getNewAppVer() + 
					", verTipEnable:" + Config.isEnabled() + 
					", userContact: "+ Config.getUserContact() +
					", DeviceToken: " + Config.getDeviceToken()
					);
		} else {
			Logger.logSql(this.tag, "[" + tag + "] null");
		}		
	}
	
	/**
	 * Reads only the first row and returns null when the table is empty. Any nonzero verTipEnable
	 * counts as enabled. The Settings newAppVer, userContact and deviceToken hold the columns of
	 * the same names.
	 */
	public synchronized Settings getConfig() {
		Settings Config = null;
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		Cursor c = readableDb.rawQuery("select * from Config", null);
		while (c.moveToNext()) {
			Config = new Settings();
			Config.setNewAppVer(c.getString(c.getColumnIndex("newAppVer")));
			if (c.getInt(c.getColumnIndex("verTipEnable")) == 0)
				Config.setEnabled(false);
			else
				Config.setEnabled(true);
			Config.setUserContact(c.getString(c.getColumnIndex("userContact")));
			Config.setDeviceToken(c.getString(c.getColumnIndex("deviceToken")));
			// break stops after the first row, so extra rows left by repeated addConfig calls are
			// never read here.
			break;
		}
		c.close();
		logConfig("getConfig", Config);
		return Config;		
	}
	
	/**
	 * Inserts without checking for an existing row. The boolean is stored as 1 or 0, which matches
	 * the zero test in getConfig.
	 */
	public synchronized void addConfig(Settings config) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("insert into Config (" 
				+ "newAppVer , "
				+ "verTipEnable , "
				+ "userContact , "
				+ "deviceToken"
				+ ") values(?,?,?,?)",
				new Object[] { 
						config.getNewAppVer(),									
						config.isEnabled() ? 1 : 0, 
						config.getUserContact(),
						config.getDeviceToken()
						});
		logConfig("addConfig", config);
	}
	
	public synchronized void close() {
		if (writableDb != null && writableDb.isOpen()) {
			writableDb.close();
		}

		if (readableDb != null && readableDb.isOpen()) {
			readableDb.close();
		}

		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	
	/**
	 * The statement has no WHERE clause, so every Config row gets these values. On an empty table
	 * it changes nothing, and getConfig still returns null.
	 */
	public synchronized void updateConfig(Settings config) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("update Config set " 
				+ "newAppVer =?, "
				+ "verTipEnable =?, "
				+ "userContact =?, "
				+ "deviceToken =? ",
				new Object[] { 
						config.getNewAppVer(), 
						config.isEnabled() ? 1 : 0,
						config.getUserContact(),
						config.getDeviceToken()
						});
		logConfig("updateConfig", config);		
	}
	
	
}
