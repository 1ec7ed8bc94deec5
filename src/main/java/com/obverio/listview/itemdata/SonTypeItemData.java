/*
 * A sub device type entry with a position index, name, head value and device type;
 * SonTypeLineItemDataV3 overwrites index with its grid slot.
 */
package com.obverio.listview.itemdata;

public class SonTypeItemData 
{
	public int index;
	public String sonName;
	public int sonHead;
	public int devType;
	
	public SonTypeItemData(int i, String name, int head, int type)
	{
		index = i;
		sonName = name;
		sonHead = head;
		devType = type;
	}
}
