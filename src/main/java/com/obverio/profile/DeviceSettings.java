package com.obverio.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceSettings implements Serializable   {

	private int index=-1;
	private String name="";

	private String userName="default_user";
	private boolean enabled=true;
	private int mode=0;
	
	private int retryCount=0;
	private int status=0;
	
	private List flags=new ArrayList();
	
	private List itemNames=new ArrayList();
	
	private String text="";
	private List entries=new ArrayList();
	private int level=0;

	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setFlag(int index,Boolean value) {
		if(flags==null){
			flags=new ArrayList();
		}
		// pad the list with false up to the requested index
		while(flags.size()<=index){
			flags.add(false);
		}
		flags.set(index, value);
	}
	
	public void setName(String name) {
		if(name!=null){
			this.name=new String(name);
		}
	}

	public void setFlags(List flags) {
		if(flags!=null){
			this.flags=new ArrayList(flags);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setUserName(String userName) {
		if(userName!=null){
			this.userName = new String(userName);
		}
	}

	public void setItemNames(List itemNames) {
		if(itemNames!=null){
			this.itemNames = new ArrayList(itemNames);
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setText(String text) {
		if(text!=null){
			this.text = new String(text);
		}
	}

	public void setEntries(List entries) {
		if(entries!=null){
			this.entries = new ArrayList(entries);
		}
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public int getMode() {
		return mode;
	}
	
	public Boolean getFlag(int index){
		if((flags!=null) && (flags.size()>index)){
			return (Boolean)flags.get(index);
		}
		return false;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getStatus() {
		return status;
	}

	public List getFlags() {
		return flags;
	} 

	public List getItemNames() {
		return itemNames;
	}
	
	public String getText() {
		return text;
	}

	public List getEntries() {
		return entries;
	}
	
	public int getLevel() {
		return level;
	}
}
