/*
 * Reads and writes the Scene table, where a row is found by device sn and scene name and also
 * carries a user name, a figure type, a display index and an operationState. The writable and
 * readable handles come from one DatabaseHelper opened in the constructor and fetched again by any
 * method that finds them null or closed. Soft deletes and updateFigureType change operationState
 * instead of removing rows. getScene, getScenesBySn and findScene skip state 2, and
 * getUploadScenes lists every row not in state 0. addScene uses findScene to choose between
 * updateScene and an insert, while the other deletes remove rows outright.
 */
package com.obverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverio.log.Logger;
import com.obverio.timer.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene表数据库访问类
 */
public class SceneDao {
    private String tag = "SceneDB";

    /**
     * Source of both database handles; close() shuts it last, and later calls fetch new handles
     * from it.
     */
    private DatabaseHelper helper;
    //可写入的数据库
    private SQLiteDatabase writableDb;
    //可读的数据库
    private SQLiteDatabase readableDb;

    /**
     * Handles are fetched here, but each method checks them again because close() may have closed
     * them.
     */
    public SceneDao(Context context) {
        helper = new DatabaseHelper(context);
        //获取可写入数据库
        writableDb = helper.getWritableDatabase();
        //获取可读数据库
        readableDb = helper.getReadableDatabase();
    }

    /**
     * Removes rows by scene name and user name, without sn, so the scene goes under every device;
     * reached only through deleteSceneTruly.
     */
    private synchronized void deleteSceneRow(String sceneName, String userName){
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("delete from Scene where sceneName=? and userName=? ",
                new Object[]{sceneName, userName});
        Logger.logSql(tag, "deleteSceneTruly: sceneID: " + sceneName + ", userName: " + userName);
    }

    /**
     * Removes every Scene row of device sn, in any state.
     */
    public synchronized void deleteScenesBySn(String sn){
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("delete from Scene where sn=? " ,
                new Object[]{sn});
        Logger.logSql(tag, "deleteSceneTruly: sn: " + sn);
    }

    /**
     * Unlike deleteSceneSync, this removes the row at once and logs nothing about the object.
     */
    public synchronized void deleteSceneTruly(Scene scene){
        deleteSceneRow(scene.getSceneName(), scene.getUserName());
    }

