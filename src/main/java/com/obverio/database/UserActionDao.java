/*
 * Stores per-device user action records in the SQLite table UserAction, keyed by sn and
 * actionIndex, and uses the same operationState scheme as the timer table. The mark methods set
 * rows to 2, which hides them from getUserActionsBySn. getUploadUserActions returns every row
 * whose state is not 0. addUserAction inserts a new row or, when the key exists, overwrites it
 * through updateUserAction, and reads pass through cursorToUserAction. Each method refreshes its
 * cached handle from dbHelper when it is null or closed.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.Logger;
import com.obverio.timer.UserAction;

import java.util.ArrayList;
import java.util.List;

public class UserActionDao {
	
	/**
	 * Tag passed to Logger.logSql for every log line written by this class.
	 */
	private final String tag = "UserActionDB";
	
	private DatabaseHelper dbHelper;
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;

	
	public UserActionDao(Context context) {
		dbHelper = new DatabaseHelper(context);
		writableDb = dbHelper.getWritableDatabase();
		readableDb = dbHelper.getReadableDatabase();
	}

	/**
	 * Maps the four columns of the cursor's current row; the caller positions the cursor and
	 * closes it.
	 */
	private UserAction cursorToUserAction(Cursor cur){
		UserAction userAction = new UserAction();

		userAction.setUserName(cur.getString(cur.getColumnIndex("userName")));
		userAction.setSn(cur.getString(cur.getColumnIndex("sn")));
		userAction.setActionIndex(cur.getInt(cur.getColumnIndex("actionIndex")));
		userAction.setOperationState(cur.getInt(cur.getColumnIndex("operationState")));

		return userAction;
	}
	
	private void logUserAction(String text, UserAction userAction) {
		if (userAction != null) {
			String log = "[" + text + "]\t"
					+ "userName:" + userAction.getUserName() 
					+ ", SN:" + userAction.getSn()
					+ ", ActionIndex: " + userAction.getActionIndex() 
					+ ", operationState:" + userAction.getOperationState();
			Logger.logSql(tag, log);
		} else {
			Logger.logSql(tag, "[" + text + "]" + "\tnull");
		}
	}
	
	/**
	 * Returns the first row with this sn and actionIndex, or null. The cursor is closed on both
	 * branches, whether or not a row was found.
	 */
	private UserAction findUserAction(String sn, int actionIndex) {
		if (readableDb == null || !readableDb.isOpen()) {
			readableDb = dbHelper.getReadableDatabase();
		}
		String sql = "select * from UserAction where sn =? and actionIndex =? ";
		// actionIndex is turned into a string because rawQuery takes only String arguments.
		Cursor cur = readableDb.rawQuery(sql, new String[] {sn, actionIndex +""});
		
		UserAction userAction = null;
		if (cur.moveToNext()) {
			userAction = cursorToUserAction(cur);
			logUserAction("getUserActionDBInfo", userAction);
			cur.close();
		} else {
			cur.close();
		}
		
		return userAction;
	}

	/**
	 * Returns the device's actions except rows in state 2, or an empty list when none match.
	 */
	public List getUserActionsBySn(String sn){
		List userActionList = new ArrayList();

		if (readableDb == null || !readableDb.isOpen()) {
			readableDb = dbHelper.getReadableDatabase();
		}

		Cursor cur = readableDb.rawQuery("select * from UserAction where sn =? and operationState !=? ", new String[]{sn, "2"});
		while (cur.moveToNext()) {
			UserAction userAction = cursorToUserAction(cur);

			userActionList.add(userAction);

			logUserAction("getUserActionsBySN", userAction);
		}

		cur.close();

		return userActionList;
	}
	
	/**
	 * Removes every row, whatever its user or state.
	 */
	public synchronized void deleteAllUserActions(){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}

		writableDb.execSQL("delete from UserAction");
		Logger.logSql(tag, "deletesTruly all UserAction");
	}
	
	public synchronized void deleteUserActionsByState(int opState) {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// -1 works as a wildcard that deletes every row whose state is not 0; any other value
		// deletes only exact matches.
		if (opState == -1) {
			writableDb.execSQL("delete from UserAction where operationState !=? ", new Object[]{0});
		} else {
			writableDb.execSQL("delete from UserAction where operationState =? ", new Object[]{opState});
		}
		Logger.logSql(tag, "deleteOperaUserActionTruly of operationState:" + opState);
	}

	public synchronized void addUserAction(UserAction userAction){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// A row that already exists for this sn and actionIndex is logged as unexpected and then
		// overwritten, so the key is never inserted twice.
		UserAction existUserAction = findUserAction(userAction.getSn(), userAction.getActionIndex());
		if (existUserAction != null) {
			logUserAction("UserAction is exist! Please check it!", userAction);
			updateUserAction(userAction, false);
		} else {
			writableDb.execSQL("insert into UserAction (userName , sn , actionIndex , operationState) values(?,?,?,?)",
					new Object[]{userAction.getUserName(), userAction.getSn(), userAction.getActionIndex(), userAction.getOperationState()});
			logUserAction("addUserActionDBInfo", userAction);
		}
	}
	
	/**
	 * With isFromDB false, the row is written directly. With isFromDB true, the method writes only
	 * if a stored row exists and existUserAction.matches(userAction) returns true; copyFrom then
	 * brings the stored values into userAction first. Otherwise it logs and returns without
	 * writing.
	 */
	public synchronized void updateUserAction(UserAction userAction, boolean isFromDB) {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		
		if (isFromDB) {
			UserAction existUserAction = findUserAction(userAction.getSn(), userAction.getActionIndex());
			if (existUserAction != null && existUserAction.matches(userAction)) {
				userAction.copyFrom(existUserAction);
			} else {
				logUserAction("Do not need to updateUserAction", userAction);
				return;
			}
		}

		// Only userName and operationState change; sn and actionIndex identify the row.
		writableDb.execSQL("update UserAction set userName =?, operationState =?  where sn =? and actionIndex =? ",
				new Object[]{userAction.getUserName(), userAction.getOperationState(), userAction.getSn(), userAction.getActionIndex()});
		logUserAction("updateUserAction", userAction);
	}

	public synchronized void markUserActionDeleted(String sn, int actionIndex) {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// A soft delete: the row stays for getUploadUserActions but leaves getUserActionsBySn.
		writableDb.execSQL("update UserAction set operationState =?  where sn =? and actionIndex =? ", new Object[]{2, sn, actionIndex});
		Logger.logSql(tag, "deleteUserActionSync, sn:" + sn + ", userActionIndex:" + actionIndex);
	}

	/**
	 * Does nothing if either name is null or the two are equal. Renamed rows get operationState 1,
	 * except rows marked deleted (2), which keep it; all of them appear in getUploadUserActions.
	 */
	public void renameUser(String olduserName, String newuserName) {
		if (olduserName != null && newuserName != null && !olduserName.equals(newuserName)) {
			if (writableDb == null || !writableDb.isOpen()) {
				writableDb = dbHelper.getWritableDatabase();
			}
			// The parameters bind in order: the new name, 2 as the state to keep, 1 as the
			// replacement state, then the old name.
			writableDb.execSQL("update UserAction set userName =?, operationState = case when operationState =? then operationState else ? end  where userName =? ", new Object[]{newuserName, 2, 1, olduserName});
			Logger.logSql(tag, "updateUserName " + olduserName + "->" + newuserName);
		}
	}
	
	/**
	 * Returns rows whose operationState is not 0. A null userName covers all users.
	 */
	public List getUploadUserActions(String userName) {
		List userActionList = new ArrayList();
		
		if (readableDb == null || !readableDb.isOpen()) {
			readableDb = dbHelper.getReadableDatabase();
		}

		Cursor cur;
		if (userName != null) {
			cur = readableDb.rawQuery("select * from UserAction where userName =? and operationState !=? ", new String[]{userName, "0"});
		} else {
			cur = readableDb.rawQuery("select * from UserAction where operationState !=? ", new String[]{"0"});
		}
		while (cur.moveToNext()) {
			UserAction userAction = cursorToUserAction(cur);

			userActionList.add(userAction);

			logUserAction("getUploadUserActions", userAction);
		}
		
		cur.close();
		
		return userActionList;
	}

	/**
	 * Closes both handles, then dbHelper. Later calls get new handles through each method's check.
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
	 * A hard delete by key, with actionIndex bound as a string.
	 */
	public synchronized void deleteUserAction(UserAction userAction){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from UserAction where sn =? and actionIndex =? ", new String[]{userAction.getSn(), userAction.getActionIndex() + ""});
		logUserAction("deleteUserActionTruly", userAction);
	}
	
	/**
	 * Uses the same -1 wildcard as deleteUserActionsByState, limited to rows owned by userName.
	 */
	public synchronized void deleteUserActionsByUserAndState(String userName, int opState) {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		
		if (opState == -1) {
			writableDb.execSQL("delete from UserAction where userName =? and operationState !=? ", new Object[]{userName, 0});
		} else {
			writableDb.execSQL("delete from UserAction where userName =? and operationState =? ", new Object[]{userName, opState});
		}
		Logger.logSql(tag, "deleteUserOperaUserActionTruly, userName: " + userName + ", operationState:" + opState);
	}

	public synchronized void markUserActionsDeletedBySn(String sn){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// Soft-deletes every action of the device by setting state 2.
		writableDb.execSQL("update UserAction set operationState =?  where sn =? ", new Object[]{2, sn});
		Logger.logSql(tag, "deleteUserActionSync, sn:" + sn);
	}

	public synchronized void deleteUserActionsBySn(String sn){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// A hard delete of every action of the device, for every user and state.
		writableDb.execSQL("delete from UserAction where sn =? ", new String[]{sn});
		Logger.logSql(tag, "deleteUserActionTruly of sn:" + sn);
	}
	
	public synchronized void deleteUserActionsByUser(String userName){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// Deletes every row of this user, whatever its state.
		writableDb.execSQL("delete from UserAction where userName =? ", new String[]{userName});
		Logger.logSql(tag, "deleteUserActionTruly of userName:" + userName);
	}
	
	public synchronized void deleteOtherUsersActions(String userName){
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
		}
		// SQL != never matches a NULL userName, so rows with no user name are kept along with
		// userName's own rows.
		writableDb.execSQL("delete from UserAction where userName !=? ", new String[]{userName});
		Logger.logSql(tag, "deleteOtherUserActionTruly, delete all info where username != " + userName);
	}
	

}
