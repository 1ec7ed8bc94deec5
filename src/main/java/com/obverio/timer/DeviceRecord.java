/*
 * Holds one device row and exposes eight of its values to generic storage code through the
 * DbRecord index scheme, in fieldNames order. groupIndex and extraIndex sit outside that scheme:
 * update copies groupIndex only when it manages operationState, and neither copyFrom nor update
 * touches extraIndex. update merges another record and reports changes, isSameDevice matches
 * devices by type and index, and clone makes a copy with its own strings.
 */
package com.obverio.timer;

import com.obverio.log.XmlStringUtils;

public class DeviceRecord implements DbRecord, Cloneable
{
	private int groupIndex;
	private int devIndex;
	private String sn;
	/**
	 * devType, devRemark and extraIndex are public, so they can be written without going through
	 * the setters and their null handling.
	 */
	public int devType;
	public String devRemark;
	public int extraIndex;
	private int areaID;
	private String fwVersion;
	private String userName;
	private int operationState;
	
	public static String[] fieldNames = {
		"userName", "sn", "areaID", "devIndex", "devType", "devRemark", "fwVersion", "operationState"
	};
	
	public DeviceRecord()
	{
		groupIndex = 0;
		devIndex = 0;
		sn = "";
		devType = 0;
		devRemark = "";
		extraIndex = 0;
		// areaID defaults to 1 here, while AreaRecord starts at 0.
		areaID = 1;
		userName = "default_user";
		fwVersion = "";
		operationState = 0;
	}
	
	public int getGroupIndex()
	{
		return groupIndex;
	}
	
	public void setGroupIndex(int index)
	{
		groupIndex = index;
	}
	
	/**
	 * Copies the raw fields directly rather than through getters; extraIndex is left as it was.
	 */
	public void copyFrom(DeviceRecord deviceRecord)
	{
		groupIndex = deviceRecord.groupIndex;
		devIndex = deviceRecord.devIndex;
		sn = new String(deviceRecord.sn);
		devType = deviceRecord.devType;
		devRemark = new String(deviceRecord.devRemark);
		areaID = deviceRecord.areaID;
		fwVersion = new String(deviceRecord.fwVersion);
		userName = new String(deviceRecord.userName);
		operationState = deviceRecord.operationState;
	}
	
	public void setSn(String mn)
	{
		// mn must be non-null, because new String(null) throws NullPointerException, so
		// setFieldValue index 1 with a null value also throws.
		sn = new String(mn);
	}
	
	/**
	 * Copies each differing field from rhs and sets isChanged. When updateOperationState is true,
	 * groupIndex is taken from rhs without counting as a change, and any change sets
	 * operationState to 3 unless it is already 1; for example, state 1 stays 1. When false,
	 * groupIndex is kept, and a differing operationState is copied and counted.
	 */
	public boolean update(DeviceRecord rhs, boolean updateOperationState)	
	{
		boolean isChanged = false;
		if (!userName.equals(rhs.userName)) 
		{
			// getUserName returns the raw field in this class, so this is the same as copying
			// rhs.userName.
			userName = new String(rhs.getUserName());
			isChanged = true;
		}
		
		if (!sn.equals(rhs.sn)) 
		{
			sn = new String(rhs.sn);
			isChanged = true;
		}
		
		if (areaID != rhs.areaID)
		{
			areaID = rhs.areaID;
			isChanged = true;
		}
		
		if (devIndex != rhs.devIndex)
		{
			devIndex = rhs.devIndex;
			isChanged = true;
		}
		
		if (devType != rhs.devType) 
		{
			devType = rhs.devType;
			isChanged = true;
		}
		
		if (!devRemark.equals(rhs.devRemark)) 
		{
			devRemark = new String(rhs.devRemark);
			isChanged = true;
		}
		
		if (!fwVersion.equals(rhs.fwVersion)) 
		{
			fwVersion = new String(rhs.fwVersion);
			isChanged = true;
		}
		
		if (updateOperationState) 
		{
			groupIndex = rhs.groupIndex;
			if (isChanged) 
			{
				if (operationState != 1)
					operationState = 3;
			}
		}
		else 
		{
			if (operationState != rhs.operationState) 
			{
				operationState = rhs.operationState;
				isChanged = true;
			}
		}
		return isChanged;
	}
	
	public String getSn()
	{
		return sn;
	}
	