    /**
     * Soft delete: sets state 2 on the user's scene, which then drops out of getScene and
     * getScenesBySn but stays in getUploadScenes.
     */
    public synchronized void deleteSceneSync(Scene scene) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("update Scene set operationState =?  where userName =? and sceneName =? ",
                new Object[]{2, scene.getUserName(), scene.getSceneName()});
        logScene("deleteSceneSync", scene);
    }

    /**
     * Soft delete of every scene on device sn.
     */
    public synchronized void markDeletedBySn(String sn) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("update Scene set operationState =?  where sn =? ",
                new Object[]{2, sn});
        Logger.logSql(tag, "deleteSceneSync of " + sn);
    }

    /**
     * Removes all of the user's scenes in any state.
     */
    public synchronized void deleteUserScenes(String userName){
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("delete from Scene where userName=?",
                new Object[]{userName});
        Logger.logSql(tag, "deleteUserSceneTruly: userName: " + userName);
    }

    /**
     * Keeps only userName's scenes; every other user's rows are removed.
     */
    public synchronized void deleteOtherUserScenes(String userName) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("delete from Scene where userName !=? ", new Object[]{userName});
        Logger.logSql(tag, "deleteOtherUserSceneTruly, delete all info where username != " + userName);
    }

    /**
     * Returns the row for sn and scene name, or null when none exists or it is in state 2.
     */
    public Scene getScene(String sn, String sceneName) {
        return findScene(sn, sceneName);
    }

    /**
     * All scenes of one device that are not in state 2, in cursor order; an empty list when there
     * are none.
     */
    public List getScenesBySn(String sn) {
        List list = new ArrayList();
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = helper.getReadableDatabase();
        }
        Cursor cursor = readableDb.rawQuery("select * from Scene where sn =? and operationState !=? ",
                new String[]{sn, "2"});

        while (cursor.moveToNext()) {
            Scene Scene = cursorToScene(cursor);
            list.add(Scene);
            logScene("getScene", Scene);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the first matching row or null; userName takes no part in this lookup.
     */
    private Scene findScene(String sn, String sceneName) {
        Scene Scene = null;
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = helper.getReadableDatabase();
        }

        Cursor cursor = readableDb.rawQuery("select * from Scene where sn =? and sceneName =? and operationState !=? ",
                new String[]{sn, sceneName, "2"});
        if (cursor.moveToFirst()) {
            Scene = cursorToScene(cursor);
            cursor.close();
        } else {
            cursor.close();
        }
        return Scene;
    }

    /**
     * With a live row under the same sn and name, the object overwrites it through updateScene
     * with no check; otherwise a row is inserted, storing getSceneIndex in the showIndex column.
     * The call holds this DAO's lock, and the nested synchronized updateScene re-enters it.
     */
    public synchronized void addScene(Scene Scene) {
        Scene TmpScene = findScene(Scene.getSn(), Scene.getSceneName());
        if (TmpScene != null) {
            updateScene(Scene, false);
        } else {
            // The handle is checked only on the insert path, since updateScene checks it on its
            // own.
            if (writableDb == null || !writableDb.isOpen()) {
                writableDb = helper.getWritableDatabase();
            }
            writableDb.execSQL("insert into Scene (userName , figureType ,sceneName ,sn ,showIndex ,operationState ) values(?,?,?,?,?,?)",
                    new Object[]{Scene.getUserName(), Scene.getFigureType(),
                            Scene.getSceneName(), Scene.getSn(), Scene.getSceneIndex(), Scene.getOperationState()});
            logScene("addScene", Scene);
        }
    }

    /**
     * Writes showIndex, figureType, userName and operationState to the row for sn and name. With
     * bNeedCheck true it first loads the live row, calls updateFrom on it with the new object, and
     * writes only if that returns true, after calling copyFrom on the argument with the stored
     * copy, so the passed object can be changed.
     */
    public synchronized void updateScene(Scene Scene, boolean bNeedCheck) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        Scene tmpScene = null;
        if (bNeedCheck) {
            tmpScene = findScene(Scene.getSn(), Scene.getSceneName());
            if (tmpScene == null || !tmpScene.updateFrom(Scene, true)) {
                logScene("Do not need to updateScene", Scene);
                return;
            } else {
                Scene.copyFrom(tmpScene);
            }
        }

        // userName is among the set columns, not the match, so an update can move a scene to
        // another user.
        writableDb.execSQL("update Scene set showIndex =?, figureType =?, userName =?, operationState =?  where sn =? and sceneName =? ",
                new Object[]{Scene.getSceneIndex(), Scene.getFigureType(), Scene.getUserName(), Scene.getOperationState(),
                        Scene.getSn(), Scene.getSceneName()});

        logScene("updateScene", Scene);
    }

    /**
     * Lists scenes whose operationState is not 0, for one user or for every user when userName is
     * null.
     */
    public List getUploadScenes(String userName) {
        List list = new ArrayList();
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = helper.getReadableDatabase();
        }
        Cursor cursor = null;
        // rawQuery does not accept a null selection argument, so the all-users case uses its own
        // query.
        if (userName != null)
            cursor = readableDb.rawQuery("select * from Scene where userName =? and operationState !=? ",
                    new String[]{userName, "0"});
        else
            cursor = readableDb.rawQuery("select * from Scene where operationState !=? ",
                    new String[]{"0"});

        while (cursor.moveToNext()) {
            Scene Scene = cursorToScene(cursor);
            list.add(Scene);
            logScene("getUploadScenes", Scene);
        }
        cursor.close();
        return list;
    }

    /**
     * Maps the current row by column name; the showIndex column goes to setSceneIndex. A missing
     * column makes getColumnIndex return -1 and the getter fail.
     */
    private Scene cursorToScene(Cursor cursor) {
        Scene Scene = new Scene();
        Scene.setSceneName(cursor.getString(cursor.getColumnIndex("sceneName")));
        Scene.setSn(cursor.getString(cursor.getColumnIndex("sn")));
        Scene.setFigureType(cursor.getInt(cursor.getColumnIndex("figureType")));
        Scene.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        Scene.setOperationState(cursor.getInt(cursor.getColumnIndex("operationState")));
        Scene.setSceneIndex(cursor.getInt(cursor.getColumnIndex("showIndex")));
        return Scene;
    }

    private void logScene(String action, Scene Scene) {
        if (Scene != null)
            Logger.logSql(tag, "[" + action + "]\tuserName:" + Scene.getUserName()
                    + ", sceneName: " + Scene.getSceneName() + ", SN: " + Scene.getSn() + ", figureType: " + Scene.getFigureType()
                    + ", showIndex: " + Scene.getSceneIndex() + ", operationState:" + Scene.getOperationState());
        else
            Logger.logSql(tag, "[" + action + "]\tnull");
    }

    /**
     * Sets figureType and forces operationState to 3 on the user's scene; does nothing when either
     * name is null. A null figureType is bound as SQL NULL.
     */
    public synchronized void updateFigureType(String userName, String sceneName, Integer figureType){
        if(userName != null && sceneName != null) {
            if (writableDb == null || !writableDb.isOpen()) {
                writableDb = helper.getWritableDatabase();
            }
            writableDb.execSQL("update Scene set figureType =?, operationState =?  where userName =? and sceneName =? ",
                    new Object[]{figureType, 3, userName, sceneName});
            Logger.logSql(tag, "update user " + userName + " Scene name " + sceneName + " FigureType to " + figureType);
        }
    }

    /**
     * Example: user a with scenes in states 0, 2 and 3 becomes user b with states 1, 2 and 1.
     */
    public void updateUserName(String originUserName, String currentUserName){
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        // Moved rows are set to state 1, except rows marked deleted (2), and so are listed by
        // getUploadScenes.
        writableDb.execSQL("update Scene set userName =?, operationState = case when operationState =? then operationState else ? end  where userName =? ",
                new Object[]{currentUserName, 2, 1, originUserName});
        Logger.logSql(tag, "updateUserName " + originUserName + "->" + currentUserName);
    }

    /**
     * Empties the Scene table for every user and state.
     */
    public synchronized void deleteAllScenes() {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        writableDb.execSQL("delete from Scene");
        Logger.logSql(tag, "deletesTruly all Scene");
    }

    /**
     * -1 deletes every row not in state 0; any other value deletes rows in exactly that state.
     * Example: 3 removes only rows changed by updateFigureType.
     */
    public synchronized void deleteOperaScenes(int operateState){
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        if(operateState == -1)
            writableDb.execSQL("delete from Scene where operationState !=? ",
                    new Object[]{0});
        else
            writableDb.execSQL("delete from Scene where operationState=?",
                    new Object[]{operateState});

        Logger.logSql(tag, "deleteOperaSceneTruly of operationState: " + operateState);
    }

    /**
     * Same -1 rule as deleteOperaScenes, limited to one user.
     */
    public synchronized void deleteUserOperaScenes(String userName, int operateState){
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = helper.getWritableDatabase();
        }
        if(operateState == -1)
            writableDb.execSQL("delete from Scene where userName =? and operationState !=? ",
                    new Object[]{userName, 0});
        else
            writableDb.execSQL("delete from Scene where userName =? and operationState=?",
                    new Object[]{userName, operateState});

        Logger.logSql(tag, "deleteOperaSceneTruly, userName: " + userName + ", operationState:" + operateState);
    }

    /**
     * Closes the writable handle, then the readable one, then the helper; later calls see closed
     * handles and fetch new ones.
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
