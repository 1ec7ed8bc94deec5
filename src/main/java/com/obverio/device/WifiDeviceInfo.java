/*
 * Keeps one Wi-Fi device's WifiDevice settings together with its areas (AreaTimers, each holding
 * TimerGroup lists), extra areas, channels, StateEntry states and IrParaRecord devices. The list
 * setters replace a list under the write lock of a ReentrantReadWriteLock, and the searches take
 * the read lock and release it on each return path. Lookups walk areaInfos and then each area's
 * groups, matching device type and jack index; types that DeviceProtocol.isExtendedType accepts
 * are treated as one family. The plain getters return the stored lists themselves and take no
 * lock.
 */
package com.obverio.device;

import com.obverio.timer.IrParaRecord;
import com.obverio.timer.JackConfig;
import com.obverio.timer.WifiDevice;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class WifiDeviceInfo implements Cloneable {
	private final String logTag = "WifiDevInfo";
	private WifiDevice settings;
	private ArrayList areaInfos;
	private ArrayList extraAreas;
	private ArrayList channels;
	private List stateList;
	private List devices;
	private boolean enabled;
	
	/**
	 * Shared by the four lock helpers below: read locks let lookups run concurrently, while a
	 * setter's write lock waits for those lookups to finish and blocks new ones.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();

	public WifiDeviceInfo()
	{
		super();
		settings = new WifiDevice();
		areaInfos = new ArrayList();
		extraAreas = new ArrayList();
		channels = new ArrayList();
		enabled = true;
		stateList = new ArrayList();
		devices = new ArrayList();
	}

	private void acquireReadLock()
	{
		this.lock.readLock().lock();
	}

	private void releaseReadLock()
	{
		this.lock.readLock().unlock();
	}

	private void acquireWriteLock()
	{
		this.lock.writeLock().lock();
	}

	private void releaseWriteLock()
	{
		this.lock.writeLock().unlock();
	}
	
	/**
	 * Returns the first record whose type, jack index and IR index all match, or null when none
	 * does.
	 */
	public IrParaRecord findDevice(int nDevType, int nJackIndex, int nIRIndex){
		acquireReadLock();
		for (Iterator iter = devices.iterator(); iter.hasNext();) {
			IrParaRecord d = (IrParaRecord)iter.next();
			if ((d.getDevType() == nDevType) && (d.getJackIndex() == nJackIndex) && (d.getIRIndex() == nIRIndex)){
				releaseReadLock();
				return d;
			}
		}
		releaseReadLock();
		return null;
	}
	
	public WifiDevice getSettings() {
		return settings;
	}

	/**
	 * Searches areaInfos for an area of extended type whose device index equals index. Returns
	 * null when none matches or when extraAreas is null.
	 */
	public AreaTimers findAreaByIndex(int index){
		acquireReadLock();
		if (extraAreas != null){
			for (Iterator iter = areaInfos.iterator(); iter.hasNext();) {
				AreaTimers a = (AreaTimers)iter.next();
				if (DeviceProtocol.isExtendedType(a.getState().getDevType()) && (a.getState().getDevIndex() == index)){
					releaseReadLock();
					return a;
				}
			}
			releaseReadLock();
			return null;
		}
		releaseReadLock();
		return null;
	}
	
	/**
	 * Matches on device type and on the area's getNearestTime, which is the smallest jack index
	 * among its groups, rather than on the device index. For example, an area with groups on jacks
	 * 2 and 5 is found with nIndex 2.
	 */
	public AreaTimers findAreaByTypeAndIndex(int nDevType, int nIndex){
		acquireReadLock();
		for (Iterator iter = areaInfos.iterator(); iter.hasNext();) {
			AreaTimers a = (AreaTimers)iter.next();
			if ((a.getState().getDevType() == nDevType) && (a.getNearestTime() == nIndex)){
				releaseReadLock();
				return a;
			}
		}
		releaseReadLock();
		return null;
	}
	
	public void setSettings(WifiDevice wifiDevice) {
		// Stores a clone, so later edits to the caller's object do not reach this record; a null
		// argument throws NullPointerException.
		settings = (WifiDevice)(wifiDevice.clone());
	}

	public void setAreaInfos(List list) {
		acquireWriteLock();
		// The identity check stops a call that passes the current list from clearing it before the
		// copy. Callers still holding the old list see it emptied.
		if (areaInfos != null && areaInfos != list){
			areaInfos.clear();
			areaInfos = null;
		}
		areaInfos = new ArrayList(list);
		releaseWriteLock();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns the first group, in any extended-type area, whose jack index equals index, scanning
	 * areas in list order.
	 */
	public TimerGroup findTimerByIndex(int index){
		acquireReadLock();
		if (extraAreas != null){
			for (Iterator iter = areaInfos.iterator(); iter.hasNext();) {
				AreaTimers a = (AreaTimers)iter.next();
				if (DeviceProtocol.isExtendedType(a.getState().getDevType())){
					for (Iterator iter_timer = a.getGroups().iterator(); iter_timer.hasNext();) {
						TimerGroup t = (TimerGroup)iter_timer.next();
						if (t.getInfo().getJackIndex() == index){
							releaseReadLock();
							return t;
						}
					}
				}
			}
			releaseReadLock();
			return null;
		}
		releaseReadLock();
		return null;
	}

	public JackConfig findTimerInfo(int nDevType, int nIndex){
		JackConfig jc = null;
		acquireReadLock();
		// The label lets a match in the inner group loop leave both loops, so the single
		// releaseReadLock after the loop runs on every path.
		areaLoop:
		for (Iterator iter = areaInfos.iterator(); iter.hasNext();) {
			AreaTimers a = (AreaTimers)iter.next();
			// When both the area's type and nDevType are extended, the exact types need not match;
			// otherwise the area's type must equal nDevType.
			if (DeviceProtocol.isExtendedType(a.getState().getDevType()) && DeviceProtocol.isExtendedType(nDevType)){
				for (Iterator iter_timer = a.getGroups().iterator(); iter_timer.hasNext();) {
					TimerGroup t = (TimerGroup)iter_timer.next();
					if (t.getInfo().getJackIndex() == nIndex){
						jc = t.getInfo();
						break areaLoop;
					}
				}
			}
			else
				if (a.getState().getDevType() == nDevType){
					for (Iterator iter_timer = a.getGroups().iterator(); iter_timer.hasNext();) {
						TimerGroup t = (TimerGroup)iter_timer.next();
						if (t.getInfo().getJackIndex() == nIndex){
							jc = t.getInfo();
							break areaLoop;
						}
					}
				}
		}
		releaseReadLock();
		return jc;
	}

	public List getAreaInfos() {
		return areaInfos;
	}

	public void setExtraAreas(List list) {
		acquireWriteLock();
		if (extraAreas != null && extraAreas != list){
			extraAreas.clear();
			extraAreas = null;
		}
		extraAreas = new ArrayList(list);
		releaseWriteLock();
	}

	public List getValidAreas(){
		List areas = new ArrayList();
		acquireReadLock();
		if (extraAreas != null){
			for (Iterator iter = areaInfos.iterator(); iter.hasNext();) {
				AreaTimers a = (AreaTimers)iter.next();
				if (DeviceProtocol.isExtendedType(a.getState().getDevType()))
					areas.add(a);
			}
		}
		releaseReadLock();
		return areas;
	}	
	
	/**
	 * Uses the same matching as findTimerInfo but returns the TimerGroup itself.
	 */
	public TimerGroup findTimerByTypeAndIndex(int nDevType, int nIndex){
		acquireReadLock();
		areaLoop:
		for (Iterator iter = areaInfos.iterator(); iter.hasNext();) {
			AreaTimers a = (AreaTimers)iter.next();
			if (DeviceProtocol.isExtendedType(a.getState().getDevType()) && DeviceProtocol.isExtendedType(nDevType)){
				for (Iterator iter_timer = a.getGroups().iterator(); iter_timer.hasNext();) {
					TimerGroup t = (TimerGroup)iter_timer.next();
					if (t.getInfo().getJackIndex() == nIndex){
						releaseReadLock();
						return t;
					}
				}
			}
			else if (a.getState().getDevType() == nDevType){
					for (Iterator iter_timer = a.getGroups().iterator(); iter_timer.hasNext();) {
						TimerGroup t = (TimerGroup)iter_timer.next();
						if (t.getInfo().getJackIndex() == nIndex){
							releaseReadLock();
							return t;
						}
					}
				}
		}
		releaseReadLock();
		return null;
	}

	
	public List getJackFlags(int nDevType){
		List flags;
		// Extended types are handed to getActiveJacks, which is called before this method takes a
		// lock because it takes the read lock itself.
		if (DeviceProtocol.isExtendedType(nDevType) ){
			flags = getActiveJacks();
		}else{
			flags = new ArrayList();
			acquireReadLock();
			if (areaInfos != null){
				// A non-extended type with a switch count of zero gives an empty list, apart from
				// the type-1 flag added below.
				int nJackCount = DeviceProtocol.getSwitchCount(nDevType);
				if (nJackCount > 0){
					for (Iterator iter = areaInfos.iterator(); iter.hasNext();) {
						AreaTimers a = (AreaTimers)iter.next();
						if (a.getState().getDevType() == nDevType){
							int nIndex = a.getState().getDevIndex();
							// Pads the list with false up to the device index, then flags that
							// index: areas of this type at indexes 0 and 2 give [true, false,
							// true].
							while(flags.size() <= nIndex){
								flags.add(Boolean.valueOf(false));
							}
							flags.set(nIndex, Boolean.valueOf(true));
						}
					}
				}
			}else{
				Logger.logError(logTag, "AreaJackList is null!");
			}
			// Device type 1 always has its first jack flagged
			if (nDevType == 1) {
				if (flags.size() == 0)
					flags.add(Boolean.valueOf(true));
				else
					flags.set(0, Boolean.valueOf(true));
			}
			releaseReadLock();
		}
		return flags;
	}
	
	public void setChannels(List list) {
		acquireWriteLock();
		if (channels != null && channels != list){
			channels.clear();
			channels = null;
		}
		channels = new ArrayList(list);
		releaseWriteLock();
	}

	/* (non-Javadoc)
	* @see java.lang.Object#clone()
	*/
	@Override
	public Object clone() {
		WifiDeviceInfo oDevice = null;
		try {
			oDevice = (WifiDeviceInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// areaInfos, extraAreas and channels are copied into new lists whose elements are shared.
		// stateList, devices and the lock stay shared with the original through the shallow
		// super.clone.
		oDevice.settings = (WifiDevice)(settings.clone());
		oDevice.areaInfos = new ArrayList(areaInfos);
		oDevice.extraAreas = new ArrayList(extraAreas);
		oDevice.channels = new ArrayList(channels);
		return oDevice;
	}

	public List getExtraAreas() {
		return extraAreas;
	}


	public StateEntry findStateByIndex(int index){
		acquireReadLock();
		for (Iterator iter = stateList.iterator(); iter.hasNext();) {
			StateEntry s = (StateEntry)iter.next();
			if (index == s.getStatus().getActionIndex()){
				releaseReadLock();
				return s;
			}
		}
		releaseReadLock();
		return null;
	}
	
	/**
	 * Collects every record whose type and jack index match into a new list, in list order; the
	 * list is empty when none match.
	 */
	public List getDevicesByJack(int nJackType, int nIndex){
		List list = new ArrayList();
		acquireReadLock();
		for (Iterator iter = devices.iterator(); iter.hasNext();) {
			IrParaRecord d = (IrParaRecord)iter.next();
			if ((d.getDevType() == nJackType) && (d.getJackIndex() == nIndex)) {
				list.add(d);
			}
		}
		releaseReadLock();
		return list;
	}
	
	public void setStateList(List list) {
		acquireWriteLock();
		// A null list empties the current state list in place instead of replacing it.
		if (list != null){
			stateList = new ArrayList(list);
		}
		else
			stateList.clear();
		releaseWriteLock();
	}

	public List getChannels() {
		return channels;
	}

	public void setDevices(List list) {
		acquireWriteLock();
		if (list != null){
			devices = new ArrayList(list);
		}
		else
			devices.clear();
		releaseWriteLock();
	}

	/**
	 * Builds a Boolean list indexed by device index, true for each extended-type area. Indexes
	 * with no area stay false, and the list ends at the highest such index.
	 */
	public List getActiveJacks(){
		List flags = new ArrayList();
		acquireReadLock();
		if (areaInfos != null){
			for (Iterator iter = areaInfos.iterator(); iter.hasNext();) {
				AreaTimers a = (AreaTimers)iter.next();
				if (DeviceProtocol.isExtendedType(a.getState().getDevType())) {
					int nIndex = a.getState().getDevIndex();
					while(flags.size() <= nIndex){
						flags.add(Boolean.valueOf(false) );
					}
					flags.set(a.getState().getDevIndex(), Boolean.valueOf(true));
				}
			}
		}else
			Logger.logError(logTag, "AreaJackList is null!");
		releaseReadLock();
		return flags;
	}
	
	public List getStateList(){
		return stateList;
	}
	
	public List getActiveStates(){
		List flags = new ArrayList();
		acquireReadLock();
		for (Iterator iter = stateList.iterator(); iter.hasNext();) {
			StateEntry s = (StateEntry)iter.next();
			// Pads with false up to each action index before setting it, so actions 2 and 0 give
			// [true, false, true]. A negative action index makes the set call throw.
			while(flags.size() <= s.getStatus().getActionIndex()){
				flags.add(Boolean.valueOf(false) );
			}
			flags.set(s.getStatus().getActionIndex(), Boolean.valueOf(true));
		}
		releaseReadLock();
		return flags;
	}

	public List getDevices(){
		return devices;
	}
}
