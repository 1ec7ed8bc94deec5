/*
 * Reads a positional JSON array of ten entries describing a sensor trigger. It holds four ints, a
 * 64-bit input word split across entries 4 and 5, three more single words, and a final int. Each
 * word is stored raw and as a bit list from DataUtils.longToBitList, and the getters return those
 * lists directly.
 */
package com.obverio.protocol.message;

import com.obverio.log.DataUtils;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Trigger
{
	private int		sensorIndex;	
	private int 	channel;
	private int 	threshold;
	private int 	compare;
	private List	inputMasks	= new ArrayList();	
	private long	inputBits;
	private long	inputLow;
	private long	inputHigh;
	private List	outputMasks	= new ArrayList();	
	private long	outputBits;
	private List	stateMasks	= new ArrayList();	
	private long	stateBits;
	private long	timeBits;
	private List	timeMasks	= new ArrayList();
	private int		mode;

	/**
	 * All fields are reset before parsing, so a null, empty or short array leaves the unread
	 * fields at zero or empty.
	 */
	public Trigger(JSONArray arr) throws JSONException
	{
		sensorIndex		= 0;	
		channel 		= 0;
		threshold 		= 0;
		compare 		= 0;
		inputMasks		= new ArrayList();	
		inputBits		= 0;		
		inputLow		= 0;		
		inputHigh		= 0;		
		outputMasks	    = new ArrayList();	
		outputBits	    = 0;		
		stateMasks	    = new ArrayList();	
		stateBits		= 0;		
		timeBits		= 0;		
		timeMasks	    = new ArrayList();
		mode			= 0;		

		if (arr == null || arr.length() <= 0)
		{
			return;
		}
		
		for (int index =0; index < arr.length(); index++)
		{
			switch (index)
			{
				case 0:
					this.sensorIndex = arr.getInt(index);
					break;
				case 1:
					this.channel = arr.getInt(index);
					break;
				case 2:
					this.threshold = arr.getInt(index);
					break;
				case 3:
					this.compare = arr.getInt(index);
					break;
				// Entry 4 is always read before entry 5, so inputBits already holds the low word
				// when the high word is ORed in; low 3 and high 2 give 0x200000003.
				case 4:
					this.inputLow = arr.getLong(index);
					this.inputBits |= this.inputLow ;
					this.inputMasks = DataUtils.longToBitList(this.inputLow);				
					break;
				case 5:
					this.inputHigh = arr.getLong(index);
					this.inputBits |= (this.inputHigh << 32) ;
					if (this.inputHigh != 0)
					{
						// Rebuilt from inputBits, so high-word bit n lands on entry 32 + n. A
						// zero high word keeps the low-word list.
						this.inputMasks = DataUtils.longToBitList(this.inputBits);
					} 
					break;
				case 6:
					this.outputBits = arr.getLong(index);
					this.outputMasks = DataUtils.longToBitList(this.outputBits);
					break;
				case 7:
					this.stateBits = arr.getLong(index);
					this.stateMasks = DataUtils.longToBitList(this.stateBits);				
					break;
				case 8:
					this.timeBits = arr.getLong(index);
					this.timeMasks = DataUtils.longToBitList(this.timeBits);				
					break;
				case 9:
					this.mode = arr.getInt(index);
					break;
				// Entries past index 9 are only logged, yet getInt throws JSONException for a
				// non-numeric one and aborts the constructor.
				default:
					Logger.logWarn("SmartHubTrigger", "unknown index " + index + ":" + arr.getInt(index));
			}
		}
	}
	
	/**
	 * Positions map as follows: 0 is returned by getDevIndex, 1 by getJackIndex, 2 by
	 * getAppliancesType, 3 by getDevSubType and 9 by getTriggerDelay.
	 */
	public int getDevIndex()
	{
		return sensorIndex;
	}

	public int getJackIndex()
	{
		return channel;
	}
	
	public int getAppliancesType()
	{
		return threshold;
	}
	
	public int getDevSubType()
	{
		return compare;
	}
	
	public List getUserActionMaskList()
	{
		return inputMasks;
	}
	
	public List getDefaultActionMaskList()
	{
		return this.outputMasks;
	}
	
	public List getTriggerStatusList()
	{
		return this.stateMasks;
	}
	
	public List getTriggerMaskList()
	{
		return this.timeMasks;
	}
	
	public int getTriggerDelay()
	{
		return this.mode;
	}
}
