/*
 * Holds the app's in-memory model of wifi devices and keeps it matched with one DAO per table.
 * Each wifi device carries its member devices with their jacks and timers, plus scenes, user
 * actions and IR parameters; areas and users sit beside it. The constructor opens the DAOs, purges
 * leftover default_user rows at operation state 2, then rebuilds the whole tree from the tables.
 * After that, public methods change memory and the matching rows together, and syncConfigData
 * merges a server snapshot into both through the private sync methods in a fixed
 * parent-before-child order. A ReentrantReadWriteLock guards the shared lists, and most methods
 * are also synchronized on the instance. Since that lock cannot turn a held read lock into a write
 * lock, every path that reads first releases its read lock before it takes the write lock.
 */
package com.obverio.dataabstract;

import android.content.Context;
import android.util.SparseArray;

import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.device.ActionGroup;
import com.obverio.device.AreaTimers;
import com.obverio.device.StateEntry;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.device.WifiDeviceList;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.DeviceRecord;
import com.obverio.timer.IndexedName;
import com.obverio.timer.IrParaRecord;
import com.obverio.timer.JackConfig;
import com.obverio.timer.Scene;
import com.obverio.timer.SceneControl;
import com.obverio.timer.Settings;
import com.obverio.timer.Timer;
import com.obverio.timer.UserAction;
import com.obverio.timer.UserActionPara;
import com.obverio.timer.UserInfo;
import com.obverio.timer.WifiDevice;
import com.obverio.database.AreaDao;
import com.obverio.database.ConfigDao;
import com.obverio.database.DeviceDao;
import com.obverio.database.IrParaDao;
import com.obverio.database.JackDao;
import com.obverio.database.SceneControlDao;
import com.obverio.database.SceneDao;
import com.obverio.database.TimerDao;
import com.obverio.database.UserActionDao;
import com.obverio.database.UserActionParaDB;
import com.obverio.database.UserDB;
import com.obverio.database.WifiDeviceDao;
import com.obverio.protocol.ConfigData;
import com.obverio.protocol.ConfigRequestPool;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.ProtocolL2Data;
import com.obverio.protocol.ProtocolUserData;
import com.obverio.resource.AppliancesResource;
import com.obverio.resource.AreaResource;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataAbstract
{
	private final String TAG = "DataAbstract";
	
	/**
	 * Used to fetch appliance names, and in addDevice to reach the application's DataAbstract for
	 * the wifi lookup.
	 */
	private ObveRioApplication mApplication = null;	
	private Context           mContext = null;
	/**
	 * Stays null until setObveRioProtocol is called; deleteWifiDev checks for null before it stops
	 * the TCP thread of a removed SN.
	 */
	private ConfigRequestPool mObverioProtocol;
	private UserDB            mUserDB;
	/**
	 * Cached user list loaded in initDBData; createUser, delUser, updateUser and syncUserInfo keep
	 * it matched with the users table.
	 */
	private List              mUserDBInfoList = null;
	private WifiDeviceDao       mWiFiDeviceDB;
	/**
	 * Root of the in-memory tree: each WifiDeviceInfo owns its areas (devices plus jack groups),
	 * its extra area device records, scenes, user action entries and IR records.
	 */
	private WifiDeviceList      mWifiDevInfoList;
	/**
	 * Current wifi device selection; getCurWifiDevInfo falls back to the first device when this is
	 * null.
	 */
	private WifiDeviceInfo      curWifiDevInfo = null;
	private DeviceDao         mDevDB;
	/**
	 * Current device record and its area. The code moves these two together, and most often both
	 * refer to the same DeviceRecord object.
	 */
	private DeviceRecord        curDevDBInfo = null;
	private AreaTimers        curDevJackInfo = null;
	private JackDao           mJackDB;
	/**
	 * Current jack and its timer group, set only through their setters by callers;
	 * updateCurJackDBInfo and setCurJackDBTypeName edit the jack in place.
	 */
	private JackConfig        curJackDBInfo = null;
	private TimerGroup        curJackTimerInfo = null;
	/**
	 * Scene and user action being edited. The setters store clones, so later edits to the caller's
	 * object do not reach these copies.
	 */
	private ActionGroup                  configuringSceneInfo = null;
	private StateEntry                    configuringUserActionInfo = null;
	private SceneDao          mSceneDB;
	private SceneControlDao   mSceneControlDB;
	private TimerDao          mTimerDB;
	private ConfigDao         mConfigDB;
	/**
	 * Cached settings row; initDBData inserts a fresh Settings when the table has none, so this is
	 * not null after construction.
	 */
	private Settings        mConfigDBInfo;
	private AreaDao           mAreaDB;
	/**
	 * Cached area records for all users, keyed in practice by areaID plus user name; checkArea
	 * keeps one record per ID per user.
	 */
	private List              mAreaDBInfoList;
	private UserActionDao     mUserActionDB;
	private UserActionParaDB    mUserActionParaDB;
	private IrParaDao           mIRParaDB;
	/**
	 * Last area passed to addDevice, or the existing area that already had the same type and
	 * index.
	 */
	private AreaTimers        newDevJackInfo = null;
	private int               curCtrlViewAreaID = 0;
	private AppliancesResource appliancesResource = null;
	/**
	 * Raw wifi device records as read by readAllWifiDev; deleteWifiDev and addDefaultWifiDevWithSN
	 * keep it in step with mWifiDevInfoList.
	 */
	private List              mWifiDevDBInfoList = null;
	private List              mDevDBInfoList = null;
	private List              mJackDBInfoList = null;
	private List              mSceneInfoDBList = null;
	private List              mSceneControlDBInfoList = null;
	private List              mTimerDBInfoList = null;
	
	/**
	 * Guards the in-memory lists. A thread holding the read lock must release it before taking the
	 * write lock, because ReentrantReadWriteLock does not upgrade and the thread would block
	 * forever; taking the read lock while holding the write lock is allowed.
	 */
	private ReadWriteLock databaseRWL = new ReentrantReadWriteLock();
	/**
	 * Plain counters shared by all threads; they only feed the log line in writeLock and do not
	 * affect locking.
	 */
	private int readLockCount = 0, writeLockCount = 0;
	   
	/**
	 * Order matters here: initDB must create the DAOs before delSQLDBSyncDel purges rows, and the
	 * purge runs before initDBData so purged records never enter memory.
	 */
	public DataAbstract(ObveRioApplication application)
	{	
		appliancesResource = application.getAppliancesResource();
		mContext = application;	
		mApplication = application;
		initDB(mContext);
		delSQLDBSyncDel();		
		initDBData();
	}	
	
	/**
	 * Shifts a timer's 7-day week mask by one position when the timer's local action hour falls
	 * before the local time zone hour offset. The mask is unpacked to booleans, rotated and packed
	 * back into the timer.
	 */
	private void checkWeekMask(Timer timerInfo) {
		// A zero or negative mask means no weekdays are set, so there is nothing to shift.
		if (timerInfo.getWeekMask() <= 0) {
			return;
		}
		boolean[] loadMask = DataUtils.intToBoolArray(timerInfo.getWeekMask(), 7);
		int hourLocalOffset = DataUtils.getTimeZoneHourOffset();
		Calendar c = Calendar.getInstance();
		// Action time is held in seconds; multiplying by 1000 gives the milliseconds Date expects,
		// and Calendar then yields the hour in the default time zone.
		c.setTime(new Date((long)timerInfo.getActionTime() * 1000));
		int actionHour = c.get(Calendar.HOUR_OF_DAY);		
		// Example: with an hour offset of 8 and an action at 03:00 local, 3 < 8, so the mask is
		// rotated by one; an action at 09:00 leaves the mask as is.
		if (actionHour < hourLocalOffset) {
			Logger.logDebug(TAG,"timer: " + timerInfo.getTimerIndex() + ", locate hor offset: " + hourLocalOffset + "; action hour: " + actionHour
					+ ". weekmask before switch: " + loadMask);
			DataUtils.rotateBooleanArray(loadMask, 1);
			timerInfo.setWeekMask(DataUtils.boolArrayToInt(loadMask));
		}
	}
	
	/**
	 * Reports whether the wifi device with this SN already has an area whose device type and index
	 * both match; an unknown SN gives false. Each return path releases the read lock before
	 * returning.
	 */
	private synchronized boolean containDev(String sn, int devType, int devIndex){
		readLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo != null){
			for(Iterator<AreaTimers> it = wifiDevInfo.getAreaInfos().iterator(); it.hasNext();){
				AreaTimers area = it.next();
				if(devType == area.getState().getDevType()  && devIndex == area.getState().getDevIndex()){
					readUnLock();
					return true;
				}
			}
		}  
		readUnLock();
		return false;
	}
	
	/**
	 * Called once from the constructor: deletes, in every table but users and config, the
	 * default_user rows whose operation state is 2.
	 */
	private void delSQLDBSyncDel()
	{
		writeLock();
		mAreaDB.deleteUserOperaAreas("default_user", 2);
		mWiFiDeviceDB.deleteUserByOperationState("default_user", 2);
		mDevDB.deleteUserDevicesByOperationState("default_user", 2);
		mJackDB.deleteUserOperaJacks("default_user", 2);
		mSceneDB.deleteUserOperaScenes("default_user", 2);
		mSceneControlDB.deleteUserOperaSceneControls("default_user", 2);
		mTimerDB.deleteUserTimersByState("default_user", 2);
		mUserActionDB.deleteUserActionsByUserAndState("default_user", 2);
		mUserActionParaDB.deleteUserParasByOperationState("default_user", 2);
		mIRParaDB.deleteUserByOperationState("default_user", 2);
		writeUnLock();
	}
		
	/**
	 * Creates the in-memory wifi list and one DAO per table, each on the application context; all
	 * later methods assume these are set.
	 */
	private void initDB(Context context)
	{
		mWifiDevInfoList = new WifiDeviceList();
		mUserDB = new UserDB(context);
		mWiFiDeviceDB = new WifiDeviceDao(context);
		mJackDB = new JackDao(context);
		mDevDB = new DeviceDao(context);
		mSceneDB = new SceneDao(context);
		mSceneControlDB = new SceneControlDao(context); 
		mTimerDB = new TimerDao(context);
		mConfigDB = new ConfigDao(context);
		mAreaDB = new AreaDao(context);
		mUserActionDB = new UserActionDao(context); 
		mUserActionParaDB = new UserActionParaDB(context);
		mIRParaDB = new IrParaDao(context);
	}	
	
	/**
	 * Builds the whole in-memory model under the write lock: users, settings, areas, then one
	 * WifiDeviceInfo per stored wifi record, and finally the initial current selections.
	 */
	private void initDBData()
	{
		writeLock();
		
		mUserDBInfoList = mUserDB.getUserList();
		mConfigDBInfo = mConfigDB.getConfig();
		if (mConfigDBInfo == null)
		{
			mConfigDBInfo = new Settings();
			mConfigDB.addConfig(mConfigDBInfo);
		}
		mAreaDBInfoList = mAreaDB.getAreas();
		
		// With no users stored, only the default_user areas are checked. Otherwise every user
		// except type 2 gets its 51 areas ensured by checkArea.
		if ((mUserDBInfoList == null) || (mUserDBInfoList.size() == 0))
		{
			Logger.logDebug(TAG, "Not contain user, check if contain default user Area");
			checkArea("default_user");
		}else{
			for(Iterator<UserInfo> item = mUserDBInfoList.iterator(); item.hasNext();){
				UserInfo userInfo = item.next();
				if(userInfo.getUserType() != 2){
					checkArea(userInfo.getUserName());
				}
			}
		}		
		
		if (readAllWifiDev() <= 0)
		{
		}
		
		// Each record goes through readWifiDevDBInfo, which returns null for a wifi device lacking
		// devices or jacks; such devices are left out of memory.
		mWifiDevInfoList.setDevices(null);
		for(Iterator<WifiDevice> item = mWifiDevDBInfoList.iterator();item.hasNext();){ 
			WifiDevice wifiDevDBInfo = item.next();
			WifiDeviceInfo wifiDevInfo = readWifiDevDBInfo(wifiDevDBInfo);
			if (wifiDevInfo != null)
			{
				mWifiDevInfoList.getDevices().add(wifiDevInfo);
			}
		}
		
		
		// Picks the first device as current, and its first extra area device and first area as the
		// current device pair; the pair is left null when the first device has no extra areas.
		if ((mWifiDevInfoList != null) && (mWifiDevInfoList.getDevices().size() > 0))
		{
			setCurWifiDevInfo((WifiDeviceInfo) mWifiDevInfoList.getDevices().get(0));
			if (getCurWifiDevInfo().getExtraAreas().size() > 0)
			{
				if(getCurWifiDevInfo().getExtraAreas().size() > 0){
					curDevDBInfo = (DeviceRecord) getCurWifiDevInfo().getExtraAreas().get(0);
				}
				if(getCurWifiDevInfo().getAreaInfos().size() > 0){
					curDevJackInfo = (AreaTimers) getCurWifiDevInfo().getAreaInfos().get(0);
				}
			}
		}
		
		writeUnLock();
	}
	
	/**
	 * The counter is updated before locking. The lock is reentrant, so getCurWifiUseAreaList can
	 * call getAreaDBInfo while it already holds a read lock.
	 */
	private void readLock(){
		readLockCount += 1;
		databaseRWL.readLock().lock(); 
	}
	
	private void readUnLock(){
		readLockCount -= 1;
		databaseRWL.readLock().unlock();
	}
	
	/**
	 * Merges server areas into the cache and the area table, matching on areaID plus user name. A
	 * null list changes nothing, an empty list clears every area, and otherwise unmatched local
	 * areas are deleted, matched ones updated and new ones added.
	 */
	private void syncAreaData(List areaDBList){
		
		Logger.logDebug(TAG, "syncAreaData");
		
		if (areaDBList == null){
			Logger.logWarn(TAG,"areaDBList is null! Do not sych locate SQL.");
		}else if ((areaDBList != null) && (areaDBList.size() > 0)){
			
			//Delete
			boolean find = false;
			// Iterator removal keeps the cache and the table in step without a
			// ConcurrentModificationException.
			Iterator<AreaRecord> item = mAreaDBInfoList.iterator();
			while(item.hasNext()){
				AreaRecord areaDBInfo = item.next();
				find = false;
				for(Iterator<AreaRecord> it = areaDBList.iterator(); it.hasNext();){
					AreaRecord areaDBInfoNew = it.next();
					if (areaDBInfoNew.getAreaID() == areaDBInfo.getAreaID() && areaDBInfoNew.getUserName().equals(areaDBInfo.getUserName())){
						find = true;
						break;
					}
				}
				if(!find){
					mAreaDB.deleteArea(areaDBInfo);
					item.remove();
				}
			}
			
			//Update
			for (Iterator<AreaRecord> it = areaDBList.iterator(); it.hasNext();){
				// The update writes to the table only when AreaRecord.update reports that a field
				// changed.
				AreaRecord areaDBInfoNew = it.next();
				find = false;
				for(Iterator<AreaRecord> item2 = mAreaDBInfoList.iterator(); item2.hasNext();){
					AreaRecord areaDBInfo = item2.next();
					if (areaDBInfoNew.getAreaID() == areaDBInfo.getAreaID() && areaDBInfoNew.getUserName().equals(areaDBInfo.getUserName())){
						find = true;
						if (areaDBInfo.update(areaDBInfoNew, false)){
							mAreaDB.updateArea(areaDBInfo, false);
						}
						break;
					}
				}
				if (!find){
					mAreaDBInfoList.add(areaDBInfoNew);
					mAreaDB.addArea(areaDBInfoNew);
				}
			}
		}else{
			// An empty but non-null server list counts as "no areas at all", so every user's areas
			// are dropped.
			mAreaDBInfoList.clear();
			mAreaDB.deleteAllAreas();
		}
	}
	
	/**
	 * Merges server device records into every wifi device, matching on SN, device type and device
	 * index. devList must not be null; syncConfigData checks this before calling.
	 */
	private void syncDeviceData(List devList)
	{
		Logger.logDebug(TAG, "syncDeviceData");
		
		boolean find = false;
		//Delete wifi Member
		for(Iterator<WifiDeviceInfo> item = mWifiDevInfoList.getDevices().iterator();item.hasNext();){ 
			// First pass: any area whose device is missing from the server list is removed,
			// together with its device row, its jack rows and timers, and the scene controls that
			// point at its jacks.
			WifiDeviceInfo wifiDevInfo = item.next();
			for(Iterator<AreaTimers> it2 = wifiDevInfo.getAreaInfos().iterator();it2.hasNext();){ 
				AreaTimers area = it2.next();
				find = false;
				for(Iterator<DeviceRecord> it3 = devList.iterator();it3.hasNext();){ 
					DeviceRecord device = it3.next();
					if(device.getSn().equals(area.getState().getSn())
							&& device.getDevType() == area.getState().getDevType()
							&& device.getDevIndex() == area.getState().getDevIndex()){
						find = true;
						break;
					}
				}
				if(!find){
					mDevDB.deleteDevice(area.getState());

					// Each group's jack and timers are deleted from their tables. Scene controls
					// of this wifi device's scenes are deleted only when user name, SN, device
					// type and jack index all equal the jack's.
					List<TimerGroup> groups = area.getGroups();					
					for(Iterator<TimerGroup> it4 = groups.iterator();it4.hasNext();){					
						TimerGroup g = it4.next();
						mJackDB.deleteJack(g.getInfo());						
						for(int i = 0; i < g.getTimers().size(); i++){
							mTimerDB.deleteTimer((Timer) g.getTimers().get(i));
						}												
						List<ActionGroup> sceneLists = wifiDevInfo.getChannels();						
						for(Iterator<ActionGroup> it5 = sceneLists.iterator();it5
								.hasNext();){
							ActionGroup sceneInfo = it5.next();
							for(Iterator<SceneControl> it6 = sceneInfo.getItems().iterator();it6
									.hasNext();){
								SceneControl sceneControlDBInfo = it6.next();
								if (sceneControlDBInfo.getUserName().equals(g.getInfo().getUserName()) && sceneControlDBInfo.getSn().equals(g.getInfo().getSn()) 
										&& sceneControlDBInfo.getDevType() == g.getInfo().getDevType()  && sceneControlDBInfo.getJackIndex() == g.getInfo().getJackIndex()){
									mSceneControlDB.deleteSceneControlTruly(sceneControlDBInfo);										
									it6.remove();
								}
							}
						}	
					}
					
					// Removing the area through the iterator is safe because the inner loops only
					// walk other lists.
					it2.remove();
				}
			}
			
			//Delete wifi extra Member
			for(Iterator<DeviceRecord> it3 = wifiDevInfo.getExtraAreas().iterator();it3.hasNext();){ 
				DeviceRecord device = it3.next();	
				find = false;
				for(Iterator<DeviceRecord> it4 = devList.iterator();it4.hasNext();){ 
					DeviceRecord deviceNew = it4.next();
					if(deviceNew.getSn().equals(device.getSn()) && deviceNew.getDevType() == device.getDevType() && deviceNew.getDevIndex() == device.getDevIndex()){
						find = true;
						break;
					}
				}
				if(!find){
					it3.remove();
				}
			}
		}
		    	
		//add or update
		boolean find2 = false;
		// Second pass: each server device is attached to the wifi device with its SN. It updates a
		// matching extra area record, updates a matching area's state, or adds both when neither
		// matched.
		for (Iterator<DeviceRecord> item = devList.iterator();item.hasNext();){
			DeviceRecord deviceDBInfoToSync = item.next();
			find = false;
			for(Iterator<WifiDeviceInfo> it2 = mWifiDevInfoList.getDevices().iterator();it2.hasNext();){ 
				WifiDeviceInfo wifiDevInfo = it2.next();				
				if (wifiDevInfo.getSettings().getSn().equals(deviceDBInfoToSync.getSn())){
					find = true;
					find2 = false;
					for(Iterator<DeviceRecord> it3 = wifiDevInfo.getExtraAreas().iterator();it3.hasNext();){	
						DeviceRecord deviceDBInfo = it3.next();			
						// The row is rewritten only when DeviceRecord.update reports a change;
						// find2 is set either way so no duplicate is added.
						if (deviceDBInfo.isSameDevice(deviceDBInfoToSync)){
							if (deviceDBInfo.update(deviceDBInfoToSync, false)){
								mDevDB.updateDevice(deviceDBInfo, false);
							}
							find2 = true;
							break;
						}
					}
					
					//members
					for (Iterator<AreaTimers> it4 = wifiDevInfo.getAreaInfos().iterator();
							it4.hasNext();){
						
						AreaTimers area = it4.next();
						if (area.getState().isSameDevice(deviceDBInfoToSync)){
							// This updates memory only. When the area's state is the same object
							// as the extra record, the row was already written just above.
							area.getState().update(deviceDBInfoToSync, false);
							find2 = true;
							break;
						}
					}															
						
					//Add new DeviceRecord
					if (!find2){
						Logger.logWarn(TAG, "Add new dev, SN " + deviceDBInfoToSync.getSn() + ", devType:" + deviceDBInfoToSync.getDevType() + ", devIndex:" + deviceDBInfoToSync.getDevIndex());
						mDevDB.addDevice(deviceDBInfoToSync);
						wifiDevInfo.getExtraAreas().add(deviceDBInfoToSync);
						
						AreaTimers area = new AreaTimers();
						area.setState(deviceDBInfoToSync);						
						wifiDevInfo.getAreaInfos().add(area);
					}
					
					// Only the first wifi device with a matching SN is considered.
					break;
				}
			}
			
			// A device whose SN matches no wifi device is still saved, at state 2, unless its type
			// is an extended type; extended types are then neither held in memory nor saved.
			if (!find && !DeviceProtocol.isExtendedType(deviceDBInfoToSync.getDevType())){
				Logger.logWarn(TAG, "Can not found wifi dev of " + deviceDBInfoToSync.getSn());
				deviceDBInfoToSync.setOperationState(2);
				mDevDB.addDevice(deviceDBInfoToSync);
			}
		}
	}
	
	/**
	 * Merges server IR parameter records into each wifi device's IR list, using isTheSameIRPara as
	 * the match; a null list returns at once and leaves everything unchanged.
	 */
	private void syncIRParaData(List irParaDBInfoList){
		
		Logger.logDebug(TAG, "syncIRParaData");
		
		if (irParaDBInfoList == null){
			Logger.logWarn(TAG, "irParaDBInfoList is null! Do not sych locate SQL.");
			return;
		}
		
		boolean find = false;
		//Delete locate irPara
		for(Iterator<WifiDeviceInfo> item = mWifiDevInfoList.getDevices().iterator();item.hasNext();){ 
			// Local IR records with no match in the server list are deleted from the table and
			// from memory, so an empty server list clears them all.
			WifiDeviceInfo wifiDevInfo = item.next();
			for(Iterator<IrParaRecord> it2 = wifiDevInfo.getDevices().iterator();it2.hasNext();){ 
				IrParaRecord irPara = it2.next();
				find = false;
				if (irParaDBInfoList != null){
					for(Iterator<IrParaRecord> it3 = irParaDBInfoList.iterator();it3.hasNext();){ 
						IrParaRecord dbIrPara = it3.next();
						if (dbIrPara.isTheSameIRPara(irPara)){
							find = true;
							break;
						}
					}
				}
				if (!find){
					Logger.logDebug(TAG, "Can not found locate IRPara from Server SQL DB, delete locate SQL.");
					mIRParaDB.deleteIrPara(irPara);
					it2.remove();
				}
			}			
		}
		
		
		//add or update
		boolean isFind = false;
		if (irParaDBInfoList != null){
			// For each server record, the wifi device with the same SN gets the matching local
			// record updated, or receives a clone of the server record.
			for (Iterator<IrParaRecord> item = irParaDBInfoList.iterator();item.hasNext();){
				IrParaRecord irParaToSync = item.next();
				isFind = false;
				for(Iterator<WifiDeviceInfo> it2 = mWifiDevInfoList.getDevices().iterator();it2.hasNext();){ 
					WifiDeviceInfo wifiDevInfo = it2.next();				
					if (wifiDevInfo.getSettings().getSn().equals(irParaToSync.getSN())){
						boolean find2 = false;					
						for(Iterator<IrParaRecord> it3 = wifiDevInfo.getDevices().iterator();it3.hasNext();){	
							IrParaRecord dbIrPara = it3.next();			
							if (dbIrPara.isTheSameIRPara(irParaToSync)){
								if (dbIrPara.update(irParaToSync, false)){
									mIRParaDB.updateIrPara(dbIrPara, false);
								}
								find2 = true;
								break;
							}
						}
						
						//Add new IrPara
						if (!find2){
							Logger.logDebug(TAG, "Can not found IR Para of locate SQL Data, create it.");
							IrParaRecord newIrPara =  (IrParaRecord) irParaToSync.clone();
							mIRParaDB.saveIrPara(newIrPara);
							wifiDevInfo.getDevices().add(newIrPara);
						}										
						isFind = true;
						break;
					}
				}
				
				// With no wifi device for its SN, the server record itself is saved at state 2.
				if (!isFind){
					Logger.logWarn(TAG, "Can not found the IRParaDBInfo of SN:" + irParaToSync.getSN());
					irParaToSync.setOperationState(2);
					mIRParaDB.saveIrPara(irParaToSync);
				}
			}
		}
	}
	
	/**
	 * Merges server jacks into jack groups, matching on SN, device type and jack index.
	 * syncConfigData adds one to each jack index before calling, so both sides use the local
	 * 1-based numbering here; jackList must not be null.
	 */
	private void syncJackData(List jackList){
		
		Logger.logDebug(TAG, "syncJackData");
		
		boolean find = false;
		//Delete jack
		for(Iterator<WifiDeviceInfo> item = mWifiDevInfoList.getDevices().iterator();item.hasNext();){ 
			WifiDeviceInfo wifiDevInfo = item.next();
			for(Iterator<AreaTimers> it2 = wifiDevInfo.getAreaInfos().iterator();it2.hasNext();){ 
				AreaTimers area = it2.next();
				for(Iterator<TimerGroup> it3 = area.getGroups().iterator();it3.hasNext();){						
					TimerGroup g = it3.next();
					find = false;
					for(Iterator<JackConfig> it4 = jackList.iterator();it4.hasNext();){ 
						JackConfig jack = it4.next();
						if(jack.getSn().equals(g.getInfo().getSn()) 
								&& jack.getDevType() == g.getInfo().getDevType() 
								&& jack.getJackIndex() == g.getInfo().getJackIndex()){
							find = true;
							break;
						}
					}
					if(!find){
						mJackDB.deleteJack(g.getInfo());
						
						for(int i = 0; i < g.getTimers().size(); i++){
							mTimerDB.deleteTimer((Timer) g.getTimers().get(i));
						}
						it3.remove();
					}
				}
			}
		}
		
		
		//add or update
		for (Iterator<JackConfig> item = jackList.iterator();item.hasNext();){
			// Second pass: a jack attaches to the first area on its wifi device that has the same
			// device type and for which DeviceProtocol.isValidKeyIndex accepts the device index
			// and jack index pair.
			JackConfig jackInfoToSync = item.next();
			find = false;
			for(Iterator<WifiDeviceInfo> it2 = mWifiDevInfoList.getDevices().iterator();it2.hasNext();){ 
				WifiDeviceInfo wifiDevInfo = it2.next();				
				if (wifiDevInfo.getSettings().getSn().equals(jackInfoToSync.getSn())){
					// find is reset per wifi device match, so it reports whether this jack was
					// placed, not only whether its SN was known.
					find = false;
					for (Iterator<AreaTimers> it3 = wifiDevInfo.getAreaInfos().iterator();
							it3.hasNext();){
						AreaTimers area =  it3.next();
						if (area.getState().getDevType() == jackInfoToSync.getDevType()){
						    if (DeviceProtocol.isValidKeyIndex(jackInfoToSync.getDevType(), area.getState().getDevIndex(), jackInfoToSync.getJackIndex(), jackInfoToSync.getDevIndex())){
						    	// The jack's device number is taken from the area it is placed in,
						    	// so both stay aligned before the update or save below.
						    	jackInfoToSync.setDevNumber(area.getState().getGroupIndex());
						    	for(Iterator<TimerGroup> it4 = area.getGroups().iterator();it4.hasNext();){						
									TimerGroup g = it4.next();
									
									if (g.getInfo().getJackIndex() == jackInfoToSync.getJackIndex()){
										if (g.getInfo().updateFrom(jackInfoToSync, false)){
											mJackDB.updateJack(g.getInfo(), false);
										}
										
										find = true;
										break;
									}
								}
						    	
						    	// No group with this jack index yet, so a new group is created
						    	// around the server jack object and its row is saved.
						    	if (!find){
						    		TimerGroup g = new TimerGroup();
									g.setInfo(jackInfoToSync);																
									area.getGroups().add(g);
									mJackDB.saveJack(jackInfoToSync);		
									find = true;
						    	}
								// The search stops at the first valid area, whether the jack was
								// updated or added there.
								break;
						    }
						}
					}												
					break;
				}
			}
			
			// A jack that found no valid area is saved at state 2, unless its type is an extended
			// type; extended types are then dropped.
			if (!find && !DeviceProtocol.isExtendedType(jackInfoToSync.getDevType())){
				Logger.logWarn(TAG, "Invalid Jack, can not found valid device of this Jack.!");
				jackInfoToSync.setOperationState(2);
				mJackDB.saveJack(jackInfoToSync);
			}						
		}
	}

	/**
	 * Merges server scene controls into scenes, matching on SN, scene name, device type and jack
	 * index. A null list changes nothing; syncConfigData adds one to each jack index beforehand.
	 */
	private void syncSceneControlData(List sceneControlDBInfoList){
		Logger.logDebug(TAG, "syncSceneControlData");
		
		if (sceneControlDBInfoList == null){
			Logger.logWarn(TAG,"sceneControlList is null! Do not sych locate SQL.");
		}else{	
			boolean find = false;
			//Delete SceneControl
			for(Iterator<WifiDeviceInfo> item = mWifiDevInfoList.getDevices().iterator();item.hasNext();){ 
				WifiDeviceInfo wifiDevInfo = item.next();
				for(Iterator<ActionGroup> it2 = wifiDevInfo.getChannels().iterator();it2.hasNext();){ 
					ActionGroup sceneInfo = it2.next();
					for(Iterator<SceneControl> it3 = sceneInfo.getItems().iterator();it3.hasNext();){ 
						SceneControl sceneControlDBInfo = it3.next();
						find = false;
						if (sceneControlDBInfoList != null && sceneControlDBInfoList.size() > 0){
							for(Iterator<SceneControl> it4 = sceneControlDBInfoList.iterator();it4.hasNext();){ 
								SceneControl scene = it4.next();
								if (scene.getSn().equals(sceneControlDBInfo.getSn()) 
										&& scene.getSceneName().equals(sceneControlDBInfo.getSceneName())
										&& scene.getDevType() == sceneControlDBInfo.getDevType() 
										&& scene.getJackIndex() == sceneControlDBInfo.getJackIndex()){										
									find = true;
									break;
								}
							}
						}
						if(!find){
							mSceneControlDB.deleteSceneControlTruly(sceneControlDBInfo);
							it3.remove();
						}
					}
				}
			}
	    	
			// Second pass: the control goes into the scene with the same name on the wifi device
			// with its SN. Inside that scene it updates the control with the same device type and
			// jack index, or is added as new.
			if ((sceneControlDBInfoList != null) && (sceneControlDBInfoList.size() > 0)){
				boolean find2 = false;
				for (Iterator<SceneControl> item = sceneControlDBInfoList.iterator();item.hasNext();){
					SceneControl sceneControlDBInfoToSync = item.next();
					find = false;
					for(Iterator<WifiDeviceInfo> it2 = mWifiDevInfoList.getDevices().iterator();it2.hasNext();){ 
						WifiDeviceInfo wifiDevInfo = it2.next();				
						if (wifiDevInfo.getSettings().getSn().equals(sceneControlDBInfoToSync.getSn())){
							find = false;
							for(Iterator<ActionGroup> it3 = wifiDevInfo.getChannels().iterator();it3.hasNext();){ 
								ActionGroup sceneInfo = it3.next();
								if (sceneInfo.getConfig().getSceneName().equals(sceneControlDBInfoToSync.getSceneName())){
									find2 = false;
									for(Iterator<SceneControl> it4 = sceneInfo.getItems().iterator();it4.hasNext();){
										SceneControl sceneControlDBInfo = it4.next();
										// The row is rewritten only when updateFrom reports a
										// change.
										if (sceneControlDBInfo.getDevType() == sceneControlDBInfoToSync.getDevType() && sceneControlDBInfo.getJackIndex() == sceneControlDBInfoToSync.getJackIndex()){
											if (sceneControlDBInfo.updateFrom(sceneControlDBInfoToSync, false)){
												mSceneControlDB.updateSceneControl(sceneControlDBInfo, false);
											}
											find2 = true;
											break;
										}
									}
								
									if (!find2){
										sceneInfo.getItems().add(sceneControlDBInfoToSync);
										mSceneControlDB.addSceneControl(sceneControlDBInfoToSync);
									}
									find = true;
									break;
								}
							}
							// Only the first wifi device with a matching SN is searched.
							break;	
						}
					}
					
					// no device or no scene owns this control: keep it only as a pending delete
					if (!find){ 
						sceneControlDBInfoToSync.setOperationState(2);
						mSceneControlDB.addSceneControl(sceneControlDBInfoToSync);
					}
				}
			}   
		}
	}
	
	/**
	 * Merges server scenes into each wifi device's scene list, matching on user name plus scene
	 * name. A null list changes nothing.
	 */
	private void syncSceneData(List sceneDBInfoList){
		
		Logger.logDebug(TAG, "syncSceneData");
		
		if (sceneDBInfoList == null){
			Logger.logWarn(TAG, "sceneList is null. Do not sych locate SQL.");
		}else{
			boolean find = false;
			//Delete locate scene
			for(Iterator<WifiDeviceInfo> item = mWifiDevInfoList.getDevices().iterator();item.hasNext();){ 
				WifiDeviceInfo wifiDevInfo = item.next();
				for(Iterator<ActionGroup> it2 = wifiDevInfo.getChannels().iterator();it2.hasNext();){ 
					ActionGroup sceneInfo = it2.next();
					find = false;
					if (sceneDBInfoList != null && sceneDBInfoList.size() > 0){
						for(Iterator<Scene> it3 = sceneDBInfoList.iterator();it3.hasNext();){ 
							Scene scene = it3.next();
							if (scene.getUserName().equals(sceneInfo.getConfig().getUserName()) && scene.getSceneName().equals(sceneInfo.getConfig().getSceneName())){										
								find = true;
								break;
							}
						}
					}
					if(!find){
						mSceneDB.deleteSceneTruly(sceneInfo.getConfig());
						for(Iterator<SceneControl> it4 = sceneInfo.getItems().iterator();it4.hasNext();){ 
							SceneControl sceneControlDBInfo = it4.next();
							mSceneControlDB.deleteSceneControlTruly(sceneControlDBInfo);							
						}
						it2.remove();
					}
				}
			}
	    	
			// Second pass: the scene under the wifi device with its SN is updated, or a new
			// ActionGroup holding the server scene is added with no controls set here;
			// syncSceneControlData fills those in next.
			if ((sceneDBInfoList != null) && ((sceneDBInfoList.size() > 0))){
				boolean find2 = false;
				for (Iterator<Scene> item = sceneDBInfoList.iterator();item.hasNext();){
					Scene sceneDBInfoToSync = item.next();
					find = false;
					for(Iterator<WifiDeviceInfo> it2 = mWifiDevInfoList.getDevices().iterator();it2.hasNext();){ 
						WifiDeviceInfo wifiDevInfo = it2.next();				
						if (wifiDevInfo.getSettings().getSn().equals(sceneDBInfoToSync.getSn())){
							find = false;
							find2 = false;
							for(Iterator<ActionGroup> it3 = wifiDevInfo.getChannels().iterator();it3.hasNext();){ 
								ActionGroup sceneInfo = it3.next();
								if (sceneInfo.getConfig().getUserName().equals(sceneDBInfoToSync.getUserName()) 
										&& sceneInfo.getConfig().getSceneName().equals(sceneDBInfoToSync.getSceneName())){
									if (sceneInfo.getConfig().updateFrom(sceneDBInfoToSync, false)){
										mSceneDB.updateScene(sceneInfo.getConfig(), false);
									}
									find2 = true;
									break;
								}
							}
							if (!find2){
								ActionGroup sceneInfo = new ActionGroup();
								sceneInfo.setConfig(sceneDBInfoToSync);
								wifiDevInfo.getChannels().add(sceneInfo);
								mSceneDB.addScene(sceneDBInfoToSync);
							}
							find = true;
							break;
						}
					}
					// A scene whose SN matches no wifi device is saved at state 2.
					if (!find){ 
						sceneDBInfoToSync.setOperationState(2);
						mSceneDB.addScene(sceneDBInfoToSync);
					}
				}
			}
		}
	}
	
	/**
	 * Merges server timers into jack groups. A null list changes nothing. Local timers are removed
	 * only if they are missing from the server list and their own operation state is 0, so timers
	 * with pending local changes survive.
	 */
	private void syncTimerData(List timerList){
		
		Logger.logDebug(TAG, "syncTimerData");
		
		if (timerList == null){
			Logger.logWarn(TAG,"timerList is null! Not sycn locate SQL.");
		}else{
			// Server and local timers are matched on SN, timer index and timer type.
			for(Iterator<WifiDeviceInfo> item = mWifiDevInfoList.getDevices().iterator();item.hasNext();){ 
				WifiDeviceInfo wifiDevInfo = item.next();
				for(Iterator<AreaTimers> it2 = wifiDevInfo.getAreaInfos().iterator();it2.hasNext();){ 
					AreaTimers area = it2.next();
					for(Iterator<TimerGroup> it3 = area.getGroups().iterator();it3.hasNext();){	
						TimerGroup g = it3.next();	
						boolean find = false;
						List timers = g.getTimers();
						// Removals are collected first and applied after the index loop, because
						// removing while walking timers by index would skip elements.
						List removeList = new ArrayList();
						for(int i = 0; i < timers.size(); i++){						
							find = false;
							if (timerList != null && timerList.size() > 0){
								for(Iterator it4 = timerList.iterator();it4.hasNext();){ 
									Timer t = (Timer) it4.next();
									if(t.getSN().equals(((Timer)timers.get(i)).getSN())
											&& t.getTimerIndex() == ((Timer)timers.get(i)).getTimerIndex()
											&& t.getTimerType() == ((Timer)timers.get(i)).getTimerType()
										){									
										find = true;
										break;
									}
								}
							}
							if(!find && ((Timer)timers.get(i)).getOperationState() == 0)
							{
								removeList.add(timers.get(i));
							}						
						}
						
						Iterator<Timer> it5 = removeList.iterator();
						while (it5.hasNext()){
							Timer t = it5.next();
							g.removeTimer(t);
							mTimerDB.deleteTimer(t);
						}
					}					
				}
			}
		
	    	
			// Attachment depends on the timer type. Type 0 goes to a group by relay mask. Any
			// other type goes by action mask to extended-type groups, or, when no action bit is
			// set, by its user action's first parameter.
			if ((timerList != null) && ((timerList.size() > 0))){
				boolean find = false;
				for (Iterator<Timer> item = timerList.iterator();item.hasNext();){
					Timer timerToSync = item.next();
					find = false;
					for(Iterator<WifiDeviceInfo> it2 = mWifiDevInfoList.getDevices().iterator();it2.hasNext();){ 
						WifiDeviceInfo wifiDevInfo = it2.next();				
						if (wifiDevInfo.getSettings().getSn().equals(timerToSync.getSN())){
							// A type 0 timer is attached in each area on its wifi device that
							// shares its device type. There the first group's jack index is
							// compared with the first relay mask index as the mask returns it; one
							// is not added.
							if(timerToSync.getTimerType() == 0){		//V1				
								for(Iterator<AreaTimers> it3 = wifiDevInfo.getAreaInfos().iterator();it3.hasNext();){
									AreaTimers area = it3.next();	
									if(area.getState().getDevType() == timerToSync.getDevType()){										
										// only the first jack group of the device is checked
										Iterator<TimerGroup> it4 = area.getGroups().iterator();
										if(it4.hasNext()){	
											TimerGroup g = it4.next();	
											// An existing timer with the same type and index is
											// updated, and its row rewritten only when update
											// reports a change; otherwise the server timer object
											// itself joins the group and is saved.
											if(g.getInfo().getJackIndex() == timerToSync.getRlyMaskFirstIndex()){											
												Timer timerTemp = g.findTimer(timerToSync.getTimerType(), timerToSync.getTimerIndex());
												if (timerTemp != null){													
													if (timerTemp.update(timerToSync, false)){
														Logger.logDebug(TAG, "V1 Update timer: " + timerToSync);
														mTimerDB.updateTimer(timerTemp, false);
													}
												}else{
													Logger.logDebug(TAG, "V1 Add timer: " + timerToSync);
													g.addOrUpdate(timerToSync);
													mTimerDB.addTimer(timerToSync);
												}
												find = true;
											}
										}
										
									}
								}
								
							}else{//V2
								// For type 1 and above, a true bit at index k of the action mask
								// selects groups with jack index k + 1 on extended-type areas.
								// Example: bit 2 set selects jack 3.
								int jackIndex = DataUtils.firstTrueIndex(timerToSync.getActionMask());
								if(jackIndex >= 0){			//scene				
									for(Iterator<AreaTimers> it3 = wifiDevInfo.getAreaInfos().iterator();it3.hasNext();){
										AreaTimers area = it3.next();	
										// Every matching extended-type area and every matching
										// group gets the timer; the loops do not break.
										if(DeviceProtocol.isExtendedType(area.getState().getDevType())){										
											for(Iterator<TimerGroup> it4 = area.getGroups().iterator();it4.hasNext();){	
												TimerGroup g = it4.next();	
												if(g.getInfo().getJackIndex() == jackIndex + 1){												
													boolean isFind = false;
													for(Iterator<Timer> it5 = g.getTimers().iterator();it5.hasNext();){
														Timer timerTemp = it5.next();	
														if(timerTemp.getTimerType() == timerToSync.getTimerType() && timerTemp.getTimerIndex() == timerToSync.getTimerIndex()){
															isFind = true;
															Logger.logDebug(TAG, "V2 Update timer: " + timerToSync);
															if (timerTemp.update(timerToSync, false)){
																mTimerDB.updateTimer(timerTemp, false);
															}
															break;	
														}
													}
													
													if(!isFind){
														Logger.logDebug(TAG, "V2 Add timer: " + timerToSync);
														g.addOrUpdate(timerToSync);
														mTimerDB.addTimer(timerToSync);
													}
													find = true;
												}											
											}										
										}
									}
								
								}else{			//user action
								int devType = -1;
								int devIndex = -1;
								// No action bit set, so the first true bit of the user action mask
								// names the user action. A negative index makes getUserAction log
								// and return null. getUserAction takes a read lock, which a thread
								// already holding the write lock may do.
								StateEntry userAction = getUserAction(timerToSync.getSN(), DataUtils.firstTrueIndex(timerToSync.getUserActionMask()));
								
								// Only the first parameter of the user action decides the target:
								// its jack index and device type pick the group.
								if(userAction != null && userAction.getEntries().size() > 0){
									devIndex = ((UserActionPara) userAction.getEntries().get(0)).getJackIndex();
									devType = ((UserActionPara) userAction.getEntries().get(0)).getDevType();
								}
								
								// A jack index of 0 or less or a negative device type leaves the
								// timer unplaced, so it ends up at state 2 below.
								if(devIndex > 0 && devType >= 0){
												
									TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(devType, devIndex);
									if(g != null){
										// Lookup uses timer type 1 whatever the incoming type, and
										// an equal timer is left untouched.
										Timer timerTemp = g.findTimer(1, timerToSync.getTimerIndex());
										if (timerTemp == null)
										{
											Logger.logDebug(TAG, "Add timer: " + timerToSync);
											g.addOrUpdate(timerToSync);
											mTimerDB.addTimer(timerToSync);
										}else if(!timerTemp.equals(timerToSync)){
											Logger.logDebug(TAG, "Update timer: " + timerToSync);
											if (timerTemp.update(timerToSync, false)){
												mTimerDB.updateTimer(timerToSync, false);
											}
										}
										find = true;
									}
								}
								}
								
							}
						}						
					}
					
					// A timer no group accepted is saved at state 2.
					if (!find){ 
						Logger.logWarn(TAG, "Can not found the dev of the timer.");
						timerToSync.setOperationState(2);
						mTimerDB.addTimer(timerToSync);
					}
				}
			}   
		}
	}
	
	/**
	 * Merges server user actions into each wifi device's state list, matching with
	 * UserAction.matches. A null list changes nothing.
	 */
	private void syncUserActionData(List userActionDBList){
		
		Logger.logDebug(TAG, "syncUserActionData");
		
		if (userActionDBList == null){
			Logger.logWarn(TAG,"UserActionList is null! Do not sych locate SQL.");
		}else{
			boolean find = false;
			//Delete user action
			for(Iterator<WifiDeviceInfo> item = mWifiDevInfoList.getDevices().iterator();item.hasNext();){ 
				WifiDeviceInfo wifiDevInfo = item.next();
				// First pass: a local entry whose status matches no server action is removed, with
				// its action row and all parameter rows for that SN and action index; an empty
				// list removes every entry.
				for(Iterator<StateEntry> it2 = wifiDevInfo.getStateList().iterator();it2.hasNext();){ 
					StateEntry StateEntry = it2.next();
					
					find = false;
					if (userActionDBList != null){
						for(Iterator<UserAction> it3 = userActionDBList.iterator();it3.hasNext();){ 
							UserAction userAction = it3.next();
							if (userAction.matches(StateEntry.getStatus())){										
								find = true;
								break;
							}
						}
					}
					if(!find){
						Logger.logWarn(TAG, "Can not found userAction in the new ActionUser, delete it! userActionIndex:" + StateEntry.getStatus().getActionIndex());
						mUserActionDB.deleteUserAction(StateEntry.getStatus());
						mUserActionParaDB.deleteParasBySnAndIndex(StateEntry.getStatus().getSn(), StateEntry.getStatus().getActionIndex());
						it2.remove();
					}
				}
			}
	    	
			// Second pass: each server action is merged into the matching entry on every wifi
			// device with its SN, or added as a new entry there; unlike the other sync passes this
			// loop does not stop at the first SN match.
			if ((userActionDBList != null)){
				for (Iterator<UserAction> item = userActionDBList.iterator();item.hasNext();){
					UserAction userActionToSync = item.next();
					find = false;
					for(Iterator<WifiDeviceInfo> it2 = mWifiDevInfoList.getDevices().iterator();it2.hasNext();){ 
						WifiDeviceInfo wifiDevInfo = it2.next();				
						if (wifiDevInfo.getSettings().getSn().equals(userActionToSync.getSn())){
							boolean find2 = false;
							
							for(Iterator<StateEntry> it3 = wifiDevInfo.getStateList().iterator();it3.hasNext();){ 
								StateEntry StateEntry = it3.next();
								// The row is rewritten only when merge reports a change.
								if (StateEntry.getStatus().matches(userActionToSync)){
									if (StateEntry.getStatus().merge(userActionToSync, false)){
										mUserActionDB.updateUserAction(StateEntry.getStatus(), false);
									}
									find2 = true;
									break;
								}
							}
							// A new entry starts with only the status; syncUserActionParaData,
							// which runs next, attaches its parameters.
							if (!find2){
								Logger.logDebug(TAG, "Can not found User Action, create User Action!");
								StateEntry StateEntry = new StateEntry();
								StateEntry.setStatus(userActionToSync);
								mUserActionDB.addUserAction(userActionToSync);
								wifiDevInfo.getStateList().add(StateEntry);
							}
							find = true;
						}
					}
					// An action whose SN matches no wifi device is saved at state 2.
					if (!find){ 
						Logger.logWarn(TAG, "Can not found the UsreAction of SN:" + userActionToSync.getSn());
						userActionToSync.setOperationState(2);
						mUserActionDB.addUserAction(userActionToSync);
					}
				}
			}
		}
	}
	
	/**
	 * Merges server user action parameters into the entries, matching with UserActionPara.matches.
	 * A null list changes nothing; syncConfigData adds one to each jack index first.
	 */
	private void syncUserActionParaData(List userActionParaDBList){
		
		Logger.logDebug(TAG, "syncUserActionParaData");
		
		if (userActionParaDBList == null){
			Logger.logWarn(TAG,"UserActionParaList is null! Do not sych locate SQL.");
		}else{	
			boolean find = false;
			//Delete UserActionPara
			for(Iterator<WifiDeviceInfo> item = mWifiDevInfoList.getDevices().iterator();item.hasNext();){ 
				WifiDeviceInfo wifiDevInfo = item.next();
				for(Iterator<StateEntry> it2 = wifiDevInfo.getStateList().iterator();it2.hasNext();){ 
					StateEntry StateEntry = it2.next();
					// First pass: local parameters with no server match are deleted for good and
					// removed from their entry.
					for(Iterator<UserActionPara> it3 = StateEntry.getEntries().iterator();it3.hasNext();){ 
						UserActionPara userActionParaDBInfo = it3.next();
						find = false;
						for(Iterator<UserActionPara> it5 = userActionParaDBList.iterator();it5.hasNext();){ 
							UserActionPara userActionPara = it5.next();
							if (userActionPara.matches(userActionParaDBInfo)){										
								find = true;
								break;
							}
						}
						if(!find){
							Logger.logDebug(TAG, "Can not found the user action para from server, delete it from local SQL.");
							mUserActionParaDB.deleteParaTruly(userActionParaDBInfo);
							it3.remove();
						}
					}
				}
			}
	    	
			if (userActionParaDBList != null){
				for (Iterator<UserActionPara> item = userActionParaDBList.iterator();item.hasNext();){
					UserActionPara userActionParaDBInfoToSync = item.next();
					find = false;
					for(Iterator<WifiDeviceInfo> it2 = mWifiDevInfoList.getDevices().iterator();it2.hasNext();){ 
						WifiDeviceInfo wifiDevInfo = it2.next();				
						// Second pass: within the wifi device with its SN, the parameter goes to
						// the entry with the same action index, where it is merged into a matching
						// parameter or added.
						if (wifiDevInfo.getSettings().getSn().equals(userActionParaDBInfoToSync.getSn())){
							boolean findAction = false;
							for(Iterator<StateEntry> it3 = wifiDevInfo.getStateList().iterator();it3.hasNext();){ 
								StateEntry StateEntry = it3.next();
								if (userActionParaDBInfoToSync.getActionIndex() == StateEntry.getStatus().getActionIndex()){
									boolean find2 = false;
									for(Iterator<UserActionPara> it4 = StateEntry.getEntries().iterator();it4.hasNext();){
										UserActionPara userActionParaDBInfo = it4.next();
										if (userActionParaDBInfoToSync.matches(userActionParaDBInfo)){
											if (userActionParaDBInfo.merge(userActionParaDBInfoToSync, false)){
												mUserActionParaDB.updatePara(userActionParaDBInfo, false);
											}										
											find2 = true;
											break;
										}
									}
								
									if (!find2){
										Logger.logDebug(TAG, "Can not found user action para from locate SQL, create it.");
										StateEntry.getEntries().add(userActionParaDBInfoToSync);
										mUserActionParaDB.addPara(userActionParaDBInfoToSync);
									}
									findAction = true;
									break;
								}
							}
							
							// The SN was known but no entry has this action index, so the
							// parameter is saved at state 2; find is still set, which keeps the
							// check below from saving it twice.
							if (!findAction){ 
								Logger.logWarn(TAG, "Can not found the UsreActionPara of userActionIndex:" + userActionParaDBInfoToSync.getActionIndex());
								userActionParaDBInfoToSync.setOperationState(2);
								mUserActionParaDB.addPara(userActionParaDBInfoToSync);
							}
							find = true;
						}
					}	
					
					// Reached only when no wifi device has this SN at all.
					if (!find){ 
						Logger.logWarn(TAG, "Can not found the UsreActionPara of SN:" + userActionParaDBInfoToSync.getSn());
						userActionParaDBInfoToSync.setOperationState(2);
						mUserActionParaDB.addPara(userActionParaDBInfoToSync);
					}
				}
			}   
		}
	}
	
	/**
	 * Merges server wifi device records into the model, matching on SN. wifiDevDBInfoList must not
	 * be null; syncConfigData checks this.
	 */
	private void syncWifiData(List wifiDevDBInfoList){
		
		Logger.logDebug(TAG, "syncWifiData");
		
		boolean find = false;
		//Delete locate wifi-device
		for(Iterator<WifiDeviceInfo> item = mWifiDevInfoList.getDevices().iterator();item.hasNext();){ 
			WifiDeviceInfo wifiDevInfo = item.next();
			find = false;
			for(Iterator<WifiDevice> it2 = wifiDevDBInfoList.iterator();it2.hasNext();){ 
				WifiDevice wifiDevInfoNew = it2.next();
				if(wifiDevInfoNew.getSn().equals(wifiDevInfo.getSettings().getSn())){
					find = true;
					break;
				}
			}
			// A local wifi device missing from the server list loses every row for its SN in nine
			// tables, and then leaves memory; areas and users stay.
			if(!find){
				mWiFiDeviceDB.deleteBySn(wifiDevInfo.getSettings().getSn());
				mDevDB.deleteDevicesBySn(wifiDevInfo.getSettings().getSn());
				mJackDB.deleteJacksBySn(wifiDevInfo.getSettings().getSn());
				mTimerDB.deleteTimersBySn(wifiDevInfo.getSettings().getSn());
				mSceneDB.deleteScenesBySn(wifiDevInfo.getSettings().getSn());
				mSceneControlDB.deleteSceneControlsBySn(wifiDevInfo.getSettings().getSn());
				mUserActionDB.deleteUserActionsBySn(wifiDevInfo.getSettings().getSn());
				mUserActionParaDB.deleteParasBySn(wifiDevInfo.getSettings().getSn());
				mIRParaDB.deleteBySn(wifiDevInfo.getSettings().getSn());
				item.remove();
			}
		}
		
		
		//add or update
		for (Iterator<WifiDevice> item = wifiDevDBInfoList.iterator();item.hasNext();){
			// Existing devices are merged and rewritten only when merge reports a change. New ones
			// get a WifiDeviceInfo holding only their settings, so the later sync passes must find
			// them by SN to fill them.
			WifiDevice wifiDevInfoToSync = item.next();
			find = false;
			for(Iterator<WifiDeviceInfo> it2 = mWifiDevInfoList.getDevices().iterator();it2.hasNext();){ 
				WifiDeviceInfo wifiDevInfo = it2.next();				
				if (wifiDevInfo.getSettings().getSn().equals(wifiDevInfoToSync.getSn())){
					if (wifiDevInfo.getSettings().merge(wifiDevInfoToSync, false)){
						mWiFiDeviceDB.updateDevice(wifiDevInfoToSync, false);
					}
					find = true;
					break;
				}
			}
			if (!find){ 
				WifiDeviceInfo wifiDevInfo = new WifiDeviceInfo();
				wifiDevInfo.setSettings(wifiDevInfoToSync);
				mWifiDevInfoList.getDevices().add(wifiDevInfo);
				mWiFiDeviceDB.addDevice(wifiDevInfoToSync);
			}
		}	
	}
	
	/**
	 * Replaces an existing scene's controls. It rewrites the scene row, marks all stored controls
	 * of that user and scene as deleted, stores the given controls, and swaps the in-memory list.
	 * Both arguments must be non-null or only an error is logged. It is called from addScene,
	 * whose lock on the same instance it can reenter.
	 */
	private synchronized void updateScene(Scene scene, List sceneControlList){
		
		if ((scene != null) && (sceneControlList != null)){
			writeLock();
			mSceneDB.updateScene(scene, true);															
			mSceneControlDB.markDeletedByUserAndScene(scene.getUserName(), scene.getSceneName());
														
			// Each new control is tagged with the scene's name and user and set to state 1 before
			// the batch insert, so it is tied to this scene.
			for(Iterator<SceneControl> it = sceneControlList.iterator();it.hasNext();){
				SceneControl sceneDBInfo = it.next();
				sceneDBInfo.setSceneName(scene.getSceneName());
				sceneDBInfo.setUserName(scene.getUserName());
				sceneDBInfo.setOperationState(1);
			}
			
			mSceneControlDB.addSceneControls(sceneControlList);
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(scene.getSn());
			if (wifiDevInfo != null){
				boolean find = false;
				for (Iterator<ActionGroup> it3 = wifiDevInfo.getChannels().iterator();
						it3.hasNext();){
					ActionGroup sceneInfo = it3.next();
					if (sceneInfo.getConfig().getUserName().equals(scene.getUserName()) 
							&& sceneInfo.getConfig().getSceneName().equals(scene.getSceneName())){
						find = true;
						sceneInfo.getConfig().setSceneName(scene.getSceneName());
						sceneInfo.getConfig().setFigureType(scene.getFigureType());
						sceneInfo.setItems(sceneControlList);
						break;
					}
				}
				
				// The scene was in the table but not in memory, so a new ActionGroup is added for
				// it.
				if (!find){
					ActionGroup sceneInfo = new ActionGroup();							
					sceneInfo.setConfig(scene);
					sceneInfo.setItems(sceneControlList);																	
					wifiDevInfo.getChannels().add(sceneInfo);	
				}
			}
			writeUnLock();
		}else{
			Logger.logError(TAG, "updateScene Error! sceneDBInfo:" + scene + ", sceneControlDBInfoList:" + sceneControlList);
		}
	}

	/**
	 * The counter is raised before blocking. Reaching 2 only logs an error, because
	 * ReentrantReadWriteLock itself lets the owning thread take the write lock again.
	 */
	private void writeLock(){
		writeLockCount += 1;
		// The count covers every thread, so a second thread waiting for the lock also pushes it to
		// 2.
		if (writeLockCount >= 2){
			Logger.logError(TAG, "write lock dead lock");
		}
		databaseRWL.writeLock().lock(); 
	}
	
	private void writeUnLock(){
		writeLockCount -= 1;
		databaseRWL.writeLock().unlock();
	}

	/**
	 * Adds a camera as a member device of the wifi device sn, with the camera SN stored as its
	 * remark. It returns the new device's group index, or -1 when the camera already exists or
	 * addDefaultSonDev refuses.
	 */
	public int addCameraDev(String sn, int devType, String camSN){
		
		int devIndex = -1;
		// ifContainCamera looks for a bridge-type area whose remark equals camSN, the same field
		// this method fills below.
		if (ifContainCamera(camSN)){
			Logger.logWarn(TAG, "Camera " + camSN + " already exist!");
		}else{	
			//find a best devindex
			readLock();
			// A boolean list marks every device index already used by this device type across all
			// wifi devices.
			List devIndexList = new ArrayList();
			for(Iterator<WifiDeviceInfo> item = mWifiDevInfoList.getDevices().iterator();item.hasNext();){ 
				WifiDeviceInfo wifiDevInfo = item.next();				
				for(Iterator<AreaTimers> it2 = wifiDevInfo.getAreaInfos().iterator();it2.hasNext();){ 
					AreaTimers area = it2.next();	
					if(area.getState().getDevType() == devType){
						DataUtils.setListBit(devIndexList, area.getState().getDevIndex(), true);
					}
				}
			}			
			int devIndexTemp = -1;
			// The loop does not stop at the first gap, so the highest free index wins. Example:
			// [true, false, true, false, true] picks 3.
			for (int i = 0; i < devIndexList.size(); i++){
				if (!((Boolean) devIndexList.get(i))){
					devIndexTemp = i;
				}
			}			
			// With no gap, the next index after the end is used. Example: three used indices 0, 1
			// and 2 give 3.
			if (devIndexTemp < 0){ //not found
				devIndexTemp = devIndexList.size();
			}		
			// The read lock must be released here because addDefaultSonDev reaches addDevice,
			// which takes the write lock.
			readUnLock();
			
			// Group type 0, and the new device becomes current.
			devIndex = addDefaultSonDev(0, sn, devType, camSN, devIndexTemp, true);
		}
		return devIndex;
	}

	/**
	 * Creates a member device with its default jacks under the wifi device sn and returns the
	 * device's group index. It returns -1 when the wifi device is unknown or a device with this
	 * type and index already exists.
	 */
	public synchronized int addDefaultSonDev(int nGroupType, String sn, int devType, String nickName, int devIndex, boolean isSetAsCur){
		
		int devNum = -1;
		//add wifi device		
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo == null){
			Logger.logError(TAG, "Not Contain WIFI Dev sn:" + sn);
		}else if (containDev(sn, devType, devIndex)){
			Logger.logError(TAG, "addDefaultSonMember: devType: " + devType 
					+ ", devType: " + devType + ", devIndex:" + devIndex + " had exist!");
		}else{		
			String userName = wifiDevInfo.getSettings().getUserName();
			DeviceRecord device = new DeviceRecord();
			device.setUserName(userName);
			device.setSn(sn);
			device.setDevIndex(devIndex);
			device.setDevType(devType);
			device.setDevRemark(nickName);			
			// New member devices start in area 1 and at state 1.
			device.setAreaID(1);
			device.setOperationState(1);
			mDevDB.addDevice(device);
			
			//add default jack
			JackConfig jackInfo;
			// Jack indices run on from the device index: with getSwitchCount giving 3 and devIndex
			// 2, the jacks are 7, 8 and 9.
			int count = DeviceProtocol.getSwitchCount(devType);
			List groups = new ArrayList();	
			for (int i = 1; i <= count; i++)
			{
				String jackName = AppliancesResource.getApplianceName(mApplication, devType, nGroupType);
				// For single-key devices the appliance name fills both name slots; otherwise the
				// second name is left empty.
				if (DeviceProtocol.isSingleKeyIndex(nGroupType, devType))
				{
					jackInfo = new JackConfig(devIndex * count + i, sn, device.getGroupIndex(), 0, jackName, 0, jackName, devType, 3, 
							false, true, "", device.getAreaID());
				}else{
					jackInfo = new JackConfig(devIndex * count + i, sn, device.getGroupIndex(), 0, jackName, 0, "", devType, 3, 
							false, true, "", device.getAreaID());
				}
				jackInfo.setDevIndex(devIndex);
				jackInfo.setUserName(userName);
				jackInfo.setOperationState(1);
				mJackDB.saveJack(jackInfo);
				TimerGroup g = new TimerGroup();
				g.setInfo(jackInfo);
				groups.add(g);
			}
			
			AreaTimers areaInfo = new AreaTimers();
			areaInfo.setState(device);
			areaInfo.setGroups(groups);	
			// addDevice adds the area to memory, stores the device row again and sets each jack's
			// device number from the group index before re-saving it.
			addDevice(areaInfo);
			// After addDevice the area sits in the wifi device's list, and the new pair becomes
			// current only when asked.
			if (isSetAsCur && wifiDevInfo != null){
				for(Iterator<AreaTimers> it2 = wifiDevInfo.getAreaInfos().iterator();it2.hasNext();){ 
					AreaTimers areaTemp = it2.next();	
					if(devType == areaTemp.getState().getDevType() && devIndex == areaTemp.getState().getDevIndex()){
						curDevJackInfo = areaTemp;
						curDevDBInfo = areaTemp.getState();
						break;
					}
				}				
			}
			
			// The group index is read after addDevice and the saves above, and callers get it as
			// the device number.
			devNum = areaInfo.getState().getGroupIndex();
		}
		return devNum;
	}

	/**
	 * Registers a wifi device for a user, or refreshes one with the same SN. In both cases the
	 * device ends up with a type 1 member at index 0 owning jacks 1 to 3, and that wifi device and
	 * member become current.
	 */
	public synchronized void addDefaultWifiDevWithSN(String userName, String sn, String momName, String wifiSsid, String wifiPwd, int factoryId, int productionID){
		
		// The user's 51 areas are ensured before the write lock is taken; checkArea takes no RW
		// lock.
		checkArea(userName);
		
		//add wifi device
		WifiDevice wifiDevInfo = new WifiDevice();
		wifiDevInfo.setUserName(userName);		
		// The momName argument is stored as the record's MAC address.
		wifiDevInfo.setMacAddr(momName);
		wifiDevInfo.setWifiSsid(wifiSsid);
		wifiDevInfo.setWifiPwd(wifiPwd);
		wifiDevInfo.setSn(sn);
		wifiDevInfo.setFactoryID(factoryId);
		wifiDevInfo.setProductionID(productionID);
		wifiDevInfo.setOperationState(1);
		
		// From here to the end, memory and the tables are changed under a single write lock.
		writeLock();
		boolean find = false;
		for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){
			WifiDeviceInfo wifiDevInfoTemp = it.next();				
			
			if (wifiDevInfoTemp.getSettings().getSn().equals(sn)){
				Logger.logWarn(TAG, "WIFI Dev " + sn + " already exist!");
				// A known SN takes the new settings, which are persisted; it becomes current even
				// if its type 1 member is missing below.
				wifiDevInfoTemp.getSettings().merge(wifiDevInfo, true);
				setCurWifiDevInfo(wifiDevInfoTemp);
				mWiFiDeviceDB.updateDevice(getCurWifiDevInfo().getSettings(), true);
				
				// the device only counts as present when its mom member is found
				for(Iterator<AreaTimers> it2 = wifiDevInfoTemp.getAreaInfos().iterator();it2.hasNext();){ 
					AreaTimers area = it2.next();	
					if(area.getState().getDevType() == 1){
						find = true;
						curDevJackInfo = area;
						curDevDBInfo = area.getState();
						area.getState().setOperationState(1);
						mDevDB.addDevice(area.getState());
						
						// Jacks 1 to 3 are re-saved at state 1 when present, and created with
						// default appliance names when absent. A jack whose index the product does
						// not support per AppConfig is created disabled.
						for(int index = 1; index <= 3; index++){
							boolean isFind = false;
							if (area.getGroups() != null && area.getGroups().size() > 0){
								for(Iterator<TimerGroup> it3 = area.getGroups().iterator();it3.hasNext();){
									TimerGroup g = it3.next();	
									if(g.getInfo().getJackIndex() == index){
										g.getInfo().setOperationState(1);
										mJackDB.saveJack(g.getInfo());
										isFind = true;
										break;
									}
								}
							}
							
							if(!isFind){
								JackConfig jackInfo = new JackConfig(index, wifiDevInfo.getSn(), area.getState().getGroupIndex(), 0, 
										appliancesResource.getAppliancesName(0), 0, appliancesResource.getAppliancesName(0), 1, 3, false, true, "", area.getState().getAreaID());
								if (!AppConfig.isFeatureSupported(1, productionID, index)){
									jackInfo.setEnabledFlag(false);
								}
								jackInfo.setUserName(userName);
								jackInfo.setOperationState(1);
								mJackDB.saveJack(jackInfo);
								TimerGroup g = new TimerGroup();
								g.setInfo(jackInfo);
								area.getGroups().add(g);
							}
						}
						break;
					}
				}
				break;
			}
		}
		
		// find stays false for a new SN and also for a known SN without an area of devType 1.
		// Both cases add a wifi entry with a fresh mom device at devIndex 0.
		if (!find){ 
			// The new wifi record is stored first; its member device and jacks follow, all at
			// state 1.
			mWiFiDeviceDB.addDevice(wifiDevInfo);			
			
			//Add a mom as dev
			DeviceRecord device = new DeviceRecord();
			device.setUserName(userName);
			device.setSn(wifiDevInfo.getSn());				
			device.setDevRemark(AreaResource.getNotRemarkStr(mContext));
			device.setDevType(1);
			device.setDevIndex(0);
			device.setOperationState(1);
			mDevDB.addDevice(device);
			
			List groups = new ArrayList();												
			// The same three default jacks as above; unsupported indices for this product start
			// disabled.
			for(int index = 1; index <= 3; index++){
				JackConfig jackInfo = new JackConfig(index, wifiDevInfo.getSn(), device.getGroupIndex(), 0, 
						appliancesResource.getAppliancesName(0), 0, appliancesResource.getAppliancesName(0) 
						, 1, 3, 
						false, true, "", device.getAreaID());
				if (!AppConfig.isFeatureSupported(1, productionID, index)){
					jackInfo.setEnabledFlag(false);
				}
				jackInfo.setUserName(userName);
				jackInfo.setOperationState(1);
				mJackDB.saveJack(jackInfo);
				TimerGroup g = new TimerGroup();
				g.setInfo(jackInfo);
				groups.add(g);		
			}
			
			//add device
			WifiDeviceInfo wifiDevInfoNew = new WifiDeviceInfo();
			wifiDevInfoNew.setSettings(wifiDevInfo);
						
			List deviceDBInfoList = new ArrayList();
			deviceDBInfoList.add(device);
			wifiDevInfoNew.setExtraAreas(deviceDBInfoList);
			
			List area = new ArrayList();
			AreaTimers areaInfo = new AreaTimers();
			areaInfo.setState(device);
			areaInfo.getGroups().addAll(groups);
			area.add(areaInfo);
			wifiDevInfoNew.setAreaInfos(area);
			
			// The new device and its only member become the current selection before the device is
			// appended to both lists.
			setCurWifiDevInfo(wifiDevInfoNew);
			curDevDBInfo = (DeviceRecord) getCurWifiDevInfo().getExtraAreas().get(0);
			curDevJackInfo = (AreaTimers) getCurWifiDevInfo().getAreaInfos().get(0);
			
			mWifiDevInfoList.getDevices().add(wifiDevInfoNew);
			mWifiDevDBInfoList.add(wifiDevInfo);
		}
		writeUnLock();
	}

	/**
	 * Adds a prepared area and its device to the wifi device named by the area's SN. It is a no-op
	 * for an unknown SN and stores nothing when that type and index already exist.
	 */
	public void addDevice(AreaTimers areaInfo)
	{
		String sn = areaInfo.getState().getSn();
		//add device
		WifiDeviceInfo wifiDevInfo = mApplication.getDataAbstract().getWifiDevInfo(sn);
		if (wifiDevInfo != null){
			Logger.logDebug(TAG, "addDevice, devType:" + areaInfo.getState().getDevType() + ", devIndex:" + areaInfo.getState().getDevIndex());
			
			// newDevJackInfo ends up as the given area, or as the existing one when a duplicate is
			// found.
			setNewDevJackInfo(areaInfo);
			
			writeLock();
			boolean find = false;
			for(Iterator<AreaTimers> it = wifiDevInfo.getAreaInfos().iterator();it.hasNext();){
				AreaTimers areaInfoTemp = it.next();	
				if (areaInfoTemp.getState().getDevType() == areaInfo.getState().getDevType() && areaInfoTemp.getState().getDevIndex() == areaInfo.getState().getDevIndex()){
					setNewDevJackInfo(areaInfoTemp);
					find = true;
					break;
				}
			}
			
			// The device record goes into both member lists and the device table; each jack gets
			// its device number from the group index and is saved.
			if(!find){
				wifiDevInfo.getExtraAreas().add(areaInfo.getState());		
				wifiDevInfo.getAreaInfos().add(areaInfo);
				mDevDB.addDevice(areaInfo.getState());
						
				List groups = areaInfo.getGroups();
				for(Iterator<TimerGroup> it = groups.iterator();it.hasNext();){						
					TimerGroup g = it.next();
					g.getInfo().setDevNumber(areaInfo.getState().getGroupIndex());
					mJackDB.saveJack(g.getInfo());
				}
			}
			writeUnLock();
		}
	}

	/**
	 * Adds a dimmer level entry to one jack and persists the jack. An unknown SN or jack only logs
	 * an error, and each branch releases the write lock before logging.
	 */
	public void addDimmerShortCut(String sn, int devType, int jackID, IndexedName shortCutCMD){
		writeLock();
		
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		
		if (wifiDevInfo == null){
			writeUnLock();
			Logger.logError(TAG, "Can not found sn " + sn + ", updateTimer fail!");
		}else{						
			TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(devType, jackID);
			if (g == null){
				writeUnLock();
				Logger.logError(TAG, "Can not found devType " + devType + ", jackIndex " + jackID + " from sn " + sn);
			}else{				
				g.getInfo().addDimmerLevel(shortCutCMD);				
				mJackDB.updateJack(g.getInfo(), true);
				writeUnLock();
			}
		}

	}

	/**
	 * Adds an IR record to its wifi device at state 1, unless one that isTheSameIRPara already
	 * exists; a duplicate is ignored without logging.
	 */
	public synchronized void addIRButton(IrParaRecord irPara){
		if (irPara == null){
			Logger.logWarn(TAG, "irPara is null! addIRButton Fail!");
			return;
		}
		String sn = irPara.getSN();
		writeLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo != null){
			List irParaList = wifiDevInfo.getDevices();
			boolean find = false;
			for(Iterator<IrParaRecord> it = irParaList.iterator();it.hasNext();){
				IrParaRecord irParaTemp = it.next();	
				if (irParaTemp.isTheSameIRPara(irPara)){
					find = true;
					break;
				}
			}
			
			if (!find){
				irPara.setOperationState(1);
				irParaList.add(irPara);
				mIRParaDB.saveIrPara(irPara);
			}	
			writeUnLock();
		}else{
			writeUnLock();
			Logger.logError(TAG, "addIRButton Fail! Can not found sn " + sn);
		}
	}

	/**
	 * Creates a scene with its controls, or hands off to updateScene when the scenes table already
	 * holds this SN and scene name. A null scene, an empty name or an unknown SN adds nothing.
	 */
	public synchronized void addScene(Scene scene, List sceneControlList) {
		
		if (scene == null || scene.getSceneName().length() <= 0){
			Logger.logError(TAG, "addScene fail! sceneDBInfo is null.");
		}else{
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(scene.getSn());
			if (wifiDevInfo != null){
				// The check goes to the table, not memory, and compares SN and name only.
				if (checkIfContainScene(scene.getSn(), scene.getSceneName())){
					Logger.logDebug(TAG, "Update Scene, user Name:" + scene.getUserName() 
							+ ", sn:" + scene.getSn()
							+ ", scene name:" + scene.getSceneName());
					updateScene(scene, sceneControlList);
				}else{
					// New scenes take the owning wifi device's user name and state 1.
					scene.setUserName(wifiDevInfo.getSettings().getUserName());
					scene.setOperationState(1);
					writeLock();
					mSceneDB.addScene(scene);
					
					// A null control list stores the scene alone; otherwise each control is tagged
					// with the scene and stored in one batch.
					if (sceneControlList != null){
						for(Iterator<SceneControl> it = sceneControlList.iterator();it.hasNext();){
							SceneControl sceneDBInfo = it.next();
							sceneDBInfo.setSceneName(scene.getSceneName());
							sceneDBInfo.setUserName(scene.getUserName());
							sceneDBInfo.setOperationState(1);
						}
						mSceneControlDB.addSceneControls(sceneControlList);
					}
										
					ActionGroup sceneInfo = new ActionGroup();
					sceneInfo.setConfig(scene);
					sceneInfo.setItems(sceneControlList);
					wifiDevInfo.getChannels().add(sceneInfo);
					writeUnLock();
				}
			}
		}						
	}

	/**
	 * Stores a new timer and attaches it to the jack groups it targets. The row is written at
	 * state 1 even if no group accepts it; an unknown SN logs an error and stores nothing.
	 */
	public synchronized void addTiming(Timer timerInfo) {
		writeLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(timerInfo.getSN());
		if (wifiDevInfo == null){
			writeUnLock();
			Logger.logError(TAG, "Can not found mom " + timerInfo.getSN() + ", addTimer fail!");
		}else{
			timerInfo.setUserName(wifiDevInfo.getSettings().getUserName());
			timerInfo.setOperationState(1);
			mTimerDB.addTimer(timerInfo);
			
			// Type 0 timers attach only when exactly one relay bit is set. Example: [false, true,
			// false] gives count 1 and jack 2; two bits set leave the timer in the table only.
			if(timerInfo.getTimerType() == 0){			
				int jackID = -1;		
				int count = 0;
				for(int index = 0; index < timerInfo.getRlyMask().size(); index++){
					if ((Boolean) timerInfo.getRlyMask().get(index)){
						count += 1;
						jackID = index + 1;
					}
				}
				if (count == 1) {
					TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(timerInfo.getDevType(), jackID);
					if (g != null){
						g.addOrUpdate(timerInfo);
					}
				}
			}else if(timerInfo.getTimerType() == 1){
				// For type 1 a true action mask bit at index k targets every extended-type area's
				// group with jack index k + 1.
				int index = DataUtils.firstTrueIndex(timerInfo.getActionMask());
				if(index >= 0){
					for(Iterator<AreaTimers> it3 = wifiDevInfo.getAreaInfos().iterator();it3.hasNext();){
						AreaTimers area = it3.next();	
						if(DeviceProtocol.isExtendedType(area.getState().getDevType())){										
							for(Iterator<TimerGroup> it4 = area.getGroups().iterator();it4.hasNext();){	
								TimerGroup g = it4.next();	
								if(g.getInfo().getJackIndex() == index + 1){
									g.addOrUpdate(timerInfo);
								}
							}										
						}
					}
				} else {
					// With no action bit set, the parameters of every user action whose mask bit
					// is set are pooled. The timer joins each group that a parameter's device type
					// and jack index name.
					List allUserAction = timerInfo.getUserActionMask();
					List ownerStatusPara = new ArrayList();
					for(int i = 0; i < allUserAction.size(); i++){
						if ((Boolean) allUserAction.get(i)){
							StateEntry StateEntry = wifiDevInfo.findStateByIndex(i);
							if (StateEntry != null){
								ownerStatusPara.addAll(StateEntry.getEntries());
							}
						}
					}
					
					//find dev and add timer
					for(Iterator<UserActionPara> it3 = ownerStatusPara.iterator();it3.hasNext();){
						UserActionPara entryTemp = it3.next();
						TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(entryTemp.getDevType(), entryTemp.getJackIndex());
						if(g != null){
							g.addOrUpdate(timerInfo);
						} 
					}					
				}	
			}
			
			writeUnLock();		
		}	
	}

	/**
	 * Stores a user action entry with its parameters. A matching existing entry gets its stored
	 * parameters marked deleted and its parameter list replaced. A null entry or status only
	 * warns, and an unknown SN only logs an error.
	 */
	public void addUserAction(StateEntry StateEntry){
		if (StateEntry == null || StateEntry.getStatus() == null){
			Logger.logWarn(TAG, "addUserAction Fail! ");
			return;
		}
		Logger.logDebug(TAG, "addUserAction, ActionIndex:" + StateEntry.getStatus().getActionIndex() + ", userActionPara size:" + StateEntry.getEntries().size());
		String sn = StateEntry.getStatus().getSn();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo != null){
			writeLock();
			
			boolean find = false;
			for(Iterator<StateEntry> it = wifiDevInfo.getStateList().iterator();it.hasNext();){
				StateEntry StateEntryTemp = it.next();				
				if (StateEntryTemp.matches(StateEntry)){											
					Logger.logDebug(TAG, "UserAction ActionIndex:" + StateEntryTemp.getStatus().getActionIndex() + " already exist!");
					// The old parameters are only marked, keyed by SN and action index, before the
					// new ones are written below.
					mUserActionParaDB.markParasDeletedBySnAndIndex(sn, StateEntryTemp.getStatus().getActionIndex());						
					StateEntryTemp.setEntries(StateEntry.getEntries());
					
					find = true;
					break;
				}
			}
			
			// A new entry's status is set to state 1 and appended; a replaced entry keeps its own
			// status object.
			if (!find){	
				StateEntry.getStatus().setOperationState(1);				
				wifiDevInfo.getStateList().add(StateEntry);
			}							
			// The status is written whether new or existing, then each new parameter is written at
			// state 1.
			mUserActionDB.addUserAction(StateEntry.getStatus());			 
			for(Iterator<UserActionPara> it = StateEntry.getEntries().iterator();it.hasNext();){
				UserActionPara paraDBInfo = it.next();
				paraDBInfo.setOperationState(1);				
				mUserActionParaDB.addPara(paraDBInfo);
			}
			writeUnLock();
		}else{
			Logger.logError(TAG, "addUserAction Fail! Can not found sn " + sn);
		}
	}

	/**
	 * Makes sure the user has exactly one area record for each ID from 0 to 50, in the table and
	 * in the cache. Duplicates past the first are deleted, and missing IDs are created at state 1.
	 */
	public synchronized void checkArea(String userName){
		
		Logger.logDebug(TAG, "Start check area effectiveness of " + userName);
		
		for (int index = 0; index <= 50; index++){
			int cnt = 0;
			for(Iterator<AreaRecord> item = mAreaDBInfoList.iterator();item.hasNext();){
				AreaRecord areaDBInfo = item.next();
				if (areaDBInfo.getAreaID() == index && areaDBInfo.getUserName().equals(userName)){
					cnt += 1;
					// The first record found for an ID is kept; each later one is deleted through
					// the iterator.
					if (cnt > 1){
						Logger.logError(TAG, "user " + userName + " contain more than one Area of areaID " + index);
						mAreaDB.deleteArea(areaDBInfo);
						item.remove();
					}
				}
			}
			if (cnt == 0){
				AreaRecord areaDBInfo = new AreaRecord();
				areaDBInfo.setAreaID(index);
				areaDBInfo.setUserName(userName);
				areaDBInfo.setOperationState(1);
				// Only IDs below AreaResource.getAreaLength() get a figure type and a localized
				// name; higher IDs are created without them.
				if (index < AreaResource.getAreaLength()){
					areaDBInfo.setFigureType(index);
					areaDBInfo.setAreaName(AreaResource.getAeraName(mContext, index));
				}
				mAreaDB.addArea(areaDBInfo);
				mAreaDBInfoList.add(areaDBInfo);
			}
		}
		
		Logger.logDebug(TAG, "End check area effectiveness of " + userName);
	}

	/**
	 * Queries the scenes table, not memory, matching SN and scene name.
	 */
	public synchronized boolean checkIfContainScene(String sn, String sceneName)
	{
		Scene scene = mSceneDB.getScene(sn, sceneName);
		if (scene != null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * True when the jacks table holds at least one jack for this user in this area.
	 */
	public synchronized boolean checkIfJackUserArea(String userName, int areaID)
	{
		List jackInfoList = mJackDB.getJacksByArea(userName, areaID);
		if (jackInfoList == null || jackInfoList.size() <= 0){
			return false;
		}
		return true;
	}

	/**
	 * Compares old and new on/off switch lists for a device type and adds or deletes member
	 * devices to match; the list index i is the device index. It returns -1 when the new list is
	 * null or empty, otherwise the number of adds and deletes attempted.
	 */
	public synchronized int checkSon_86_SW(int nGroupType, String sn, int devType,
			List oldSonSWList, List newSonSWList){
		
		//Add or Delete member
		int count = -1;		
		// oldSonSWList is read without a null check below, so callers must pass a list, possibly
		// empty.
		if (newSonSWList == null || newSonSWList.size() == 0){
			count = -1;
		}else{
			count = 0;
			//Add device
			for (int i=0; i<newSonSWList.size(); i++){
				// Indices that DeviceProtocol.isZeroState flags are skipped both when adding and
				// when deleting.
				if (!DeviceProtocol.isZeroState(devType, i)){
					if (((Boolean) newSonSWList.get(i)) == true){
						// An index absent from the old list counts as off. Example: old [false,
						// true], new [false, true, true] adds a device at index 2 only, provided
						// that index is not zero-state.
						if (oldSonSWList.size() <= i || ! ((Boolean) oldSonSWList.get(i))){							
							if (DeviceProtocol.getSwitchCount(devType) * i + 1 > 0){
								// Added devices are not made current, and the count goes up even
								// if addDefaultSonDev returns -1.
								addDefaultSonDev(nGroupType, sn, devType, "", i, false);
								count += 1;
							}
						}
					}					
				}	
			}	
			//Delete device
			for (int i=0; i<oldSonSWList.size(); i++){
				// Mirror of the add loop: a device on in the old list and off or absent in the new
				// list is deleted.
				if (DeviceProtocol.isZeroState(devType, i)){
					continue;
				}
				if (((Boolean) oldSonSWList.get(i)) == true){
					if (newSonSWList.size() <= i || ! ((Boolean) newSonSWList.get(i))){
						deleteDevice(sn, devType, i);
						count += 1;
					}
				}
			}		
		}			
		
		return count;
	}

	/**
	 * Adds or overwrites a user. It returns false only when a type 0 user of this name exists and
	 * a non-type-0 user is requested; that leaves everything unchanged. Otherwise the user is
	 * written to the table and true is returned.
	 */
	public synchronized boolean createUser(int userType, String userName, String password,
			String nickName, String headPath, int langType, boolean isLogin)
	{
		boolean create = true;
		Logger.logDebug(TAG, "createUser: userType=" + userType + ", userName=" + userName + ", nickName=" + nickName + ", avatarsPath=" + headPath + ", factoryID=" + langType);
		writeLock();
		 
		UserInfo userDBInfo = new UserInfo();
		userDBInfo.setUserName(userName);
		userDBInfo.setUserPwd(password);
		userDBInfo.setNickName(nickName);
		userDBInfo.setAvatarsPath(headPath);
		userDBInfo.setUserType(userType);
		userDBInfo.setFactoryID(langType);
		userDBInfo.setLogin(isLogin);
	
		boolean find = false;
		// One pass handles both rules: users with other names are only checked against the single
		// type 0 rule, and same-name users are checked for refusal or overwrite.
		for(Iterator<UserInfo> it = mUserDBInfoList.iterator();it.hasNext();){
			UserInfo userDBInfoTemp = it.next();				
			
			if (!userDBInfoTemp.getUserName().equals(userName)){
				// only one local user of type 0 is kept
				if ((userDBInfoTemp.getUserType() == 0) && (userType == 0)){
					it.remove();
				}
				continue;
			}
			
			// Removals of other users happen only when userType is 0, and this refusal only when
			// it is not, so a refused call never removed anyone first.
			if ((userDBInfoTemp.getUserType() == 0) && (userType != 0))
			{
				create = false;
				writeUnLock();
				return create;
			}
			
			// Same name: the cached user takes all the new values and no new list entry is made.
			userDBInfoTemp.setUserDBInfo(userDBInfo);
			find = true;
		}
		
		if (!find){
			mUserDBInfoList.add(userDBInfo);
		}
		
		// The table write runs in both the update and the insert case.
		mUserDB.addUser(userDBInfo);
		writeUnLock();
		return create;
	}

	/**
	 * Deletes a scene: the row is removed through deleteSceneSync, its controls are marked deleted
	 * by user and scene name, and the matching ActionGroup leaves memory.
	 */
	public synchronized void delScene(Scene sceneDBInfo){
		Logger.logDebug(TAG, "Delete scene");
		writeLock();
		
		mSceneDB.deleteSceneSync(sceneDBInfo);		
		mSceneControlDB.markDeletedByUserAndScene(sceneDBInfo.getUserName(), sceneDBInfo.getSceneName());		
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sceneDBInfo.getSn());
		if (wifiDevInfo != null){
			for (Iterator<ActionGroup> it3 = wifiDevInfo.getChannels()
					.iterator(); it3.hasNext();){
				ActionGroup sceneInfo = it3.next();
				if (sceneInfo.getConfig().getUserName().equals(sceneDBInfo.getUserName()) && sceneInfo.getConfig().getSceneName().equals(sceneDBInfo.getSceneName())){
					// Removing through the list inside the iterator loop is safe only because the
					// loop breaks right after.
					wifiDevInfo.getChannels().remove(sceneInfo);
					break;
				}
			}
		}		
		
		writeUnLock();
	}

	/**
	 * Deletes one scene control through deleteSceneControlSync and drops it from memory. It finds
	 * the scene by user and scene name, then the control by device type and jack index. A null
	 * argument is ignored.
	 */
	public void delSceneControl(SceneControl sceneDBInfo){		
		if (sceneDBInfo != null)
		{
			writeLock();
			mSceneControlDB.deleteSceneControlSync(sceneDBInfo);
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sceneDBInfo.getSn());
			if (wifiDevInfo != null){
				for (Iterator<ActionGroup> it = wifiDevInfo.getChannels().iterator(); it.hasNext();)
				{
					ActionGroup sceneInfo = it.next();
					if ((sceneInfo.getConfig().getUserName().equals(sceneDBInfo.getUserName())) && (sceneInfo.getConfig().getSceneName().equals(sceneDBInfo.getSceneName())))
					{
						for (Iterator<SceneControl> it2 = sceneInfo.getItems().iterator();it2.hasNext();)
						{
							SceneControl sceneControlTemp = it2.next();
							if ((sceneControlTemp.getDevType() == sceneDBInfo.getDevType()) && (sceneControlTemp.getJackIndex() == sceneDBInfo.getJackIndex()))
							{
								it2.remove();
								
								Logger.logDebug(TAG, "Remove sceneControl, SN:" + sceneDBInfo.getSn() + ", devType: " + sceneDBInfo.getDevType() + ", jackIndex:" + sceneDBInfo.getJackIndex());
								break;
							}
						}			
						break;
					}
				}	
			}			
			writeUnLock();
		}
	}

	/**
	 * Deletes a user and everything owned by that user name. Only cache entries matching both name
	 * and type go, but the wifi devices and rows in every table are matched by name alone.
	 */
	public synchronized void delUser(int userType, String userName){
		writeLock();
		
		for(Iterator<UserInfo> it = mUserDBInfoList.iterator();it.hasNext();){
			UserInfo userDBInfoTemp = it.next();				
			
			if (userDBInfoTemp.getUserName().equals(userName) && userDBInfoTemp.getUserType() == userType){
				it.remove();
			}
		}	
		mUserDB.deleteUserByNameAndType(userName, userType);
		
		// Wifi devices go from memory by owner name; their child lists go with them.
		for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){ 
			WifiDeviceInfo wifiDevInfo = it.next();
			if(wifiDevInfo.getSettings().getUserName().equals(userName)){
				it.remove();
			}
		}
		
		mWiFiDeviceDB.deleteByUserName(userName);
		mJackDB.deleteJacksByUser(userName);
		mDevDB.deleteUserDevices(userName);
		mSceneDB.deleteUserScenes(userName);
		mSceneControlDB.deleteSceneControlsByUserName(userName);
		mAreaDB.deleteUserAreas(userName);
		mTimerDB.deleteTimersByUser(userName);
		mUserActionDB.deleteUserActionsByUser(userName);
		mUserActionParaDB.deleteParasByUserName(userName);
		mIRParaDB.deleteByUserName(userName);
		
		writeUnLock();
	}

	public void delUserAction(String sn, int userActionIndex){
		
		// A null SN or negative index is refused before any lock is taken.
		if ((sn == null) || (userActionIndex < 0)){
			Logger.logWarn(TAG, "delUserAction Fail! sn:" + sn + ", userActionIndex: " + userActionIndex);
			return;
		}
		
		writeLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo != null){ 
			for(Iterator<StateEntry> it = wifiDevInfo.getStateList().iterator();it.hasNext();){ 
				StateEntry StateEntryTemp = it.next();
				if (userActionIndex == StateEntryTemp.getStatus().getActionIndex()){
					it.remove();
					Logger.logDebug(TAG, "delUserAction!");
					break;
				}
			}
			
			// Rows are marked deleted for this SN and index even when no entry was in memory, as
			// long as the wifi device is known.
			mUserActionDB.markUserActionDeleted(sn, userActionIndex);
			mUserActionParaDB.markParasDeletedBySnAndIndex(sn, userActionIndex);
			writeUnLock();
		}else{
			writeUnLock();
			Logger.logError(TAG, "delUserAction Fail! Can not found sn " + sn);
		}
	}

	/**
	 * Marks one user action parameter deleted and removes it from memory, finding the entry by
	 * action index and the parameter with matches; a null argument is ignored.
	 */
	public void delUserActionPara(UserActionPara userActionParaDBInfo){
		
		if (userActionParaDBInfo != null)
		{
			writeLock();
			mUserActionParaDB.markParaDeleted(userActionParaDBInfo);
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(userActionParaDBInfo.getSn());
			if (wifiDevInfo != null){
				for (Iterator<StateEntry> it = wifiDevInfo.getStateList().iterator(); it.hasNext();)
				{
					StateEntry StateEntry = it.next();
					if (StateEntry.getStatus().getActionIndex() == userActionParaDBInfo.getActionIndex())
					{
						for (Iterator<UserActionPara> it2 = StateEntry.getEntries().iterator();it2.hasNext();)
						{
							UserActionPara userActionParaTemp = it2.next();
							if (userActionParaTemp.matches(userActionParaDBInfo))
							{
								it2.remove();
								Logger.logDebug(TAG, "Remove UserActionPara, SN:" + userActionParaDBInfo.getSn() + ", devType: " + userActionParaDBInfo.getDevType() + ", jackIndex:" + userActionParaDBInfo.getJackIndex());
								break;
							}
						}			
						break;
					}
				}	
			}

			writeUnLock();
		}
	}

	/**
	 * Clears memory and all device-related tables. The user list, in memory and in the users
	 * table, is cleared only when isDelUsers is true.
	 */
	public void deleteAllConfig(boolean isDelUsers){
		
		// The user cache, the users table and the settings row stay untouched unless isDelUsers is
		// set; settings are never cleared here.
		writeLock();
		mWifiDevInfoList.setDevices(null);
		// The current selections are cleared so that getters no longer return objects that were
		// just removed.
		curWifiDevInfo = null;
		curDevDBInfo = null;
		curDevJackInfo = null;
		curJackDBInfo = null;
		
		mAreaDBInfoList.clear();
		mWifiDevInfoList.getDevices().clear();
		
		mWiFiDeviceDB.deleteAll();
		mJackDB.deleteAllJacks();
		mDevDB.deleteAllDevices();
		mSceneDB.deleteAllScenes();
		mSceneControlDB.deleteAllSceneControls();
		mAreaDB.deleteAllAreas();
		mTimerDB.deleteAllTimers();
		mUserActionDB.deleteAllUserActions();
		mUserActionParaDB.deleteAllParas();
		mIRParaDB.clearAll();
		
		if (isDelUsers){
			mUserDBInfoList.clear();
			mUserDB.deleteAllUsers();
		}
		writeUnLock();
	}

	/**
	 * Deletes one member device. Its device row, timers and jacks are marked for removal, the
	 * scene controls that point at its jacks are deleted through deleteSceneControlSync, and it
	 * leaves both member lists. A null SN or unknown wifi device only logs an error.
	 */
	public void deleteDevice(String sn, int devType, int devIndex){
		
		if (sn == null){	
			Logger.logError(TAG, "deleteMember sn is null");
		}else{
			writeLock();
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
			if (wifiDevInfo != null)
			{		
				Logger.logDebug(TAG, "deleteDevice, SN: " + sn + ", delete Member devType:" + devType + ", devIndex:" + devIndex);
				//Delete device
				mDevDB.markDeviceDeleted(sn, devType, devIndex);
							
				//Delete member
				Iterator<AreaTimers> it2 = wifiDevInfo.getAreaInfos().iterator();
				// Any two extended types count as the same type here: an extended-type request
				// removes the first extended-type area with the same device index.
				while (it2.hasNext()){
					AreaTimers areaInfo = it2.next();
					if (devIndex == areaInfo.getState().getDevIndex() && 
							((DeviceProtocol.isExtendedType(devType) && DeviceProtocol.isExtendedType(areaInfo.getState().getDevType())) || devType == areaInfo.getState().getDevType()) ){						
						
						List sceneLists = wifiDevInfo.getChannels();
						for(Iterator<ActionGroup> it3 = sceneLists.iterator();it3
								.hasNext();){
							ActionGroup sceneInfo = it3.next();
							for(Iterator<SceneControl> it4 = sceneInfo.getItems().iterator();it4
									.hasNext();){
								SceneControl sceneControlDBInfo = it4.next();
								// A scene control goes only when its device type equals the area's
								// and its jack index is one of the area's jacks.
								if (sceneControlDBInfo.getDevType() == areaInfo.getState().getDevType()){
									boolean isFind = false;
									for(Iterator<TimerGroup> it5 = areaInfo.getGroups().iterator();it5
											.hasNext();){
										TimerGroup g = it5.next();
										if (g.getInfo().getJackIndex() == sceneControlDBInfo.getJackIndex())
										{
											isFind = true; break;												
										}
									}	
									if (isFind){
										mSceneControlDB.deleteSceneControlSync(sceneControlDBInfo);										
										it4.remove();
									}
								}
							}
						}	
						
						// Timers are marked deleted and jacks marked for sync by SN, type and jack
						// index; neither is removed from the tables here.
						Iterator<TimerGroup> it3 = areaInfo.getGroups().iterator();
						while (it3.hasNext()){						
							TimerGroup g = it3.next();	
							for(Iterator<Timer> it4 = g.getTimers().iterator();it4.hasNext();){							
								Timer timer = it4.next();	
								mTimerDB.markTimerDeleted(timer);
							}							
							
							//Mark jack
							mJackDB.markJackForSync(sn, g.getInfo().getDevType(), g.getInfo().getJackIndex());
						}	
						// Only the first matching area is removed.
						it2.remove();						
						break;
					}
				}
				
				//Delete extra member
				Iterator<DeviceRecord> it3 = wifiDevInfo.getExtraAreas().iterator();
				// For an extended-type request the device index alone selects the extra record,
				// whatever its stored type.
				while (it3.hasNext()){
					DeviceRecord deviceRecord = it3.next();
					if (devIndex == deviceRecord.getDevIndex() && ( DeviceProtocol.isExtendedType(devType) || devType == deviceRecord.getDevType())){						
						it3.remove();
						break;
					}
				}
				writeUnLock();
			}else{
				writeUnLock();
				Logger.logError(TAG, "Can not found SN " + sn 
						+ ", delete Member devType:" + devType + ", devIndex:" + devIndex + " Fail!");
			}
		}		
	}

	/**
	 * Removes a dimmer level entry from one jack and persists the jack; unknown SN or jack only
	 * logs, with the lock released first.
	 */
	public void deleteDimmerShortCut(String sn, int devType, int jackID, IndexedName shortCutCMD)
	{
		writeLock();
		
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo == null){
			writeUnLock();
			Logger.logError(TAG, "Can not found sn " + sn + ", updateTimer fail!");
		}else{				
			TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(devType, jackID);
			if (g == null){
				writeUnLock();
				Logger.logError(TAG, "Can not found devType " + devType + ", jackIndex " + jackID + " from sn " + sn);
			}else{				
				g.getInfo().removeDimmerLevel(shortCutCMD);
				mJackDB.updateJack(g.getInfo(), true);				
				writeUnLock();
			}
		}
	}

	/**
	 * Removes the first IR record that isTheSameIRPara as the argument from memory and marks its
	 * row for sync; a null argument or unknown SN only logs.
	 */
	public synchronized void deleteIRButton(IrParaRecord toDel){
		
		if (toDel == null){
			Logger.logWarn(TAG, "irPara is null! delIRButton Fail!");
			return;
		}
		String sn = toDel.getSN();
		
		writeLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo != null){			
			List irParaList = wifiDevInfo.getDevices();
			boolean find = false;
			for(Iterator<IrParaRecord> it = irParaList.iterator();it.hasNext();){
				IrParaRecord irParaTemp = it.next();	
				if (irParaTemp.isTheSameIRPara(toDel)){
					mIRParaDB.markForSync(irParaTemp);
					it.remove();
					find = true;
					break;
				}
			}
			
			if (!find){
				Logger.logWarn(TAG, "Can not found ir from current IR List. Can not delete IR!");
			}
			writeUnLock();
		}else{
			writeUnLock();
			Logger.logError(TAG, "delIRButton Fail! Can not found sn " + sn);
		}
	}
	
	/**
	 * Deletes every row at the given operation state from all tables except users and settings;
	 * memory is not touched.
	 */
	public void deleteOperaConfig(int operationState){
		
		writeLock();
		mWiFiDeviceDB.deleteByOperationState(operationState);
		mJackDB.deleteJacksByOperationState(operationState);
		mDevDB.deleteDevicesByOperationState(operationState);
		mSceneDB.deleteOperaScenes(operationState);
		mSceneControlDB.deleteOperaSceneControls(operationState);
		mAreaDB.deleteAreasByOperationState(operationState);
		mTimerDB.deleteTimersByState(operationState);
		mUserActionDB.deleteUserActionsByState(operationState);
		mUserActionParaDB.deleteParasByOperationState(operationState);
		mIRParaDB.deleteByOperationState(operationState);
		writeUnLock();
	}

	/**
	 * Keeps only the given user's data, in memory and in the tables. It takes no RW lock and
	 * relies on the instance lock only.
	 */
	public synchronized void deleteOtherUserInfo(String userName){
		
		//Delete
		for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){
			WifiDeviceInfo wifiDevInfo = it.next();
			// A wifi device owned by another user is stripped of scenes not owned by this user,
			// then removed.
			if(!wifiDevInfo.getSettings().getUserName().equals(userName)){
				Iterator<ActionGroup> it2 = wifiDevInfo.getChannels().iterator();
				while (it2.hasNext()){
					ActionGroup sceneInfo = it2.next();
					if (!sceneInfo.getConfig().getUserName().equals(userName)){
						it2.remove();
					}
				}
				it.remove();
			}
		}
		
		// Area records of other users leave the cache; the table deletes follow.
		for(Iterator<AreaRecord> it = mAreaDBInfoList.iterator();it.hasNext();){
			AreaRecord area = it.next();
			if(!area.getUserName().equals(userName)){
				it.remove();
			}
		}
		
		mWiFiDeviceDB.deleteOtherUsers(userName);
		mJackDB.deleteOtherUsersJacks(userName);
		mDevDB.deleteOtherUserDevices(userName);
		mSceneDB.deleteOtherUserScenes(userName);
		mSceneControlDB.deleteOtherUserSceneControls(userName);
		mAreaDB.deleteOtherUserAreas(userName);
		mTimerDB.deleteOtherUsersTimers(userName);
		mUserActionDB.deleteOtherUsersActions(userName);
		mUserActionParaDB.deleteOtherUsersParas(userName);
		mIRParaDB.deleteOtherUsers(userName);
	}

	/**
	 * Marks a timer deleted in the table, even when its SN is unknown, then detaches it from
	 * memory.
	 */
	public synchronized void deleteTiming(Timer timerInfo) {
		writeLock();
		mTimerDB.markTimerDeleted(timerInfo);		
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(timerInfo.getSN());
		if (wifiDevInfo == null){
			writeUnLock();
			Logger.logError(TAG, "Can not found sn " + timerInfo.getSN() + ", updateTimer fail!");
		}else{
			int jackID = -1;					
			int count = 0;
			for(int index = 0; index < timerInfo.getRlyMask().size(); index++){
				if ((Boolean) timerInfo.getRlyMask().get(index)){
					count += 1;
					jackID = index + 1;
				}
			}
			
			// Only the relay mask is read here, so a timer is detached from memory only when
			// exactly one relay bit is set; jack index is bit index + 1.
			if (count == 1) {
				TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(timerInfo.getDevType(), jackID);
				if (g != null){
					g.removeTimer(timerInfo);
				}
			}
			writeUnLock();
		}	
	}

	/**
	 * Removes a wifi device. Its TCP thread is stopped, all its rows are marked for deletion, it
	 * leaves both wifi lists, and a new current selection is chosen.
	 */
	public synchronized void deleteWifiDev(WifiDevice wifiDevInfo){
		
		if(mObverioProtocol != null){
			mObverioProtocol.removeMomTCPThread(wifiDevInfo.getSn());
		}
		
		writeLock();
		
		// Scenes are read from the table so that each one's controls can be marked by user and
		// scene name before the scene row goes through deleteSceneSync.
		mTimerDB.markTimersDeletedBySn(wifiDevInfo.getSn());
		List sceneList = mSceneDB.getScenesBySn(wifiDevInfo.getSn());
		for(Iterator<Scene> it = sceneList.iterator();it.hasNext();){ 
			Scene sceneInfo = it.next();
			mSceneControlDB.markDeletedByUserAndScene(sceneInfo.getUserName(), sceneInfo.getSceneName());
			mSceneDB.deleteSceneSync(sceneInfo);
		}
		
		mDevDB.markDevicesDeletedBySn(wifiDevInfo.getSn());
		mJackDB.markJacksForSyncBySn(wifiDevInfo.getSn());
		
		mUserActionDB.markUserActionsDeletedBySn(wifiDevInfo.getSn());
		mUserActionParaDB.markParasDeletedBySn(wifiDevInfo.getSn());
		mIRParaDB.markSnForSync(wifiDevInfo.getSn());
		mWiFiDeviceDB.markDeleted(wifiDevInfo.getSn());
		List wifiDevInfoList = mWifiDevInfoList.getDevices();
		// Index-based removal followed by break, so the list is not walked after it changes.
		for(int i = 0; i < wifiDevInfoList.size(); i++){
			WifiDeviceInfo wifiDevInfoTemp = (WifiDeviceInfo) wifiDevInfoList.get(i);
			if (wifiDevInfoTemp.getSettings().getSn().equals(wifiDevInfo.getSn())){
				wifiDevInfoList.remove(i);
				break;
			}			
		}
		
		for(int i = 0; i < mWifiDevDBInfoList.size(); i++){
			WifiDevice wifiDevInfoDBTemp = (WifiDevice) mWifiDevDBInfoList.get(i);
			if (wifiDevInfoDBTemp.getSn().equals(wifiDevInfo.getSn())){
				mWifiDevDBInfoList.remove(i);
				break;
			}			
		}
		// The current selection is reset after the write lock is released; getCurWifiDevInfo takes
		// a read lock inside.
		writeUnLock();
		// get(0) expects the first remaining wifi device to have at least one extra area and one
		// area.
		if (mWifiDevInfoList.getDevices().size() > 0){
			setCurWifiDevInfo((WifiDeviceInfo) mWifiDevInfoList.getDevices().get(0));
			curDevDBInfo = (DeviceRecord) getCurWifiDevInfo().getExtraAreas().get(0);
			curDevJackInfo = (AreaTimers) getCurWifiDevInfo().getAreaInfos().get(0);
		}else{
			setCurWifiDevInfo(null);
			curDevDBInfo = null;
			curDevJackInfo = null;			
		}		
	}

	/**
	 * Looks up the wifi device by SN and forwards its settings to the overload. An unknown SN only
	 * warns.
	 */
	public synchronized void deleteWifiDev(String sn){
		
		Logger.logDebug(TAG, "delete mom " + sn);
		
		readLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		// The read lock is dropped before the overload takes the write lock, which a thread still
		// holding the read lock could not take.
		readUnLock();				
		if (wifiDevInfo == null){
			Logger.logWarn(TAG, "Can not found momInfo of SN: " + sn);
		}else{ 
			deleteWifiDev(wifiDevInfo.getSettings());						
		}
	}

	/**
	 * Returns the cached area record for this user and area ID, or null.
	 */
	public synchronized AreaRecord getAreaDBInfo(String userName, int areaID)
	{
		readLock();
		if (mAreaDBInfoList != null){
			for(Iterator<AreaRecord> it = mAreaDBInfoList.iterator();it.hasNext();){
				AreaRecord areaDBInfo = it.next();
				if (areaDBInfo.getAreaID() == areaID && areaDBInfo.getUserName().equals(userName)){
					readUnLock();
					return areaDBInfo;
				}
			}
		}
		readUnLock();
		return null;
	}
	
	/**
	 * Returns the live cache list, not a copy; callers see and can cause later changes.
	 */
	public synchronized List getAreaDBInfoList(){
		return mAreaDBInfoList;
	}
	
	/**
	 * Returns a new list holding the cached records of one user; the records themselves are
	 * shared.
	 */
	public List getAreaDBInfoList(String userName){
		
		List areaDBInfoList = new ArrayList();		
		readLock();
		if (mAreaDBInfoList != null){
			for(Iterator<AreaRecord> it = mAreaDBInfoList.iterator();it.hasNext();){
				AreaRecord areaDBInfo = it.next();
				if (areaDBInfo.getUserName().equals(userName))
				{
					areaDBInfoList.add(areaDBInfo);
				}
			}
		}
		readUnLock();
		return areaDBInfoList;
	}

	/**
	 * Returns the same live list as getAreaDBInfoList().
	 */
	public synchronized List getAreaDBList(){
		return mAreaDBInfoList;
	}

	public synchronized Settings getConfigDBInfo()
	{
		return mConfigDBInfo;
	}
	
	public synchronized ActionGroup getConfiguringSceneInfo(){
		return configuringSceneInfo;
	}
	
	public synchronized StateEntry getConfiguringUserActionInfo(){
		return configuringUserActionInfo;
	}
	
	public synchronized int getCurCtrlViewAreaID(){
		return curCtrlViewAreaID;
	}

	public synchronized DeviceRecord getCurDevDBInfo() {
		return curDevDBInfo;
	}

	public synchronized AreaTimers getCurDevJackInfo() {
		return curDevJackInfo;
	}

	public synchronized JackConfig getCurJackDBInfo() {
		return curJackDBInfo;
	}
	
	public TimerGroup getCurJackTimerInfo(){
		return curJackTimerInfo;
	}

	/**
	 * Lazily picks the first wifi device when no current device is set; the result is null only
	 * when no wifi device exists.
	 */
	public synchronized WifiDeviceInfo getCurWifiDevInfo() {
		readLock();
		if (curWifiDevInfo == null && mWifiDevInfoList.getDevices().size() > 0){		
			curWifiDevInfo = (WifiDeviceInfo) mWifiDevInfoList.getDevices().get(0);	
		}
		readUnLock();
		return curWifiDevInfo;
	}
	
	/**
	 * Returns the area records of the current wifi device's user for the areas in which that
	 * device has at least one visible, product-supported jack. Each area appears once, in
	 * first-seen order.
	 */
	public synchronized List getCurWifiUseAreaList(){
		
		List areaDBInfoList = new ArrayList();
		
		readLock();
		// The field is read directly, not through getCurWifiDevInfo, so nothing is returned until
		// a current device has been set or picked.
		if ((mAreaDBInfoList != null) && (curWifiDevInfo != null))
		{
			List areaIDList = new ArrayList();
			Iterator<AreaTimers> it = curWifiDevInfo.getAreaInfos().iterator();
			while (it.hasNext()){
				boolean find = false;
				AreaTimers area = it.next();
				for(Iterator<TimerGroup> it2 = area.getGroups().iterator();it2.hasNext();){					
					find = false;
					TimerGroup g = it2.next();		
					// One visible jack that AppConfig.isFeatureSupported accepts for the device's
					// product is enough to list the area.
					if (g.getInfo().isVisable() && 
						AppConfig.isFeatureSupported(g.getInfo().getDevType(), curWifiDevInfo.getSettings().getProductionID(), g.getInfo().getJackIndex())){
						find = true;
						break;
					}						
				}
				
				// areaIDList works as a set of area IDs, so several members in one area add it
				// only once.
				if(find){
					boolean find2 = false;
					for(Iterator it2 = areaIDList.iterator();it2.hasNext();){  
						int areaID = (Integer) it2.next();
						if(area.getState().getAreaID() == areaID){							
							find2 = true;
							break;
						}
					}
					
					if(!find2){
						areaIDList.add(area.getState().getAreaID());
					}
					
				}
				
			}
			
			// An ID with no record for this user is skipped. getAreaDBInfo re-enters the read
			// lock, which is reentrant.
			for(Iterator it2 = areaIDList.iterator();it2.hasNext();){  
				int areaID = (Integer) it2.next();
				AreaRecord areaDBInfo = getAreaDBInfo(curWifiDevInfo.getSettings().getUserName(), areaID);
				if (areaDBInfo != null)
				{
					areaDBInfoList.add(areaDBInfo);
				}
			}					
			
		}
		readUnLock();
		return areaDBInfoList;
	}
	
	/**
	 * Returns the areas of the wifi device sn whose area ID matches; area ID 0 returns every area.
	 * An unknown SN gives an empty list.
	 */
	public synchronized List getDevJackListWithAreaID(String sn, int areaID){
		
		List jackListWithAreaID = new ArrayList();
		readLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo == null){
			readUnLock();
			Logger.logError(TAG, "Can not found mom " + sn + ", getDevJackListWithAreaID fail!");
		}else{
			Iterator<AreaTimers> it = wifiDevInfo.getAreaInfos().iterator();
			while(it.hasNext()){
				AreaTimers areaInfo = it.next();
				if(areaID == 0 || areaInfo.getState().getAreaID() == areaID){
					jackListWithAreaID.add(areaInfo);
				}
			}			
			readUnLock();
		}
		return jackListWithAreaID;
	}
	
	/**
	 * Returns the jack with this device type and jack index on the wifi device sn, or null for a
	 * null or unknown SN.
	 */
	public synchronized JackConfig getJackDBInfo(String sn, int devType, int jackIndex){
		JackConfig jackDBInfo = null;
		if (sn != null){
			WifiDeviceInfo wifiDevInfo = getWifiDevInfo(sn);
			if (wifiDevInfo != null){
				jackDBInfo = wifiDevInfo.findTimerInfo(devType, jackIndex);				
			}	
		}
		return jackDBInfo;
	}

	/**
	 * Returns the first cached user of type 0, reading the list through the application singleton;
	 * null when there is none.
	 */
	public UserInfo getLocalUserDBInfo(){
		UserInfo mLocalUserDBInfo = null;
		List localUsers = ObveRioApplication.getInstance().getDataAbstract().getUserDBInfoList();
		for(Iterator it = localUsers.iterator();it.hasNext();)
		{
			mLocalUserDBInfo = (UserInfo) it.next();
			if (mLocalUserDBInfo.getUserType() == 0)
			{
				return mLocalUserDBInfo;
			}
		}
		return null;
	}
	
	public AreaTimers getNewDevJackInfo() {
		return newDevJackInfo;
	}	

	/**
	 * Searches only the current wifi device's scenes, by scene name and SN, so a current device
	 * must be set before calling.
	 */
	public synchronized Scene getSceneInfo(String sn, String sceneName){
		Scene sceneInfo = null;
		for (Iterator<ActionGroup> it = curWifiDevInfo.getChannels().iterator(); it.hasNext();){
			ActionGroup sceneTemp = it.next();
			if ((sceneTemp.getConfig().getSceneName().equals(sceneName)) && (sceneTemp.getConfig().getSn().equals(sn)))
			{
				sceneInfo = sceneTemp.getConfig();
				break;
			}
		}
		return sceneInfo;
	}

	/**
	 * Collects the rows each DAO reports for upload for this user into one ConfigData, or returns
	 * null when every list is empty.
	 */
	public ConfigData getUploadConfig(String userName){
		
		ConfigData configData = new ConfigData();
		boolean isFind = false;
		
		readLock();
		// The read lock keeps writers from changing memory between the separate DAO queries.
		List areaList = mAreaDB.getUploadAreas(userName);
		if (areaList.size() > 0){
			isFind = true;
			configData.setAreas(areaList);
		}
		
		List wifiList = mWiFiDeviceDB.listUploadable(userName);
		if (wifiList.size() > 0){
			isFind = true;
			configData.setWifiDevices(wifiList);
		}		
		
		List devList = mDevDB.getUploadDevices(userName);
		if (devList.size() > 0){
			isFind = true;
			configData.setDevices(devList);
		}
		
		List jackList = mJackDB.getPendingJacks(userName);
		if (jackList.size() > 0){
			isFind = true;
			
			for(Iterator<JackConfig> it = jackList.iterator();it.hasNext();){	
				JackConfig jackInfo = it.next();	
				// Jack indices go out 0-based: each is lowered by one on the objects returned by
				// the DAO, mirroring the +1 in syncConfigData. Example: local jack 1 is sent as 0.
				jackInfo.setJackIndex(jackInfo.getJackIndex() - 1);
			}						
			configData.setJacks(jackList);
		}
		
		List sceneList = mSceneDB.getUploadScenes(userName);					
		if (sceneList.size() > 0){
			isFind = true;
			configData.setScenes(sceneList);
		}
		
		List sceneControlList = mSceneControlDB.getUploadSceneControls(userName);
		if (sceneControlList.size() > 0){
			isFind = true;
			
			for(Iterator<SceneControl> it = sceneControlList.iterator();it.hasNext();){	
				SceneControl sceneControl = it.next();	
				sceneControl.setJackIndex(sceneControl.getJackIndex() - 1);
			}			
			
			configData.setSceneControls(sceneControlList);
		}
		
		// Timers and user actions carry no jack index field of their own, so they are passed
		// unchanged.
		List timerList = mTimerDB.getUploadTimers(userName);
		if (timerList.size() > 0){
			isFind = true;
			
			configData.setTimers(timerList);
		}
		
		List userActionList = mUserActionDB.getUploadUserActions(userName);
		if (userActionList.size() > 0){
			isFind = true;
			
			configData.setUserActions(userActionList);
		}
		
		List paraList = mUserActionParaDB.getUploadParas(userName);
		if (paraList.size() > 0){
			isFind = true;
			
			for(Iterator<UserActionPara> it = paraList.iterator();it.hasNext();){	
				UserActionPara userActionPara = it.next();	
				userActionPara.setJackIndex(userActionPara.getJackIndex() - 1);
			}
			configData.setUserActionParas(paraList);
		}
		
		List irParaList = mIRParaDB.queryUploadIrParas(userName);
		if (irParaList.size() > 0){
			isFind = true;
			
			for(Iterator<IrParaRecord> it = irParaList.iterator();it.hasNext();){	
				IrParaRecord irPara = it.next();	
				irPara.setJackIndex(irPara.getJackIndex() - 1);
			}
			configData.setIrParas(irParaList);
		}
		
		readUnLock();
	
		if (isFind){
			return configData;
		}else{
			return null;
		}
	}

	/**
	 * Returns the first entry on the wifi device sn with this action index, or null. A null SN or
	 * negative index logs a warning first.
	 */
	public StateEntry getUserAction(String sn, int userActionIndex){
		
		if ((sn == null) || (userActionIndex < 0))
		{
			Logger.logWarn(TAG, "getUserAction Fail! sn:" + sn + ", userActionIndex: " + userActionIndex);
			return null;
		}				
		
		readLock();
		StateEntry userAction = null;
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo != null)
		{ 
			for(Iterator<StateEntry> it = wifiDevInfo.getStateList().iterator();it.hasNext();){ 
				StateEntry StateEntryTemp = it.next();
				if (userActionIndex == StateEntryTemp.getStatus().getActionIndex()){
					userAction = StateEntryTemp;
					break;
				}
			}				
		}
		readUnLock();
		return userAction;
	}

	/**
	 * Returns the live user list without locking.
	 */
	public List getUserDBInfoList(){
		return mUserDBInfoList;
	}

	public synchronized ConfigRequestPool getObveRioProtocol(){
		return mObverioProtocol;
	}

	/**
	 * Number of wifi devices in memory, or 0 when the list is missing.
	 */
	public synchronized int getWifiDevCount(){
		int count = 0;
		readLock();
		if (mWifiDevInfoList != null && (mWifiDevInfoList.getDevices() != null)) {
			count = mWifiDevInfoList.getDevices().size();
		}
		readUnLock();
		return count;
	}

	/**
	 * Searches the raw record list from readAllWifiDev, not the in-memory tree.
	 */
	public synchronized WifiDevice getWifiDevDBInfo(String sn){
		readLock();
		if (mWifiDevDBInfoList != null)
		{
			for(Iterator<WifiDevice> it = mWifiDevDBInfoList.iterator();it.hasNext();){
				WifiDevice wifiDevDBInfo = it.next();
				if (wifiDevDBInfo.getSn().equals(sn))
				{
					readUnLock();
					return wifiDevDBInfo;
				}
			}
		}
		readUnLock();
		
		return null;
	}

	/**
	 * Returns the in-memory wifi device for this SN, or null.
	 */
	public synchronized WifiDeviceInfo getWifiDevInfo(String sn){
		readLock();
		if (mWifiDevInfoList != null){	
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
			readUnLock();
			return wifiDevInfo;
		}
		readUnLock();
		return null;
	}

	/**
	 * Returns the live list object, not a copy.
	 */
	public synchronized WifiDeviceList getWifiDevInfoList(){
		return mWifiDevInfoList;
	}

	/**
	 * Matches the stored MAC address; an empty or null argument returns null without locking.
	 */
	public synchronized WifiDeviceInfo getWifiDevInfoWithMAC(String macAddr){
		
		if (macAddr == null || macAddr.length() <= 0){
			return null;
		}
		
		readLock();
		for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){
			WifiDeviceInfo wifiDevInfo = it.next();
			if (wifiDevInfo.getSettings().getMacAddr().equals(macAddr))
			{
				readUnLock();
				return wifiDevInfo;
			} 
		}
		readUnLock();
		
		return null;
	}

	/**
	 * Returns a new list with one MomValue per wifi device, built from its SN and protocol
	 * version.
	 */
	public synchronized List getWifiDevList(){
		List wifiDevList = new ArrayList();
		readLock();
		if (mWifiDevInfoList != null) {
			for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){
				WifiDeviceInfo wifiDevInfo = it.next();
				wifiDevList.add(new MomValue(wifiDevInfo.getSettings().getSn(),
						wifiDevInfo.getSettings().getProtocolVersion()));
			}
		}
		readUnLock();
		return wifiDevList;
	}

	/**
	 * True when any wifi device has a bridge-type member whose remark equals camSN; addCameraDev
	 * stores the camera SN there.
	 */
	public synchronized boolean ifContainCamera(String camSN){
		boolean isContain = false;
		readLock();
		for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){
			WifiDeviceInfo wifiDevInfo = it.next();
			for(Iterator<AreaTimers> it2 = wifiDevInfo.getAreaInfos().iterator();it2.hasNext();){
				AreaTimers area = it2.next();
				if(DeviceProtocol.isBridgeType(area.getState().getDevType()) && area.getState().getDevRemark().equals(camSN)){
					isContain = true;
					readUnLock();
					return isContain;
				}
			}
		}
		readUnLock();
		return isContain;
	}

	/**
	 * True when some wifi device's SN equals ObveRioApplication.snLabel.
	 */
	public boolean ifHasNullSN(){
		readLock();
		for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){
			WifiDeviceInfo wifiDevInfo = it.next();
			String sn = wifiDevInfo.getSettings().getSn();
			if (sn.equals(ObveRioApplication.snLabel))
			{
				readUnLock();
				return true;
			}
		}
		readUnLock();
		return false;
	}

	/**
	 * True only for a non-empty SN held by some wifi device in memory.
	 */
	public synchronized boolean ifSNExist(String sn){
		
		if (sn == null || sn.length() <= 0){
			return false;
		}
		
		readLock();
		for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){
			WifiDeviceInfo wifiDevInfo = it.next();
			if (wifiDevInfo.getSettings().getSn().equals(sn))
			{
				readUnLock();
				return true;
			}
		}
		readUnLock();
		return false;
	}

	/**
	 * Closes every DAO; no method that touches a table may run afterwards.
	 */
	public synchronized void onDestroy()
	{
		mUserDB.close();
		mWiFiDeviceDB.close();
		mJackDB.close();
		mDevDB.close();
		mSceneDB.close();
		mSceneControlDB.close();
		mTimerDB.close();
		mConfigDB.close();
		mAreaDB.close();
		mUserActionDB.close();
		mUserActionParaDB.close();
		mIRParaDB.close();
	}
	
	/**
	 * Upgrades stored data when the app's database version changes. Each step applies to every old
	 * version at or below its bound, so version 2 runs both steps below. A version of 0 on either
	 * side does nothing.
	 */
	public synchronized void onUpdateDB(int oldVersion, int newVersion){
		
		if ((oldVersion == 0) || (newVersion == 0)){
		
		}else{		
			Logger.logWarn(TAG, "onUpdateDB old version is " + oldVersion + ", newVersion is " + newVersion);
			
			// For each jack, a non-zero first appliance type is raised by 10 when the result stays
			// below the class count for index 0. The second appliance type is raised the same way,
			// but only for device type 1. Example: with a count of 20, type 3 becomes 13 and type
			// 12 stays, since 22 is not below 20.
			if (oldVersion <= 2){
				Logger.logWarn(TAG, "update applicances type!");
				for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){
					WifiDeviceInfo wifiDevInfo = it.next();
					for(Iterator<AreaTimers> it2 = wifiDevInfo.getAreaInfos().iterator();it2.hasNext();){
						AreaTimers area = it2.next();
						for(Iterator<TimerGroup> it3 = area.getGroups().iterator();it3.hasNext();){	
							TimerGroup g = it3.next();	
							JackConfig jackInfo = g.getInfo();
							int appliancesType1 = jackInfo.getAppliancesType1();
							int appliancesType2 = jackInfo.getAppliancesType2();
							boolean flag = false;
							if (appliancesType1 != 0 && appliancesType1 + 10 < appliancesResource.getAppliancesClassCount(0)){
								jackInfo.setAppliancesType1(appliancesType1 + 10);
								flag = true;
							}
							
							if (jackInfo.getDevType() == 1 && appliancesType2 != 0 && appliancesType2 + 10 < appliancesResource.getAppliancesClassCount(0)){
								jackInfo.setAppliancesType2(appliancesType2 + 10);
								flag = true;
							}
							// Only jacks that changed are rewritten.
							if (flag){
								mJackDB.updateJack(jackInfo, true);
							}
						}		
					}
				}
			}
		
			// A fresh Settings row is added and the cache reloaded from the table.
			if(oldVersion <= 3)
			{
				Settings configDBInfo = new Settings();
				mConfigDB.addConfig(configDBInfo);
				mConfigDBInfo = mConfigDB.getConfig();
			}
			
		}			
	}
	
	/**
	 * Loads all wifi records into mWifiDevDBInfoList and returns their count; initDBData needs
	 * this list filled before it builds the tree.
	 */
	public synchronized int readAllWifiDev()
	{
		mWifiDevDBInfoList = mWiFiDeviceDB.listAll();
		return mWifiDevDBInfoList.size();
	}

	/**
	 * Builds the full in-memory node for one stored wifi device. Devices, scenes with controls,
	 * jacks, user actions, IR records and timers are read from their tables and linked. When the
	 * SN has no devices or no jacks it returns null and marks that SN's rows for removal.
	 */
	public synchronized WifiDeviceInfo readWifiDevDBInfo(WifiDevice wifiDevDBInfo)
	{
		WifiDeviceInfo wifiDevInfo = new WifiDeviceInfo();
		wifiDevInfo.setSettings(wifiDevDBInfo);
		
		//read Devs
		List devDBInfoList = mDevDB.getDevices(wifiDevDBInfo.getSn());
		// Whether any device row exists for this SN; together with hasJack it decides between
		// building and discarding.
		boolean hasDev = false;
		if (devDBInfoList.size() > 0){
			hasDev = true;
		}

		//read Scenes
		List sceneDBList = mSceneDB.getScenesBySn(wifiDevDBInfo.getSn());
		
		// Scenes are read before the device check, so they are loaded even if the device is then
		// discarded.
		List sceneDBInfoList = new ArrayList();
		ActionGroup info;
		for(Iterator it = sceneDBList.iterator();it.hasNext();){
			Scene sceneDBInfo = (Scene) it.next();
			info = new ActionGroup(sceneDBInfo, mSceneControlDB.getSceneControls(sceneDBInfo.getUserName(), sceneDBInfo.getSceneName()));
			sceneDBInfoList.add(info);
		}
		wifiDevInfo.setChannels(sceneDBInfoList);

		//read jacks of this sn
		List jackDBInfoList = mJackDB.getJacksBySn(wifiDevDBInfo.getSn());				
		
		boolean hasJack = false;		
		if (jackDBInfoList.size() > 0){
			hasJack = true;						
		}
		// Both must be present; otherwise the else branch at the end marks the rows and null is
		// returned.
		if (hasDev && hasJack){		
			//check(add jack or remove dev) if need					
			List areas = new ArrayList();
			// areas stays empty until the grouping loop further down fills it.
			AreaTimers areaInfo;
			boolean find = false;
			// Repair pass: a device for which no jack has the same type and an index
			// isValidKeyIndex accepts gets default jacks or is deleted.
			for(Iterator it = devDBInfoList.iterator();it.hasNext();){
				DeviceRecord deviceRecord = (DeviceRecord) it.next();
				find = false;
				for(Iterator it2 = jackDBInfoList.iterator();it2.hasNext();){
					JackConfig jackInfo = (JackConfig) it2.next();	
					if(jackInfo.getDevType() == deviceRecord.getDevType() 
							&& DeviceProtocol.isValidKeyIndex(deviceRecord.getDevType(), deviceRecord.getDevIndex(), jackInfo.getJackIndex(), jackInfo.getDevIndex())){
						find = true;
						break;
					}
				}
				
				if(!find){
					// A zero-state device cannot be removed alone, so it receives getSwitchCount
					// fresh jacks at state 1, saved and appended to jackDBInfoList so that the
					// grouping loop below sees them.
					if(DeviceProtocol.isZeroState(deviceRecord.getDevType(), deviceRecord.getDevIndex())){
						Logger.logError(TAG, "Can not only delete WIFI device! SN:" + deviceRecord.getSn() 
								+ ", devType:" + deviceRecord.getDevType()
								+ ", devIndex:" + deviceRecord.getDevIndex());
						int count = DeviceProtocol.getSwitchCount(deviceRecord.getDevType());
						
						for (int i = 1; i <= count; i++)
						{				
							JackConfig jackDBInfo = new JackConfig(i, deviceRecord.getSn(), deviceRecord.getGroupIndex(), 0, appliancesResource.getAppliancesName(0), 
									0, appliancesResource.getAppliancesName(0), deviceRecord.getDevType(), 3, false, 
									true, "", deviceRecord.getAreaID());
							// Jack indices the product does not support per AppConfig are created
							// disabled.
							if (!AppConfig.isFeatureSupported(deviceRecord.getDevType(), wifiDevInfo.getSettings().getProductionID(), i)){
								jackDBInfo.setEnabledFlag(false);
							}							
							jackDBInfo.setUserName(deviceRecord.getUserName());
							jackDBInfo.setOperationState(1);
							mJackDB.saveJack(jackDBInfo);	
							
							jackDBInfoList.add(jackDBInfo);
						}
					}else{
						// Other jackless devices of non-extended type are deleted from the table
						// and from devDBInfoList; extended-type devices are kept without jacks.
						if(!DeviceProtocol.isExtendedType(deviceRecord.getDevType()))
						{
							Logger.logWarn(TAG, "Current dev DB do not contain valid jack of SN:" + deviceRecord.getSn() 
									+ ", devType:" + deviceRecord.getDevType()
									+ ", devIndex:" + deviceRecord.getDevIndex());
							mDevDB.deleteDevice(deviceRecord);
							it.remove();
							areas.remove(deviceRecord);
						}
					}
				}
			}
						
			// Grouping pass: each device becomes an area holding the groups of its valid jacks.
			for(Iterator it = devDBInfoList.iterator();it.hasNext();){
				DeviceRecord deviceRecord = (DeviceRecord) it.next();
				areaInfo = new AreaTimers();
				areaInfo.setState(deviceRecord);
				
				for(Iterator it2 = jackDBInfoList.iterator();it2.hasNext();){
					
					JackConfig jackInfo = (JackConfig) it2.next();
					
					if (deviceRecord.getDevType() == jackInfo.getDevType() 
							&& DeviceProtocol.isValidKeyIndex(deviceRecord.getDevType(), deviceRecord.getDevIndex(), jackInfo.getJackIndex(), jackInfo.getDevIndex()))
					{
						// Insertion keeps groups sorted by jack index: the new group goes before
						// the first larger one. Example: jacks read as 3, 1, 2 give [3], then [1,
						// 3], then [1, 2, 3].
						int index = 0;	
						for (index = 0; index < areaInfo.getGroups().size(); index++){
							if (jackInfo.getJackIndex() < areaInfo.getGroups()
									.get(index).getInfo().getJackIndex()){	
								break;
							}
						}
						
						TimerGroup g = new TimerGroup();
						g.setInfo(jackInfo);						
						areaInfo.getGroups().add(index, g);
					}
				}

				//connected member
				int index = 0;	
				// Areas are kept sorted by device type, then by device index within a type.
				// Example: (2,0) goes in front of (2,1) and after (1,5).
				for (index = 0; index < areas.size(); index++){
					if (areaInfo.getState().getDevType() < ((AreaTimers)areas.get(index)).getState().getDevType()){	
						break;
					}
					if(areaInfo.getState().getDevType() == ((AreaTimers)areas.get(index)).getState().getDevType()
						&& areaInfo.getState().getDevIndex() < ((AreaTimers)areas.get(index)).getState().getDevIndex()){
						break;
					}
				}
				areas.add(index, areaInfo);
			}
			wifiDevInfo.setAreaInfos(areas);
			// The same device records serve as the extra areas, so each area's state and its extra
			// record are the same object.
			wifiDevInfo.setExtraAreas(devDBInfoList);
			
			//read UserActions
			List userActionList = mUserActionDB.getUserActionsBySn(wifiDevInfo.getSettings().getSn());
			// Parameters are grouped under the action with the same action index; a parameter with
			// no such action stays out of memory.
			List userActionParaList = mUserActionParaDB.getParasBySn(wifiDevInfo.getSettings().getSn());
			UserActionPara userActionParaTemp ;
			StateEntry StateEntry;
			List userActionInfoList = new ArrayList();
			UserAction userAction;
			for(Iterator it = userActionList.iterator();it.hasNext();){
				userAction = (UserAction) it.next();
				StateEntry = new StateEntry();
				StateEntry.setStatus(userAction);
				for(Iterator it2 = userActionParaList.iterator();it2.hasNext();){
					userActionParaTemp = (UserActionPara) it2.next();
					if(userActionParaTemp.getActionIndex() == userAction.getActionIndex()){
						StateEntry.getEntries().add(userActionParaTemp);
					}
				}
				userActionInfoList.add(StateEntry);
			}
			wifiDevInfo.setStateList(userActionInfoList);
			
			//read ir records
			List irParaList = mIRParaDB.queryIrParasBySn(wifiDevInfo.getSettings().getSn());
			wifiDevInfo.setDevices(irParaList);
			
			
			//read timers 
			List timers = mTimerDB.getTimersBySn(wifiDevInfo.getSettings().getSn());
			// Each stored timer is attached to groups with the same rules as addTiming.
			for(Iterator it = timers.iterator();it.hasNext();){
				Timer timer = (Timer) it.next();
				// Type 0: only a single relay bit attaches. The bit index i is looked up as jack i
				// + 1 in every area, and each area holding that jack gets the timer.
				if(timer.getTimerType() == 0){
				
					TimerGroup g;
					int jackIndex = -1;					
					int count = 0;
					for(int i = 0; i < timer.getRlyMask().size(); i++){
						if ((Boolean) timer.getRlyMask().get(i)){
							count += 1;
							jackIndex = i;
						}
					}
					if (count == 1) {
						Iterator<AreaTimers> itt = wifiDevInfo.getAreaInfos().iterator();
						while(itt.hasNext()){
							areaInfo = itt.next();
							g = areaInfo.findTimer(timer.getDevType(), jackIndex + 1);
							if(g != null){
								g.addOrUpdate(timer);
							}		
						}
					}
				}else{
					// Any other type: an action bit at index k targets jack k + 1 on extended-type
					// areas; with no bit set, the user action parameters decide the groups.
					int index = DataUtils.firstTrueIndex(timer.getActionMask());
					if(index >= 0){				
						for(Iterator<AreaTimers> it3 = wifiDevInfo.getAreaInfos().iterator();it3.hasNext();){
							AreaTimers area = it3.next();	
							if(DeviceProtocol.isExtendedType(area.getState().getDevType())){										
								for(Iterator<TimerGroup> it4 = area.getGroups().iterator();it4.hasNext();){	
									TimerGroup g = it4.next();	
									if(g.getInfo().getJackIndex() == index + 1){
										g.addOrUpdate(timer);
									}
								}							
							}
						}
					}else{
						List allUserAction = timer.getUserActionMask();
						List ownerStatusPara = new ArrayList();
						for(int i = 0; i < allUserAction.size(); i++){
							if ((Boolean) allUserAction.get(i)){
								StateEntry = wifiDevInfo.findStateByIndex(i);
								if (StateEntry != null){
									ownerStatusPara.addAll(StateEntry.getEntries());
								}
							}
						}
						
						//find dev and add timer
						TimerGroup g;
						for(Iterator it3 = ownerStatusPara.iterator();it3.hasNext();){
							userActionParaTemp = (UserActionPara) it3.next();
							g = wifiDevInfo.findTimerByTypeAndIndex(userActionParaTemp.getDevType(), userActionParaTemp.getJackIndex());
							if(g != null){
								g.addOrUpdate(timer);
							} 
						}					
					}
						
				}
			}
		}
		else{
			// The SN is marked for removal in the wifi, device, jack, scene, scene control and
			// timer tables; user actions and IR records for it are left alone here.
			wifiDevInfo = null;
			mWiFiDeviceDB.markDeleted(wifiDevDBInfo.getSn());
			mDevDB.markDevicesDeletedBySn(wifiDevDBInfo.getSn());
			mJackDB.markJacksForSyncBySn(wifiDevDBInfo.getSn());
			
			mSceneDB.markDeletedBySn(wifiDevDBInfo.getSn());
			mSceneControlDB.markDeletedBySn(wifiDevDBInfo.getSn());
			
			mTimerDB.markTimersDeletedBySn(wifiDevDBInfo.getSn());
		}
		return wifiDevInfo;
	}

	/**
	 * Resets every jack's runtime flags in memory only: control mode 2, not modified, state flag
	 * true; every area's modified flag is cleared.
	 */
	public synchronized void resetAllJackState(){
		writeLock();
		Iterator it = mWifiDevInfoList.getDevices().iterator();
		while(it.hasNext()){
			WifiDeviceInfo wifiDevInfo = (WifiDeviceInfo) it.next();	
			Iterator<AreaTimers> it2 = wifiDevInfo.getAreaInfos().iterator();
			while(it2.hasNext()){
				AreaTimers area = it2.next();	
				Iterator<TimerGroup> it3 = area.getGroups().iterator();
				while(it3.hasNext()){
					TimerGroup g = it3.next();
					g.getInfo().setCtrlMode(2);
					g.getInfo().setModifiedFlag(false);
					g.getInfo().setStateFlag(true);
				}	
				area.setModified(false);
			}
		}	
		writeUnLock();
	}
	
	/**
	 * Stores a clone of the scene being edited, or clears it on null.
	 */
	public synchronized void setConfiguringSceneInfo(ActionGroup configuringSceneInfo){
		writeLock();
		if (configuringSceneInfo != null){
			this.configuringSceneInfo = (ActionGroup) configuringSceneInfo.clone();
		}else{
			this.configuringSceneInfo = null;
		}
		writeUnLock();
	}
	
	/**
	 * Stores a clone of the user action being edited, or clears it on null.
	 */
	public synchronized void setConfiguringUserActionInfo(StateEntry configuringUserActionInfo){
		writeLock();
		if (configuringUserActionInfo != null){
			this.configuringUserActionInfo = (StateEntry) configuringUserActionInfo.clone();
		}else{
			this.configuringUserActionInfo = null;
		}
		writeUnLock();
	}
	
	public synchronized void setCurCtrlViewAreaID(int curHomeTabAreaID) {
		this.curCtrlViewAreaID = curHomeTabAreaID;
	}

	public synchronized void setCurDevDBInfo(DeviceRecord curDevDBInfo) {
		this.curDevDBInfo = curDevDBInfo;
	}

	/**
	 * Moves the current member device and all its jacks to another area and persists each; nothing
	 * happens when no current area is set.
	 */
	public synchronized void setCurDevInfor(int areaID)
	{
		writeLock();
		if (curDevJackInfo != null)
			{

			// The current device record is re-pointed to the current area's state before the
			// write, so the two stay the same object.
			curDevJackInfo.getState().setAreaID(areaID);
			curDevDBInfo = curDevJackInfo.getState();
			mDevDB.updateDevice(curDevDBInfo, true);
			
			Iterator<TimerGroup> it = curDevJackInfo.getGroups().iterator();
			while (it.hasNext())
			{
				TimerGroup g = it.next();					
				g.getInfo().setAreaID(areaID);
				mJackDB.updateJack(g.getInfo(), true);
			}
		}
		writeUnLock();
	}

	/**
	 * Sets the current area and, on the current wifi device, points the current device record at
	 * the extra record with the same group index. With no match the previous record is kept.
	 */
	public synchronized void setCurDevJackInfo(AreaTimers curDevJackInfo) {
		writeLock();
		this.curDevJackInfo = curDevJackInfo;
		
		if (this.curDevJackInfo != null){
			// getCurWifiDevInfo takes a read lock while this thread holds the write lock, which
			// ReentrantReadWriteLock allows.
			for(Iterator<DeviceRecord> it = getCurWifiDevInfo().getExtraAreas().iterator();it.hasNext();){
				DeviceRecord deviceTemp = it.next();				
				if (deviceTemp.getGroupIndex() == curDevJackInfo.getState().getGroupIndex()){
					curDevDBInfo = deviceTemp;
					break;
				}
			}
		}	
		writeUnLock();
	}
	
	/**
	 * Sets visibility on the current area's first jack with this index and persists it.
	 */
	public synchronized void setCurDevJackVisiable(int jackIndex, boolean visable){
		writeLock();
		if (curDevJackInfo != null){
			Iterator<TimerGroup> it = curDevJackInfo.getGroups().iterator();
			while (it.hasNext()){
				TimerGroup g = it.next();						
				if(g.getInfo().getJackIndex() == jackIndex){
					g.getInfo().setVisable(visable);
					mJackDB.updateJack(g.getInfo(), true);
					break;
				}
			}
		}		
		writeUnLock();
	}

	public synchronized void setCurJackDBInfo(JackConfig curJackDBInfo)
	{
		writeLock();
		this.curJackDBInfo = curJackDBInfo;
		writeUnLock();
	}

	/**
	 * appliancesIndex 1 sets the first type and name, 2 sets the second; any other value changes
	 * nothing, though the jack row is still rewritten.
	 */
	public synchronized void setCurJackDBTypeName(int appliancesIndex,
			int appliancesType, String nickName) {
		
		writeLock();
		
		if(curJackDBInfo != null){
			if(appliancesIndex == 1){		
				curJackDBInfo.setAppliancesType1(appliancesType);
				curJackDBInfo.setAppliancesName1(nickName);
			}else if(appliancesIndex == 2){
				curJackDBInfo.setAppliancesType2(appliancesType);
				curJackDBInfo.setAppliancesName2(nickName);
			}
			mJackDB.updateJack(curJackDBInfo, true);
		}
		writeUnLock();
	}
	
	public synchronized void setCurJackTimerInfo(TimerGroup curJackTimerInfo)
	{
		writeLock();
		this.curJackTimerInfo = curJackTimerInfo;
		writeUnLock();
	}

	/**
	 * No RW lock here, only the instance lock.
	 */
	public synchronized void setCurWifiDevInfo(WifiDeviceInfo curWifiDevInfo) {
		this.curWifiDevInfo = curWifiDevInfo;
	}

	/**
	 * Neither lock is taken; addDevice calls this before its write lock.
	 */
	public void setNewDevJackInfo(AreaTimers newDevJackInfo) {
		this.newDevJackInfo = newDevJackInfo;
	}
	
	public synchronized void setObveRioProtocol(ConfigRequestPool obverioProtocol){
		this.mObverioProtocol = obverioProtocol;
	}

	/**
	 * Gives everything owned by default_user, in memory and in every table except users and
	 * settings, to userName, setting the renamed memory objects to state 1. It takes no RW lock.
	 */
	public synchronized void switchDefaultUserInfo(String userName)
	{
		for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){
			WifiDeviceInfo wifiDevInfo = it.next();
			if(wifiDevInfo.getSettings().getUserName().equals("default_user")){
				wifiDevInfo.getSettings().setUserName(userName);
				wifiDevInfo.getSettings().setOperationState(1);
			}
			
			for(Iterator<AreaTimers> it2 = wifiDevInfo.getAreaInfos().iterator();it2.hasNext();){
				AreaTimers area = it2.next();
				if(area.getState().getUserName().equals("default_user")){
					area.getState().setUserName(userName);
					area.getState().setOperationState(1);
				}
				
				//groups
				for(Iterator<TimerGroup> it3 = area.getGroups().iterator();it3.hasNext();){
					TimerGroup g = it3.next();
					if(g.getInfo().getUserName().endsWith("default_user")){
						g.getInfo().setUserName(userName);
						g.getInfo().setOperationState(1);
					}
				}
			}
			
			Iterator<ActionGroup> it2 = wifiDevInfo.getChannels().iterator();
			while (it2.hasNext()){
				ActionGroup sceneInfo = it2.next();
				if(sceneInfo.getConfig().getUserName().equals("default_user")){
					sceneInfo.getConfig().setUserName(userName);
					sceneInfo.getConfig().setOperationState(1);
				}
				for(Iterator<SceneControl> it3 = sceneInfo.getItems().iterator();it3.hasNext();){
					SceneControl sceneControl = it3.next();
					if(sceneControl.getUserName().endsWith("default_user")){
						sceneControl.setUserName(userName);
						sceneControl.setOperationState(1);
					}
				}
			}			
		}
		
		for(Iterator<AreaRecord> it = mAreaDBInfoList.iterator();it.hasNext();){
			AreaRecord area = it.next();
			if(area.getUserName().equals("default_user")){
				area.setUserName(userName);
				area.setOperationState(1);
			}			
		}

		mWiFiDeviceDB.updateUserName("default_user", userName);
		mJackDB.updateUserName("default_user", userName);
		mDevDB.updateDevUserName("default_user", userName);
		mSceneDB.updateUserName("default_user", userName);
		mSceneControlDB.updateUserName("default_user", userName);
		mAreaDB.updateUserName("default_user", userName);
		mTimerDB.renameUser("default_user", userName);
		mUserActionDB.renameUser("default_user", userName);
		mUserActionParaDB.updateParasUserName("default_user", userName);
		mIRParaDB.renameUser("default_user", userName);
		// Renaming can leave userName with two areas of one ID, its own and the former
		// default_user's; checkArea keeps one of each and creates any that are missing.
		checkArea(userName);
	}

	/**
	 * Applies a server snapshot. Leftover state 2 rows are purged first. If the wifi, device or
	 * jack list is empty, device data is wiped; otherwise all sync passes run in dependency order
	 * under one write lock. A null config does nothing.
	 */
	public void syncConfigData(ConfigData config){
		
		if (config != null){
			
			// The purge removes rows that earlier syncs saved at state 2, so this run can mark its
			// own orphans afresh.
			mWiFiDeviceDB.deleteByOperationState(2);
			mJackDB.deleteJacksByOperationState(2);
			mDevDB.deleteDevicesByOperationState(2);
			mSceneDB.deleteOperaScenes(2);
			mSceneControlDB.deleteOperaSceneControls(2);
			mAreaDB.deleteAreasByOperationState(2);
			mTimerDB.deleteTimersByState(2);
			mUserActionDB.deleteUserActionsByState(2);
			mUserActionParaDB.deleteParasByOperationState(2);
			mIRParaDB.deleteByOperationState(2);
			
			List areaDBList = config.getAreas();
			List wifiDevInfoList = config.getWifiDevices();
			List devDBInfoList = config.getDevices();
			List jackDBInfoList = config.getJacks();
			List timerDBList = config.getTimers();
			List newSceneDBList = config.getScenes();
			List sceneControlDBInfoList = config.getSceneControls();
			List userActionDBList = config.getUserActions();
			List userActionParaDBList = config.getUserActionParas();
			List irParaDBInfoList = config.getIrParas();
			
			// These three lists are required; a null one logs an error and nothing further
			// happens.
			if ((wifiDevInfoList == null) || (devDBInfoList == null) || (jackDBInfoList == null)){
				Logger.logError(TAG, "wifiDevList:" + wifiDevInfoList + ", devList:" + devDBInfoList + ", jackList: " + jackDBInfoList + " should not be null!");
			}else{
				// Any of them empty means the user has no devices, so memory and the device tables
				// are cleared; areas, users and settings remain.
				if ((wifiDevInfoList.size() == 0) || (devDBInfoList.size() == 0) || (jackDBInfoList.size() == 0)){
					Logger.logWarn(TAG, "Can not found valid data of current user, remove all DB!");
					writeLock();
					mWifiDevInfoList.setDevices(null);
					curWifiDevInfo = null;
					curDevDBInfo = null;
					curDevJackInfo = null;
					curJackDBInfo = null;
								
					mWiFiDeviceDB.deleteAll();
					mDevDB.deleteAllDevices();
					mJackDB.deleteAllJacks();
					mTimerDB.deleteAllTimers();
					mSceneDB.deleteAllScenes();
					mSceneControlDB.deleteAllSceneControls();
					mUserActionDB.deleteAllUserActions();
					mUserActionParaDB.deleteAllParas();
					mIRParaDB.clearAll();
					writeUnLock();
				}else{		
					// Server jack indices are 0-based and local ones 1-based, so each is raised by
					// one before matching. Example: server jack 0 becomes local 1.
					for(Iterator<JackConfig> it = jackDBInfoList.iterator();it.hasNext();){	
						JackConfig jackInfo = it.next();	
						jackInfo.setJackIndex(jackInfo.getJackIndex() + 1);
					}	
					
					writeLock();
					// Parents go before children: wifi devices before devices, devices before
					// jacks, scenes before controls, actions before their parameters, and all of
					// these before timers. Timers look up jack groups and a user action's first
					// parameter.
					syncWifiData(wifiDevInfoList);										
					syncDeviceData(devDBInfoList);										
					syncJackData(jackDBInfoList);				
					syncSceneData(newSceneDBList);
					// Scene controls, user action parameters and IR records are shifted to 1-based
					// jack indices and synced only when present.
					if (sceneControlDBInfoList != null){
						for(Iterator<SceneControl> it = sceneControlDBInfoList.iterator();it.hasNext();){	
							SceneControl sceneControl = it.next();	
							sceneControl.setJackIndex(sceneControl.getJackIndex() + 1);
						}
						syncSceneControlData(sceneControlDBInfoList);
					}			
					syncAreaData(areaDBList);		
					syncUserActionData(userActionDBList);
					if(userActionParaDBList != null){
						for(Iterator<UserActionPara> it = userActionParaDBList.iterator();it.hasNext();){	
							UserActionPara userActionParaInfo = it.next();	
							userActionParaInfo.setJackIndex(userActionParaInfo.getJackIndex() + 1);
						}
						syncUserActionParaData(userActionParaDBList);
					}
			
					syncTimerData(timerDBList);
					if(irParaDBInfoList != null){
						for(Iterator<IrParaRecord> it = irParaDBInfoList.iterator();it.hasNext();){	
							IrParaRecord irParaInfo = it.next();	
							irParaInfo.setJackIndex(irParaInfo.getJackIndex() + 1);
						}
						syncIRParaData(irParaDBInfoList);
					}
					
					writeUnLock();
				}
			}
		}
	}

	/**
	 * Copies per-jack on/off status reported by the device into memory and the jack table. Index i
	 * of both lists is looked up as jack index i for devType, and only changed values are written.
	 * Null arguments return at once.
	 */
	public void syncOnOffStatus(String sn, int devType, List lastOnOffState, List onOffStatusList){
	
		if(sn == null || lastOnOffState == null || onOffStatusList == null){
			return;
		}	
		writeLock();
		
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo == null){
			writeUnLock();
			Logger.logError(TAG, "Can not found sn " + sn + ", updateTimer fail!");
		}else{
			// The loop runs over lastOnOffState but stops short of any index onOffStatusList
			// lacks.
			for(int jackIndex = 0; jackIndex < lastOnOffState.size(); jackIndex++){						
				if(onOffStatusList.size() > jackIndex){
					JackConfig jackInfo = wifiDevInfo.findTimerInfo(devType, jackIndex);
					if(jackInfo != null && (jackInfo.getOnOffStatus() != ((Integer) onOffStatusList.get(jackIndex)).intValue())){
						jackInfo.setOnOffStatus(((Integer) onOffStatusList.get(jackIndex)).intValue());
						mJackDB.updateJackState(jackInfo);
					}
				}
			}
			writeUnLock();
		}
	}
	
	/**
	 * Applies a device's type 0 timer report for wifi device sn; the keys of timerList are treated
	 * as timer indices. syncType below 2 replaces the set: timers are added or updated, then any
	 * timer not keyed in timerList is dropped. Otherwise funMask prunes first and the same add or
	 * update follows.
	 */
	public synchronized void syncTimer(int syncType, String sn, List funMask, SparseArray timerList)
	{
		// The log text prints the timer list and DAO but not the wifi list's value.
		if (timerList == null || mWifiDevInfoList == null || mTimerDB == null){
			Logger.logError(TAG, "timerList: " + timerList + "\n mWifiDevInfoList: + mWifiDevInfoList\n mTimerDB: " + mTimerDB);
		}else{	
			
			writeLock();
			
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
				
			if (wifiDevInfo == null){
				writeUnLock();
				Logger.logError(TAG, "Can not found mom " + sn + ", updateTimer fail!");
			}else{		
				if (syncType < 2){
					int nSize = timerList.size();
					Timer timerTemp;
					for(int i = 0; i < nSize; i++){
						timerTemp = (Timer) timerList.valueAt(i);		
						timerTemp.setUserName(wifiDevInfo.getSettings().getUserName());
						// Each incoming timer takes the owner's user name and a week mask aligned
						// by checkWeekMask before it is compared.
						checkWeekMask(timerTemp);

						// Only timers with exactly one relay bit are placed; the jack is the first
						// bit index + 1. Example: bit 0 targets jack 1.
						if(timerTemp.getRlyMaskCount() == 1){
							int jackIndex = timerTemp.getRlyMaskFirstIndex() + 1;
							if(jackIndex > 0){
								TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(timerTemp.getDevType(), jackIndex);
								if (g != null){
									// An existing timer is looked up by type 0 and index; an equal
									// one is left alone, and a changed one is updated and
									// rewritten.
									Timer timerInfo = g.findTimer(0, timerTemp.getTimerIndex());
									if(timerInfo == null){
										Logger.logDebug(TAG, "Add timer: " + timerTemp);
										timerTemp.setOperationState(1);
										g.addOrUpdate(timerTemp);									
										mTimerDB.addTimer(timerTemp);
									}else if(!timerInfo.equals(timerTemp)){
										Logger.logDebug(TAG, "Update timer: " + timerTemp);
										if(timerInfo.update(timerTemp, true)){
											mTimerDB.updateTimer(timerTemp, true);	
										}
									}
								}
							}
						}else{
							Logger.logInfo(TAG, "This timer rlyMask set more than 1 bit");
						}
					}
					
					// Prune step for a full replace. It covers timers of every type, so the keys
					// of timerList decide which remain.
					Iterator<AreaTimers> it = wifiDevInfo.getAreaInfos().iterator();
					while(it.hasNext()){
						AreaTimers area = it.next();
						for(Iterator<TimerGroup> it2 = area.getGroups().iterator();it2.hasNext();){	
							TimerGroup g = it2.next();
							for(Iterator<Timer> it3 = g.getTimers().iterator();it3.hasNext();){	
								Timer timerInfo = it3.next();
								// A null from the SparseArray means the device reported no timer
								// at this index, so the local timer is marked deleted and removed.
								Timer timer = (Timer) timerList.get(timerInfo.getTimerIndex());
								if(timer == null){
									Logger.logDebug(TAG, "Del timer: " + timerInfo);
									mTimerDB.markTimerDeleted(timerInfo);
									it3.remove();
									// Every stale timer of this group is removed in this pass.
								}
							}							
						}
					}				
				}else if(funMask != null){
					
					Iterator<AreaTimers> it = wifiDevInfo.getAreaInfos().iterator();
					while(it.hasNext()){
						AreaTimers area = it.next();
						for(Iterator<TimerGroup> it2 = area.getGroups().iterator();it2.hasNext();){	
							TimerGroup g = it2.next();
							for(Iterator<Timer> it3 = g.getTimers().iterator();it3.hasNext();){							
								Timer timerInfo = it3.next();			
								// Only type 0 timers are pruned here: one whose index lies past
								// the end of funMask, or whose bit is false, is marked deleted.
								// Example: funMask [true, false, true] removes indices 1 and 5 and
								// keeps 0 and 2.
								if(timerInfo.getTimerType() == 0 && (funMask.size() <= timerInfo.getTimerIndex() || (Boolean) funMask.get(timerInfo.getTimerIndex()) ==  false)){
									Logger.logDebug(TAG, "Del timer: " + timerInfo);
									mTimerDB.markTimerDeleted(timerInfo);
									it3.remove();
								}			
							}							
						}
					}
					
					//update
					int nSize = timerList.size();
					// After pruning, the reported timers are added or updated exactly as in the
					// full-replace branch.
					Timer timerTemp;
					for(int i = 0; i < nSize; i++){
						timerTemp = (Timer) timerList.valueAt(i);		
						timerTemp.setUserName(wifiDevInfo.getSettings().getUserName());
						checkWeekMask(timerTemp);

						if(timerTemp.getRlyMaskCount() == 1){
							int jackIndex = timerTemp.getRlyMaskFirstIndex() + 1;
							if(jackIndex > 0){
								TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(timerTemp.getDevType(), jackIndex);
								if (g != null){
									Timer timerInfo = g.findTimer(0, timerTemp.getTimerIndex());
									if(timerInfo == null){
										Logger.logDebug(TAG, "Add timer: " + timerTemp);
										timerTemp.setOperationState(1);
										g.addOrUpdate(timerTemp);									
										mTimerDB.addTimer(timerTemp);
									}else if(!timerInfo.equals(timerTemp)){
										Logger.logDebug(TAG, "Update timer: " + timerTemp);
										if(timerInfo.update(timerTemp, true)){
											mTimerDB.updateTimer(timerTemp, true);	
										}
									}
								}
							}
						}else{
							Logger.logInfo(TAG, "This timer rlyMask set more than 1 bit");
						}
					}
				}
				
				writeUnLock();
			}				
		}	
	}

	/**
	 * Applies a device's type 1 timer report for wifi device sn in three steps: prune by
	 * panelFunMask, delete listed indices, then add or update the given timers. It returns true
	 * when anything was removed, added or rewritten; a null list skips its step.
	 */
	public synchronized boolean syncTimerV2(String sn, List panelFunMask, SparseArray timers, List delTimerNum)
	{
		boolean ret = false;
		
		if (mWifiDevInfoList == null || mTimerDB == null){
			Logger.logError(TAG, "mWifiDevInfoList: + mWifiDevInfoList\n mTimerDB: " + mTimerDB);
		}else{	
			
			writeLock();			
			
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
				
			if (wifiDevInfo == null){
				writeUnLock();
				Logger.logError(TAG, "Can not found mom " + sn + ", updateTimerV2 fail!");
			}else{		
				if(panelFunMask != null){
					
					Iterator<AreaTimers> it = wifiDevInfo.getAreaInfos().iterator();
					while(it.hasNext()){
						AreaTimers area = it.next();
						for(Iterator<TimerGroup> it2 = area.getGroups().iterator();it2.hasNext();){	
							TimerGroup g = it2.next();
							for(Iterator<Timer> it3 = g.getTimers().iterator();it3.hasNext();){							
								Timer timerInfo = it3.next();			
								// A type 1 timer whose index lies past panelFunMask's end, or
								// whose bit is false, is marked deleted and removed.
								if(timerInfo.getTimerType() == 1 && (panelFunMask.size() <= timerInfo.getTimerIndex() || (Boolean) panelFunMask.get(timerInfo.getTimerIndex()) ==  false)){
									Logger.logDebug(TAG, "Del timer: " + timerInfo);
									mTimerDB.markTimerDeleted(timerInfo);
									it3.remove();
									ret = true;
								}			
							}							
						}
					}
				}
				
				// Each listed index removes every type 1 timer with that index in any group.
				if(delTimerNum != null){
					for(int index = 0; index < delTimerNum.size(); index++){
						Integer delIndex = (Integer) delTimerNum.get(index);
						
						Iterator<AreaTimers> it = wifiDevInfo.getAreaInfos().iterator();
						while(it.hasNext()){
							AreaTimers area = it.next();
							for(Iterator<TimerGroup> it2 = area.getGroups().iterator();it2.hasNext();){	
								TimerGroup g = it2.next();
								for(Iterator<Timer> it3 = g.getTimers().iterator();it3.hasNext();){							
									Timer timerInfo = it3.next();			
									if(timerInfo.getTimerType() == 1 && timerInfo.getTimerIndex() == delIndex.intValue()){
										Logger.logDebug(TAG, "Del timer: " + timerInfo);
										mTimerDB.markTimerDeleted(timerInfo);
										it3.remove();
										ret = true;
									}			
								}							
							}
						}
					}
				}							
				
				//update new
				if(timers != null){
					
					int nSize = timers.size();
					Timer timerInfo1, timerInfo;
					boolean find = false;
					for(int i = 0; i < nSize; i++){
						timerInfo1 = (Timer) timers.valueAt(i);		
						timerInfo1.setUserName(wifiDevInfo.getSettings().getUserName());
						// Incoming timers are forced to type 1 before matching, whatever type they
						// arrived with.
						timerInfo1.setTimerType(1);
						checkWeekMask(timerInfo1);

						// A true action mask bit at index k targets groups with jack index k + 1
						// on extended-type areas; every such group is checked.
						int index = DataUtils.firstTrueIndex(timerInfo1.getActionMask());
						if(index >= 0){			//scene				
							for(Iterator<AreaTimers> it3 = wifiDevInfo.getAreaInfos().iterator();it3.hasNext();){
								AreaTimers area = it3.next();	
								if(DeviceProtocol.isExtendedType(area.getState().getDevType())){										
									for(Iterator<TimerGroup> it4 = area.getGroups().iterator();it4.hasNext();){	
										TimerGroup g = it4.next();	
										if(g.getInfo().getJackIndex() == index + 1){												
											find = false;
											for(Iterator<Timer> it5 = g.getTimers().iterator();it5.hasNext();){
												timerInfo = it5.next();	
												// An existing timer with the same type and index
												// counts as found even when update reports no
												// change, so it is never added twice.
												if(timerInfo.getTimerType() == timerInfo1.getTimerType() && timerInfo.getTimerIndex() == timerInfo1.getTimerIndex()){
													find = true;
													Logger.logDebug(TAG, "Input dev Update timerV2: " + timerInfo1);
													if(timerInfo.update(timerInfo1, true)){
														mTimerDB.updateTimer(timerInfo1, true);
														ret = true;
														find = true;
													}
													break;	
												}
											}
											
											if(!find){
												Logger.logDebug(TAG, "Input dev Add timerV2: " + timerInfo1);
												timerInfo1.setOperationState(1);
												g.addOrUpdate(timerInfo1);									
												mTimerDB.addTimer(timerInfo1);	
												ret = true;
											}
										}											
									}										
								}
							}
						
						}else{			//user action
							// With no action bit set, the first true user action bit names the
							// user action, and its first parameter's jack index and device type
							// pick the group.
							int devType = -1;
							int devIndex = -1;		
							// getUserAction takes a read lock under this thread's write lock,
							// which the lock allows.
							StateEntry userAction = getUserAction(sn, DataUtils.firstTrueIndex(timerInfo1.getUserActionMask()));
							
							if(userAction != null && userAction.getEntries().size() > 0){
								devIndex = ((UserActionPara) userAction.getEntries().get(0)).getJackIndex();
								devType = ((UserActionPara) userAction.getEntries().get(0)).getDevType();
							}
							
							if(devIndex > 0 && devType >= 0){
								TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(devType, devIndex);
								if(g != null){
									Timer timerTemp = g.findTimer(1, timerInfo1.getTimerIndex());
									if(timerTemp == null){
										Logger.logDebug(TAG, "Add timerV2: " + timerInfo1);
										timerInfo1.setOperationState(1);
										g.addOrUpdate(timerInfo1);
										mTimerDB.addTimer(timerInfo1);
										ret = true;
									}else if(!timerTemp.equals(timerInfo1)){
										Logger.logDebug(TAG, "Update timerV2: " + timerInfo1);
										if(timerTemp.update(timerInfo1, true)){
											mTimerDB.updateTimer(timerInfo1, true);
											ret = true;
										}
									}
								}
							}
						}
						
					}
				}
				
				writeUnLock();
			}				
		}	

		return ret;
	}
	
	/**
	 * Matches the cached users to the server's slave (type 2) and master (type 1) user lists.
	 * Users of those types missing from their list are deleted with all their data; listed users
	 * are updated or created. Other user types are left alone.
	 */
	public void syncUserInfo(ProtocolL2Data protocolData){
		List deluserDBInfoList = new ArrayList();
		
		List slaveUserList = protocolData.getSlaveUsers();
		List masterUserList = protocolData.getMasterUsers();
		boolean find = false;
		
		// Candidates are collected under the read lock and deleted after it is released, since
		// delUser takes the write lock.
		readLock();
		//delete
		for(Iterator<UserInfo> it = mUserDBInfoList.iterator();it.hasNext();){
			find = false;
			UserInfo userDBInfo = it.next();			
			// A null slave or master list leaves nothing to match, so every cached user of that
			// type is deleted.
			if (userDBInfo.getUserType() == 2){	
				if (slaveUserList != null){
					for(Iterator<ProtocolUserData> it2 = slaveUserList.iterator();it2.hasNext();){	
						ProtocolUserData slaveUserDBInfoTemp = it2.next();				
						if (slaveUserDBInfoTemp.getUserName().equals(userDBInfo.getUserName())){
							find = true;
							break;
						}
					}
				}
			}else if (userDBInfo.getUserType() == 1){				
				if (masterUserList != null){
					for(Iterator<ProtocolUserData> it2 = masterUserList.iterator();it2.hasNext();){	
						ProtocolUserData masterUserDBInfoTemp = it2.next();
						if (masterUserDBInfoTemp.getUserName().equals(userDBInfo.getUserName())){
							find = true;
							break;
						}
					}
				}
			}else{
				// other user types are kept
				find = true;
			}
			
			if(!find){
				deluserDBInfoList.add(userDBInfo);
			}
		}
		
		readUnLock();
		
		// delUser removes both cache and table data, so the second pass below sees the reduced
		// list.
		for(Iterator<UserInfo> it = deluserDBInfoList.iterator();it.hasNext();){
			UserInfo userDBInfo = it.next();
			delUser(userDBInfo.getUserType(), userDBInfo.getUserName());
		}
		
		//update or save
		List addInfoList = new ArrayList();
		List updateInfoList = new ArrayList();
		
		// Both server lists are iterated here without null checks, so they must not be null when
		// this point is reached.
		readLock();
		for(Iterator<ProtocolUserData> it = slaveUserList.iterator();it.hasNext();){
			find = false;
			ProtocolUserData slaveUserDBInfo = it.next();			
			
			for(Iterator<UserInfo> it2 = mUserDBInfoList.iterator();it2.hasNext();){
				UserInfo userDBInfo = it2.next();
				if (userDBInfo.getUserName().equals(slaveUserDBInfo.getUserName())){
					find = true;
					updateInfoList.add(new UserInfo(2, 
							slaveUserDBInfo.getUserName(), slaveUserDBInfo.getNickName(), slaveUserDBInfo.getAvatarsPath(), slaveUserDBInfo.getFactoryId()));
					break;
				}
			}
			
			if(!find){
				addInfoList.add(new UserInfo(2, 
					slaveUserDBInfo.getUserName(), slaveUserDBInfo.getNickName(), slaveUserDBInfo.getAvatarsPath(), slaveUserDBInfo.getFactoryId()));
			}		
		}

		for(Iterator<ProtocolUserData> it = masterUserList.iterator();it.hasNext();){
			find = false;
			ProtocolUserData masterUserDBInfo = it.next();			
			
			for(Iterator<UserInfo> it2 = mUserDBInfoList.iterator();it2.hasNext();){
				UserInfo userDBInfo = it2.next();				
				if (userDBInfo.getUserName().equals(masterUserDBInfo.getUserName())){
					find = true;
					updateInfoList.add(new UserInfo(1, 
							masterUserDBInfo.getUserName(), masterUserDBInfo.getNickName(), masterUserDBInfo.getAvatarsPath(), masterUserDBInfo.getFactoryId()));
					break;
				}
			}
			
			if(!find){
				addInfoList.add(new UserInfo(1, 
					masterUserDBInfo.getUserName(), masterUserDBInfo.getNickName(), masterUserDBInfo.getAvatarsPath(), masterUserDBInfo.getFactoryId()));
			}		
		}
		readUnLock();
		
		
		// New users are created as not logged in, outside any lock held by this method; createUser
		// takes the write lock itself.
		for(Iterator<UserInfo> it = addInfoList.iterator();it.hasNext();){
			UserInfo userDBInfo = it.next();				
			createUser(userDBInfo.getUserType(), userDBInfo.getUserName(), userDBInfo.getUserPwd(), userDBInfo.getNickName(), userDBInfo.getAvatarsPath(), userDBInfo.getFactoryID(), false);
		}
		
		// Existing users are overwritten through updateUser, which matches on user name alone.
		for(Iterator<UserInfo> it = updateInfoList.iterator();it.hasNext();){
			UserInfo userDBInfo = it.next();				
			updateUser(userDBInfo);
		}
	}
	
	/**
	 * Seeds sample data for one user: three wifi devices through addDefaultWifiDevWithSN, and
	 * under the first one a member device at index 0 for every type in
	 * DeviceProtocol.protocolTypes.
	 */
	public void testAddSample(){
		int[] typeList = DeviceProtocol.protocolTypes;
		
		addDefaultWifiDevWithSN("demo@mail.example", "ACCF23384A0EACCF23384A0E", "ACCF23384A0E", "EE_Home", "SB123456", AppConfig.getFactoryId(mApplication), 101);
		for(int i = 0; i < typeList.length; i++){
			addDefaultSonDev(101, "ACCF23384A0EACCF23384A0E", typeList[i], "", 0, false);
		}	
		
		addDefaultWifiDevWithSN("demo@mail.example", "ACCF23534DEAACCF23534DEA", "ACCF23534DEA", "EE_Home", "SB123456", AppConfig.getFactoryId(mApplication), 101);
		addDefaultWifiDevWithSN("demo@mail.example", "ACCF2337CB26ACCF2337CB26", "ACCF2337CB26", "EE_Home", "SB123456", AppConfig.getFactoryId(mApplication), 101);
	}

	/**
	 * Writes an area record and copies it into the cached record with the same area ID and user; a
	 * null argument is ignored.
	 */
	public synchronized void updateAreaDB(AreaRecord newAreaDBInfo){
		
		if (newAreaDBInfo != null){
			mAreaDB.updateArea(newAreaDBInfo, true);
			for(Iterator<AreaRecord> it = mAreaDBInfoList.iterator();it.hasNext();){
					AreaRecord areaDBInfo = it.next();
					if (areaDBInfo.getAreaID() == newAreaDBInfo.getAreaID() && areaDBInfo.getUserName().equals(newAreaDBInfo.getUserName()))
					{
						areaDBInfo.copyFrom(newAreaDBInfo);
						break;
					}
			}
		}
	}
	
	/**
	 * Copies the given settings into the cached object and writes the cached one, so callers keep
	 * reading the same instance.
	 */
	public void updateConfigDB(Settings configDBInfo)
	{
		if (configDBInfo != null)
		{
			mConfigDBInfo.copyFrom(configDBInfo);
			mConfigDB.updateConfig(mConfigDBInfo);
		}
	}

	/**
	 * Copies remark and area ID from the given record into the current device record, which is
	 * persisted, and into the current area's state in memory.
	 */
	public synchronized void updateCurDevJackInfo(DeviceRecord device){
		
		writeLock();
		
		if (curDevDBInfo != null)
		{
			curDevDBInfo.setDevRemark(device.getDevRemark());
			curDevDBInfo.setAreaID(device.getAreaID());
			
			mDevDB.updateDevice(curDevDBInfo, true);
		}
		
		if (curDevJackInfo != null)
		{
			curDevJackInfo.getState().setDevRemark(device.getDevRemark());
			curDevJackInfo.getState().setAreaID(device.getAreaID());
		}
		
		writeUnLock();
	}

	/**
	 * Copies into the current jack in memory only; no table write happens here.
	 */
	public synchronized void updateCurJackDBInfo(JackConfig jackDBInfo){
		
		writeLock();
		if (curJackDBInfo != null)
		{
			curJackDBInfo.copyFrom(jackDBInfo);
		}
		
		writeUnLock();
	}

	/**
	 * Writes a device record and applies it in memory to the extra record and to the area with the
	 * same group index. The new area ID is carried to every jack of that area, and each jack is
	 * persisted.
	 */
	public synchronized void updateDev(DeviceRecord device){
		
		writeLock();
				
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(device.getSn());

		if (wifiDevInfo != null){
			mDevDB.updateDevice(device, true);
			
			for(Iterator<DeviceRecord> it3 = wifiDevInfo.getExtraAreas().iterator();it3
					.hasNext();){
				DeviceRecord deviceRecord = it3.next();
				if (deviceRecord.getGroupIndex() == device.getGroupIndex())
				{
					deviceRecord.setDevRemark(device.getDevRemark());
					deviceRecord.setAreaID(device.getAreaID());
					break;
				}
			}
			
			Iterator<AreaTimers> it = wifiDevInfo.getAreaInfos().iterator();
			while (it.hasNext()){
				AreaTimers area = it.next();					
				// The area's state takes every field, not only remark and area ID.
				if (area.getState().getGroupIndex() == device
						.getGroupIndex())
				{
					area.getState().copyFrom(device);	
					Iterator<TimerGroup> it4 = area.getGroups().iterator();
					while (it4.hasNext()){
						TimerGroup g = it4.next();					
						g.getInfo().setAreaID(device.getAreaID());
						mJackDB.updateJack(g.getInfo(), true);
					}
					break;
				}
			}
		}
		
		writeUnLock();
	}

	/**
	 * Updates a dimmer level entry on one jack and persists the jack; an unknown SN or jack only
	 * logs, with the lock released first.
	 */
	public void updateDimmerShortCutRemart(String sn, int devType, int jackID, IndexedName shortCutCMD){
	
		writeLock();
		
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		
		if (wifiDevInfo == null){
			writeUnLock();
			Logger.logError(TAG, "Can not found mom " + sn + ", updateTimer fail!");
		}else{				
			TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(devType, jackID);
			if (g == null){
				writeUnLock();
				Logger.logError(TAG, "Can not found devType " + devType + ", jackIndex " + jackID + " from sn " + sn);
			}else{				
				g.getInfo().updateDimmerLevel(shortCutCMD);				
				mJackDB.updateJack(g.getInfo(), true);		
				writeUnLock();
			}
		}
	}

	/**
	 * Applies the new values to the first IR record that isTheSameIRPara as the argument and
	 * persists it; a missing record only warns.
	 */
	public synchronized void updateIRButton(IrParaRecord newIrPara){
		
		if (newIrPara == null){
			Logger.logWarn(TAG, "irPara is null! addIRButton Fail!");
			return;
		}
		String sn = newIrPara.getSN();
		writeLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo != null){
			List irParaList = wifiDevInfo.getDevices();
			boolean find = false;
			for(Iterator<IrParaRecord> it = irParaList.iterator();it.hasNext();){
				IrParaRecord irParaTemp = it.next();	
				if (irParaTemp.isTheSameIRPara(newIrPara)){
					//Update
					irParaTemp.update(newIrPara, false);
					mIRParaDB.updateIrPara(irParaTemp, true);
					find = true;
					break;
				}
			}
			
			if (!find){
				Logger.logWarn(TAG, "Can not found ir from current IR List. Can not update IR!");
			}
			writeUnLock();
		}else{
			writeUnLock();
			Logger.logError(TAG, "addIRButton Fail! Can not found sn " + sn);
		}
		
	}

	/**
	 * Updates the first area's jack with this device type and jack index in memory, then writes
	 * the given jack to the table; an unknown SN only logs an error.
	 */
	public synchronized void updateJack(JackConfig jackInfo) {	
		writeLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(jackInfo.getSn());
		if (wifiDevInfo != null){
			Logger.logDebug(TAG, "updateJack, devType:" + jackInfo.getDevType() + ", jackIndex:" + jackInfo.getJackIndex() + ", devIndex:" + jackInfo.getDevIndex());
			Iterator<AreaTimers> it = wifiDevInfo.getAreaInfos().iterator();
			
			while(it.hasNext())	{
				AreaTimers area = it.next();					
				TimerGroup g = area.findTimer(jackInfo.getDevType(), jackInfo.getJackIndex());
				if (g != null)
				{
					g.getInfo().updateFrom(jackInfo, true);
					break;
				}
			}			
			
			// The table receives the caller's object, written even when no area held the jack.
			mJackDB.updateJack(jackInfo, true);
			
			writeUnLock();
		}else{
			writeUnLock();
			Logger.logError(TAG, "updateJack: Can not found SN " + jackInfo.getSn() + ", updateJack Fail!");
		}
	}

	/**
	 * Persists a jack's runtime state and copies its control mode into every area that has this
	 * device type and jack index.
	 */
	public synchronized void updateJackState(JackConfig jackInfo){		
		readLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(jackInfo.getSn());
		if (wifiDevInfo != null){
			// The read lock must be released before the write lock; holding it would block this
			// thread forever.
			readUnLock();
			writeLock();			
			mJackDB.updateJackState(jackInfo);
			Iterator<AreaTimers> it = wifiDevInfo.getAreaInfos().iterator();
			
			while(it.hasNext())	{
				AreaTimers area = it.next();					
				TimerGroup g = area.findTimer(jackInfo.getDevType(), jackInfo.getJackIndex());
				// An area without this jack logs an error and is skipped; later areas are still
				// searched.
				if (g == null){
					Logger.logError(TAG, "updateJackState: Can not found devType:" + jackInfo.getDevType() + ", jackID:" + jackInfo.getJackIndex());
					continue;
				}else{
					g.getInfo().setCtrlMode(jackInfo.getCtrlMode());
				}
			}
			writeUnLock();
		}else{
			readUnLock();		
			Logger.logError(TAG, "Can not found SN " + jackInfo.getSn() + ", updateJack Fail!");
		}
	}
	
	/**
	 * Changes the nick name of every cached user with this name and writes each one.
	 */
	public synchronized void updateNickName(String userName, String nickName){
		
		writeLock();
		for(Iterator<UserInfo> it = mUserDBInfoList.iterator();it.hasNext();)
		{
			UserInfo userDBInfo = it.next();
			if (userDBInfo.getUserName().equals(userName)){
				userDBInfo.setNickName(nickName);
				mUserDB.updateUser(userDBInfo);
			}
		}
		writeUnLock();
	}

	/**
	 * Applies per-index online flags to member devices of type nGroupType and returns true if any
	 * area changed; null arguments return false.
	 */
	public synchronized boolean updateOnlineStatus(String sn, int nGroupType, List onlineS){
		
		boolean isUpdate = false;
		if (sn == null || onlineS == null){
		}else{
			writeLock();
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
			
			if (wifiDevInfo == null){
				writeUnLock();
				Logger.logError(TAG, "Can not found SN " + sn + ", updateOnlineStatus Fail!");
			}else{
				int count = DeviceProtocol.getSwitchCount(nGroupType);
				for (int i = 0; i < onlineS.size(); i++){
					if (DeviceProtocol.isZeroState(nGroupType, i))
					{
						continue;
					}
					
					// The area is looked up by type and by index count * i + 1, where count comes
					// from getSwitchCount(nGroupType). Example: count 3 and i 2 give index 7.
					AreaTimers areaInfo = wifiDevInfo.findAreaByTypeAndIndex(nGroupType,  count * i + 1);
					if (areaInfo != null){
						// The area's modified flag holds the online value; only a change updates
						// it and sets each jack's state flag to the opposite value.
						if (((Boolean) onlineS.get(i)).booleanValue() != areaInfo.isModified()){
							isUpdate = true;
							areaInfo.setModified(((Boolean)onlineS.get(i)).booleanValue());
							for(Iterator<TimerGroup> it =  areaInfo.getGroups().iterator(); it.hasNext();){
								TimerGroup g = it.next();					
								g.getInfo().setStateFlag(!((Boolean)onlineS.get(i)).booleanValue());
							}
						}
					}
				}
				writeUnLock();
			}
		}
		
		return isUpdate;
	}
	
	/**
	 * Updates one control in its scene, found by user and scene name and then by device type and
	 * jack index, and persists it; a null argument is ignored.
	 */
	public void updateSceneControl(SceneControl sceneDBInfo){
		
		if (sceneDBInfo != null)
		{
			Logger.logDebug(TAG, "updateSceneControl, SN:" + sceneDBInfo.getSn() + ", devType: " + sceneDBInfo.getDevType() + ", jackIndex:" + sceneDBInfo.getJackIndex());
			writeLock();
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sceneDBInfo.getSn());
			if (wifiDevInfo != null){
				for (Iterator<ActionGroup> it = wifiDevInfo.getChannels().iterator(); it.hasNext();){
					ActionGroup sceneInfo = it.next();
					if ((sceneInfo.getConfig().getUserName().equals(sceneDBInfo.getUserName())) && (sceneInfo.getConfig().getSceneName().equals(sceneDBInfo.getSceneName())))
					{
						for (Iterator<SceneControl> it2 = sceneInfo.getItems().iterator(); it2.hasNext();)
						{
							SceneControl sceneControlTemp = it2.next();
							if ((sceneControlTemp.getDevType() == sceneDBInfo.getDevType()) && (sceneControlTemp.getJackIndex() == sceneDBInfo.getJackIndex()))
							{
								sceneControlTemp.updateFrom(sceneDBInfo, true);
								mSceneControlDB.updateSceneControl(sceneControlTemp, true);
								break;
							}
						}	
						break;
					}
				}
			}			
			writeUnLock();
		}
	}
	
	/**
	 * Sets a new figure type on the scene in memory and in the table. Memory is matched by SN and
	 * scene name only, and the in-memory scene is set to state 3.
	 */
	public synchronized void updateSceneFigureType(Scene info, Integer newIconIndex) {	
		writeLock();
		if(info != null)
		{			
			info.setFigureType(newIconIndex.intValue());			
			for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){ 
				WifiDeviceInfo wifiDevInfo = it.next();
				if (wifiDevInfo.getSettings().getSn().equals(info.getSn()) ){
					for(Iterator<ActionGroup> it2 = wifiDevInfo.getChannels().iterator();it2.hasNext();){ 
						ActionGroup sceneInfo = it2.next();
						if(sceneInfo.getConfig().getSceneName().equals(info.getSceneName())){
							sceneInfo.getConfig().setFigureType(info.getFigureType());
							sceneInfo.getConfig().setOperationState(3);
							mSceneDB.updateFigureType(info.getUserName(), info.getSceneName(), Integer.valueOf(info.getFigureType()));		
							// This path releases the lock and returns as soon as the scene is
							// found; every other path reaches the unlock at the end.
							writeUnLock();
							return;
						}
					}	
					break;
				}
			}		
		}
		writeUnLock();
	}

	/**
	 * Renames a scene by removing it under the old name and storing it again under the new one.
	 * The scene row goes through deleteSceneSync and its controls are marked deleted; then the
	 * scene and controls are added again at state 1.
	 */
	public synchronized void updateSceneName(Scene info, String newSceneName){	
		writeLock();
				
		// The old name must be read before the caller's object is renamed at the end, since the
		// table calls and the memory search use it.
		String oldSceneName = info.getSceneName();
		mSceneDB.deleteSceneSync(info);		
		mSceneControlDB.markDeletedByUserAndScene(info.getUserName(), info.getSceneName());
		for(Iterator<WifiDeviceInfo> it = mWifiDevInfoList.getDevices().iterator();it.hasNext();){ 
			WifiDeviceInfo wifiDevInfo = it.next();
			if (wifiDevInfo.getSettings().getSn().equals(info.getSn()) ){
				for(Iterator<ActionGroup> it2 = wifiDevInfo.getChannels().iterator();it2.hasNext();){ 
					ActionGroup sceneInfo = it2.next();
					if(sceneInfo.getConfig().getSceneName().equals(oldSceneName)){
						sceneInfo.getConfig().setSceneName(newSceneName);
						sceneInfo.getConfig().setFigureType(info.getFigureType());
						sceneInfo.getConfig().setOperationState(1);
						// The in-memory scene object is stored again under its new name, taking
						// its figure type from the argument.
						mSceneDB.addScene(sceneInfo.getConfig());		
						
						for(Iterator<SceneControl> it3 = sceneInfo.getItems().iterator();it3.hasNext();){ 
							SceneControl sceneControlDBInfo = it3.next();
							sceneControlDBInfo.setSceneName(newSceneName);
							sceneControlDBInfo.setOperationState(1);						
							mSceneControlDB.addSceneControl(sceneControlDBInfo);
						}	
						break;
					}
				}	
				break;
			}
		}	
		
		// The caller's scene object takes the new name last, after every lookup by old name is
		// done.
		info.setSceneName(newSceneName);
		
		writeUnLock();
	}

	/**
	 * Writes a timer and refreshes its copy in the groups it targets, with the same rules as
	 * addTiming; an unknown SN only logs an error.
	 */
	public synchronized void updateTimer(Timer timerInfo) {
		
		writeLock();
		
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(timerInfo.getSN());
		
		if (wifiDevInfo == null){
			writeUnLock();
			Logger.logError(TAG, "Can not found mom " + timerInfo.getSN() + ", updateTimer fail!");
		}else{			
			mTimerDB.updateTimer(timerInfo, true);
			
			// Type 0 timers are refreshed only when exactly one relay bit is set, in the group at
			// jack index bit + 1.
			if(timerInfo.getTimerType() == 0){
			
				TimerGroup g;
				int jackID = -1;					
				int count = 0;
				for(int index = 0; index < timerInfo.getRlyMask().size(); index++){
					if ((Boolean) timerInfo.getRlyMask().get(index)){
						count += 1;
						jackID = index + 1;
					}
				}
				if (count == 1) {
					g = wifiDevInfo.findTimerByTypeAndIndex(timerInfo.getDevType(), jackID);
					if (g != null){
						g.updateTimer(timerInfo);
					}
				}
			}else if(timerInfo.getTimerType() == 1){
				int index = DataUtils.firstTrueIndex(timerInfo.getActionMask());
				if(index >= 0){
					for(Iterator<AreaTimers> it3 = wifiDevInfo.getAreaInfos().iterator();it3.hasNext();){
						AreaTimers area = it3.next();	
						if(DeviceProtocol.isExtendedType(area.getState().getDevType())){										
							for(Iterator<TimerGroup> it4 = area.getGroups().iterator();it4.hasNext();){	
								TimerGroup g = it4.next();	
								if(g.getInfo().getJackIndex() == index + 1){
									g.updateTimer(timerInfo);
								}
							}										
						}
					}
				} else {
					List allUserAction = timerInfo.getUserActionMask();
					List ownerStatusPara = new ArrayList();
					for(int i = 0; i < allUserAction.size(); i++){
						if ((Boolean) allUserAction.get(i)){
							StateEntry StateEntry = wifiDevInfo.findStateByIndex(i);
							if (StateEntry != null){
								ownerStatusPara.addAll(StateEntry.getEntries());
							}
						}
					}
					
					//find dev and update timer
					for(Iterator<UserActionPara> it3 = ownerStatusPara.iterator();it3.hasNext();){
						UserActionPara entryTemp = it3.next();
						TimerGroup g = wifiDevInfo.findTimerByTypeAndIndex(entryTemp.getDevType(), entryTemp.getJackIndex());
						if(g != null){
							g.updateTimer(timerInfo);
						} 
					}					
				}	
			}
			
			writeUnLock();
		}				
	}

	/**
	 * Overwrites the first cached user with the same name, then writes the given object to the
	 * table even if no cached user matched.
	 */
	public synchronized void updateUser(UserInfo userDBInfo){		
		writeLock();
		
		for(Iterator<UserInfo> it = mUserDBInfoList.iterator();it.hasNext();){
			UserInfo userDBInfoTemp = it.next();				
			
			if (userDBInfoTemp.getUserName().equals(userDBInfo.getUserName())){
				userDBInfoTemp.setUserDBInfo(userDBInfo);
				break;
			}
		}	
		mUserDB.updateUser(userDBInfo);
		
		writeUnLock();
	}

	/**
	 * Merges a user action entry into the matching one on its wifi device, or adds it as new. A
	 * null entry or status only warns, and an unknown SN only logs an error.
	 */
	public void updateUserAction(StateEntry StateEntry){
	
		if (StateEntry == null || StateEntry.getStatus() == null){
			Logger.logWarn(TAG, "updateUserAction Fail! ");
			return;
		}

		writeLock();
		
		String sn = StateEntry.getStatus().getSn();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
		if (wifiDevInfo != null){
			boolean find = false; //find user action
			boolean find2 = false; //find user action para
			for(Iterator<StateEntry> it = wifiDevInfo.getStateList().iterator();it.hasNext();){ 
				StateEntry StateEntryTemp = it.next();
				if (StateEntryTemp.matches(StateEntry)){
					//merge and update or delete 										
					for(Iterator<UserActionPara> it2 = StateEntryTemp.getEntries().iterator();it2.hasNext();){
						// Parameters held locally but absent from the new entry are marked deleted
						// and removed from memory.
						UserActionPara userActionParaDBInfo = it2.next();
						find2 = false;
						for(Iterator<UserActionPara> it3 = StateEntry.getEntries().iterator();it3.hasNext();){
							UserActionPara userActionParaDBInfoNew = it3.next();
							if (userActionParaDBInfoNew.matches(userActionParaDBInfo)){
								find2 = true;
								break;
							} 
						}
						if (!find2){
							mUserActionParaDB.markParaDeleted(userActionParaDBInfo);
							it2.remove();
							Logger.logDebug(TAG, "Delete userActionPara! sn:" + sn + ", actionIndex:" + userActionParaDBInfo.getActionIndex() + ", devType:" + userActionParaDBInfo.getDevType() + ", jackIndex:" + userActionParaDBInfo.getJackIndex());
						}						 
					}	
					
					// Each new parameter is merged into its local match, which is rewritten only
					// when merge reports a change; otherwise it is appended at state 1 and stored.
					for(Iterator<UserActionPara> it2 = StateEntry.getEntries().iterator();it2.hasNext();){
						UserActionPara userActionParaDBInfoNew = it2.next();
						
						find2 = false;
						for(Iterator<UserActionPara> it3 = StateEntryTemp.getEntries().iterator();it3.hasNext();){
							UserActionPara userActionParaDBInfo = it3.next();
						
							if (userActionParaDBInfo.matches(userActionParaDBInfoNew)){
								if (userActionParaDBInfo.merge(userActionParaDBInfoNew, true)){
									mUserActionParaDB.updatePara(userActionParaDBInfo, true);
								}
								find2 = true;
								break;
							} 
						}
												
						if (!find2){
							StateEntryTemp.getEntries().add(userActionParaDBInfoNew);
							userActionParaDBInfoNew.setOperationState(1);
							mUserActionParaDB.addPara(userActionParaDBInfoNew);
						}				
					}					
					
					find = true;
					break;
				}
			}
			
			// No match: the entry is added with its status and parameters all at state 1, as
			// addUserAction does.
			if (!find){														
				wifiDevInfo.getStateList().add(StateEntry);	
				StateEntry.getStatus().setOperationState(1);
				mUserActionDB.addUserAction(StateEntry.getStatus());			 
				for(Iterator<UserActionPara> it = StateEntry.getEntries().iterator();it.hasNext();){
					UserActionPara paraDBInfo = it.next();
					paraDBInfo.setOperationState(1);				
					mUserActionParaDB.addPara(paraDBInfo);
				}
			}							
			writeUnLock();
		}else{
			writeUnLock();
			Logger.logError(TAG, "updateUserAction Fail! Can not found sn " + sn);
		}
	}

	/**
	 * Merges one parameter into its local match, found by action index and matches, and persists
	 * it; a null argument is ignored.
	 */
	public void updateUserActionPara(UserActionPara userActionParaDBInfo){
		
		if (userActionParaDBInfo != null)
		{
			Logger.logDebug(TAG, "updateUserActionPara, SN:" + userActionParaDBInfo.getSn() + ", devType: " + userActionParaDBInfo.getDevType() + ", jackIndex:" + userActionParaDBInfo.getJackIndex());
			writeLock();
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(userActionParaDBInfo.getSn());
			if (wifiDevInfo != null){
				for(Iterator<StateEntry> it = wifiDevInfo.getStateList().iterator();it.hasNext();){ 
					StateEntry StateEntryTemp = it.next();
					if (StateEntryTemp.getStatus().getActionIndex() == userActionParaDBInfo.getActionIndex()){
						for(Iterator<UserActionPara> it2 = StateEntryTemp.getEntries().iterator();it2.hasNext();){
							UserActionPara userActionParaDBInfoTemp = it2.next();
							if (userActionParaDBInfoTemp.matches(userActionParaDBInfo)){
								userActionParaDBInfoTemp.merge(userActionParaDBInfo, true);
								mUserActionParaDB.updatePara(userActionParaDBInfoTemp, true);
								break;
							} 
						}				
						break;
					}
				}					
			}			
			writeUnLock();
		}
	}

	/**
	 * Sets the password on every cached user with this name and writes each one.
	 */
	public synchronized void updateUserPWD(String userName, String password){
		
		writeLock();
		
		for(Iterator<UserInfo> it = mUserDBInfoList.iterator();it.hasNext();)
		{
			UserInfo userDBInfo = it.next();
			if (userDBInfo.getUserName().equals(userName)){
				userDBInfo.setUserPwd(password);
				mUserDB.updateUser(userDBInfo);
			}
		}
		writeUnLock();
	}
	
	/**
	 * Writes the given record first, then merges it into the in-memory settings of the first wifi
	 * device with its SN.
	 */
	public synchronized void updateWifiDev(WifiDevice wifiDevInfo){
		
		writeLock();
		mWiFiDeviceDB.updateDevice(wifiDevInfo, true);	
		for(Iterator<WifiDeviceInfo> it =  mWifiDevInfoList.getDevices().iterator();it.hasNext();){ 
			WifiDeviceInfo wifiDevInfoTemp = it.next();
			if(wifiDevInfoTemp.getSettings().getSn().equals(wifiDevInfo.getSn())){
				wifiDevInfoTemp.getSettings().merge(wifiDevInfo, true);
				break;
			}
		}
		writeUnLock();
	}

	/**
	 * A record at state 1 keeps that state, and for it only a wifi pwd change triggers the
	 * write. Other records move to state 3 when the wifi ssid or mom name changes.
	 */
	public synchronized void updateWifiDev(String sn, String momName, String newWifiSsid, String newWifiPwd) {
		writeLock();
		WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);			
		// An unknown SN releases the lock and returns silently.
		if (wifiDevInfo == null){
			writeUnLock();
		}else{	
			WifiDevice wifiDeviceDBInfo = wifiDevInfo.getSettings();
			
			boolean isNeedUpdate = false;					
			if (wifiDeviceDBInfo.getOperationState() == 1){
				
			}else
			{					
				if ((! wifiDeviceDBInfo.getWifiSsid().equals(newWifiSsid))
						|| (!wifiDeviceDBInfo.getMomName().equals(momName))){
					wifiDeviceDBInfo.setOperationState(3);
					isNeedUpdate = true;
				}
			}
			
			// A password change triggers the write whatever the state, and the state stays as it
			// was.
			if (!wifiDeviceDBInfo.getWifiPwd().equals(newWifiPwd)){
				isNeedUpdate = true;
			}
			
			// When a write happens, all three values are applied together, including any that did
			// not change.
			if (isNeedUpdate){
				wifiDeviceDBInfo.setWifiSsid(newWifiSsid);
				wifiDeviceDBInfo.setWifiPwd(newWifiPwd);
				wifiDeviceDBInfo.setMomName(momName);
						
				mWiFiDeviceDB.updateDevice(wifiDeviceDBInfo, true);
			}
			writeUnLock();
		}
	}

	/**
	 * Applies the positive factory, production and hardware IDs to the wifi device's settings and
	 * persists them. It returns false for a null or unknown SN and true otherwise, even when every
	 * ID was 0 and nothing was written.
	 */
	public synchronized boolean updateWifiDevID(String sn, int factoryID, int productionID, int hardwareID)
	{
		boolean isUpdate = false;
		if (sn != null)
		{
			writeLock();
			WifiDeviceInfo wifiDevInfo = mWifiDevInfoList.findByName(sn);
			if (wifiDevInfo == null)
			{
				writeUnLock();
			}
			else
			{
				// Zero or negative IDs leave the stored value unchanged. Example: factoryID 0 with
				// productionID 5 updates only the production ID.
				if (factoryID > 0){
					wifiDevInfo.getSettings().setFactoryID(factoryID);
					isUpdate = true;
				}				
				if (productionID > 0){
					wifiDevInfo.getSettings().setProductionID(productionID);
					isUpdate = true;
				}
				if (hardwareID > 0){
					wifiDevInfo.getSettings().setHardwareID(hardwareID);
					isUpdate = true;
				}
				// The state moves to 3 unless it is already 1, matching updateWifiDev's handling
				// of a state 1 record.
				if (isUpdate){
					if (wifiDevInfo.getSettings().getOperationState() != 1){
						wifiDevInfo.getSettings().setOperationState(3);
					}
					mWiFiDeviceDB.updateDevice(wifiDevInfo.getSettings(), true);
				}
				writeUnLock();
				isUpdate = true;
			}
		}
		
		return isUpdate;
	}
}
