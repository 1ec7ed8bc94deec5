/*
 * Builds one command, as JSON, for a device identified by its serial number, through chained
 * builder calls. Keys that belong to the whole command go straight into rootObject. Per-device
 * settings accumulate in JSONObjects kept in objectParams by device id, and RF id lists accumulate
 * in arrayValues. encode copies these in under names from DeviceProtocol.getProtocolName, adds any
 * requested fields and slave type, stamps protocolVersion and wraps the JSON with JsonUnwrapper at
 * level 2. All builders must run before encode, and the last builder that sets a command decides
 * "cmd".
 */
package com.obverio.protocol.command;

import android.util.SparseArray;

import com.obverio.util.crypto.JsonUnwrapper;
import com.obverio.log.Logger;
import com.obverio.protocol.DeviceProtocol;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomCommand {
    private final String logTag = "ObveRioProtocolMomCmd";
    private String sn = "";
    private int seq = 0;
    private JSONObject rootObject;
    /**
     * Created only by ensureFields, so "field" is sent only after requestTimers or
     * requestFwVersion.
     */
    private JSONArray fields;
    /**
     * Keyed by device or panel id; each value is the JSONObject that every builder call for that
     * id has added keys to.
     */
    private SparseArray objectParams = new SparseArray();
    private SparseArray arrayParams = new SparseArray();
    /**
     * Ids added by sendRf; encode turns each into the "slaveType" name.
     */
    private List slaveTypes = new ArrayList();
    /**
     * Keyed by RF device table id; each value collects the device ids to delete.
     */
    private SparseArray arrayValues = new SparseArray();

    /**
     * sn, factoryID and seq go into the root object at once, so every encoded command carries them
     * whatever builders follow.
     */
    public MomCommand(String sn, int factoryId, int seq)
            throws JSONException {
        this.sn = sn;
        this.seq = seq;
        this.rootObject = new JSONObject();
        this.rootObject.put("sn", sn);
        this.rootObject.put("factoryID", factoryId);
        this.rootObject.put("seq", seq);
    }

    private void putArray(int paramId, JSONArray value) {
        this.arrayValues.put(paramId, value);
    }

    private void putObject(int paramId, JSONObject value) {
        this.objectParams.put(paramId, value);
    }

    /**
     * Replaces any earlier cmd, so in a chain the last builder decides the command; for example,
     * getRelayStatus followed by setRelayAction sends "set".
     */
    private void setCmd(String cmd) throws JSONException {
        if (this.rootObject.has("cmd")) {
            this.rootObject.remove("cmd");
        }
        this.rootObject.put("cmd", cmd);
    }

    /**
     * Returns the stored object itself when present, so puts on it change the queued settings
     * directly. For a new id it returns a fresh object, which the caller must store with putObject
     * or its keys are lost.
     */
    private JSONObject getObject(int paramId) {
        JSONObject value = (JSONObject) this.objectParams.get(paramId);
        if (value == null) {
            value = new JSONObject();
        }
        return value;
    }

    /**
     * Same lookup for arrayValues; a fresh array is kept only once putArray stores it.
     */
    private JSONArray getArray(int paramId) {
        JSONArray value = (JSONArray) this.arrayValues.get(paramId);
        if (value == null) {
            value = new JSONArray();
        }
        return value;
    }

    private void ensureFields() {
        if (this.fields == null)
            this.fields = new JSONArray();
    }

    /**
     * The trigger index is sent one lower than passed, so index 1 goes out as 0.
     */
    public MomCommand setTriggerDelay(int triggerIndex, int delay)
            throws JSONException {
        this.rootObject.put("triggerIndex", triggerIndex - 1);
        this.rootObject.put("delay", delay);

        setCmd("setTriggerDelay");
        return this;
    }

    /**
     * Merges into the device's object, so this can be combined with other per-device setters for
     * the same devId in one "set" command.
     */
    public MomCommand setFunctionCode(int devId, int functionCode,
                                      String functionCodeMask) throws JSONException {
        JSONObject jack = getObject(devId);
        jack.put("functionCode", functionCode);
        jack.put("functionCodeMask", functionCodeMask);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    /**
     * Puts only rlyMask into the device's object, under cmd "getStatus". Chaining a setter
     * afterwards switches the command to that setter's cmd but keeps this mask.
     */
    public MomCommand getRelayStatus(int devId, String rlyMask)
            throws JSONException {
        JSONObject jack = getObject(devId);
        jack.put("rlyMask", rlyMask);
        putObject(devId, jack);

        setCmd("getStatus");
        return this;
    }

    public MomCommand setRelayAction(int devId, String rlyAction,
                                     String rlyMask) throws JSONException {
        JSONObject jack = getObject(devId);
        jack.put("rlyAction", rlyAction);
        jack.put("rlyMask", rlyMask);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    /**
     * Writes the firmware keys to the root object rather than to a per-device object.
     */
    public MomCommand upgradeFirmware(int devId, String fwPath,
                                      String updateUrl, int updatePort) throws JSONException {
        this.rootObject.put("fwPath", fwPath);
        this.rootObject.put("updateUrl", updateUrl);
        this.rootObject.put("updatePort", updatePort);

        setCmd("fwUpgrade");
        return this;
    }

    public MomCommand setTriggerAction(int triggerIndex, String actionMask,
                                       String triggerStatus, String triggerMask) throws JSONException {
        this.rootObject.put("triggerIndex", triggerIndex - 1);
        this.rootObject.put("actionMask", actionMask);
        this.rootObject.put("triggerStatus", triggerStatus);
        this.rootObject.put("triggerMask", triggerMask);

        setCmd("setTriggerAction");
        return this;
    }

    /**
     * A null rlyAction or rlyMask is left out. para and paraMask are sent only together, and only
     * when para is non-empty and the mask is non-null. Each para element must be a Long, or the
     * loop's cast fails with ClassCastException.
     */
    public MomCommand addAction(int devType, String rlyAction, String rlyMask,
                                List para, String paraMask) throws JSONException {
        this.rootObject.put("devType", devType);
        if (rlyAction != null) {
            this.rootObject.put("rlyAction", rlyAction);
        }
        if (rlyMask != null) {
            this.rootObject.put("rlyMask", rlyMask);
        }
        if ((para != null) && (para.size() > 0) && (paraMask != null)) {
            JSONArray array = new JSONArray();
            for (Long value : (List<Long>) para)
                array.put(value);
            this.rootObject.put("para", array);
            this.rootObject.put("paraMask", paraMask);
        }

        setCmd("addAction");
        return this;
    }

    /**
     * para must contain Long values. The array is rebuilt on each call, so a second call for the
     * same devId replaces the earlier para.
     */
    public MomCommand setPara(int devId, String paraMask, List para)
            throws JSONException {
        JSONObject jack = getObject(devId);
        JSONArray array = new JSONArray();
        for (Long value : (List<Long>) para)
            array.put(value);
        jack.put("paraMask", paraMask);
        jack.put("para", array);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    /**
     * panelAddr and panelAction are copied in order into separate arrays; their lengths are not
     * checked against each other.
     */
    public MomCommand setPanel(int panelId, String rlyMask, List panelAddr,
                               List panelAction) throws JSONException {
        JSONObject jack = getObject(panelId);
        JSONArray addr = new JSONArray();
        JSONArray action = new JSONArray();
        for (Long value : (List<Long>) panelAddr) {
            addr.put(value);
        }
        for (Long value : (List<Long>) panelAction) {
            action.put(value);
        }
        jack.put("rlyMask", rlyMask);
        jack.put("panelAddr", addr);
        jack.put("panelAction", action);
        putObject(panelId, jack);

        setCmd("setPanel");
        return this;
    }

    /**
     * Appends to any ids already queued for this table, so two calls with [1, 2] and then [3] send
     * [1, 2, 3] under the table's protocol name.
     */
    public MomCommand deleteRfDevices(int rfDeviceTableId, List devIds)
            throws JSONException {
        JSONArray array = getArray(rfDeviceTableId);
        for (Integer value : (List<Integer>) devIds)
            array.put(value);
        putArray(rfDeviceTableId, array);

        setCmd("rfDel");
        return this;
    }

    /**
     * brightPercent must contain Long values, unlike the Integer lists taken by
     * setTurnOnBrightPercent and similar setters; a list of another type fails with
     * ClassCastException.
     */
    public MomCommand setBrightPercent(int devId, List brightPercent,
                                       String brightPercentMask) throws JSONException {
        JSONObject jack = getObject(devId);
        JSONArray array = new JSONArray();
        for (Long value : (List<Long>) brightPercent)
            array.put(value);
        jack.put("brightPercent", array);
        jack.put("brightPercentMask", brightPercentMask);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    public MomCommand setParaPacked(int devId, List paraModule, List para,
                                    String paraMask) throws JSONException {
        JSONObject jack = getObject(devId);
        JSONArray array = new JSONArray();
        // Only pairs present in both lists are used; with three modules and two values, two
        // entries are sent.
        int count = paraModule.size() > para.size() ? para.size()
                : paraModule.size();

        // each entry combines the module shifted left by 12 with the low 24 bits of the value
        for (int i = 0; i < count; i++) {
            int module = ((Integer) paraModule.get(i)).intValue();
            long val = ((Long) para.get(i)).longValue() & 0xFFFFFF;
            // For module 3 and value 5 this gives 3 << 12 = 12288, OR 5, which is 12293. Shift
            // binds tighter than OR, and any module bit that lands in bits 12 to 23 merges with
            // the value's bits there.
            array.put(val | module << 12);
        }
        jack.put("para", array);
        jack.put("paraMask", paraMask);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    /**
     * Sets "set" only when no command has been chosen yet, so it can follow another builder
     * without overriding its cmd. If it is called first, a later builder still replaces "set".
     */
    public MomCommand setNeedAck(int devId, boolean needed)
            throws JSONException {
        JSONObject jack = getObject(devId);
        if (needed) {
            jack.put("needAck", 1);
        } else {
            jack.put("needAck", 0);
        }
        putObject(devId, jack);

        if (!this.rootObject.has("cmd")) {
            setCmd("set");
        }
        return this;
    }

    public MomCommand setTriggerStatus(String triggerMask, String triggerStatus)
            throws JSONException {
        this.rootObject.put("triggerMask", triggerMask);
        this.rootObject.put("triggerStatus", triggerStatus);

        setCmd("setTriggerStatus");
        return this;
    }

    /**
     * Writes cmd directly instead of through setCmd, with the same effect of replacing any earlier
     * command. Each timer entry must be a String.
     */
    public MomCommand addTimer(List timer) throws JSONException {
        this.rootObject.put("cmd", "addTimer");

        JSONArray array = new JSONArray();
        for (String value : (List<String>) timer)
            array.put(value);
        this.rootObject.put("timer", array);

        return this;
    }

    public String getSn() {
        return this.sn;
    }

    /**
     * Mutates rootObject, so calling encode twice re-puts the same keys. Ids whose protocol name
     * is null are skipped without notice. The debug log is written before protocolVersion is
     * added, so the logged JSON never shows that key.
     */
    public String encode(int version) throws JSONException {
        for (int i = 0; i < this.objectParams.size(); i++) {
            int paramId = this.objectParams.keyAt(i);
            JSONObject value = (JSONObject) this.objectParams.get(paramId);
            String name = DeviceProtocol.getProtocolName(paramId);
            if (name != null) {
                this.rootObject.put(name, value);
            }
        }

        if (this.fields != null) {
            this.rootObject.put("field", this.fields);
        }
        int i;
        for (i = 0; i < this.arrayParams.size(); i++) {
            int paramId = this.arrayParams.keyAt(i);
            JSONArray value = (JSONArray) this.arrayParams.get(paramId);
            String name = DeviceProtocol.getProtocolName(paramId);
            if (name != null) {
                this.rootObject.put(name, value);
            }
        }

        // Every sendRf id that has a name writes the same "slaveType" key, so only the last named
        // one survives.
        for (i = 0; i < this.slaveTypes.size(); i++) {
            int paramId = (Integer) this.slaveTypes.get(i);
            String name = DeviceProtocol.getProtocolName(paramId);
            if (name != null) {
                this.rootObject.put("slaveType", name);
            }
        }
        for (i = 0; i < this.arrayValues.size(); i++) {
            int paramId = this.arrayValues.keyAt(i);
            JSONArray value = (JSONArray) this.arrayValues.get(paramId);
            String name = DeviceProtocol.getProtocolName(paramId);
            if (name != null) {
                this.rootObject.put(name, value);
            }
        }
        Logger.logDebug("ObveRioProtocolMomCmd",
                this.rootObject.toString());
        // A version of 0 or below is sent as 1; for example, encode(0) and encode(-1) both send
        // protocolVersion 1.
        if (version > 0)
            this.rootObject.put("protocolVersion", version);
        else {
            this.rootObject.put("protocolVersion", 1);
        }
        int level = 2;
        JsonUnwrapper unwrapper = new JsonUnwrapper(level);
        return unwrapper.wrap(this.rootObject);
    }

    public int getSeq() {
        return this.seq;
    }

    /**
     * Reuses the panel's object, so an rlyMask set earlier for the same panelId is overwritten.
     */
    public MomCommand getPanel(int panelId, String rlyMask)
            throws JSONException {
        JSONObject jack = getObject(panelId);
        jack.put("rlyMask", rlyMask);
        putObject(panelId, jack);

        setCmd("getPanel");
        return this;
    }

    public MomCommand setBrightAction(int devId, String brightAction,
                                      String brightMask) throws JSONException {
        JSONObject jack = getObject(devId);
        jack.put("brightAction", brightAction);
        jack.put("brightMask", brightMask);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    /**
     * Uses the same para and paraMask keys as setPara, so on one devId the later call replaces the
     * earlier values, and the cmd becomes "panelLearn".
     */
    public MomCommand panelLearn(int devId, String paraMask, List para)
            throws JSONException {
        JSONObject jack = getObject(devId);

        JSONArray array = new JSONArray();
        for (Long value : (List<Long>) para) {
            array.put(value);
        }
        jack.put("paraMask", paraMask);
        jack.put("para", array);
        putObject(devId, jack);

        setCmd("panelLearn");
        return this;
    }

    /**
     * Shares the "confMask" key with setMinBrightPercent, setOnOffBrightAdjSpeed and
     * setPowerOnStatus, so combining them on one devId keeps only the last mask.
     */
    public MomCommand setTurnOnBrightPercent(int devId,
                                             List turnOnBrightPercent, String confMask)
            throws JSONException {
        JSONObject jack = getObject(devId);
        JSONArray array = new JSONArray();
        for (Integer value : (List<Integer>) turnOnBrightPercent) {
            array.put(value);
        }
        jack.put("turnOnBrightPercent", array);
        jack.put("confMask", confMask);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    public MomCommand setNoDisableTrigger(String triggerMask,
                                          String noDisableTrigger) throws JSONException {
        this.rootObject.put("triggerMask", triggerMask);
        this.rootObject.put("noDisableTrigger", noDisableTrigger);

        setCmd("setNoDisableTrigger");
        return this;
    }

    public MomCommand modifyTimer(List timer) throws JSONException {
        this.rootObject.put("cmd", "modifyTimer");

        JSONArray array = new JSONArray();
        for (String value : (List<String>) timer)
            array.put(value);
        this.rootObject.put("timer", array);

        return this;
    }

    /**
     * Frames the encoded text between "@@@" and "###". It calls encode, so the same state rules
     * apply.
     */
    public String encodeWrapped(int version) throws JSONException {
        StringBuffer sb = new StringBuffer();

        sb.append("@@@");
        sb.append(encode(version));
        sb.append("###");

        return sb.toString();
    }

    public MomCommand requestTime() throws JSONException {
        Date date = new Date();
        // Sends the current time as whole seconds since the epoch, truncated to int.
        this.rootObject.put("time", (int) (date.getTime() / 1000L));

        setCmd("get");
        return this;
    }

    /**
     * Like setTriggerAction, shifts the index down by one before sending.
     */
    public MomCommand setTriggerDefaultAction(int triggerIndex,
                                              String defaultActionMask) throws JSONException {
        this.rootObject.put("triggerIndex", triggerIndex - 1);
        this.rootObject.put("defaultActionMask", defaultActionMask);

        setCmd("setTriggerDefaultAction");
        return this;
    }

    public MomCommand setOnOffStatus(int devId, String onOffStatus,
                                     String onOffRlyMask) throws JSONException {
        JSONObject jack = getObject(devId);
        jack.put("onOffStatus", onOffStatus);
        jack.put("onOffRlyMask", onOffRlyMask);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    /**
     * panelAddr must hold Long values; the addresses replace any panelAddr that setPanel set
     * earlier for this devId.
     */
    public MomCommand deletePanel(int devId, String rlyMask, List panelAddr)
            throws JSONException {
        JSONObject jack = getObject(devId);
        JSONArray array = new JSONArray();
        for (Long value : (List<Long>) panelAddr) {
            array.put(value);
        }
        jack.put("rlyMask", rlyMask);
        jack.put("panelAddr", array);
        putObject(devId, jack);

        setCmd("delPanel");
        return this;
    }

    public MomCommand setMinBrightPercent(int devId, List minBrightPercent,
                                          String confMask) throws JSONException {
        JSONObject jack = getObject(devId);
        JSONArray array = new JSONArray();
        for (Integer value : (List<Integer>) minBrightPercent) {
            array.put(value);
        }
        jack.put("minBrightPercent", array);
        jack.put("confMask", confMask);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    /**
     * Timer ids must be Integers. They go under the "timer" key, the same key that addTimer fills
     * with strings.
     */
    public MomCommand deleteTimer(List timerId) throws JSONException {
        this.rootObject.put("cmd", "delTimer");

        JSONArray array = new JSONArray();
        for (Integer value : (List<Integer>) timerId)
            array.put(value);
        this.rootObject.put("timer", array);

        return this;
    }

    /**
     * Unlike the builders, this returns nothing and leaves cmd unchanged.
     */
    public void setConfVer(int confVar) throws JSONException {
        this.rootObject.put("confVer", confVar);
    }

    /**
     * Appends to the shared field list, so requestTimers followed by requestFwVersion asks for
     * ["timer", "fwVersion"] in one "get".
     */
    public MomCommand requestTimers() throws JSONException {
        ensureFields();
        this.fields.put("timer");
        setCmd("get");
        return this;
    }

    /**
     * Writes confVer, the same key setConfVer uses, so whichever runs last sets its value.
     */
    public MomCommand requestConfVer(int confVer) throws JSONException {
        setCmd("get");
        this.rootObject.put("confVer", confVer);
        return this;
    }

    /**
     * curtainAction must contain Long values; the mask and the actions merge into the curtain's
     * per-id object.
     */
    public MomCommand setCurtain(int curtainId, String curtainMask,
                                 List curtainAction) throws JSONException {
        JSONObject jack = getObject(curtainId);
        jack.put("curtainMask", curtainMask);
        JSONArray array = new JSONArray();
        for (Long i : (List<Long>) curtainAction)
            array.put(i);
        jack.put("curtainAction", array);

        putObject(curtainId, jack);

        setCmd("set");
        return this;
    }

    public MomCommand setOnOffBrightAdjSpeed(int devId,
                                             List onOffBrightAdjSpeed, String confMask)
            throws JSONException {
        JSONObject jack = getObject(devId);
        JSONArray array = new JSONArray();
        for (Integer value : (List<Integer>) onOffBrightAdjSpeed) {
            array.put(value);
        }
        jack.put("onOffBrightAdjSpeed", array);
        jack.put("confMask", confMask);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    /**
     * Entries are put as they are, so each may be any value that JSONArray accepts.
     */
    public MomCommand addTimer2(List timerPara) throws JSONException {
        this.rootObject.put("cmd", "addTimer2");

        JSONArray array = new JSONArray();
        for (Object value : (List<Object>) timerPara)
            array.put(value);
        this.rootObject.put("timerPara", array);

        return this;
    }

    public MomCommand requestFwVersion() throws JSONException {
        ensureFields();
        this.fields.put("fwVersion");

        setCmd("get");
        return this;
    }

    /**
     * Only queues the table id; its name is resolved during encode.
     */
    public MomCommand sendRf(int rfDeviceTableId) throws JSONException {
        this.slaveTypes.add(Integer.valueOf(rfDeviceTableId));
        setCmd("rfSend");
        return this;
    }

    public MomCommand setPowerOnStatus(int devId, List powerOnStatus,
                                       String confMask) throws JSONException {
        JSONObject jack = getObject(devId);
        JSONArray array = new JSONArray();
        for (Integer value : (List<Integer>) powerOnStatus) {
            array.put(value);
        }
        jack.put("powerOnStatus", array);
        jack.put("confMask", confMask);
        putObject(devId, jack);

        setCmd("set");
        return this;
    }

    public MomCommand modifyTimer2(List timerPara) throws JSONException {
        this.rootObject.put("cmd", "modifyTimer2");

        JSONArray array = new JSONArray();
        for (Object value : (List<Object>) timerPara)
            array.put(value);
        this.rootObject.put("timerPara", array);

        return this;
    }

    public MomCommand learnRf() throws JSONException {
        setCmd("rfLearn");
        return this;
    }

    /**
     * Puts the type in the root object, not in a per-device object.
     */
    public MomCommand learnInputDevice(int inputDeviceType)
            throws JSONException {
        this.rootObject.put("inputDeviceType", inputDeviceType);

        setCmd("inputDeviceLearn");
        return this;
    }

    /**
     * Uses the same "timerPara" key as addTimer2 and modifyTimer2, but expects Integer ids.
     */
    public MomCommand deleteTimer2(List timerPara) throws JSONException {
        this.rootObject.put("cmd", "delTimer2");

        JSONArray array = new JSONArray();
        for (Integer value : (List<Integer>) timerPara)
            array.put(value);
        this.rootObject.put("timerPara", array);

        return this;
    }

    public MomCommand cancelRfLearn() throws JSONException {
        setCmd("rfCancel");
        return this;
    }

    public MomCommand deleteInputDevice(int inputDeviceIndex)
            throws JSONException {
        this.rootObject.put("inputDeviceIndex", inputDeviceIndex);

        setCmd("delInputDevice");
        return this;
    }

    public MomCommand scanRf() throws JSONException {
        setCmd("rfScan");
        return this;
    }
}
