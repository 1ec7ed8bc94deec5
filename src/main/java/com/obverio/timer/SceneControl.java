/*
 * Holds one scene control record (serial, device type, jack index, action flag and a packed
 * brightness long) whose columns are read and written by index through the DbRecord methods.
 * updateFrom merges another record field by field and reports whether anything differed, with the
 * same operationState handling as Scene. The brightness long packs byte-sized values that the low
 * and high accessors reach by masking, while the column methods pass the whole long through.
 */
package com.obverio.timer;

import com.obverio.log.XmlStringUtils;

public class SceneControl implements DbRecord, Cloneable{
	
	/**
	 * Position i here must match case i in getFieldValue, setFieldValue and getJsonType;
	 * getConfigDataCount returns this length, so all four change together.
	 */
	public static String []fieldNames = {"userName", "sceneName", "sn", "action", "devType", "jackIndex", "brightPercent", "operationState"};
	
	private String sn;
	private int devType;
	private int jackIndex;
	private boolean action;
	private long brightPercent;
	private String userName;
	private int operationState = 0;
	private String sceneName;
	
	public SceneControl()
	{
		sn = "";
		devType = 0;
		jackIndex = 0;
		action = false;
		brightPercent = 0;
		userName = "default_user";
		operationState = 0;
		sceneName = "";
	}
	
	public String getSn() {
		return sn;
	}
	public void setJackIndex(int jackIndex) {
		this.jackIndex = jackIndex;
	}
	public void setBrightPercent(long brightPercent) {
		this.brightPercent = brightPercent;
	}
	/**
	 * Overwrites every field, including operationState, without reporting which ones differed.
	 */
	public void copyFrom(SceneControl source)
	{
		sceneName = new String (source.sceneName);
		sn = new String(source.sn);
		devType = source.devType;
		jackIndex = source.jackIndex;
		action = source.action;
		brightPercent = source.brightPercent;
		userName = new String(source.getUserName());
		operationState = source.getOperationState();
	}
	public void setSn(String sn) {
		if (sn != null)
			this.sn = new String (sn);
	}
	public void setAction(boolean action) {
		this.action = action;
	}
	
	/**
	 * Compares seven fields in turn, copying each that differs, and returns true if any did;
	 * brightPercent is compared as the whole packed long, so a change in any byte counts.
	 */
	public boolean updateFrom(SceneControl source, boolean localUpdate)
	{
		boolean bUpdate = false;
		
		if (sceneName.equals(source.sceneName) == false)
		{
			sceneName = new String(source.sceneName);
			bUpdate = true;
		}
		
		if (userName.equals(source.userName) == false)
		{
			userName = new String(source.userName);
			bUpdate = true;
		}
		
		if (sn.equals(source.sn) == false)
		{
			sn = new String(source.sn);
			bUpdate = true;
		}
		
		if (devType != source.devType)
		{
			devType = source.devType;
			bUpdate = true;
		}
		
		if (jackIndex != source.jackIndex)
		{
			jackIndex = source.jackIndex;
			bUpdate = true;
		}
		
		if (action != source.action)
		{
			action = source.action;
			bUpdate = true;
		}
		
		if (brightPercent != source.brightPercent)
		{
			brightPercent = source.brightPercent;
			bUpdate = true;
		}
		
		if (localUpdate)
		{
			// after a local change, state 1 is kept and any other state becomes 3
			if (bUpdate)
			{
				if (operationState != 1)
					operationState = 3;
			}
		}
		else
		{
			// Incoming updates adopt the source's state, and a differing state alone makes the
			// result true.
			if (operationState != source.operationState)
			{
				operationState = source.operationState;
				bUpdate = true;
			}
		}
		return bUpdate;
	}
	public void setDevType(int devType) {
		this.devType = devType;
	}
	/**
	 * A null user name becomes empty, whereas a null sn or sceneName leaves the old value in
	 * place.
	 */
	public void setUserName(String userName) {
		if (userName != null) 
			this.userName = new String (userName);
		else
			this.userName = "";
	}
	public boolean isAction() {
		return action;
	}
	public int getJackIndex() {
		return jackIndex;
	}
	public void setSceneName(String sceneName) {
		if (sceneName != null)
			this.sceneName = new String (sceneName);
		
	}
	// replaces only the lowest byte of the packed brightness value
	public void setBrightPercentLow(int brightPercentLow)
	{
		// Example: packed 0x1E64 with argument 50 gives 0x1E32; only the argument's low 8 bits are
		// used, so 0x1FF stores 0xFF, and bits 8 to 63 stay as they were.
		brightPercent = (brightPercent & 0xFFFFFFFFFFFFFF00L) |  (0xFF & brightPercentLow);		
	}
	@Override
	public Object clone()
	{
		Object ret = null;
		try{
			ret = super.clone();
			((SceneControl)ret).sn = new String(sn);
			((SceneControl)ret).userName = new String(userName);
		}
		catch (CloneNotSupportedException e){
			e.printStackTrace();
		}
		return  ret;
	}
	public int getDevType() {
		return devType;
	}
	
