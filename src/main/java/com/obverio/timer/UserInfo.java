/*
 * Holds one user's account data together with a login flag, as a plain value object with no
 * DbRecord index mapping. Strings are copied with new String on the way in, and clone, the copy
 * constructor and setUserDBInfo each produce or fill a full copy whose strings are separate
 * instances. Setters differ on null: AvatarsPath and DeviceToken are reset to empty, while
 * UserName, NickName, RandomPwd and UserPwd keep their current value.
 */
package com.obverio.timer;

import com.obverio.log.XmlStringUtils;

public class UserInfo implements Cloneable {
	private String UserName = "default_user";
	private String NickName = "";
	private String UserPwd = "";
	private int FactoryID = 0;
	private String RandomPwd = "";
	private int UserType = 0;
	private String AvatarsPath = "";
	private int operationState = 0;
	private String DeviceToken = "";

	private boolean isLogin = false;

	public UserInfo() {
	}

	/**
	 * A null userName, nickName or avatarsPath leaves that field's default; UserPwd, RandomPwd,
	 * DeviceToken and operationState keep their defaults as well.
	 */
	public UserInfo(int userType, String userName, String nickName, String avatarsPath, int factoryID) {
		this.UserType = userType;
		if (userName != null) {
			this.UserName = new String(userName);
		}
		if (nickName != null) {
			this.NickName = new String(nickName);
		}
		if (avatarsPath != null) {
			this.AvatarsPath = new String(avatarsPath);
		}
		this.FactoryID = factoryID;
	}

	/**
	 * Copies every field, including isLogin, from dbInfo; dbInfo's string fields must be non-null
	 * or new String throws NullPointerException. NickName is read directly, so the copy keeps
	 * characters that getNickName would strip.
	 */
	public UserInfo(UserInfo dbInfo) {
		this.UserName = new String(dbInfo.UserName);
		this.NickName = new String(dbInfo.NickName);
		this.UserPwd = new String(dbInfo.UserPwd);
		this.FactoryID = dbInfo.FactoryID;
		this.RandomPwd = new String(dbInfo.RandomPwd);
		this.UserType = dbInfo.getUserType();
		this.AvatarsPath = new String(dbInfo.AvatarsPath);
		this.operationState = dbInfo.getOperationState();
		this.DeviceToken = new String(dbInfo.DeviceToken);
		isLogin = dbInfo.isLogin;
	}

	/**
	 * super.clone copies FactoryID, UserType, operationState and isLogin; each string is then
	 * replaced by a new instance.
	 */
	@Override
	public Object clone() {
		UserInfo obj = null;
		try {
			obj = (UserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		obj.UserName = new String(this.UserName);
		obj.NickName = new String(this.NickName);
		obj.UserPwd = new String(this.UserPwd);
		obj.RandomPwd = new String(this.RandomPwd);
		obj.AvatarsPath = new String(this.AvatarsPath);
		obj.DeviceToken = new String(this.DeviceToken);
		return obj;
	}

	public String getAvatarsPath() {
		return this.AvatarsPath;
	}

	public String getDeviceToken() {
		return this.DeviceToken;
	}

	public int getFactoryID() {
		return this.FactoryID;
	}

	/**
	 * Returns the name after XmlStringUtils.removeInvalidXmlChars; the stored NickName itself is
	 * left unchanged.
	 */
	public String getNickName() {
		return XmlStringUtils.removeInvalidXmlChars(NickName);
	}

	public int getOperationState() {
		return this.operationState;
	}

	public String getRandomPwd() {
		return this.RandomPwd;
	}

	public String getUserName() {
		return this.UserName;
	}

	public String getUserPwd() {
		return UserPwd;
	}

	public int getUserType() {
		return this.UserType;
	}

	public boolean isLogin() {
		return this.isLogin;
	}

	public void setAvatarsPath(String avatarsPath) {
		if (avatarsPath != null) {
			this.AvatarsPath = new String(avatarsPath);
		} else {
			this.AvatarsPath = "";
		}
	}

	public void setDeviceToken(String deviceToken) {
		if (deviceToken != null) {
			this.DeviceToken = new String(deviceToken);
		} else {
			this.DeviceToken = "";
		}
	}

	public void setFactoryID(int factoryID) {
		this.FactoryID = factoryID;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setNickName(String nickName) {
		if (nickName != null) {
			this.NickName = new String(nickName);
		}
	}

	public void setOperationState(int operationState) {
		this.operationState = operationState;
	}

	public void setRandomPwd(String randomPwd) {
		if (randomPwd != null) {
			this.RandomPwd = new String(randomPwd);
		}
	}

	/**
	 * Overwrites this object with every field of dbInfo, the same field set as the copy
	 * constructor, so an existing reference can be updated in place.
	 */
	public void setUserDBInfo(UserInfo dbInfo) {
		this.UserName = new String(dbInfo.UserName);
		this.NickName = new String(dbInfo.NickName);
		this.UserPwd = new String(dbInfo.UserPwd);
		this.FactoryID = dbInfo.FactoryID;
		this.RandomPwd = new String(dbInfo.RandomPwd);
		this.UserType = dbInfo.getUserType();
		this.AvatarsPath = new String(dbInfo.getAvatarsPath());
		this.operationState = dbInfo.getOperationState();
		this.DeviceToken = new String(dbInfo.DeviceToken);
		isLogin = dbInfo.isLogin;
	}

	public void setUserName(String userName) {
		if (userName != null) {
			this.UserName = new String(userName);
		}
	}

	public void setUserPwd(String userPwd) {
		if (userPwd != null) {
			this.UserPwd = new String(userPwd);
		}
	}

	public void setUserType(int type) {
		this.UserType = type;
	}
}
