/*
 * Holds a timer, scene and task configuration as many separate lists, plus a version number and a
 * label. Per-index setters grow their list with zeros up to the index and then overwrite that
 * slot. Whole-list setters replace a list with a copy of the argument and ignore null. Getters
 * return the internal lists themselves, so a caller that edits a returned list changes this
 * object. clone produces a copy whose reassigned lists are fresh ArrayLists.
 */
package com.obverio.protocol.message;

import java.util.ArrayList;
import java.util.List;

public class TimerConfig implements Cloneable{
	private int version = 0;
	
	// Timer Entry
	protected List		timer_dayMaskList = new ArrayList();
	protected List		timer_actionTimeList = new ArrayList();
	protected List		timer_enaFagList = new ArrayList();
	protected List		timer_devidList = new ArrayList();
	protected List		timer_actionMaskList = new ArrayList();
	protected List		timer_timeIdxList = new ArrayList();	
	
	// Scene setting
	protected List		sce_deviceList = new ArrayList();
	protected List		sce_timeidList = new ArrayList();
	protected List		sce_rlymaskList = new ArrayList();
	protected List		sce_trigidList = new ArrayList();
	protected List		sce_sceidList = new ArrayList();

	// Trigger Setting
	protected List		tri_chanlaList = new ArrayList();
	protected List		tri_chanmaskList = new ArrayList();
	protected List		tri_triggeridList = new ArrayList();
	protected int       tri_sensorCnt = 0;
	protected int       tri_chanCnt = 0;

	// Task Setting
	protected List		task_DayTimeList = new ArrayList();	
	protected List		task_TimeList = new ArrayList();
	
	// Task Schedule Setting
	protected List		task_SchHourList = new ArrayList();
	protected List		task_SchMinuteList = new ArrayList();
	protected List		task_SchSecondList = new ArrayList();
	
	// Action list
	protected List		action_devlevelList = new ArrayList();
	protected List		action_valueList = new ArrayList();
	private String      label = "";
	
	// Extras
	protected List		extras = new ArrayList();

	protected List		sceneList = new ArrayList();
	protected List		alarmList = new ArrayList();
	protected List		zoneList = new ArrayList();
	protected List		modeList = new ArrayList();
	protected List		tagList = new ArrayList();

	// Backup list
	private  List      backup_enaFagList        = new ArrayList();
	private  List      backup_sceneList         = new ArrayList();
	private  List      backup_rlymaskList       = new ArrayList();
	private  List      backup_modeList          = new ArrayList();
	private  List      backup_tagList           = new ArrayList();
	private  List      backup_triggeridList     = new ArrayList();
	private int		   revision                 = 0;
	
	private  List      cache_list        = new ArrayList();

	/**
	 * backup_maskList is the list that setModeMask fills slot by slot and getModeMasks returns.
	 */
	private  List      backup_maskList        = new ArrayList();
	private  List      schedule_maskList      = new ArrayList();
	private  List      holiday_maskList       = new ArrayList();
	private  List      extra_maskList         = new ArrayList();

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Pads with Integer 0 up to index before the set. On an empty list, setTimerIndex(3, 9) gives
	 * [0, 0, 0, 9], and a later setTimerIndex(1, 4) gives [0, 4, 0, 9]. A negative index throws
	 * IndexOutOfBoundsException from set.
	 */
	public void setTimerIndex(int index, int val)
	{
		// Recreates the list if the protected field has been set to null; every per-index setter
		// here opens with the same guard.
		if (timer_timeIdxList == null)
		{
			timer_timeIdxList = new ArrayList();
		}
		
		for(int i=timer_timeIdxList.size();i<=index;i++)
		{
			timer_timeIdxList.add(Integer.valueOf(0));
		}

		timer_timeIdxList.set(index, Integer.valueOf(val));
		
	}
	
	/**
	 * Stores Integer 1 or 0 rather than the Boolean, in the list that getCtrlModeList returns. A
	 * null isEnabled throws NullPointerException when it is unboxed.
	 */
	public void setEnableFlag(int index, Boolean isEnabled)
	{
		if ( timer_enaFagList == null)
		{
			timer_enaFagList = new ArrayList();
		}
		
		for(int i = timer_enaFagList.size();i<=index; i++)
		{
			timer_enaFagList.add(Integer.valueOf(0));
		}

		timer_enaFagList.set(index, isEnabled?1:0);
	}
	
