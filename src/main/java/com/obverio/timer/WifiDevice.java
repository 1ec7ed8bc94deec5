/*
 * Holds one stored Wi-Fi device record with its owner, identifiers, firmware version and
 * connection state, and exposes the nine fields in FIELD_NAMES to generic storage code through the
 * DbRecord index methods. Index i means the same field in FIELD_NAMES, getFieldValue, getJsonType
 * and setFieldValue, so all four must change together. merge brings in another record's values and
 * reports whether a listed field changed, copyFrom overwrites all but confVer, and clone makes a
 * copy with its own strings and FwVersion. The firmware version lives in a mutable FwVersion that
 * setFwVersion updates in place by parsing text.
 */
package com.obverio.timer;

import com.obverio.application.ConnectionState;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.log.XmlStringUtils;
import com.obverio.fwupgrade.FwVersion;

public class WifiDevice implements DbRecord, Cloneable {
	/**
	 * Only these fields are stored. wifiSsid, wifiPwd, fwVersion, protocolVersion, status and confVer
	 * are not.
	 */
	public static String[] FIELD_NAMES = { "userName", "sn", "momName", "macAddr", "factoryID", "productionID",
			"hardwareID", "devType", "operationState" };

	/**
	 * Defaults come from ObveRioApplication, so a new device shows those values until merge,
	 * copyFrom or a setter replaces them.
	 */
	private String sn = ObveRioApplication.snLabel;
	private String momName = ObveRioApplication.emptyText;
	private String wifiSsid = "";
	private String wifiPwd = "";
	private String macAddr = "";
	/**
	 * Each device owns its FwVersion; copyFrom, clone and merge avoid sharing it between devices,
	 * since setFwVersion mutates it.
	 */
	private FwVersion fwVersion = new FwVersion();
	private int factoryID = 0;
	private int productionID = 0;
	private int hardwareID = 0;
	private int devType = 0;
	private int operationState = 0;
	private int protocolVersion = 0;
	/**
	 * Package-private and left out of FIELD_NAMES, so the DbRecord index methods never read or
	 * write it; merge only copies it when matching the server.
	 */
	ConnectionState status = ConnectionState.OUTLINE;

	private String userName = "default_user";

	/**
	 * Set only through setConfVer; clone keeps it via super.clone, but copyFrom and merge do not
	 * touch it.
	 */
	private int confVer = 0;

	public String getSn() {
		return sn;
	}

	public void setFactoryID(int factoryID) {
		this.factoryID = factoryID;
	}

	/**
	 * Copies every field except confVer. fwVersion is cloned so the two devices do not share one
	 * FwVersion.
	 */
	public void copyFrom(WifiDevice device) {
		this.sn = new String(device.sn);
		this.momName = new String(device.momName);
		this.wifiSsid = new String(device.wifiSsid);
		this.wifiPwd = new String(device.wifiPwd);
		this.macAddr = new String(device.macAddr);
		this.fwVersion = (FwVersion) device.fwVersion.clone();
		this.factoryID = device.factoryID;
		this.productionID = device.productionID;
		this.hardwareID = device.hardwareID;
		this.devType = device.devType;
		this.operationState = device.operationState;
		this.protocolVersion = device.protocolVersion;
		this.status = device.status;
		this.userName = new String(device.getUserName());
	}

	public void setStatus(ConnectionState status) {
		this.status = status;
	}

	public void setSn(String sn) {
		this.sn = new String(sn);
	}

	/**
	 * Compares the persisted fields userName through devType and returns true if any changed. With
	 * matchServer, wifiSsid, wifiPwd, firmware info, protocolVersion and status are also taken from
	 * dbDevice without counting as a change. A change then sets operationState to 3 unless it is
	 * 1. Without matchServer, those fields are left alone, and operationState is copied and counts
	 * as a change.
	 */
	public boolean merge(WifiDevice dbDevice, boolean matchServer) {
		boolean ret = false;
		if (!userName.equals(dbDevice.userName)) {
			userName = new String(dbDevice.userName);
			ret = true;
		}

		if (!sn.equals(dbDevice.sn)) {
			sn = new String(dbDevice.sn);
			ret = true;
		}

		if (!momName.equals(dbDevice.momName)) {
			momName = new String(dbDevice.momName);
			ret = true;
		}

		if (!macAddr.equals(dbDevice.macAddr)) {
			macAddr = new String(dbDevice.macAddr);
			ret = true;
		}

		if (factoryID != dbDevice.factoryID) {
			factoryID = dbDevice.factoryID;
			ret = true;
		}

		if (productionID != dbDevice.productionID) {
			productionID = dbDevice.productionID;
			ret = true;
		}

		if (hardwareID != dbDevice.hardwareID) {
			hardwareID = dbDevice.hardwareID;
			ret = true;
		}

		if (devType != dbDevice.devType) {
			devType = dbDevice.devType;
			ret = true;
		}

		if (matchServer) {
			wifiSsid = new String(dbDevice.wifiSsid);
			wifiPwd = new String(dbDevice.wifiPwd);
			// The version is round-tripped through its text so this device's FwVersion is updated
			// in place rather than replaced by dbDevice's instance.
			setFwVersion(dbDevice.getFwVersionText());
			protocolVersion = dbDevice.protocolVersion;
			status = dbDevice.status;

			// to server update operation flag
			if (ret && (operationState != 1)) {
				operationState = 3;
			}
		} else {
			if (operationState != dbDevice.operationState) {
				ret = true;
				operationState = dbDevice.operationState;
			}

		}
		return ret;
	}