	public int getDevType()
	{
		return devType;
	}
	
	public void setDevIndex(int i)
	{
		devIndex = i;
	}
	
	public int getDevIndex()
	{
		return devIndex;
	}

	public void setDevType(int devType) 
	{
		this.devType = devType;
	}

	public void setDevRemark(String remark)
	{
		// A null remark leaves the old text in place rather than clearing it; setFwVersion behaves
		// the same way.
		if(remark != null)
			devRemark = new String(remark);
	}
	
	/**
	 * Identity is devType plus devIndex only; sn, areaID and userName take no part, so records
	 * that differ only in sn still match.
	 */
	public boolean isSameDevice(DeviceRecord rhs)
	{
		if (rhs.getDevType() == devType &&
			rhs.getDevIndex() == devIndex)
		{
			return true;
		}
		return false;
	}
	
	public void setFwVersion(String ver)
	{
		if (ver != null) 
			fwVersion = new String(ver);
	}
	
	public Object clone() 
	{
		DeviceRecord o = null;
		try 
		{
			o = (DeviceRecord) super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			e.printStackTrace();
		}
		o.sn = new String(sn);
		o.devRemark = new String(devRemark);
		o.fwVersion = new String(fwVersion);
		o.userName = new String(userName);
		return o;
	}
	
	public void setExtraIndex(int index)
	{
		extraIndex = index;
	}
	
	public void setUserName(String uname)
	{
		if(uname != null)
			userName = new String(uname);
		else
			userName = "";
	}
	
	public String getDevRemark()
	{
		// Only devRemark is filtered through removeInvalidXmlChars; the other getters and
		// getFieldValue return raw values.
		return XmlStringUtils.removeInvalidXmlChars(devRemark);
	}

	public void setAreaID(int areaID) 
	{
		this.areaID = areaID;
	}

	public void setOperationState(int state)
	{
		operationState = state;
	}
	
	public int getExtraIndex()
	{
		return extraIndex;
	}
	
	public int getAreaID()
	{
		return areaID;
	}
	
	public String getFwVersion() 
	{
		return fwVersion;
	}

	public String getUserName()
	{
		return userName;
	}
	
	public int getOperationState()
	{
		return operationState;
	}
	
	public int getConfigDataCount()
    {
    	return fieldNames.length;
    }
	
	public String getDBName()
	{
		return "Device";
	}
	
	public String getFieldName(int fieldIndex) 
	{
		return fieldIndex < fieldNames.length ? fieldNames[fieldIndex] : "unknown";
	}	
	
	/**
	 * Returns 2 for the string fields at 0, 1, 5 and 6 and 0 for the int fields; operationState at
	 * 7 falls to default.
	 */
	public int  getJsonType(int fieldIndex)
	{
		switch(fieldIndex)
		{
		case 0:	
			return 2;
		case 1: 
			return 2;
		case 2: 
			return 0;  
		case 3: 
			return 0; 
		case 4:
			return 0;
		case 5:
			return 2;
		case 6:
			return 2;
		default:
			return 0;
		}
	}
	
	public Object getFieldValue(int fieldIndex)
	{
		Object value;
		switch(fieldIndex)
		{
		case 0:	
			value = userName;  
			break;
		case 1: 
			value = sn;    
			break;
		case 2: 
			value = areaID;
			break;
		case 3: 
			value = devIndex; 
			break;
		case 4: 
			value = devType;  
			break;
		case 5:
			value = devRemark;
			break;
		case 6:
			value = fwVersion;
			break;
		// Index 7, and any index outside 0–6, reads operationState.
		default:
			value = operationState;  
			break;
		}
		return value;
	}
	
	public void setFieldValue(int fieldIndex, Object value)
	{
		switch(fieldIndex)
		{
		case 0:	
			setUserName((String)value); 
			break;
		case 1: 
			setSn((String)value); 
			break;
		case 2: 
			setAreaID(((Integer)value).intValue()); 
			break;
		case 3: 
			setDevIndex(((Integer)value).intValue()); 
			break;
		case 4: 
			setDevType(((Integer)value).intValue());
			break;
		case 5:
			setDevRemark((String)value); 
			break;
		case 6: 
			setFwVersion((String)value); 
			break;
		default:
			setOperationState(((Integer)value).intValue());
			break;
		}
	}
}
