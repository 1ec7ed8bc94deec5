/*
 * Serializable settings record holding a timer index and type, serial number, user name, enabled
 * flag, action time, week mask, device type, remark and three mask lists. String and list setters
 * copy their argument and ignore null, keeping the previous value, while list getters return the
 * stored list itself.
 */
package com.obverio.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceSettings implements Serializable   {

	private int timerIndex=-1;
	private String sn="";

	private String userName="default_user";
	private boolean enabled=true;
	private int actionTime=0;
	
	private int weekMask=0;
	private int devType=0;
	
	private List actionMask=new ArrayList();
	
	private List rlyMask=new ArrayList();
	
	private String remark="";
	private List userActionMask=new ArrayList();
	private int timerType=0;

	public int getTimerIndex() {
		return timerIndex;
	}
	
	public void setTimerIndex(int timerIndex) {
		this.timerIndex = timerIndex;
	}
	
	/**
	 * Grows the list with false until index exists, then sets it: index 3 on an empty list gives
	 * [false, false, false, value]. A negative index skips the padding and set throws
	 * IndexOutOfBoundsException.
	 */
	public void setActionMask(int index,Boolean value) {
		if(actionMask==null){
			actionMask=new ArrayList();
		}
		// pad the list with false up to the requested index
		while(actionMask.size()<=index){
			actionMask.add(false);
		}
		actionMask.set(index, value);
	}
	
	public void setSn(String sn) {
		if(sn!=null){
			this.sn=new String(sn);
		}
	}

	/**
	 * Copying means later changes to the caller's list do not reach these settings.
	 */
	public void setActionMask(List actionMask) {
		if(actionMask!=null){
			this.actionMask=new ArrayList(actionMask);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getSn() {
		return sn;
	}
	
	public void setActionTime(int actionTime) {
		this.actionTime = actionTime;
	}

	public void setUserName(String userName) {
		if(userName!=null){
			this.userName = new String(userName);
		}
	}

	public void setRlyMask(List rlyMask) {
		if(rlyMask!=null){
			this.rlyMask = new ArrayList(rlyMask);
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setWeekMask(int weekMask) {
		this.weekMask = weekMask;
	}

	public void setRemark(String remark) {
		if(remark!=null){
			this.remark = new String(remark);
		}
	}

	public void setUserActionMask(List userActionMask) {
		if(userActionMask!=null){
			this.userActionMask = new ArrayList(userActionMask);
		}
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public int getActionTime() {
		return actionTime;
	}
	
	/**
	 * Indexes past the end read as false rather than throwing, matching the padding of the setter;
	 * the element is cast to Boolean, so a list given to setActionMask(List) must hold Booleans.
	 */
	public Boolean getActionMask(int index){
		if((actionMask!=null) && (actionMask.size()>index)){
			return (Boolean)actionMask.get(index);
		}
		return false;
	}

	public int getWeekMask() {
		return weekMask;
	}

	public void setTimerType(int timerType) {
		this.timerType = timerType;
	}

	public int getDevType() {
		return devType;
	}

	public List getActionMask() {
		return actionMask;
	} 

	public List getRlyMask() {
		return rlyMask;
	}
	
	public String getRemark() {
		return remark;
	}

	public List getUserActionMask() {
		return userActionMask;
	}
	
	public int getTimerType() {
		return timerType;
	}
}
