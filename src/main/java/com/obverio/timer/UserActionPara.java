/*
 * Holds one stored action record with its device parameters, keyed by sn, actionIndex, devType and
 * jackIndex, and exposes its eight fields to generic storage code through the DbRecord index
 * methods. Index i means the same field in FIELD_NAMES, getFieldValue, getJsonType and
 * setFieldValue, so the four must change together. merge pulls differing values from another
 * record and reports a change, copyFrom overwrites every field, and clone gives a copy with its
 * own strings. para packs two byte values that getParaLowByte and getParaHighByte pull apart.
 */
package com.obverio.timer;

import com.obverio.log.Logger;

public class UserActionPara implements DbRecord, Cloneable {
	public static String[] FIELD_NAMES = { "userName", "sn", "actionIndex", "devType", "jackIndex", "action", "para",
		"operationState" };

	private int actionIndex;
	private int devType;
	private int jackIndex;
	private long para;
	private boolean action;
	private int operationState;

	private String sn;
	private String userName;

	public UserActionPara() {
		this.userName = "default_user";
		this.sn = "";
		this.actionIndex = 0;
		this.devType = 0;
		this.jackIndex = 0;
		this.action = false;
		this.para = 0;
		this.operationState = 0;
	}

	/**
	 * operationState is not set and stays 0; userName and sn go through the setters, so passing
	 * null throws NullPointerException from new String(null).
	 */
	public UserActionPara(String userName, String sn, int actionIndex, int devType, int jackIndex, boolean action,
		long para) {
		this.setUserName(userName);
		this.setSn(sn);
		this.actionIndex = actionIndex;
		this.devType = devType;
		this.jackIndex = jackIndex;
		this.action = action;
		this.para = para;
	}

	public String getSn() {
		return this.sn;
	}

	public void setActionIndex(int value) {
		this.actionIndex = value;
	}

	public void setPara(long value2) {
		this.para = value2;
	}

	public void copyFrom(UserActionPara dbInfo) {
		this.setUserName(dbInfo.userName);
		this.setSn(dbInfo.sn);
		this.actionIndex = dbInfo.actionIndex;
		this.devType = dbInfo.devType;
		this.jackIndex = dbInfo.jackIndex;
		this.action = dbInfo.action;
		this.para = dbInfo.para;
		this.operationState = dbInfo.operationState;
	}

	public void setUserName(String mUserName) {
		this.userName = new String(mUserName);
	}

	public void setAction(boolean value2) {
		this.action = value2;
	}

