/*
 * Holds the settings of one jack, with two appliance slots, dimmer levels, brightness and trigger
 * options, and exposes them through the DbRecord methods, which read and write each field by its
 * position in fieldNames. Two kinds of state are converted between two forms. The shortCut JSON
 * text and the sorted dimmerLevels list are rebuilt from each other by parseDimmerJson and
 * buildDimmerJson. Each of the four mask strings and its bit list are converted through DataUtils.
 * updateFrom merges another object field by field and reports whether anything changed, while
 * copyFrom, the copy constructor and clone rebuild the dimmer and mask lists from the strings
 * rather than copying them.
 */
package com.obverio.timer;

import com.obverio.application.UiVersion;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.DataUtils;
import com.obverio.log.XmlStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JackConfig implements DbRecord, Cloneable{
	private int	jackIndex=0;
	private String	sn="";
	private int	devNumber=0;
	private String	appliancesName1="";
	private int appliancesType1=0;
	private String	appliancesName2="";
	private int	appliancesType2=0;
	private int	devType=0;
	/**
	 * ctrlMode and ctrlModeBackup both start at 2; ctrlModeBackup changes only through
	 * setCtrlMode, the copies and updateFrom with isDetail, so through setCtrlMode it holds the
	 * last mode other than 2.
	 */
	private int ctrlMode = 2;
	private int ctrlModeBackup = 2;
	private boolean	stateFlag=false;
	private boolean visable=true;
	private boolean ctrlEnable=true;
	private int	onOffStatus=0;
	/**
	 * packedFlags carries two bytes that getLowByte and getHighByte read separately.
	 */
	private int	packedFlags=0;
	/**
	 * Position in this array is the field index shared by getFieldName, getFieldValue,
	 * setFieldValue and getJsonType, so inserting or reordering a name shifts every later field in
	 * all four; its length, 29, is also the full count returned by getConfigDataCount.
	 */
	public static String[] fieldNames={"userName", "jackIndex", "sn",  
		"appliancesName1", "appliancesType1", "appliancesName2", "appliancesType2", 
		"devType", "ctrlEnable", "visable", "onOffStatus", "shortCut", 
		 "areaID", "showIndex", "devIndex", 
		"userActionMask", "defaultActionMask", "triggerStatus", "triggerMask", "triggerDelay", "noDisableTrigger", 
		"turnOnMode", "turnOnBrightPercent", "minBrightPercent", "brightAdjSpeed", 
		"onOffBrightAdjSpeed", "slowlyOnBrightAdjSpeed", "slowlyOffBrightAdjSpeed", "operationState"};

	/**
	 * Keys of the shortCut JSON, which has the form
	 * {"dimmer":[{"percent":n,"remark":"text"},...]}; they are final and set in each constructor,
	 * so copies get them without copying.
	 */
	private final String dimmerKey;
	private final String percentKey;
	private final String remarkKey;
	private String shortCut="";
	/**
	 * Holds IndexedName entries sorted by index, where the index is the percent and the name is
	 * the remark; it mirrors shortCut.
	 */
	private List dimmerLevels;
	private boolean modifiedFlag;
	private boolean extraFlag;
	private int turnOnBrightPercent;
	private int turnOnMode;
	private int minBrightPercent;
	private int brightAdjSpeed;
	private int onOffBrightAdjSpeed;
	private int slowlyOnBrightAdjSpeed;
	private int slowlyOffBrightAdjSpeed;
	private int areaID;
	private boolean enabledFlag;
	private String userName;
	private int showIndex;
	private int operationState;
	private int devIndex;
	/**
	 * Each mask string has a bit-list twin below it; the string setters rebuild the list with
	 * DataUtils.hexStringToBitList and the list setters rebuild the string with
	 * DataUtils.listBitsToHexString.
	 */
	private String userActionMask;
	private List userActionMaskList;
	private String defaultActionMask;
	private List defaultActionMaskList;
	private String triggerStatus;
	private List triggerStatusList;
	private String triggerMask;
	private List triggerMaskList;
	private int triggerDelay;
	private boolean noDisableTrigger;
	
	/**
	 * Defaults: areaID 1, userName "default_user", enabledFlag true, ctrlMode and ctrlModeBackup 2
	 * from their initializers, the other numbers 0 and the strings and lists empty.
	 */
	public JackConfig(){
		dimmerKey="dimmer";
		percentKey="percent";
		remarkKey="remark";
		dimmerLevels=new ArrayList();
		
		this.modifiedFlag=false;
		this.extraFlag=false;
		turnOnBrightPercent=0;
		turnOnMode=0;
		minBrightPercent=0;
		brightAdjSpeed=0;
		onOffBrightAdjSpeed=0;
		slowlyOnBrightAdjSpeed=0;
		slowlyOffBrightAdjSpeed=0;
		areaID=1;
		enabledFlag=true;		
		userName="default_user";
		showIndex=0;
		operationState=0;
		devIndex=0;
		userActionMask="";
		userActionMaskList=new ArrayList();
		defaultActionMask="";
		defaultActionMaskList=new ArrayList();
		triggerStatus="";
		triggerStatusList=new ArrayList();
		triggerMask="";
		triggerMaskList=new ArrayList();
		triggerDelay=0;
		noDisableTrigger=false;
	}
	
	/**
	 * Sets the same defaults as the no-argument constructor, then the given values; the strings
	 * are copied with new String, so sn and both appliance names must not be null, unlike with
	 * setSn and the name setters. ctrlMode is assigned directly, not through setCtrlMode, so
	 * ctrlModeBackup stays 2.
	 */
	public JackConfig(int jackIndex, String sn, int devNumber, int appliancesType1, String appliancesName1, int appliancesType2, String appliancesName2, int devType, int ctrlMode, boolean stateFlag,
			boolean visable, String unusedText, int areaID){
		dimmerKey="dimmer";
		percentKey="percent";
		remarkKey="remark";
		dimmerLevels=new ArrayList();

		this.modifiedFlag=false;
		this.extraFlag=false;
		turnOnBrightPercent=0;
		turnOnMode=0;
		minBrightPercent=0;
		brightAdjSpeed=0;
		onOffBrightAdjSpeed=0;
		slowlyOnBrightAdjSpeed=0;
		slowlyOffBrightAdjSpeed=0;
		// Overwritten by the areaID parameter at the end of the constructor.
		this.areaID=1;
		enabledFlag=true;		
		userName="default_user";
		showIndex=0;
		operationState=0;
		devIndex=0;
		userActionMask="";
		userActionMaskList=new ArrayList();
		defaultActionMask="";
		defaultActionMaskList=new ArrayList();
		triggerStatus="";
		triggerStatusList=new ArrayList();
		triggerMask="";
		triggerMaskList=new ArrayList();
		triggerDelay=0;
		noDisableTrigger=false;

		this.jackIndex=jackIndex;
		this.sn=new String(sn);
		this.devNumber=devNumber;
		this.appliancesName1=new String(appliancesName1);
		this.appliancesType1=appliancesType1;
		this.appliancesName2=new String(appliancesName2);
		this.appliancesType2=appliancesType2;
		this.devType=devType;
		this.ctrlMode=ctrlMode;
		this.stateFlag=stateFlag;
		this.visable=visable;
		this.areaID=areaID;		
	}
	
	/**
	 * Starts from the defaults so that a null src yields a default object; a non-null src has the
	 * same fields copied as in copyFrom.
	 */
	public JackConfig(JackConfig src){
		dimmerKey="dimmer";
		percentKey="percent";
		remarkKey="remark";
		dimmerLevels=new ArrayList();
		
		modifiedFlag=false;
		extraFlag=false;
		turnOnBrightPercent=0;
		turnOnMode=0;
		minBrightPercent=0;
		brightAdjSpeed=0;
		onOffBrightAdjSpeed=0;
		slowlyOnBrightAdjSpeed=0;
		slowlyOffBrightAdjSpeed=0;
		areaID=1;
		enabledFlag=true;		
		userName="default_user";
		showIndex=0;
		operationState=0;
		devIndex=0;
		userActionMask="";
		userActionMaskList=new ArrayList();
		defaultActionMask="";
		defaultActionMaskList=new ArrayList();
		triggerStatus="";
		triggerStatusList=new ArrayList();
		triggerMask="";
		triggerMaskList=new ArrayList();
		triggerDelay=0;
		noDisableTrigger=false;
		
		if (src!=null){
			jackIndex=src.jackIndex;
			devNumber=src.devNumber;
			appliancesType1=src.appliancesType1;
			appliancesType2=src.appliancesType2;
			this.devType=src.devType;
			setSn(src.sn);
			setAppliancesName1(src.appliancesName1);
			setAppliancesName2(src.appliancesName2);
			this.ctrlMode=src.ctrlMode;
			ctrlModeBackup=src.ctrlModeBackup;
			this.stateFlag=src.stateFlag;
			this.visable=src.visable;
			this.ctrlEnable=src.ctrlEnable;
			this.onOffStatus=src.onOffStatus;
			this.packedFlags=src.packedFlags;
			modifiedFlag=src.modifiedFlag;
			extraFlag=src.extraFlag;
			turnOnBrightPercent=src.turnOnBrightPercent;
			turnOnMode=src.turnOnMode;
			minBrightPercent=src.minBrightPercent;
			brightAdjSpeed=src.brightAdjSpeed;
			onOffBrightAdjSpeed=src.onOffBrightAdjSpeed;
			slowlyOnBrightAdjSpeed=src.slowlyOnBrightAdjSpeed;
			slowlyOffBrightAdjSpeed=src.slowlyOffBrightAdjSpeed;
			// setShortCut reparses src's JSON into this object's own dimmerLevels instead of
			// sharing src's list.
			setShortCut(src.shortCut);
			areaID=src.areaID;
			enabledFlag=src.enabledFlag;
			operationState=src.operationState;
			showIndex=src.showIndex;
			devIndex=src.devIndex;
			setUserName(src.userName);
			// The bit lists are rebuilt from src's mask strings, so a src list changed without its
			// string, as setUserActionMaskBit does, is not carried over.
			setUserActionMask(src.userActionMask);
			setDefaultActionMask(src.defaultActionMask);
			setTriggerStatus(src.triggerStatus);
			setTriggerMask(src.triggerMask);
			triggerDelay=src.triggerDelay;
			noDisableTrigger=src.noDisableTrigger;
		}
	}

	//JSON
	private void parseDimmerJson(){
		// Clears the list, then adds each array entry through addDimmerLevel, which sorts it and
		// rewrites shortCut, so after a parse shortCut holds the sorted, re-serialized form.
		// Example: {"dimmer":[{"percent":50,"remark":"b"},{"percent":20,"remark":"a"}]} gives
		// levels 20 then 50, with 20 written first. An empty or malformed text, or one without a
		// "dimmer" array, throws before any entry is added; the exception is printed and the list
		// stays empty.
		try{
			dimmerLevels.clear();
			JSONObject optionsJson = new JSONObject(shortCut);
			if (optionsJson!=null){
				JSONArray optionArray=optionsJson.getJSONArray(dimmerKey);
				if (optionArray!=null && optionArray.length()>0){
					for(int i=0; i<optionArray.length(); i++){
						addDimmerLevel(new IndexedName(optionArray.getJSONObject(i).getInt(percentKey), optionArray.getJSONObject(i).getString(remarkKey)));
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void buildDimmerJson(){
		// Writes a "dimmer" array even when dimmerLevels is empty, giving {"dimmer":[]} rather
		// than ""; only a JSONException resets shortCut to "".
		try{
			JSONObject optionsJson=new JSONObject();
			JSONArray optionArray=new JSONArray();
			Iterator it =dimmerLevels.iterator();
			while (it.hasNext()) {
				IndexedName dimmerLevel=(IndexedName)it.next();
				JSONObject item=new JSONObject();
				item.put(percentKey, dimmerLevel.getIndex());
				item.put(remarkKey, dimmerLevel.getName());
				optionArray.put(item);
			}
			optionsJson.put(dimmerKey, optionArray);
			shortCut=optionsJson.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
			shortCut="";
		}
	}
	
	public int getSlowlyOnBrightAdjSpeed() {
		return slowlyOnBrightAdjSpeed;
	}

	public int getSlowlyOffBrightAdjSpeed() {
		return slowlyOffBrightAdjSpeed;
	}

	public int getAreaID() {
		return areaID;
	}

	public boolean isEnabledFlag() {
		return enabledFlag;
	}

	public String getUserName() {
		return userName;
	}

	public int getShowIndex() {
		return showIndex;
	}

	public int getOperationState() {
		return operationState;
	}

	public int getDevIndex() {
		return devIndex;
	}

	public List getUserActionMaskList() {
		return userActionMaskList;
	}

	public String getUserActionMask() {
		return userActionMask;
	}

	public List getDefaultActionMaskList() {
		return defaultActionMaskList;
	}

	public String getDefaultActionMask() {
		return defaultActionMask;
	}

	public List getTriggerStatusList() {
		return triggerStatusList;
	}

	public String getTriggerStatus() {
		return triggerStatus;
	}

	public List getTriggerMaskList() {
		return triggerMaskList;
	}

	public String getTriggerMask() {
		return triggerMask;
	}

	public int getTriggerDelay() {
		return triggerDelay;
	}

	public boolean isNoDisableTrigger() {
		return noDisableTrigger;
	}

	public int getJackIndex() {
		return jackIndex;
	}

	public void setJackIndex(int jackIndex) {
		this.jackIndex = jackIndex;
	}

	public void setUserActionMaskBit(int index, boolean bit) {
		// Pads with false until the index exists: with 2 entries and index 4, false is added at 2,
		// 3 and 4, then index 4 is set. The hex string userActionMask is not rebuilt here.
		while (userActionMaskList.size()<=index){
			userActionMaskList.add(false);
		}
		userActionMaskList.set(index, bit);
	}

	public void copyFrom(JackConfig src){
		// A null src leaves this object unchanged. The copied fields are the same as in the copy
		// constructor, so a field added to one needs adding to the other.
		if (src!=null){
			jackIndex=src.jackIndex;
			devNumber=src.devNumber;
			appliancesType1=src.appliancesType1;
			appliancesType2=src.appliancesType2;
			this.devType=src.devType;
			setSn(src.sn);
			setAppliancesName1(src.appliancesName1);
			setAppliancesName2(src.appliancesName2);
			this.ctrlMode=src.ctrlMode;
			ctrlModeBackup=src.ctrlModeBackup;
			this.stateFlag=src.stateFlag;
			this.visable=src.visable;
			this.ctrlEnable=src.ctrlEnable;
			this.onOffStatus=src.onOffStatus;
			this.packedFlags=src.packedFlags;
			modifiedFlag=src.modifiedFlag;
			extraFlag=src.extraFlag;
			turnOnBrightPercent=src.turnOnBrightPercent;
			turnOnMode=src.turnOnMode;
			minBrightPercent=src.minBrightPercent;
			brightAdjSpeed=src.brightAdjSpeed;
			onOffBrightAdjSpeed=src.onOffBrightAdjSpeed;
			slowlyOnBrightAdjSpeed=src.slowlyOnBrightAdjSpeed;
			slowlyOffBrightAdjSpeed=src.slowlyOffBrightAdjSpeed;
			setShortCut(src.shortCut);
			areaID=src.areaID;
			enabledFlag=src.enabledFlag;
			operationState=src.operationState;
			showIndex=src.showIndex;
			devIndex=src.devIndex;
			setUserName(src.userName);
			setUserActionMask(src.userActionMask);
			setDefaultActionMask(src.defaultActionMask);
			setTriggerStatus(src.triggerStatus);
			setTriggerMask(src.triggerMask);
			triggerDelay=src.triggerDelay;
			noDisableTrigger=src.noDisableTrigger;
		}
	}
	
	//keeps the levels sorted by index
	public void addDimmerLevel(IndexedName dimmerLevel){
		// Inserts before the first entry with a strictly larger index, so an entry whose index
		// equals an existing one goes after it and both are kept. Example: with levels 10 and 30,
		// adding 20 inserts at position 1 and adding another 30 appends at the end. shortCut is
		// rebuilt on either path.
		for (int i=0; i<dimmerLevels.size(); i++){
			if (((IndexedName)dimmerLevels.get(i)).getIndex()>dimmerLevel.getIndex()){
				dimmerLevels.add(i, dimmerLevel);
				buildDimmerJson();
				return;
			}
		}
		dimmerLevels.add(dimmerLevel);
		buildDimmerJson();
	}
	
	public void setSn(String sn){
		// null is stored as "", so the equals calls in updateFrom never meet a null on this side.
		if (sn!=null)
			this.sn=new String(sn);
		else
			this.sn="";
	}
	
	public void setUserActionMaskList(List userActionMaskList){ 
		// A non-null list is copied, so later changes to the caller's list don't reach this
		// object; null empties the current list. Either way the hex string is recomputed from the
		// resulting list.
		if (userActionMaskList!=null){
			this.userActionMaskList = new ArrayList(userActionMaskList);
		}
		else
			this.userActionMaskList.clear();
		userActionMask=DataUtils.listBitsToHexString(this.userActionMaskList);
	}

	public void setStateFlag(boolean stateFlag) {
		this.stateFlag = stateFlag;
	}
	
	//copies the values that differ from rhs, returns true if anything changed
	public boolean updateFrom(JackConfig rhs, boolean isDetail){
		// Needs a non-null rhs. Each compared field is copied only when it differs, and any
		// difference makes the result true; packedFlags, modifiedFlag and enabledFlag are neither
		// compared nor copied.
		boolean ret=false;
		if (!userName.equals(rhs.userName)){
			userName=new String(rhs.userName);
			ret=true;
		}
		if (jackIndex!=rhs.jackIndex){
			jackIndex=rhs.jackIndex;
			ret=true;
		}
		if (!sn.equals(rhs.sn)){
			sn=new String(rhs.sn);
			ret=true;
		}
		if (!appliancesName1.equals(rhs.appliancesName1)){
			appliancesName1=new String(rhs.appliancesName1);
			ret=true;
		}
		if (appliancesType1!=rhs.appliancesType1){
			appliancesType1=rhs.appliancesType1;
			ret=true;
		}
		if (!appliancesName2.equals(rhs.appliancesName2)){
			appliancesName2=new String(rhs.appliancesName2);
			ret=true;
		}
		if (appliancesType2!=rhs.appliancesType2){
			appliancesType2=rhs.appliancesType2;
			ret=true;
		}
		if (devType!=rhs.devType){
			devType=rhs.devType;
			ret=true;
		}
		if (ctrlEnable!=rhs.ctrlEnable){
			ctrlEnable=rhs.ctrlEnable;
			ret=true;
		}
		if (visable!=rhs.visable){
			visable=rhs.visable;
			ret=true;
		}
		if (onOffStatus!=rhs.onOffStatus){
			onOffStatus=rhs.onOffStatus;
			ret=true;
		}
		// A null rhs.shortCut is ignored, not copied as empty.
		if (rhs.shortCut!=null && !shortCut.equals(rhs.shortCut)){
			setShortCut(rhs.shortCut);
			ret=true;
		}
		if (areaID!=rhs.areaID){
			areaID=rhs.areaID;
			ret=true;
		}
		if (showIndex!=rhs.showIndex){
			showIndex=rhs.showIndex;
			ret=true;
		}
		if (devIndex!=rhs.devIndex){
			devIndex=rhs.devIndex;
			ret=true;
		}
		// Masks are compared by bit list, not by hex string, and copied through the list setters,
		// which also recompute the strings.
		if (!DataUtils.listsEqual(userActionMaskList, rhs.userActionMaskList)){
			setUserActionMaskList(rhs.userActionMaskList);
			ret=true;
		}
		if (!DataUtils.listsEqual(defaultActionMaskList, rhs.defaultActionMaskList)){
			setDefaultActionMaskList(rhs.defaultActionMaskList);
			ret=true;
		}
		if (!DataUtils.listsEqual(triggerStatusList, rhs.triggerStatusList)){
			setTriggerStatusList(rhs.triggerStatusList);
			ret=true;
		}
		if (!DataUtils.listsEqual(triggerMaskList, rhs.triggerMaskList)){
			setTriggerMaskList(rhs.triggerMaskList);
			ret=true;
		}
		if (triggerDelay!=rhs.triggerDelay){
			triggerDelay=rhs.triggerDelay;
			ret=true;
		}
		if (noDisableTrigger!=rhs.noDisableTrigger){
			noDisableTrigger=rhs.noDisableTrigger;
			ret=true;
		}
		if (turnOnMode!=rhs.turnOnMode){
			turnOnMode=rhs.turnOnMode;
			ret=true;
		}
		if (turnOnBrightPercent!=rhs.turnOnBrightPercent){
			turnOnBrightPercent=rhs.turnOnBrightPercent;
			ret=true;
		}

		if (minBrightPercent!=rhs.minBrightPercent){
			minBrightPercent=rhs.minBrightPercent;
			ret=true;
		}
		if (brightAdjSpeed!=rhs.brightAdjSpeed){
			brightAdjSpeed=rhs.brightAdjSpeed;
			ret=true;
		}
		if (onOffBrightAdjSpeed!=rhs.onOffBrightAdjSpeed){
			onOffBrightAdjSpeed=rhs.onOffBrightAdjSpeed;
			ret=true;
		}
		if (slowlyOnBrightAdjSpeed!=rhs.slowlyOnBrightAdjSpeed){
			slowlyOnBrightAdjSpeed=rhs.slowlyOnBrightAdjSpeed;
			ret=true;
		}
		if (slowlyOffBrightAdjSpeed!=rhs.slowlyOffBrightAdjSpeed){
			slowlyOffBrightAdjSpeed=rhs.slowlyOffBrightAdjSpeed;
			ret=true;
		}
		// With isDetail these five fields are copied unconditionally and don't affect the result;
		// if any compared field changed and operationState is not 1, operationState becomes 3,
		// otherwise it is kept. Without isDetail, operationState is compared and copied like the
		// other fields.
		if (isDetail){
			devNumber=rhs.devNumber;
			ctrlMode=rhs.ctrlMode;
			ctrlModeBackup=rhs.ctrlModeBackup;
			stateFlag=rhs.stateFlag;
			extraFlag=rhs.extraFlag;
			if (ret && operationState!=1)
				operationState=3;
		}
		else{
			if (operationState!=rhs.operationState){
				operationState=rhs.operationState;
				ret=true;
			}
		}
		return ret;
	}
	
	public String getSn() {
		return sn;
	}

	public void setDevNumber(int devNumber) {
		this.devNumber = devNumber;
	}

	public void setDefaultActionMaskList(List defaultActionMaskList) {
		if (defaultActionMaskList!=null){
			this.defaultActionMaskList = new ArrayList(defaultActionMaskList);
		}
		else
			this.defaultActionMaskList.clear();
		defaultActionMask=DataUtils.listBitsToHexString(this.defaultActionMaskList);
	}

	public void setAppliancesName1(String appliancesName1) {
		if (appliancesName1!=null)
			this.appliancesName1=new String(appliancesName1);
		else
			this.appliancesName1="";
	}

	public void setVisable(boolean visable) {
		this.visable = visable;
	}

	/**
	 * Removes only the first entry with the same index and breaks at once, so the iterator is not
	 * advanced after the list was modified. shortCut is rebuilt even when nothing matched.
	 */
	public void removeDimmerLevel(IndexedName dimmerLevel){
		Iterator it =dimmerLevels.iterator();
		while (it.hasNext()) {
			IndexedName iterDimmerLevel=(IndexedName)it.next();
			if (dimmerLevel.getIndex()==iterDimmerLevel.getIndex()){
				dimmerLevels.remove(iterDimmerLevel);
				break;
			}
		}
		buildDimmerJson();
	}
	
	public int getDevNumber() {
		return devNumber;
	}

	public void setAppliancesType1(int appliancesType1) {
		this.appliancesType1 = appliancesType1;
	}

	public void setAppliancesName2(String appliancesName2) {
		if (appliancesName2!=null)
			this.appliancesName2=new String(appliancesName2);
		else
			this.appliancesName2="";
	}

	public void setCtrlEnable(boolean ctrlEnable) {
		this.ctrlEnable = ctrlEnable;
	}

	/**
	 * Changes only the name of the first entry with the matching index; the index, and so the sort
	 * order, stays the same. With no match nothing changes and shortCut is not rebuilt.
	 */
	public void updateDimmerLevel(IndexedName dimmerLevel){
		Iterator it =dimmerLevels.iterator();
		while (it.hasNext()) {
			IndexedName iterDimmerLevel=(IndexedName)it.next();
			if (dimmerLevel.getIndex()==iterDimmerLevel.getIndex()){
				iterDimmerLevel.setName(dimmerLevel.getName());
				buildDimmerJson();
				break;
			}
		}
	}
	
	public void setTriggerStatusList(List triggerStatusList) {
		if (triggerStatusList!=null){
			this.triggerStatusList = new ArrayList(triggerStatusList);
		}
		else
			this.triggerStatusList.clear();
		triggerStatus=DataUtils.listBitsToHexString(this.triggerStatusList);
	}

	public void setTriggerMaskList(List triggerMaskList) {
		if (triggerMaskList!=null){
			this.triggerMaskList = new ArrayList(triggerMaskList);
		}
		else
			this.triggerMaskList.clear();
		triggerMask=DataUtils.listBitsToHexString(this.triggerMaskList);
	}

	public String getAppliancesName1() {
		// Invalid XML characters are stripped only from the returned value; the stored name, which
		// updateFrom and getFieldValue use, keeps them.
		return XmlStringUtils.removeInvalidXmlChars(appliancesName1);
	}

	public void setAppliancesType2(int appliancesType2) {
		this.appliancesType2 = appliancesType2;
	}

	/**
	 * Null or empty stores "" without parsing and empties dimmerLevels.
	 */
	public void setShortCut(String shortCut) {
		// Non-empty text is parsed at once, so dimmerLevels is refilled from it in the same call.
		if (shortCut!=null && shortCut.length()>0){
			this.shortCut=new String(shortCut);
			parseDimmerJson();
		}
		else {
			this.shortCut="";
			dimmerLevels.clear();
		}
	}

	public void setModifiedFlag(boolean modifiedFlag) {
		this.modifiedFlag = modifiedFlag;
	}

	public int getAppliancesType1() {
		return appliancesType1;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public void setUserName(String userName) {
		if (userName!=null)
			this.userName=new String(userName);
		else
			this.userName="";
	}

	public void setExtraFlag(boolean extraFlag) {
		this.extraFlag = extraFlag;
	}

	public String getAppliancesName2() {
		return XmlStringUtils.removeInvalidXmlChars(appliancesName2);
	}

	public void setUserActionMask(String userActionMask) {
		// Unlike the list setter, null is ignored here: the string and its bit list both keep
		// their old values. The other three mask string setters behave the same way.
		if (userActionMask!=null){
			this.userActionMask = new String(userActionMask);
			userActionMaskList=DataUtils.hexStringToBitList(this.userActionMask);
		}
	}

	public void setEnabledFlag(boolean enabledFlag) {
		this.enabledFlag = enabledFlag;
	}

	//any mode other than 2 is also remembered as backup
	public void setCtrlMode(int ctrlMode) {
		this.ctrlMode = ctrlMode;
		// Example: setCtrlMode(5) then setCtrlMode(2) leaves ctrlMode 2 and getCtrlModeBackup() 5.
		if (this.ctrlMode!=2)
			ctrlModeBackup=ctrlMode;
	}

	public int getAppliancesType2() {
		return appliancesType2;
	}

	public void setDefaultActionMask(String defaultActionMask) {
		if (defaultActionMask!=null){
			this.defaultActionMask = new String(defaultActionMask);
			defaultActionMaskList=DataUtils.hexStringToBitList(this.defaultActionMask);
		}
	}

	public void setNoDisableTrigger(boolean noDisableTrigger) {
		// Turning this on also turns ctrlEnable on; turning it off leaves ctrlEnable as it is.
		// When setFieldValue loads fields in index order, a stored 1 at index 20 overrides a 0
		// loaded earlier for ctrlEnable at index 8.
		this.noDisableTrigger = noDisableTrigger;
		if (this.noDisableTrigger)
			setCtrlEnable(true);
	}

	/**
	 * super.clone copies fields shallowly, so the lists start out shared with this object; the
	 * calls below reassign dimmerLevels and the mask bit lists from the string forms. The class
	 * implements Cloneable, so super.clone does not throw here.
	 */
	@Override
	public Object clone() {
		JackConfig jack=null;
		try{
			jack = (JackConfig)super.clone();
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		jack.setSn(sn);
		jack.setAppliancesName1(appliancesName1);
		jack.setAppliancesName2(appliancesName2);
		// A fresh list is needed first because setShortCut clears dimmerLevels, which after
		// super.clone is still the original's list.
		jack.dimmerLevels=new ArrayList();
		jack.setShortCut(shortCut);
		jack.setUserName(userName);
		jack.setUserActionMask(userActionMask);
		jack.setDefaultActionMask(defaultActionMask);
		jack.setTriggerStatus(triggerStatus);
		jack.setTriggerMask(triggerMask);
		return jack;
	}
	
	public int getDevType() {
		return devType;
	}

	public void setPackedFlags(int packedFlags) {
		this.packedFlags = packedFlags;
	}

	public void setTriggerStatus(String triggerStatus) {
		if (triggerStatus!=null){
			this.triggerStatus = new String(triggerStatus);
			triggerStatusList=DataUtils.hexStringToBitList(this.triggerStatus);
		}
	}

	public int getCtrlMode() {
		return ctrlMode;
	}

	public void setTurnOnBrightPercent(int turnOnBrightPercent) {
		this.turnOnBrightPercent = turnOnBrightPercent;
	}

	public void setTriggerMask(String triggerMask) {
		if (triggerMask!=null){
			this.triggerMask = new String(triggerMask);
			triggerMaskList=DataUtils.hexStringToBitList(this.triggerMask);
		}
	}

	public int getCtrlModeBackup() {
		return ctrlModeBackup;
	}

	public void setTurnOnMode(int turnOnMode) {
		this.turnOnMode = turnOnMode;
	}

	public boolean isStateFlag() {
		return stateFlag;
	}

	public void setMinBrightPercent(int minBrightPercent) {
		this.minBrightPercent = minBrightPercent;
	}

	public boolean isVisable() {
		return visable;
	}

	public void setBrightAdjSpeed(int brightAdjSpeed) {
		this.brightAdjSpeed = brightAdjSpeed;
	}

	public boolean isCtrlEnable() {
		return ctrlEnable;
	}

	public void setOnOffBrightAdjSpeed(int onOffBrightAdjSpeed) {
		this.onOffBrightAdjSpeed = onOffBrightAdjSpeed;
	}

	public int getOnOffStatus() {
		return onOffStatus;
	}

	public void setSlowlyOnBrightAdjSpeed(int slowlyOnBrightAdjSpeed) {
		this.slowlyOnBrightAdjSpeed = slowlyOnBrightAdjSpeed;
	}

	public int getPackedFlags() {
		return packedFlags;
	}

	public void setSlowlyOffBrightAdjSpeed(int slowlyOffBrightAdjSpeed) {
		this.slowlyOffBrightAdjSpeed = slowlyOffBrightAdjSpeed;
	}

	public int getLowByte() {
		// Example: packedFlags 0x1234 gives low byte 0x34 (52) and high byte 0x12 (18); both
		// ignore bits above 15.
		return packedFlags&0xFF;
	}

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public int getHighByte() {
		return (packedFlags&0xFF00)>>8;
	}

	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}

	public String getShortCutJson() {
		// Rebuilt from dimmerLevels before returning, so after setShortCut("") this returns
		// {"dimmer":[]}.
		buildDimmerJson();
		return shortCut;
	}

	public void setOperationState(int operationState) {
		this.operationState = operationState;
	}

	public List getDimmerLevels() {
		// Returns the internal list itself, not a copy; it is cleared and refilled from shortCut
		// on every call.
		parseDimmerJson();
		return dimmerLevels;
	}

	public void setDevIndex(int devIndex) {
		this.devIndex = devIndex;
	}
	
	/**
	 * Index follows fieldNames. Integer fields expect an Integer, and booleans arrive as Integer 1
	 * or 0, where any value other than 1 reads as false; a value of another type throws
	 * ClassCastException. Index 28, and any index outside 0 to 27, sets operationState.
	 */
	@Override
	public void setFieldValue(int index, Object value){
		switch (index)
		{
		case 0: setUserName((String)value);
		break;
		case 1: setJackIndex((Integer)value);
		break;
		case 2: setSn((String)value);
		break;
		case 3: setAppliancesName1((String)value);
		break;
		case 4: setAppliancesType1((Integer)value);
		break;
		case 5: setAppliancesName2((String)value);
		break;
		case 6: setAppliancesType2((Integer)value);
		break;
		case 7: setDevType((Integer)value);
		break;
		case 8: setCtrlEnable(((Integer)value)==1);
		break;
		case 9: setVisable(((Integer)value)==1);
		break;
		case 10: setOnOffStatus((Integer)value);
		break;
		case 11: setShortCut((String)value);
		break;
		case 12: setAreaID((Integer)value);
		break;
		case 13: setShowIndex((Integer)value);
		break;
		case 14: setDevIndex((Integer)value);
		break;
		case 15: setUserActionMask((String)value);
		break;
		case 16: setDefaultActionMask((String)value);
		break;
		case 17: setTriggerStatus((String)value);
		break;
		case 18: setTriggerMask((String)value);
		break;
		case 19: setTriggerDelay((Integer)value);
		break;
		case 20: setNoDisableTrigger(((Integer)value)==1);
		break;
		case 21: setTurnOnMode((Integer)value);
		break;
		case 22: setTurnOnBrightPercent((Integer)value);
		break;
		case 23: setMinBrightPercent((Integer)value);
		break;
		case 24: setBrightAdjSpeed((Integer)value);
		break;
		case 25: setOnOffBrightAdjSpeed((Integer)value);
		break;
		case 26: setSlowlyOnBrightAdjSpeed((Integer)value);
		break;
		case 27: setSlowlyOffBrightAdjSpeed((Integer)value);
		break;
		default: setOperationState((Integer)value);
		break;
		}
	}
	
	public void setTriggerDelay(int triggerDelay) {
		this.triggerDelay = triggerDelay;
	}

	public boolean isModifiedFlag() {
		return modifiedFlag;
	}

	public boolean isExtraFlag() {
		return extraFlag;
	}

	public int getTurnOnBrightPercent() {
		return turnOnBrightPercent;
	}

	public int getTurnOnMode() {
		return turnOnMode;
	}

	public int getMinBrightPercent() {
		return minBrightPercent;
	}

	public int getBrightAdjSpeed() {
		return brightAdjSpeed;
	}

	public int getOnOffBrightAdjSpeed() {
		return onOffBrightAdjSpeed;
	}
	//the UI_V10 and UI_V20 versions only store the first 14 fields
	@Override
	public int getConfigDataCount() {
		// Otherwise the count is 29. The first 14 are indices 0 to 13, ending at showIndex, so
		// devIndex, the masks, the trigger and brightness fields and operationState are left out.
		if (ObveRioApplication.uiVersion==UiVersion.UI_V10 || ObveRioApplication.uiVersion==UiVersion.UI_V20)
			return 14;
		return fieldNames.length;
	}
	@Override
	public String getDBName() {
		return "Jack";
	}

	@Override
	public String getFieldName(int fieldIndex) {
		// An index at or past the end of the array gives "unknown" instead of throwing.
		return fieldIndex<fieldNames.length?fieldNames[fieldIndex]:"unknown";
	}
	
	/**
	 * Mirrors setFieldValue: booleans come back as 1 or 0, shortCut is rebuilt from dimmerLevels
	 * before it is read, and any index outside 0 to 27 returns operationState.
	 */
	@Override
	public Object getFieldValue(int fieldIndex){
		Object value;
		switch (fieldIndex)
		{
		case 0: value=userName;
		break;
		case 1: value=jackIndex;
		break;
		case 2: value=sn;
		break;
		case 3: value=appliancesName1;
		break;
		case 4: value=appliancesType1;
		break;
		case 5: value=appliancesName2;
		break;
		case 6: value=appliancesType2;
		break;
		case 7: value=devType;
		break;
		case 8: value=ctrlEnable?1:0;
		break;
		case 9: value=visable?1:0;
		break;
		case 10: value=onOffStatus;
		break;
		case 11: buildDimmerJson();value=shortCut;
		break;
		case 12: value=areaID;
		break;
		case 13: value=showIndex;
		break;
		case 14: value=devIndex;
		break;
		case 15: value=userActionMask;
		break;
		case 16: value=defaultActionMask;
		break;
		case 17: value=triggerStatus;
		break;
		case 18: value=triggerMask;
		break;
		case 19: value=triggerDelay;
		break;
		case 20: value=noDisableTrigger?1:0;
		break;
		case 21: value=turnOnMode;
		break;
		case 22: value=turnOnBrightPercent;
		break;
		case 23: value=minBrightPercent;
		break;
		case 24: value=brightAdjSpeed;
		break;
		case 25: value=onOffBrightAdjSpeed;
		break;
		case 26: value=slowlyOnBrightAdjSpeed;
		break;
		case 27: value=slowlyOffBrightAdjSpeed;
		break;
		default: value=operationState;
		break;
		}
		return value;
	}
	
	/**
	 * Returns 2 for the String fields, indices 0, 2, 3, 5, 11 and 15 to 18, and 0 for the rest,
	 * including the boolean fields that getFieldValue returns as 1 or 0.
	 */
	@Override
	public int getJsonType(int fieldIndex){
		switch (fieldIndex)
		{
		case 0: return 2;
		case 1: return 0;
		case 2: return 2;
		case 3: return 2;
		case 4: return 0;
		case 5: return 2;
		case 6: return 0;
		case 7: return 0;
		case 8: return 0;
		case 9: return 0;
		case 10: return 0;
		case 11: return 2;
		case 12: return 0;
		case 13: return 0;
		case 14: return 0;
		case 15: return 2;
		case 16: return 2;
		case 17: return 2;
		case 18: return 2;
		case 19: return 0;
		case 20: return 0;
		case 21: return 0;
		case 22: return 0;
		case 23: return 0;
		case 24: return 0;
		case 25: return 0;
		case 26: return 0;
		case 27: return 0;
		default: return 0;
		}
	}
	public void setOnOffStatus(int onOffStatus) {
		this.onOffStatus = onOffStatus;
	}
}
