/*
 * A list row that is either a title or a line of up to three sub device type entries.
 */
package com.obverio.listview.itemdata;

public class SonTypeLineItemDataV3 
{
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_SON = 1;
	public static final int TYPE_COUNT = 2;
	
	public int item_type;
	
	public String title;
	public SonTypeItemData son1;
	public SonTypeItemData son2;
	public SonTypeItemData son3;
	
	public SonTypeLineItemDataV3(int type)
	{
		item_type = TYPE_TITLE;
		title = null;
		son1 = null;
		son2 = null;
		son3 = null;
		
		item_type = type;
	}
	
	public boolean addSonTypeItemData(SonTypeItemData item, int line)
	{
		if(son1 == null) 
		{
			son1 = item;
			son1.index = line * 3;
		}
		else if(son2 == null) 
		{
			son2 = item;
			son2.index = line * 3 + 1;
		}
		else if(son3 == null) 
		{
			son3 = item;
			son3.index = line * 3 + 2;
		}
		else
		{
			return false;
		}
		
		return true;
	}

}
