/*
 * Translates firmware-upgrade result codes 0 through 8 into string resource ids and tests a result
 * for success. getFwUpgradeErrStrResId scans the table in order and returns the first matching
 * entry. An unknown code gets the same string as FW_UPGRADE_ERR_INTERNAL_ERR. The code constants
 * are public and not final, so reassigning one changes what isFwUpgradeSuccess compares against.
 * The table keeps the values it read when the class was initialised.
 */
package com.obverio.resource;

import com.obverio.R;

public class FwUpgradeErrorStrResource {
	static public int FW_UPGRADE_ERR_OK 	              = (0);//No error of upgrade
	static public int FW_UPGRADE_ERR_UNKNOW_PRODUCTIONID  = (1);
	static public int FW_UPGRADE_ERR_FAIL_GET_VER         = (2);
	static public int FW_UPGRADE_ERR_FAIL_START           = (3);
	static public int FW_UPGRADE_ERR_TIMEOUT			  = (4);
	static public int FW_UPGRADE_ERR_NO_NEED_UPGRADE      = (5);
	static public int FW_UPGRADE_ERR_NOT_THE_NEW_VER      = (6);
	static public int FW_UPGRADE_ERR_INTERNAL_ERR		  = (7);
	static public int FW_UPGRADE_ERR_HW_NOT_SUPPORT		  = (8);
	
	/**
	 * Each entry's string suffix matches its code, so code 4 maps to fw_upgred_err_4.
	 */
	static private ErrorCodeString[] ErrorCodeStringArray = new ErrorCodeString[]{
		new ErrorCodeString(FW_UPGRADE_ERR_OK,                 R.string.fw_upgred_err_0),
		new ErrorCodeString(FW_UPGRADE_ERR_UNKNOW_PRODUCTIONID,R.string.fw_upgred_err_1),
		new ErrorCodeString(FW_UPGRADE_ERR_FAIL_GET_VER, 	   R.string.fw_upgred_err_2),
		new ErrorCodeString(FW_UPGRADE_ERR_FAIL_START, 		   R.string.fw_upgred_err_3),
		new ErrorCodeString(FW_UPGRADE_ERR_TIMEOUT, 		   R.string.fw_upgred_err_4),
		new ErrorCodeString(FW_UPGRADE_ERR_NO_NEED_UPGRADE,    R.string.fw_upgred_err_5),
		new ErrorCodeString(FW_UPGRADE_ERR_NOT_THE_NEW_VER, 	R.string.fw_upgred_err_6),
		new ErrorCodeString(FW_UPGRADE_ERR_INTERNAL_ERR, 		R.string.fw_upgred_err_7),
		new ErrorCodeString(FW_UPGRADE_ERR_HW_NOT_SUPPORT,     R.string.fw_upgred_err_8),
	};
	
	static public int  getFwUpgradeErrStrResId(int ErrorCode)
	{
		
		for(int i=0; i<ErrorCodeStringArray.length; i++)
		{
			if(ErrorCodeStringArray[i].ErrorCode == ErrorCode)
			{
				return ErrorCodeStringArray[i].StringResId;
			}
		}
		
		// Example: code 9 or -1 matches no entry and returns the internal-error string.
		return R.string.fw_upgred_err_7;
	}
	
	static public boolean isFwUpgradeSuccess(int FwUpgradeErrVal)
	{
		if(FwUpgradeErrVal == FW_UPGRADE_ERR_OK)
		{
			return true;
		}
		
		return false;
	}
	
	
}