	public void setOperationState(int operationState) {
		this.operationState = operationState;
	}

	/**
	 * Returns the whole long as stored, the same value exposed under the brightPercent column.
	 */
	public long getBrightPercentPacked()
	{
		return brightPercent;
	}
	public int getBrightPercentLow()
	{
		// Example: 0x1E64 gives 0x64, that is 100.
		return (int) (brightPercent & 0xFF);		
	}
	public int getBrightPercentHigh()
	{
		// Reads bits 8 to 15 only: 0x1E64 gives 0x1E, that is 30, and any higher bytes are
		// ignored.
		return (int) ((brightPercent & 0xFF00) >> 8);		
	}
	
	@Override
	public int getConfigDataCount() {
		return fieldNames.length;
	}
	@Override
	public String getDBName() {
		return "SceneControl";
	}
	@Override
	public String getFieldName(int index) {
		// Indexes at or beyond the array length yield unknown.
		return index < fieldNames.length? fieldNames[index]: "unknown";
	}
	@Override
	public Object getFieldValue(int index) {
		Object result;
		switch(index)
		{
		case 0:
			result = (Object)userName;
			break;
		case 1:
			result = (Object)sceneName;
			break;
		case 2:
			result = (Object)sn;
			break;
		case 3:
			// The flag is exposed as 1 or 0, matching integer type code 0 for this column.
			result = (Object)(action ? 1 : 0);
			break;
		case 4:
			result = (Object)devType;
			break;
		case 5:
			result = (Object)jackIndex;
			break;
		case 6:
			// Boxed as Long, which getJsonType marks with code 1 and setFieldValue casts back
			// from.
			result = (Object)brightPercent;
			break;
		default:
			// Every index outside 0 to 6 maps to operationState.
			result = (Object)operationState;
			break;			
		}
		return result;
	}
	// type codes: 2 for strings, 1 for the long value, 0 for integers
	@Override
	public int getJsonType(int index) {
		int result;
		switch(index)
		{
		case 0:
		case 1:
		case 2:
			result = 2;
			break;
		case 3:
			result = 0;
			break;
		case 4:
			result = 0;
			break;
		case 5:
			result = 0;
			break;
		case 6:
			result = 1;
			break;
		default:
			result = 0;
			break;			
		}
		return result;
	}
	
	public String getUserName() {
		return userName;
	}
	public String getSceneName() {
		// The stored name comes back with invalid XML characters removed; getFieldValue(1) returns
		// it unfiltered.
		return XmlStringUtils.removeInvalidXmlChars(sceneName);
	}
	public int getOperationState() {
		return operationState;
	}
	@Override
	public void setFieldValue(int index, Object value) {
		switch(index)
		{
		case 0:
			setUserName((String)value);
			break;
		case 1:
			setSceneName((String)value);
			break;
		case 2:
			setSn((String)value);
			break;
		case 3:
			// Any nonzero integer counts as true, so 2 is read back as 1.
			setAction((Integer)value != 0);
			break;
		case 4:
			setDevType((Integer)value);
			break;
		case 5:
			setJackIndex((Integer)value);
			break;
		case 6:
			// The value must be a Long; an Integer here throws ClassCastException.
			setBrightPercent((Long)value);
			break;
		default:
			// Every index outside 0 to 6 sets operationState and needs an Integer.
			setOperationState((Integer)value);
			break;			
		}
		
	}

}
