// Stand-in for what the Wi-Fi gateway ("mom") holds: its own three relays, the sub-devices ("sons") paired
// with it, their jack states, timers, user actions, input devices with their triggers, panel bindings and IR
// buttons. Each level 1 command the app sends (see protocol/command/MomCommand) changes this state, and the
// reply is built from the state, in the keys protocol/L1Data reads. Not thread-safe on its own: GatewayStandIn
// calls it under its lock.
package com.obverio.standin;

import com.obverio.protocol.DeviceProtocol;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GatewayState {
	static final int MAX_SONS = 16;
	static final int MAX_TIMERS = 32;
	static final int MAX_ACTIONS = 32;
	static final int MAX_INPUTS = 16;
	/** failure codes the app reads: 1 timer/action table full, 2 no such timer, 11 no room for another son */
	static final int FAIL_FULL = 1, FAIL_MISSING = 2, FAIL_SON_LIMIT = 11;

	final String sn;
	final String mac;
	final String name;
	int factoryId = 135808;
	int productionId = 101;
	int hardwareId = 1;
	int protocolVersion = 2;
	String fwVersion = "2.3.1";
	String sonFwVersion = "1.3.0";
	int confVer = 1;
	long clockOffset = 0;

	final TreeMap<Integer, SonType> types = new TreeMap<Integer, SonType>();
	final TreeMap<Integer, TimerRec> timers = new TreeMap<Integer, TimerRec>();
	final TreeMap<Integer, JSONArray> actions = new TreeMap<Integer, JSONArray>();
	final TreeMap<Integer, InputDev> inputs = new TreeMap<Integer, InputDev>();
	/** per trigger channel: user action mask (low, high), default action mask, trigger status, trigger mask, delay */
	final TreeMap<Integer, long[]> triggers = new TreeMap<Integer, long[]>();
	final BitSet noDisableTrigger = new BitSet();
	final BitSet triggerEnabled = new BitSet();
	/** sons near the gateway waiting to be paired by rfLearn (types) */
	final LinkedList<Integer> pairingQueue = new LinkedList<Integer>();
	/** what a trigger firing is reported to (the cloud's push log); may be null */
	TriggerSink triggerSink;

	interface TriggerSink {
		void triggered(String sn, int devType, int channel, int action);
	}

	static final class Jack {
		boolean relay;
		int onOff;
		int bright = 100;
		int turnOnMode;
		int turnOnBright = 100;
		int minBright = 10;
		int adjSpeed = 5;
		int onOffAdjSpeed = 5;
		int slowlyOn;
		int slowlyOff;
		int powerOn;
		int curtain;
		int functionCode;
		long para;
		final TreeSet<Integer> irButtons = new TreeSet<Integer>();
		final List<Long> panelAddr = new ArrayList<Long>();
		final List<Long> panelAction = new ArrayList<Long>();
	}

	static final class SonType {
		final int devType;
		final String name;
		final int keys;
		final TreeSet<Integer> sons = new TreeSet<Integer>();
		final TreeMap<Integer, Jack> jacks = new TreeMap<Integer, Jack>();

		SonType(int devType) {
			this.devType = devType;
			this.name = DeviceProtocol.getProtocolName(devType);
			this.keys = DeviceProtocol.getSwitchCount(devType);
		}

		int jackCount() {
			return sons.isEmpty() ? 0 : (sons.last().intValue() + 1) * keys;
		}

		Jack jack(int jackIndex) {
			Jack j = jacks.get(jackIndex);
			if (j == null) {
				j = new Jack();
				jacks.put(jackIndex, j);
			}
			return j;
		}
	}

	static final class TimerRec {
		boolean v2;
		int devType;
		JSONArray para;
	}

	static final class InputDev {
		int index;
		int type;
		final List<Integer> channels = new ArrayList<Integer>();
	}

	GatewayState(String sn, String mac, String name) {
		this.sn = sn;
		this.mac = mac;
		this.name = name;
	}

	// ---- set-up (the sons the stand-in starts with) ----

	/** Pairs a son of the type at its lowest free index; -1 when the type is full. */
	int addSon(int devType) {
		SonType t = type(devType);
		for (int i = 0; i < MAX_SONS; i++) {
			if (!t.sons.contains(i)) {
				t.sons.add(i);
				confVer++;
				return i;
			}
		}
		return -1;
	}

	SonType type(int devType) {
		SonType t = types.get(devType);
		if (t == null) {
			if (DeviceProtocol.getProtocolName(devType) == null) {
				throw new IllegalArgumentException("no protocol name for device type " + devType);
			}
			t = new SonType(devType);
			types.put(devType, t);
		}
		return t;
	}

	long now() {
		return System.currentTimeMillis() / 1000 + clockOffset;
	}

	// ---- commands ----

	/**
	 * The replies (level 1 objects, without the header keys) to one command, in order; empty when the
	 * gateway stays silent (unknown command, a set asking for no ack, rfLearn with nothing to pair).
	 */
	List<JSONObject> handle(JSONObject c) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String cmd = c.optString("cmd", "");
		if (cmd.equals("get")) {
			out.add(get(c));
		} else if (cmd.equals("set")) {
			boolean ack = applySet(c);
			if (ack) {
				out.add(stateReply("setAck", namedTypes(c), c));
			}
		} else if (cmd.equals("getStatus")) {
			out.add(stateReply("setAck", namedTypes(c), null));
		} else if (cmd.equals("getPanel") || cmd.equals("setPanel") || cmd.equals("delPanel")
				|| cmd.equals("panelLearn")) {
			out.add(panel(cmd, c));
		} else if (cmd.equals("fwUpgrade")) {
			JSONObject r = reply("fwUpgradeAck");
			r.put("fwPath", c.optString("fwPath"));
			out.add(r);
		} else if (cmd.equals("addAction")) {
			out.add(addAction(c));
		} else if (cmd.equals("setTriggerAction")) {
			out.add(setTriggerAction(c));
		} else if (cmd.equals("setTriggerDelay")) {
			trigger(c.optInt("triggerIndex"))[5] = c.optLong("delay");
			confVer++;
			out.add(triggerReply("getTriggerAck"));
		} else if (cmd.equals("setTriggerDefaultAction")) {
			trigger(c.optInt("triggerIndex"))[2] = hex(c.optString("defaultActionMask")).longValue();
			confVer++;
			out.add(triggerReply("getTriggerAck"));
		} else if (cmd.equals("setTriggerStatus")) {
			BigInteger mask = hex(c.optString("triggerMask"));
			BigInteger status = hex(c.optString("triggerStatus"));
			for (int i = 0; i < mask.bitLength(); i++) {
				if (mask.testBit(i)) {
					triggerEnabled.set(i, status.testBit(i));
				}
			}
			confVer++;
			out.add(triggerReply("getTriggerAck"));
		} else if (cmd.equals("setNoDisableTrigger")) {
			BigInteger mask = hex(c.optString("triggerMask"));
			BigInteger value = hex(c.optString("noDisableTrigger"));
			for (int i = 0; i < mask.bitLength(); i++) {
				if (mask.testBit(i)) {
					noDisableTrigger.set(i, value.testBit(i));
				}
			}
			confVer++;
			out.add(triggerReply("noDisableTriggerAck"));
		} else if (cmd.equals("rfDel")) {
			out.add(rfDel(c));
		} else if (cmd.equals("rfSend")) {
			String typeName = c.optString("slaveType", null);
			int devType = typeOfName(typeName);
			if (devType < 0) {
				JSONObject r = reply("rfSendAck");
				r.put("failure", FAIL_SON_LIMIT);
				out.add(r);
			} else {
				out.add(paired("rfSendAck", devType));
			}
		} else if (cmd.equals("rfLearn")) {
			if (!pairingQueue.isEmpty()) {
				out.add(paired("rfLearnAck", pairingQueue.removeFirst().intValue()));
			}
		} else if (cmd.equals("rfScan")) {
			out.add(stateReply("rfScanAck", new ArrayList<SonType>(types.values()), null));
		} else if (cmd.equals("rfCancel")) {
			out.add(reply("rfCancelAck"));
		} else if (cmd.equals("inputDeviceLearn")) {
			out.add(inputLearn(c.optInt("inputDeviceType")));
		} else if (cmd.equals("delInputDevice")) {
			out.add(inputDelete(c.optInt("inputDeviceIndex")));
		} else if (cmd.equals("addTimer") || cmd.equals("modifyTimer") || cmd.equals("delTimer")) {
			out.add(timerV1(cmd, c.optJSONArray("timer")));
		} else if (cmd.equals("addTimer2") || cmd.equals("modifyTimer2") || cmd.equals("delTimer2")) {
			out.add(timerV2(cmd, c.optJSONArray("timerPara")));
		}
		return out;
	}

	private JSONObject reply(String cmd) throws JSONException {
		JSONObject r = new JSONObject();
		r.put("cmd", cmd);
		r.put("failure", 0);
		return r;
	}

	private JSONObject get(JSONObject c) throws JSONException {
		boolean timerField = false, fwField = false, rssiField = false, triggerField = false, actionField = false;
		JSONArray fields = c.optJSONArray("field");
		for (int i = 0; fields != null && i < fields.length(); i++) {
			String f = fields.optString(i);
			timerField |= f.equals("timer");
			fwField |= f.equals("fwVersion");
			rssiField |= f.equals("RSSI");
			triggerField |= f.equals("trigger");
			actionField |= f.equals("action");
		}
		if (c.has("time")) {
			clockOffset = c.optLong("time") - System.currentTimeMillis() / 1000;
		}
		boolean confGet = c.has("confVer") || c.has("time");
		JSONObject r;
		if (rssiField && !confGet) {
			r = reply("getRSSIAck");
			for (SonType t : types.values()) {
				JSONObject o = new JSONObject();
				JSONArray rssi = new JSONArray();
				for (int i = 0; i <= (t.sons.isEmpty() ? -1 : t.sons.last().intValue()); i++) {
					// These RSSI figures are made up from the son index: son 0 gives -40 and son 2
					// gives -46. A free slot gives 0. RSSI is meant to be received signal strength
					// measured at the radio, so these numbers never change with distance or
					// interference.
					rssi.put(t.sons.contains(i) ? -40 - 3 * i : 0);
				}
				o.put("RSSI", rssi);
				r.put(t.name, o);
			}
			return r;
		}
		if (triggerField && !confGet) {
			return triggerReply("getTriggerAck");
		}
		if (actionField && !confGet) {
			r = reply("getActionAck");
			putActions(r);
			return r;
		}
		if (timerField && !confGet && !fwField) {
			r = reply("getTimerAck");
			putTimers(r);
			return r;
		}
		r = stateReply("getAck", new ArrayList<SonType>(types.values()), null);
		r.put("fwVersion", fwVersion);
		r.put("time", (int) now());
		if (timerField) {
			putTimers(r);
		}
		return r;
	}

	/** The types a command names (per-type objects or arrays), in type order. */
	private List<SonType> namedTypes(JSONObject c) {
		List<SonType> list = new ArrayList<SonType>();
		for (SonType t : types.values()) {
			if (c.has(t.name)) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * Applies the per-type objects of a "set". Masks are hex, bit 0 = jack 1; a value list gives one value
	 * per set mask bit, in bit order. False when every object asked for no ack (needAck 0).
	 */
	private boolean applySet(JSONObject c) throws JSONException {
		boolean ack = false, anyNeedAck = false;
		for (SonType t : new ArrayList<SonType>(types.values())) {
			JSONObject o = c.optJSONObject(t.name);
			if (o == null) {
				continue;
			}
			if (o.has("needAck")) {
				anyNeedAck = true;
				ack |= o.optInt("needAck") != 0;
			}
			if (o.has("rlyAction") && o.has("rlyMask")) {
				BigInteger action = hex(o.optString("rlyAction"));
				for (int j : bits(o.optString("rlyMask"))) {
					t.jack(j + 1).relay = action.testBit(j);
				}
			}
			if (o.has("brightAction") && o.has("brightMask")) {
				BigInteger action = hex(o.optString("brightAction"));
				for (int j : bits(o.optString("brightMask"))) {
					// a step brighter (bit set) or dimmer, as a one-key LED lamp takes it
					Jack jack = t.jack(j + 1);
					jack.bright = Math.max(0, Math.min(100, jack.bright + (action.testBit(j) ? 10 : -10)));
				}
			}
			if (o.has("brightPercent")) {
				JSONArray v = o.getJSONArray("brightPercent");
				int k = 0;
				for (int j : bits(o.optString("brightPercentMask"))) {
					if (k < v.length()) {
						Jack jack = t.jack(j + 1);
						jack.bright = v.getInt(k++);
						jack.relay = jack.bright > 0;
					}
				}
			}
			if (o.has("functionCode")) {
				for (int j : bits(o.optString("functionCodeMask"))) {
					t.jack(j + 1).functionCode = o.optInt("functionCode");
				}
			}
			if (o.has("curtainAction")) {
				JSONArray v = o.getJSONArray("curtainAction");
				int k = 0;
				for (int j : bits(o.optString("curtainMask"))) {
					if (k < v.length()) {
						t.jack(j + 1).curtain = v.getInt(k++);
					}
				}
			}
			if (o.has("onOffStatus") && o.has("onOffRlyMask")) {
				BigInteger v = hex(o.optString("onOffStatus"));
				for (int j : bits(o.optString("onOffRlyMask"))) {
					t.jack(j + 1).onOff = (v.testBit(2 * j) ? 1 : 0) + (v.testBit(2 * j + 1) ? 2 : 0);
				}
			}
			if (o.has("para")) {
				JSONArray v = o.getJSONArray("para");
				int k = 0;
				for (int j : bits(o.optString("paraMask"))) {
					if (k < v.length()) {
						Jack jack = t.jack(j + 1);
						jack.para = v.getLong(k++);
						if (DeviceProtocol.isIrType(t.devType)) {
							int irCmd = (int) ((jack.para >> 12) & 0xF);
							int irIndex = (int) (jack.para & 0xFFF);
							if (irCmd == 2) {
								// a code learned goes to the first free button from the one asked
								// for; the answer (the para echoed) names that button
								while (jack.irButtons.contains(irIndex)) {
									irIndex++;
								}
								jack.para = (2 << 12) | irIndex;
								v.put(k - 1, jack.para);
								jack.irButtons.add(irIndex);
								confVer++;
							} else if (irCmd == 3) {
								jack.irButtons.remove(irIndex);
								confVer++;
							}
						} else if (DeviceProtocol.isCurtainLocator(t.devType)) {
							jack.curtain = (int) jack.para;
						}
					}
				}
			}
			String[] confKeys = { "turnOnBrightPercent", "minBrightPercent", "onOffBrightAdjSpeed", "powerOnStatus" };
			for (int n = 0; n < confKeys.length; n++) {
				JSONArray v = o.optJSONArray(confKeys[n]);
				if (v == null) {
					continue;
				}
				int k = 0;
				for (int j : bits(o.optString("confMask"))) {
					if (k >= v.length()) {
						break;
					}
					Jack jack = t.jack(j + 1);
					int value = v.getInt(k++);
					switch (n) {
					case 0: jack.turnOnBright = value; break;
					case 1: jack.minBright = value; break;
					case 2: jack.onOffAdjSpeed = value; break;
					default: jack.powerOn = value; break;
					}
				}
			}
		}
		return ack || !anyNeedAck;
	}

	/**
	 * A reply carrying the full state of the given types. For a set of IR or curtain-locator values, the
	 * type's "para" echoes what was done, with the set jacks in "rlyMask"/"rlyAction" (what the
	 * device screen reads from a setAck).
	 */
	private JSONObject stateReply(String cmd, List<SonType> list, JSONObject setCmd) throws JSONException {
		JSONObject r = reply(cmd);
		for (SonType t : list) {
			JSONObject o = typeState(t);
			JSONObject sent = setCmd == null ? null : setCmd.optJSONObject(t.name);
			if (sent != null && sent.has("para")
					&& (DeviceProtocol.isIrType(t.devType) || DeviceProtocol.isCurtainLocator(t.devType))) {
				o.put("para", sent.getJSONArray("para"));
				o.put("paraMask", sent.optString("paraMask"));
				o.put("rlyMask", sent.optString("paraMask"));
				o.put("rlyAction", sent.optString("paraMask"));
			}
			r.put(t.name, o);
		}
		return r;
	}

	/** One type's state in the keys L1Data reads; masks span jacks 1..jackCount, lists go by jack. */
	JSONObject typeState(SonType t) throws JSONException {
		JSONObject o = new JSONObject();
		int n = t.jackCount();
		BigInteger installed = BigInteger.ZERO;
		for (Integer s : t.sons) {
			installed = installed.setBit(s.intValue());
		}
		BigInteger all = BigInteger.ONE.shiftLeft(n).subtract(BigInteger.ONE);
		BigInteger relays = BigInteger.ZERO, onOff = BigInteger.ZERO;
		JSONArray powerOn = new JSONArray();
		for (int j = 1; j <= n; j++) {
			Jack jack = t.jack(j);
			if (jack.relay) {
				relays = relays.setBit(j - 1);
			}
			if ((jack.onOff & 1) != 0) {
				onOff = onOff.setBit(2 * (j - 1));
			}
			if ((jack.onOff & 2) != 0) {
				onOff = onOff.setBit(2 * (j - 1) + 1);
			}
			powerOn.put(jack.powerOn);
		}
		o.put("rfInstall", toHex(installed));
		o.put("onlineStatus", toHex(installed));
		o.put("rlyStatus", toHex(relays));
		o.put("rlyAction", toHex(relays));
		o.put("rlyMask", toHex(all));
		o.put("onOffStatus", toHex(onOff));
		o.put("onOffRlyMask", toHex(all));
		o.put("powerOnStatus", powerOn);
		o.put("confMask", toHex(all)); // the jacks whose settings (power-on state, brightness...) it holds
		o.put("ver", sonFwVersion);
		if (DeviceProtocol.isDimmable(t.devType) || DeviceProtocol.isTempLedType(t.devType)
				|| DeviceProtocol.isRgbLedType(t.devType)) {
			JSONArray bright = new JSONArray(), mode = new JSONArray(), on = new JSONArray(), min = new JSONArray(),
					speed = new JSONArray(), onOffSpeed = new JSONArray(), slowOn = new JSONArray(), slowOff = new JSONArray();
			for (int j = 1; j <= n; j++) {
				Jack jack = t.jack(j);
				bright.put(jack.bright);
				mode.put(jack.turnOnMode);
				on.put(jack.turnOnBright);
				min.put(jack.minBright);
				speed.put(jack.adjSpeed);
				onOffSpeed.put(jack.onOffAdjSpeed);
				slowOn.put(jack.slowlyOn);
				slowOff.put(jack.slowlyOff);
			}
			o.put("brightPercent", bright);
			o.put("brightPercentMask", toHex(all));
			o.put("turnOnMode", mode);
			o.put("turnOnBrightPercent", on);
			o.put("minBrightPercent", min);
			o.put("brightAdjSpeed", speed);
			o.put("onOffBrightAdjSpeed", onOffSpeed);
			o.put("slowlyOnBrightAdjSpeed", slowOn);
			o.put("slowlyOffBrightAdjSpeed", slowOff);
		}
		if (DeviceProtocol.isCurtainType(t.devType)) {
			JSONArray curtain = new JSONArray();
			for (int j = 1; j <= n; j++) {
				curtain.put(t.jack(j).curtain);
			}
			o.put("curtainMask", toHex(all));
			o.put("curtainAction", curtain);
		}
		// a colour-temperature LED holds its brightness and temperature packed in brightPercent (the app's
		// detail screen reads them from there), so it reports no para that would stand over them
		if (DeviceProtocol.isIrType(t.devType) || DeviceProtocol.isCurtainLocator(t.devType)
				|| DeviceProtocol.isRgbLedType(t.devType)) {
			JSONArray para = new JSONArray();
			for (int j = 1; j <= n; j++) {
				para.put(t.jack(j).para);
			}
			o.put("para", para);
			o.put("paraMask", toHex(all));
		}
		return o;
	}

	// ---- sons: pairing and deleting ----

	private JSONObject paired(String ackName, int devType) throws JSONException {
		int index = addSon(devType);
		List<SonType> list = new ArrayList<SonType>();
		list.add(type(devType));
		JSONObject r = stateReply(ackName, list, null);
		if (index < 0) {
			r.put("failure", FAIL_SON_LIMIT);
		}
		return r;
	}

	private JSONObject rfDel(JSONObject c) throws JSONException {
		List<SonType> touched = new ArrayList<SonType>();
		for (SonType t : types.values()) {
			JSONArray ids = c.optJSONArray(t.name);
			if (ids == null) {
				continue;
			}
			for (int i = 0; i < ids.length(); i++) {
				int son = ids.getInt(i);
				if (t.sons.remove(son)) {
					for (int k = 1; k <= t.keys; k++) {
						t.jacks.remove(son * t.keys + k);
					}
					confVer++;
				}
			}
			touched.add(t);
		}
		return stateReply("rfDelAck", touched, null);
	}

	private int typeOfName(String typeName) {
		for (int i = 0; typeName != null && i < DeviceProtocol.protocolNames.length; i++) {
			if (DeviceProtocol.protocolNames[i].equals(typeName)) {
				return DeviceProtocol.protocolTypes[i];
			}
		}
		return -1;
	}

	// ---- panels: addresses of the wireless panels bound to a jack, and what each does ----

	private JSONObject panel(String cmd, JSONObject c) throws JSONException {
		JSONObject r = reply("panelAck");
		for (SonType t : namedTypes(c)) {
			JSONObject o = c.getJSONObject(t.name);
			String mask = o.has("rlyMask") ? o.optString("rlyMask") : o.optString("paraMask");
			JSONObject ro = new JSONObject();
			for (int j : bits(mask)) {
				Jack jack = t.jack(j + 1);
				if (cmd.equals("setPanel")) {
					// the panels named take the actions given; the others stay as they are
					JSONArray addr = o.optJSONArray("panelAddr"), act = o.optJSONArray("panelAction");
					for (int i = 0; addr != null && i < addr.length(); i++) {
						long action = act != null && i < act.length() ? act.getLong(i) : 0L;
						int at = jack.panelAddr.indexOf(addr.getLong(i));
						if (at >= 0) {
							jack.panelAction.set(at, action);
						} else {
							jack.panelAddr.add(addr.getLong(i));
							jack.panelAction.add(action);
						}
					}
					confVer++;
				} else if (cmd.equals("delPanel")) {
					JSONArray addr = o.optJSONArray("panelAddr");
					for (int i = 0; addr != null && i < addr.length(); i++) {
						int at = jack.panelAddr.indexOf(addr.getLong(i));
						if (at >= 0) {
							jack.panelAddr.remove(at);
							jack.panelAction.remove(at);
						}
					}
					confVer++;
				} else if (cmd.equals("panelLearn")) {
					// the panel that was pressed gets the next free address on this gateway
					long addr = 0x10000L + confVer;
					JSONArray para = o.optJSONArray("para");
					jack.panelAddr.add(addr);
					jack.panelAction.add(para != null && para.length() > 0 ? para.getLong(0) : 0L);
					confVer++;
				}
				ro.put("rlyMask", toHex(BigInteger.ZERO.setBit(j)));
				ro.put("panelAddr", new JSONArray(jack.panelAddr));
				ro.put("panelAction", new JSONArray(jack.panelAction));
				break;
			}
			r.put(t.name, ro);
		}
		return r;
	}

	// ---- user actions ----

	private JSONObject addAction(JSONObject c) throws JSONException {
		JSONObject r = reply("addActionAck");
		int index = -1;
		for (int i = 0; i < MAX_ACTIONS; i++) {
			if (!actions.containsKey(i)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			r.put("failure", FAIL_FULL);
			return r;
		}
		JSONArray a = new JSONArray();
		a.put(index);
		a.put(c.optInt("devType"));
		a.put(hex(c.optString("rlyMask")).longValue());
		a.put(hex(c.optString("rlyAction")).longValue());
		a.put(hex(c.optString("paraMask")).longValue());
		JSONArray para = c.optJSONArray("para");
		for (int i = 0; para != null && i < para.length(); i++) {
			a.put(para.getLong(i));
		}
		actions.put(index, a);
		confVer++;
		r.put("actionIndex", index);
		r.put("devType", c.optInt("devType"));
		r.put("rlyMask", c.optString("rlyMask", "0"));
		r.put("rlyAction", c.optString("rlyAction", "0"));
		r.put("paraMask", c.optString("paraMask", "0"));
		r.put("para", para == null ? new JSONArray() : para);
		r.put("actionInstalled", actionMask());
		return r;
	}

	private String actionMask() {
		BigInteger installed = BigInteger.ZERO;
		for (Integer i : actions.keySet()) {
			installed = installed.setBit(i.intValue());
		}
		return toHex(installed);
	}

	void putActions(JSONObject r) throws JSONException {
		r.put("actionInstalled", actionMask());
		r.put("userAction", new JSONArray(actions.values()));
	}

	/** Runs a stored user action: the relays it names take the states it holds. */
	void runAction(int index) {
		JSONArray a = actions.get(index);
		if (a == null) {
			return;
		}
		SonType t = types.get(a.optInt(1));
		if (t == null) {
			return;
		}
		BigInteger mask = BigInteger.valueOf(a.optLong(2)), action = BigInteger.valueOf(a.optLong(3));
		for (int j = 0; j < mask.bitLength(); j++) {
			if (mask.testBit(j)) {
				t.jack(j + 1).relay = action.testBit(j);
			}
		}
	}

	// ---- input devices and their triggers ----

	private long[] trigger(int channel) {
		long[] t = triggers.get(channel);
		if (t == null) {
			t = new long[6];
			triggers.put(channel, t);
		}
		return t;
	}

	private JSONObject setTriggerAction(JSONObject c) throws JSONException {
		int channel = c.optInt("triggerIndex");
		long[] t = trigger(channel);
		BigInteger actionMask = hex(c.optString("actionMask"));
		t[0] = actionMask.longValue() & 0xFFFFFFFFL;
		t[1] = actionMask.shiftRight(32).longValue() & 0xFFFFFFFFL;
		t[3] = hex(c.optString("triggerStatus")).longValue();
		t[4] = hex(c.optString("triggerMask")).longValue();
		confVer++;
		JSONObject r = reply("setTriggerActionAck");
		r.put("triggerIndex", channel);
		r.put("actionMask", c.optString("actionMask", "0"));
		r.put("triggerStatus", c.optString("triggerStatus", "0"));
		r.put("triggerMask", c.optString("triggerMask", "0"));
		return r;
	}

	/** All triggers of the installed input devices, with the install and no-disable masks. */
	JSONObject triggerReply(String cmd) throws JSONException {
		JSONObject r = reply(cmd);
		BigInteger installed = BigInteger.ZERO;
		JSONArray list = new JSONArray();
		for (InputDev d : inputs.values()) {
			installed = installed.setBit(d.index);
			for (Integer ch : d.channels) {
				long[] t = trigger(ch.intValue());
				JSONArray a = new JSONArray();
				a.put(d.index);
				a.put(ch.intValue());
				a.put(d.type);
				a.put(0);
				a.put(t[0]);
				a.put(t[1]);
				a.put(t[2]);
				a.put(t[3]);
				a.put(t[4]);
				a.put(t[5]);
				list.put(a);
			}
		}
		r.put("inputDeviceInstalled", toHex(installed));
		r.put("trigger", list);
		r.put("noDisableTrigger", toHex(bitsOf(noDisableTrigger)));
		r.put("triggerStatus", toHex(bitsOf(triggerEnabled)));
		return r;
	}

	private JSONObject inputLearn(int inputType) throws JSONException {
		int index = -1;
		for (int i = 0; i < MAX_INPUTS; i++) {
			if (!inputs.containsKey(i)) {
				index = i;
				break;
			}
		}
		if (index < 0 || DeviceProtocol.getProtocolName(inputType) == null && !DeviceProtocol.isExtendedType(inputType)) {
			JSONObject r = triggerReply("inputDeviceLearnAck");
			r.put("failure", FAIL_SON_LIMIT);
			return r;
		}
		InputDev d = new InputDev();
		d.index = index;
		d.type = inputType;
		BitSet used = new BitSet();
		for (InputDev other : inputs.values()) {
			for (Integer ch : other.channels) {
				used.set(ch.intValue());
			}
		}
		int count = DeviceProtocol.getKeyCount(inputType, inputType);
		for (int ch = 0; d.channels.size() < count; ch++) {
			if (!used.get(ch)) {
				d.channels.add(ch);
				triggers.remove(ch);
				triggerEnabled.set(ch);
				noDisableTrigger.clear(ch);
			}
		}
		inputs.put(index, d);
		confVer++;
		JSONObject r = triggerReply("inputDeviceLearnAck");
		r.put("inputDeviceIndex", index);
		return r;
	}

	private JSONObject inputDelete(int index) throws JSONException {
		InputDev d = inputs.remove(index);
		if (d != null) {
			for (Integer ch : d.channels) {
				triggers.remove(ch);
			}
			confVer++;
		}
		JSONObject r = triggerReply("delInputDeviceAck");
		r.put("inputDeviceIndex", index);
		if (d == null) {
			r.put("failure", FAIL_MISSING);
		}
		return r;
	}

	/**
	 * An input device channel fires (a sensor trips, a panel key is pressed): the user actions its trigger
	 * links run when the trigger is enabled, and the event goes to the trigger sink (the cloud push log).
	 * False when no installed input device has that channel.
	 */
	boolean fire(int channel, int action) {
		for (InputDev d : inputs.values()) {
			if (!d.channels.contains(channel)) {
				continue;
			}
			long[] t = trigger(channel);
			if (triggerEnabled.get(channel)) {
				BigInteger mask = BigInteger.valueOf(t[1]).shiftLeft(32).or(BigInteger.valueOf(t[0]));
				for (int i = 0; i < mask.bitLength(); i++) {
					if (mask.testBit(i)) {
						runAction(i);
					}
				}
			}
			if (triggerSink != null) {
				triggerSink.triggered(sn, d.type, channel, action);
			}
			return true;
		}
		return false;
	}

	// ---- timers: one table; v1 timers travel as text, v2 timers as arrays ----

	private int freeTimerIndex() {
		for (int i = 0; i < MAX_TIMERS; i++) {
			if (!timers.containsKey(i)) {
				return i;
			}
		}
		return -1;
	}

	private JSONObject timerV2(String cmd, JSONArray p) throws JSONException {
		JSONObject r = reply(cmd + "Ack");
		if (p == null || p.length() == 0) {
			r.put("failure", FAIL_MISSING);
			return r;
		}
		int index = p.getInt(0);
		if (cmd.equals("delTimer2")) {
			if (timers.remove(index) == null) {
				r.put("failure", FAIL_MISSING);
			} else {
				confVer++;
			}
			r.put("timerPara", new JSONArray().put(index));
		} else {
			if (cmd.equals("addTimer2")) {
				index = freeTimerIndex();
				if (index < 0) {
					r.put("failure", FAIL_FULL);
					return r;
				}
			} else if (!timers.containsKey(index)) {
				r.put("failure", FAIL_MISSING);
				return r;
			}
			JSONArray stored = new JSONArray();
			stored.put(index);
			for (int i = 1; i < p.length(); i++) {
				stored.put(p.get(i));
			}
			TimerRec t = new TimerRec();
			t.v2 = true;
			t.para = stored;
			timers.put(index, t);
			confVer++;
			r.put("timerPara", stored);
		}
		r.put("timerInstalled", timerMask());
		return r;
	}

	private JSONObject timerV1(String cmd, JSONArray list) throws JSONException {
		JSONObject r = reply(cmd + "Ack");
		JSONArray texts = new JSONArray(), paras = new JSONArray();
		for (int n = 0; list != null && n < list.length(); n++) {
			if (cmd.equals("delTimer")) {
				int index = list.getInt(n);
				if (timers.remove(index) == null) {
					r.put("failure", FAIL_MISSING);
				} else {
					confVer++;
				}
				continue;
			}
			String[] f = list.getString(n).split(",");
			int index = (int) hexLong(f, 0);
			if (cmd.equals("addTimer")) {
				index = freeTimerIndex();
				if (index < 0) {
					r.put("failure", FAIL_FULL);
					continue;
				}
			} else if (!timers.containsKey(index)) {
				r.put("failure", FAIL_MISSING);
				continue;
			}
			TimerRec t = new TimerRec();
			t.devType = (int) hexLong(f, 4);
			t.para = new JSONArray();
			t.para.put(index);
			t.para.put(hexLong(f, 3) == 1 ? 1 : 0);
			t.para.put(hexLong(f, 1));
			t.para.put(hexLong(f, 2));
			t.para.put(0);
			t.para.put(0);
			t.para.put(hexLong(f, 6));
			t.para.put(hexLong(f, 5));
			timers.put(index, t);
			confVer++;
			texts.put(v1Text(t));
			paras.put(t.para);
		}
		if (texts.length() > 0) {
			r.put("timer", texts);
			r.put("timerPara", paras);
		}
		r.put("timerInstalled", timerMask());
		return r;
	}

	private static long hexLong(String[] f, int i) {
		return i < f.length ? hex(f[i].trim()).longValue() : 0L;
	}

	/** "index,time,weekMask,enable,devType,actionMask,rlyMask", numbers and masks in hex */
	private static String v1Text(TimerRec t) {
		JSONArray p = t.para;
		return Long.toHexString(p.optLong(0)).toUpperCase(Locale.ROOT) + ","
				+ Long.toHexString(p.optLong(2)).toUpperCase(Locale.ROOT) + ","
				+ Long.toHexString(p.optLong(3)).toUpperCase(Locale.ROOT) + ","
				+ (p.optLong(1) != 0 ? "1" : "0") + ","
				+ Integer.toHexString(t.devType).toUpperCase(Locale.ROOT) + ","
				+ Long.toHexString(p.optLong(7)).toUpperCase(Locale.ROOT) + ","
				+ Long.toHexString(p.optLong(6)).toUpperCase(Locale.ROOT);
	}

	private String timerMask() {
		BigInteger m = BigInteger.ZERO;
		for (Integer i : timers.keySet()) {
			m = m.setBit(i.intValue());
		}
		return toHex(m);
	}

	void putTimers(JSONObject r) throws JSONException {
		JSONArray texts = new JSONArray(), paras = new JSONArray();
		for (TimerRec t : timers.values()) {
			if (t.v2) {
				paras.put(t.para);
			} else {
				texts.put(v1Text(t));
			}
		}
		r.put("timer", texts);
		r.put("timerPara", paras);
		r.put("timerInstalled", timerMask());
	}

	// ---- masks ----

	static BigInteger hex(String s) {
		if (s == null || s.trim().length() == 0) {
			return BigInteger.ZERO;
		}
		try {
			return new BigInteger(s.trim(), 16);
		} catch (NumberFormatException e) {
			return BigInteger.ZERO;
		}
	}

	static String toHex(BigInteger b) {
		return b.toString(16).toUpperCase(Locale.ROOT);
	}

	/** The set bits of a hex mask, lowest first (bit 0 = jack 1). */
	static List<Integer> bits(String mask) {
		BigInteger m = hex(mask);
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < m.bitLength(); i++) {
			if (m.testBit(i)) {
				list.add(i);
			}
		}
		return list;
	}

	private static BigInteger bitsOf(BitSet set) {
		BigInteger b = BigInteger.ZERO;
		for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1)) {
			b = b.setBit(i);
		}
		return b;
	}

	/** The relay states of one type, jack 1 first (for tests and the start runner). */
	List<Boolean> relays(int devType) {
		List<Boolean> list = new ArrayList<Boolean>();
		SonType t = types.get(devType);
		if (t != null) {
			for (int j = 1; j <= t.jackCount(); j++) {
				list.add(Boolean.valueOf(t.jack(j).relay));
			}
		}
		return list;
	}
}
