/*
 * Turns one received JSON object into readable fields. parse first passes the object through
 * JsonUnwrapper, then copies scalar keys, the timer and timerPara arrays, one TimerConfig for each
 * DeviceProtocol name present, and the trigger and userAction arrays; the getters hand out the
 * results. Every key is read in its own try block, so an absent or mistyped key leaves that field
 * at its default or earlier value and the rest still parse. cmd must be read before timerPara
 * because its value picks how that array is decoded. The private helpers build lists from JSON
 * arrays and give null for empty input.
 */
package com.obverio.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.util.crypto.JsonUnwrapper;
import com.obverio.protocol.message.ScheduleData;
import com.obverio.protocol.message.TimerConfig;
import com.obverio.protocol.message.TimerEntry;
import com.obverio.protocol.message.TimerV2;
import com.obverio.protocol.message.Trigger;

public class L1Data {
	/**
	 * Tag passed to Logger.logRecv when parse logs the unwrapped root.
	 */
	private String logTag = "DemoProtocolL1Data";

	private String sn = null;
	private int factoryId = 0;
	private int productionId = 0;  
	private int hardwareId = 0;
	private int seq = 0;
	private String cmd;
	private String serviceDomain = "server.demo.example";
	/**
	 * Keeps -11 unless a parsed message carries protocolVersion; parse never resets it to the
	 * default.
	 */
	private int protocolVersion = -11;
	private String fwPath;
	private String fwVersion;
	private int failure = 0;
	private int time = 0;
	
	/**
	 * An empty or absent timer array does not produce an empty list: empty input makes
	 * parseStringList return null, and an absent key leaves the field as it was.
	 */
	private List timers;  // list of TimerEntry
 	
	/**
	 * Filled from the hex string under timerInstalled and returned by getRfInstallList.
	 */
	private List timerInstalled;

	
	/**
	 * additional device list
	 */
	private List devices = new ArrayList();	// list of TimerConfig
	
	
	///////////////////////////////////////////////
	// Event related
	//////////////////////////////////////////////
	
	private int confVer = 0;
	/**
	 * Returned by getDevIndex, not by a getter named after the field.
	 */
	private int inputDeviceIndex = 0;
	private List inputDeviceInstalled = null;
	private List triggers = null;  // list of Trigger
	
	private List actionInstalled = null;
	private int actionIndex = 0;
	private List userActions = null;  // list of ScheduleData
	
	
	private int devType = 0;
	
	private List rlyAction = null;
	private List rlyMask = null;
	private List para = null;
	private List paraMask = null;
	private List altTimerParas = null;
	private List altDeletedIds = null;
	
	private int triggerIndex = 0;
	private List actionMask = null;
	private List triggerStatus = null;		
	private List triggerMask = null;
	private List defaultActionMask = null;
	private int delay = 0;
	private List noDisableTrigger = null;

	

	/**
	 * Holds TimerV2 values: a single entry built from the whole array for add or modify acks,
	 * otherwise one entry per nested array.
	 */
	private List timerParas = null;
	
	
	/**
	 * Set only for a delTimer2Ack message and holds just the first integer of timerPara;
	 * getDeletedTimerV2List returns it.
	 */
	private List deletedTimerIds = null;
	
	
	
	public List getActionMask() {
		return actionMask;
	}


	public List getTriggerStatus() {
		return triggerStatus;
	}


	public int getDevType() {
		return devType;
	}


	public List getRlyAction() {
		return rlyAction;
	}


	public List getRlyMask() {
		return rlyMask;
	}


	public List getPara() {
		return para;
	}


	public List getParaMask() {
		return paraMask;
	}
	
	
	public List getTriggerMask() {
		return triggerMask;
	}

	


	public List getNoDisableTriggerList() {
		return noDisableTrigger;
	}


	public List getTimerParas() {
		return timerParas;
	}
	
	






	public List getDeletedTimerV2List() {
		return deletedTimerIds;
	}


	public String getSn() {
		return sn;
	}


