/*
 * Static lookups that classify integer device types and action or key codes: how many switches or
 * keys a code has, which feature groups a type belongs to, and which protocol name it maps to. The
 * methods hold no state, and getSwitchCount is the only one that logs. protocolNames and
 * protocolTypes are parallel arrays read together by getProtocolName. isValidKeyIndex,
 * isSingleKeyIndex and isValidIndexForType build on getSwitchCount.
 */
package com.obverio.protocol;

import com.obverio.log.Logger;

public class DeviceProtocol {
	
	/**
	 * Entry i pairs with protocolTypes[i]; both arrays hold 43 entries and must be edited
	 * together.
	 */
	public static String[] protocolNames={
		"mom_son",
		"sonAlarm",
		"son86_1S", 
		"sonSW_1D", 
		"sonSW_1S", 
		"sonSW_2D", 
		"sonSW_2S", 
		"sonSW_3D", 
		"sonSW_3S", 
		"son86_1S_315_2262_SC", 
		"sonSW_1S_433_2262", 
		"sonLight_1S_433_1527_SC", 
		"sonPlug_1S_433_1527", 
		"sonLED_1S", 
		"sonDimmer_1D", 
		"sonDimmer_2D", 
		"sonDimmer_3D", 
		"sonDimmerSW_1D", 
		"sonDimmerSW_2D", 
		"sonDimmerSW_3D", 
		"sonTouchSW_1D", 
		"sonTouchSW_2D", 
		"sonTouchSW_3D", 
		"sonBoxSW_1D", 
		"sonBoxSW_2D", 
		"sonBoxSW_3D", 
		"sonDimmerPWM_1D", 
		"sonDimmerPWM_2D",
		"sonDimmerPWM_3D",
		"sonPlug_1D", 
		"sonPlug_2D", 
		"sonPlug_3D", 
		"sonPlug_1Dx2", 
		"sonPlug_2Dx2", 
		"sonPlug_3Dx2", 
		"sonCurtain_1D",
		"sonCurtain_2D",
		"sonTempLED",
		"sonRGBLED",
		"sonOutlet_1D",
		"sonIR",
		"sonLock",
		"sonCurtainLoc"
	};
	
	/**
	 * Not contiguous after 37. Since 38 is absent, getProtocolName(38) returns null, while 39, at
	 * index 37, yields "sonTempLED".
	 */
	public static int[] protocolTypes={
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9,
		10,
		11,
		12,
		13,
		14,
		15,
		16,
		17,
		18,
		19,
		20,
		21,
		22,
		23,
		24,
		25,
		26,
		27,
		28,
		29,
		30,
		31,
		32,
		33,
		34,
		35,
		36,
		37,
		39,
		42,
		45,
		48,
		51,
		53
	};

	/**
	 * Unknown types such as 38 are logged and fall back to 1, so the result is always between 1
	 * and 6. Examples: 8 gives 3, 7 gives 2, 202 gives 4 and 207 gives 6.
	 */
	public static int getSwitchCount(int devType){
		int count = 1;
		
		switch(devType){
		case 1:
		case 8:
		case 9:
		case 17:
		case 20:
		case 23:
		case 26:
		case 29:
		case 32: 
		case 35: count = 3; break;
		
		case 6:
		case 7: 
		case 16:
		case 19:
		case 22:
		case 25:
		case 28:
		case 31:
		case 34: 
		case 37: count = 2; break;
		
		case 2:
		case 3:
		case 4:
		case 5:  
		case 10: 
		case 11: 
		case 12:
		case 13:
		case 14:
		case 15:  
		case 18:
		case 21:
		case 24:
		case 27:
		case 30:
		case 33: 
		case 36:
		case 39:
		case 42:
		case 45:
		case 51:
		case 52:
		case 53:count = 1; break;
		
		case 202: count = 4;break;
		case 203:count =1;break;
		case 204:count =1;break;
		case 205:count =1;break;
		case 206:count =2;break;
		case 207:count =6;break;
		case 48:count = 1;break;
		default: 
			Logger.logDebug("ProtocolUnit", "devType: " + devType + " unknown sw count");
			break;
		}  
		  
		return count;
	}
	
	/**
	 * The switch is on action, not devType. devType matters only for actions 1 and 35, which give
	 * 2 when devType is 107 and 6 otherwise. Any other unlisted action returns 1 without logging.
	 * Examples: action 34 gives 4 and action 16 gives 2.
	 */
	public static int getKeyCount(int devType, int action){
		int count = 1;
		
		switch(action){
		case 201:
		case 202:
			count = 4;
			break;
		
		case 203:
		case 204:
		case 205:
			count = 1;
			break;
		case 206:count = 2;break;
		case 207:count = 6;break;
		case 8:
		case 9:
		case 17:
		case 20:
		case 23:
		case 26:
		case 29:
		case 32: count = 3; break;		

		case 34: count = 4; break;		
		
		case 35:
		case 1: if(devType != 107)
					count = 6;
				else
					count = 2;
				break;
		
		case 6:
		case 7: 
		case 16:
		case 19:
		case 22:
		case 25:
		case 28:
		case 31:
		case 33: 
		case 37: count = 2; break;
		
		case 3:
		case 4:
		case 5:  
		case 10: 
		case 11: 
		case 12:
		case 13:
		case 14:
		case 15:  
		case 18:
		case 21:
		case 24:
		case 27:
		case 30:
		case 36:
		case 39:
		case 42:
		case 45:
		case 53:count = 1; break;		
		
		case 48:count = 1;break;	
				
		default: 
			break;
		}
		
		return count;
	}
	
