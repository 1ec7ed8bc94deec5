/*
 * Converts between a comma-separated hex text record of a timer and a Timer object. The string
 * constructor reads up to seven fields in a fixed order. toString writes them back in the same
 * order, folding the two mask lists into integers. toTimerSetting copies the fields into a new
 * Timer for a given serial.
 */
package com.obverio.protocol.message;

import com.obverio.log.DataUtils;
import com.obverio.timer.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimerEntry
{
	private int		timerIndex	= 0;
	private int		actionTime;
	private int 	weekMask;
	private boolean	enable;
	private int		devType;
	private List 	actionMask;
	private List 	rlyMask; 
	
	public TimerEntry()
	{
		timerIndex  	= 0;
		actionTime 		= 0;
		weekMask 		= 0;
		enable 			= false;
		devType 		= 0;
		actionMask 		= new ArrayList();
		rlyMask 		= new ArrayList();
	}
	
	/**
	 * Fields after the last one found keep Java defaults: zero, false, and null for both mask
	 * lists. A string with no comma parses nothing.
	 */
	public TimerEntry(String s)
	{
		String data = new String(s);
		
		String tmpString = "";
		int pos, type;
		
		// Each pass cuts off the text before the next comma and stops early once no comma is left.
		// For "1,5A,7F,1,2,3,4" it consumes six fields and ends with type 6 and "4" still in data.
		for (type = 0 ; type < 7; type++)
		{
			pos = data.indexOf(',');
			if (pos < 0)
			{
				break;
			}

			tmpString = data.substring(0, pos);
			data = data.substring(pos+1);
			
			switch(type)
			{
			case 0:
				timerIndex = DataUtils.hexStringToInt(tmpString);
				break;
			case 1:
				actionTime = DataUtils.hexStringToInt(tmpString);
				break;
			case 2:
				weekMask = DataUtils.hexStringToByte(tmpString);
				break;
			case 3:
				enable = (DataUtils.hexStringToInt(tmpString) == 1)? true:false;
				break;
			case 4:
				devType = DataUtils.hexStringToInt(tmpString);
				break;
			case 5:
				actionMask = new ArrayList(DataUtils.hexStringToBitList(tmpString));
				break;
			case 6:
				rlyMask = new ArrayList(DataUtils.hexStringToBitList(tmpString));
				break;
			}
			
		}		
		
		// The last field has no trailing comma
		if (type == 6 && data.length() > 0)
		{
			if (data.indexOf(',') < 0)
			{
				rlyMask = new ArrayList(DataUtils.hexStringToBitList(data));
			}
			
		}
	}
	
	public int getTimerIndex()
	{
		return this.timerIndex;
	}
	
	/**
	 * Passes the same list objects held here, together with the given serial, into the new Timer.
	 */
	public Timer toTimerSetting(String sn)
	{
		Timer tmp = new Timer();
		
		tmp.setEnable(this.enable);
		tmp.setActionMask(this.actionMask);
		tmp.setActionTime(this.actionTime);
		tmp.setDevType(this.devType);
		tmp.setSN(sn);
		tmp.setWeekMask(this.weekMask);
		tmp.setTimerIndex(this.timerIndex);
		tmp.setRlyMask(this.rlyMask);
		
		return tmp;
	}
	
	@Override
	public String toString()
	{
		String output = 
			Integer.toHexString(timerIndex).toUpperCase(Locale.getDefault()) + ","
			+ Integer.toHexString(actionTime).toUpperCase(Locale.getDefault()) + ","
			+ Integer.toHexString(weekMask).toUpperCase(Locale.getDefault()) + ",";
		
		output += enable?"1,":"0,";
		output += "" + devType + ",";
		
		// Folds a list of Boolean into an int where true at entry i sets bit i, so [true, false,
		// true] becomes 5 and is written as "5". Each entry must be a Boolean or the cast throws.
		int val = 0;
		
		for (int i=0;i<actionMask.size();i++) {
			if (((Boolean)actionMask.get(i)).booleanValue() == true)
			{
				int bit = (1<<i);
				val |= bit;
			}
		}
		
		output += Integer.toHexString(val).toUpperCase(Locale.getDefault()) + ",";
		
		val = 0;
		for (int i=0;i<rlyMask.size();i++) {
			if (((Boolean)rlyMask.get(i)).booleanValue() == true)
			{
				int bit = (1<<i);
				val |= bit;
			}
		}
		output += Integer.toHexString(val).toUpperCase(Locale.getDefault());
		
		return output;
				
	}
	
}
