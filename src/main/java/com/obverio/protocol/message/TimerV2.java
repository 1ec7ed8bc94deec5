/*
 * Reads a positional JSON array describing a timer and hands it on as a Timer. Entries 0 to 3 are
 * scalars. Entries 4 and 5 are the low and high 32-bit halves of one user-action word, and entries
 * 6 and 7 are single words. Each word is kept raw and expanded with DataUtils.longToBitList.
 */
package com.obverio.protocol.message;

import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.timer.Timer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TimerV2
{
	private int 			timerIndex = 0;
	private List 			userActions = new ArrayList();
	private long			userActionBits = 0;
	private long			userActionLow = 0;
	private long			userActionHigh = 0;
	private long			rlyBits = 0;
	private List 			rlyMasks = new ArrayList();
	private long			actionBits = 0;
	private List 			actionMasks = new ArrayList();
	private boolean			enable;
	private int				actionTime;
	private int 			weekMask;
	
	/**
	 * A null or empty array returns at once, leaving the initial values: index 0, disabled, zero
	 * time and mask, and empty lists.
	 */
	public TimerV2(JSONArray arr) throws JSONException
	{
		if (arr == null || arr.length() <= 0)
		{
			return;
		}
		
		for(int index=0;index < arr.length();index++)
		{
			switch(index)
			{
			case 0:
				this.timerIndex = arr.getInt(index);
				break;
			case 1:
				this.enable = (arr.getInt(index) != 0);
				break;
			case 2:
				this.actionTime = arr.getInt(index);
				break;
			case 3:
				this.weekMask = arr.getInt(index);
				break;
			case 4:
				this.userActionLow = arr.getLong(index);
				this.userActionBits |= this.userActionLow ;
				this.userActions = DataUtils.longToBitList(this.userActionBits);				
				break;
			// Depends on entry 4 having been read first, which the ascending loop guarantees; low
			// 5 and high 1 combine to 0x100000005. A zero high word keeps the list built from the
			// low word.
			case 5:
				this.userActionHigh = arr.getLong(index);
				this.userActionBits |= (this.userActionHigh << 32) ;
				if (this.userActionHigh != 0)
				{
					this.userActions = DataUtils.longToBitList(this.userActionBits);
				}
				break;
			case 6:
				this.rlyBits = arr.getLong(index);
				this.rlyMasks = DataUtils.longToBitList(this.rlyBits);
				break;
			case 7:
				this.actionBits = arr.getLong(index);
				this.actionMasks = DataUtils.longToBitList(this.actionBits);				
				break;
			// Extra entries are only logged, but getInt still throws JSONException if such an
			// entry is not numeric, which ends the constructor.
			default:
				Logger.logWarn("SmartHubTimerV2", "unknown index " + index + ":" + arr.getInt(index));
			}
		}
	}
	
	public int getTimerIndex()
	{
		return this.timerIndex;
	}
	
	/**
	 * Marks the result as timer type 1 and passes the three bit lists held here.
	 */
	public Timer toTimerSetting(String sn)
	{
		Timer tmp = new Timer();
		
		tmp.setSN(sn);
		tmp.setTimerType(1);
		tmp.setTimerIndex(this.timerIndex);
		tmp.setEnable(this.enable);
		tmp.setActionTime(this.actionTime);
		tmp.setWeekMask(this.weekMask);
		tmp.setActionMask(this.actionMasks);
		tmp.setRlyMask(this.rlyMasks);
		tmp.setUserActionMask(this.userActions);
		
		return tmp;
	}
	
}
