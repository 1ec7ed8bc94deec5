/*
 * Checks the gateway and cloud protocol end to end against the app's real parsers, encoders and
 * dispatcher. Gateway replies are built with the reply helper, which wraps a JSON body stamped
 * with SN, and the tests parse them back through ProtocolMessage, L1Data and ProtocolL2Data.
 * Outgoing commands go the other way: they are encoded, then unwrapped and checked field by field.
 * The last two tests share state through the app's device store: each first adds a Wi-Fi device
 * with SN and then feeds replies, either directly or over a loopback socket, into a
 * ConfigRequestPool's receive callback.
 */
package com.obverio.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obverio.AppTest;
import com.obverio.application.AppConfig;
import com.obverio.network.ObveRioTCPThread;
import com.obverio.protocol.ConfigData;
import com.obverio.protocol.ConfigRequestPool;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.MessageList;
import com.obverio.protocol.ProtocolL2Data;
import com.obverio.protocol.ProtocolMessage;
import com.obverio.protocol.ProtocolUserData;
import com.obverio.protocol.command.LoginMessage;
import com.obverio.protocol.command.MomCommand;
import com.obverio.protocol.message.TimerConfig;
import com.obverio.protocol.message.TimerV2;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.WifiDevice;
import com.obverio.util.crypto.JsonUnwrapper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Rules of the gateway/cloud protocol: framing, L1/L2 bodies, commands as the gateway reads them, ack dispatch. */
public class ProtocolRulesTest extends AppTest {
	/**
	 * Serial number put into every reply body and used to register the device that the dispatch
	 * and LAN tests look up.
	 */
	private static final String SN = "MOMRULES0001";

	/** A gateway reply body as the gateway sends it (header keys in clear, the reply as text under "l1Data"). */
	private static String reply(String json) throws JSONException {
		// The sn key is overwritten here, so a caller's JSON never needs to carry it.
		JSONObject r = new JSONObject(json).put("sn", SN);
		return new JsonUnwrapper(2).wrap(r);
	}

	/**
	 * Parses one "@@@"-framed reply and returns its L1 part; a positive return means at least one
	 * frame was consumed.
	 */
	private static L1Data l1(String json) throws JSONException {
		ProtocolMessage m = new ProtocolMessage();
		assertTrue(m.parseFrame("@@@" + reply(json) + "###") > 0);
		return m.getL1Data();
	}

	/**
	 * Strips the three-character start and end markers from an encoded command and fails with the
	 * frame text if either marker is missing.
	 */
	private static JSONObject sent(String frame) throws JSONException {
		assertTrue(frame, frame.startsWith("@@@") && frame.endsWith("###"));
		return new JSONObject(frame.substring(3, frame.length() - 3));
	}

	@Test
	public void framesAreSplitAfterSkippedTextAndAnIncompleteTailIsLeft() throws Exception {
		// Frame b opens with "$$$", so both "@@@" and "$$$" act as start markers.
		String a = "@@@" + reply("{\"cmd\":\"getAck\",\"seq\":5}") + "###";
		String b = "$$$" + reply("{\"cmd\":\"setAck\",\"seq\":6}") + "###";
		// The leading "ok###" is skipped, and the tail "@@@{\"seq\":7" has no end marker, so it
		// stays out of the list and only two frames come back.
		List frames = new MessageList("ok###" + a + b + "@@@{\"seq\":7").getFrames();
		assertEquals(2, frames.size());
		assertEquals(5, ((ProtocolMessage) frames.get(0)).getSeq());
		assertEquals("getAck", ((ProtocolMessage) frames.get(0)).getL1Data().getCmd());
		assertEquals(6, ((ProtocolMessage) frames.get(1)).getSeq());
		assertEquals("setAck", ((ProtocolMessage) frames.get(1)).getL1Data().getCmd());
		// consumed counts the skipped text; the earlier start marker decides the framing
		assertEquals(5 + a.length(), new ProtocolMessage().parseFrame("ok###" + a + b));
		// When two frames follow each other, only the first is consumed, so the count equals
		// b.length() and a is left for the next call.
		assertEquals(b.length(), new ProtocolMessage().parseFrame(b + a));
		// A start marker with no "###" consumes nothing and returns 0, which lets a caller wait
		// for more bytes.
		assertEquals(0, new ProtocolMessage().parseFrame("@@@{\"seq\":7}"));
	}

