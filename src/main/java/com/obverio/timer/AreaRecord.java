/*
 * Holds one area row of five values and exposes them to generic storage code through the DbRecord
 * index scheme, where each index follows the order of fieldNames. update merges another record
 * field by field and reports whether anything changed, and can move operationState to 3 on a
 * change. The string getters filter text through XmlStringUtils, while update, clone and
 * getFieldValue work on the raw fields.
 */
package com.obverio.timer;

import com.obverio.log.XmlStringUtils;

public class AreaRecord implements DbRecord,Cloneable
{
	private int areaID;
	private String areaName;
	private int  figureType;
	private String userName;
	private int operationState;
	
	/**
	 * Index order here must match the switches in getJsonType, getFieldValue and setFieldValue;
	 * getConfigDataCount returns its length, 5.
	 */
	public static String[] fieldNames = {
		"userName", "areaID", "areaName", "figureType","operationState" };
	
	public AreaRecord()
	{
		areaID = 0;
		areaName = "";
		figureType = 0;
		userName = "default_user";
		operationState = 0;
	}
	
	public int getAreaID()
	{
		return areaID;
	}

	public void setAreaID(int areaID)
	{
		this.areaID = areaID;
	}

	/**
	 * Copies through rhs's getters, so the names arrive already passed through
	 * removeInvalidXmlChars, unlike clone, which copies the raw strings.
	 */
	public void copyFrom(AreaRecord rhs)
	{
		areaID = rhs.getAreaID();
		areaName = new String(rhs.getAreaName());
		figureType = rhs.getFigureType();
		userName = new String(rhs.getUserName());
		operationState = rhs.getOperationState();
	}
	
	public void setAreaName(String name)
	{
		if(name != null)
			areaName = new String(name);
		else
			areaName = "";
	}
	
	/**
	 * Copies each differing field from rhs and sets isChanged. With updateOperationState true,
	 * rhs's state is ignored and any change sets operationState to 3 unless it is 1; for example,
	 * state 0 with a new areaName ends at 3 and returns true. With it false, a differing
	 * operationState is copied from rhs and also counts as a change.
	 */
	public boolean update(AreaRecord rhs, boolean updateOperationState)	
	{
		boolean isChanged = false;
		if (!userName.equals(rhs.userName)) 
		{
			userName = new String(rhs.userName);
			isChanged = true;
		}
		
		if (areaID != rhs.areaID)
		{
			areaID = rhs.areaID;
			isChanged = true;
		}
		
		if (!areaName.equals(rhs.areaName))
		{
			areaName = new String(rhs.areaName);
			isChanged = true;
		}
		
		if (figureType != rhs.figureType) 
		{
			figureType = rhs.figureType;
			isChanged = true;
		}
		
		if (updateOperationState) 
		{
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
	
	public String getAreaName()
	{
		return XmlStringUtils.removeInvalidXmlChars(areaName);
	}
	
	public void setUserName(String uname)
	{
		if(uname != null)
			userName = new String(uname);
		else
			userName = "";
	}
	
	public int getFigureType() 
	{
		return figureType;
	}

	public void setFigureType(int figureType) 
	{
		this.figureType = figureType;
	}

	public void setOperationState(int state)
	{
		operationState = state;
	}
	
	public Object clone() 
	{
		AreaRecord o = null;
		try 
		{
			o = (AreaRecord) super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			e.printStackTrace();
		}
		o.areaName = new String(areaName);
		o.userName = new String(userName);
		return o;
	}
	
	public String getUserName()
	{
		return XmlStringUtils.removeInvalidXmlChars(userName);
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
		return "Area";
	}
	
	public String getFieldName(int fieldIndex) 
	{
		// Only the upper bound is checked, so index 5 and above give "unknown".
		return fieldIndex < fieldNames.length ? fieldNames[fieldIndex] : "unknown";
	}	
	
	/**
	 * Returns 2 for the string fields userName and areaName and 0 for the int fields;
	 * operationState at index 4 falls to default.
	 */
	public int  getJsonType(int fieldIndex)
	{
		switch(fieldIndex)
		{
		case 0:	
			return 2;
		case 1: 
			return 0;
		case 2: 
			return 2; 
		case 3: 
			return 0; 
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
			value = areaID;    
			break;
		case 2: 
			value = areaName;  
			break;
		case 3: 
			value = figureType; 
			break;
		default:
			// Index 4, and any index outside 0–3, reads operationState.
			value = operationState;  
			break;
		}
		return value;
	}
	
	/**
	 * A wrong value type throws ClassCastException, and a null Integer throws NullPointerException
	 * at intValue; null strings become "" in the setters.
	 */
	public void setFieldValue(int fieldIndex, Object value)
	{
		switch(fieldIndex)
		{
		case 0:	
			setUserName((String)value); 
			break;
		case 1: 
			setAreaID(((Integer)value).intValue());
			break;
		case 2: 
			setAreaName((String)value);  
			break;
		case 3: 
			setFigureType(((Integer)value).intValue()); 
			break;
		default:
			setOperationState(((Integer)value).intValue()); 
			break;
		}
	}
}
