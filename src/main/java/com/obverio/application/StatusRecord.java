package com.obverio.application;

import java.util.ArrayList;
import java.util.List;

public class StatusRecord {
	public int kind;
	public List readFlags;
	public List writeFlags;
	public List values;
	public List keys;
	
	public StatusRecord(int type) {
		super();
		readFlags = new ArrayList();
		writeFlags = new ArrayList();
		values = new ArrayList();
		keys = new ArrayList();
		kind = type;
	}
	
	public StatusRecord(StatusRecord orig) {
		super();
		kind = orig.kind;
		readFlags = new ArrayList(orig.readFlags);
		writeFlags = new ArrayList(orig.writeFlags);
		values = new ArrayList(orig.values);
		keys = new ArrayList(orig.keys);
	}
	
	public void putValue(int k, long v) {
		boolean bExists = false;
		for(int i=0; i<keys.size(); i++) {
			if((Integer)keys.get(i) == k) {
				values.set(i, v);
				bExists = true;
				break;
			}
		}
		
		if(!bExists) {
			values.add(v);
			keys.add(k);
		}
	}
	
	public void setFlag(int pos, boolean read, Long v) {
		while(readFlags.size() <= pos) {
			readFlags.add(false);
			writeFlags.add(false);
		}
		
		if(read) readFlags.set(pos-1, true);
		writeFlags.set(pos-1, true);
		
		if(v != null && v >= 0) putValue(pos, v);
	}
	
	public boolean matchesKind(int type) {
		return kind == type;
	}
}