	@Test
	public void bodyVersionDecidesL1AndL2IsDecryptedWithTheFrameSeq() throws Exception {
		ProtocolMessage v1 = new ProtocolMessage();
		// A body with protocolVersion 1 holds the L1 fields in clear at the top level, and parsing
		// it yields no L2 part.
		v1.parseFrame("@@@{\"protocolVersion\":1,\"sn\":\"" + SN + "\",\"cmd\":\"getAck\",\"confVer\":4}###");
		assertEquals(1, v1.getProtocolVersion());
		assertEquals(SN, v1.getL1Data().getSn());
		assertEquals(4, v1.getL1Data().getConfVer());
		assertNull(v1.getL2Data());
		// the cloud's login reply: level 3, no L1, L2 encrypted with the frame's seq
		JSONObject ack = new JSONObject().put("seq", 7).put("cmd", "loginAck").put("errorCode", 0)
				.put("nickName", "Nick").put("randomPwd", "123456");
		ProtocolMessage v3 = new ProtocolMessage();
		// A "$$$" frame wrapped at level 3 holds only L2 data, and it is decrypted using the seq
		// inside the frame.
		v3.parseFrame("$$$" + new JsonUnwrapper(3).wrapWithKey("L2_KEY_PLACEHOLDER", ack) + "###");
		assertNull(v3.getL1Data());
		assertEquals("loginAck", v3.getL2Data().getCmdName());
		assertEquals("Nick", v3.getL2Data().getNickName());
		assertEquals("123456", v3.getL2Data().getRandomPwd());
	}

	@Test
	public void httpL2ReplyCarriesUsersAndTheConfigTables() throws Exception {
		ConfigData up = new ConfigData();
		AreaRecord area = new AreaRecord();
		area.setAreaID(3);
		area.setAreaName("Hall");
		up.addArea(area);
		JSONObject body = up.toJson();
		body.put("slaveUser", new JSONArray().put(new JSONObject().put("userName", "s1").put("nickName", "S")));
		body.put("addSlaveUser", new JSONArray().put(new JSONObject().put("userName", "s2").put("factoryID", 9)));
		body.put("masterUser", new JSONArray().put(new JSONObject().put("userName", "m1")));
		body.put("delSlaveUser", new JSONArray().put("s0"));
		body.put("errorCode", 5);
		// The same ts value is used to encrypt below and to parse, so the decryption only works
		// when the parse gets the identical value.
		String ts = "MTcwMDAwMDAwMA==";
		ProtocolL2Data l2 = new ProtocolL2Data();
		assertTrue(l2.parseWithCredentials(ts, new JsonUnwrapper().encrypt("USER_KEY_PLACEHOLDER", body.toString(), ts)));
		assertEquals(5, l2.getErrorCode());
		List slaves = l2.getSlaveUsers();
		// The slaveUser and addSlaveUser rows are joined into one list in that order: "s1" comes
		// first, then "s2" with factory id 9.
		assertEquals(2, slaves.size());
		assertEquals("S", ((ProtocolUserData) slaves.get(0)).getNickName());
		assertEquals("s2", ((ProtocolUserData) slaves.get(1)).getUserName());
		assertEquals(9, ((ProtocolUserData) slaves.get(1)).getFactoryId());
		assertEquals("m1", ((ProtocolUserData) l2.getMasterUsers().get(0)).getUserName());
		assertEquals(Arrays.asList("s0"), l2.getDelSlaveUsers());
		ConfigData down = l2.getMomCmd();
		assertEquals(1, down.getAreas().size());
		AreaRecord got = (AreaRecord) down.getAreas().get(0);
		assertEquals(3, got.getAreaID());
		assertEquals("Hall", got.getAreaName());
		// Tables missing from the body come back as null, not as empty lists.
		assertNull(down.getScenes());
		assertNull(down.getTimers());
	}

