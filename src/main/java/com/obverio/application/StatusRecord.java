/*
 * Device status record built from parallel lists: relay action and mask flags by position, and
 * parameter values with their keys kept at matching indices.
 */
package com.obverio.application;

import java.util.ArrayList;
import java.util.List;

public class StatusRecord {
	public int devType;
	public List rlyActionList;
	public List rlyMaskList;
	public List paraList;
	public List paraMaskList;
	
	public StatusRecord(int type) {
		super();
		rlyActionList = new ArrayList();
		rlyMaskList = new ArrayList();
		paraList = new ArrayList();
		paraMaskList = new ArrayList();
		devType = type;
	}
	
	public StatusRecord(StatusRecord orig) {
		super();
		devType = orig.devType;
		rlyActionList = new ArrayList(orig.rlyActionList);
		rlyMaskList = new ArrayList(orig.rlyMaskList);
		paraList = new ArrayList(orig.paraList);
		paraMaskList = new ArrayList(orig.paraMaskList);
	}
	
	/**
	 * Replaces the value whose key equals k, or appends the key and value together, so both lists
	 * always keep the same length.
	 */
	public void putValue(int k, long v) {
		boolean bExists = false;
		for(int i=0; i<paraMaskList.size(); i++) {
			if((Integer)paraMaskList.get(i) == k) {
				paraList.set(i, v);
				bExists = true;
				break;
			}
		}
		
		if(!bExists) {
			paraList.add(v);
			paraMaskList.add(k);
		}
	}
	
	/**
	 * Grows both flag lists with false until their size is greater than pos, then writes at index
	 * pos-1; for example, pos 3 on empty lists grows them to size 4 and marks index 2. A non-null,
	 * non-negative v is also stored under key pos.
	 */
	public void setFlag(int pos, boolean read, Long v) {
		while(rlyActionList.size() <= pos) {
			rlyActionList.add(false);
			rlyMaskList.add(false);
		}
		
		if(read) rlyActionList.set(pos-1, true);
		rlyMaskList.set(pos-1, true);
		
		if(v != null && v >= 0) putValue(pos, v);
	}
	
	public boolean matchesKind(int type) {
		return devType == type;
	}
}
