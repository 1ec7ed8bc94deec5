/*
 * Builds and migrates the app's local SQLite schema as an Android SQLiteOpenHelper. The framework
 * calls onCreate when the file has no schema version yet, and onCreate creates twelve tables in
 * their version-26 layout. It calls onUpgrade when the stored version is lower, and onUpgrade runs
 * a chain of blocks keyed on oldVersion. Each block runs for every older version, in file order,
 * so later blocks can rely on columns and tables made by earlier ones. Many blocks change a
 * table's layout by creating a temporary table, copying rows into it, dropping the old table and
 * renaming the copy.
 */
package com.obverio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

/**
 * Holds two schema paths: onCreate with the current tables, and onUpgrade with the version-gated
 * steps from older files. No database is opened by constructing this helper; the framework runs
 * onCreate or onUpgrade on the first getWritableDatabase or getReadableDatabase call.
 */
public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * Passed to every Logger.logSql call, so each statement is logged under one tag just before it
     * runs.
     */
    private String logTag = "ObveRioDBHelper";
    // Set while the upgrade steps run
    private boolean upgrading = false;

    /**
     * Passes all arguments straight to SQLiteOpenHelper; the version given here is the one
     * onUpgrade receives as newVersion.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			  int version) {
	super(context, name, factory, version);
    }

    /**
     * A null factory makes SQLite use its default cursor class.
     */
    public DatabaseHelper(Context context, String name, int version) {
	this(context, name, null, version);
    }

    /**
     * Default file name and schema version 26. Raising the number makes the framework call
     * onUpgrade on existing files, so a matching "oldVersion <= 26" block and the same change in
     * onCreate go together with it.
     */
    public DatabaseHelper(Context context) {
	this(context, "ObveRio.db", 26);
    }

    /**
     * Filled lazily by getApplication; onUpgrade reaches the application only through that getter.
     */
    protected ObveRioApplication application  = null;

    /**
     * Fetches the application singleton on first use and caches it; if getInstance gives null, the
     * next call tries again, because the null check repeats.
     */
    public ObveRioApplication getApplication() {
	if(application  == null) {
		application = ObveRioApplication.getInstance();
	}
	return application;
    }
    
    /**
     * Runs only for a new file, inside the framework's transaction, so a failing statement rolls
     * back every table made before it. Each statement uses IF NOT EXISTS, so a table already
     * present is left as it is.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
	String sql = "CREATE table IF NOT EXISTS User (userName VARCHAR(100)  , nickName VARCHAR(100)  , userPwd VARCHAR(256)  , userType INTEGER DEFAULT 1  , factoryID INTEGER  , avatarsPath VARCHAR(60)  , operationState TINYINT DEFAULT 1 )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
	
	// No primary key or unique constraint, so the schema itself accepts several rows with the same
	// sn.
	sql = "CREATE table IF NOT EXISTS WiFiDevice (sn VARCHAR(50)  , userName VARCHAR(100) DEFAULT \"default_user\"  , momName VARCHAR(100)  , macAddr VARCHAR(50)  , wiFiSSID VARCHAR(50)  , wiFiPWD VARCHAR(50)  , factoryID INTEGER DEFAULT 0  , productionID INTEGER DEFAULT 0  , hardwareID INTEGER DEFAULT 0  , devType INTEGER DEFAULT 0  , confVer INTEGER DEFAULT 0  , operationState TINYINT DEFAULT 0  , protocolVersion INTEGER DEFAULT 1  , fwVersion VARCHAR(50) DEFAULT \"0.0.0\" )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
	
	// SQLite gives any declared type that contains "INT" integer affinity, so INTERGER, TINYINT
	// and INTEGER columns all store integers alike. VARCHAR(n) gets text affinity, and SQLite does
	// not enforce the length n.
	sql = "CREATE table IF NOT EXISTS Jack (userName VARCHAR(100) DEFAULT \"default_user\"  , jackIndex INTEGER  , sn VARCHAR(50)  , devID INTEGER  , appliancesName1 VARCHAR(100)  , appliancesType1 INTEGER  , appliancesName2 VARCHAR(100)  , appliancesType2 INTEGER  , devType INTERGER  , state TINYINT  , visiable TINYINT  , ctrlEnable TINYINT DEFAULT 1  , onOffStatus TINYINT DEFAULT 0  , shortCut TEXT  , areaID INTEGER  , showIndex INTERGER  , existJack TINYINT DEFAULT 1  , operationState TINYINT DEFAULT 1  , devIndex INTERGER  , userActionMask VARCHAR(50)  , defaultActionMask VARCHAR(50)  , triggerStatus VARCHAR(50)  , triggerMask VARCHAR(50)  , triggerDelay INTERGER  , onDisableTrigger INTERGER  , turnOnMode INTERGER  , turnOnBrightPercent INTERGER  , minBrightPercent INTERGER  , brightAdjSpeed INTERGER  , onOffBrightAdjSpeed INTERGER  , slowlyOnBrightAdjSpeed INTERGER  , slowlyOffBrightAdjSpeed INTERGER )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
	
	// The only table in onCreate with a primary key: devID INTEGER PRIMARY KEY aliases the rowid,
	// so an insert without devID gets a new number, and an insert with an existing devID fails.
	sql = "CREATE table IF NOT EXISTS Device (userName VARCHAR(100) DEFAULT \"default_user\"  , devID INTEGER PRIMARY KEY  , devIndex INTEGER  , sn VARCHAR(50)  , devType INTERGER  , devRemark VARCHAR(100)  , areaID INTEGER  , fwVersion VARCHAR(50) , operationState TINYINT DEFAULT 1 ) ";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
	
	sql = "CREATE table IF NOT EXISTS Scene (userName VARCHAR(100) DEFAULT \"default_user\"  , figureType INTEGER  , sceneName VARCHAR(100)  , sn VARCHAR(50)  , showIndex INTEGER  , operationState TINYINT DEFAULT 1 )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
	
	sql = "CREATE table IF NOT EXISTS SceneControl (userName VARCHAR(100) DEFAULT \"default_user\"  , sceneName VARCHAR(100)  , sn VARCHAR(50)  , action TINYINT  , devType INTERGER  , jackIndex INTEGER  , brightPercent INTEGER  , operationState TINYINT DEFAULT 1 )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
	
	// timerIndex is a plain column here, so several rows may share a timerIndex.
	sql = "CREATE table IF NOT EXISTS Timer (userName VARCHAR(100) DEFAULT \"default_user\"  , timerIndex INTEGER  , sn VARCHAR(50)  , enable TINYINT  , actionTime INTEGER  , weekMask INTEGER  , devType INTEGER  , actionMask TEXT  , rlyMask TEXT  , remark TEXT  , userActionMask VARCHAR(50)  , timerType TINYINT DEFAULT 0  , operationState TINYINT DEFAULT 1 )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
	
	// Config has no userName column, unlike most tables here, so its rows are not split per user.
	sql = "CREATE table IF NOT EXISTS Config (newAppVer VARCHAR(20)  , verTipEnable TINYINT  , userContact VARCHAR(50)  , deviceToken VARCHAR(100) )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);

	
	// areaID carries no key here, matching the layout that the oldVersion <= 18 block rebuilds
	// Area into.
	sql = "CREATE table IF NOT EXISTS Area (userName VARCHAR(100) DEFAULT \"default_user\"  , areaID INTEGER  , areaName VARCHAR(100)  , figureType INTEGER  , operationState INTEGER DEFAULT 1 )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
	
	sql = "CREATE table IF NOT EXISTS UserAction (userName VARCHAR(100) DEFAULT \"default_user\"  , sn VARCHAR(50)  , actionIndex INTEGER  , operationState TINYINT DEFAULT 1 )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
	
	// BIGINT has integer affinity, so para holds up to a signed 64-bit value.
	sql = "CREATE table IF NOT EXISTS UserActionPara (userName VARCHAR(100) DEFAULT \"default_user\"  , sn VARCHAR(50)  , actionIndex INTEGER  , devType INTEGER  , jackIndex INTEGER  , action TINYINT DEFAULT 0  , para BIGINT DEFAULT 0  , operationState TINYINT DEFAULT 1 )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
	
	sql = "CREATE table IF NOT EXISTS IrPara (userName VARCHAR(100) DEFAULT \"default_user\"  , sn VARCHAR(50)  , devType INTEGER  , jackIndex INTEGER  , irIndex INTEGER  , remark VARCHAR(100)  , operationState TINYINT DEFAULT 1 )";
	Logger.logSql(logTag, sql);
	database.execSQL(sql);
    }

    
    /**
     * Called by the framework inside one transaction when the stored version is below 26. If any
     * step throws, the whole upgrade rolls back and the stored version stays, so the next open
     * runs onUpgrade again with the same oldVersion. For example, oldVersion 20 runs the blocks
     * for <= 20, 21, 22, 23, 24 and 25, and skips every block before them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	Logger.logSql(logTag, "Upgrading database from version " + oldVersion + " to "
		+ newVersion + ", which will destroy all old data");
	// The flag is set while the steps run. It is cleared when they end, also when a step throws,
	// so the next open of this instance tries the upgrade again.
	if(!upgrading) {
		upgrading = true;
		try {
		// Reports both versions to the application before any step runs, so it is informed even if
		// a later step throws.
		getApplication().setDbVersion(oldVersion, newVersion);

	    	String upgradeSql;
	    	// Uses == rather than <=, so only a version-1 file gets ctrlEnable from this step; a
	    	// version-2 or version-3 file skips it.
	    	if(oldVersion  == 1) {
		    upgradeSql = "alter table Jack add ctrlEnable TINYINT DEFAULT 1 ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
			
		// Creates Config with two columns only; userContact comes from the <= 11 block and
		// deviceToken from the <= 24 block, each appended at the end.
		if(oldVersion <= 3) {
		    upgradeSql = "CREATE table IF NOT EXISTS Config (newAppVer VARCHAR(20), verTipEnable TINYINT)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
	
		// Adds to table Mom, which keeps that name until the <= 9 block renames it to WiFiDevice,
		// so these columns carry over into WiFiDevice.
		if(oldVersion <= 4) {
		    upgradeSql = "alter table Mom add factoryID INTEGER DEFAULT 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		
		    upgradeSql = "alter table Mom add productionID INTEGER DEFAULT 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		
		    upgradeSql = "alter table Mom add hardwareID INTEGER DEFAULT 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
	
		if(oldVersion <= 5) {
		    upgradeSql = "alter table Jack add onOffStatus TINYINT DEFAULT 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
	
		if(oldVersion <= 6) {
		    upgradeSql = "alter table Jack add shortCut TEXT";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
	
		if(oldVersion <= 7) {
		    upgradeSql = "alter table SceneControl add brightPercent INTEGER";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
	
		// The rename must come before the two ALTER statements after it, because they name
		// WiFiDevice, which does not exist until the rename has run.
		if(oldVersion <= 9) {
		    upgradeSql = "CREATE table IF NOT EXISTS User (userName VARCHAR(50) DEFAULT \"default_user\", nickName VARCHAR(50), userPwd VARCHAR(50), userType INTEGER DEFAULT 1, factoryID INTEGER DEFAULT 0, avatarsPath VARCHAR(50), operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		    
		    upgradeSql = "alter table Mom rename to WiFiDevice";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		
		    upgradeSql = "alter table WiFiDevice add devType INTEGER DEFAULT 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		
		    upgradeSql = "alter table WiFiDevice add operationState TINYINT DEFAULT 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
	
		// Targets WiFiDevice, so it relies on the <= 9 rename having run first for any file older
		// than version 10.
		if(oldVersion <= 10) {
		    upgradeSql = "alter table WiFiDevice add protocolVersion INTEGER DEFAULT 1";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}

		if(oldVersion <= 11) {
		    upgradeSql = "alter table Config add userContact VARCHAR(50)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}

		// Creates Area with areaID as primary key; the <= 18 block rebuilds it without the key.
		if(oldVersion <= 12) {
		    upgradeSql = "CREATE table IF NOT EXISTS Area (userName VARCHAR(50) DEFAULT \"default_user\", areaID INTEGER PRIMARY KEY, areaName VARCHAR(20), figureType INTEGER, operationState INTEGER DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}

		// Starts a rebuild of User by create, copy, drop and rename. Columns left out of the
		// insert take their defaults, so each copied row gets userName "default_user", userType 1
		// and operationState 1. The drop must come before the rename, since SQLite refuses to
		// rename onto an existing table name.
		if(oldVersion <= 15) {
		    upgradeSql = "CREATE table IF NOT EXISTS UserTmp (userName VARCHAR(50) DEFAULT \"default_user\", nickName VARCHAR(50), userPwd  VARCHAR(50), userType INTEGER DEFAULT 1, factoryID INTEGER DEFAULT 0, avatarsPath VARCHAR(50), operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into UserTmp (userName, nickName, userPwd, factoryID) select userName, nickName, userPwd, factoryID from User";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table User";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table UserTmp rename to User ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // Same rebuild for WiFiDevice; userName is not copied, so every copied row gets
		    // "default_user".
		    upgradeSql = "CREATE table IF NOT EXISTS WiFiDeviceTmp (sn VARCHAR(50), userName VARCHAR(50) DEFAULT \"default_user\", momName VARCHAR(50), macAddr VARCHAR(50), wiFiSSID VARCHAR(50), wiFiPWD VARCHAR(50), factoryID INTEGER DEFAULT 0, productionID INTEGER, hardwareID INTEGER DEFAULT 0, devType  INTEGER DEFAULT 0, operationState TINYINT DEFAULT 0, protocolVersion INTEGER DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into WiFiDeviceTmp (sn, momName, macAddr, wiFiSSID, wiFiPWD, factoryID, productionID, hardwareID, devType, operationState, protocolVersion) select sn, momName, mac, wiFiSSID, wiFiPWD, factoryID, productionID, hardwareID, devType, operationState, protocolVersion from WiFiDevice";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table WiFiDevice";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table WiFiDeviceTmp rename to WiFiDevice ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // Device keeps devID as INTEGER PRIMARY KEY, so copying two old rows with the same
		    // devID would fail and roll back the whole upgrade.
		    upgradeSql = "CREATE table IF NOT EXISTS Device_Tmp (userName  VARCHAR(50) DEFAULT \"default_user\", devID INTEGER PRIMARY KEY, devIndex INTEGER, sn VARCHAR(50), devType INTERGER, devRemark VARCHAR(50), areaID INTEGER, fwVersion VARCHAR(50), operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    // Copies the old figureType column into areaID; userName, fwVersion and operationState
		    // take their defaults or NULL.
		    upgradeSql = "insert into Device_Tmp (devID, devIndex, sn, devType, devRemark, areaID) select devID, devIndex, sn, devType, devRemark, figureType from Device";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Device";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Device_Tmp rename to Device ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // Jack is rebuilt after Device so that the areaID fill below can read Device's areaID,
		    // which already holds the copied figureType values.
		    upgradeSql = "CREATE table IF NOT EXISTS Jack_Tmp (userName VARCHAR(50) DEFAULT \"default_user\", jackIndex INTEGER, sn VARCHAR(50), devID INTEGER, appliancesName1 VARCHAR(50), appliancesType1 INTEGER, appliancesName2 VARCHAR(50), appliancesType2 INTEGER, devType INTERGER, state TINYINT, visiable TINYINT, ctrlEnable TINYINT DEFAULT 1, onOffStatus TINYINT, shortCut TEXT, areaID INTEGER, showIndex INTERGER, existJack TINYINT DEFAULT 1, operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into Jack_Tmp (jackIndex, sn, devID, appliancesName1, appliancesType1, appliancesName2, appliancesType2, devType, state, visiable, ctrlEnable, onOffStatus, shortCut) select jackIndex, sn, devID, appliancesName1, appliancesType1, appliancesName2, appliancesType2, devType, state, visiable, ctrlEnable, onOffStatus, shortCut from Jack";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Jack";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack_Tmp rename to Jack ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // Fills each Jack row from the Device row with the same devID. For example, a Jack row
		    // with devID 7 and a Device row with devID 7 and areaID 3 yield areaID 3. If no Device
		    // row matches, the subquery yields NULL.
		    upgradeSql = "update Jack set areaID=(select areaID from Device where Device.devID = Jack.devID )";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // Scene gets sceneID as primary key at this step; the <= 16 block rebuilds Scene
		    // without it.
		    upgradeSql = "CREATE table IF NOT EXISTS Scene_Tmp (userName VARCHAR(50) DEFAULT \"default_user\", sceneID INTEGER PRIMARY KEY, figureType INTEGER, sceneName VARCHAR(50), sn VARCHAR(50), showIndex INTEGER, operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into Scene_Tmp (sceneID, figureType, sceneName, sn) select sceneID, figureType, sceneName, sn from Scene";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Scene";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Scene_Tmp rename to Scene ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // SceneControl still refers to scenes by sceneID here; the <= 16 block switches it to
		    // sceneName.
		    upgradeSql = "CREATE table IF NOT EXISTS SceneControl_Tmp (userName VARCHAR(50) DEFAULT \"default_user\", sceneID INTEGER, sn VARCHAR(50), action TINYINT, devType INTERGER, jackIndex INTEGER, brightPercent INTEGER, operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into SceneControl_Tmp (sceneID, sn, action, devType, jackIndex, brightPercent) select sceneID, sn, action, devType, jackIndex, brightPercent from SceneControl";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table SceneControl";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table SceneControl_Tmp rename to SceneControl ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // timerIndex is a primary key in this copy, so duplicate timerIndex values in the old
		    // table make the insert fail and roll back the whole upgrade. The <= 20 block drops
		    // the key.
		    upgradeSql = "CREATE table IF NOT EXISTS Timer_Tmp (userName VARCHAR(50) DEFAULT \"default_user\", timerIndex INTEGER PRIMARY KEY, sn VARCHAR(50), enable TINYINT, actionTime INTEGER, weekMask INTEGER, devType INTEGER, actionMask TEXT, rlyMask TEXT, remark TEXT, operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into Timer_Tmp (timerIndex, sn, enable, actionTime, weekMask, devType, actionMask, rlyMask, remark) select timerIndex, sn, enable, actionTime, weekMask, devType, actionMask, rlyMask, remark from Timer";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Timer";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Timer_Tmp rename to Timer ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    upgradeSql = "CREATE table IF NOT EXISTS Config_Tmp (newAppVer VARCHAR(20), verTipEnable TINYINT, userContact VARCHAR(50))";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    // select * copies by column position, so it needs Config to hold exactly newAppVer,
		    // verTipEnable and userContact in that order, as the <= 3 and <= 11 blocks leave it.
		    upgradeSql = "insert into Config_Tmp select * from Config";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Config";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Config_Tmp rename to Config ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}

		// Adds sceneName to SceneControl and fills it from Scene by sceneID, then rebuilds both
		// tables without sceneID. The fill must run before Scene is rebuilt, because the rebuilt
		// Scene no longer has sceneID to join on.
		if(oldVersion <= 16) {
		    upgradeSql = "alter table SceneControl add sceneName VARCHAR(50)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    // A SceneControl row whose sceneID matches no Scene row gets a NULL sceneName.
		    upgradeSql = "update SceneControl set sceneName=(select sceneName from Scene where Scene.sceneID = SceneControl.sceneID)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // The name SceneControl_Tmp is free again because the <= 15 block renamed its copy
		    // away; otherwise IF NOT EXISTS would keep the old table and its layout.
		    upgradeSql = "CREATE table IF NOT EXISTS SceneControl_Tmp (userName VARCHAR(50) DEFAULT \"default_user\", sceneName VARCHAR(50), sn VARCHAR(50), action TINYINT, devType INTERGER, jackIndex INTEGER, brightPercent INTEGER, operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into SceneControl_Tmp (sceneName, sn, action, devType, jackIndex, brightPercent) select sceneName, sn, action, devType, jackIndex, brightPercent from SceneControl";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table SceneControl";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table SceneControl_Tmp rename to SceneControl ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    upgradeSql = "CREATE table IF NOT EXISTS Scene_Tmp (userName VARCHAR(50) DEFAULT \"default_user\",  figureType INTEGER, sceneName VARCHAR(50), sn VARCHAR(50), showIndex INTEGER, operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into Scene_Tmp (figureType, sceneName, sn, showIndex) select figureType, sceneName, sn, showIndex from Scene";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Scene";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Scene_Tmp rename to Scene ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		}

		// Drops User with all of its rows and recreates it empty, with userPwd widened to 256.
		if(oldVersion <= 17) {
		    upgradeSql = "drop table User";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);      
		
		    upgradeSql = "CREATE table IF NOT EXISTS User (userName VARCHAR(50) DEFAULT \"default_user\", nickName VARCHAR(50), userPwd  VARCHAR(256), userType INTEGER DEFAULT 1, factoryID INTEGER DEFAULT 0, avatarsPath VARCHAR(50), operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}

		// Rebuilds Area without the primary key on areaID, copying all five columns by name.
		if(oldVersion <= 18) {
		    upgradeSql = "CREATE table IF NOT EXISTS Area_Tmp (userName VARCHAR(50) DEFAULT \"default_user\", areaID INTEGER , areaName VARCHAR(20), figureType INTEGER, operationState INTEGER DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into Area_Tmp (userName, areaID, areaName, figureType, operationState) select userName, areaID, areaName, figureType, operationState from Area";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Area";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		
		    upgradeSql = "alter table Area_Tmp rename to Area ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
	
		// Rewrites figureType -1 as 0; other figureType values are left unchanged.
		if(oldVersion <= 19) {
		    upgradeSql = "update Area set figureType = 0 where figureType = -1 ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
	
		// Rebuilds User, WiFiDevice, Jack, Scene, SceneControl, Timer and Area with wider VARCHAR
		// declarations. Each copy uses select *, which maps columns by position, so each Tmp table
		// must list the same columns in the same order as the live table at this point; Jack, for
		// example, has 18 columns on both sides. SQLite does not enforce VARCHAR lengths, so no
		// value is cut.
		if(oldVersion <= 20) {
		    upgradeSql = "CREATE table IF NOT EXISTS UserTmp (userName VARCHAR(100) DEFAULT \"default_user\", nickName VARCHAR(100), userPwd  VARCHAR(256), userType INTEGER DEFAULT 1, factoryID INTEGER DEFAULT 0, avatarsPath VARCHAR(60), operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into UserTmp select * from User";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table User";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table UserTmp rename to User ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    upgradeSql = "CREATE table IF NOT EXISTS WiFiDeviceTmp (sn VARCHAR(50), userName VARCHAR(100) DEFAULT \"default_user\", momName VARCHAR(100), macAddr VARCHAR(50), wiFiSSID VARCHAR(50), wiFiPWD VARCHAR(50), factoryID INTEGER DEFAULT 0, productionID INTEGER, hardwareID INTEGER DEFAULT 0, devType  INTEGER DEFAULT 0, operationState TINYINT DEFAULT 0, protocolVersion INTEGER DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into WiFiDeviceTmp select * from WiFiDevice";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table WiFiDevice";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table WiFiDeviceTmp rename to WiFiDevice ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    upgradeSql = "CREATE table IF NOT EXISTS Jack_Tmp (userName VARCHAR(100) DEFAULT \"default_user\", jackIndex INTEGER, sn VARCHAR(50), devID INTEGER, appliancesName1 VARCHAR(100), appliancesType1 INTEGER, appliancesName2 VARCHAR(100), appliancesType2 INTEGER, devType INTERGER, state TINYINT, visiable TINYINT, ctrlEnable TINYINT DEFAULT 1, onOffStatus TINYINT, shortCut TEXT, areaID INTEGER, showIndex INTERGER, existJack TINYINT DEFAULT 1, operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into Jack_Tmp select * from Jack";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Jack";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack_Tmp rename to Jack ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    upgradeSql = "CREATE table IF NOT EXISTS Scene_Tmp (userName VARCHAR(100) DEFAULT \"default_user\",  figureType INTEGER, sceneName VARCHAR(100), sn VARCHAR(50), showIndex INTEGER, operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into Scene_Tmp select * from Scene";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Scene";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Scene_Tmp rename to Scene ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    upgradeSql = "CREATE table IF NOT EXISTS SceneControl_Tmp (userName VARCHAR(100) DEFAULT \"default_user\", sceneName VARCHAR(100), sn VARCHAR(50), action TINYINT, devType INTERGER, jackIndex INTEGER, brightPercent INTEGER, operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into SceneControl_Tmp select * from SceneControl";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table SceneControl";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table SceneControl_Tmp rename to SceneControl ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // This Timer copy declares timerIndex without a primary key, so duplicate timerIndex
		    // values are accepted from here on.
		    upgradeSql = "CREATE table IF NOT EXISTS Timer_Tmp (userName VARCHAR(100) DEFAULT \"default_user\", timerIndex INTEGER, sn VARCHAR(50), enable TINYINT, actionTime INTEGER, weekMask INTEGER, devType INTEGER, actionMask TEXT, rlyMask TEXT, remark TEXT, operationState TINYINT DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into Timer_Tmp select * from Timer";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Timer";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Timer_Tmp rename to Timer ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    upgradeSql = "CREATE table IF NOT EXISTS Area_Tmp (userName VARCHAR(100) DEFAULT \"default_user\", areaID INTEGER , areaName VARCHAR(100), figureType INTEGER, operationState INTEGER DEFAULT 1)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "insert into Area_Tmp select * from Area";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "drop table Area";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		
		    upgradeSql = "alter table Area_Tmp rename to Area ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		}
		

		// Normalizes out-of-range values and marks each changed row with operationState 3. An
		// areaID of 0 or 51 becomes 1, and an areaID of 50 is left alone. A NULL areaID matches
		// neither comparison, so that row is not changed.
		if(oldVersion <= 21) {
		    upgradeSql = "update Jack set areaID = 1, operationState = 3 where areaID <= 0 or areaID > 50";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    // Negative appliance types become 0; zero and positive values are left unchanged.
		    upgradeSql = "update Jack set appliancesType1 = 0, operationState = 3 where appliancesType1 < 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "update Jack set appliancesType2 = 0, operationState = 3 where appliancesType2 < 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "update Device set areaID = 1, operationState = 3 where areaID <= 0 or areaID > 50";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "update SceneControl set brightPercent = 0, operationState = 3 where brightPercent < 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // Sets devType 0 to 1 in Jack, Device, SceneControl and Timer, each time marking the
		    // row with operationState 3.
		    upgradeSql = "update Jack set devType = 1, operationState = 3 where devType = 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "update Device set devType = 1, operationState = 3 where devType = 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "update SceneControl set devType = 1, operationState = 3 where devType = 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "update Timer set devType = 1, operationState = 3 where devType = 0";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		}
		
		// Adds confVer to WiFiDevice and fourteen columns to Jack. ALTER TABLE ADD appends at the
		// end, so Jack ends with the same column order that onCreate declares. Existing rows get
		// each column's DEFAULT, or NULL where none is declared.
		if(oldVersion <= 22) {
		    upgradeSql = "alter table WiFiDevice add confVer INTEGER DEFAULT 0 ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add devIndex INTERGER DEFAULT 0 ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add userActionMask VARCHAR(50)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add defaultActionMask VARCHAR(50)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add triggerStatus VARCHAR(50)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add triggerMask VARCHAR(50)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add triggerDelay INTERGER";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add onDisableTrigger INTERGER";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add turnOnMode INTERGER";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add turnOnBrightPercent INTERGER";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add minBrightPercent INTERGER";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add brightAdjSpeed INTERGER";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add onOffBrightAdjSpeed INTERGER";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add slowlyOnBrightAdjSpeed INTERGER";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Jack add slowlyOffBrightAdjSpeed INTERGER";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // devIndex first holds its DEFAULT 0, and this update then overwrites it from the
		    // Device row with the same devID. A Jack row with no matching Device becomes NULL, not
		    // 0, because the subquery yields NULL.
		    upgradeSql = "update Jack set devIndex=(select devIndex from Device where Device.devID = Jack.devID)";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // Appends the two Timer columns in the order onCreate declares them; existing timers
		    // get a NULL userActionMask and timerType 0.
		    upgradeSql = "alter table Timer add userActionMask VARCHAR(50) ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "alter table Timer add timerType TINYINT DEFAULT 0 ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);


		    // IF NOT EXISTS leaves these tables untouched if they already exist, so running this
		    // block again does no harm to them.
		    upgradeSql = "CREATE table IF NOT EXISTS UserAction (userName VARCHAR(100) DEFAULT \"default_user\" , sn VARCHAR(50) , actionIndex INTEGER , operationState TINYINT DEFAULT 1 )";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);

		    upgradeSql = "CREATE table IF NOT EXISTS UserActionPara (userName VARCHAR(100) DEFAULT \"default_user\" , sn VARCHAR(50) , actionIndex INTEGER , devType INTEGER , jackIndex INTEGER , action TINYINT DEFAULT 0 , para BIGINT DEFAULT 0 , operationState TINYINT DEFAULT 1 )";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
		
		// Creates IrPara with the same layout as onCreate.
		if(oldVersion <= 23) {
		    upgradeSql = "CREATE table IF NOT EXISTS IrPara (userName VARCHAR(100) DEFAULT \"default_user\" , sn VARCHAR(50) , devType INTEGER , jackIndex INTEGER , irIndex INTEGER , remark VARCHAR(100) , operationState TINYINT DEFAULT 1 )";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
		
		if(oldVersion <= 24) {
		    // Existing Config rows get a NULL deviceToken.
		    upgradeSql = "alter table Config add deviceToken VARCHAR(100) ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
		
		if(oldVersion <= 25) {
		    // No default is given here, so upgraded WiFiDevice rows have a NULL fwVersion, while
		    // on a fresh database the column defaults to "0.0.0".
		    upgradeSql = "alter table WiFiDevice add fwVersion VARCHAR(50) ";
		    Logger.logSql(logTag, upgradeSql);
		    database.execSQL(upgradeSql);
		}
		} finally {
			upgrading = false;
		}
	}
    }
}