	@Test
	public void perTypeObjectsFillTheFieldsTheSyncReads() throws Exception {
		// Each sonX object in the reply becomes one TimerConfig, so two objects give two devices.
		L1Data d = l1("{\"cmd\":\"getAck\",\"confVer\":3,\"sonIR\":{\"rfInstall\":\"1\"},"
				+ "\"sonDimmer_3D\":{\"rfInstall\":\"5\",\"rlyStatus\":\"6\",\"rlyMask\":\"7\",\"onOffStatus\":\"D\","
				+ "\"confMask\":\"5\",\"ver\":\"2.1\",\"powerOnStatus\":[1,0,2],\"brightPercent\":[10,20,30],"
				+ "\"brightPercentMask\":\"3\",\"turnOnBrightPercent\":[40,50,60],\"RSSI\":[-50,-60]}}");
		assertEquals(3, d.getConfVer());
		assertEquals(2, d.getDevices().size());
		TimerConfig dim = d.getDevices().get(0);
		assertEquals(17, dim.getVersion());
		assertEquals(48, d.getDevices().get(1).getVersion());
		// The mask strings are read as hex bits from the low end. rfInstall "5" is binary 0101, so
		// entries 0 and 2 are true.
		assertEquals(Arrays.asList(true, false, true, false), dim.getInstallList());
		// rlyStatus "6" is 0110, so entries 1 and 2 are 1.
		assertEquals(Arrays.asList(0, 1, 1, 0), dim.getCtrlModeList());
		// rlyMask "7" is 0111, so the first three entries are true.
		assertEquals(Arrays.asList(true, true, true, false), dim.getUserActions());
		// bits 1,0,1,1: two bits a jack, the first adds 1 and the second 2
		assertEquals(Arrays.asList(1, 3), dim.getOnOffStatusList());
		assertEquals(Arrays.asList(1, 3), dim.getTriggerIds());
		assertEquals("2.1", dim.getAppliancesName());
		// powerOnStatus ends up in the leak value list, and brightPercent in the packed flag list,
		// under the names as they stand.
		assertEquals(Arrays.asList(1, 0, 2), dim.getLeakValueList());
		assertEquals(Arrays.asList(10, 20, 30), dim.getPackedFlagList());
		// brightPercentMask "3" is 0011, so the first two entries are true.
		assertEquals(Arrays.asList(true, true, false, false), dim.getPackedMaskList());
		assertEquals(Arrays.asList(40, 50, 60), dim.getTurnOnBrightList());
		assertEquals(Arrays.asList(-50, -60), dim.getRssiList());
	}

	@Test
	public void timerParaShapeFollowsTheAck() throws Exception {
		// For addTimer2Ack, a flat timerPara array is one timer, and its first element, 4, is the
		// index.
		L1Data add = l1("{\"cmd\":\"addTimer2Ack\",\"timerPara\":[4,1,600,127,3,0]}");
		assertEquals(1, add.getTimerParas().size());
		assertEquals(4, ((TimerV2) add.getTimerParas().get(0)).getTimerIndex());
		assertNull(add.getDeletedTimerV2List());
		// For delTimer2Ack, only the first element of the flat array, 4, becomes the deleted
		// index; the 9 is not listed.
		L1Data del = l1("{\"cmd\":\"delTimer2Ack\",\"timerPara\":[4,9]}");
		assertEquals(Arrays.asList(4), del.getDeletedTimerV2List());
		assertNull(del.getTimerParas());
		// For getTimerAck, a nested array gives one timer per inner row.
		L1Data get = l1("{\"cmd\":\"getTimerAck\",\"timerPara\":[[1,1,60,1,1,0],[2,0,120,2,1,0]]}");
		assertEquals(2, get.getTimerParas().size());
		assertEquals(2, ((TimerV2) get.getTimerParas().get(1)).getTimerIndex());
		assertNull(get.getDeletedTimerV2List());
	}

	@Test
	public void typeTablesAgreeWithTheTypeNames() {
		assertEquals(DeviceProtocol.protocolNames.length, DeviceProtocol.protocolTypes.length);
		// A name such as "sonSW_3D" gives n = 3 and the letter D, which marks a standard device,
		// while S marks a simple switch.
		Pattern keys = Pattern.compile("_(\\d)([DS])");
		for (int i = 0; i < DeviceProtocol.protocolNames.length; i++) {
			String name = DeviceProtocol.protocolNames[i];
			int type = DeviceProtocol.protocolTypes[i];
			assertEquals(name, DeviceProtocol.getProtocolName(type));
			assertEquals(name, name.contains("Dimmer"), DeviceProtocol.isDimmable(type));
			Matcher m = keys.matcher(name);
			if (m.find()) {
				int n = Integer.parseInt(m.group(1));
				assertEquals(name, n, DeviceProtocol.getSwitchCount(type));
				// Names ending in "x2" have twice as many keys as switches, so "_2D...x2" would
				// report 4 keys.
				assertEquals(name, name.endsWith("x2") ? 2 * n : n, DeviceProtocol.getKeyCount(0, type));
				assertEquals(name, m.group(2).equals("S"), DeviceProtocol.isSimpleSwitch(type));
				assertEquals(name, m.group(2).equals("D"), DeviceProtocol.isStandardDevice(type));
			}
		}
		assertNull(DeviceProtocol.getProtocolName(38));
		// Type 1 has three switches, and the key-index checks below rely on that.
		assertEquals(3, DeviceProtocol.getSwitchCount(1));
		// keys are 1-based and grouped by the type's switch count; extended types match by sub-device id
		assertTrue(DeviceProtocol.isValidKeyIndex(8, 1, 4, 0));
		assertTrue(DeviceProtocol.isValidKeyIndex(8, 1, 6, 0));
		assertFalse(DeviceProtocol.isValidKeyIndex(8, 1, 3, 0));
		assertFalse(DeviceProtocol.isValidKeyIndex(8, 1, 7, 0));
		// For type 202, a key passes only when the last argument equals the second, here 5.
		assertTrue(DeviceProtocol.isValidKeyIndex(202, 5, 1, 5));
		assertFalse(DeviceProtocol.isValidKeyIndex(202, 5, 1, 4));
	}

