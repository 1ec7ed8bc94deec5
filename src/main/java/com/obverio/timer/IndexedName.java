/*
 * Pairs an int index with a name; the default is 0 and empty, and the constructor and setter copy
 * a non-null name and keep null as null.
 */
package com.obverio.timer;

public class IndexedName {
	private int index;
	private String name;
	
	public IndexedName()
	{
		index = 0;
		name = "";
	}
	
	public IndexedName(int index, String name)
	{
		this.index = index;
		if (name != null)
			this.name = new String(name);
		else
			this.name = null;
	}
	
	public int getIndex() {
		return index;
	}
	public void setName(String name) {
		if (name != null)
			this.name = new String (name);
		else
			this.name = null;
	}
	public String getName() {
		return name;
	}	

}
