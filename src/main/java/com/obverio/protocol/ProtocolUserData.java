/*
 * Parses one user's JSON object into a name, nickname, avatar path and factory ID; each keeps its
 * empty-string or 0 default when its key is missing or has the wrong type.
 */
package com.obverio.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import com.obverio.log.Logger;

public class ProtocolUserData {
	private final String logTag = "ObveRioProtocolUserData";
	private String userName = "";
	private String nickName = "";
	private String avatarsPath = "";
	private int factoryID = 0;

	public ProtocolUserData() {
	}

	public ProtocolUserData(String userData) {
		parseUserData(userData);
	}

	public String getUserName() {
		return this.userName;
	}

	/**
	 * Each key is read in its own try, so one bad key leaves only that field unchanged. If the
	 * text is not a JSON object at all, the error is logged, every field keeps its current value,
	 * and nothing is returned to signal the failure.
	 */
	public void parseUserData(String userData) {
		try {
			Logger.logDebug("ObveRioProtocolUserData",
					"User Data:" + userData);

			JSONObject rootObject = new JSONObject(userData);
			try {
				this.userName = rootObject.getString("userName");
			} catch (JSONException ignored) {
			}
			try {
				this.nickName = rootObject.getString("nickName");
			} catch (JSONException ignored) {
			}
			try {
				this.avatarsPath = rootObject.getString("avatarsPath");
			} catch (JSONException ignored) {
			}
			try {
				this.factoryID = rootObject.getInt("factoryID");
			} catch (JSONException ignored) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError("ObveRioProtocolUserData",
					"L2 Decryption Fail!");
		}
	}

	public String getNickName() {
		return this.nickName;
	}

	public String getAvatarsPath() {
		return this.avatarsPath;
	}

	public int getFactoryId() {
		return this.factoryID;
	}
}
