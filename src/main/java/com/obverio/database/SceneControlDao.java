/*
 * Stores and reads rows of the SceneControl table, each keyed by user name, scene name, device sn,
 * device type and jack index. All methods share one DatabaseHelper whose writable and readable
 * handles are fetched in the constructor and fetched again by any method that finds them null or
 * closed. The operationState column drives the flow: the mark methods set it to 2 instead of
 * removing rows, most readers skip state 2, and getUploadSceneControls returns every row not in
 * state 0. addSceneControl looks for a live row with findSceneControl and then updates or inserts,
 * while the delete methods remove rows outright.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.Logger;
import com.obverio.timer.SceneControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SceneControl表的数据库访问方法
 */
public class SceneControlDao {
    /**
     * Log tag passed to Logger by every read and write in this class.
     */
    private String tag = "SceneControlDB";

    /**
     * Source of both database handles; close() shuts it after them, and later calls fetch new
     * handles from it again.
     */
    private DatabaseHelper helper;
    //可写入的数据库
    private SQLiteDatabase writableDb;
    //可读的数据库
    private SQLiteDatabase readableDb;

    /**
     * Both handles are fetched here, yet every method still checks them, because close() may have
     * closed them and a later call has to get working ones from the helper.
     */
    public SceneControlDao(Context context) {
        helper = new DatabaseHelper(context);
        //获取可写入数据库
        writableDb = helper.getWritableDatabase();
        //获取可读数据库
        readableDb = helper.getReadableDatabase();
    }

    /**
     * Removes rows matching user, scene, device type and jack index; sn is not in the match, so
     * that jack's rows under every sn are removed. It is private and reached only through
     * deleteSceneControlTruly.
     */
    private void deleteSceneControlRow(String userName, String sceneName, int devType, int jackIndex){
        // The same guard opens each method: a handle that is null or was closed by close() is
        // replaced from the helper before use.
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("delete from SceneControl where userName =? and sceneName =? and devType =? and jackIndex =? ",
                new Object[]{userName, sceneName, devType, jackIndex});
        Logger.logSql(tag, "delete SceneControl: userName: " + userName + ", sceneName:" + sceneName + ", deType:" + devType + ", Scene jackID: " + jackIndex);
    }

