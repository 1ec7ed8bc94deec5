/*
 * Stores WifiDevice records in the SQLite table WiFiDevice, keyed by sn, through connections from
 * a DatabaseHelper. Each public method other than the constructor is synchronized. Each one opens
 * the handle it needs with ensureReadable or ensureWritable and closes it again before returning.
 * operationState marks sync status: markDeleted sets 2 and keeps the row, listAll skips rows in
 * state 2, listUploadable returns every row whose state is not 0, and updateUserName sets renamed
 * rows to 1. Rows become objects through readDevice, and changes are logged through logDevice.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.Logger;
import com.obverio.timer.WifiDevice;

import java.util.ArrayList;
import java.util.List;

public class WifiDeviceDao {
	/**
	 * Log tag passed to every Logger call in this class.
	 */
	private String tag = "WiFiDeviceDB";
	private DatabaseHelper dbHelper;

	/**
	 * Cached handles; the close methods set them to null, and the ensure methods reopen them on
	 * the next call.
	 */
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;
	
	/**
	 * Opens both handles up front; later calls reopen them if a previous method closed them.
	 */
	public WifiDeviceDao(Context c) {
		dbHelper = new DatabaseHelper(c);
		writableDb = dbHelper.getWritableDatabase();
		readableDb = dbHelper.getReadableDatabase();
	}

	/**
	 * Column-to-field mapping: wiFiSSID goes to wifiSsid, wiFiPWD to wifiPwd, protocolVersion to
	 * protocolVersion, confVer to confVer and fwVersion to fwVersion. The update and insert statements
	 * bind in the same pairing, so change all three together.
	 */
	private WifiDevice readDevice(Cursor c) {
		// Reads only the cursor's current row, so callers must position the cursor before calling.
		WifiDevice d = new WifiDevice();
		
		d.setSn(c.getString(c.getColumnIndex("sn")));
		d.setMomName(c.getString(c.getColumnIndex("momName")));
		d.setWifiSsid(c.getString(c.getColumnIndex("wiFiSSID")));
		d.setWifiPwd(c.getString(c.getColumnIndex("wiFiPWD")));
		d.setMacAddr(c.getString(c.getColumnIndex("macAddr")));
		d.setFactoryID(c.getInt(c.getColumnIndex("factoryID")));
		d.setProductionID(c.getInt(c.getColumnIndex("productionID")));
		d.setHardwareID(c.getInt(c.getColumnIndex("hardwareID")));
		d.setDevType(c.getInt(c.getColumnIndex("devType")));
		d.setProtocolVersion(c.getInt(c.getColumnIndex("protocolVersion")));
		d.setUserName(c.getString(c.getColumnIndex("userName")));
		d.setConfVer(c.getInt(c.getColumnIndex("confVer")));
		d.setOperationState(c.getInt(c.getColumnIndex("operationState")));
		d.setFwVersion(c.getString(c.getColumnIndex("fwVersion")));

		return d;
	}

	/**
	 * Returns the first row with this sn, or null. With get_def true, rows in state 2 also match;
	 * with false they are skipped. For example, a row for sn "A" in state 2 is returned by
	 * queryDevice("A", true) and gives null for queryDevice("A", false). A read error is printed
	 * and also yields null.
	 */
	private WifiDevice queryDevice(String deviceSn, boolean get_def) {
		WifiDevice device = null;
		Cursor c;

		ensureReadable();
		
		if(get_def)
			c = readableDb.rawQuery("select * from WiFiDevice" +
					" where sn =? ",
					new String[] { deviceSn });
		else
			c = readableDb.rawQuery("select * from WiFiDevice" +
				" where sn =? and " +
				"operationState !=? ", 
				new String[] { deviceSn, "2"});

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					device = readDevice(c);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			c.close();
		}

		// Closes the read handle before returning, so callers that write afterwards get a fresh
		// handle from ensureWritable.
		closeReadable();
		return device;
	}

	/**
	 * Writes one log line per device, with the password shown as asterisks when it is non-null; a
	 * null device logs "null".
	 */
	private void logDevice(String state, WifiDevice d) {
		if (d != null) {
			Logger.logSql(tag, 
				"[" + state + "]\t" +
				"sn: " + 	d.getSn() + 
				", userName:" + 		d.getUserName() +
				", wiFiDevName: " + 	d.getMomName() +
				", wifi ssid: " + 	d.getWifiSsid() + 
				", wifi pwd: " + 	(d.getWifiPwd() != null ? "******" : "null") + 
				", macAddr: " + 		d.getMacAddr() + 	
				", factoryID: " + 	d.getFactoryID() + 
				", ProductionID: " + 	d.getProductionID() + 
				", HardwareID: " + 	d.getHardwareID() + 
				", devType: " + 		d.getDevType() + 
				", OperationState:" + d.getOperationState() + 
				", confVer: " + 		d.getConfVer() + 
				", protocolVersion:" + d.getProtocolVersion() + 
				", fwVersion:" + 	d.getFwVersionText());
		} else
			Logger.logSql(tag, "[" + state + "]\t" + "null");
	}


	/** 
	* @Description 确保以可读模式打开数据库 
	*/ 
	private void ensureReadable(){
		if(readableDb == null || readableDb.isOpen() == false){
			readableDb = dbHelper.getReadableDatabase();
		}
	}

	private void ensureWritable(){
		if(writableDb == null || writableDb.isOpen() == false){
			writableDb = dbHelper.getWritableDatabase();
		}
	}
	
	/**
	 * Calling it again after closing does nothing, because the field is already null.
	 */
	private void closeReadable(){
		if (readableDb != null && readableDb.isOpen()) {
			readableDb.close();
			readableDb = null;
		}
	}
	
	private void closeWritable() {
		if (writableDb != null && writableDb.isOpen()) {
			writableDb.close();
			writableDb = null;
		}
	}
	

	/**
	 * Returns the rows not marked deleted (state 2), logging each one. A read error ends the loop,
	 * and the rows read so far are returned.
	 */
	public synchronized List listAll() {
		List list = new ArrayList();
		ensureReadable();

		Cursor c = readableDb.rawQuery("select * from WiFiDevice" +
			" where operationState !=? ", 
			new String[] { "2" });

		if (c != null) {
			try {
				while (c.moveToNext()) {
					WifiDevice d = readDevice(c);
					list.add(d);

					logDevice("getWifiDevs", d);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			c.close();
		}
	
		closeReadable();
		return list;
	}

	/**
	 * A null actor selects all users; otherwise only that user's rows. Rows in state 0 are
	 * excluded. For example, rows in states 0, 1 and 2 give back the ones in states 1 and 2.
	 */
	public synchronized List listUploadable(String actor) {
		List list = new ArrayList();
		ensureReadable();

		Cursor c;
		if (actor != null) {
			c = readableDb.rawQuery("select * from WiFiDevice" + 
				" where userName =? and " +
					"operationState !=? ",
					new String[] { actor, 
						"0" });
		} else {
			c = readableDb.rawQuery("select * from WiFiDevice" + 
				" where operationState !=? ", 
				new String[] { "0" });
		}

		if (c != null) {
			try {
				while (c.moveToNext()) {
					WifiDevice d = readDevice(c);
					list.add(d);

					logDevice("getUploadWifiDevs", d);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			c.close();
		}

		closeReadable();
		return list;
	}

	// operationState == -1 deletes every record whose operationState is not 0.
	public synchronized void deleteByOperationState(int operationState) {
		ensureWritable();
		if (operationState == -1) {
			writableDb.execSQL("delete from WiFiDevice" + 
				" where operationState !=? ", 
				new Object[] { 0 });
		} else {
			// Any other value deletes exact matches only; 2, for example, removes just the rows
			// set by markDeleted.
			writableDb.execSQL("delete from WiFiDevice" + 
				" where operationState =? ", 
				new Object[] { operationState });
		}

		closeWritable();
		
		Logger.logSql(tag, "deleteOperaWifiDevTruly of operationState:" + operationState);
	}

	/**
	 * With update true, the stored row (state 2 included) is merged with the incoming device. If
	 * no row exists or merge returns false, nothing is written and the method returns. With update
	 * false, the device's fields are written as given; an sn with no row changes nothing.
	 */
	public synchronized void updateDevice(final WifiDevice device, boolean update) {
		if (update) {
			WifiDevice local = queryDevice(device.getSn(), true);
			if(local == null || local.merge(device, true) == false) {
				logDevice("Do not need updateWifiDev", device);
				return;
			}

			// Overwrites the caller's object with the merged values, so the caller holds exactly
			// what is written below.
			device.copyFrom(local);
		}

		ensureWritable();
	
		// The bind order follows the SET list, with sn last for the WHERE clause.
		writableDb.execSQL("update WiFiDevice" + 
			" set " +
			"userName =?, " +
			"momName =?, " +
			"wiFiSSID =?, " +
			"wiFiPWD =?, " +
			"macAddr =?, " +
			"factoryID =?, " +
			"productionID =?, " +
			"hardwareID =?, " +
			"devType =?, " +
			"confVer =?, " +
			"operationState =?, " +
			"protocolVersion =?, " +
			"fwVersion =?  " +
			"where sn =? ",
			new Object[] { 
				device.getUserName(), 
				device.getMomName(), 
				device.getWifiSsid(), 
				device.getWifiPwd(),
				device.getMacAddr(), 
				device.getFactoryID(), 
				device.getProductionID(),
				device.getHardwareID(), 
				device.getDevType(), 
				device.getConfVer(), 
				device.getOperationState(), 
				device.getProtocolVersion(),
				device.getFwVersionText(),
				device.getSn() });

		closeWritable();
		logDevice("updateWifiDev", device);
	}
	
	/**
	 * Same -1 rule as deleteByOperationState, limited to one user's rows.
	 */
	public synchronized void deleteUserByOperationState(String user, int operationState) {
		ensureWritable();
		if (operationState == -1) {
			writableDb.execSQL("delete from WiFiDevice" + 
				" where userName =? and " +
					"operationState !=? ", 
				new Object[] { user, 0 });
		} else {
			writableDb.execSQL("delete from WiFiDevice" + 
				" where userName =? and " +
					"operationState =? ", 
				new Object[] { user, operationState });
		}
	
		closeWritable();
		Logger.logSql(tag, "deleteUserOperaWifiDevTruly, userName: " + user +
			", operationState:" + operationState);
	}

	
	public synchronized void updateUserName(String orig, String update) {
		// Example: renaming "a" to "b" when rows of "a" are in states 0, 1 and 2 leaves rows of
		// "b" in states 1, 1 and 2.
		ensureWritable();

		// Every renamed row is also set to operationState 1, except rows marked deleted (2).
		writableDb.execSQL("update WiFiDevice" + 
			" set " +
			"userName =?, " +
			"operationState = case when operationState =? then operationState else ? end  " +
			"where userName =? ",
				new Object[] { update, 2, 1, orig });
	
		closeWritable();
		Logger.logSql(tag, "updateUserName " + orig + "->" + update);
	}

	/**
	* @Description 插入Wifi设备，同时判断wifiDev是否已经存在
	*/
	public synchronized boolean addDevice(final WifiDevice wifiDev) {
		boolean rst = false;

		// The lookup includes state-2 rows. A row marked deleted is therefore overwritten with
		// wifiDev's fields, its operationState included, and the method returns false.
		WifiDevice local = queryDevice(wifiDev.getSn(), true);
		if (null != local) {
			updateDevice(wifiDev, false);
		} else {
			ensureWritable();

			// The column list here is ordered differently from readDevice and the update
			// statement; each bound value follows this list.
			writableDb.execSQL(
					"insert into WiFiDevice" + 
					" (" +
					"sn , " + 
					"userName , " +
					"momName , " +
					"macAddr , " +
					"wiFiSSID , " +
					"wiFiPWD , " +
					"factoryID , " +
					"productionID , " +
					"hardwareID , " +
					"devType , " +
					"confVer , " +
					"operationState , " +
					"protocolVersion , " +
					"fwVersion " +
					") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {
						wifiDev.getSn(), 
						wifiDev.getUserName(),
						wifiDev.getMomName(), 
						wifiDev.getMacAddr(), 
						wifiDev.getWifiSsid(),
						wifiDev.getWifiPwd(),
						wifiDev.getFactoryID(),
						wifiDev.getProductionID(),
						wifiDev.getHardwareID(),
						wifiDev.getDevType(),
						wifiDev.getConfVer(),
						wifiDev.getOperationState(),
						wifiDev.getProtocolVersion(),
						wifiDev.getFwVersionText()
					});

			closeWritable();
			logDevice("addWifiDev", wifiDev);

			// True only when a new row was inserted.
			rst = true;
		}
		
		return rst;
	}
	
	/**
	* @Description 删除所有的Wifi设备
	*/
	public synchronized void deleteAll() {
		ensureWritable();

	    writableDb.execSQL("delete from WiFiDevice");
	    Logger.logSql(tag, "deletesTruly all mom");

		closeWritable();
	}

	// delete directly
	public synchronized void deleteBySn(final String sn) {
		// Unlike markDeleted, this removes the row whatever its operationState.
		ensureWritable();
		
		writableDb.execSQL("delete from WiFiDevice" + 
			" where sn =? ", 
			new Object[] { sn });

		closeWritable();
		Logger.logSql(tag, "deleteWifiDevTruly with SN:" + sn);
	}
	
	/**
	 * Closes both cached handles, then the helper itself.
	 */
	public synchronized void close() {
		closeReadable();
		closeWritable();
		if(dbHelper != null) {
		    dbHelper.close();
		}
	}

	/**
	 * Keeps the row but sets it to state 2. listAll and queryDevice with get_def false then skip
	 * it, while listUploadable still returns it.
	 */
	public synchronized void markDeleted(final String sn) {
		ensureWritable();
		
		writableDb.execSQL("update WiFiDevice" + 
			" set operationState =?  " +
			"where sn =? ",
			new Object[] { 2, sn });

		closeWritable();
		Logger.logSql(tag, "deleteWifiDevSync with SN:" + sn);
	}

	/**
	* @Description 删除所有wifi表中用户名为name的设备
	* @Param name
	*/
	public synchronized void deleteByUserName(String name) {
		ensureWritable();

		writableDb.execSQL("delete from WiFiDevice" + 
			" where userName =? ", 
			new Object[] { name });

		closeWritable();
		Logger.logDebug(tag, "deleteUserWifiDev userName:" + name);
	}
	
	/**
	 * Keeps only the rows of name; under SQL comparison rules, rows whose userName is NULL do not
	 * match != and are also kept.
	 */
	public synchronized void deleteOtherUsers(String name) {
		ensureWritable();

		writableDb.execSQL("delete from WiFiDevice" + 
			" where userName !=? ", 
			new Object[] { name });
	
		closeWritable();
		Logger.logDebug(tag, "deleteOtherUserWifiDevTruly, delete all info where username != " + name);
	}
}
