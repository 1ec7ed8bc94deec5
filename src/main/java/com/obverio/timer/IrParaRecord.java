/*
 * Holds one row of seven values keyed by SN, DevType, JackIndex and IRIndex, and exposes them to
 * generic storage code through the DbRecord index scheme in FieldName order. update merges another
 * record and reports changes, and isTheSameIRPara decides whether two records match on those four
 * keys. setIRParaDBInfo and clone copy strings through the setters, which turn null into "", so
 * the three string fields stay non-null.
 */
package com.obverio.timer;

public class IrParaRecord implements DbRecord,Cloneable
{
	private String UserName;
	private String SN;
	private int DevType;
	private int JackIndex;
	private int IRIndex;
	private String REMARK;
	private int OperationState;

	public final static String DBName = "IrPara";

	public static String[] FieldName = {
		"userName", "sn", "devType", "jackIndex", "irIndex", "remark", "operationState" };
	
	public IrParaRecord()
	{
		UserName = "default_user";
		SN = "";
		DevType = 0;
		JackIndex = 0;
		IRIndex = 0;
		REMARK = "";
		OperationState = 0;
	}
	
	/**
	 * Copies every field from ipr, passing the strings through the setters so each one gets its
	 * own String.
	 */
	public void setIRParaDBInfo(IrParaRecord ipr)
	{
		setUserName(ipr.UserName);
		setSN(ipr.SN);
		DevType = ipr.DevType;
		JackIndex = ipr.JackIndex;
		IRIndex = ipr.IRIndex;
		setREMARK(ipr.REMARK);
		OperationState = ipr.OperationState;
	}
	
	/**
	 * Differing fields are copied and flagged. With updateOperationState true, any change sets
	 * OperationState to 3 unless it is 1. With it false, a differing OperationState is copied and
	 * true is returned at once, which gives the same result as flagging it.
	 */
	public boolean update(IrParaRecord rhs, boolean updateOperationState)	
	{
		boolean isChanged = false;
		if (!UserName.equals(rhs.UserName)) 
		{
			UserName = new String(rhs.UserName);
			isChanged = true;
		}
		
		if (!SN.equals(rhs.SN)) 
		{
			SN = new String(rhs.SN);
			isChanged = true;
		}
		
		if (DevType != rhs.DevType)
		{
			DevType = rhs.DevType;
			isChanged = true;
		}
		
		if (JackIndex != rhs.JackIndex)
		{
			JackIndex = rhs.JackIndex;
			isChanged = true;
		}
		
		if (IRIndex != rhs.IRIndex) 
		{
			IRIndex = rhs.IRIndex;
			isChanged = true;
		}
		
		if (!REMARK.equals(rhs.REMARK)) 
		{
			REMARK = new String(rhs.REMARK);
			isChanged = true;
		}
		
		if (updateOperationState) 
		{
			if (isChanged) 
			{
				if (OperationState != 1)
					OperationState = 3;
			}
		}
		else 
		{
			if (OperationState != rhs.OperationState) 
			{
				OperationState = rhs.OperationState;
				return true;
			}
		}
		return isChanged;
	}
	
	public void setUserName(String uname)
	{
		if(uname != null)
			UserName = new String(uname);
		else
			UserName = "";
	}
	
	public void setSN(String sn)
	{
		if(sn != null)
			SN = new String(sn);
		else
			SN = "";
	}
	
	public void setREMARK(String remark)
	{
		if(remark != null)
			REMARK = new String(remark);
		else
			REMARK = "";
	}
	
	public void setOperationState(int state)
	{
		OperationState = state;
	}
	
	/**
	 * UserName, REMARK and OperationState are ignored, so records that differ only in those still
	 * match.
	 */
	public boolean isTheSameIRPara(IrParaRecord rhs)
	{
		return (SN.equals(rhs.SN) && 
			   DevType == rhs.DevType &&
			   JackIndex == rhs.JackIndex &&
			   IRIndex == rhs.IRIndex);
	}
	
	public Object clone() 
	{
		IrParaRecord o = null;
		try 
		{
			o = (IrParaRecord) super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			e.printStackTrace();
		}
		
		// super.clone shares the String references; these setters replace them with fresh copies.
		o.setUserName(UserName);
		o.setSN(SN);
		o.setREMARK(REMARK);
		return o;
	}
	
	public String getUserName() 
	{
		return UserName;
	}

	public void setDevType(int devType) 
	{
		DevType = devType;
	}

	public String getSN() 
	{
		return SN;
	}

	public int getJackIndex()
	{
		return JackIndex;
	}

	public void setJackIndex(int jackIndex) 
	{
		JackIndex = jackIndex;
	}

	public int getIRIndex() 
	{
		return IRIndex;
	}

	public void setIRIndex(int irIndex) 
	{
		IRIndex = irIndex;
	}

	public String getREMARK() 
	{
		return REMARK;
	}
	
	public int getOperationState() 
	{
		return OperationState;
	}
	
	public int getDevType() 
	{
		return DevType;
	}

	@Override
	public int getConfigDataCount() 
	{
		return FieldName.length;
	}

	@Override
	public String getDBName() 
	{
		return DBName;
	}

	@Override
	public String getFieldName(int fieldIndex) 
	{
		return fieldIndex < FieldName.length ? FieldName[fieldIndex] : "unknown";
	}

	@Override
	public Object getFieldValue(int fieldIndex) 
	{
		Object value;
		switch(fieldIndex)
		{
		case 0:	
			value = UserName;  
			break;
		case 1: 
			value = SN;    
			break;
		case 2: 
			value = DevType; 
			break;
		case 3: 
			value = JackIndex; 
			break;
		case 4: 
			value = IRIndex;  
			break;
		case 5:
			value = REMARK;
			break;
		default:
			// Index 6, and any index outside 0–5, reads OperationState.
			value = OperationState;  
			break;
		}
		return value;
	}
	
	/**
	 * Returns 2 for UserName, SN and REMARK and 0 for the int fields; OperationState at 6 falls to
	 * default.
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
		default:
			return 0;
		}
	}

	/**
	 * The Integer casts unbox automatically, so a null value throws NullPointerException and a
	 * value of another type throws ClassCastException.
	 */
	@Override
	public void setFieldValue(int fieldIndex, Object value) 
	{
		switch(fieldIndex)
		{
		case 0:	
			setUserName((String)value); 
			break;
		case 1: 
			setSN((String)value); 
			break;
		case 2: 
			setDevType((Integer)value);
			break;
		case 3: 
			setJackIndex((Integer)value); 
			break;
		case 4: 
			setIRIndex((Integer)value); 
			break;
		case 5:
			setREMARK((String)value); 
			break;
		default:
			setOperationState((Integer)value);
			break;
		}
	}
}
