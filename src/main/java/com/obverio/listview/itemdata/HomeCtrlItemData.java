/*
 * One row of a home control list: an integer type selects how the row is shown, with an optional
 * device record and timer group that both start as null.
 */
package com.obverio.listview.itemdata;

import com.obverio.timer.DeviceRecord;
import com.obverio.device.TimerGroup;

public class HomeCtrlItemData 
{
	public static final int TYPE_AREA = 0;
	public static final int TYPE_2D = 1;
	public static final int TYPE_1D = 2;
	public static final int TYPE_1S = 3;
	public static final int TYPE_1S_SC = 4;
	public static final int TYPE_DIMMER = 5;
	public static final int TYPE_CURTAIN = 6;
	public static final int TYPE_INPUT_DEV = 7;
	
	public static final int TYPE_CAMERA = 8;
	public static final int TYPE_ALARM = 9;
	
	public static final int TYPE_IR = 10;
	public static final int TYPE_CURTAIN_LOC = 11;
	/**
	 * TYPE_COUNT is one more than the highest type value (11), so it can serve as the number of
	 * row view types.
	 */
	public static final int TYPE_COUNT = 12;
	
	/**
	 * Holds one of the TYPE_ constants and starts as TYPE_AREA.
	 */
	public int Type;
	public DeviceRecord Dev;

	public TimerGroup JackTimerInfo;
	
	public HomeCtrlItemData()
	{
		Type = TYPE_AREA;
		Dev = null;
		JackTimerInfo = null;
	}
}
