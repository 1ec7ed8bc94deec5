/*
 * Keeps rows of the Device table in step with DeviceRecord objects. Each device is identified by
 * the triple sn, devType and devIndex, and also carries an integer devID that this class assigns.
 * The instance owns its DatabaseHelper and a read and a write handle, which most methods reopen
 * when null or closed. operationState works as for areas: getDevices hides rows in state 2, and
 * getUploadDevices returns rows in any nonzero state. The mark methods set state 2 instead of
 * deleting, while the delete methods remove rows outright.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.Logger;
import com.obverio.timer.DeviceRecord;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao {
	private String tag = "DevDB";
	private SQLiteDatabase readableDb, writableDb;
	private DatabaseHelper dbHelper;
	
	public DeviceDao(Context context) {
		dbHelper = new DatabaseHelper(context);
		writableDb = dbHelper.getWritableDatabase();
		readableDb = dbHelper.getReadableDatabase();
	}
	/**
	 * Maps the current row to a DeviceRecord. The devID column is stored through setGroupIndex,
	 * which addDevice relies on when it carries the id over.
	 */
	private DeviceRecord readDevice(Cursor c) {
		DeviceRecord localDevRecord = new DeviceRecord();
		localDevRecord.setGroupIndex(c.getInt(c.getColumnIndex("devID")));
		localDevRecord.setSn(c.getString(c.getColumnIndex("sn")));
		localDevRecord.setDevIndex(c.getInt(c.getColumnIndex("devIndex")));
		localDevRecord.setDevType(c.getInt(c.getColumnIndex("devType")));
		localDevRecord.setDevRemark(c.getString(c.getColumnIndex("devRemark")));
		localDevRecord.setAreaID(c.getInt(c.getColumnIndex("areaID")));
		localDevRecord.setFwVersion(c.getString(c.getColumnIndex("fwVersion")));
		localDevRecord.setUserName(c.getString(c.getColumnIndex("userName")));
		localDevRecord.setOperationState(c.getInt(c.getColumnIndex("operationState")));
		return localDevRecord;
	}

	private void logDevice(String tag, DeviceRecord device) {
		if (device != null) {
			Logger.logSql(this.tag, "[" + tag + "]\t" + 
					"userName:" + device.getUserName() + 
					", SN: "+ device.getSn() +
					", DevType: "+ device.getDevType() +
					", DevIndex: "+ device.getDevIndex() +
					", DevID: "+ device.getGroupIndex() + 
					", devRemark: "+ device.getDevRemark() +
					", areaID:" + device.getAreaID() +
					", fwVersion:" + device.getFwVersion() + 
					", operationState:" + device.getOperationState()
					);
		} else {
			Logger.logWarn(this.tag, "[" + tag + "] null!");
		}		
	}
	
	/**
	 * Looks up the row for the key (sn, devType, devIndex) and returns null when none exists.
	 * devType and devIndex are bound as strings because rawQuery takes only String arguments.
	 */
	private DeviceRecord findDevice(String remSn, int remDevType, int remDevIndex) {
		DeviceRecord device = null;
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		Cursor c = readableDb.rawQuery("select * from Device where "
				+ "sn =? and "
				+ "devType =? and "
				+ "devIndex = ? ", 
				new String[]{remSn, remDevType + "", remDevIndex + ""});
		if(c.moveToFirst()) {
			device = readDevice(c);
			c.close();
		} else {
			c.close();
		}
		return device;
	}
	
	/**
	 * Returns one more than the largest devID in the table. The aggregate query always yields one
	 * row; for an empty table its value is NULL, which getInt reads as 0, so the first id is 1.
	 * With ids 3 and 7 stored, the next id is 8, and ids freed below the maximum are not reused.
	 * addDevice calls findDevice first, which reopens readableDb if needed.
	 */
	private int nextDevId() {
		int maxDevID = 0;
		Cursor c = readableDb.rawQuery("select max(" 
				+ "devID) from Device", new String[] {});
		if (c.moveToFirst()) {
			maxDevID = c.getInt(0);
		}
		c.close();
		return maxDevID + 1;
	}
	
	/**
	 * Returns devices in any nonzero state, including rows marked 2. A null userName returns such
	 * rows for every user.
	 */
	public  List getUploadDevices(String userName) {
		List<DeviceRecord> devices = new ArrayList();
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		Cursor c;
		if (userName != null) {			
			c = readableDb.rawQuery("select * from Device where " 
					+ "userName =? and "
					+ "operationState !=? ",
					new String[]{userName, "0"});
		} else {
			c = readableDb.rawQuery("select * from Device where " 					
					+ "operationState !=? ",
					new String[]{"0"});
		}
		while (c.moveToNext()) {
			DeviceRecord device = readDevice(c);
			devices.add(device);
			logDevice("getUploadDevs", device);
		}		
		c.close();
		return devices;			
	}
	
	public synchronized void deleteAllDevices() {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from Device");
		Logger.logSql(tag, "deletesTruly all Dev");
	}
	
	public synchronized void deleteDevicesByOperationState(int await_up) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}		
		// -1 removes every device that has any pending operation
		if (await_up == -1) {
			writableDb.execSQL("delete from Device where " 						
					+ "operationState !=? ", new Object[]{0});
		} else {
			// Any other value deletes only rows with exactly that state.
			writableDb.execSQL("delete from Device where " 
					+ "operationState =? ", new Object[]{await_up});
		}
		Logger.logSql(tag, "deleteOperaDevsTruly of operationState: " + await_up);
		
	}
	
	/**
	 * Works as an upsert on (sn, devType, devIndex). For an existing row, the stored devID is
	 * copied onto device before updateDevice(device, false) overwrites remark, area, firmware,
	 * state and user. Otherwise a fresh devID from nextDevId is set on device and the row is
	 * inserted. Either way, the caller's record ends up holding the row's devID.
	 */
	public synchronized void addDevice(DeviceRecord device) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
				
		DeviceRecord localDevice = findDevice(device.getSn(), device.getDevType(), device.getDevIndex());
		if (localDevice != null) {
			logDevice("DevDBInfo is exist! Please check it!", device);
			device.setGroupIndex(localDevice.getGroupIndex());
			updateDevice(device, false);
		} else {
			device.setGroupIndex(nextDevId());
			writableDb.execSQL("insert into Device (" 
					+ "userName , "
					+ "devIndex , "
					+ "sn , "
					+ "devType , "
					+ "devRemark , "
					+ "areaID , "
					+ "fwVersion , "
					+ "devID , "
					+ "operationState"
					+ ") values(?,?,?,?,?,?,?,?,?)",
					new Object[] { 
							device.getUserName(),
							device.getDevIndex(),
							device.getSn(),
							device.getDevType(),
							device.getDevRemark(),
							device.getAreaID(),
							device.getFwVersion(),
							device.getGroupIndex(),
							device.getOperationState()
							});		
			logDevice("addDev", device);
		} 
	}
	
	/**
	 * With toUpdate false, the record's remark, areaID, fwVersion, state and userName replace the
	 * row matching its key; devID and the key columns are not changed here. With toUpdate true,
	 * the stored row is merged through update(device, true). Only if that returns true is the
	 * result copied into device and written; otherwise nothing is written.
	 */
	public synchronized void updateDevice(DeviceRecord device, boolean toUpdate) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		if (toUpdate) {
			DeviceRecord oldDevice = findDevice(device.getSn(), device.getDevType(), device.getDevIndex());
			if (oldDevice != null && oldDevice.update(device, true)) {
				device.copyFrom(oldDevice);
			} else {
				logDevice("Do not need to updateDev", device);
				return;
			}
		}
		writableDb.execSQL("update Device set "
				+ "devRemark =?, "
				+ "areaID =?, "
				+ "fwVersion =?, "
				+ "operationState =?, "
				+ "userName =?  "
				+ "where " + "devIndex =? and "
				+ "devType =? and "
				+ "sn =? ",
				new Object[] { 
						device.getDevRemark(),						
						device.getAreaID(),
						device.getFwVersion(),
						device.getOperationState(),
						device.getUserName(),
						device.getDevIndex(),
						device.getDevType(),
						device.getSn()
			});
		logDevice("updateDev", device);
	}
	
	/**
	 * A value of -1 deletes the user's rows in any nonzero state. Any other value deletes only the
	 * user's rows in exactly that state.
	 */
	public synchronized void deleteUserDevicesByOperationState(String userName,
			int await_up) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}		
		String logInfo;
		if (await_up == -1) {
			writableDb.execSQL("delete from Device where " 		 				
					+ "userName =? and "
					+ "operationState !=? ", 
					new Object[]{userName, 0});
			logInfo = "deleteOperaDevsTruly";
		} else {
			writableDb.execSQL("delete from Device where " 					
					+ "userName =? and "
					+ "operationState =? ", 
					new Object[]{userName, await_up});
			logInfo = "deleteOperaDevsTruly";
		}
		Logger.logSql(tag, logInfo + ", userName: " + 	userName + 
				", operationState:" + await_up);		
	}
	
	/**
	 * Marks one device with state 2 instead of removing it. getDevices stops returning it, but
	 * getUploadDevices still does, and deleteDevicesByOperationState(2) or deleteDevice can remove
	 * it later.
	 */
	public synchronized void markDeviceDeleted(String sn,
			int devType, int devIndex) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("update Device set "
				+ "operationState =?  "
				+ "where " + "sn =? and "
				+ "devType =? and "
				+ "devIndex =? ",
				new Object[] { 
						2,
						sn,
						devType,
						devIndex
			});
		Logger.logSql(tag, "deleteDevSync of sn:" + sn + 
							", devType: " + devType + ", devIndex: " + devIndex);
	}
	
	/**
	 * Unlike updateUserName in AreaDao there is no guard here. Equal names still set every row of
	 * that user to state 1, except rows marked deleted (2), and a null oldName matches no rows.
	 */
	public void updateDevUserName(String oldName, String newName) {		
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		// Arguments bind in order: the new name, then 2 for the CASE test, then 1 as the
		// replacement state, then the old name for the WHERE clause.
		writableDb.execSQL("update Device set "
				+ "userName =?, "					
				+ "operationState = case when operationState =? then operationState else ? end  "
				+ "where " + "userName =? ",
				new Object[] { 
						newName,
						2,
						1,
						oldName
			});
		
		Logger.logSql(tag, "updateUserName " + oldName + "->" + newName);			
	}
	
	/**
	 * Lists every device with the given serial number that is not marked 2, across all users and
	 * device types.
	 */
	public List getDevices(String remSn) {
		List<DeviceRecord> devices = new ArrayList();
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		Cursor c = readableDb.rawQuery("select * from Device where " 
				+ "sn =? and "				
				+ "operationState !=? ", 
				new String[]{remSn, "2"});
		while (c.moveToNext()) {
			DeviceRecord device = readDevice(c);
			devices.add(device);
			logDevice("getDev", device);
		}
		c.close();
		return devices;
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

	public synchronized void deleteDevice(DeviceRecord device) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from Device where " 
				+ "sn =? and "
				+ "devType =? and "
				+ "devIndex =? ", 
				new Object[]{device.getSn(), device.getDevType(), device.getDevIndex()});
		logDevice("deleteDevTruly", device);
	}

	/**
	 * Removes every row with this serial number regardless of state or user.
	 * markDevicesDeletedBySn, by contrast, only sets state 2.
	 */
	public synchronized void deleteDevicesBySn(String remSn) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from Device where " 
				+ "sn =? ", new Object[]{remSn});
		Logger.logSql(tag, "deleteDevsTruly Dev with SN: " + remSn);
	}
	
	/**
	 * Serial-wide form of markDeviceDeleted: every device type and index under remSn moves to
	 * state 2.
	 */
	public synchronized void markDevicesDeletedBySn(String remSn) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("update Device set "
				+ "operationState =?  "
				+ "where " + "sn =? ",
				new Object[] { 
						2,
						remSn
			});
		Logger.logSql(tag, "deleteDevSync of " + remSn);
	}
	
	public synchronized void deleteUserDevices(String userName) {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from Device where "
				+ "userName =? ",
				new Object[] { userName });
		Logger.logSql(tag, "deleteUserDevsTruly with userName: " + userName);
	}
	
	/**
	 * Keeps only exceptName's devices. Under SQL rules, a row whose userName is NULL does not
	 * satisfy != and also stays.
	 */
	public synchronized void deleteOtherUserDevices(String exceptName) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from Device where " 
				+ "userName !=? ",
				new Object[] { exceptName });
		Logger.logSql(tag, "deleteOtherUserDevsTruly, " +
				"delete all info where username != " + exceptName);
	}
}