	/**
	 * For types 201 to 207 the key index is ignored, and only action == subdevid counts. For all
	 * other types, 1-based key indexes fall into groups of sw_count and action names the group.
	 * With devType 8, which has 3 switches, keyindex 1 to 3 give group 0 and keyindex 4 gives
	 * (4-1)/3 = 1. Java division truncates toward zero, so keyindex 0 gives (-1)/3 = 0 and also
	 * counts as group 0.
	 */
	public static boolean isValidKeyIndex(int devType, int action, int keyindex, int subdevid){
		boolean result = true;
		int sw_count = getSwitchCount(devType);
		// extended devices are matched by sub-device id, others by the switch group of the key index
		if(isExtendedType(devType)){
			if(action != subdevid)
				result = false;
		}else{
			if(sw_count <= 0 || (keyindex-1)/sw_count != action)
				result = false;
		}
		return result;
	}
	
	public static boolean isDimmable(int devType){
		boolean ret = false;
		switch(devType){
		case 18:  
		case 19: 
		case 20: ret = true;
			break;
		case 27: 
		case 28:
		case 29: ret = true;
			break;
		case 15:
		case 16: 
		case 17:  ret = true;
		}
		return ret;
	}
	
	/**
	 * Only devType 1 can pass, with keyindex up to getSwitchCount(1), which is 3; zero and
	 * negative indexes pass too.
	 */
	public static boolean isSingleKeyIndex(int devType, int keyindex){
		boolean result;
		
		if(devType == 1 && keyindex <= getSwitchCount(devType))
			result = true;
		else
			result = false;
		
		return result;
	}
	
	public static boolean isSimpleSwitch(int devType){
		boolean result = false;
		switch(devType){
		case 2:
		case 3:
		case 5:
		case 7:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			result = true;
		}
		return result;
	}
	
	public static boolean isZeroState(int devType, int state){
		boolean result = false;
		if(devType == 1 && state == 0)
			result = true;
		else
			result = false;
		
		return result;
	}
	
	/**
	 * Starts as true, so any type not listed, including unknown ones, counts as standard.
	 */
	public static boolean isStandardDevice(int devType){
		boolean result = true;
		switch(devType){
		case 2:
		case 3:
		case 5:
		case 7:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 52:		
		case 201:
		case 202:
		case 203:
		case 204:
		case 205:					
		case 206:					
		case 207:	
				result = false;
				break;
		}
		
		return result;
	}
	
	/**
	 * Key types 33, 34 and 35 are always special. Key type 1 is special unless devType is 107,
	 * matching the 107 case in getKeyCount.
	 */
	public static boolean isSpecialKey(int devType, int keyType){
		boolean result = false;
		
		switch(keyType){
		case 34: 
		case 35: result = true;
				break;
		case 33: result = true;
				break;
		case 1: if(devType == 107)
					result = false;
				else
					result = true;
				break;
		}
		
		return result;
	}
	
	public static boolean isMultiState(int devType){
		boolean result;
		
		switch(devType){
		    case 10:
		    case 12: result = true;
		    		 break;
		    default: result = false;
		}
		
		return result;
	}
	
	/**
	 * Only devType 1 can pass, with index at most its switch count of 3, which gives the same
	 * answers as isSingleKeyIndex.
	 */
	public static boolean isValidIndexForType(int devType, int index){
		boolean result;
		
		switch(devType){
		case 1: {if(index <= getSwitchCount(devType))
					result = true;
				else
					result = false;
				}
				break;
		default: result = false;
				 break;
		}
		
		return result;
	}
	
	public static boolean isCurtainType(int devType){
		boolean result;
		
		switch(devType){
		case 36:
		case 37: result = true;
				 break;
		default: result = false;
		}
		
		return result;		
	}
	
	public static boolean isCurtainLocator(int devType){
		boolean result;
		
		switch(devType){
		case 53: result = true;
				 break;
		default: result = false;
		}
		
		return result;		
	}
	
	public static boolean isTempLedType(int devType){
		boolean result;
		
		switch(devType){
		case 39: result = true;
				 break;
		default: result = false;
		}

		return result;		
	}	
	
	public static boolean isRgbLedType(int devType){
		boolean result;
		
		switch(devType){
		case 42: result = true;
				 break;
		default: result = false;
		}
		
		return result;		
	}
		
	
	/**
	 * Types 201 to 207. isValidKeyIndex switches to sub-device matching for these, and
	 * isStandardDevice returns false for them.
	 */
	public static boolean isExtendedType(int devType){
		boolean result;

		switch(devType){
		case 203:
		case 204:
		case 205:					
		case 201:
		case 202:
		case 206:					
		case 207:result = true;
				 break;
		default: result = false;
		}
		
		return result;
	}
	
	public static boolean isPlugType(int devType){
		boolean result;

		switch(devType){
		case 206:
		case 207:result = true;
				 break;
		default: result = false;
		}	
		
		return result;
	}
	
	public static boolean isIrType(int devType){
		boolean result;

		switch(devType){
		case 48:result = true;
					break;
		default: result = false;
		}		
		
		return result;		
	}	
	
	public static boolean isBridgeType(int devType){
		return devType == 52;
	}
	
	public static boolean isMomentaryType(int devType){
		return (devType == 2);
	}

	/**
	 * Returns true for every type except 52, unknown types included.
	 */
	public static boolean needsRemoteDelete(int devType){
		boolean result;
		
		switch(devType){
		case 52:result = false;
					break;
		default: result = true;
		}		
		
		return result;		
	}	
	
	/**
	 * A linear scan that returns the name paired with the first matching type, or null for any
	 * type not in protocolTypes.
	 */
	public static String getProtocolName(int devType){
		int i;
		String result=null;
		for(i=0; i<protocolTypes.length; i++){
			if(protocolTypes[i] == devType)
			{
				result = protocolNames[i];
				break;
			}
		}
		
		return result;
	}
}