	/**
	 * Fills modeList, which getOnOffStatusList returns. The value is stored as given, so a slot
	 * can hold null while padding slots hold 0.
	 */
	public void setMode(int index, Integer value)
	{
		if ( modeList == null)
		{
			modeList = new ArrayList();
		}
		
		for(int i = modeList.size();i<=index; i++)
		{
			modeList.add(Integer.valueOf(0));
		}

		modeList.set(index, value);
	}

	
	/**
	 * A null argument keeps the current label. Since the label starts as an empty string, it is
	 * never null.
	 */
	public void setLabel(String label) {
		if (label!= null)
		{
			this.label = new String(label);
		}
	}

	/**
	 * Replaces timer_dayMaskList with a copy, so later edits to the argument do not reach this
	 * object. getInstallList returns the stored copy.
	 */
	public void setDayMasks(List dayMaskList)
	{
		if (dayMaskList != null)
		{
			timer_dayMaskList = new ArrayList(dayMaskList);
		}
	}

	public List getInstallList()
	{
		return timer_dayMaskList;
	}
	
	/**
	 * Pads and sets like setTimerIndex, on the list that getTurnOnBrightList returns.
	 */
	public void setDayTime(int index, int dayTime)
	{
		if (task_DayTimeList == null)
		{
			task_DayTimeList = new ArrayList();
		}
		
		for (int i=task_DayTimeList.size();i<=index;i++)
		{
			task_DayTimeList.add(0);
		}
		task_DayTimeList.set(index, dayTime);
	}
	
	/**
	 * Fills extras, which getLeakValueList returns; null values are stored as given.
	 */
	public void setExtra(int index, Integer value)
	{
		if (extras == null)
		{
			extras = new ArrayList();
		}
		
		for (int i=extras.size();i<=index;i++)
		{
			extras.add(Integer.valueOf(0));
		}
		
		extras.set(index, value);
	}
	
	public void setActionTimes(List set)
	{
		if ( set != null)
		{
			timer_actionTimeList = new ArrayList(set);
		}
	}
	
	public List getActionTimes()
	{
		return timer_actionTimeList;
	}

	/**
	 * Fills task_TimeList, which getTurnOnModeList returns.
	 */
	public void setTimeSlot(int index, int timeslot)
	{
		if (task_TimeList == null)
		{
			task_TimeList = new ArrayList();
		}
		
		for (int i=task_TimeList.size();i<=index;i++)
		{
			task_TimeList.add(0);
		}

		task_TimeList.set(index, timeslot);		
	}
	
	/**
	 * Writes backup_maskList, the list getModeMasks returns, and never touches schedule_maskList.
	 */
	public void setModeMask(int index, Integer value)
	{
		if (backup_maskList == null)
		{
			backup_maskList = new ArrayList();
		}
		
		for (int i=backup_maskList.size();i<=index;i++)
		{
			backup_maskList.add(Integer.valueOf(0));
		}
		
		backup_maskList.set(index, value);
		
	}

	public void setDevIds(List set)
	{
		if (set != null)
		{
			timer_devidList = new ArrayList(set);
		}
		
	}
	
