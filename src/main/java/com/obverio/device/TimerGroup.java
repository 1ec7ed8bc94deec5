/*
 * Holds one jack's JackConfig and its Timer list, where each timer is identified by the pair of
 * timer type and timer index. addOrUpdate, updateTimer and removeTimer each find that pair by a
 * linear scan. getNextTimer and getNextActionTips apply the same selection to pick the timer that
 * fires next, and getNextActionTips returns that timer's display text.
 */
package com.obverio.device;

import com.obverio.application.ObveRioApplication;
import com.obverio.timer.JackConfig;
import com.obverio.timer.Timer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TimerGroup implements Cloneable {
	private JackConfig info;
	private List timers;

	public TimerGroup(){
		info = new JackConfig();
		timers = new ArrayList();
	}

	public JackConfig getInfo() {
		return info;
	}

	public Timer findTimer(int nTimerType, int index){
		Timer t = null;
		for (Iterator iter = timers.iterator(); iter.hasNext();) {
			t = (Timer)iter.next();
			if ((t.getTimerType() == nTimerType) && (t.getTimerIndex() == index))
				return t;
		}
		return null;
	}
	
	public void setInfo(JackConfig info) {
		if (info != null) {
			this.info = new JackConfig(info);
		}
	}

	// Returns true when the timer was added, false when an existing one was updated
	public boolean addOrUpdate(Timer timer){
		Timer t = null;
		boolean bFind = false;
		for (Iterator iter = timers.iterator(); iter.hasNext();) {
			t = (Timer)iter.next();
			if ((t.getTimerType() == timer.getTimerType()) && (t.getTimerIndex() == timer.getTimerIndex())) {
				// A match is updated in place through SetTimerDBInfo, so the list keeps the
				// original Timer object and any other references to it see the new data.
				t.SetTimerDBInfo(timer);
				bFind = true;
				break;
			}
		}
		if (!bFind)
			timers.add(timer);
		return !bFind;
	}	
	
	public List getTimers() {
		return timers;
	}

	/**
	 * Unlike addOrUpdate, a timer with no matching type and index is ignored here rather than
	 * added.
	 */
	public void updateTimer(Timer timer){
		Timer t = null;
		for (Iterator iter = timers.iterator(); iter.hasNext();) {
				t = (Timer)iter.next();
				if ((t.getTimerType() == timer.getTimerType()) && (t.getTimerIndex() == timer.getTimerIndex())) {
					t.SetTimerDBInfo(timer);
					break;
				}
		}
	}
	
	public String getNextActionTips(){
		int ntmp;
		int nMinTime = 0;
		Timer tNext = null;
		int n = timers.size();
		if (n > 0){
			// Current time in whole seconds since the epoch, compared directly with
			// getRecentActionTime.
			int nCurrentTime = (int)((new Date()).getTime()/1000);
			for (int i = 0; i < n; i++) {
				ntmp = ((Timer)timers.get(i)).getRecentActionTime();
				if (ntmp == 0)
					continue;
				// Disabled timers are skipped. A timer with no week mask bits counts only if its
				// time is still ahead of now, while a timer with any bit set counts regardless.
				// Among those, the smallest nonzero time wins: with now at 200, a time of 100 with
				// no bits and a time of 300 with one bit give the 300 timer.
				if ((((Timer)timers.get(i)).getEnable()) && (((((Timer)timers.get(i)).getWeekMaskBitCount() == 0)&&(((Timer)timers.get(i)).getRecentActionTime() > nCurrentTime) ) 
						|| (((Timer)timers.get(i)).getWeekMaskBitCount() > 0) ) ){
					if ((nMinTime == 0) || (ntmp < nMinTime)) {
						nMinTime = ntmp;
						tNext = (Timer)timers.get(i);
					}
				}
			}
			if (tNext != null)
				return tNext.getActionaAbsTimeTips();
		}
		// Returned when no timer qualifies, including when the list is empty.
		return ObveRioApplication.secondUnitText;
	}

	public void removeTimer(Timer Timer){
		for (Iterator iter = timers.iterator(); iter.hasNext();) {
				Timer t = (Timer)iter.next();
				if ((t.getTimerType() == Timer.getTimerType()) && (t.getTimerIndex() == Timer.getTimerIndex())) {
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the scan.
					iter.remove();
					break;
				}
		}
	}	
	
	/* (non-Javadoc)
	* @see java.lang.Object#clone()
	*/
	@Override
	public Object clone() {
		TimerGroup oTimer = null;
		try {
			oTimer = (TimerGroup) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		oTimer.info = (JackConfig)(info.clone());
		oTimer.timers = new ArrayList(timers);
		return oTimer;
	}

	public Timer getNextTimer(){
		int ntmp;
		int nMinTime = 0;
		Timer tNext = null;
		int n = timers.size();
		if (n > 0){
			int nCurrentTime = (int)((new Date()).getTime()/1000);
			for (int i = 0; i < n; i++) {
				ntmp = ((Timer)timers.get(i)).getRecentActionTime();
				if (ntmp == 0)
					continue;
				if ((((Timer)timers.get(i)).getEnable()) && (((((Timer)timers.get(i)).getWeekMaskBitCount() == 0)&&(((Timer)timers.get(i)).getRecentActionTime() > nCurrentTime) ) 
						|| (((Timer)timers.get(i)).getWeekMaskBitCount() > 0) ) ){
					if ((nMinTime == 0) || (ntmp < nMinTime)) {
						nMinTime = ntmp;
						tNext = (Timer)timers.get(i);
					}
				}
			}
		}
		return tNext;
	}
	
}
