/*
 * Holds a device configuration as ten lazily created record lists and converts it to and from a
 * JSON object whose keys are table names. Index 0 to 9 picks a table the same way in tableNames,
 * createConfigItem, ensureTable and addRecord. fromJson walks tableNames, builds a blank DbRecord
 * for each JSON element, fills its fields by type code and routes it to the matching list. toJson
 * goes the other way, turning each record's numbered fields into a JSON object stored under the
 * name the record reports. A list stays null until an add, ensure, set or fromJson call creates
 * it, and the getters hand out the live lists.
 */
package com.obverio.protocol;

import com.obverio.log.Logger;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.DbRecord;
import com.obverio.timer.DeviceRecord;
import com.obverio.timer.IrParaRecord;
import com.obverio.timer.JackConfig;
import com.obverio.timer.Scene;
import com.obverio.timer.SceneControl;
import com.obverio.timer.Timer;
import com.obverio.timer.UserAction;
import com.obverio.timer.UserActionPara;
import com.obverio.timer.WifiDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigData {

	/**
	 * Rebuilt by every toJson call; fromJson reads its own parameter, which shadows this field,
	 * and never sets it.
	 */
	private JSONObject json = null;
	private List areas = null;
	private List wifiDevices = null;
	private List devices = null;
	private List jacks = null;
	private List scenes = null;
	private List sceneControls = null;
	private List timers = null;
	private List userActions = null;
	private List userActionParas = null;
	private List irParas = null;
	
	/**
	 * Keys read by fromJson. Position i must match case i in createConfigItem, ensureTable and
	 * addRecord; reordering one without the others sends records to the wrong list or makes the
	 * cast in addRecord fail.
	 */
	private static final String tableNames[] = {"Area", "WiFiDevice", "Device", "Jack", "Scene", "SceneControl", "Timer", "UserAction", "UserActionPara", "IrPara"};

	/**
	 * Returns a new empty record of the class for the table index. Any index outside 0 to 9 logs a
	 * warning and returns null, and fromJson skips a null item.
	 */
	private DbRecord createConfigItem(int index){
		DbRecord item = null;
		
		switch(index)
		{
		case 0: item = new AreaRecord();break;
		case 1: item = new WifiDevice();break;
		case 2: item = new DeviceRecord();break;
		case 3: item = new JackConfig();break;
		case 4: item = new Scene();break;
		case 5: item = new SceneControl();break;
		case 6: item = new Timer();break;
		case 7: item = new UserAction();break;
		case 8: item = new UserActionPara();break;
		case 9: item = new IrParaRecord();break;
		default:
			Logger.logWarn("ConfigData", "getDBInfo error! No index:" + index);
			break;
		}				
		
		return item;
	}

	/**
	 * A null or empty list writes no key, because item is still null after the inner loop. The key
	 * comes from getDBName of the list's last record, not from tableNames, so the array order here
	 * (timers before scenes) does not affect the output. Each record becomes an object mapping
	 * getFieldName(k) to getFieldValue(k) for k below getConfigDataCount; a field whose put throws
	 * is printed and left out.
	 */
	public JSONObject toJson(){
		int i,j;
		json = new JSONObject();
		
		Object[] configData=new Object[]{areas, wifiDevices, devices, jacks, timers, scenes, sceneControls, userActions, userActionParas, irParas};
		JSONArray arg;
		DbRecord item = null;
		
		for(i=0; i<configData.length; i++){
			if(configData[i] != null){
				arg = new JSONArray();
				// Reset for each list so an empty list cannot reuse the previous list's last
				// record and write that key again.
				item = null;
				for(j=0; j<((List)configData[i]).size(); j++){
					item = (DbRecord)((List)configData[i]).get(j);
					JSONObject data = new JSONObject();
					int dbDataCount = item.getConfigDataCount();
					for(int k=0; k<dbDataCount; k++)
					{
						try {
							data.put(item.getFieldName(k), item.getFieldValue(k));
						} catch (JSONException e) {
							e.printStackTrace();
						}					
					}
				
					arg.put(data);
				}
				
				if(item != null){
					try {
						json.put(item.getDBName(), arg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
		
		return json;
	}

	/**
	 * Only a null list is replaced. This makes a table that is present in the JSON but empty end
	 * up as an empty list rather than null; an unknown index only logs.
	 */
	public void ensureTable(int tablename){
		switch (tablename) {
		case 0:ensureAreas();break;
		case 1:ensureWifiDevices();break;
		case 2:ensureDevices();break;
		case 3:ensureJacks();break;
		case 4:ensureScenes();break;
		case 5:ensureSceneControls();break;
		case 6:ensureTimers();break;
		case 7:ensureUserActions();break;
		case 8:ensureUserActionParas();break;
		case 9:ensureIrParas();break;
		default:
			Logger.logWarn("ConfigData", "createDBInfoList error! No index:" + tablename);
			break;
		}
	}
	
	/**
	 * The item must be the class createConfigItem returns for the same index, or the cast throws
	 * ClassCastException. An unknown index is logged and the item is dropped.
	 */
	public void addRecord(int tablename, DbRecord item){
		switch(tablename){
		case 0:addArea((AreaRecord)item);break;
		case 1:addWifiDevice((WifiDevice)item);break;
		case 2:addDevice((DeviceRecord)item);break;
		case 3:addJack((JackConfig)item);break;
		case 4:addScene((Scene)item);break;
		case 5:addSceneControl((SceneControl)item);break;
		case 6:addTimer((Timer)item);break;
		case 7:addUserAction((UserAction)item);break;
		case 8:addUserActionPara((UserActionPara)item);break;
		case 9:addIrPara((IrParaRecord)item);break;
		default:Logger.logWarn("ConfigData", "addDBInfoToList error! No index:" + tablename);
		}		
	}

	/**
	 * Each add method creates its list on first use and then appends, keeping duplicates and null
	 * items as given.
	 */
	public void addArea(AreaRecord area){
		if(areas == null){
			areas = new ArrayList();
		}
		areas.add(area);
	}
	
	public void addDevice(DeviceRecord device){
		if(devices == null){
			devices = new ArrayList();
		}
		devices.add(device);
	}
	
	public void addIrPara(IrParaRecord irPara){
		if(irParas == null){
			irParas = new ArrayList();
		}
		irParas.add(irPara);
	}
	
	public void addJack(JackConfig jack){
		if(jacks == null){
			jacks = new ArrayList();
		}
		jacks.add(jack);
	}
	
	public void addSceneControl(SceneControl sceneControl){
		if(sceneControls == null){
			sceneControls = new ArrayList();
		}
		sceneControls.add(sceneControl);
	}
	
	public void addScene(Scene scene){
		if(scenes == null){
			scenes = new ArrayList();
		}
		scenes.add(scene);
	}
	
	public void addTimer(Timer timer){
		if(timers ==null){
			timers = new ArrayList();
		}
		timers.add(timer);
	}
	
	public void addUserAction(UserAction userAction){
		if(userActions == null){
			userActions = new ArrayList();
		}
		userActions.add(userAction);
	}
	
	public void addUserActionPara(UserActionPara userActionPara){
		if(userActionParas == null){
			userActionParas = new ArrayList();
		}
		userActionParas.add(userActionPara);
	}
	
	public void addWifiDevice(WifiDevice wifiDevice){
		if(wifiDevices == null){
			wifiDevices = new ArrayList();
		}
		wifiDevices.add(wifiDevice);
	}
	
	/**
	 * Each setter copies the given list into a new ArrayList, so later changes to the caller's
	 * list are not seen, although the records themselves are shared. A null argument leaves the
	 * current list in place rather than clearing it.
	 */
	public void setAreas(List areas){
		if(areas != null){
			this.areas = new ArrayList(areas);
		}
	}
	
	/**
	 * Records are appended to any lists that already exist, so calling this twice on the same JSON
	 * doubles them. A table missing from the JSON makes getJSONArray throw; the exception is
	 * printed, the table is skipped, and its list is left as it was, possibly null.
	 */
	public void fromJson(JSONObject json){
		int m,n,k;
		for(m=0; m<tableNames.length; m++){
			try {
				JSONArray array=json.getJSONArray(tableNames[m]);
				ensureTable(m);
				DbRecord item = null;
				for(n=0; n<array.length(); n++){
					// a broken record is skipped, the rest of the table is still read
					try {
						JSONObject object=array.getJSONObject(n);
						item = createConfigItem(m);
						if(item == null){
							continue;
						}
						for(k=0; k<item.getConfigDataCount(); k++){
							Object arg = null;
							// Type codes 0 to 4 read an int, long, string, double and boolean. If
							// the key is missing or the value has the wrong type, the exception is
							// swallowed; an unknown code reads nothing. In both cases arg stays
							// null and the field keeps the value the new record was built with.
							switch(item.getJsonType(k))
							{
							case 0:
								try{
									arg = object.getInt(item.getFieldName(k));
								}catch(JSONException e){									
								}
								break;
							case 1:
								try{
									arg = object.getLong(item.getFieldName(k));
								}catch(JSONException e){									
								}
								break;
							case 2:
								try{
									arg = object.getString(item.getFieldName(k));
								}catch(JSONException e){									
								}
								break;
							case 3:
								try{
									arg = object.getDouble(item.getFieldName(k));
								}catch(JSONException e){									
								}
								break;
							case 4:
								try{
									arg = object.getBoolean(item.getFieldName(k));									
								}catch(JSONException e){									
								}
								break;
							}
							if(arg != null)
								item.setFieldValue(k, arg);
						}
						
						addRecord(m, item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}

	/**
	 * Calls toJson each time, so it also replaces the json field.
	 */
	public String toJsonString(){
		return toJson().toString();
	}

	public void setWifiDevices(List wifiDevices){
		if(wifiDevices != null){
			this.wifiDevices = new ArrayList(wifiDevices);
		}
	}
	
	/**
	 * Each getter returns the internal list itself, or null if it was never created, so changes a
	 * caller makes show up in later toJson output.
	 */
	public List getAreas(){
		return areas;
	}

	public void setDevices(List devices){
		if(devices != null){
			this.devices = new ArrayList(devices);
		}
	}
	
	/**
	 * As with every ensure method, an existing list keeps its records.
	 */
	public void ensureAreas(){
		if(areas == null)
			areas = new ArrayList();
	}

	public void setJacks(List jacks){
		if(jacks != null){
			this.jacks = new ArrayList(jacks);
		}
	}
	
	public List getWifiDevices(){
		return wifiDevices;
	}

	public void setTimers(List timers){
		if(timers != null){
			this.timers = new ArrayList(timers);
		}
	}
	
	public void ensureWifiDevices(){
		if(wifiDevices == null){
			wifiDevices = new ArrayList();
		}
	}

	public void setScenes(List scenes){
		if(scenes != null){
			this.scenes = new ArrayList(scenes);
		}
	}
	
	public List getDevices(){
		return devices;
	}

	public void setSceneControls(List sceneControls){
		if(sceneControls != null){
			this.sceneControls = new ArrayList(sceneControls);
		}
	}
	
	public void ensureDevices(){
		if(devices == null){
			devices = new ArrayList();
		}
	}
	
	public void setUserActions(List userActions){
		if(userActions != null){
			this.userActions = new ArrayList(userActions);
		}
	}
	
	public List getJacks(){
		return jacks;
	}
	
	public void setUserActionParas(List userActionParas){
		if(userActionParas != null){
			this.userActionParas = new ArrayList(userActionParas);
		}
	}
	
	public void ensureJacks(){
		if(jacks == null){
			jacks = new ArrayList();
		}
	}
	
	public void setIrParas(List irParas){
		if(irParas != null){
			this.irParas = new ArrayList(irParas);
		}
	}
	
	public List getTimers(){
		return timers;
	}
	
	public void ensureTimers(){
		if(timers == null){
			timers = new ArrayList();
		}
	}
	
	public List getScenes(){
		return scenes;
	}
	
	public void ensureScenes(){
		if(scenes == null){
			scenes = new ArrayList();
		}
	}
	
	public List getSceneControls(){
		return sceneControls;
	}
	
	public void ensureSceneControls(){
		if(sceneControls == null){
			sceneControls = new ArrayList();
		}
	}
	
	public List getUserActions(){
		return userActions;
	}
	
	public void ensureUserActions(){
		if(userActions == null){
			userActions = new ArrayList();
		}
	}
	
	public List getUserActionParas(){
		return userActionParas;
	}
	
	public void ensureUserActionParas(){
		if(userActionParas == null){
			userActionParas = new ArrayList();
		}
	}
	
	public List getIrParas(){
		return irParas;
	}
	
	public void ensureIrParas(){
		if(irParas == null){
			irParas = new ArrayList();
		}
	}
}
