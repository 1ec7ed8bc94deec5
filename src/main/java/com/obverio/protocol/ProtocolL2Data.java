/*
 * Turns an encrypted L2 reply into readable fields. parseWithSeq or parseWithCredentials first
 * unwraps the payload with JsonUnwrapper. parseL2Data then reads scalar keys into fields and hands
 * the user, deletion and log arrays to the parse helpers, which append to lists created on first
 * use. When any configuration array is present, a ConfigData is built from the whole root object.
 * List getters return null until a matching array has been seen, and parsing again into the same
 * instance adds to those lists rather than replacing them.
 */
package com.obverio.protocol;

import java.util.ArrayList;
import java.util.List;

import com.obverio.util.crypto.JsonUnwrapper;
import com.obverio.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolL2Data {
	private final String logTag = "WiLinkProtocolL2Data";
	private int seq = 0;
	private int syncRequired;
	private long timestamp;
	private String cmd = "";
	private String userName = "";
	private String userPwd = "";
	private String randomPwd = "";
	private String nickName = "";
	private String avatarsPath = "";
	private int errorCode = 0;
	/**
	 * Holds ProtocolUserData entries from both "slaveUser" and "addSlaveUser". masterUsers holds
	 * the same type, while the two deletion lists and pushLogs hold plain strings.
	 */
	private List slaveUsers;
	private List masterUsers;
	private List delSlaveUsers;
	private List delMasterUsers;
	private List pushLogs;
	private ConfigData momCmd = null;

	/**
	 * Each array element must be a string holding a user JSON object. A non-string element throws
	 * JSONException after the earlier elements were already added, and the caller swallows it, so
	 * the list can end up partly filled.
	 */
	private void parseSlaveUsers(JSONArray slaves)
			throws JSONException {
		if (this.slaveUsers == null) {
			this.slaveUsers = new ArrayList();
		}
		int slavesCount = slaves.length();
		for (int i = 0; i < slavesCount; i++) {
			ProtocolUserData userData = new ProtocolUserData(
					slaves.getString(i));
			this.slaveUsers.add(userData);
		}
	}

	/**
	 * Each key sits in its own try, so a missing or mistyped key leaves that field as it was and
	 * does not stop the keys after it. Root JSON that fails to parse lands in the outer catch,
	 * which logs and returns false. A second call overwrites the scalars present in the new data and appends to
	 * the lists.
	 */
	private boolean parseL2Data(String l2Data) {
		try {
			// The unwrapped text goes to Logger.logRecv before parsing, so it is logged even when
			// parsing then fails.
			Logger.logRecv("WiLinkProtocolL2Data", "Receive L2Data", l2Data);

			JSONObject rootObject = new JSONObject(l2Data);
			try {
				this.seq = rootObject.getInt("seq");
			} catch (JSONException ignored) {
			}
			try {
				this.cmd = rootObject.getString("cmd");
			} catch (JSONException ignored) {
			}
			try {
				this.userName = rootObject.getString("userName");
			} catch (JSONException ignored) {
			}
			try {
				this.userPwd = rootObject.getString("userPwd");
			} catch (JSONException ignored) {
			}
			try {
				this.randomPwd = rootObject.getString("randomPwd");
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
				this.errorCode = rootObject.getInt("errorCode");
			} catch (JSONException ignored) {
			}
			try {
				this.syncRequired = rootObject.getInt("syncRequired");
			} catch (JSONException ignored) {
			}
			try {
				this.timestamp = rootObject.getInt("timestamp");
			} catch (JSONException ignored) {
			}
			// "slaveUser" and "addSlaveUser" both feed the same slaveUsers list, so a reply
			// carrying both yields one combined list, with the slaveUser entries first.
			try {
				JSONArray slaves = rootObject.getJSONArray("slaveUser");
				parseSlaveUsers(slaves);
			} catch (JSONException ignored) {
			}
			try {
				JSONArray slaves = rootObject.getJSONArray("addSlaveUser");
				parseSlaveUsers(slaves);
			} catch (JSONException ignored) {
			}
			try {
				JSONArray masters = rootObject.getJSONArray("masterUser");
				parseMasterUsers(masters);
			} catch (JSONException ignored) {
			}
			try {
				JSONArray delslaves = rootObject.getJSONArray("delSlaveUser");
				parseDelSlaveUsers(delslaves);
			} catch (JSONException ignored) {
			}
			try {
				JSONArray delmasters = rootObject
						.getJSONArray("delMasterUser");
				parseDelMasterUsers(delmasters);
			} catch (JSONException ignored) {
			}
			try {
				JSONArray logs = rootObject.getJSONArray("pushLog");
				parsePushLogs(logs);
			} catch (JSONException ignored) {
			}
			// any of these configuration arrays means the data carries a configuration
			boolean containsMomCmd = false;
			try {
				// getJSONArray throws when the key is absent or is not an array, so only a real
				// array sets the flag; its contents are not read here.
				JSONArray mom = rootObject.getJSONArray("Area");
				containsMomCmd = true;
			} catch (JSONException ignored) {
			}
			try {
				JSONArray mom = rootObject.getJSONArray("WiFiDevice");
				containsMomCmd = true;
			} catch (JSONException ignored) {
			}
			try {
				JSONArray mom = rootObject.getJSONArray("Device");
				containsMomCmd = true;
			} catch (JSONException ignored) {
			}
			try {
				JSONArray mom = rootObject.getJSONArray("Jack");
				containsMomCmd = true;
			} catch (JSONException ignored) {
			}
			try {
				JSONArray mom = rootObject.getJSONArray("Scene");
				containsMomCmd = true;
			} catch (JSONException ignored) {
			}
			try {
				JSONArray mom = rootObject.getJSONArray("SceneControl");
				containsMomCmd = true;
			} catch (JSONException ignored) {
			}
			try {
				JSONArray mom = rootObject.getJSONArray("Timer");
				containsMomCmd = true;
			} catch (JSONException ignored) {
			}
			// When no configuration array is present, momCmd keeps whatever an earlier parse left
			// in it, which starts as null.
			if (containsMomCmd){
				this.momCmd = new ConfigData();
				this.momCmd.fromJson(rootObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError("WiLinkProtocolL2Data", "L2 Decryption Fail!");
			return false;
		}

		return true;
	}

	/**
	 * Same shape as parseSlaveUsers: each string element becomes a ProtocolUserData appended to
	 * masterUsers.
	 */
	private void parseMasterUsers(JSONArray masters)
			throws JSONException {
		if (this.masterUsers == null) {
			this.masterUsers = new ArrayList();
		}
		int mastersCount = masters.length();
		for (int i = 0; i < mastersCount; i++) {
			ProtocolUserData userData = new ProtocolUserData(
					masters.getString(i));
			this.masterUsers.add(userData);
		}
	}

	/**
	 * Deletion lists keep the raw strings and do not parse them.
	 */
	private void parseDelSlaveUsers(JSONArray delslaves)
			throws JSONException {
		if (this.delSlaveUsers == null) {
			this.delSlaveUsers = new ArrayList();
		}
		int delslavesCount = delslaves.length();
		for (int i = 0; i < delslavesCount; i++) {
			this.delSlaveUsers.add(delslaves.getString(i));
		}
	}

	private void parseDelMasterUsers(JSONArray delmasters)
			throws JSONException {
		if (this.delMasterUsers == null) {
			this.delMasterUsers = new ArrayList();
		}
		int delmastersCount = delmasters.length();
		for (int i = 0; i < delmastersCount; i++) {
			this.delMasterUsers.add(delmasters.getString(i));
		}
	}

	/**
	 * Appends each log entry as a string, in array order.
	 */
	private void parsePushLogs(JSONArray logs) throws JSONException {
		if (this.pushLogs == null) {
			this.pushLogs = new ArrayList();
		}
		int logsCount = logs.length();
		for (int i = 0; i < logsCount; i++)
			this.pushLogs.add(logs.getString(i));
	}

	public String getCmdName() {
		return this.cmd;
	}

	/**
	 * The sequence number is passed as its decimal string, so seq 42 becomes "42", and is used
	 * with a fixed key string to unwrap l2Data. If unwrapping throws, the exception is printed,
	 * parseL2Data is never called and false is returned; otherwise the result is parseL2Data's.
	 */
	public boolean parseWithSeq(int seq, String l2Data) {
		JsonUnwrapper unwrapper = new JsonUnwrapper();
		boolean result = false;
		try {
			String origData = unwrapper.unwrap("L2_KEY_PLACEHOLDER",
					seq + "", l2Data);
			result = parseL2Data(origData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same flow as parseWithSeq, with the reply's timestamp in place of the sequence string and
	 * l2Data as the encrypted payload.
	 */
	public boolean parseWithCredentials(String timestamp, String l2Data) {
		JsonUnwrapper unwrapper = new JsonUnwrapper();
		boolean result = false;
		try {
			String origData = unwrapper.unwrap("USER_KEY_PLACEHOLDER",
					timestamp, l2Data);
			result = parseL2Data(origData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getRandomPwd() {
		return this.randomPwd;
	}

	public String getNickName() {
		return this.nickName;
	}

	public String getAvatarsPath() {
		return this.avatarsPath;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Returns the live list rather than a copy, or null if no user array has been parsed.
	 */
	public List getSlaveUsers() {
		return this.slaveUsers;
	}

	public List getMasterUsers() {
		return this.masterUsers;
	}

	public List getDelSlaveUsers() {
		return this.delSlaveUsers;
	}

	public List getDelMasterUsers() {
		return this.delMasterUsers;
	}

	public List getPushLogs() {
		return this.pushLogs;
	}

	public ConfigData getMomCmd() {
		return this.momCmd;
	}
}
