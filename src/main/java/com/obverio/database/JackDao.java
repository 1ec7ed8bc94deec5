/*
 * Stores JackConfig records in a SQLite table named Jack, one row per combination of sn, devType
 * and jackIndex, and tracks pending sync work in an operationState column. Each reader queries the
 * readable handle and maps every result row through readJack. Each writer reopens the writable
 * handle if it is null or closed, then runs parameterized SQL. saveJack calls findJack to choose
 * between inserting and calling updateJack. The mark methods set rows to OPERATION_DELETE and keep
 * them, so getPendingJacks still returns them, while the delete methods remove rows outright.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.timer.JackConfig;

import java.util.ArrayList;
import java.util.List;

public class JackDao {
    /**
     * Any operationState other than OPERATION_INITED counts as pending: getPendingJacks returns
     * such rows, and the -1 option of the delete methods targets them.
     */
    private static final int OPERATION_INITED = 0;
    private static final int OPERATION_UPDATE = 1;
    private static final int OPERATION_DELETE = 2;

    /**
     * Logger tag for every SQL log line; logJack's parameter of the same name shadows it, which is
     * why that method writes this.tag.
     */
    private String tag = "JackDB";

    /**
     * Both handles come from this one helper. Every method tests its handle for null or closed and
     * fetches a new one, so the class keeps working after close().
     */
    private DatabaseHelper dbHelper;
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;
    /**
     * Opens both handles at construction, before any query runs.
     */
    public JackDao(Context context) {
        dbHelper = new DatabaseHelper(context);
        writableDb = dbHelper.getWritableDatabase();
        readableDb = dbHelper.getReadableDatabase();
    }

    /**
     * The cursor must already be positioned on a row; this reads only that row, looking up each
     * column by name. Some columns feed setters with other names: devID feeds devNumber, state
     * feeds ctrlMode, and existJack feeds enabledFlag.
     */
    private JackConfig readJack(Cursor cursor) {
        JackConfig jack = new JackConfig();
        jack.setJackIndex(cursor.getInt(cursor.getColumnIndex("jackIndex")));
        jack.setSn(cursor.getString(cursor.getColumnIndex("sn")));
        jack.setDevNumber(cursor.getInt(cursor.getColumnIndex("devID")));
        jack.setAppliancesName1(cursor.getString(cursor.getColumnIndex("appliancesName1")));
        jack.setAppliancesType1(cursor.getInt(cursor.getColumnIndex("appliancesType1")));
        jack.setAppliancesName2(cursor.getString(cursor.getColumnIndex("appliancesName2")));
        jack.setAppliancesType2(cursor.getInt(cursor.getColumnIndex("appliancesType2")));
        jack.setDevType(cursor.getInt(cursor.getColumnIndex("devType")));
        jack.setCtrlMode(cursor.getInt(cursor.getColumnIndex("state")));
        // Integer flags map 0 to false and any other value to true, so a stored 1 or 5 both read
        // back as true; the writers store 1 or 0.
        if (cursor.getInt(cursor.getColumnIndex("visiable")) == 0) {
            jack.setVisable(false);
        } else {
            jack.setVisable(true);
        }
        if (cursor.getInt(cursor.getColumnIndex("ctrlEnable")) == 0) {
            jack.setCtrlEnable(false);
        } else {
            jack.setCtrlEnable(true);
        }
        jack.setOnOffStatus(cursor.getInt(cursor.getColumnIndex("onOffStatus")));
        jack.setShortCut(cursor.getString(cursor.getColumnIndex("shortCut")));
        jack.setAreaID(cursor.getInt(cursor.getColumnIndex("areaID")));
        if (cursor.getInt(cursor.getColumnIndex("existJack")) == 0) {
            jack.setEnabledFlag(false);
        } else {
            jack.setEnabledFlag(true);
        }
        jack.setShowIndex(cursor.getInt(cursor.getColumnIndex("showIndex")));
        jack.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        jack.setOperationState(cursor.getInt(cursor.getColumnIndex("operationState")));
        jack.setDevIndex(cursor.getInt(cursor.getColumnIndex("devIndex")));
        // The mask and trigger columns hold the hex strings written by saveJack and updateJack,
        // which DataUtils turns back into bit lists here.
        jack.setUserActionMaskList(DataUtils.hexStringToBitList(cursor.getString(cursor.getColumnIndex("userActionMask"))));
        jack.setDefaultActionMaskList(DataUtils.hexStringToBitList(cursor.getString(cursor.getColumnIndex("defaultActionMask"))));
        jack.setTriggerStatusList(DataUtils.hexStringToBitList(cursor.getString(cursor.getColumnIndex("triggerStatus"))));
        jack.setTriggerMaskList(DataUtils.hexStringToBitList(cursor.getString(cursor.getColumnIndex("triggerMask"))));
        jack.setTriggerDelay(cursor.getInt(cursor.getColumnIndex("triggerDelay")));
        // The onDisableTrigger column fills the NoDisableTrigger flag using the same 0 or nonzero
        // rule.
        jack.setNoDisableTrigger((cursor.getInt(cursor.getColumnIndex("onDisableTrigger")) == 0) ? false : true);
        jack.setTurnOnMode(cursor.getInt(cursor.getColumnIndex("turnOnMode")));
        jack.setTurnOnBrightPercent(cursor.getInt(cursor.getColumnIndex("turnOnBrightPercent")));
        jack.setMinBrightPercent(cursor.getInt(cursor.getColumnIndex("minBrightPercent")));
        jack.setBrightAdjSpeed(cursor.getInt(cursor.getColumnIndex("brightAdjSpeed")));
        jack.setOnOffBrightAdjSpeed(cursor.getInt(cursor.getColumnIndex("onOffBrightAdjSpeed")));
        jack.setSlowlyOnBrightAdjSpeed(cursor.getInt(cursor.getColumnIndex("slowlyOnBrightAdjSpeed")));
        jack.setSlowlyOffBrightAdjSpeed(cursor.getInt(cursor.getColumnIndex("slowlyOffBrightAdjSpeed")));
        return jack;
    }


    /**
     * The tag parameter labels the calling operation inside the message; a null jack is logged as
     * "null" instead of being dereferenced.
     */
    private void logJack(String tag, JackConfig jack) {
        if (jack != null) {
            Logger.logSql(this.tag, "[" + tag + "]"
                    + "\tuserName:" + jack.getUserName()
                    + ", SN:" + jack.getSn()
                    + ", DevType: " + jack.getDevType()
                    + ", jackIndex:" + jack.getJackIndex()
                    + ", DevID: " + jack.getDevNumber()
                    + ", appliances1 name: " + jack.getAppliancesName1()
                    + ", appliances1 Type: " + jack.getAppliancesType1()
                    + ", appliances2 name: " + jack.getAppliancesName2()
                    + ", appliances2 Type: " + jack.getAppliancesType2()
                    + ", state:" + jack.getCtrlMode()
                    + ", Visible: " + jack.isVisable()
                    + ", CtrlEnable: " + jack.isCtrlEnable()
                    + ", onOffStatus: " + jack.getOnOffStatus()
                    + ", shortCut:" + jack.getShortCutJson()
                    + ", areaID:" + jack.getAreaID()
                    + ", isExist:" + jack.isEnabledFlag()
                    + ", operationState:" + jack.getOperationState()
                    + ", DevIndex:" + jack.getDevIndex()
                    + ", UserActionMask:" + jack.getUserActionMask() + " : " + jack.getUserActionMaskList()
                    + ", DefaultActionMask:" + jack.getDefaultActionMask() + " : " + jack.getDefaultActionMaskList()
                    + ", TriggerStatus:" + jack.getTriggerStatus() + " : " + jack.getTriggerStatusList()
                    + ", TriggerMask:" + jack.getTriggerMask() + " : " + jack.getTriggerMaskList()
                    + ", TriggerDelay:" + jack.getTriggerDelay()
                    + ", OnDisableTrigger:" + jack.isNoDisableTrigger()
                    + ", TurnOnMode:" + jack.getTurnOnMode()
                    + ", TurnOnBrightPercent:" + jack.getTurnOnBrightPercent()
                    + ", MinBrightPercent:" + jack.getMinBrightPercent()
                    + ", BrightAdjSpeed:" + jack.getBrightAdjSpeed()
                    + ", OnOffBrightAdjSpeed:" + jack.getOnOffBrightAdjSpeed()
                    + ", SlowlyOnBrightAdjSpeed:" + jack.getSlowlyOnBrightAdjSpeed()
                    + ", SlowlyOffBrightAdjSpeed:" + jack.getSlowlyOffBrightAdjSpeed());
        } else {
            Logger.logSql(this.tag, "[" + tag + "]" + "\tnull");
        }
    }

    /**
     * Returns the row matching all three key columns, or null if none matches. devType and
     * jackIndex are bound as strings because rawQuery takes only String arguments.
     */
    public JackConfig findJack(String sn, int devType, int jackIndex) {
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = dbHelper.getReadableDatabase();
        }
        Cursor cursor = readableDb.rawQuery("select * from Jack "
                + "where sn =? "
                + "and devType =? "
                + "and jackIndex =? ",
                new String[] { sn, "" + devType, "" + jackIndex });
        JackConfig jack;
        // Moves the cursor only once, so if several rows share the key, only the first one
        // returned is used. The cursor is closed on both branches.
        if (cursor.moveToNext()) {
            jack = readJack(cursor);
            cursor.close();
        } else {
            cursor.close();
            jack = null;
        }
        return jack;
    }

    /**
     * Returns every row whose operationState is not OPERATION_INITED, meaning rows marked for
     * update or for deletion, as a raw List of JackConfig.
     */
    public List getPendingJacks(String userName) {
        List jacks = new ArrayList();
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = dbHelper.getReadableDatabase();
        }

        Cursor cursor;
        // A null userName takes the second query, which drops the user filter, so the result
        // covers the pending rows of every user.
        if (userName != null) {
            cursor = readableDb.rawQuery("select * from Jack "
                    + "where userName =? "
                    + "and operationState !=? ",
                    new String[] { userName, "" + OPERATION_INITED });
        } else {
            cursor = readableDb.rawQuery("select * from Jack "
                            + "where operationState !=? ",
                    new String[] { "" + OPERATION_INITED });
        }

        while (cursor.moveToNext()) {
            JackConfig jack = readJack(cursor);
            jacks.add(jack);
            // The log label differs from the method name, so search the logs for getUploadJacks.
            logJack("getUploadJacks", jack);
        }
        cursor.close();

        return jacks;
    }


    /**
     * Matches on area and user only. Rows in every operationState are returned, including those
     * marked OPERATION_DELETE, unlike getJacksBySn.
     */
    public List getJacksByArea(String userName, int areaID) {
        List result = new ArrayList();
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = dbHelper.getReadableDatabase();
        }
        Cursor cursor = readableDb.rawQuery("select * from Jack "
                + "where areaID =? "
                + "and userName =? ",
                new String[] { areaID+"", userName });

        while (cursor.moveToNext()) {
            JackConfig jack = readJack(cursor);
            result.add(jack);
            logJack("getJacksByAreaID", jack);
        }
        cursor.close();
        return result;
    }

    /**
     * Removes every row of every user, including pending ones, without marking anything for sync.
     */
    public synchronized void deleteAllJacks() {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        writableDb.execSQL("delete from Jack");
        Logger.logSql(tag, "deletesTruly all Jack");
    }

    /**
     * -1 selects every row whose state is not OPERATION_INITED. Any other value must match
     * exactly, for example 2 removes only rows marked for deletion, and 0 removes only settled
     * rows.
     */
    public synchronized void deleteJacksByOperationState(int operationState) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        if (operationState == -1) {
            writableDb.execSQL("delete from Jack "
                    + "where operationState !=? ",
                    new Object[] { OPERATION_INITED });
        } else {
            writableDb.execSQL("delete from Jack "
                            + "where operationState =? ",
                    new Object[] { operationState });
        }
        Logger.logSql(tag, "deleteOperaJacksTruly of operationState:" + operationState);
    }

    /**
     * Works as an upsert on sn, devType and jackIndex. An existing row is overwritten through
     * updateJack with updateWithoutUserCmd false, so no merge takes place. A new row is inserted
     * with booleans bound as 1 or 0, which readJack maps back.
     */
    public synchronized void saveJack(JackConfig jack) {
        JackConfig existJack = findJack(jack.getSn(), jack.getDevType(), jack.getJackIndex());
        if (existJack != null) {
            // Jack已存在, 直接更新
            updateJack(jack, false);
        } else {
            // Jack不存在, 直接存储
            if (writableDb == null || !writableDb.isOpen()) {
                writableDb = dbHelper.getWritableDatabase();
            }
            // The column list, the placeholder groups and the argument array must stay in the same
            // order: 32 columns, 32 placeholders (4+4+6+5+6+5+2) and 32 values. shortCut is
            // written from getShortCutJson, and readJack passes it back through setShortCut.
            writableDb.execSQL("insert into Jack " +
                            "(sn , devType , devID , jackIndex , " +
                            "appliancesName1 , appliancesType1 , appliancesName2 , appliancesType2 , " +
                            "state , visiable , ctrlEnable , onOffStatus , shortCut , areaID , " +
                            "existJack , showIndex , userName , operationState , devIndex , " +
                            "userActionMask , defaultActionMask , triggerStatus , triggerMask , triggerDelay , onDisableTrigger , " +
                            "turnOnMode , turnOnBrightPercent , minBrightPercent , brightAdjSpeed , onOffBrightAdjSpeed , " +
                            "slowlyOnBrightAdjSpeed , slowlyOffBrightAdjSpeed) " +
                            "values(?,?,?,?," +
                            "?,?,?,?," +
                            "?,?,?,?,?,?," +
                            "?,?,?,?,?," +
                            "?,?,?,?,?,?," +
                            "?,?,?,?,?," +
                            "?,?)",
                    new Object[] { jack.getSn(), jack.getDevType(), jack.getDevNumber(), jack.getJackIndex(),
                            jack.getAppliancesName1(), jack.getAppliancesType1(), jack.getAppliancesName2(), jack.getAppliancesType2(),
                            jack.getCtrlMode(), (jack.isVisable() ? 1 : 0), (jack.isCtrlEnable() ? 1 : 0), jack.getOnOffStatus(), jack.getShortCutJson(), jack.getAreaID(),
                            (jack.isEnabledFlag() ? 1 : 0), jack.getShowIndex(), jack.getUserName(), jack.getOperationState(), jack.getDevIndex(),
                            jack.getUserActionMask(), jack.getDefaultActionMask(), jack.getTriggerStatus(), jack.getTriggerMask(), jack.getTriggerDelay(), (jack.isNoDisableTrigger() ? 1 : 0),
                            jack.getTurnOnMode(), jack.getTurnOnBrightPercent(), jack.getMinBrightPercent(), jack.getBrightAdjSpeed(), jack.getOnOffBrightAdjSpeed(),
                            jack.getSlowlyOnBrightAdjSpeed(), jack.getSlowlyOffBrightAdjSpeed()} );
            // Logged only on the insert path; the update path logs inside updateJack.
            logJack("addJack", jack);
        }
    }

    // 更新Jack
    public synchronized void updateJack(JackConfig jack, boolean updateWithoutUserCmd) {
        // With updateWithoutUserCmd false, every non-key column is written from jack
        // unconditionally, and nothing is inserted if no row matches the key. With true, the
        // stored row is loaded and merged first, and the write happens only when that merge
        // reports a change.
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }

        // 先与本地记录比较
        if (updateWithoutUserCmd) {
            // A missing local row takes the early return, so this path never creates a row.
            JackConfig localJack = findJack(jack.getSn(), jack.getDevType(), jack.getJackIndex());
            // updateFrom(jack, true) is called only when localJack is non-null. Its boolean result
            // decides whether to write.
            if (localJack != null && localJack.updateFrom(jack, true)) {
                // The merged values are copied into the caller's object. The update below then
                // writes them, and the caller sees them after return.
                jack.copyFrom(localJack);
            } else {
                // 不需要更新
                logJack("Do not need to updateJack", jack);
                return;
            }
        }

        // Sets every column except the key columns sn, devType and jackIndex, which only pick the
        // row. operationState is taken from jack, so the caller decides the row's sync state.
        writableDb.execSQL("update Jack set "
                        + "appliancesName1 =?, appliancesType1 =?, "
                        + "appliancesName2 =?, appliancesType2 =?, "
                        + "devID =?, "
                        + "state =?, "
                        + "visiable =?, "
                        + "ctrlEnable =?, "
                        + "onOffStatus =?, "
                        + "shortCut =?, "
                        + "areaID =?, "
                        + "existJack =?, "
                        + "showIndex =?, "
                        + "operationState =?, "
                        + "userName =?, "
                        + "devIndex =?, "
                        + "userActionMask =?, defaultActionMask =?, "
                        + "triggerStatus =?, triggerMask =?, "
                        + "triggerDelay =?, onDisableTrigger =?, "
                        + "turnOnMode =?, turnOnBrightPercent =?, minBrightPercent =?, "
                        + "brightAdjSpeed =?, onOffBrightAdjSpeed =?, "
                        + "slowlyOnBrightAdjSpeed =?, slowlyOffBrightAdjSpeed =? "
                        + " where sn =? "
                        + "and devType =? "
                        + "and jackIndex =? ",
                new Object[] { jack.getAppliancesName1(), jack.getAppliancesType1(),
                        jack.getAppliancesName2(), jack.getAppliancesType2(),
                        jack.getDevNumber(),
                        jack.getCtrlMode(),
                        (jack.isVisable() ? 1 : 0),
                        (jack.isCtrlEnable() ? 1 : 0),
                        jack.getOnOffStatus(),
                        jack.getShortCutJson(),
                        jack.getAreaID(),
                        (jack.isEnabledFlag() ? 1 : 0),
                        jack.getShowIndex(),
                        jack.getOperationState(),
                        jack.getUserName(),
                        jack.getDevIndex(),
                        jack.getUserActionMask(), jack.getDefaultActionMask(),
                        jack.getTriggerStatus(), jack.getTriggerMask(),
                        jack.getTriggerDelay(), (jack.isNoDisableTrigger() ? 1 : 0),
                        jack.getTurnOnMode(), jack.getTurnOnBrightPercent(), jack.getMinBrightPercent(),
                        jack.getBrightAdjSpeed(), jack.getOnOffBrightAdjSpeed(),
                        jack.getSlowlyOnBrightAdjSpeed(), jack.getSlowlyOffBrightAdjSpeed(),
                        jack.getSn(), jack.getDevType(), jack.getJackIndex()});

        logJack("updateJack", jack);

    }

    /**
     * Moves every row of one user to another and marks each as OPERATION_UPDATE, except rows
     * marked OPERATION_DELETE, which keep that state, so all of them show up in getPendingJacks
     * afterwards.
     */
    public void updateUserName(String oriUserName, String targetUserName) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        // The CASE keeps OPERATION_DELETE and turns everything else into OPERATION_UPDATE. For
        // example, a row in state 0 or 1 becomes 1, and a row in state 2 stays 2.
        writableDb.execSQL("update Jack set "
                        + "userName =?, "
                        + "operationState = case when operationState =? then operationState else ? end "
                        + " where userName =? ",
                new Object[] { targetUserName, OPERATION_DELETE, OPERATION_UPDATE, oriUserName });
        Logger.logSql(tag, "updateUserName " + oriUserName + "->" + targetUserName);
    }

    /**
     * Returns rows for this sn in states 0 and 1 only, hiding those marked for deletion until a
     * delete method removes them.
     */
    public List getJacksBySn(String sn) {
        List result = new ArrayList();
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = dbHelper.getReadableDatabase();
        }
        Cursor cursor = readableDb.rawQuery("select * from Jack "
                + "where sn =? "
                + "and operationState !=? ",
                new String[] { sn, OPERATION_DELETE +"" });

        while (cursor.moveToNext()) {
            JackConfig jack = readJack(cursor);
            result.add(jack);
            logJack("getJacksBySN", jack);
        }
        cursor.close();

        return result;
    }

    /**
     * Closes both handles and then the helper. Any later call gets new handles through the null or
     * closed checks.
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

    // 更改Jack状态
    public synchronized void updateJackState(JackConfig jack) {
        // Writes only the state column, taken from ctrlMode, for the row matching the key.
        // operationState and all other columns keep their stored values.
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        writableDb.execSQL("update Jack set state =? " +
                "where sn =? " +
                "and devType =? " +
                "and jackIndex =? ", new Object[] { jack.getCtrlMode(), jack.getSn(), jack.getDevType(), jack.getJackIndex() });
        logJack("updateJackState", jack);
    }

    /**
     * Follows the same -1 rule as deleteJacksByOperationState but limits it to one user. For
     * example, (user, -1) removes that user's rows in states 1 and 2 and leaves state 0.
     */
    public synchronized void deleteUserOperaJacks(String userName, int operationState) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        if (operationState == -1) {
            writableDb.execSQL("delete from Jack "
                            + "where userName =? "
                            + "and operationState !=? ",
                    new Object[] { userName, OPERATION_INITED });
        } else {
            writableDb.execSQL("delete from Jack "
                            + "where userName =? "
                            + "and operationState =? ",
                    new Object[] { userName, operationState });
        }
        Logger.logSql(tag, "deleteUserOperaJacksTruly, userName: " + userName + ", operationState:" + operationState);
    }

    // 将该Jack 标记为待删除同步
    public synchronized void markJackForSync(String sn, int devType, int jackIndex) {
        // Keeps the row and sets it to OPERATION_DELETE. After this, getPendingJacks returns it,
        // getJacksBySn hides it, and updateUserName leaves that state alone.
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        writableDb.execSQL("update Jack set "
                + "operationState =? "
                + " where sn =? "
                + "and devType =? "
                + "and jackIndex =? ", new Object[] { OPERATION_DELETE, sn, devType, jackIndex});
        Logger.logSql(tag, "deleteJacksSync all Jack of devID, sn: " + sn+", devType: "+devType + ", jackIndex: " + jackIndex);
    }

    // 删除Jack
    public synchronized void deleteJack(JackConfig jack) {
        // Removes the row at once without a sync mark. Only the key fields of jack are read for
        // the delete; the rest appear only in the log line.
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        writableDb.execSQL("delete from Jack "
                + "where sn =? "
                + "and devType =? "
                + "and jackIndex =? ", new Object[] { jack.getSn(), jack.getDevType(), jack.getJackIndex() });
        logJack("deleteJackTruly", jack);

    }

    // 删除该设备的所有Jack
    public synchronized void deleteJacksBySn(String sn) {
        // Removes every row of this sn in any state, including rows waiting in OPERATION_DELETE.
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        writableDb.execSQL("delete from Jack where sn =? ", new String[] { sn });
        Logger.logSql(tag, "deleteJacksTruly of sn:" + sn);
    }

    // 将该设备的所有Jack 标记为待删除同步
    public synchronized void markJacksForSyncBySn(String sn) {
        // Sets every row of this sn, in any state, to OPERATION_DELETE while keeping the rows.
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        writableDb.execSQL("update Jack set "
                + "operationState =? "
                + " where sn =? ", new Object[] { OPERATION_DELETE, sn});
        Logger.logSql(tag, "deleteJacksSync of " + sn);
    }

    /**
     * Removes the user's rows in every operationState, including pending ones.
     */
    public synchronized void deleteJacksByUser(String userName) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        writableDb.execSQL("delete from Jack where userName =? ", new String[] { userName });
        Logger.logSql(tag, "deleteUserJacksTruly of userName:" + userName);
    }

    /**
     * Keeps only the given user's rows. SQL's != yields null against a NULL userName, so rows
     * whose userName is NULL are not deleted here.
     */
    public synchronized void deleteOtherUsersJacks(String userName) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = dbHelper.getWritableDatabase();
        }
        writableDb.execSQL("delete from Jack where userName !=? ", new String[] { userName });
        Logger.logSql(tag, "deleteOtherUserJacksTruly, delete all info where username != " + userName);
    }
}
