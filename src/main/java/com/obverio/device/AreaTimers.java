/*
 * Holds one device record together with its list of TimerGroup entries, and caches the smallest
 * jack index among them as nearestTime. setGroups recomputes the cache. getNearestTime recomputes
 * it again whenever the cached value is 0 or at least 9999, for example after groups were changed
 * through the list that getGroups returns.
 */
package com.obverio.device;

import com.obverio.timer.DeviceRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AreaTimers implements Cloneable {
	private DeviceRecord state;
	private List groups;
	private boolean modified;
	private int nearestTime;
	
	public AreaTimers(){
		super();
		modified = false;
		state = new DeviceRecord();
		groups = new ArrayList();
		nearestTime = 0;
	}
	
	// Smallest jack index among the groups, 0 when there are none
	private void updateNearestTime(){
		if (groups != null && groups.size() > 0) {
			int nTime =  9999;
			for (Iterator iter = groups.iterator(); iter.hasNext();) {
				TimerGroup g = (TimerGroup) iter.next();
				nTime = (g.getInfo().getJackIndex() < nTime ? g.getInfo().getJackIndex() : nTime);
			}
			nearestTime = nTime;
		}
		else
			nearestTime = 0;
	}
	
	public DeviceRecord getState() {
		return state;
	}

	/**
	 * Returns null at once when the device type differs; otherwise returns the first group whose
	 * jack index equals index, or null if none does.
	 */
	public TimerGroup findTimer(int dev_type, int index){
		if (state.getDevType() != dev_type)
			return null;
		for (Iterator iter = groups.iterator(); iter.hasNext();) {
			TimerGroup g = (TimerGroup) iter.next();
			if (g.getInfo().getJackIndex() == index)
				return g;
		}
		return null;
	}
	
	public void setState(DeviceRecord state) {
		this.state = state;
	}

	public void setGroups(List list) {
		// The identity check stops a call that passes the current list from clearing that list
		// before it is copied.
		if (groups != null && groups != list){
			groups.clear();
			groups = null;
		}
		groups = new ArrayList(list);
		updateNearestTime();
	}
	
	
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	
	public List<TimerGroup> getGroups() {
		return groups;
	}

	public int getNearestTime() {
		if ((nearestTime <= 0) || (nearestTime >= 9999))
			updateNearestTime();
		return nearestTime;
	}

	/* (non-Javadoc)
	* @see java.lang.Object#clone()
	*/
	@Override
	public Object clone() {
		AreaTimers oScene = null;
		try {
			oScene = (AreaTimers) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		oScene.state = (DeviceRecord)(state.clone());
		// Groups are copied into a new list, but the TimerGroup objects are shared with the
		// original.
		oScene.groups = new ArrayList(groups);
		return oScene;
	}

	public boolean isModified() {
		return modified;
	}

}