	@Test
	public void commandsReachTheGatewayAndCloudAsBuilt() throws Exception {
		MomCommand set = new MomCommand(SN, StandIns.FACTORY_ID, 12);
		// Type 38 has no protocol name, so setBrightPercent(38, ...) adds nothing to the command.
		set.setRelayAction(8, "5", "7").setNeedAck(8, true).setBrightPercent(38, Arrays.asList(50L), "1")
				.setParaPacked(17, Arrays.asList(2), Arrays.asList(5L), "1");
		// Version argument 0 still produces a frame with protocolVersion 1, and the seq passed to
		// the constructor, 12, is carried in the frame.
		JSONObject frame = sent(set.encodeWrapped(0));
		assertEquals(1, frame.getInt("protocolVersion"));
		assertEquals(12, frame.getInt("seq"));
		JSONObject cmd = new JsonUnwrapper().unwrap(frame);
		assertEquals("set", cmd.getString("cmd"));
		assertEquals(SN, cmd.getString("sn"));
		JSONObject sw = cmd.getJSONObject("sonSW_3D");
		assertEquals("5", sw.getString("rlyAction"));
		assertEquals("7", sw.getString("rlyMask"));
		assertEquals(1, sw.getInt("needAck"));
		// The packed parameter places 2 at bit 12 and 5 in the low bits: 2 * 4096 + 5 = 0x2005.
		assertEquals(0x2005, cmd.getJSONObject("sonDimmer_3D").getJSONArray("para").getLong(0));
		assertEquals("type 38 has no name and is dropped", 7, cmd.length());

		// With a null SN the get command is still built; each request adds to the confVer or field
		// parts.
		MomCommand get = new MomCommand(null, StandIns.FACTORY_ID, 3).requestConfVer(4).requestTimers().requestFwVersion();
		cmd = new JsonUnwrapper().unwrap(sent(get.encodeWrapped(2)));
		assertEquals("get", cmd.getString("cmd"));
		assertEquals(4, cmd.getInt("confVer"));
		assertEquals(2, cmd.getInt("protocolVersion"));
		assertEquals("[\"timer\",\"fwVersion\"]", cmd.getJSONArray("field").toString());
		cmd = new JsonUnwrapper().unwrap(sent(new MomCommand(SN, 1, 4).setTriggerDelay(1, 30).encodeWrapped(2)));
		// The trigger index is 1-based in the API and 0-based on the wire, so 1 is sent as 0.
		assertEquals(0, cmd.getInt("triggerIndex"));

		JSONObject login = new JSONObject(new LoginMessage(StandIns.FACTORY_ID, 21)
				.login("u@example.test", "secret", "tok", StandIns.APP_FACTORY_ID).encode(3));
		assertEquals(3, login.getInt("protocolVersion"));
		assertEquals(21, login.getInt("seq"));
		// The login L2 data is decrypted with the seq as text, "21", which matches the
		// LoginMessage seq.
		JSONObject req = new JSONObject(new JsonUnwrapper().unwrap("L2_KEY_PLACEHOLDER", "21", login.getString("l2Data")));
		assertEquals("login", req.getString("cmd"));
		assertEquals("secret", req.getString("userPwd"));
		assertEquals(StandIns.APP_FACTORY_ID, req.getInt("appFactoryID"));
	}

