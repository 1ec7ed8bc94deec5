/*
 * A left menu row whose type, TYPE_WIFI or TYPE_USER, goes with a WifiDevice or a UserInfo field.
 */
package com.obverio.listview.itemdata;

import com.obverio.timer.UserInfo;
import com.obverio.timer.WifiDevice;

public class LeftMenuWifiItemData 
{
	public static final int TYPE_WIFI = 0;
	public static final int TYPE_USER = 1;
	/**
	 * Equals the number of row types, two.
	 */
	public static final int TYPE_COUNT = 2;
	
	public int type = TYPE_WIFI;
	
	public UserInfo user = null;
	public WifiDevice wifi = null;	
}
