/*
 * A WiFi scan result row: a MAC string, empty when null is passed, and a new WifiBean built from
 * the given one, left null when none is passed.
 */
package com.obverio.listview.itemdata;

import com.ipcamera.demo.bean.WifiBean;

public class WifiScanResItemData {
	public String mac;
	public WifiBean wifiBean;
	
	public WifiScanResItemData(String Mac, WifiBean wifi)
	{
		mac = "";
		if(Mac != null) mac = new String(Mac);
		if(wifi != null) wifiBean = new WifiBean(wifi);		
	}
}