    /**
     * Soft delete by device: sets operationState to 2 on every row of sn, so getSceneControls and
     * findSceneControl stop returning them while getUploadSceneControls still lists them.
     */
    public void markDeletedBySn(String sn) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("update SceneControl set operationState =?  where sn =? ",
                new Object[]{2, sn});
        Logger.logSql(tag, "deleteSceneControlsSync of " + sn);
    }

    /**
     * Removes every row of sn whatever its state; synchronized on this DAO instance like the other
     * bulk deletes.
     */
    public synchronized void deleteSceneControlsBySn(String sn) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("delete from SceneControl where sn =? ", new Object[]{sn});
        Logger.logSql(tag, "deleteSceneControlsTruly with sn: " + sn);
    }

    /**
     * Soft delete of one user's scene across all devices and jacks; the rows stay in the table
     * with state 2.
     */
    public void markDeletedByUserAndScene(String userName, String sceneName) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("update SceneControl set operationState =?  where userName =? and sceneName =? ",
                new Object[]{2, userName, sceneName});
        Logger.logSql(tag, "deleteSceneControlsSync with userName: " + userName + ", sceneName:" + sceneName);
    }

    /**
     * Removes all of one user's rows in any state.
     */
    public synchronized void deleteSceneControlsByUserName(String userName) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("delete from SceneControl where userName =? ", new Object[]{userName});
        Logger.logSql(tag, "delete SceneControl with userName: " + userName);
    }

    /**
     * Removes the row at once without marking it, then logs the object as passed; its sn does not
     * take part in the match.
     */
    public void deleteSceneControlTruly(SceneControl sceneControl){
        deleteSceneControlRow(sceneControl.getUserName(), sceneControl.getSceneName(), sceneControl.getDevType(), sceneControl.getJackIndex());
        logSceneControl("deleteSceneControlTruly", sceneControl);
    }

    /**
     * Soft delete of one row, matched by the full five-part key.
     */
    public void deleteSceneControlSync(SceneControl sceneControl) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        // Like findSceneControl, this match includes sn, so a row stored under a different sn is
        // left unchanged.
        writableDb.execSQL("update SceneControl set operationState =?  where userName =? and sceneName =? and sn =? and devType =? and jackIndex =? ",
                new Object[]{2, sceneControl.getUserName(), sceneControl.getSceneName(), sceneControl.getSn(),
                        sceneControl.getDevType(), sceneControl.getJackIndex()});
        logSceneControl("deleteSceneControlSync", sceneControl);
    }

    /**
     * Returns the scene's rows that are not in state 2, as SceneControl objects in cursor order;
     * an empty list when nothing matches, never null.
     */
    public List getSceneControls(String userName, String sceneName) {
        List list = new ArrayList();
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = helper.getReadableDatabase();
        }

        // rawQuery takes only String arguments, so state 2 is bound as the text "2".
        Cursor cursor = readableDb.rawQuery("select * from SceneControl where userName =? and sceneName =? and operationState !=? ",
                new String[]{userName, sceneName, "2"});
        while (cursor.moveToNext()) {
            SceneControl sceneControl = cursorToSceneControl(cursor);
            list.add(sceneControl);
            logSceneControl("getSceneControls", sceneControl);
        }
        cursor.close();
        return list;
    }

    /**
     * Lists rows whose operationState is not 0, for one user or for all users when userName is
     * null. Example: rows in states 0, 1, 2 and 3 give back the three rows in states 1, 2 and 3.
     */
    public List getUploadSceneControls(String userName) {
        List list = new ArrayList();
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = helper.getReadableDatabase();
        }
        Cursor cursor = null;
        // rawQuery does not accept a null selection argument, so the all-users case uses a
        // separate query without the userName filter.
        if (userName != null)
            cursor = readableDb.rawQuery("select * from SceneControl where userName =? and operationState !=? ",
                    new String[]{userName, "0"});
        else
            cursor = readableDb.rawQuery("select * from SceneControl where operationState !=? ",
                    new String[]{"0"});

        while (cursor.moveToNext()) {
            SceneControl sceneControl = cursorToSceneControl(cursor);
            list.add(sceneControl);
            logSceneControl("getUploadSceneControls", sceneControl);
        }
        cursor.close();
        return list;
    }

    /**
     * Maps the cursor's current row by column name, so column order does not matter but each name
     * must exist; getColumnIndex gives -1 for a missing column and the getter then fails. The
     * cursor is neither moved nor closed here.
     */
    private SceneControl cursorToSceneControl(Cursor cursor) {
        SceneControl sceneControl = new SceneControl();
        sceneControl.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        sceneControl.setSceneName(cursor.getString(cursor.getColumnIndex("sceneName")));
        sceneControl.setSn(cursor.getString(cursor.getColumnIndex("sn")));
        sceneControl.setDevType(cursor.getInt(cursor.getColumnIndex("devType")));
        sceneControl.setJackIndex(cursor.getInt(cursor.getColumnIndex("jackIndex")));
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false. Writes bind the
        // boolean, which Android stores as 1 or 0.
        sceneControl.setAction(cursor.getInt(cursor.getColumnIndex("action")) != 0);
        // The stored number is what getBrightPercentPacked wrote, and it is passed unchanged to
        // setBrightPercent.
        sceneControl.setBrightPercent(cursor.getInt(cursor.getColumnIndex("brightPercent")));
        sceneControl.setOperationState(cursor.getInt(cursor.getColumnIndex("operationState")));
        return sceneControl;
    }

    /**
     * Returns the first row matching the full key that is not in state 2, or null, so a
     * soft-deleted row counts as absent.
     */
    private SceneControl findSceneControl(String userName, String sceneName, String sn, int devType, int jackIndex) {
        SceneControl sceneControl = null;
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = helper.getReadableDatabase();
        }

        // devType and jackIndex are bound as text; devType 3, for example, is passed as "3".
        Cursor cursor = readableDb.rawQuery("select * from SceneControl where userName =? and sceneName =? and sn =? and devType =? and jackIndex =? and operationState !=? ",
                new String[]{userName, sceneName, sn, "" + devType, "" + jackIndex, "2"});
        if (cursor.moveToFirst()) {
            sceneControl = cursorToSceneControl(cursor);
            cursor.close();
        } else {
            cursor.close();
        }
        return sceneControl;
    }

    /**
     * With a live row under the same key, the object overwrites it through updateSceneControl with
     * no check; otherwise a new row is inserted carrying the object's own operationState.
     * findSceneControl skips state 2, so a soft-deleted row with the same key does not lead to the
     * update path.
     */
    public void addSceneControl(SceneControl sceneControl) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        SceneControl tmpSceneControl = findSceneControl(sceneControl.getUserName(), sceneControl.getSceneName(),
                sceneControl.getSn(), sceneControl.getDevType(), sceneControl.getJackIndex());
        if (tmpSceneControl != null) {
            Logger.logDebug(tag, "This SceneControl is exist!");
            updateSceneControl(sceneControl, false);
        } else {
            writableDb.execSQL("insert into SceneControl (userName , sceneName , sn , action , devType , jackIndex , brightPercent , operationState ) values(?,?,?,?,?,?,?,?)",
                    new Object[]{sceneControl.getUserName(), sceneControl.getSceneName(),
                            sceneControl.getSn(), sceneControl.isAction(), sceneControl.getDevType(),
                            sceneControl.getJackIndex(), sceneControl.getBrightPercentPacked(), sceneControl.getOperationState()});
            logSceneControl("addSceneControl", sceneControl);
        }
    }

    /**
     * Writes action, packed brightness and operationState to the row with the full key. With
     * bNeedCheck false the object is written as given. With true, updateFrom is called on the
     * stored live row with the new object, and only if it returns true is copyFrom called on the
     * argument with the stored copy before writing, so the passed object can be changed.
     */
    public void updateSceneControl(SceneControl sceneControl, boolean bNeedCheck) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        SceneControl tmpSceneControl = null;
        if (bNeedCheck) {
            tmpSceneControl = findSceneControl(sceneControl.getUserName(),
                    sceneControl.getSceneName(), sceneControl.getSn(), sceneControl.getDevType(), sceneControl.getJackIndex());
            // Nothing is written when no live row exists or updateFrom returns false.
            if (tmpSceneControl == null || !tmpSceneControl.updateFrom(sceneControl, true)) {
                logSceneControl("Do not need to updateSceneControl", sceneControl);
                return;
            } else {
                sceneControl.copyFrom(tmpSceneControl);
            }
        }

        // Key columns appear only in the WHERE clause, so this update never moves a row to another
        // user, scene, device or jack.
        writableDb.execSQL("update SceneControl set action =?, brightPercent =?, operationState =?  where userName =? and sceneName =? and sn =? and devType =? and jackIndex =? ",
                new Object[]{sceneControl.isAction(), sceneControl.getBrightPercentPacked(), sceneControl.getOperationState(), sceneControl.getUserName(), sceneControl.getSceneName(),
                        sceneControl.getSn(), sceneControl.getDevType(), sceneControl.getJackIndex()});

        logSceneControl("updateSceneControl", sceneControl);
    }

    /**
     * Logs one line per object, or the word null; brightness is logged in its packed, stored form.
     */
    private void logSceneControl(String action, SceneControl sceneControl) {
        if (sceneControl != null)
            Logger.logSql(tag, "[" + action + "]\tuserName:" + sceneControl.getUserName()
                    + ", sceneName: " + sceneControl.getSceneName() + ", sn: " + sceneControl.getSn()
                    + ", action: " + sceneControl.isAction() + ", devType: " + sceneControl.getDevType()
                    + ", jackIndex: " + sceneControl.getJackIndex() + ", brightPercent: " + sceneControl.getBrightPercentPacked()
                    + ", operationState:" + sceneControl.getOperationState());
        else
            Logger.logSql(tag, "[" + action + "]\tnull");

    }

    /**
     * Example: moving user a to b when a has rows in states 0, 2 and 3 leaves b with states 1, 2
     * and 1; other users' rows are untouched.
     */
    public void updateUserName(String originUserName, String currentUserName){
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        // Every moved row is set to state 1, except rows marked deleted (2), so all of them come
        // back from getUploadSceneControls.
        writableDb.execSQL("update SceneControl set userName =?, operationState = case when operationState =? then operationState else ? end  where userName =? ",
                new Object[]{currentUserName, 2, 1, originUserName});
        Logger.logSql(tag, "updateUserName " + originUserName + "->" + currentUserName);
    }

    /**
     * Empties the table for every user and every state.
     */
    public synchronized void deleteAllSceneControls() {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("delete from SceneControl");
        Logger.logSql(tag, "deletesTruly all SceneControl");
    }

    /**
     * -1 means every row not in state 0; any other value deletes rows in exactly that state.
     * Example: -1 removes states 1, 2 and 3, while 2 removes only soft-deleted rows.
     */
    public synchronized void deleteOperaSceneControls(int operateState){
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        if(operateState == -1)
            writableDb.execSQL("delete from SceneControl where operationState !=? ",
                    new Object[]{0});
        else
            writableDb.execSQL("delete from SceneControl where operationState =? ",
                    new Object[]{operateState});

        Logger.logSql(tag, "deleteOperaSceneControlsTruly of operationState: " + operateState);
    }

    /**
     * Same -1 rule as deleteOperaSceneControls, limited to the given user's rows.
     */
    public synchronized void deleteUserOperaSceneControls(String userName, int operateState){
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        if(operateState == -1)
            writableDb.execSQL("delete from SceneControl where userName =? and operationState !=? ",
                    new Object[]{userName, 0});
        else
            writableDb.execSQL("delete from SceneControl where userName =? and operationState =? ",
                    new Object[]{userName, operateState});

        Logger.logSql(tag, "deleteUserOperaSceneControlsTruly, userName: " + userName + ", operationState:" + operateState);
    }

    /**
     * Keeps only userName's rows; rows of every other user are removed, whatever their state.
     */
    public synchronized void deleteOtherUserSceneControls(String userName) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("delete from SceneControl where userName !=? ", new Object[]{userName});
        Logger.logSql(tag, "deleteOtherUserSceneControlsTruly, delete all info where username != " + userName);
    }

    /**
     * Each element is looked up and written on its own through addSceneControl; the raw list must
     * hold only SceneControl objects, or the cast throws ClassCastException.
     */
    public void addSceneControls(List list) {
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            SceneControl sceneControl = (SceneControl) i.next();
            addSceneControl(sceneControl);
        }
    }

    /**
     * Closes the writable handle, then the readable one, then the helper. The fields stay set, so
     * a later call sees closed handles and fetches new ones.
     */
    public synchronized void close() {
        if (writableDb != null && writableDb.isOpen()) {
            writableDb.close();
        }

        if (readableDb != null && readableDb.isOpen()) {
            readableDb.close();
        }

        if (helper != null) {
            helper.close();
        }
    }
}
