/*
 * Pair of a device type id and its icon resource id.
 */
package com.obverio.application;

public class IntPair {
	public int typeId;
	public int iconId;
	
	public IntPair(int k, int v) {
		super();
		typeId = k;
		iconId = v;
	}
}
