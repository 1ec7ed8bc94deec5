/*
 * Picks an icon value for a device from its type, state and product id. Types 0 and 1 keep the
 * starting value unless DeviceProtocol.isZeroState(type, state) returns true, and only then choose
 * a value by product id. Every other listed type maps straight to one fixed value. Any unlisted
 * type takes the default branch, whose value differs from the starting one.
 */
package com.obverio.resource;

import com.obverio.protocol.DeviceProtocol;

public class DevTypeResource {
	
	public static int getDevIconResid(int type, int state, int productid){
		// This starting value is returned only for types 0 and 1, either when isZeroState is false
		// or when the product id is 101 or 106.
		int resId = 2130838209;
		switch(type){
		case 0:
		case 1:
			//按产品ID选择图标
			if(DeviceProtocol.isZeroState(type, state)){
				// Example: product ids 104, 109, 110 and any unlisted id such as 999 all yield the
				// same value; 107 and 108 share another.
				switch(productid){
				case 101:
				case 106:
					break;
				case 102:
					resId = 2130838211;
					break;
				case 103:
					resId = 2130838213;
					break;
				case 104:
					resId = 2130838217;
					break;
				case 105:
					resId = 2130838220;
					break;
				case 107:
				case 108:
					resId = 2130838215;
					break;
				case 109:
					resId = 2130838217;
					break;
				case 110:
					resId = 2130838217;
					break;
				case 114:
					resId = 2130838218;
					break;
				default:
					resId = 2130838217;
					break;
				}
			}
			break;
		case 2:
			resId = 2130838174;
			break;
		case 15:
			resId = 2130838180;
			break;
		case 16:
			resId = 2130838181;
			break;
		case 17:
			resId = 2130838182;
			break;
		case 18:
			resId = 2130838184;
			break;
		case 19:
			resId = 2130838185;
			break;
		case 20:
			resId = 2130838186;
			break;
		case 21:
			resId = 2130838205;
			break;
		case 22:
			resId = 2130838206;
			break;
		case 23:
			resId = 2130838207;
			break;
		// Types 24, 25 and 26 all return the same value.
		case 24:
			resId = 2130838175;
			break;
		case 25:
			resId = 2130838175;
			break;
		case 26:
			resId = 2130838175;
			break;
		case 36:
			resId = 2130838177;
			break;
		case 37:
			resId = 2130838178;
			break;
		case 39:
			resId = 2130838204;
			break;
		case 45:
			resId = 2130838193;
			break;
		case 48:
			resId = 2130838191;
			break;
		case 51:
			resId = 2130838192;
			break;
		case 52:
			resId = 2130838176;
			break;
		case 53:
			resId = 2130838179;
			break;
		case 201:
			resId = 2130838196;
			break;
		case 202:
			resId = 2130838200;
			break;
		case 203:
			resId = 2130838187;
			break;
		case 204:
			resId = 2130838190;
			break;
		case 205:
			resId = 2130838188;
			break;
		case 206:
			resId = 2130838198;
			break;
		case 207:
			resId = 2130838199;
			break;

		default:
			// The fallback for unknown types equals the value used for type 45, so an unknown type
			// shows that icon.
			resId = 2130838193;
			break;
			
		}
		return resId;
	}
}
