/*
 * Keeps rows of the SQLite Area table, keyed by userName and areaID, in step with AreaRecord
 * objects. Each instance opens its own DatabaseHelper and holds a read and a write handle. Every
 * public and lookup method reopens the handle it needs when that handle is null or closed, so
 * calls made after close() reopen through the helper. An integer operationState on each row drives
 * the queries: upload lists skip state 0, getAreas skips state 2, and deletes can target one state
 * or every nonzero one. Most write methods are synchronized on the instance.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.Logger;
import com.obverio.timer.AreaRecord;

import java.util.ArrayList;
import java.util.List;

public class AreaDao {
	private final String logTag = "AreaDB";
	private SQLiteDatabase readableDb, writableDb;
	private DatabaseHelper dbHelper;
	
	public AreaDao(Context context) {
		dbHelper = new DatabaseHelper(context);
		writableDb = dbHelper.getWritableDatabase();
		readableDb = dbHelper.getReadableDatabase();
	}
	
	/**
	 * Maps the current cursor row to a new AreaRecord by column name. The caller must already have
	 * moved the cursor onto a row, and the caller still closes it.
	 */
	private AreaRecord readArea(Cursor c) {
		AreaRecord area = new AreaRecord();
		area.setAreaID(c.getInt(c.getColumnIndex("areaID")));
		area.setAreaName(c.getString(c.getColumnIndex("areaName")));
		area.setFigureType(c.getInt(c.getColumnIndex("figureType")));
		area.setUserName(c.getString(c.getColumnIndex("userName")));
		area.setOperationState(c.getInt(c.getColumnIndex("operationState")));
		return area;
	}
	
	private void logArea(String tag, AreaRecord area) {
		if (area != null) {
			Logger.logSql(this.logTag, "[" + tag + "]\t" + 
					"userName:" + area.getUserName() + 
					", areaID:" + area.getAreaID() + 
					", areaName: "+ area.getAreaName() +
					", areaFigureType: " + area.getFigureType() + 
					", operationState:" + area.getOperationState()
					);
		} else {
			Logger.logSql(this.logTag, "[" + tag + "]\tnull");
		}		
	}

	/**
	 * Returns the stored row for the key (userName, areaID), or null when none matches. Only the
	 * first match is read, and the cursor is closed on both branches. addArea and updateArea use
	 * the result to choose between insert and update.
	 */
	private AreaRecord findArea(String userName, int areaID) {
		AreaRecord area = null;
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		Cursor c = readableDb.rawQuery("select * from Area where "
				+ "areaID =? and "
				+ "userName =? ", new String[]{areaID + "", userName});
		if(c.moveToNext()) {
			area = readArea(c);
			logArea("getAreas", area);
			c.close();
		} else {
			c.close();
		}
		return area;
	}
	
	/**
	 * Lists the areas of all users whose state is not 2, so rows marked deleted stay stored but
	 * hidden. Returns an empty list when no row matches.
	 */
	public List getAreas() {
		List<AreaRecord> areas = new ArrayList();
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		Cursor c = readableDb.rawQuery("select * from Area where " 
				+ "operationState !=? ",
				new String[]{"2"});
		while (c.moveToNext()) {
			AreaRecord area = readArea(c);
			areas.add(area);
			logArea("getAreas", area);
		}
		c.close();
		return areas;		
	}
	
	/**
	 * Returns areas in any nonzero state, including rows marked 2. A null userName widens the
	 * query to every user.
	 */
	public  List getUploadAreas(String userName) {
		List<AreaRecord> areas = new ArrayList();
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		Cursor c;
		if (userName != null) {
			c = readableDb.rawQuery("select * from Area where " 
							+ "userName =? and "
							+ "operationState !=? ",
							new String[]{userName, "0"});
		} else {
			c = readableDb.rawQuery("select * from Area where " 						
					+ "operationState !=? ",
					new String[]{"0"});	
		}
		while (c.moveToNext()) {
			AreaRecord area = readArea(c);
			areas.add(area);
			logArea("getUploadAreas", area);
		}
		c.close();
		return areas;			
	}

	public synchronized void deleteAreasByOperationState(int await_up) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		// -1 removes every area that has any pending operation
		if (await_up == -1) {
			writableDb.execSQL("delete from Area where " 						
					+ "operationState !=? ", new Object[]{0});
		} else {
			// Any other value deletes only rows with exactly that state. For example, 2 removes
			// the rows marked deleted and leaves state 1 rows in place.
			writableDb.execSQL("delete from Area where "		
					+ "operationState =? ", new Object[]{await_up});
		}
		Logger.logSql(this.logTag, "deleteOperaAreaTruly of operationState:" + await_up);
	}
	
	/**
	 * Works as an upsert on (userName, areaID). An existing row is overwritten through updateArea
	 * with toUpdate false, so its name, figure type and state become the record's. Otherwise a new
	 * row is inserted.
	 */
	public synchronized void addArea(AreaRecord area) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		if (findArea(area.getUserName(), area.getAreaID()) != null) {
			logArea("Area is exist! Please check it!", area);
			updateArea(area, false);
		} else {
			writableDb.execSQL("insert into Area (" 
					+ "userName , "
					+ "areaID , "
					+ "areaName , "
					+ "figureType , "
					+ "operationState"
					+ ") values(?,?,?,?,?)",
					new Object[] { 
							area.getUserName(),
							area.getAreaID(),
							area.getAreaName(),
							area.getFigureType(),
							area.getOperationState()});
			logArea("addArea", area);
		}
	}

	/**
	 * With toUpdate false, the record's name, figure type and state are written to the row
	 * matching its userName and areaID, and nothing changes if no row matches. With toUpdate true,
	 * the stored row is loaded and merged through update(area, true). Only when that returns true
	 * is the merged result copied back into area and written, so the caller's object changes too.
	 */
	public synchronized void updateArea(AreaRecord area, boolean toUpdate) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		if (toUpdate) {
			AreaRecord oldArea = findArea(area.getUserName(), area.getAreaID());
			if (oldArea != null && oldArea.update(area, true)) {
				area.copyFrom(oldArea);
			} else {
				logArea("Do not need to updateArea", area);
				return;
			}
		}
		writableDb.execSQL("update Area set " 		
				+ "areaName =?, "
				+ "figureType =?, "
				+ "operationState =?  "
				+ "where " + "areaID =? and "
				+ "userName =? ",
				new Object[] { 
						area.getAreaName(),
						area.getFigureType(),
						area.getOperationState(),
						area.getAreaID(),
						area.getUserName()
			}
		);
		logArea("updateArea", area);
	}
	
	public synchronized void deleteUserOperaAreas(String userName, int await_up) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		// -1 removes every area of the user that has any pending operation
		if (await_up == -1) {
			writableDb.execSQL("delete from Area where " 		
					+ "userName =? and "
					+ "operationState !=? ", 
					new Object[]{userName, 0});
		} else {
			writableDb.execSQL("delete from Area where " 		
					+ "userName =? and "
					+ "operationState =? ", 
					new Object[]{userName, await_up});
		}
		Logger.logSql(this.logTag, "deleteUserOperaAreaTruly, userName: " + 	userName + 
				", operationState:" + await_up);		
	}
	
	/**
	 * Does nothing when either name is null or both are equal. Renamed rows get state 1, except
	 * rows marked deleted (2), which keep it, so getUploadAreas returns them again.
	 */
	public void updateUserName(String oldName, String newName) {		
		
		if (oldName != null && newName != null 
				&& !oldName.equals(newName)) {
			if(writableDb == null || !writableDb.isOpen()){
				writableDb = dbHelper.getWritableDatabase();
			}			
			// The CASE keeps state 2 and sets every other state to 1. Rows in states 0, 1 and 2
			// end up in states 1, 1 and 2.
			writableDb.execSQL("update Area set " 		
					+ "userName =?, "
					+ "operationState = case when operationState =? then operationState else ? end  "
					+ "where " + "userName =? ",
					new Object[] { 
							newName,
							2,
							1,
							oldName
						}
					);
		Logger.logSql(this.logTag, "updateUserName " + 
				oldName + "->" + newName);
		}
		
	}
	
	public synchronized void deleteAllAreas() {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from Area");
		Logger.logSql(this.logTag, "deletesTruly all area");	
	}
	
	public synchronized void deleteArea(AreaRecord area) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from Area where " 
				+ "userName =? and "
				+ "areaID =? ", 
				new String[]{area.getUserName(), area.getAreaID() + ""});
		logArea("deleteAreaTruly", area);
	}
	
	public synchronized void deleteUserAreas(String userName) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from Area where " 
				+ "userName =? ",
				new String[] { userName });
		Logger.logSql(this.logTag, "deleteUserAreaTruly of userName:" + userName);
	}
	
	/**
	 * Closes the write handle, then the read handle, then the helper.
	 */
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
	 * Keeps only exceptName's rows. Under SQL comparison rules, a row whose userName is NULL does
	 * not satisfy != and is kept as well.
	 */
	public synchronized void deleteOtherUserAreas(String exceptName) {
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from Area where " 
				+ "userName !=? ",
				new String[] { exceptName });
		Logger.logSql(this.logTag, "deleteOtherUserAreaTruly, " +
				"delete all info where username != " + exceptName);
	}
}