	/**
	 * Returns false only when unwrap yields null; once a root exists the result is true even if no
	 * known key matched. Fields whose keys are missing are not cleared, so values from an earlier
	 * call on the same object survive.
	 */
	public boolean parse(JSONObject data) throws JSONException {
		JSONObject root = new JsonUnwrapper().unwrap(data);
		
		boolean ok = false;
		if (root != null) {
			Logger.logRecv(logTag, "Receive L1Data: ", root.toString());
			
			try {
				sn = root.getString("sn");
			} catch (JSONException e) {
			}
			
			try {
				factoryId = root.getInt("factoryID");
			} catch (JSONException e) {
			}
			
			try {
				productionId = root.getInt("productionID");
			} catch (JSONException e) {
			}
			
		
			try {
				hardwareId = root.getInt("hardwareID");
			} catch (JSONException e) {
			}

			
			try {
				seq = root.getInt("seq");
			} catch (JSONException e) {
			}
			
			try {
				cmd = root.getString("cmd");
			} catch (JSONException e) {
			}
			
			try {
				serviceDomain = root.getString("serviceDomain");
			} catch (JSONException e) {
			}
			
			try {
				protocolVersion = root.getInt("protocolVersion");
			} catch (JSONException e) {
			}
			
			try {
				fwPath = root.getString("fwPath");
			} catch (JSONException e) {
			}
			
			try {
				fwVersion = root.getString("fwVersion");
			} catch (JSONException e) {
			}
			
			try {
				failure = root.getInt("failure");
			} catch (JSONException e) {
			}
			
			try {
				time = root.getInt("time");
			} catch (JSONException e) {
			}
			
			try {
				// Each element must be a string; a non-string element throws inside the helper and
				// leaves timers unchanged.
				timers = parseStringList(root.getJSONArray("timer"));
			} catch (JSONException e) {
			}
			
			
			try {
				JSONArray jsonTimerPara = root.getJSONArray("timerPara");
				// Relies on cmd having been read above. For example, cmd "delTimer2Ack" with
				// timerPara [7, 3] sets deletedTimerIds to [7] and leaves timerParas untouched,
				// while "addTimer2Ack" wraps the whole array in one TimerV2.
				if ("addTimer2Ack".equals(cmd) || "modifyTimer2Ack".equals(cmd)) {
					timerParas = parseTimerList(jsonTimerPara);	
				} else if ("delTimer2Ack".equals(cmd)) {
					deletedTimerIds = parseFirstInt(jsonTimerPara);
				} else {
					// Every element has to be a JSON array here; one that is not throws, the
					// exception is swallowed, and timerParas keeps its previous value.
					timerParas = parseNestedList(jsonTimerPara);
				}
			} catch (JSONException e) {
			}
			
			
			try {
				timerInstalled = DataUtils.hexStringToBitList(root.getString("timerInstalled"));
			} catch (JSONException e) {
			}
			
			
			/**
			 * additional device list
			 */
			for (int i = 0; i < DeviceProtocol.protocolNames.length; i++) {
				// protocolNames and protocolTypes are read with the same index, so protocolTypes
				// must be at least as long. A name whose value is not a JSON object makes
				// getJSONObject throw, and that device is skipped without being added.
				if (root.has(DeviceProtocol.protocolNames[i])) {
					try {
						JSONObject deviceObj = root.getJSONObject(DeviceProtocol.protocolNames[i]);
						TimerConfig d = new TimerConfig();
						// The protocol type at the matching index becomes the device's version.
						d.setVersion(DeviceProtocol.protocolTypes[i]);
						
						try {
							// From here on each JSON key feeds only the TimerConfig setter in its
							// own try block, so a missing key leaves that setter uncalled and the
							// device is still added.
							d.setDayMasks(DataUtils.hexStringToBitList(deviceObj.getString("rfInstall")));
						} catch (JSONException e) {
						}

						try {
							d.setActionTimes(DataUtils.hexStringToBitList(deviceObj.getString("onlineStatus")));
						} catch (JSONException e) {
						}

						try {
							List temp = DataUtils.hexStringToBitList(deviceObj.getString("rlyStatus"));
							for (int j=0; j < temp.size(); j++) {
								// The cast needs the list from hexStringToBitList to hold Boolean
								// values; the flag index is the list position.
								d.setEnableFlag(j, (Boolean)temp.get(j));
							}
						} catch (JSONException e) {
						}
						
						try {
							d.setDevIds(DataUtils.hexStringToBitList(deviceObj.getString("rlyAction")));
						} catch (JSONException e) {
						}

						try {
							d.setUserActions(DataUtils.hexStringToBitList(deviceObj.getString("rlyMask")));
						} catch (JSONException e) {
						}
						
						try {
							JSONArray temp = deviceObj.getJSONArray("brightPercent");
							for (int j=0; j < temp.length(); j++) {
								// Array position j becomes the setter index, so [40, 80] sets
								// index 0 to 40 and index 1 to 80; the same pattern serves the
								// other integer arrays below.
								d.setTimerIndex(j, temp.getInt(j));
							}
						} catch (JSONException e) {
						}
						
						try {
							d.setDeviceList(DataUtils.hexStringToBitList(deviceObj.getString("brightPercentMask")));
						} catch (JSONException e) {
						}
						
						try {
							d.setFlagList(DataUtils.hexStringToBitList(deviceObj.getString("saveAction")));
						} catch (JSONException e) {
						}

						try {
							d.setRelayMasks(DataUtils.hexStringToBitList(deviceObj.getString("slowRlyAction")));
						} catch (JSONException e) {
						}
						
						try {
							// confMask alone goes through hexStringToPositions rather than a bit
							// list.
							d.setTriggerIds(DataUtils.hexStringToPositions(deviceObj.getString("confMask")));
						} catch (JSONException e) {
						}
						
						try {
							JSONArray temp = deviceObj.getJSONArray("turnOnBrightPercent");
							for (int j=0; j < temp.length(); j++) {
								d.setDayTime(j, temp.getInt(j));
							}
						} catch (JSONException e) {
						}
						
						try {
							JSONArray temp = deviceObj.getJSONArray("turnOnMode");
							for (int j=0; j < temp.length(); j++) {
								d.setTimeSlot(j, temp.getInt(j));
							}
						} catch (JSONException e) {
						}

						try {
							JSONArray temp = deviceObj.getJSONArray("minBrightPercent");
							for (int j=0; j < temp.length(); j++) {
								d.setHourSlot(j, temp.getInt(j));
							}
						} catch (JSONException e) {
						}

						try {
							JSONArray temp = deviceObj.getJSONArray("brightAdjSpeed");
							for (int j=0; j < temp.length(); j++) {
								d.setMinuteSlot(j, temp.getInt(j));
							}
						} catch (JSONException e) {
						}

						try {
							JSONArray temp = deviceObj.getJSONArray("onOffBrightAdjSpeed");
							for (int j=0; j < temp.length(); j++) {
								d.setSecondSlot(j, temp.getInt(j));
							}
						} catch (JSONException e) {
						}

						try {
							JSONArray temp = deviceObj.getJSONArray("slowlyOnBrightAdjSpeed");
							for (int j=0; j < temp.length(); j++) {
								d.setLevel(j, temp.getInt(j));
							}
						} catch (JSONException e) {
						}

						try {
							JSONArray temp = deviceObj.getJSONArray("slowlyOffBrightAdjSpeed");
							for (int j=0; j < temp.length(); j++) {
								d.setValue(j, temp.getInt(j));
							}
						} catch (JSONException e) {
						}

						try {
							// ledStatus is converted with hexStringToIntList, so the scene list
							// holds integers, not flags.
							d.setSceneList(DataUtils.hexStringToIntList(deviceObj.getString("ledStatus")));
						} catch (JSONException e) {
						}

						try {
							d.setAlarmList(DataUtils.hexStringToBitList(deviceObj.getString("ledMask")));
						} catch (JSONException e) {
						}

						try {
							// An empty RSSI array gives a null zone list, since parseIntList
							// returns null for empty input.
							d.setZoneList(parseIntList(deviceObj.getJSONArray("RSSI")));
						} catch (JSONException e) {
						}

						try {
							// every two bits form one value: first bit adds 1, second bit adds 2
							List onOff = DataUtils.hexStringToBitList(deviceObj.getString("onOffStatus"));
							if (onOff != null && onOff.size()>0) {
								// Example: bits [true, false, true, true, false] give mode 0 = 1,
								// mode 1 = 3, and at j = 4 the missing partner bit counts as
								// false, so mode 2 = 0.
								for (int j=0; j < onOff.size(); j+=2) {
									int value = (Boolean)onOff.get(j)?1:0;
									if (j+1<onOff.size()&&(Boolean)onOff.get(j+1)) {
										value += 2;
									}
									d.setMode(j/2, Integer.valueOf(value));
								}
							}
						} catch (JSONException e) {
						}

						try {
							d.setTags(DataUtils.hexStringToBitList(deviceObj.getString("onOffRlyMask")));
						} catch (JSONException e) {
						}

						try {
							d.setLabel(deviceObj.getString("ver"));
						} catch (JSONException e) {
						}

						try {
							JSONArray temp = deviceObj.getJSONArray("powerOnStatus");
							for (int j=0; j < temp.length(); j++) {
								d.setExtra(j, Integer.valueOf(temp.getInt(j)));
							}
						} catch (JSONException e) {
						}

						try {
							JSONArray temp = deviceObj.getJSONArray("para");
							for (int j=0; j < temp.length(); j++) {
								d.setModeMask(j, Integer.valueOf(temp.getInt(j)));
							}
						} catch (JSONException e) {
						}


						try {
							d.setScheduleMasks(DataUtils.hexStringToBitList(deviceObj.getString("paraMask")));
						} catch (JSONException e) {
						}


						try {
							JSONArray temp = deviceObj.getJSONArray("panelAddr");
							if (temp != null) {
								List addrs = new ArrayList();
								for (int index=0; index < temp.length(); ++index) {
									// getLong stores each entry as a Long, so readers of the
									// holiday masks get Long values, not Integer.
									addrs.add(index, temp.getLong(index));
								}
								d.setHolidayMasks(addrs);
							}
						} catch (JSONException e) {
						}
						
						
						
						try {
							JSONArray temp = deviceObj.getJSONArray("panelAction");
							if (temp != null) {
								List addrs = new ArrayList();
								for (int index=0; index < temp.length(); ++index) {
									addrs.add(index, temp.getLong(index));
								}
								d.setExtraMasks(addrs);
							}
						} catch (JSONException e) {
						}
						
						// Reached whenever the device object itself was read, however many of its
						// keys failed.
						devices.add(d);
					
					} catch (JSONException e) {
					}
				}
			}	//for loop for parsing devices list
			
			
			// events processing
			try {
				confVer = root.getInt("confVer");
			} catch (JSONException e) {
			}
			
			try {
				inputDeviceIndex = root.getInt("inputDeviceIndex");
			} catch (JSONException e) {
			}
			
			try {
				inputDeviceInstalled = DataUtils.hexStringToBitList(root.getString("inputDeviceInstalled"));
			} catch (JSONException e) {
			}			
			
			
			try {
				JSONArray jsonTriggers = root.getJSONArray("trigger");
				// The list is replaced before the loop, so an element that is not an array stops
				// the loop and keeps only the triggers built before it.
				triggers = new ArrayList();
				
				for (int i1 = 0; i1 < jsonTriggers.length(); i1++) {
					
					JSONArray trigger = jsonTriggers.getJSONArray(i1);
					Trigger t1 = new Trigger(trigger);
					if (t1 != null) {
						triggers.add(t1);
					}
				}
			} catch (JSONException e) {
			}
					
			
			try {
				actionInstalled = DataUtils.hexStringToBitList(root.getString("actionInstalled"));
			} catch (JSONException e) {
			}			
			
			
			try {
				actionIndex = root.getInt("actionIndex");
			} catch (JSONException e) {
			}						
			
			
			try {
				JSONArray userAction = root.getJSONArray("userAction");
				// As with triggers, the list is rebuilt first and a non-array element ends the
				// loop with the actions read so far.
				userActions = new ArrayList();
				
				for (int i2 = 0; i2 < userAction.length(); i2++) {
					
					JSONArray action = userAction.getJSONArray(i2);
					ScheduleData s = new ScheduleData(action);
					if (s != null) {
						userActions.add(s);
					}
				}
			} catch (JSONException e) {
			}			
			
			try {
				devType = root.getInt("devType");
			} catch (JSONException e) {
			}			
			
			
			try {
				rlyAction = DataUtils.hexStringToBitList(root.getString("rlyAction"));
			} catch (JSONException e) {
			}			
			
			try {
				rlyMask = DataUtils.hexStringToBitList(root.getString("rlyMask"));
			} catch (JSONException e) {
			}			

			try {
				JSONArray jsonPara = root.getJSONArray("para");
				// Values are stored as Integer; a non-integer element stops the loop, leaving the
				// earlier values in para.
				para = new ArrayList();
				for (int i = 0; i < jsonPara.length(); i++) {
					para.add(jsonPara.getInt(i));
				}
			} catch (JSONException e) {
			}			
			
			
			try {
				paraMask = DataUtils.hexStringToBitList(root.getString("paraMask"));
			} catch (JSONException e) {
			}			
			
			try {
				triggerIndex = root.getInt("triggerIndex");
			} catch (JSONException e) {
			}				
			
			try {
				actionMask = DataUtils.hexStringToBitList(root.getString("actionMask"));
			} catch (JSONException e) {
			}	
			
			try {
				triggerStatus = DataUtils.hexStringToBitList(root.getString("triggerStatus"));
			} catch (JSONException e) {
			}				
			
			try {
				triggerMask = DataUtils.hexStringToBitList(root.getString("triggerMask"));
			} catch (JSONException e) {
			}					
			
			try {
				defaultActionMask = DataUtils.hexStringToBitList(root.getString("defaultActionMask"));
			} catch (JSONException e) {
			}					
			
			try {
				delay = root.getInt("delay");
			} catch (JSONException e) {
			}			
			
			
			try {
				noDisableTrigger = DataUtils.hexStringToBitList(root.getString("noDisableTrigger"));
			} catch (JSONException e) {
			}					
			// Reached even when every key above was missing, because each failure was caught on
			// its own.
			ok = true;
		}
		
		return ok;
	}

	
	
