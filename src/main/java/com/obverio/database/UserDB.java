/*
 * Keeps user accounts in the SQLite table User, where a user is identified by userName together
 * with userType. It follows the same reopen-on-demand handle pattern as the other table class in
 * this package. addUser acts as an upsert, but rows of type 0 are kept to at most one: adding one
 * first removes every existing type-0 row. Rows become UserInfo objects through fromCursor, and
 * logUser masks the password.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.Logger;
import com.obverio.timer.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDB {
	
	/**
	 * Used only as the log tag; the statements target the table User.
	 */
	private String tableName = "UserDB";
	private DatabaseHelper dbHelper;
	private SQLiteDatabase writableDb,readableDb;

	public UserDB(Context context) {
		dbHelper = new DatabaseHelper(context);
		writableDb = dbHelper.getWritableDatabase();
		readableDb = dbHelper.getReadableDatabase();
	}
	
	/**
	 * Reads only the first matching row, and returns null when there is none.
	 */
	public UserInfo findUser(String userName, int userType){
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		Cursor cursor = readableDb.rawQuery("select * from User where userName =? and userType =? ", new String[]{userName, ""+userType});
		UserInfo user;
		if(cursor.moveToFirst()){
			user = fromCursor(cursor);
			cursor.close();
		}else{
			user = null;
			cursor.close();
		}
		
		return user;
	}
	
	/**
	 * Returns users of every type without filtering by operationState, and logs each one.
	 */
	public List getUserList(){
		List userList = new ArrayList();
		
		if(readableDb == null || !readableDb.isOpen()){
			readableDb = dbHelper.getReadableDatabase();
		}
		
		Cursor cursor = readableDb.rawQuery("select * from User", null);
		
		while (cursor.moveToNext()) {
			UserInfo user = fromCursor(cursor);
			userList.add(user);
			logUser("getUserList",user);
		}
		cursor.close();
		
		return userList;
	}
	
	/**
	 * Matches on userName and userType, so a row of the same name with another type keeps its values.
	 */
	public synchronized void updateUser(UserInfo user){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		// userType is set to the same value it is matched on, so it never changes here; moving a
		// user to another type takes a delete followed by an add.
		writableDb.execSQL("update User set nickName =?, userPwd =?, factoryID =?, avatarsPath =?, userType =?, operationState =? where userName =? and userType =? ", 
				new Object[]{ user.getNickName() , user.getUserPwd() , user.getFactoryID() , user.getAvatarsPath() , user.getUserType() , user.getOperationState() , user.getUserName() , user.getUserType()});
		
		logUser("updateUser", user);
	}
	
	public synchronized void addUser(UserInfo user){
		if(user.getUserType() == 0){
			// Removes every type-0 row, including one with this same name. For type 0 the findUser
			// below therefore returns null and the insert path always runs. Example: adding ("a",
			// 0) while ("a", 0) and ("b", 0) exist leaves only the new ("a", 0).
			deleteMainUser();
		}
		UserInfo mUser = findUser(user.getUserName(), user.getUserType());
		
		if(mUser != null){
			logUser("User is exist! Please check it!", user);
			updateUser(user);
		}else{
			// findUser only ensured the readable handle, so the writable one is checked here
			// before inserting.
			if(writableDb == null || !writableDb.isOpen()){
				writableDb = dbHelper.getWritableDatabase();
			}
			writableDb.execSQL("insert into User (userName , nickName , userPwd , userType , avatarsPath , factoryID , operationState) values(?,?,?,?,?,?,?)", 
					new Object[]{ user.getUserName() , user.getNickName() , user.getUserPwd() , user.getUserType() , user.getAvatarsPath() , user.getFactoryID() , user.getOperationState()});
			logUser("addUser", user);
		}
	}
	
	public synchronized void deleteMainUser(){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		writableDb.execSQL("delete from User where userType =? ", new Object[]{0});
		Logger.logSql(tableName, "delete Main User");
	}
	
	public synchronized void deleteUserByNameAndType(String userName, int userType){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		// Removes only this exact name and type pair, so rows with the same name but another type
		// remain.
		writableDb.execSQL("delete from User where userName =? and userType =? ", new Object[]{userName, userType});
	}
	
	public synchronized void deleteAllUsers(){
		if(writableDb == null || !writableDb.isOpen()){
			writableDb = dbHelper.getWritableDatabase();
		}
		
		writableDb.execSQL("delete from User");
		Logger.logSql(tableName, "delete all User");
	}
	
	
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
	
	private UserInfo fromCursor(Cursor cursor) {
		UserInfo user = new UserInfo();
		user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
		user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
		user.setUserPwd(cursor.getString(cursor.getColumnIndex("userPwd")));
		// factoryID is stored and read as an int.
		user.setFactoryID(cursor.getInt(cursor.getColumnIndex("factoryID")));
		user.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
		user.setAvatarsPath(cursor.getString(cursor.getColumnIndex("avatarsPath")));
		user.setOperationState(cursor.getInt(cursor.getColumnIndex("operationState")));
		
		return user;
	}
	
	private void logUser(String flag, UserInfo user) {
		if(user != null){
			// The password field is printed as a fixed "***", so logUser never writes the stored
			// password to the log.
			Logger.logSql(tableName, 
					"["+flag+"]\tuserName:"+user.getUserName()+", nickName:"+ user.getNickName()+", pwd: ***"+", userType:"+ user.getUserType()+", factoryID: "+user.getFactoryID() +", avatarsPath:"+user.getAvatarsPath()+", operationState:"+user.getOperationState());
		}else{
			Logger.logSql(tableName, "["+flag+"]\tnull");
		}
	}
}
