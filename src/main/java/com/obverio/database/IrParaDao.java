/*
 * Stores and reads infrared parameter records in the SQLite table IrPara, keyed by serial number,
 * device type, jack index and IR index, with a per-row operationState that tracks pending sync
 * work. Every public method is synchronized, opens the handle it needs through openReadDb or
 * openWriteDb, runs its statements and then closes the handle, so no connection stays open between
 * calls. The upload query skips state 0 rows. State 2 marks a row as deleted pending sync, and the
 * delete-by-state methods remove rows once they are handled. saveIrPara and updateIrPara call
 * queryIrPara from inside their own lock, which works because synchronized locks are reentrant.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.Logger;
import com.obverio.timer.IrParaRecord;

import java.util.ArrayList;
import java.util.List;

public class IrParaDao {
	private String tag = "IRParaDB";
	private DatabaseHelper dbHelper;
	/**
	 * Both handles are opened here, but each method closes and nulls them after use, so later
	 * calls depend on openReadDb and openWriteDb to get them back.
	 */
	private SQLiteDatabase readDb, writeDb;

	public IrParaDao(Context context) {
		dbHelper = new DatabaseHelper(context);
		writeDb = dbHelper.getWritableDatabase();
		readDb = dbHelper.getReadableDatabase();
	}

	/**
	 * Maps the cursor's current row to a record by column name, so the caller must have moved the
	 * cursor onto a row first.
	 */
	private IrParaRecord fromCursor(Cursor cursor) {
		IrParaRecord temp = new IrParaRecord();
		temp.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
		temp.setSN(cursor.getString(cursor.getColumnIndex("sn")));
		temp.setDevType(cursor.getInt(cursor.getColumnIndex("devType")));
		temp.setJackIndex(cursor.getInt(cursor.getColumnIndex("jackIndex")));
		temp.setIRIndex(cursor.getInt(cursor.getColumnIndex("irIndex")));
		temp.setREMARK(cursor.getString(cursor.getColumnIndex("remark")));
		temp.setOperationState(cursor.getInt(cursor
				.getColumnIndex("operationState")));
		return temp;
	}

	/**
	 * A null record logs a warning instead, which is how a failed lookup in queryIrPara shows up
	 * in the log.
	 */
	private void logIrPara(String prefix, IrParaRecord temp) {
		if (temp != null)
			Logger.logSql(tag, "[" + prefix + "]\tUserName:"
					+ temp.getUserName() + ", SN:" + temp.getSN() + ", DevType:"
					+ temp.getDevType() + ", JackIndex:"
					+ temp.getJackIndex() + ", IRIndex:" + temp.getIRIndex()
					+ ", REMARK:" + temp.getREMARK() + ", OperationState:"
					+ temp.getOperationState());
		else
			Logger.logWarn(tag, "["+prefix + "] null!");
	}

	private void openReadDb() {
		if (readDb == null || !readDb.isOpen())
			readDb = dbHelper.getReadableDatabase();
	}

	private void openWriteDb() {
		if (writeDb == null || !writeDb.isOpen())
			writeDb = dbHelper.getWritableDatabase();
	}

	/**
	 * Setting the field to null after closing makes the next openReadDb fetch a fresh handle.
	 */
	private void closeReadDb() {
		if (readDb != null && readDb.isOpen()) {
			readDb.close();
			readDb = null;
		}
	}

	private void closeWriteDb() {
		if (writeDb != null && writeDb.isOpen()) {
			writeDb.close();
			writeDb = null;
		}
	}

	/**
	 * Returns only the first row that matches all four key fields, or null when none does. The int
	 * keys are bound as their decimal strings.
	 */
	public synchronized IrParaRecord queryIrPara(String SN, int DevType, int JackIndex,
			int IRIndex) {
		IrParaRecord temp = null;
		openReadDb();
		Cursor cursor = readDb
				.rawQuery(
						"select * from IrPara where sn =? and devType =? and jackIndex =? and irIndex =? ",
						new String[] { SN, DevType + "", JackIndex + "", IRIndex + "" });

		if (cursor.moveToNext()) {
			temp = fromCursor(cursor);
		}
		cursor.close();
		closeReadDb();
		logIrPara("getIRPara", temp);
		return temp;
	}

	/**
	 * Collects the rows whose operationState is not 0. A null username widens the search to every
	 * user, and finding nothing gives an empty list, not null.
	 */
	public synchronized List queryUploadIrParas(String username) {
		List list = new ArrayList();
		IrParaRecord temp;
		String sql;
		Cursor cursor;
		openReadDb();
		if (username != null) {
			sql = "select * from IrPara where userName =? and operationState !=? ";
			cursor = readDb.rawQuery(sql, new String[] { username, 0 + "" });
		} else {
			sql = "select * from IrPara where operationState !=? ";
			cursor = readDb.rawQuery(sql, new String[] { 0 + "" });
		}
		while (cursor.moveToNext()) {
			temp = fromCursor(cursor);
			list.add(temp);
			logIrPara("getUploadIRParas", temp);
		}
		cursor.close();
		closeReadDb();
		return list;
	}

	// 删除所有 IRPara 表中数据
	public synchronized void clearAll() {
		openWriteDb();
		writeDb.execSQL("delete from IrPara");
		Logger.logSql(tag, "deletesTruly all IRPara");
		closeWriteDb();

	}

	/**
	 * -1 acts as a wildcard for every non-zero state. With rows in states 0, 1 and 2, passing -1
	 * removes the 1 and 2 rows and keeps the 0 row, while passing 2 removes only the 2 row.
	 */
	public synchronized void deleteByOperationState(int operationState) {
		openWriteDb();
		if (operationState == -1)
			writeDb.execSQL(
					"delete from IrPara where operationState !=? ",
					new Object[] { 0 });
		else
			writeDb.execSQL(
					"delete from IrPara where operationState =? ",
					new Object[] { operationState});
		Logger.logSql(tag,
				"deleteOperaIRParasTruly of operationState:" + operationState);
		closeWriteDb();
	}

	/**
	 * Upserts by the four-field key. An existing row is overwritten through updateIrPara with
	 * update false, which skips the comparison; otherwise a new row is inserted. queryIrPara has
	 * already closed the read handle before the write handle is opened here.
	 */
	public synchronized void saveIrPara(IrParaRecord temp) {
		if (queryIrPara(temp.getSN(), temp.getDevType(), temp.getJackIndex(),
				temp.getIRIndex()) != null)
			updateIrPara(temp, false);
		else {
			openWriteDb();
			writeDb.execSQL(
					"insert into IrPara (userName , sn , devType , jackIndex , irIndex , remark , operationState) values(?,?,?,?,?,?,?)",
					new Object[] { temp.getUserName(), temp.getSN(),
							temp.getDevType(), temp.getJackIndex(),
							temp.getIRIndex(), temp.getREMARK(),
							temp.getOperationState() });
			closeWriteDb();
			logIrPara("addIRParaDBInfo", temp);
		}
	}

	/**
	 * With update true, nothing is written when no stored row exists or when IrParaRecord.update
	 * on the stored copy returns false; otherwise temp is given dbtemp through setIRParaDBInfo and
	 * then written. Only userName, remark and operationState change, because the key fields select
	 * the row, and a missing row is never inserted.
	 */
	public synchronized void updateIrPara(IrParaRecord temp, boolean update) {
		// 只有数据不相等的时候才更新数据库
		if (update) {
			IrParaRecord dbtemp = queryIrPara(temp.getSN(), temp.getDevType(),
					temp.getJackIndex(), temp.getIRIndex());
			if (dbtemp != null) {
				if (dbtemp.update(temp, true))
					temp.setIRParaDBInfo(dbtemp);
				else {
					logIrPara("Do not need to updateIRPara", temp);
					return;
				}
			} else {
				logIrPara("Do not need to updateIRPara", temp);
				return;
			}
		}

		openWriteDb();
		writeDb.execSQL(
				"update IrPara set userName =?, remark =?, operationState =?  where sn =? and devType =? and jackIndex =? and irIndex =? ",
				new Object[] { temp.getUserName(), temp.getREMARK(),
						temp.getOperationState(), temp.getSN(),
						temp.getDevType(), temp.getJackIndex(),
						temp.getIRIndex() });
		logIrPara("updateIRPara", temp);
		closeWriteDb();
	}

	// 删除某个用户下指定操作状态的 IRPara 表信息, -1 表示所有已经修改过的
	public synchronized void deleteUserByOperationState(String username,
			int operationState) {
		openWriteDb();
		// Uses the same -1 wildcard as deleteByOperationState, limited to one user's rows.
		if (operationState == -1)
			writeDb.execSQL(
					"delete from IrPara where userName =? and operationState !=? ",
					new Object[] { username, 0 });
		else
			writeDb.execSQL(
					"delete from IrPara where userName =? and operationState =? ",
					new Object[] { username, operationState });
		Logger.logSql(tag, "deleteUserOperaIRParasTruly, userName: " + username
				+ ", operationState:" + operationState);
		closeWriteDb();
	}

	// 更改用户名，同时将 operationState 置为 1; rows marked deleted (2) keep their state
	public synchronized void renameUser(String srcName, String desName) {
		openWriteDb();
		// For example, a row in state 0 or 1 becomes 1 and a row in state 2 stays 2. Rows already
		// under desName are left untouched.
		writeDb.execSQL(
				"update IrPara set userName =?, operationState = case when operationState =? then operationState else ? end  where userName =? ",
				new Object[] { desName, 2, 1, srcName });
		Logger.logSql(tag, "updateUserName " + srcName + "->" + desName);
		closeWriteDb();
	}

	// 获取某个sn下未标记为删除的 IRPara 表信息
	public synchronized List queryIrParasBySn(String sn) {
		List list = new ArrayList();
		IrParaRecord temp = null;
		openReadDb();
		// Rows in states 0 and 1 are both listed; only rows marked 2 are left out.
		Cursor cursor = readDb
				.rawQuery(
						"select * from IrPara where sn =? and operationState !=? ",
						new String[] { sn, 2 + "" });
		while (cursor.moveToNext()) {
			temp = fromCursor(cursor);
			list.add(temp);
			logIrPara("getIRParasBySN", temp);
		}
		cursor.close();
		closeReadDb();
		return list;
	}

	/**
	 * Closes both handles before the helper itself.
	 */
	public synchronized void close() {
		closeReadDb();
		closeWriteDb();

		if (dbHelper != null)
			dbHelper.close();
	}

	public synchronized void deleteIrPara(IrParaRecord temp) {
		openWriteDb();
		writeDb.execSQL(
				"delete from IrPara where sn =? and devType =? and jackIndex =? and irIndex =? ",
				new Object[] { temp.getSN(), temp.getDevType(),
						temp.getJackIndex(), temp.getIRIndex() });
		logIrPara("deleteIRParaTruly", temp);
		closeWriteDb();
	}

	/**
	 * Only sets the keyed row to state 2. The row stays in the table until a delete by state, key,
	 * sn or user removes it.
	 */
	public synchronized void markForSync(IrParaRecord temp) {
		openWriteDb();
		writeDb.execSQL(
				"update IrPara set operationState =?  where sn =? and devType =? and jackIndex =? and irIndex =? ",
				new Object[] { 2, temp.getSN(), temp.getDevType(),
						temp.getJackIndex(), temp.getIRIndex() });
		logIrPara("deleteIRParasSync", temp);
		closeWriteDb();
	}

	// 删除某个 sn 下的 IRPara
	public synchronized void deleteBySn(String sn) {
		openWriteDb();
		writeDb.execSQL("delete from IrPara where sn =? ",
				new String[] { sn });
		Logger.logSql(tag, "deleteIRParasTruly of sn:" + sn);
		closeWriteDb();
	}

	// 标记某个 sn 下的 IRPara 信息为删除
	public synchronized void markSnForSync(String sn) {
		// Marks every row of the sn as 2 whatever its current state, including rows still in state
		// 0.
		openWriteDb();
		writeDb.execSQL("update IrPara set operationState =? "
				+ " where sn =? ", new Object[] { 2, sn });
		Logger.logSql(tag, "deleteIRParasSync of " + sn);
		closeWriteDb();
	}

	// 删除某个用户下的所有 IRPara 表信息
	public synchronized void deleteByUserName(String userName) {
		openWriteDb();
		writeDb.execSQL("delete from IrPara where userName =? ",
				new String[] { userName });
		Logger.logSql(tag, "deleteUserIRParasTruly of userName:" + userName);
		closeWriteDb();
	}

	/**
	 * Under SQL comparison rules, a row whose userName is NULL fails userName != ? and is kept,
	 * along with all rows belonging to userName itself.
	 */
	public synchronized void deleteOtherUsers(String userName) {
		openWriteDb();
		writeDb.execSQL("delete from IrPara where userName !=? ",
				new String[] { userName });
		Logger.logSql(tag,
				"deleteOtherUserIRParasTruly, delete all info where username != "
						+ userName);
		closeWriteDb();
	}
}