	@Test
	public void repliesGoToTheirHandlersAndTheConfVersionIsStored() throws Exception {
		app.getDataAbstract().addDefaultWifiDevWithSN("default_user", SN, "0200A1B2C399", "RulesLAN", "",
				StandIns.FACTORY_ID, StandIns.PRODUCTION_ID);
		ConfigRequestPool pool = new ConfigRequestPool(app, AppConfig.getFactoryId(app), null, null);
		List<String> calls = new ArrayList<String>();
		// Each callback records a tag, and the expected order of these tags is checked at the end.
		app.setSetAckCallBack(r -> calls.add("set:" + r.getConfVer()));
		app.setCmdListenerAi(r -> calls.add("get"));
		app.registerAddActionCallBack(r -> calls.add("addAction"));
		app.setCmdCallbackListener(r -> calls.add("addSon"));
		String sw = ",\"sonSW_3D\":{\"rfInstall\":\"1\"}}";

		// setAck stores both its confVer and its protocol version in the device settings.
		pool.networkResuCallBack.handlerRecvMsg(1, "127.0.0.99", "@@@" + reply("{\"cmd\":\"setAck\",\"confVer\":9,\"protocolVersion\":2}") + "###");
		assertEquals(9, settings().getConfVer());
		assertEquals(2, settings().getProtocolVersion());
		// The stored confVer is replaced even when the new one is lower.
		pool.networkResuCallBack.handlerRecvMsg(1, "127.0.0.99", "@@@" + reply("{\"cmd\":\"getAck\",\"confVer\":4}") + "###");
		assertEquals("a lower version is stored too", 4, settings().getConfVer());
		// A "timeout" reply neither stores its confVer nor reaches any callback.
		pool.networkResuCallBack.handlerRecvMsg(1, "127.0.0.99", "$$$" + reply("{\"cmd\":\"timeout\",\"confVer\":1}") + "###");
		assertEquals(4, settings().getConfVer());

		// a consumed ack skips the member sync; unconsumed, it falls through to it
		pool.networkResuCallBack.handlerRecvMsg(1, "127.0.0.99", "@@@" + reply("{\"cmd\":\"addActionAck\",\"confVer\":4" + sw) + "###");
		// The registered addAction callback consumed this reply, so no jack flags were synced.
		assertTrue(app.getDataAbstract().getWifiDevInfo(SN).getJackFlags(8).isEmpty());
		app.registerAddActionCallBack(null);
		// With the callback removed, the same reply falls through to the sync, which reads
		// rfInstall "1" as a single true flag.
		pool.networkResuCallBack.handlerRecvMsg(1, "127.0.0.99", "@@@" + reply("{\"cmd\":\"addActionAck\",\"confVer\":4" + sw) + "###");
		assertEquals(Arrays.asList(true), app.getDataAbstract().getWifiDevInfo(SN).getJackFlags(8));
		pool.networkResuCallBack.handlerRecvMsg(1, "127.0.0.99", "@@@" + reply("{\"cmd\":\"rfLearnAck\",\"confVer\":4}") + "###");
		// addAction appears only once, because the second addActionAck had no callback; rfLearnAck
		// goes to the command listener.
		assertEquals(Arrays.asList("set:9", "get", "addAction", "addSon"), calls);
	}

	/** A LAN link to a gateway of known SN: the handshake reply is synced like any reply, and a reset link ends the thread. */
	@Test
	public void lanLinkSyncsTheHandshakeReplyAndEndsOnAReset() throws Exception {
		app.getDataAbstract().addDefaultWifiDevWithSN("default_user", SN, "0200A1B2C399", "RulesLAN", "",
				StandIns.FACTORY_ID, StandIns.PRODUCTION_ID);
		ConfigRequestPool pool = new ConfigRequestPool(app, AppConfig.getFactoryId(app), null, null);
		// Port 0 picks a free port, and a backlog of 1 is enough for the single LAN thread.
		try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getByName(StandIns.HOST))) {
			ObveRioTCPThread lan = new ObveRioTCPThread(app, pool.networkResuCallBack, StandIns.HOST, SN, gateway.getLocalPort(), true, 0);
			lan.start();
			try (Socket link = gateway.accept()) {
				// Reads the thread's first bytes so the reply is sent in answer to its handshake.
				link.getInputStream().read(new byte[4096]);
				link.getOutputStream().write(("@@@" + reply("{\"cmd\":\"getAck\",\"confVer\":7}") + "###").getBytes("UTF-8"));
				// The reply is synced on the thread's side, so the test polls for up to 5000 ms.
				assertTrue(Host.until(() -> settings().getConfVer() == 7, 5000));
				// A linger time of zero makes close send a TCP reset instead of a normal close,
				// and this reset is what must end the thread.
				link.setSoLinger(true, 0);
			}
			assertTrue("a reset link ends the LAN thread", Host.until(() -> !lan.isAlive(), 5000));
		}
	}

	/**
	 * Reads the settings of the device that the test added under SN.
	 */
	private WifiDevice settings() {
		return app.getDataAbstract().getWifiDevInfo(SN).getSettings();
	}
}