	/**
	 * super.clone copies every field reference. Each list reassigned below then gets its own
	 * ArrayList, so adding to one object's list leaves the other's unchanged, although the
	 * elements themselves are shared. Lists not reassigned here, such as sceneList, alarmList,
	 * sce_sceidList and the tri_ lists, remain the same object in both.
	 */
	@Override
	public Object clone(){
		TimerConfig copy = null;
        try{
        	copy = (TimerConfig) super.clone();
        }
        catch(CloneNotSupportedException ex ){
        	ex.printStackTrace();
        }
        
        copy.timer_dayMaskList = new ArrayList(timer_dayMaskList);
        copy.timer_actionTimeList = new ArrayList(timer_actionTimeList);
        copy.timer_enaFagList = new ArrayList(timer_enaFagList);
        copy.timer_devidList = new ArrayList(timer_devidList);
        copy.timer_actionMaskList = new ArrayList(timer_actionMaskList);
        copy.timer_timeIdxList = new ArrayList(timer_timeIdxList);
        copy.sce_deviceList = new ArrayList(sce_deviceList);
        copy.sce_timeidList = new ArrayList(sce_timeidList);
        copy.sce_rlymaskList = new ArrayList(sce_rlymaskList);
        copy.sce_trigidList = new ArrayList(sce_trigidList);
    	copy.task_DayTimeList = new ArrayList(task_DayTimeList);
    	copy.task_TimeList = new ArrayList(task_TimeList);
    	copy.task_SchHourList = new ArrayList(task_SchHourList);
    	copy.task_SchMinuteList = new ArrayList(task_SchMinuteList);
    	copy.task_SchSecondList = new ArrayList(task_SchSecondList);
    	copy.action_devlevelList = new ArrayList(action_devlevelList);
    	copy.action_valueList = new ArrayList(action_valueList);
    	copy.timer_dayMaskList = new ArrayList(timer_dayMaskList);
    	copy.timer_actionTimeList = new ArrayList(timer_actionTimeList);
    	copy.timer_enaFagList = new ArrayList(timer_enaFagList);
    	copy.timer_devidList = new ArrayList(timer_devidList);
    	copy.timer_actionMaskList = new ArrayList(timer_actionMaskList);
    	copy.zoneList = new ArrayList(zoneList);
    	copy.modeList = new ArrayList(modeList);
    	copy.tagList = new ArrayList(tagList);

		copy.backup_enaFagList = new ArrayList(backup_enaFagList);
		copy.backup_sceneList = new ArrayList(backup_sceneList);
		copy.backup_rlymaskList = new ArrayList(backup_rlymaskList);
		copy.backup_modeList = new ArrayList(backup_modeList);
		copy.backup_tagList = new ArrayList(backup_tagList);
		copy.backup_triggeridList = new ArrayList(backup_triggeridList);
		copy.cache_list = new ArrayList(cache_list);

		// label can only be written through setLabel, which rejects null, so this copy always has
		// a string to copy.
		copy.label = new String(label);

		// Extras
		copy.extras = new ArrayList(extras);
		copy.schedule_maskList = new ArrayList(schedule_maskList);
		copy.backup_maskList = new ArrayList(backup_maskList);
		copy.holiday_maskList = new ArrayList(holiday_maskList);
		copy.extra_maskList = new ArrayList(extra_maskList);
		
		return copy;
	}

	/**
	 * Returns the 1/0 flags written by setEnableFlag.
	 */
	public List getCtrlModeList()
	{
		return timer_enaFagList;
	}
	
	/**
	 * Fills task_SchHourList, which getMinBrightList returns.
	 */
	public void setHourSlot(int index, int hour) {
		if(task_SchHourList == null)
		{
			task_SchHourList = new ArrayList();
		}
		
		for (int i=task_SchHourList.size();i<=index;i++)
		{
			task_SchHourList.add(0);
		}
		
		task_SchHourList.set(index, hour);
	}
	
	public void setUserActions(List set)
	{
		if (set != null)
		{
			this.timer_actionMaskList = new ArrayList(set);
		}		
	}
	
	public List getUserActions()
	{
		return timer_actionMaskList;
	}

	/**
	 * Fills task_SchSecondList, which getOnOffBrightAdjSpeedList returns.
	 */
	public void setSecondSlot(int index, int second) {
		if(task_SchSecondList == null)
		{
			task_SchSecondList = new ArrayList();
		}
		
		for (int i=task_SchSecondList.size();i<=index;i++)
		{
			task_SchSecondList.add(0);
		}
		
		task_SchSecondList.set(index, second);
	}
	
	// The copy is kept in cache_list, which getExtraFlagList returns.
	public void setFlagList(List set)
	{
		if (set != null)
		{
			cache_list = new ArrayList(set);
		}
		
	}
	
	public List getExtraFlagList()
	{
		return cache_list;
	}
	
	
	/**
	 * Returns timer_timeIdxList as built by setTimerIndex.
	 */
	public List getPackedFlagList()
	{
		return timer_timeIdxList;
	}
	
	public void setDeviceList(List set)
	{
		if (set != null)
		{
			this.sce_deviceList = new ArrayList(set);
		}
	}

	/**
	 * Returns sce_deviceList as last copied by setDeviceList.
	 */
	public List getPackedMaskList()
	{
		return sce_deviceList;
	}
	
