/*
 * Stores and reads timer records in the SQLite table Timer. Each row is keyed by sn, timerType and
 * timerIndex, and cursorToTimer turns a row into a Timer. The operationState column drives a sync
 * scheme. Rows set to 2 by markTimerDeleted and markTimersDeletedBySn are hidden from
 * getTimersBySn. getUploadTimers returns every row whose state is not 0, and deleteTimersByState
 * or deleteTimer purge rows for good. Each method checks its cached handle and asks dbHelper for a
 * new one when it is null or closed. Every writing method except renameUser is synchronized on the
 * instance.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.timer.Timer;

import java.util.ArrayList;
import java.util.List;

public class TimerDao {
	
	/**
	 * Tag passed to Logger.logSql for every log line written by this class.
	 */
	private String tag = "TimerDB";

	private DatabaseHelper dbHelper;
	/**
	 * Both handles are opened in the constructor, but each method re-checks the one it uses before
	 * use, so a call after close() gets a new handle instead of a closed one.
	 */
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;

	
	public TimerDao(Context context) {
		dbHelper = new DatabaseHelper(context);
		writableDb = dbHelper.getWritableDatabase();
		readableDb = dbHelper.getReadableDatabase();
	}

	/**
	 * Builds a Timer from the cursor's current row; the caller must position the cursor and close
	 * it. Columns are looked up by name, so their order in the table does not matter.
	 */
	private Timer cursorToTimer(Cursor cur){
		Timer timer = new Timer();

		timer.setUserName(cur.getString(cur.getColumnIndex("userName")));
		// Any nonzero integer reads as true, which matches the 1/0 that addTimer and updateTimer
		// write.
		timer.setEnable(cur.getInt(cur.getColumnIndex("enable")) != 0);

		List<Boolean> actionMask = new ArrayList<Boolean>();
		// The mask is stored as text with one character per flag, so "101" becomes [true, false,
		// true]. Any character other than '1' reads as false. The column must be non-null, since
		// length() is called on it.
		String actionMaskStr = cur.getString(cur.getColumnIndex("actionMask"));
		for (int i = 0; i < actionMaskStr.length(); i ++) {
			actionMask.add(actionMaskStr.charAt(i) == '1');
		}
		timer.setActionMask(actionMask);
		
		timer.setTimerIndex(cur.getInt(cur.getColumnIndex("timerIndex")));
		timer.setActionTime(cur.getInt(cur.getColumnIndex("actionTime")));
		timer.setWeekMask(cur.getInt(cur.getColumnIndex("weekMask")));
		timer.setDevType(cur.getInt(cur.getColumnIndex("devType")));
		timer.setSN(cur.getString(cur.getColumnIndex("sn")));
		timer.setRemark(cur.getString(cur.getColumnIndex("remark")));

		List<Boolean> rlyMask = new ArrayList<Boolean>();
		String rlyMaskStr = cur.getString(cur.getColumnIndex("rlyMask"));
		for (int i = 0; i < rlyMaskStr.length(); i ++) {
			rlyMask.add(rlyMaskStr.charAt(i) == '1');
		}
		timer.setRlyMask(rlyMask);

		// This mask uses a different text encoding, decoded by DataUtils.hexStringToBitList and
		// written back from getUserActionMaskStr.
		List<Boolean> userActionMask = DataUtils.hexStringToBitList(cur.getString(cur.getColumnIndex("userActionMask")));
		timer.setUserActionMask(userActionMask);

		timer.setTimerType(cur.getInt(cur.getColumnIndex("timerType")));
		timer.setOperationState(cur.getInt(cur.getColumnIndex("operationState")));

		return timer;
	}
	
	/**
	 * Returns the first row with this sn, timerType and timerIndex, or null if there is none. The loop
	 * exits after one row.
	 */
	private Timer findTimer(String sn, int timerType, int timerIndex) {
		if (readableDb == null || !readableDb.isOpen()) {
			readableDb = dbHelper.getReadableDatabase();
		}
		String sql = "select * from Timer where timerType =? and timerIndex =? and sn =? ";
		// The integer keys are turned into strings because rawQuery takes only String arguments.
		Cursor cur = readableDb.rawQuery(sql, new String[] {timerType +"", timerIndex +"", sn});

		Timer timer = null;
		while(cur.moveToFirst()) {
			timer = cursorToTimer(cur);
			break;
		}
		
		cur.close();
		
		return timer;
	}

	/**
	 * Writes one log line listing every field of timer, or "[text]\tnull" when timer is null.
	 */
	private void logTimer(String text, Timer timer) {
		if (timer != null) {
			String log = "[" + text + "]\t"
					+ "userName:" + timer.getUserName() 
					+ ", SN:" + timer.getSN()
					+ ", timerID: " + timer.getTimerIndex() 
					+ ", enable: " + timer.getEnable()
					+ ", actionTime: " + timer.getActionTime()
					+ ", weekMask: " + timer.getWeekMask()
					+ ", devType: " + timer.getDevType()
					+ ", actionMask: " + timer.getActionMask() 
					+ ", rlyMask: " + timer.getRlyMask()
					+ ", remark:" + timer.getRemark()
					+ ", userActionMask:" + timer.getUserActionMask()
					+ ", timerType:" + timer.getTimerType()
					+ ", operationState:" + timer.getOperationState();
			Logger.logSql(tag, log);
		} else {
			Logger.logSql(tag, "[" + text + "]" + "\tnull");
		}
	}

	/**
	 * Returns every timer of device sn except rows in operationState 2, so soft-deleted timers
	 * stay hidden until they are purged. Returns an empty list when nothing matches.
	 */
	public List getTimersBySn(String sn){
		List timerList = new ArrayList();

		if (readableDb == null || !readableDb.isOpen()) {
			readableDb = dbHelper.getReadableDatabase();
		}

		Cursor cur = readableDb.rawQuery("select * from Timer where sn =? and operationState !=? ", new String[]{sn, "2"});
		while(cur.moveToNext()){
			Timer timer = cursorToTimer(cur);

			timerList.add(timer);

			logTimer("gettimers", timer);
		}

		cur.close();

		return timerList;
	}
	
	/**
	 * Removes every row, whatever its user or operationState.
	 */
	public synchronized void deleteAllTimers(){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}

		writableDb.execSQL("delete from Timer");

		Logger.logSql(tag, "deletesTruly all timer");
	}
	
	public synchronized void deleteTimersByState(int opState){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}

		// -1 works as a wildcard for every pending state: it deletes all rows whose operationState
		// is not 0, so states 1 and 2 go and 0 stays. Any other value deletes only exact matches.
		if (opState == -1) {
			writableDb.execSQL("delete from Timer where operationState !=? ", new Object[]{0});
		} else {
			writableDb.execSQL("delete from Timer where operationState =? ", new Object[]{opState});
		}
		Logger.logSql(tag, "deleteOperaTimersTruly of operationState: " + opState);
	}

	/**
	 * Works as an upsert. An existing row with the same sn, timerType and timerIndex is overwritten through
	 * updateTimer with isFromDB false, which skips the comparison step.
	 */
	public synchronized void addTimer(Timer timer){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// The lookup uses the same three key columns as the update's WHERE clause, so the update
		// branch writes exactly the row just found.
		Timer existTimer = findTimer(timer.getSN(), timer.getTimerType(), timer.getTimerIndex());
		if (existTimer != null) {
			updateTimer(timer, false);
		} else {
			writableDb.execSQL("insert into Timer (userName,timerIndex,sn,enable,actionTime,weekMask,devType,actionMask,rlyMask,remark,userActionMask,timerType,operationState) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{timer.getUserName(), timer.getTimerIndex(), timer.getSN(), timer.getEnable()?1:0, timer.getActionTime(), timer.getWeekMask(), timer.getDevType(), timer.getActionMaskStr(), timer.getRlyMaskStr(), timer.getRemark(), timer.getUserActionMaskStr(), timer.getTimerType(), timer.getOperationState()});
			logTimer("addTimerDBInfo", timer);
		}
	}
	
	/**
	 * With isFromDB false, the row is written without any check, and nothing changes when no row
	 * has the key. With isFromDB true, the stored row is read first. Only if it exists and
	 * existTimer.update(timer, true) returns true is its info copied into timer through
	 * SetTimerDBInfo before the write; otherwise the method logs and returns.
	 */
	public synchronized void updateTimer(Timer timer, boolean isFromDB) {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		
		if (isFromDB) {
			Timer existTimer = findTimer(timer.getSN(), timer.getTimerType(), timer.getTimerIndex());
			if (existTimer != null && existTimer.update(timer, true)) {
				timer.SetTimerDBInfo(existTimer);
			} else {
				logTimer("Do not need to updatetimer", timer);
				return;
			}
		}

		// timerType, timerIndex and sn form the key and appear only in the WHERE clause. Every
		// other column, operationState included, is overwritten from timer, with the masks turned
		// back into strings by their getters.
		writableDb.execSQL("update Timer set userName =?, enable =?, actionTime =?, weekMask =?, devType =?, actionMask =?, rlyMask =?, remark =?, userActionMask =?, operationState =?  where timerType =? and timerIndex =? and sn =? ",
				new Object[]{timer.getUserName(), timer.getEnable() ? 1 : 0, timer.getActionTime() , timer.getWeekMask(), timer.getDevType(), timer.getActionMaskStr(), timer.getRlyMaskStr(), timer.getRemark(), timer.getUserActionMaskStr(), timer.getOperationState(), timer.getTimerType(), timer.getTimerIndex(), timer.getSN()});

		logTimer("updatetimer", timer);
	}

	/**
	 * Uses the same -1 wildcard as deleteTimersByState, limited to rows owned by userName.
	 */
	public synchronized void deleteUserTimersByState(String userName, int opState) {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		
		if (opState == -1) {
			writableDb.execSQL("delete from Timer where userName =? and operationState !=? ", new Object[]{userName, 0});
		} else {
			writableDb.execSQL("delete from Timer where userName =? and operationState =? ", new Object[]{userName, opState});
		}
		Logger.logSql(tag, "deleteUserOperaTimersTruly, userName: " + userName + ", operationState:" + opState);
	}

	/**
	 * Renamed rows get operationState 1 unless marked deleted (2), which they keep, so
	 * getUploadTimers returns them afterwards.
	 */
	public void renameUser(String olduserName, String newuserName) {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}

		// The parameters bind in order: the new name, 2 as the state to keep, 1 as the replacement
		// state, then the old name.
		writableDb.execSQL("update Timer set userName =?, operationState = case when operationState =? then operationState else ? end  where userName =? ", new Object[]{newuserName, 2, 1, olduserName});
		Logger.logSql(tag, "updateUserName " + olduserName + "->" + newuserName);
	}
	
	/**
	 * Returns rows with pending changes (operationState not 0), soft-deleted ones included. A null
	 * userName widens the query to all users; an empty result gives an empty list.
	 */
	public List getUploadTimers(String userName) {
		List timerList = new ArrayList();
		
		if (readableDb == null || !readableDb.isOpen()) {
			readableDb = dbHelper.getReadableDatabase();
		}

		Cursor cur;
		if (userName != null) {
			cur = readableDb.rawQuery("select * from Timer where userName =? and operationState !=? ", new String[]{userName, "0"});
		} else {
			cur = readableDb.rawQuery("select * from Timer where operationState !=? ", new String[]{"0"});
		}
		while(cur.moveToNext()){
			Timer timer = cursorToTimer(cur);

			timerList.add(timer);

			logTimer("getUploadTimers", timer);
		}
		
		cur.close();
		
		return timerList;
	}
	
	/**
	 * Closes both handles, then dbHelper. Later calls get new handles through the check at the top
	 * of each method.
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
	 * Removes the row outright, whereas markTimerDeleted keeps it so that getUploadTimers still
	 * returns it.
	 */
	public synchronized void deleteTimer(Timer timer){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}

		//delete timer
		writableDb.execSQL("delete from Timer where timerType =? and timerIndex =? and sn =? ", new Object[]{timer.getTimerType(), timer.getTimerIndex(), timer.getSN()});

		logTimer("deleteTimerTruly", timer);
	}

	public synchronized void markTimerDeleted(Timer timer){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}

		//mark timer as deleted
		writableDb.execSQL("update Timer set operationState =?  where timerType =? and timerIndex =? and sn =? ", new Object[]{"2", timer.getTimerType(), timer.getTimerIndex(), timer.getSN()});

		logTimer("deleteTimerSync", timer);
	}

	public synchronized void deleteTimersByUser(String userName) {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from Timer where userName =? ", new String[]{userName});
		Logger.logSql(tag, "deleteUserTimerTruly of userName:" + userName);
	}
	
	public synchronized void deleteOtherUsersTimers(String userName){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// SQL != never matches a NULL userName, so rows with no user name survive along with
		// userName's own rows.
		writableDb.execSQL("delete from Timer where userName !=? ", new String[]{userName});
		Logger.logSql(tag, "deleteOtherUserTimerTruly, delete all info where username != " + userName);
	}

	public synchronized void deleteTimersBySn(String sn){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// A hard delete of all of this device's timers, for every user and state.
		writableDb.execSQL("delete from Timer where sn =? ", new Object[]{sn});
		Logger.logSql(tag, "delete timer with SN: " + sn);
	}

	public synchronized void markTimersDeletedBySn(String sn) {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// The soft counterpart of deleteTimersBySn: rows are kept in state 2 for upload instead of
		// being removed.
		writableDb.execSQL("update Timer set operationState =?  where sn =? ", new Object[]{"2", sn});
		Logger.logSql(tag, "deleteTimersSync of " + sn);
	}
}
