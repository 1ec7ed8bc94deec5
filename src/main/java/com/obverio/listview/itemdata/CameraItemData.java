/*
 * Holds a camera's MAC, name and a further identifier as strings that are never null. The
 * constructor and each setter store an empty string in place of null, and a new String built from
 * the argument otherwise.
 */
package com.obverio.listview.itemdata;

public class CameraItemData {	
	
	private String Mac;
	private String Name;
	private String Did;
		
	public CameraItemData(String mac,String name,String did) {
		Mac = "";
		Name = "";
		Did = "";
		if(mac != null) Mac = new String(mac);
		if(name != null) Name = new String(name);
		if(did != null) Did = new String(did);
	}
	
	public String getDid() {
		return Did;
	}

	public String getMac() {
		return Mac;
	}

	public String getName() {
		return Name;
	}

	public void setDid(String did) 
	{
		if(did != null) Did = new String(did);
		else Did = "";
	}

	public void setMac(String mac) 
	{
		if(mac != null) Mac = new String(mac);
		else Mac = "";
	}

	public void setName(String name) 
	{
		if(name != null) Name = new String(name);
		else Name = "";
	}	
	
}