	private List parseStringList(JSONArray jsonArrayString) throws JSONException {
		List lstTimer = null;
		// Returns null, not an empty list, for a null or empty array; each element becomes one
		// TimerEntry.
		if (jsonArrayString != null && jsonArrayString.length() > 0) {
			lstTimer = new ArrayList();
			for (int i = 0; i < jsonArrayString.length(); i++) {
				lstTimer.add(new TimerEntry(jsonArrayString.getString(i)));
			}
		}
		
		return lstTimer;
	}
	
	private List parseTimerList(JSONArray jsonArrayString) throws JSONException {
		List lstTimer = null; 
		if (jsonArrayString != null && jsonArrayString.length() > 0) {
			lstTimer = new ArrayList();
			
			TimerV2 timer;			
			// The whole array goes to one TimerV2 instead of one per element, so the list never
			// holds more than one entry.
			timer = new TimerV2(jsonArrayString);
			lstTimer.add(timer);
		}
		
		return lstTimer;
	}	
	
	private List parseNestedList(JSONArray jsonArrayString) throws JSONException {
		List lstTimer = null; 
		if (jsonArrayString != null && jsonArrayString.length() > 0) {
			lstTimer = new ArrayList();
			
			JSONArray jsonTimerPara;			
			for (int i = 0; i < jsonArrayString.length(); i++) {
				// getJSONArray throws when an element is not itself an array, and the partly built
				// list is discarded by the caller's catch.
				jsonTimerPara = jsonArrayString.getJSONArray(i);
				TimerV2 timer = new TimerV2(jsonTimerPara);
				lstTimer.add(timer);
			}	
			
		}
		
		return lstTimer;
	}
	