	/**
	 * Returns momName after XmlStringUtils.removeInvalidXmlChars; merge and getFieldValue use the
	 * raw field.
	 */
	public String getMomName() {
		return XmlStringUtils.removeInvalidXmlChars(momName);
	}

	public void setProductionID(int prodId) {
		this.productionID = prodId;
	}

	public void setMomName(String momName) {
		if (momName != null) {
			this.momName = new String(momName);
		}
	}

	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setHardwareID(int hardId) {
		this.hardwareID = hardId;
	}

	public void setWifiSsid(String wifiSsid) {
		if (wifiSsid != null) {
			this.wifiSsid = new String(wifiSsid);
		}
	}

	public String getWifiPwd() {
		return wifiPwd;
	}

	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public void setWifiPwd(String wifiPwd) {
		if (wifiPwd != null) {
			this.wifiPwd = new String(wifiPwd);
		}
	}

	public String getMacAddr() {
		return macAddr;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public void setMacAddr(String macAddr) {
		if (macAddr != null) {
			this.macAddr = new String(macAddr);
		}
	}

	public String getFwVersionText() {
		return fwVersion.toString();
	}

	public void setOperationState(int operationState) {
		this.operationState = operationState;
	}

	/**
	 * A null message leaves the current version unchanged; otherwise FwVersion.parse updates the
	 * existing object.
	 */
	public void setFwVersion(String message) {
		if (message != null) {
			fwVersion.parse(message);
		}
	}

	/**
	 * Returns the device's own FwVersion, so changes made through it affect this device.
	 */
	public FwVersion getFwVersion() {
		return fwVersion;
	}

	public void setConfVer(int v) {
		this.confVer = v;
	}

	/**
	 * Unlike the other null-checked string setters here, null clears userName to an empty string
	 * instead of being ignored; setSn has no null check.
	 */
	public void setUserName(String userName) {
		if (userName != null) {
			this.userName = new String(userName);
		} else {
			this.userName = "";
		}
	}

	public ConnectionState getStatus() {
		return status;
	}

	public int getFactoryID() {
		return factoryID;
	}

	public int getProductionID() {
		return productionID;
	}

	public int getHardwareID() {
		return hardwareID;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public int getDevType() {
		return devType;
	}

	public int getOperationState() {
		return operationState;
	}

	public String getUserName() {
		return userName;
	}

	public int getConfVer() {
		return confVer;
	}

	@Override
	public Object clone() {
		WifiDevice obj = null;
		try {
			// super.clone copies all primitives, confVer and the status reference; the strings are
			// then rebuilt and fwVersion is replaced by its clone.
			obj = (WifiDevice) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		obj.sn = new String(this.sn);
		obj.momName = new String(this.momName);
		obj.wifiSsid = new String(this.wifiSsid);
		obj.wifiPwd = new String(this.wifiPwd);
		obj.macAddr = new String(this.macAddr);
		obj.fwVersion = (FwVersion) fwVersion.clone();
		obj.userName = new String(this.userName);
		return obj;
	}

	@Override
	public int getConfigDataCount() {
		return FIELD_NAMES.length;
	}

	@Override
	public String getDBName() {
		return "WiFiDevice";
	}

	@Override
	public String getFieldName(int index) {
		// Any index from 9 up returns unknown.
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
			ret = sn;
			break;
		case 2:
			ret = momName;
			break;
		case 3:
			ret = macAddr;
			break;
		case 4:
			ret = factoryID;
			break;
		case 5:
			ret = productionID;
			break;
		case 6:
			ret = hardwareID;
			break;
		case 7:
			ret = devType;
			break;
		case 8:
			ret = operationState;
			break;
		// Indices past 8 are logged and fall back to operationState.
		default:
			Logger.logWarn("WifiDevDBInfo", "getFieldValue unknown index:" + index);
			ret = operationState;
			break;
		}
		return ret;
	}

	// 0: integer, 2: string
	@Override
	public int getJsonType(int index) {
		int type;
		// Indices 0 to 3 are the string fields and 4 to 8 the integers, matching the order of
		// FIELD_NAMES.
		switch (index) {
		case 0:
		case 1:
		case 2:
		case 3:
			type = 2;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			type = 0;
			break;
		default:
			type = 0;
			Logger.logWarn("WifiDevDBInfo", "getJsonType unknown index:" + index);
			break;
		}
		return type;
	}

	@Override
	public void setFieldValue(int index, Object obj) {
		// obj must be a String for indices 0 to 3 and an Integer for 4 to 8, or the cast throws
		// ClassCastException; wifiSsid, wifiPwd, fwVersion and the other fields outside
		// FIELD_NAMES cannot be set here.
		switch (index) {
		case 0:
			setUserName((String) obj);
			break;
		case 1:
			setSn((String) obj);
			break;
		case 2:
			setMomName((String) obj);
			break;
		case 3:
			setMacAddr((String) obj);
			break;
		case 4:
			setFactoryID((Integer) obj);
			break;
		case 5:
			setProductionID((Integer) obj);
			break;
		case 6:
			setHardwareID((Integer) obj);
			break;
		case 7:
			setDevType((Integer) obj);
			break;
		case 8:
			setOperationState((Integer) obj);
			break;
		default:
			Logger.logWarn("WifiDevDBInfo", "setFieldValue unknown index:" + index);
			break;
		}
	}

}
