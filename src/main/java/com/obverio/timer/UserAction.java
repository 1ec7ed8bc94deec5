/*
 * Holds one stored record of a user's action, keyed by sn and actionIndex, and exposes its four
 * fields to generic storage code through the DbRecord index methods. Index i means the same field
 * in FIELD_NAMES, getFieldValue, getJsonType and setFieldValue, so reordering one means reordering
 * all four. merge reconciles this record with another and reports whether anything changed, while
 * matches decides whether two records describe the same action.
 */
package com.obverio.timer;

public class UserAction implements DbRecord, Cloneable {
	public static String[] FIELD_NAMES = { "userName", "sn", "actionIndex", "operationState" };

	private int actionIndex;

	private int operationState;

	private String sn;
	private String userName;

	public UserAction() {
		this.userName = "default_user";
		this.sn = "";
		this.actionIndex = 0;
		this.operationState = 0;
	}

	/**
	 * operationState is not set here and keeps the int default 0; userName and sn must be non-null
	 * because new String(null) throws NullPointerException.
	 */
	public UserAction(String userName, String sn, int actionIndex2) {
		this.userName = new String(userName);
		this.sn = new String(sn);
		this.actionIndex = actionIndex2;
	}

	public String getSn() {
		return this.sn;
	}

	public void setActionIndex(int actionIndex) {
		this.actionIndex = actionIndex;
	}

	public void copyFrom(UserAction userAction) {
		this.userName = new String(userAction.userName);
		this.sn = new String(userAction.sn);
		this.actionIndex = userAction.actionIndex;
		this.operationState = userAction.operationState;
	}

	public void setUserName(String mUserName) {
		this.userName = new String(mUserName);
	}

	/**
	 * Copies each differing field from userAction and returns true if any differed. With
	 * macthServer, a change sets operationState to 3 unless it is 1, so 0 becomes 3 but 1 stays 1;
	 * without it, operationState is copied as well and a difference there also counts as a change.
	 */
	public boolean merge(UserAction userAction, boolean macthServer) {
		boolean ret = false;

		if (!this.userName.equals(userAction.userName)) {
			this.userName = new String(userAction.getUserName());
			ret = true;
		}
		if (!this.sn.equals(userAction.sn)) {
			this.sn = new String(userAction.sn);
			ret = true;
		}
		if (this.actionIndex != userAction.actionIndex) {
			this.actionIndex = userAction.actionIndex;
			ret = true;
		}

		if (macthServer) {
			// to server update operation flag
			if (ret && (operationState != 1)) {
				operationState = 3;
			}
		} else {
			if (operationState != userAction.operationState) {
				ret = true;
				operationState = userAction.operationState;
			}
		}
		return ret;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setOperationState(int operationState) {
		this.operationState = operationState;
	}

	public void setSn(String sn) {
		this.sn = new String(sn);
	}

	/**
	 * Only sn and actionIndex are compared, so records that differ just in userName or
	 * operationState still match.
	 */
	public boolean matches(UserAction dbInfo) {
		boolean ret = false;
		if (dbInfo.getSn().equals(this.sn)) {
			if (dbInfo.getActionIndex() == this.actionIndex) {
				ret = true;
			}
		}
		return ret;
	}

	public int getActionIndex() {
		return this.actionIndex;
	}

	@Override
	public Object clone() {
		UserAction obj = null;
		try {
			obj = (UserAction) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		obj.userName = new String(userName);
		obj.sn = new String(this.sn);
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
		return "UserAction";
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
		// Any index other than 0 to 2 returns operationState.
		default:
			ret = operationState;
			break;
		}
		return ret;
	}

	// 0: integer, 2: string
	@Override
	public int getJsonType(int index) {
		int type = 2;
		switch (index) {
		case 0:
		case 1:
			type = 2;
			break;
		case 2:
			type = 0;
			break;
		default:
			type = 0;
			break;
		}
		return type;
	}

	@Override
	public void setFieldValue(int index, Object obj) {
		// obj must be a String for indices 0 and 1 and an Integer otherwise, or the cast throws
		// ClassCastException; any index above 2 writes operationState.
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
		default:
			setOperationState((Integer) obj);
			break;
		}
	}

}