	private List parseFirstInt(JSONArray jsonArrayString) throws JSONException {
		List lstRetId = null;
		if (jsonArrayString != null && jsonArrayString.length() > 0) {
			lstRetId = new ArrayList();
			// Only index 0 is read: [5, 9] gives [5].
			Integer retId = jsonArrayString.getInt(0);
			lstRetId.add(retId);
		}
		
		return lstRetId;
	}
	
	private List parseIntList(JSONArray jsonArrayString) throws JSONException {
		List result = null;
		if (jsonArrayString != null && jsonArrayString.length() > 0) {
			result = new ArrayList();
			// Each element must be an integer; the result is null for a null or empty array.
			for (int i = 0; i < jsonArrayString.length(); i++) {
				result.add(jsonArrayString.getInt(i));
			}
		}
		return result;
	}	


	public int getFactoryId() {
		return factoryId;
	}
	
	
	public int getProductionId() {
		return productionId;
	}	
	
	public int getHardwareId() {
		return hardwareId;
	}	
	
	public int getSeq() {
		return seq;
	}


	public String getCmd() {
		return cmd;
	}
	
	
	public int getProtocolVersion() {
		return protocolVersion;		
	}
	
	
	public String getFwVersion() {
		return fwVersion;
	}	
	
	
	public int getFailure() {
		return failure;
	}	
	

	public List getTimerList() {
		return timers;
	}
	
	
	
	
	/**
	 * Returns the list built from the timerInstalled key.
	 */
	public List getRfInstallList() {
		return timerInstalled;
	}


	/**
	 * Returns the live list, so changes made by a caller are seen by later parse calls on the same
	 * object.
	 */
	public List<TimerConfig> getDevices() {
		return devices;
	}


	public int getConfVer() {
		return confVer;
	}


	/**
	 * Reports inputDeviceIndex.
	 */
	public int getDevIndex() {
		return inputDeviceIndex;
	}


	public List getInputDevInstallList() {
		return inputDeviceInstalled;
	}


	public List getTriggerList() {
		return triggers;
	}


	public List getActionInstallList() {
		return actionInstalled;
	}


	public int getActionIndex() {
		return actionIndex;
	}


	public List getUserActionList() {
		return userActions;
	}	
}