	/**
	 * Fills task_SchMinuteList, which getBrightAdjSpeedList returns.
	 */
	public void setMinuteSlot(int index, int minute) {
		if(task_SchMinuteList == null)
		{
			task_SchMinuteList = new ArrayList();
		}
		
		for (int i=task_SchMinuteList.size();i<=index;i++)
		{
			task_SchMinuteList.add(0);
		}

		task_SchMinuteList.set(index, minute);
	}
	
	public void setRelayMasks(List set)
	{
		if (set != null)
		{
			this.sce_rlymaskList = new ArrayList(set);
		}
	}
	
	public List getRelayMasks()
	{
		return sce_rlymaskList;
	}

	/**
	 * Fills action_devlevelList, which getSlowlyOnSpeedList returns.
	 */
	public void setLevel(int index, int level) {
		if(action_devlevelList == null)
		{
			action_devlevelList = new ArrayList();
		}

		for (int i=action_devlevelList.size();i<=index;i++)
		{
			action_devlevelList.add(0);
		}

		action_devlevelList.set(index, level);
	}

	/**
	 * Fills action_valueList, which getSlowlyOffSpeedList returns.
	 */
	public void setValue(int index, int val) {
		if(action_valueList == null)
		{
			action_valueList = new ArrayList();
		}

		for (int i=action_valueList.size();i<=index;i++)
		{
			action_valueList.add(0);
		}

		action_valueList.set(index, val);		
	}

	public void setTriggerIds(List set)
	{
		if (set != null)
		{
			this.sce_trigidList = new ArrayList(set);
		}
	}
	
	public List getTriggerIds()
	{
		return sce_trigidList;
	}

	public void setSceneList(List sceneList) {
		if(sceneList != null)
			this.sceneList = new ArrayList(sceneList);
	}
	
	public List getTurnOnBrightList()
	{
		return task_DayTimeList;
	}
	
	public void setAlarmList(List alarmList) 
	{
		if (alarmList != null)
			this.alarmList = new ArrayList(alarmList);
	}

	public List getTurnOnModeList()
	{
		return task_TimeList;
	}

	public void setZoneList(List zoneList) 
	{
		if (zoneList != null)
			this.zoneList = new ArrayList(zoneList);
	}
	
	public List getMinBrightList()
	{
		return task_SchHourList;
	}
	
	public void setTags(List tagList) 
	{
		if (tagList != null)
			this.tagList = new ArrayList(tagList);
	}
	
	public List getBrightAdjSpeedList()
	{
		return task_SchMinuteList;
	}

	/**
	 * The parameter shadows the backup_maskList field. The copy goes to schedule_maskList, which
	 * getScheduleMasks returns.
	 */
	public void setScheduleMasks(List backup_maskList) 
	{
		if (backup_maskList != null)
			this.schedule_maskList = new ArrayList(backup_maskList);
	}

	public List getOnOffBrightAdjSpeedList()
	{
		return task_SchSecondList;
	}

	public void setHolidayMasks(List holiday_maskList) 
	{
		if (holiday_maskList != null)
			this.holiday_maskList = new ArrayList(holiday_maskList);
	}

	public List getSlowlyOnSpeedList()
	{
		return action_devlevelList;
	}

	public void setExtraMasks(List set) 
	{
		if (set != null)
			this.extra_maskList = new ArrayList(set);
	}

	public List getSlowlyOffSpeedList()
	{
		return action_valueList;
	}

	/**
	 * Returns zoneList, the copy made by setZoneList.
	 */
	public List getRssiList() {
		return zoneList;
	}

	public List getOnOffStatusList() {
		return modeList;
	}

	/**
	 * Returns tagList, the copy made by setTags.
	 */
	public List getOnOffMaskList() {
		return tagList;
	}

	public String getAppliancesName() {
		return label;
	}

	/**
	 * Returns extras, the list that setExtra pads and fills.
	 */
	public List getLeakValueList() {
		return extras;
	}

	public List getScheduleMasks() {
		return schedule_maskList;
	}

	public List getModeMasks() {
		return backup_maskList;
	}

	public List getHolidayMasks() {
		return holiday_maskList;
	}

	public List getExtraMasks() {
		return extra_maskList;
	}
}
