/*
 * Stores per-device action parameter rows in the SQLite table UserActionPara. Each row is
 * identified by sn, actionIndex, devType and jackIndex and carries an operationState. Reads turn
 * each row into a UserActionPara through fromCursor, and writes run execSQL with bound arguments.
 * Rows leave the table in two ways: markPara* methods set operationState 2 and keep the row, while
 * delete* methods remove it. Each method reopens its database handle if that handle is null or
 * closed, so the object still works after close().
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.Logger;
import com.obverio.timer.UserActionPara;

import java.util.ArrayList;
import java.util.List;

public class UserActionParaDB {

	/**
	 * This is only the tag passed to Logger.logSql; every statement targets the table
	 * UserActionPara.
	 */
	private final String tableName = "UserActionParaDB";
	private DatabaseHelper dbHelper;
	/**
	 * Both handles come from the same helper and are reopened on demand by each method, because
	 * close() may have shut them.
	 */
	private SQLiteDatabase writableDb,readableDb;
	
	public UserActionParaDB(Context context) {
		dbHelper = new DatabaseHelper(context);
		writableDb = dbHelper.getWritableDatabase();
		readableDb = dbHelper.getReadableDatabase();
	}
	
	/**
	 * Returns rows whose operationState is not 0, so rows marked 2 are included. A null userName
	 * returns such rows for every user. There is no ORDER BY, so the list follows SQLite's row
	 * order.
	 */
	public List getUploadParas(String userName){
		List userNpcInfos = new ArrayList();
		
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		
		Cursor cursor;
		
		if(userName != null){
			cursor = readableDb.rawQuery("select * from UserActionPara where userName =? and operationState !=? ", new String[]{userName,0+""});
		}else{
			cursor = readableDb.rawQuery("select * from UserActionPara where operationState !=? ", new String[]{0+""});
		}
		
		while (cursor.moveToNext()) {
			UserActionPara actionPara = fromCursor(cursor);
			userNpcInfos.add(actionPara);
			logPara("getUploadUserACParas",actionPara);	
		}
		cursor.close();
		
		return userNpcInfos;
	}
	
	
	/**
	 * Moves all rows of one user to a new name and sets operationState 1, except on rows marked
	 * deleted (2), so getUploadParas returns them afterwards. Null names and same-name calls do
	 * nothing.
	 */
	public void updateParasUserName(String oldUserName , String newUserName){
		if(oldUserName == null || newUserName == null || oldUserName.equals(newUserName)){
			return ; 
		}
		
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}

        // Example: rows of oldUserName at states 0, 1 and 2 end up as newUserName at 1, 1 and 2,
        // because the CASE keeps 2 and puts the bound 1 everywhere else.
        writableDb.execSQL("update UserActionPara set userName =?, operationState = case when operationState =? then operationState else ? end  where userName =? ",new Object[]{newUserName,2,1,oldUserName});
		Logger.logSql(tableName, "updateUserName "+oldUserName+"->"+newUserName);
	} 
	
	
	/**
	 * Unlike getUploadParas, this excludes only state 2, so rows at 0 and 1 of the device are both
	 * returned.
	 */
	public List getParasBySn(String sn){
		
		List userActionInfoList = new ArrayList();
		
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		
		Cursor cursor = readableDb.rawQuery("select * from UserActionPara where sn =? and operationState !=? ", new String[]{ sn, 2+"" });

		while (cursor.moveToNext()) {
			UserActionPara npcInfo = fromCursor(cursor);
			userActionInfoList.add(npcInfo);
			logPara("getUserACParasBySN",npcInfo);
		}
		cursor.close();
		return userActionInfoList;
	}

	
	/**
	 * Only updates: if no row has para's four key values, nothing is written and no row is
	 * inserted. With merge true, it writes only when a stored row exists and its merge returns
	 * true, and then copyFrom also overwrites the caller's para with the merged values.
	 */
	public synchronized void updatePara(UserActionPara para, boolean merge){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		//if merge is true,need to unite with the old UserAction
		if(merge){
			UserActionPara mUserActionPara = findPara(para.getSn(), para.getActionIndex(), para.getDevType(), para.getJackIndex());
			if(mUserActionPara != null && mUserActionPara.merge(para, true)){
				para.copyFrom(mUserActionPara);
			}
			else{
				logPara("Do not need to updateUserACPara", para);				
				return ;
			}
		}

        // The four key columns appear only in the WHERE clause, so a row's key never changes here;
        // userName, action, para and operationState are overwritten.
        writableDb.execSQL("update UserActionPara set userName =?, action =?, para =?, operationState =?  where sn =? and actionIndex =? and devType =? and jackIndex =? ",
                new Object[]{para.getUserName(),para.isAction(),para.getPara(),para.getOperationState(),para.getSn(),para.getActionIndex(),para.getDevType(),para.getJackIndex()});
		
		logPara("updateUserACPara", para);
	}
	

	// operationState 2 marks a row as deleted
	public synchronized void markParasDeletedBySn(String sn){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
        // Marks every row of the device, whatever its actionIndex, devType or jackIndex.
        writableDb.execSQL("update UserActionPara set operationState =?  where sn =? ",new Object[]{2,sn});
		Logger.logSql(tableName, "deleteUserActionSync, sn:"+sn);
	}
	
	
	/**
	 * Marks rows of this sn and actionIndex across all devType and jackIndex values.
	 */
	public synchronized void markParasDeletedBySnAndIndex(String sn, int actionIndex){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
        writableDb.execSQL("update UserActionPara set operationState =?  where sn =? and actionIndex =? ",new Object[]{2,sn,actionIndex});
		Logger.logSql(tableName, "deleteUserACPSync, sn:"+sn+", userActionIndex:"+actionIndex);
	}
	
	
	/**
	 * Removes the row outright, whereas markParaDeleted keeps it at state 2. The numeric key parts
	 * are bound as strings.
	 */
	public synchronized void deleteParaTruly(UserActionPara para){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		writableDb.execSQL("delete from UserActionPara where sn =? and actionIndex =? and devType =? and jackIndex =? ", 
				new String[]{ para.getSn() , ""+para.getActionIndex() , ""+para.getDevType(), ""+para.getJackIndex() });
		
		logPara("deleteUserACParaTruly", para);
	}
	

	/**
	 * Keeps only userName's rows and removes every other user's rows, marked or not.
	 */
	public synchronized void deleteOtherUsersParas(String userName){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		writableDb.execSQL("delete from UserActionPara where userName !=? ", new String[]{ userName });
		Logger.logSql(tableName, "deleteOtherUserACParaTruly, delete all info where username != "+userName);
	}
	
	
	/**
	 * Works as an upsert: an existing row with the same four key values is overwritten through
	 * updatePara without merging; otherwise a new row is inserted. updatePara locks the same
	 * instance again, which Java allows, so the lookup and the write are not interleaved with
	 * other synchronized methods.
	 */
	public synchronized void addPara(UserActionPara para){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}

		UserActionPara mPara = findPara(para.getSn(), para.getActionIndex(), para.getDevType(), para.getJackIndex());
		
		if(mPara != null){
			logPara("UserActionPara is exist! Please check it!", para);
			updatePara(para, false);
		}else{
			// The boolean action is stored, and fromCursor reads it back as an int, taking 0 as
			// false and anything else as true.
			writableDb.execSQL("insert into UserActionPara (userName , sn , actionIndex , devType , jackIndex , action , para , operationState) values(?,?,?,?,?,?,?,?)", 
					new Object[]{ para.getUserName() , para.getSn() , para.getActionIndex() , para.getDevType() , para.getJackIndex() , para.isAction() , para.getPara() , para.getOperationState() });
			logPara("addUserACPara", para);
		}
	}
	
	
	/**
	 * A state of -1 removes every row not at 0; any other value removes rows at exactly that
	 * state. Example: with rows at 0, 1 and 2, -1 leaves only the 0 row, while 2 leaves the 0 and
	 * 1 rows.
	 */
	public synchronized void deleteParasByOperationState(int state){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}

		if(state == -1){
			writableDb.execSQL("delete from UserActionPara where operationState !=? ", new Object[]{0});
		}else{
			writableDb.execSQL("delete from UserActionPara where operationState =? ", new Object[]{state});
		}
		
		Logger.logSql(tableName, "deleteOperaUserACParaTruly of operationState:"+state);
	}
	
	
	public synchronized void deleteParasByUserName(String userName){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}

		// Removes the user's rows at every operationState, including those not yet at 0.
		writableDb.execSQL("delete from UserActionPara where userName =? ", new String[]{ userName });
		Logger.logSql(tableName, "deleteUserACParaTruly of userName:"+userName);
	}
	
	
	/**
	 * Unlike markParasDeletedBySnAndIndex, this removes the rows instead of setting state 2.
	 */
	public synchronized void deleteParasBySnAndIndex(String sn, int userActionIndex){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		writableDb.execSQL("delete from UserActionPara where sn =? and actionIndex =? ", new String[]{ sn , ""+userActionIndex });
		Logger.logSql(tableName, "deleteUserACParaTruly of sn:"+sn+", actionIndex:"+userActionIndex);
	}
	
	
	public synchronized void deleteParasBySn(String sn){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		writableDb.execSQL("delete from UserActionPara where sn =? ", new String[]{ sn});
		Logger.logSql(tableName, "deleteUserACPTruly of sn:"+sn);
	}
	

	/**
	 * Applies the same -1 rule as deleteParasByOperationState, limited to one user's rows.
	 */
	public synchronized void deleteUserParasByOperationState(String userName, int state){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		if(state == -1){
			writableDb.execSQL("delete from UserActionPara where userName =? and operationState !=? ", new Object[]{userName , 0});
		}else{
			writableDb.execSQL("delete from UserActionPara where userName =? and operationState =? ", new Object[]{userName , state});
		}

		Logger.logSql(tableName, "deleteUserOperaUserACParaTruly, userName: "+userName+", operationState:"+state);
	}
	
	
	public synchronized void deleteAllParas(){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		writableDb.execSQL("delete from UserActionPara");
		Logger.logSql(tableName, "deletesTruly all UserActionPara");
	}
	
	
	/**
	 * Soft delete of one row by its full key: afterwards getParasBySn skips it, while
	 * getUploadParas still returns it because its state is not 0.
	 */
	public synchronized void markParaDeleted(UserActionPara para){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}

		writableDb.execSQL("update UserActionPara set operationState =?  where sn =? and actionIndex =? and devType =? and jackIndex =? ",new Object[]{2, para.getSn(), para.getActionIndex(), para.getDevType(), para.getJackIndex()});
		logPara("deleteUserActionSync", para);
	}

	
	/**
	 * Returns the first matching row, or null when none matches; any further matches are ignored.
	 * addPara and updatePara use it to decide between insert, overwrite and merge.
	 */
	private UserActionPara findPara(String sn, int actionIndex, int devType, int jackIndex) {		
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		
		Cursor cursor = readableDb.rawQuery("select * from UserActionPara where sn =? and actionIndex =? and devType =? and jackIndex =? ", new String[]{sn,actionIndex+"",devType+"",jackIndex+""});
		UserActionPara userscenepara;
		if (cursor.moveToNext()) {
			userscenepara = fromCursor(cursor);
			logPara("getUserACPara", userscenepara);
		}
		else{
			userscenepara = null;
		}
		cursor.close();
		return userscenepara;
	}

	
	/**
	 * Closes the writable handle, the readable handle and then the helper. A later call on this
	 * object reopens a handle through the checks at the top of each method.
	 */
	public synchronized void close() {
		if(writableDb != null &&writableDb.isOpen()){
			writableDb.close();
		}
		if(readableDb != null && readableDb.isOpen()){
			readableDb.close();
		}
		if(dbHelper != null){
			dbHelper.close();
		}
	}
	
	/**
	 * Looks up each column by name, so the order of the table's columns does not matter.
	 */
	private UserActionPara fromCursor(Cursor cursor) {
		UserActionPara actionPara = new UserActionPara();
		actionPara.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
		actionPara.setSn(cursor.getString(cursor.getColumnIndex("sn")));
		actionPara.setActionIndex(cursor.getInt(cursor.getColumnIndex("actionIndex")));
		actionPara.setDevType(cursor.getInt(cursor.getColumnIndex("devType")));	
		actionPara.setJackIndex(cursor.getInt(cursor.getColumnIndex("jackIndex")));
		actionPara.setAction(cursor.getInt(cursor.getColumnIndex("action"))==0?false:true);
		actionPara.setPara(cursor.getLong(cursor.getColumnIndex("para")));
		actionPara.setOperationState(cursor.getInt(cursor.getColumnIndex("operationState")));
		return actionPara;
	}
	
	
	/**
	 * Prints every field of the row under the given flag, or "null" when para is null, as findPara
	 * callers may pass.
	 */
	private void logPara(String flag, UserActionPara para) {
		if(para != null){
			Logger.logSql(tableName, 
					"["+flag+"]\tuserName: "+para.getUserName()+", SN: "+para.getSn()+", ActionIndex: "+para.getActionIndex() +", DevType: "+para.getDevType()
					+", JackIndex: "+para.getJackIndex() + ", Action: "+para.isAction()+", Para: "+para.getPara()+", operationState: "+para.getOperationState());
		}else{
			Logger.logSql(tableName, "["+flag+"]\tnull");
		}
	}
}
