/*
 * Holds one device timer: when it fires (ActionTime in epoch seconds, WeekMask weekday bits with
 * bit 0 as Sunday), what it switches (the ActionMask, RlyMask and UserActionMask boolean lists)
 * and its sync state. It maps these to a 13-column record through FieldName, getFieldValue and
 * setFieldValue. setEnable, setActionTime, setWeekMask, setRlyMask and the list form of
 * setActionMask call updaterecentActionTimeTips. That method recomputes the next firing second and
 * rebuilds the relative and absolute tip texts, so those cached values are current only after such
 * a call. getTimerV2 and toString pack the same data into a list and a comma-separated hex string.
 * getNearestTimerActionString turns the next action into display text using the current device's
 * state entries.
 */
package com.obverio.timer;

import android.annotation.SuppressLint;

import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.device.AreaTimers;
import com.obverio.device.StateEntry;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.log.DataUtils;
import com.obverio.log.XmlStringUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Timer implements DbRecord, Cloneable
{
	public static final String DBName = "Timer";			//Name in database
	/**
	 * Column order must match the positions used by getFieldValue, setFieldValue and getJsonType;
	 * getConfigDataCount reports its length as the column count.
	 */
	public static String[] FieldName = { "userName","timerIndex", "sn", "enable", "actionTime", "weekMask", "devType", "actionMask", "rlyMask", "remark","userActionMask","timerType","operationState" };

	private String		UserName;	//User name
	private int			TimerIndex;	//Timer index
	private String		SN;			//Control SN
	private boolean		Enable;		//Enable timer
	private int			ActionTime;	//Execute time	
	private int			WeekMask;	//Execute weekdays (bit mask)
	private int			DevType;	//Device type
	private String		Remark;		//Remarks
	private List		ActionMask;
	private List		RlyMask;
	/**
	 * Epoch seconds of the next firing, filled by updateRecentActionTime; it keeps its old value
	 * when no enabled weekday lies in the future.
	 */
	private int			recentActionTime; //timestamp when the timer will be executed

	private String					relativelyTimeTips;//relative time tips
	private String					absolutelyTimeTips;//absolute time tips
	
	private List        UserActionMask;//User action mask
	private String      UserActionMaskStr;//User action mask as string
	private int         TimerType;  //Timer type
	private int			 OperationState;//Operation state

	public Timer()
	{
		UserName = "default_user";
		TimerIndex = 0;
		SN = "";
		Enable = true;
		ActionTime = 0;
		WeekMask = 0;
		DevType = 0;
		Remark = "";
		ActionMask = new ArrayList();
		RlyMask = new ArrayList();
		recentActionTime = 0;
		relativelyTimeTips = "";
		absolutelyTimeTips = "";
		UserActionMask = new ArrayList();
		UserActionMaskStr = "";
		TimerType = 0;
		OperationState = 0;
	}

	/**
	 * NodeIndex and Get are not stored. updaterecentActionTimeTips assigns both tip strings
	 * itself, so they need no initial value here.
	 */
	public Timer(int TimerIndex, int NodeIndex, String SN, boolean On, boolean Get, int ActionTime, int WeekMask, int DevType)
	{
		UserName = "default_user";
		this.TimerIndex = TimerIndex;
		this.SN = new String(SN);
		this.Enable = On;
		this.ActionTime = ActionTime;
		this.WeekMask = WeekMask;
		this.DevType = DevType;
		Remark = "";
		ActionMask = new ArrayList();
		RlyMask = new ArrayList();
		recentActionTime = 0;
		UserActionMask = new ArrayList();
		UserActionMaskStr = "";
		TimerType = 0;
		OperationState = 0;

		updaterecentActionTimeTips();
	}

	/**
	 * Remark is copied through getRemark, so the copy holds the XML-filtered text, not the raw
	 * field.
	 */
	public Timer(Timer a)
	{
		UserName = "default_user";
		TimerIndex = a.TimerIndex;
		SN = new String(a.SN);
		Enable = a.Enable;
		ActionTime = a.ActionTime;
		WeekMask = a.WeekMask;
		DevType = a.DevType;
		Remark = new String(a.getRemark());
		ActionMask = new ArrayList(a.ActionMask);
		RlyMask = new ArrayList(a.RlyMask);
		recentActionTime = a.recentActionTime;
		UserActionMask = new ArrayList(a.UserActionMask);
		UserActionMaskStr = new String(a.UserActionMaskStr);
		TimerType = a.TimerType;
		UserName = new String(a.getUserName());
		OperationState = a.getOperationState();

		updaterecentActionTimeTips();
	}

	/**
	 * The weekly case keeps the clock time of ActionTime but moves it to today's year and date
	 * plus an offset, and takes the first enabled weekday whose moment is later than now. Example:
	 * mask 0b0000010 (Monday) on a Sunday gives Day 0 at a=0 (not set), then Day 1 at a=1, which
	 * is set, so tomorrow at the same hour is chosen.
	 */
	private void updateRecentActionTime(int NowTimeS)
	{
		Calendar cal = Calendar.getInstance();
		int nYear = cal.get(Calendar.YEAR);
		int nDay = cal.get(Calendar.DAY_OF_YEAR);
		int Week = cal.get(Calendar.DAY_OF_WEEK);
		
		// A one-time timer fires at ActionTime itself; the Calendar round trip yields the same
		// second.
		if (WeekMask == 0)
		{
			Calendar ActionCal = Calendar.getInstance();
			ActionCal.setTime(new Date((long) ActionTime * 1000));
			
			recentActionTime = (int) (ActionCal.getTime().getTime() / 1000);
		}
		else
		{
			Calendar ActionCal = Calendar.getInstance();
			ActionCal.setTime(new Date((long) ActionTime * 1000));
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Week - 1 is the
			// bit index of today in WeekMask.
			ActionCal.set(Calendar.YEAR, nYear);

			boolean Status[] = int2BooleanArray(WeekMask, 7);

			// eight days, so today's weekday is checked again next week
			for (int a = 0, Day = Week - 1; a < 8; a++)
			{
				if (Status[Day] == true)
				{
					// A DAY_OF_YEAR past the end of the year rolls into the next year under the
					// default lenient Calendar.
					ActionCal.set(Calendar.DAY_OF_YEAR, nDay + a);
					if (ActionCal.getTime().getTime() > cal.getTime().getTime())
					{
						recentActionTime = (int) (ActionCal.getTime().getTime() / 1000);
						break;
					}
				}

				Day++;
				// Wraps Saturday (index 6) back to Sunday (index 0).
				if (Day == 7)
					Day = 0;
			}
		}
	}

	/**
	 * Overwrites every stored field of this instance with copies from temp, then rebuilds the tips
	 * as the copy constructor does.
	 */
	public void SetTimerDBInfo(Timer temp)
	{
		TimerIndex = temp.TimerIndex;
		SN = new String(temp.SN);
		Enable = temp.Enable;
		ActionTime = temp.ActionTime;
		WeekMask = temp.WeekMask;
		DevType = temp.DevType;
		Remark = new String(temp.getRemark());
		ActionMask = new ArrayList(temp.ActionMask);
		RlyMask = new ArrayList(temp.RlyMask);
		recentActionTime = temp.recentActionTime;
		UserActionMask = new ArrayList(temp.UserActionMask);
		UserActionMaskStr = new String(temp.UserActionMaskStr);
		TimerType = temp.TimerType;
		UserName = new String(temp.getUserName());
		OperationState = temp.getOperationState();

		updaterecentActionTimeTips();
	}

	@Override
	public Object clone()
	{
		Timer temp = null;
		try
		{
			temp = (Timer) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		temp.SN = new String(SN);
		temp.Remark = new String(Remark);
		temp.ActionMask = new ArrayList(ActionMask);
		temp.RlyMask = new ArrayList(RlyMask);
		temp.relativelyTimeTips = new String(relativelyTimeTips);
		temp.absolutelyTimeTips = new String(absolutelyTimeTips);
		temp.UserActionMask = new ArrayList(UserActionMask);
		temp.UserActionMaskStr = new String(UserActionMaskStr);
		temp.UserName = new String(UserName);

		return temp;
	}

	/**
	 * Recomputes the next firing time at the moment of the call before formatting it, so the
	 * result does not depend on an earlier tip refresh.
	 */
	public String getAbsolutelyActionTime()
	{
		long Now = (new java.util.Date().getTime()) / 1000;
		updateRecentActionTime((int) Now);
		String time = DataUtils.formatTimestamp(recentActionTime);
		return time;
	}

	public Boolean getActionMask(int Num)
	{
		// Returns false when Num is at or beyond the list size or the list is null.
		Boolean status = false;
		if (ActionMask != null && ActionMask.size() > Num)
			status = (Boolean) (ActionMask.get(Num));
		return status;
	}

	public List getActionMask()
	{
		return ActionMask;
	}

	/**
	 * One character per entry in list order, for example [true, false, true] gives "101".
	 */
	public String getActionMaskStr()
	{
		String s = "";
		for (Iterator i = ActionMask.iterator(); i.hasNext();)
		{
			Boolean a = (Boolean) i.next();
			if (a)
			{
				s += "1";
			}
			else
			{
				s += "0";
			}
		}
		return s;
	}

	public String getActionRelTimeTips()
	{
		return relativelyTimeTips;
	}

	/**
	 * The relay that acts is the first set RlyMask entry, and ActionMask at that index tells on or
	 * off. Example: RlyMask [false, true] and ActionMask [false, true] give index 1 and the on
	 * text. It returns an empty string when no relay bit is set, and a missing ActionMask entry
	 * counts as off.
	 */
	public String getActionStr()
	{
		String temp = "";

		int index = getRlyMaskFirstIndex();
		if (index >= 0)
		{
			boolean on = (index < ActionMask.size()) ? (Boolean) (ActionMask.get(index)) : false;
			temp += ObveRioApplication.timerActionPrefix + (on ? ObveRioApplication.timerActionOn : ObveRioApplication.timerActionOff);
		}

		return (temp);
	}

	public int getActionTime()
	{
		return ActionTime;
	}

	@SuppressLint("SimpleDateFormat")
	public String getActionTimeStr()
	{
		Date d1 = new Date((long) ActionTime * 1000);
		SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
		String ActionTimeStr = formater.format(d1);
		return ActionTimeStr;
	}

	public String getActionaAbsTimeTips()
	{
		updaterecentActionTimeTips();
		return absolutelyTimeTips;
	}

	@Override
	public int getConfigDataCount()
	{
		return FieldName.length;
	}

	@Override
	public String getDBName()
	{
		return DBName;
	}

	public int getDevType()
	{
		return DevType;
	}

	public boolean getEnable()
	{
		return Enable;
	}

	@Override
	public String getFieldName(int Position)
	{
		// Positions past the end give "unknown" instead of throwing.
		String temp = "unknown";
		if (Position < FieldName.length)
		{
			temp = FieldName[Position];
		}
		return temp;
	}

	@Override
	public Object getFieldValue(int Position)
	{
		// Values follow FieldName order; the masks at 7 and 8 are written as hex strings, and 10
		// returns the cached UserActionMaskStr rather than re-encoding the list.
		Object temp;
		switch (Position)
		{
			case 0:
				temp = UserName;
				break;
			case 1:
				temp = TimerIndex;
				break;
			case 2:
				temp = SN;
				break;
			case 3:
				temp = Enable ? 1 : 0;
				break;
			case 4:
				temp = ActionTime;
				break;
			case 5:
				temp = WeekMask;
				break;
			case 6:
				temp = DevType;
				break;
			case 7:
				temp = DataUtils.listBitsToHexString(ActionMask);
				break;
			case 8:
				temp = DataUtils.listBitsToHexString(RlyMask);
				break;
			case 9:
				temp = Remark;
				break;
			case 10:
				temp = UserActionMaskStr;
				break;
			case 11:
				temp = TimerType;
				break;
			// Position 12 (operationState) and every other unmatched position return
			// OperationState.
			default:
				temp = OperationState;
				break;
		}
		return temp;
	}

	// JSON value type of each field
	@Override
	public int getJsonType(int Position)
	{
		// 2 marks the string columns and 0 the numeric ones; case 11 falls through to default,
		// which gives the same 0.
		int temp = 2;
		switch (Position)
		{
			case 0:
			case 2:
			case 7:
			case 8:
			case 9:
			case 10:
				temp = 2;
				break;
			case 1:
				temp = 0;
				break;
			case 3:
				temp = 0;
				break;
			case 4:
				temp = 0;
				break;
			case 5:
				temp = 0;
				break;
			case 6:
				temp = 0;
				break;
			case 11:
				temp = 0;
			default:
				temp = 0;
				break;
		}
		return temp;
	}
	
	/**
	 * Returns null when a type 1 timer matches no parameter or group, because no branch then
	 * assigns the text.
	 */
	public String getNearestTimerActionString(TimerGroup groupEntry)
	{
		String nearestTimerStatus = null;

		ObveRioApplication myApp = ObveRioApplication.getInstance();
		// Type 0 uses the relay on/off wording built by getActionStr.
		if(getTimerType() == 0){
				nearestTimerStatus = getAbsolutelyActionTime() + getActionStr();
		}else if(getTimerType() == 1){
			WifiDeviceInfo wifiDeviceInfo = myApp.getDataAbstract().getCurWifiDevInfo();
			if(getEnable()){ //the timer is enable
				// Despite the variable name, this is the first set ActionMask entry; a negative
				// value selects the user-action path and a non-negative one the relay path.
				int UserActionMaskFirstIndex = DataUtils.firstTrueIndex(getActionMask());  //index if >= 0,means actionmask operates, < 0, means user Action operates
				if(UserActionMaskFirstIndex < 0){   //user Operates
					List UserActionMask = this.getUserActionMask();
					//iterator userActionMask
					List actionParas = new ArrayList(); 
					for(int UserActionMaskIndex = 0;UserActionMaskIndex < UserActionMask.size();UserActionMaskIndex ++){
						if((Boolean)UserActionMask.get(UserActionMaskIndex)){
							StateEntry entry = wifiDeviceInfo.findStateByIndex(UserActionMaskIndex);
							if(entry != null){
								actionParas.addAll(entry.getEntries());
							}
						}
					}
					
					for(Iterator j = actionParas.iterator();j.hasNext();){
						UserActionPara para = (UserActionPara)j.next();
						int deviceType = para.getDevType();
						int deviceIndex = para.getJackIndex();
						if(groupEntry.getInfo().getJackIndex() == deviceIndex){
							// Two extended types count as a match even when their exact type codes
							// differ; other types must be equal.
							if((DeviceProtocol.isExtendedType(groupEntry.getInfo().getDevType()) && DeviceProtocol.isExtendedType(deviceType)) ||
								(groupEntry.getInfo().getDevType() == deviceType)){
								if(DeviceProtocol.isIrType(groupEntry.getInfo().getDevType())){ //ir
									long value = para.getPara();
									// The low 12 bits of the parameter select the IR key, for
									// example 0x12345 gives key 0x345.
									int key = (int)(value & 0xfff);
									IrParaRecord record = wifiDeviceInfo.findDevice(groupEntry.getInfo().getDevType(), groupEntry.getInfo().getJackIndex(),key);
									if(record != null){
										nearestTimerStatus = getAbsolutelyActionTime() + myApp.getString(R.string.operate_ir_next) +  record.getREMARK();
									}else{
										nearestTimerStatus = myApp.getString(R.string.operate_ir_do_sth);
									}
								}else if(DeviceProtocol.isCurtainType(groupEntry.getInfo().getDevType())){ //curtain motor
									long value = para.getPara();
									String humanReadAction = null;
									// Parameter 1 reads as open, 2 as close, and any other value
									// as the generic curtain text.
									if(value == 1){
										humanReadAction = myApp.getString(R.string.operate_curtain_open);
									}else if(value == 2){
										humanReadAction = myApp.getString(R.string.operate_curtain_close);
									}else{
										humanReadAction = myApp.getString(R.string.operate_curtain_do_sth);
									}
									nearestTimerStatus = getAbsolutelyActionTime() + humanReadAction;
								}else if(DeviceProtocol.isCurtainLocator(groupEntry.getInfo().getDevType())){ //curtain locator
									long value = para.getPara();
									String humanReadAction = myApp.getString(R.string.opreate_locator_value_open) + String.valueOf(value) + "%";
									nearestTimerStatus = getAbsolutelyActionTime() + humanReadAction;
								}else{   
									//do other device
									nearestTimerStatus = getAbsolutelyActionTime() + (para.isAction() ? myApp.getString(R.string.operate_on):myApp.getString(R.string.operate_off));
								}
								// Stops at the first matching parameter, so later parameters for
								// the same jack do not override its text.
								break;
							}
						}
					}
				}else{ //relay operates
					for (Iterator i = wifiDeviceInfo.getAreaInfos().iterator(); i.hasNext();)
					{
						AreaTimers areaTimerEntry = (AreaTimers) i.next();
	
						if(DeviceProtocol.isExtendedType(areaTimerEntry.getState().getDevType())){
							for(Iterator j = areaTimerEntry.getGroups().iterator();j.hasNext();){
								TimerGroup timerGroupEntry = (TimerGroup) j.next();
								// Jack indexes here are matched one above the mask index, so mask
								// entry 0 pairs with jack 1. The loop does not break, so the last
								// matching group across all areas sets the text.
								if(timerGroupEntry.getInfo().getJackIndex() == (UserActionMaskFirstIndex + 1)){
									List rlyMask = this.getRlyMask();
									// A RlyMask shorter than the index counts as relay off.
									boolean rlyActionStatus = (rlyMask.size() > UserActionMaskFirstIndex) ? (Boolean) (rlyMask.get(UserActionMaskFirstIndex))
												: false;
									nearestTimerStatus = getAbsolutelyActionTime() + (rlyActionStatus ? myApp.getString(R.string.operate_relay_on): myApp.getString(R.string.operate_relay_off));
								}
							}
						}
					}
				}
			}else{//disable
				nearestTimerStatus = myApp.getString(R.string.timer_is_disabled);
			}
		}else{//other timer types
			// For other timer types only the group's timer count decides between the disabled text
			// and the generic action text.
			if(groupEntry.getTimers().size() > 0){
				nearestTimerStatus = myApp.getString(R.string.timer_is_disabled);
			}else{
				nearestTimerStatus = myApp.getString(R.string.operate_ir_do_sth);
			}
		}

		return nearestTimerStatus;
	}

	public int getOperationState()
	{
		return OperationState;
	}

	public int getRecentActionTime()
	{
		// Refreshes first, so the value reflects the current clock, not the last setter call.
		updaterecentActionTimeTips();
		return recentActionTime;
	}

	public String getRemark()
	{
		// The stored Remark stays raw; only the returned text is filtered.
		return XmlStringUtils.removeInvalidXmlChars(Remark);
	}

	public List getRlyMask()
	{
		return RlyMask;
	}

	public int getRlyMaskCount()
	{
		int s = 0;
		for (Iterator i = RlyMask.iterator(); i.hasNext();)
		{
			Boolean a = (Boolean) i.next();
			if (a)
			{
				s ++;
			}
		}
		return s;
	}

	public int getRlyMaskFirstIndex()
	{
		// Returns the first true entry or -1 when none is set or the list is empty.
		int s = RlyMask.size();
		for (int i = 0; i < s; i++)
		{
			if ((Boolean) (RlyMask.get(i)))
				return i;
		}
		return -1;
	}

	public String getRlyMaskStr()
	{
		String s = "";
		for (Iterator i = RlyMask.iterator(); i.hasNext();)
		{
			Boolean a = (Boolean) i.next();
			if (a)
			{
				s += "1";
			}
			else
			{
				s += "0";
			}
		}
		return s;
	}

	public String getSN()
	{
		return SN;
	}

	public int getTimerIndex()
	{
		return TimerIndex;
	}

	public int getTimerType()
	{
		return TimerType;
	}

	public List getTimerV2()
	{
		// The list always has eight entries: index, enable as 1 or 0, ActionTime, WeekMask, the
		// low and high user-action words, then RlyMask and ActionMask as ints.
		List t = new ArrayList();

		t.add(TimerIndex);
		t.add(Enable ? 1 : 0);
		t.add(ActionTime);
		t.add(WeekMask);

		if (this.UserActionMask != null && this.UserActionMask.size() > 0)
		{
			// The low word takes at most entries 0 to 31. The high word takes entries from 32
			// onward and is only filled when there are more than 32 entries; otherwise it is 0.
			int len = (this.UserActionMask.size() <= 32) ? this.UserActionMask.size() : 32;
			// Entry 31 makes the int negative, so the low word is then sent as its unsigned value.
			int low = DataUtils.bitListToInt(this.UserActionMask.subList(0, len));
			// Masking with 0xFFFFFFFFL gives a Long, for example -1 becomes 4294967295.
			t.add(low < 0 ? (Object) (low & 0xFFFFFFFFL) : (Object) low);
			if (this.UserActionMask.size() > 32)
			{
				len = this.UserActionMask.size();
				t.add(DataUtils.bitListToInt(this.UserActionMask.subList(32, len)));
			}
			else
			{
				t.add(0);
			}
		}
		else
		{
			// Both user-action words are 0 when that mask is null or empty.
			t.add(0);
			t.add(0);
		}

		t.add(DataUtils.bitListToInt(RlyMask));
		t.add(DataUtils.bitListToInt(ActionMask));

		return t;
	}

	public List getUserActionMask()
	{
		return UserActionMask;
	}

	public String getUserActionMaskStr()
	{
		return UserActionMaskStr;
	}

	public String getUserName()
	{
		return UserName;
	}

	public int getWeekMask()
	{
		return WeekMask;
	}

	/**
	 * Only bits 0 to 6 are counted, for example 0x7F gives 7; higher bits are ignored.
	 */
	public int getWeekMaskBitCount()
	{
		int count = 0;
		for (int i = 0; i < 7; i++)
		{
			if ((WeekMask & (1 << i)) != 0)
				count++;
		}

		return count;
	}

	/**
	 * Get WeekMask for string
	 * 
	 * @return the text for a one-time timer, for every day, or the list of weekdays
	 */
	public String getWeekMaskStr()
	{
		String temp = "";

		if (WeekMask == 0)
		{
			return ObveRioApplication.weekOnceStr;
		}

		int MaskCount = getWeekMaskBitCount();
		if (MaskCount == 7)
		{
			temp = ObveRioApplication.everyDayStr;
		}
		else
		{
			boolean Mask[] = int2BooleanArray(WeekMask, 7);
			temp = DataUtils.weekDaysToString(Mask);
		}
		return temp;
	}
	
	/**
	 * Bit i of value becomes a[i] for i below len, for example 5 with len 7 gives true, false,
	 * true and four false entries.
	 */
	public boolean[] int2BooleanArray(int value, int len)
	{
		boolean[] a = new boolean[len];
		int count = len;
		for (int i = 0; i < count; i++)
		{
			if ((value & (1 << i)) != 0)
			{
				a[i] = true;
			}
			else
			{
				a[i] = false;
			}
		}
		return a;
	}

	/**
	 * Pads with false up to position, for example size 2 and position 4 adds entries 2 to 4 before
	 * setting 4; unlike the list form it does not refresh the tips.
	 */
	public void setActionMask(int position, Boolean state)
	{
		if (ActionMask == null)
		{
			ActionMask = new ArrayList();
		}
		while (ActionMask.size() <= position)
		{
			ActionMask.add(false);
		}
		ActionMask.set(position, state);
	}

	/**
	 * A null argument leaves the mask empty; otherwise the mask becomes a copy, so later changes
	 * to the caller's list do not reach this timer.
	 */
	public void setActionMask(List ActionMask)
	{
		this.ActionMask.clear();
		if (ActionMask != null && (!this.ActionMask.equals(ActionMask)))
		{
			this.ActionMask = new ArrayList(ActionMask);
		}
		updaterecentActionTimeTips();
	}

	public void setActionTime(int Time)
	{
		// Tips are rebuilt only when the time really changes.
		if (ActionTime != Time)
		{
			ActionTime = Time;
			updaterecentActionTimeTips();
		}
	}

	public void setDevType(int Type)
	{
		DevType = Type;
	}

	public void setEnable(boolean enable)
	{
		if (Enable != enable)
		{
			Enable = enable;
			
			// Re-enabling a one-time timer whose time has passed moves it to today at the same
			// clock time, or to tomorrow if that is also past. Example: 08:00 three days ago with
			// the clock at 10:00 becomes today 08:00, which is still past, so 86400 seconds are
			// added for tomorrow 08:00.
			if (enable == true)
			{
				if (WeekMask == 0)
				{
					Calendar Cal = Calendar.getInstance();
					int NowTimeS = (int) (Cal.getTime().getTime() / 1000);
					if (NowTimeS >= ActionTime)
					{
						int nYear = Cal.get(Calendar.YEAR);
						int nMonth = Cal.get(Calendar.MONTH);
						int nDay = Cal.get(Calendar.DAY_OF_YEAR);

						Calendar ActionCal = Calendar.getInstance();
						ActionCal.setTime(new Date((long) ActionTime * 1000));
						ActionCal.set(Calendar.YEAR, nYear);
						ActionCal.set(Calendar.MONTH, nMonth);
						ActionCal.set(Calendar.DAY_OF_YEAR, nDay);

						ActionTime = (int) (ActionCal.getTime().getTime() / 1000);
						if (NowTimeS >= ActionTime)
						{
							ActionTime += 86400;
						}
					}
				}
			}
			updaterecentActionTimeTips();
		}
	}

	@Override
	public void setFieldValue(int Po, Object temp)
	{
		switch (Po)
		{
			case 0:
				setUserName((String) temp);
				break;
			case 1:
				setTimerIndex((Integer) temp);
				break;
			case 2:
				setSN((String) temp);
				break;
			case 3:
				// Any nonzero integer enables the timer.
				setEnable(((Integer) temp != 0));
				break;
			case 4:
				setActionTime((Integer) temp);
				break;
			case 5:
				setWeekMask((Integer) temp);
				break;
			case 6:
				setDevType((Integer) temp);
				break;
			case 7:
				setActionMask(DataUtils.hexStringToBitList((String) temp));
				break;
			case 8:
				setRlyMask(DataUtils.hexStringToBitList((String) temp));
				break;
			case 9:
				setRemark((String) temp);
				break;
			case 10:
				setUserActionMask(DataUtils.hexStringToBitList((String) temp));
				break;
			case 11:
				setTimerType((Integer)temp);
				break;
			// Position 12 and every other unmatched position set OperationState.
			default:
				setOperationState((Integer)temp);
				break;
		}
	}

	public void setOperationState(int temp)
	{
		OperationState = temp;
	}

	public void setRemark(String remark)
	{
		// A null remark keeps the current one.
		if (remark != null)
		{
			Remark = new String(remark);
		}
	}

	public void setRlyMask(int position, boolean state)
	{
		// Pads with false up to position, then refreshes the tips because the first set relay
		// decides the on/off wording.
		while (RlyMask.size() <= position)
		{
			RlyMask.add(false);
		}
		RlyMask.set(position, state);
		updaterecentActionTimeTips();
	}

	public void setRlyMask(List RlyMask)
	{
		this.RlyMask.clear();
		if (RlyMask != null && (!this.RlyMask.equals(RlyMask)))
		{
			this.RlyMask = new ArrayList(RlyMask);
		}
		updaterecentActionTimeTips();
	}

	public void setSN(String sN)
	{
		SN = sN;
	}

	public void setTimerIndex(int timerIndex)
	{
		TimerIndex = timerIndex;
	}

	public void setTimerType(int type)
	{
		TimerType = type;
	}

	/**
	 * Re-encodes the cached hex string after each change, because getFieldValue at position 10
	 * returns that string instead of the list.
	 */
	public void setUserActionMask(int position, boolean state)
	{
		while (UserActionMask.size() <= position)
		{
			UserActionMask.add(false);
		}
		UserActionMask.set(position, state);
		UserActionMaskStr = DataUtils.listBitsToHexString(this.UserActionMask);
	}

	public void setUserActionMask(List UserActionMask)
	{
		this.UserActionMask.clear();
		if (UserActionMask != null && (!(UserActionMask.equals(this.UserActionMask))))
		{
			this.UserActionMask = new ArrayList(UserActionMask);
		}
		UserActionMaskStr = DataUtils.listBitsToHexString(this.UserActionMask);
	}

	public void setUserName(String userName)
	{
		// A null name is stored as an empty string so that update can call equals on it.
		if (userName != null)
		{
			UserName = new String(userName);
		}
		else
		{
			UserName = "";
		}
	}

	public void setWeekMask(int WeekMask)
	{
		// Tips are rebuilt only when the mask really changes.
		if (this.WeekMask != WeekMask)
		{
			this.WeekMask = WeekMask;
			updaterecentActionTimeTips();
		}
	}

	@Override
	public String toString()
	{
		String temp = "";

		// A negative index is written as 0.
		if (TimerIndex >= 0)
		{
			temp += DataUtils.intToHexString(TimerIndex) + ",";
		}
		else
		{
			temp += "0,";
		}

		temp += DataUtils.intToHexString(ActionTime) + ",";

		boolean WeekStatus[] = int2BooleanArray(WeekMask, 7);

		// When the action hour is below the time-zone hour offset, the seven weekday flags are
		// rotated by one position through rotateBooleanArray with -1 before they are packed;
		// WeekMask itself is not changed.
		int NowHour = DataUtils.getTimeZoneHourOffset();
		Calendar ActionCal = Calendar.getInstance();
		ActionCal.setTime(new Date((long) ActionTime * 1000));
		int ActionHour = ActionCal.get(Calendar.HOUR_OF_DAY);
		if (ActionHour < NowHour)
		{
			DataUtils.rotateBooleanArray(WeekStatus, -1);
		}

		int WeekMaskTmp = DataUtils.boolArrayToInt(WeekStatus);
		temp += DataUtils.intToHexString(WeekMaskTmp) + ",";
		temp += (Enable ? "1" : "0") + ",";
		temp += DataUtils.intToHexString(DevType) + ",";
		temp += DataUtils.listBitsToHexString(ActionMask) + ",";
		temp += DataUtils.listBitsToHexString(RlyMask);

		return (temp);
	}

	/**
	 * Copies the fields of another timer.
	 * @param a the timer to copy from
	 * @param markChanged if true, a change sets the operation state to 3 unless it is 1;
	 *                    otherwise the operation state is copied as well
	 * @return whether anything changed
	 */
	public boolean update(Timer a, boolean markChanged)
	{
		boolean changed = false;

		// Each field is compared and copied only when it differs, and any difference sets changed;
		// the cached recentActionTime is not copied but is recomputed below.
		if (!UserName.equals(a.UserName))
		{
			UserName = new String(a.UserName);
			changed = true;
		}
		
		if (TimerIndex != a.TimerIndex)
		{
			TimerIndex = a.TimerIndex;
			changed = true;
		}

		if (!SN.equals(a.SN))
		{
			SN = new String(a.SN);
			changed = true;
		}

		if (Enable != a.Enable)
		{
			Enable = a.Enable;
			changed = true;
		}

		if (ActionTime != a.ActionTime)
		{
			ActionTime = a.ActionTime;
			changed = true;
		}

		if (WeekMask != a.WeekMask)
		{
			WeekMask = a.WeekMask;
			changed = true;
		}

		if (DevType != a.DevType)
		{
			DevType = a.DevType;
			changed = true;
		}

		if (!ActionMask.equals(a.ActionMask))
		{
			ActionMask = new ArrayList(a.ActionMask);
			changed = true;
		}

		if (!RlyMask.equals(a.RlyMask))
		{
			RlyMask = new ArrayList(a.RlyMask);
			changed = true;
		}
		
		// The raw Remark fields are compared, but the copy is taken through getRemark, so the
		// stored text is the XML-filtered one.
		if (!Remark.equals(a.Remark)) 
		{
			Remark = new String(a.getRemark());
			changed = true;
		}
		
		// The hex string is rebuilt together with the list so that the two stay in sync.
		if(!DataUtils.listsEqual(UserActionMask, a.UserActionMask)){
			UserActionMask = new ArrayList(a.UserActionMask);
			UserActionMaskStr = DataUtils.listBitsToHexString(UserActionMask);
			changed = true;
		}
		
		if (TimerType != a.TimerType)
		{
			TimerType = a.TimerType;
			changed = true;
		}

		updaterecentActionTimeTips();

		if (markChanged)
		{
			// An OperationState of 1 is kept as it is even when fields changed.
			if (changed == true && OperationState != 1)
			{
				OperationState = 3;
			}
		}
		else
		{
			// Without markChanged the peer's OperationState is taken over, and a difference there
			// also counts as a change.
			if (OperationState != a.OperationState)
			{
				OperationState = a.OperationState;
				changed = true;
			}
		}

		return changed;
	}

	public void updaterecentActionTimeTips()
	{
		// Both tips are cleared first, so a disabled timer or an empty formatted time falls
		// through to the placeholder texts below.
		relativelyTimeTips = "";
		absolutelyTimeTips = "";

		if (Enable)
		{
			long Now = (new java.util.Date().getTime()) / 1000;
			updateRecentActionTime((int) Now);
			
			boolean on = false; 
			// Only type 0 derives on/off from ActionMask at the first set relay; for any other
			// type, on stays false and the off text is appended.
			if(TimerType == 0){
				int RlyIndex = getRlyMaskFirstIndex();
				if ((RlyIndex >= 0)&&(RlyIndex  < ActionMask.size()))
				{
					on = (Boolean) (ActionMask.get(RlyIndex));
				}
			}else if(TimerType == 1){
				
			}

			// The relative text is measured from the same Now used to compute recentActionTime, so
			// both tips describe one moment.
			String info = ObveRioApplication.getRelativeTimeStr(recentActionTime, (int)Now);
			if (info.length() > 0)
			{
				relativelyTimeTips = info + (on ? ObveRioApplication.timerActionOn : ObveRioApplication.timerActionOff);
			}
			
			String infoAbs = DataUtils.formatTimestamp(recentActionTime);
			if(infoAbs.length() > 0){
				absolutelyTimeTips = infoAbs + (on ? ObveRioApplication.timerActionOn : ObveRioApplication.timerActionOff);
			}
		}

		if (relativelyTimeTips.length() <= 0)
		{
			relativelyTimeTips = ObveRioApplication.noRelativeTimeTips ;
		}
		
		if (absolutelyTimeTips.length() <= 0)
		{
			absolutelyTimeTips = ObveRioApplication.noAbsoluteTimeTips ;
		}
	}
}