	/**
	 * Each differing field, from userName through para, is copied and marks a change. Then, with
	 * macthServer, a change sets operationState to 3 unless it is already 1; without it,
	 * operationState is copied and a difference there counts as a change too.
	 */
	public boolean merge(UserActionPara dbInfo, boolean macthServer) {
		boolean ret = false;

		if (!this.userName.equals(dbInfo.userName)) {
			this.userName = new String(dbInfo.getUserName());
			ret = true;
		}
		if (!this.sn.equals(dbInfo.sn)) {
			this.sn = new String(dbInfo.sn);
			ret = true;
		}
		if (this.actionIndex != dbInfo.actionIndex) {
			this.actionIndex = dbInfo.actionIndex;
			ret = true;
		}
		if (this.devType != dbInfo.devType) {
			this.devType = dbInfo.devType;
			ret = true;
		}
		if (this.jackIndex != dbInfo.jackIndex) {
			this.jackIndex = dbInfo.jackIndex;
			ret = true;
		}
		if (this.action != dbInfo.action) {
			this.action = dbInfo.action;
			ret = true;
		}
		if (this.para != dbInfo.para) {
			this.para = dbInfo.para;
			ret = true;
		}

		if (macthServer) {
			// to server update operation flag
			if (ret && (operationState != 1)) {
				operationState = 3;
			}
		} else {
			if (operationState != dbInfo.operationState) {
				ret = true;
				operationState = dbInfo.operationState;
			}
		}

		return ret;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setDevType(int value2) {
		this.devType = value2;
	}

	public void setOperationState(int operationState) {
		this.operationState = operationState;
	}

	public void setSn(String sn) {
		this.sn = new String(sn);
	}

	/**
	 * Matches on the four key fields only; userName, action, para and operationState are ignored,
	 * so a record with a new para still matches its stored copy.
	 */
	public boolean matches(UserActionPara dbInfo) {
		boolean ret = false;
		if (dbInfo.getSn().equals(this.sn)) {
			if (dbInfo.getActionIndex() == this.actionIndex) {
				if (dbInfo.getDevType() == this.devType) {
					if (dbInfo.getJackIndex() == this.jackIndex) {
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	public int getActionIndex() {
		return this.actionIndex;
	}

	public void setJackIndex(int value2) {
		this.jackIndex = value2;
	}

	public int getDevType() {
		return this.devType;
	}

	public int getJackIndex() {
		return this.jackIndex;
	}

	public boolean isAction() {
		return this.action;
	}

	public long getPara() {
		return this.para;
	}

	/**
	 * Keeps bits 0 to 7 of para; for para 0x1234 this returns 0x34, which is 52.
	 */
	public int getParaLowByte() {
		return (int) (this.para & 0x00FF);
	}

	/**
	 * Keeps bits 8 to 15 shifted down, so para 0x1234 gives 0x12, which is 18; bits above 15 are
	 * dropped by both byte methods.
	 */
	public int getParaHighByte() {
		return (int) ((this.para & 0xFF00) >> 8);
	}

	@Override
	public Object clone() {
		UserActionPara obj = null;
		try {
			obj = (UserActionPara) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// super.clone copies all primitives, then the strings are re-created through the setters
		// so the copy holds its own String instances.
		obj.setUserName(this.userName);
		obj.setSn(this.sn);
		return obj;
	}

	public int getOperationState() {
		return this.operationState;
	}

	@Override
	public int getConfigDataCount() {
		return FIELD_NAMES.length;
	}

	@Override
	public String getDBName() {
		return "UserActionPara";
	}

	@Override
	public String getFieldName(int index) {
		if (index < FIELD_NAMES.length) {
			return FIELD_NAMES[index];
		} else {
			return "unknown";
		}
	}

	@Override
	public Object getFieldValue(int index) {
		Object ret;

		switch (index) {
		case 0:
			ret = userName;
			break;
		case 1:
			ret = this.sn;
			break;
		case 2:
			ret = actionIndex;
			break;
		case 3:
			ret = devType;
			break;
		case 4:
			ret = jackIndex;
			break;
		// action is stored as the Integer 1 or 0; setFieldValue turns any nonzero Integer back
		// into true.
		case 5:
			if (action) {
				ret = 1;
			} else {
				ret = 0;
			}
			break;
		// para boxes to a Long, which is why getJsonType reports type 1 for this index and
		// setFieldValue casts back to Long.
		case 6:
			ret = para;
			break;
		case 7:
			ret = operationState;
			break;
		// Out-of-range indices are logged and fall back to operationState rather than failing.
		default:
			Logger.logWarn("UserActionParaDBInfo", "unknown index:" + index);
			ret = operationState;
			break;
		}
		return ret;
	}

	// 0: integer, 1: long, 2: string
	@Override
	public int getJsonType(int index) {
		int type;
		switch (index) {
		case 0:
		case 1:
			type = 2;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 7:
			type = 0;
			break;
		case 6:
			type = 1;
			break;
		default:
			type = 0;
			Logger.logWarn("UserActionParaDBInfo", "unknown index:" + index);
			break;
		}
		return type;
	}

	@Override
	public void setFieldValue(int index, Object obj) {
		switch (index) {
		case 0:
			setUserName((String) obj);
			break;
		case 1:
			setSn((String) obj);
			break;
		case 2:
			setActionIndex((Integer) obj);
			break;
		case 3:
			setDevType((Integer) obj);
			break;
		case 4:
			setJackIndex((Integer) obj);
			break;
		case 5:
			setAction(((Integer) obj) != 0);
			break;
		case 6:
			setPara((Long) obj);
			break;
		case 7:
			setOperationState((Integer) obj);
			break;
		// Unknown indices are only logged; no field changes.
		default:
			Logger.logWarn("UserActionParaDBInfo", "unknown index:" + index);
			break;
		}
	}

	@Override
	public String toString() {
		return "UserName:" + this.userName + ", SN:" + this.sn + ", ActionIndex:" + this.actionIndex + ", DevType:"
			+ this.devType + ", JackIndex:" + this.jackIndex + ", Action:" + this.action + ", Para:" + this.para
			+ ", OperationState:" + this.operationState;
	}
}
