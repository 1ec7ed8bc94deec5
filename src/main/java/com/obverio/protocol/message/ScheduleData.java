/*
 * Turns a positional JSON array into a schedule record. The first two entries are read as ints.
 * The next three are 64-bit words, each kept raw and also expanded with DataUtils.longToBitList.
 * Every later entry is appended as a Long to an open-ended list. The getters return the internal
 * lists themselves, so callers share this object's state and can alter it.
 */
package com.obverio.protocol.message;

import com.obverio.log.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ScheduleData
{
	private int		type;	
	private int 	channel;
	private long	bitsA;
	private List	masksA		= new ArrayList();	
	private long	bitsB;
	private List	masksB		= new ArrayList();	
	private long	bitsC;
	private List	masksC		= new ArrayList();	
	private List	extraIds	= new ArrayList();	

	/**
	 * Every field is reset before parsing. A null or empty array therefore yields zeros and empty
	 * lists, and a shorter array leaves the fields it never reaches at those values.
	 */
	public ScheduleData(JSONArray arr) throws JSONException
	{
		type		= 0;	
		channel 	= 0;
		bitsA		= 0;		
		masksA	    = new ArrayList();	
		bitsB		= 0;
		masksB	    = new ArrayList();	
		bitsC		= 0;
		masksC	    = new ArrayList();	
		extraIds	= new ArrayList();
		
		if (arr == null || arr.length() <= 0)
		{
			return;
		}
		
		for (int index =0; index < arr.length(); index++)
		{
			switch (index)
			{
			case 0:
				this.type = arr.getInt(index);
				break;
			case 1:
				this.channel = arr.getInt(index);
				break;
			case 2:
				this.bitsA = arr.getLong(index);
				this.masksA = DataUtils.longToBitList(this.bitsA);				
				break;
			case 3:
				this.bitsB = arr.getLong(index);
				this.masksB = DataUtils.longToBitList(this.bitsB);				
				break;
			case 4:
				this.bitsC = arr.getLong(index);
				this.masksC = DataUtils.longToBitList(this.bitsC);				
				break;
			// Later entries keep their order: a seven-entry array puts entries 5 and 6 into
			// extraIds at positions 0 and 1.
			default:
				this.extraIds.add(Long.valueOf((arr.getLong(index))));
			}
		}
	}
	
	public int getActionIndex()
	{
		return this.type;
	}

	public int getDevType()
	{
		return this.channel;
	}
	
	public List getJackMaskList()
	{
		return masksA;
	}
	
	public List getStatusList()
	{
		return masksB;
	}
	
	public List getParaMaskList()
	{
		return masksC;
	}
	
	public List getParaValueList()
	{
		return this.extraIds;
	}
}
