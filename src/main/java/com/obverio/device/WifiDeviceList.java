/*
 * Holds the list of WifiDeviceInfo entries and looks them up through each entry's WifiDevice
 * settings: by getSn in findByName, or by user name in getDevicesByType. getSettingsList and
 * getDevicesByType return the settings objects themselves, not the WifiDeviceInfo entries.
 */
package com.obverio.device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiDeviceList implements Cloneable {
	private List devices;

	public WifiDeviceList(){
		super();
		devices = new ArrayList();
	}

	public WifiDeviceInfo findByName(String sn){
		// Returns null for a null sn; otherwise returns the first device whose getSn equals it, or
		// null if none does.
		if ((devices == null) || (sn == null))
			return null;
		for (Iterator iter = devices.iterator(); iter.hasNext();) {
			WifiDeviceInfo d = (WifiDeviceInfo)iter.next();
			if (d.getSettings().getSn().equals(sn))
				return d;
		}
		return null;
	}

	public List getDevices() {
		return devices;
	}

	public void setDevices(List list) {
		// Skipping the clear when list is the current list keeps its contents for the copy below.
		// A null list leaves an empty list.
		if (devices != null && devices != list){
			devices.clear();
			devices = null;
		}
		if (list != null)
			devices = new ArrayList(list);
		else
			devices = new ArrayList();
	}

	public List getSettingsList(){
		List list = null;
		if (devices != null) {
			list = new ArrayList();
			for (Iterator iter = devices.iterator(); iter.hasNext();) {
				WifiDeviceInfo d = (WifiDeviceInfo)iter.next();
				list.add(d.getSettings());
			}
		}
		return list;
	}
	
	public List getDevicesByType(String strUserName){
		List list = null;
		if (devices != null) {
			list = new ArrayList();
			for (Iterator iter = devices.iterator(); iter.hasNext();) {
				WifiDeviceInfo d = (WifiDeviceInfo)iter.next();
				if (d.getSettings().getUserName().equals(strUserName))
					list.add(d.getSettings());
			}
		}
		return list;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		WifiDeviceList oList = null;
		try {
			oList = (WifiDeviceList) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		oList.devices = new ArrayList(devices);
		return oList;
	}
}
