/*
 * Pins down the encodings in DataUtils (bit lists and hex texts, one-based position masks, hex and
 * decimal numbers, weekday masks and their rotation) and the gateway records built on them: Timer
 * text and V2 arrays, Trigger and ScheduleData arrays, next-run times, the sync merge of two
 * timers, and the ConfigData JSON round trip. Before each test the default zone is set to UTC and
 * afterwards restored, because timer texts and weekdays depend on it.
 * timerTextShiftsRepeatDaysToTheGatewaysDay changes the zone again and relies on the @After to
 * undo it. trueIndexes turns bit lists into comparable index lists, weekday gives a mask bit for a
 * time, and sameFields compares records field by field.
 */
package com.obverio.rules;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obverio.AppTest;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.DataUtils;
import com.obverio.protocol.ConfigData;
import com.obverio.protocol.message.ScheduleData;
import com.obverio.protocol.message.TimerEntry;
import com.obverio.protocol.message.TimerV2;
import com.obverio.protocol.message.Trigger;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.DbRecord;
import com.obverio.timer.DeviceRecord;
import com.obverio.timer.IrParaRecord;
import com.obverio.timer.JackConfig;
import com.obverio.timer.Scene;
import com.obverio.timer.SceneControl;
import com.obverio.timer.Timer;
import com.obverio.timer.UserAction;
import com.obverio.timer.UserActionPara;
import com.obverio.timer.WifiDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rules of the bit masks and hex texts in DataUtils, and of the timer, trigger, action and scene data built on them. */
public class DataRulesTest extends AppTest {
	/**
	 * Boxed constants, so that asList(T, F, ...) yields a List<Boolean>.
	 */
	private static final Boolean T = true, F = false;
	private TimeZone zone;

	@Before
	public void utc() {
		// UTC removes any zone shift from the timer texts and the weekday arithmetic below.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void zoneBack() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Current time in whole seconds, the unit that Timer action times use.
	 */
	private static long now() {
		return Calendar.getInstance().getTimeInMillis() / 1000;
	}

	@Test
	public void bitListsAndHexTextsAreLowBitFirst() {
		// List index 0 is bit 0: entries 0 and 5 set give 1 + 0x20 = 0x21; the text has no leading
		// zeros.
		assertEquals("21", DataUtils.listBitsToHexString(asList(T, F, F, F, F, T)));
		assertEquals("2", DataUtils.listBitsToHexString(asList(F, T, F, F, F, F, F, F)));
		assertEquals("100", DataUtils.listBitsToHexString(asList(F, F, F, F, F, F, F, F, T)));
		// All false and null both give "0".
		assertEquals("0", DataUtils.listBitsToHexString(asList(F, F)));
		assertEquals("0", DataUtils.listBitsToHexString(null));
		List<Boolean> bits = DataUtils.hexStringToBitList("21");
		// Two hex digits expand to 8 entries; "21" sets entries 0 and 5 again.
		assertEquals(8, bits.size());
		assertEquals(asList(0, 5), trueIndexes(bits));
		assertEquals(asList(F), DataUtils.hexStringToBitList("0"));
		// "0" gives a single false entry, while an empty text gives an empty list.
		assertEquals(0, DataUtils.hexStringToBitList("").size());
		// The round trip accepts lower-case input and returns upper case.
		assertEquals("A5C", DataUtils.listBitsToHexString(DataUtils.hexStringToBitList("a5c")));
		assertEquals(5, DataUtils.bitListToInt(asList(T, F, T)));
		List<Boolean> top = new ArrayList<Boolean>(DataUtils.longToBitList(1L << 31));
		// longToBitList(2^31) has 32 entries with the top one set; packed into an int, that entry
		// becomes the sign bit.
		assertEquals(Integer.MIN_VALUE, DataUtils.bitListToInt(top));
		// The list ends at the highest set bit: 5 gives three entries and 2^40 gives 41.
		assertEquals(asList(T, F, T), DataUtils.longToBitList(5));
		assertEquals(41, DataUtils.longToBitList(1L << 40).size());
		// 0x51 is binary 1010001, so days 0, 4 and 6 are set.
		boolean[] days = DataUtils.intToBoolArray(0x51, 7);
		assertTrue(days[0] && days[4] && days[6] && !days[1]);
		assertEquals(0x51, DataUtils.boolArrayToInt(days));
		assertTrue(DataUtils.listsEqual(asList(T, F), DataUtils.hexStringToBitList("1").subList(0, 2)));
		// Lists of different lengths are unequal, even when the extra entries are false.
		assertFalse(DataUtils.listsEqual(asList(T, F), asList(T, F, F)));
	}

	@Test
	public void onePositionMasksAreOneBased() {
		// Positions count from 1: position 1 is bit 0, 3 is 0x4, 5 is 0x10 and 13 is 0x1000.
		assertEquals("1", DataUtils.bitsToHexString(1, T, 1));
		assertEquals("4", DataUtils.bitsToHexString(3, T, 1));
		assertEquals("8", DataUtils.bitsToHexString(4, T, 1));
		assertEquals("10", DataUtils.bitsToHexString(5, T, 1));
		assertEquals("80", DataUtils.bitsToHexString(8, T, 1));
		assertEquals("800", DataUtils.bitsToHexString(12, T, 1));
		assertEquals("1000", DataUtils.bitsToHexString(13, T, 1));
		assertEquals("00", DataUtils.bitsToHexString(5, F, 1));
		// The last argument pads the text: position 4 with 4 gives "0008".
		assertEquals("0008", DataUtils.bitsToHexString(4, T, 4));
		assertEquals("5", DataUtils.integerListToHexString(asList(1, 3)));
		assertEquals("10", DataUtils.integerListToHexString(asList(5)));
		// Positions below 1 are dropped; 9 becomes bit 8, which is 0x100.
		assertEquals("100", DataUtils.integerListToHexString(asList(0, -2, 9)));
		assertEquals("0", DataUtils.integerListToHexString(null));
		assertEquals(asList(1, 3), DataUtils.hexStringToPositions("5"));
		assertEquals(asList(5), DataUtils.hexStringToPositions("10"));
		// The inverse of the mapping above: "1a0" has bits 5, 7 and 8, which are positions 6, 8
		// and 9.
		assertEquals(asList(6, 8, 9), DataUtils.hexStringToPositions("1a0"));
	}

	@Test
	public void hexAndDecimalNumbers() {
		// Upper case, with no padding.
		assertEquals("0", DataUtils.intToHexString(0));
		assertEquals("FF", DataUtils.intToHexString(255));
		assertEquals("1000", DataUtils.intToHexString(4096));
		assertEquals(31, DataUtils.hexStringToInt("1f"));
		assertEquals(0x6789ABCD, DataUtils.hexStringToInt("6789ABCD"));
		assertEquals(127, DataUtils.hexStringToByte("7f"));
		// Only the first two digits count: "1F3" gives 0x1F = 31.
		assertEquals(31, DataUtils.hexStringToByte("1F3"));
		assertEquals(10, DataUtils.hexStringToByte("A"));
		assertEquals(0, DataUtils.hexStringToByte(""));
		assertEquals(42, DataUtils.decimalStringToInt("42"));
		// Bits come low first, one entry per bit: 0x25 = 37 = 1 + 4 + 32, so entries 0, 2 and 5
		// are 1.
		assertEquals(asList(1, 0, 1, 0, 0, 1, 0, 0), DataUtils.hexStringToIntList("25"));
		// The count 2 converts only the first two bytes, each as two upper-case digits.
		assertEquals("0AA5", DataUtils.bytesToHexString(new byte[] { 0x0A, (byte) 0xA5, 1 }, 2));
	}

	@Test
	public void weekdayMasksAndTheirRotation() {
		// Mask bit n names weekdayLongNames[n]; 0x22 has bits 1 and 5.
		String[] day = ObveRioApplication.weekdayLongNames;
		assertEquals(ObveRioApplication.weekOnceStr, DataUtils.intToWeekDays(0));
		assertEquals(ObveRioApplication.everyDayStr, DataUtils.intToWeekDays(0x7F));
		assertEquals(day[1] + "." + day[5], DataUtils.intToWeekDays(0x22));
		assertEquals(day[0] + "." + day[6], DataUtils.weekDaysToString(DataUtils.intToBoolArray(0x41, 7)));
		assertEquals(ObveRioApplication.weekOnceStr, DataUtils.weekDaysToString(new boolean[7]));
		Timer t = new Timer();
		// Timer uses the same naming for its week mask text.
		t.setWeekMask(0x22);
		assertEquals(day[1] + "." + day[5], t.getWeekMaskStr());
		t.setWeekMask(0x7F);
		assertEquals(ObveRioApplication.everyDayStr, t.getWeekMaskStr());
		// A positive step moves each entry up: {0, 3} (0x9) rotated by 1 becomes {1, 0} (0x3), and
		// -2 takes {0, 3} to {2, 1} (0x6).
		boolean[] a = { true, false, false, true };
		DataUtils.rotateBooleanArray(a, 1);
		assertEquals(0x3, DataUtils.boolArrayToInt(a));
		DataUtils.rotateBooleanArray(a, -1);
		assertEquals(0x9, DataUtils.boolArrayToInt(a));
		DataUtils.rotateBooleanArray(a, -2);
		assertEquals(0x6, DataUtils.boolArrayToInt(a));
		// Rotating bit 0 (day 0) by -1 wraps it to bit 6, which is 0x40.
		boolean[] sunday = DataUtils.intToBoolArray(0x1, 7);
		DataUtils.rotateBooleanArray(sunday, -1);
		assertEquals(0x40, DataUtils.boolArrayToInt(sunday));
	}

	@Test
	public void timerTextRoundTripsThroughTheGatewaysEntry() {
		// Fields are hex: 26 is 1A, 1700000000 is 6553F100, the week mask stays 22 in UTC, a
		// disabled timer writes 0, 203 is CB, and each mask with index 4 set is 0x10.
		Timer t = new Timer();
		t.setTimerIndex(26);
		t.setActionTime(1700000000);
		t.setWeekMask(0x22);
		t.setDevType(203);
		t.setEnable(false);
		t.setActionMask(4, T);
		t.setRlyMask(4, true);
		String text = t.toString();
		assertEquals("1A,6553F100,22,0,CB,10,10", text);
		Timer back = new TimerEntry(text).toTimerSetting("SN1");
		assertEquals(26, back.getTimerIndex());
		assertEquals(1700000000, back.getActionTime());
		assertEquals(0x22, back.getWeekMask());
		assertFalse(back.getEnable());
		assertEquals(203, back.getDevType());
		assertEquals(1, back.getRlyMaskCount());
		assertEquals(4, back.getRlyMaskFirstIndex());
		assertTrue(back.getActionMask(4));
		assertEquals("SN1", back.getSN());
		// Reading an entry, enable field 1 means enabled and 2 means disabled.
		assertTrue(new TimerEntry("1,2,3,1,4,5,6").toTimerSetting("").getEnable());
		assertFalse(new TimerEntry("1,2,3,2,4,5,6").toTimerSetting("").getEnable());
	}

	@Test
	public void timerTextShiftsRepeatDaysToTheGatewaysDay() {
		// Shanghai is UTC+8, so 2024-01-10 03:00 local is still 2024-01-09 in UTC. Days 0 and 1
		// (0x03) therefore move back one day to days 6 and 0, which is 0x41, while the timer's own
		// mask stays 0x03.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.JANUARY, 10, 3, 0, 0);
		Timer t = new Timer();
		t.setActionTime((int) (c.getTimeInMillis() / 1000));
		t.setWeekMask(0x03);
		assertEquals("41", t.toString().split(",")[2]);
		assertEquals(0x03, t.getWeekMask());
		// 08:00 local is 00:00 UTC on the same date, so the mask goes out unshifted.
		c.set(Calendar.HOUR_OF_DAY, 8);
		t.setActionTime((int) (c.getTimeInMillis() / 1000));
		assertEquals("3", t.toString().split(",")[2]);
	}

	@Test
	public void timerV2ArrayRoundTripsWithHighUserActions() throws Exception {
		// Index 7, enable 0, the time and the mask come first. User action bits 0, 5 and 31 make
		// 0x80000021 and bit 33 becomes 2 in the following word; relay and action index 1 are the
		// remaining 2s.
		Timer t = new Timer();
		t.setTimerType(1);
		t.setTimerIndex(7);
		t.setActionTime(1700000000);
		t.setWeekMask(0x7F);
		t.setEnable(false);
		t.setUserActionMask(0, true);
		t.setUserActionMask(5, true);
		t.setUserActionMask(31, true);
		t.setUserActionMask(33, true);
		t.setRlyMask(1, true);
		t.setActionMask(1, T);
		List v2 = t.getTimerV2();
		assertEquals(asList(7, 0, 1700000000, 0x7F, 0x80000021L, 2, 2, 2), v2);
		Timer back = new TimerV2(new JSONArray(v2)).toTimerSetting("SN1");
		assertEquals(1, back.getTimerType());
		assertEquals(7, back.getTimerIndex());
		assertFalse(back.getEnable());
		assertEquals(0x7F, back.getWeekMask());
		assertEquals(1700000000, back.getActionTime());
		assertEquals(asList(0, 5, 31, 33), trueIndexes(back.getUserActionMask()));
		// The text joins both words: 0x2_80000021.
		assertEquals("280000021", back.getUserActionMaskStr());
		assertEquals(1, back.getRlyMaskFirstIndex());
		assertTrue(back.getActionMask(1));
		// In V2 arrays enable 2 reads as enabled; 32 in the low word is user action 5, and an
		// empty relay mask reports -1 as its first index.
		Timer low = new TimerV2(new JSONArray("[3,2,100,0,32,0,0,0]")).toTimerSetting("SN1");
		assertTrue(low.getEnable());
		assertEquals(asList(5), trueIndexes(low.getUserActionMask()));
		assertEquals(-1, low.getRlyMaskFirstIndex());
	}

	@Test
	public void triggerAndUserActionArraysFromTheGateway() throws Exception {
		// The low word 1 and the high word 2 give user actions 0 and 33; 5 gives default actions
		// {0, 2}, 3 gives status {0, 1}, 4 gives trigger mask {2}, and 6 is the delay.
		Trigger tr = new Trigger(new JSONArray("[2,1,40,3,1,2,5,3,4,6]"));
		assertEquals(2, tr.getDevIndex());
		assertEquals(1, tr.getJackIndex());
		assertEquals(40, tr.getAppliancesType());
		assertEquals(3, tr.getDevSubType());
		assertEquals(asList(0, 33), trueIndexes(tr.getUserActionMaskList()));
		assertEquals(asList(0, 2), trueIndexes(tr.getDefaultActionMaskList()));
		assertEquals(asList(0, 1), trueIndexes(tr.getTriggerStatusList()));
		assertEquals(asList(2), trueIndexes(tr.getTriggerMaskList()));
		assertEquals(6, tr.getTriggerDelay());
		// The sixth element is the upper word, so 1 there is user action 32.
		assertEquals(asList(32), trueIndexes(new Trigger(new JSONArray("[0,0,0,0,0,1]")).getUserActionMaskList()));
		// Jack mask 6 gives jacks {1, 2}, status 2 gives {1}, parameter mask 1 gives {0}, and the
		// trailing values are read as longs.
		ScheduleData s = new ScheduleData(new JSONArray("[4,203,6,2,1,77,88]"));
		assertEquals(4, s.getActionIndex());
		assertEquals(203, s.getDevType());
		assertEquals(asList(1, 2), trueIndexes(s.getJackMaskList()));
		assertEquals(asList(1), trueIndexes(s.getStatusList()));
		assertEquals(asList(0), trueIndexes(s.getParaMaskList()));
		assertEquals(asList(77L, 88L), s.getParaValueList());
	}

	@Test
	public void nextRunFollowsTheRepeatDays() {
		long now = now();
		Timer t = new Timer();
		// With no week mask set, a past time is returned unchanged.
		t.setActionTime((int) (now - 5000));
		assertEquals(now - 5000, t.getRecentActionTime());
		long ahead = now + 3600, passed = now - 3600;
		t.setActionTime((int) ahead);
		t.setWeekMask(1 << weekday(ahead));
		assertEquals(ahead, t.getRecentActionTime());
		t.setActionTime((int) passed);
		t.setWeekMask(1 << weekday(passed));
		// A passed time with its own weekday repeats at the same clock time one week later.
		assertEquals(passed + 7 * 86400, t.getRecentActionTime());
		Timer once = new Timer();
		once.setEnable(false);
		// The time is set while the timer is disabled; enabling it then moves a time 3 days old to
		// the next occurrence of its clock time, which is tomorrow at now - 1 h, i.e. passed + 1
		// day.
		once.setActionTime((int) (passed - 3 * 86400));
		once.setEnable(true);
		assertEquals(passed + 86400, once.getActionTime());
		once.setEnable(false);
		once.setActionTime((int) (ahead - 3 * 86400));
		once.setEnable(true);
		// The clock time of ahead comes next today, so enabling moves the time to ahead.
		assertEquals(ahead, once.getActionTime());
	}

	@Test
	public void syncUpdateMarksLocalChangesForUpload() {
		Timer local = new Timer(), remote = new Timer();
		local.setOperationState(2);
		remote.setWeekMask(0x10);
		remote.setUserActionMask(9, true);
		// A change copied from remote turns state 2 into 3; an update with nothing new returns
		// false.
		assertTrue(local.update(remote, true));
		assertEquals(3, local.getOperationState());
		assertEquals(0x10, local.getWeekMask());
		assertEquals("200", local.getUserActionMaskStr());
		assertFalse(local.update(remote, true));
		assertEquals(3, local.getOperationState());
		local.setOperationState(1);
		remote.setDevType(5);
		// State 1 stays 1 through a change.
		assertTrue(local.update(remote, true));
		assertEquals(1, local.getOperationState());
		remote.setOperationState(2);
		// With false, the remote's state is taken over as well.
		assertTrue(local.update(remote, false));
		assertEquals(2, local.getOperationState());
	}

	@Test
	public void recordsSurviveTheCloudConfigJson() throws Exception {
		// Every field gets a non-default value, so a field the JSON drops or garbles shows up in
		// sameFields.
		Timer t = new Timer();
		t.setUserName("u1");
		t.setSN("SN1");
		t.setTimerIndex(4);
		t.setEnable(false);
		t.setActionTime(1700000000);
		t.setWeekMask(0x41);
		t.setDevType(203);
		t.setActionMask(2, T);
		t.setRlyMask(3, true);
		t.setRemark("porch");
		t.setUserActionMask(9, true);
		t.setTimerType(1);
		t.setOperationState(3);
		Scene sc = new Scene();
		sc.setUserName("u1");
		sc.setFigureType(2);
		sc.setSceneName("Night");
		sc.setSn("SN1");
		sc.setOperationState(1);
		SceneControl ctl = new SceneControl();
		ctl.setUserName("u1");
		ctl.setSceneName("Night");
		ctl.setSn("SN1");
		ctl.setAction(true);
		ctl.setDevType(203);
		ctl.setJackIndex(3);
		ctl.setBrightPercent(0x1234L);
		ctl.setOperationState(2);
		UserAction ua = new UserAction("u1", "SN1", 5);
		ua.setOperationState(3);
		UserActionPara para = new UserActionPara("u1", "SN1", 5, 203, 2, true, 0x100000001L);
		ConfigData cd = new ConfigData();
		cd.addTimer(t);
		cd.addScene(sc);
		cd.addSceneControl(ctl);
		cd.addUserAction(ua);
		cd.addUserActionPara(para);
		DbRecord[] filled = { new JackConfig(), new WifiDevice(), new AreaRecord(), new DeviceRecord(), new IrParaRecord() };
		for (DbRecord r : filled) {
			for (int k = 0; k < r.getConfigDataCount(); k++) {
				int type = r.getJsonType(k);
				// Each config field is filled by its JSON type: type 2 gets the text k+1, type 1
				// gets k + 2^33, a value that does not fit an int, and all others get the int k+1.
				r.setFieldValue(k, type == 2 ? (Object) String.valueOf(k + 1) : type == 1 ? (Object) (k + (1L << 33)) : (Object) (k + 1));
			}
		}
		cd.addJack((JackConfig) filled[0]);
		cd.addWifiDevice((WifiDevice) filled[1]);
		cd.addArea((AreaRecord) filled[2]);
		cd.addDevice((DeviceRecord) filled[3]);
		cd.addIrPara((IrParaRecord) filled[4]);
		ConfigData back = new ConfigData();
		// Written with toJsonString and read back into a fresh ConfigData.
		back.fromJson(new JSONObject(cd.toJsonString()));
		sameFields(t, back.getTimers().get(0));
		sameFields(sc, back.getScenes().get(0));
		sameFields(ctl, back.getSceneControls().get(0));
		sameFields(ua, back.getUserActions().get(0));
		sameFields(para, back.getUserActionParas().get(0));
		assertTrue(((SceneControl) back.getSceneControls().get(0)).isAction());
		sameFields(filled[0], back.getJacks().get(0));
		sameFields(filled[1], back.getWifiDevices().get(0));
		sameFields(filled[2], back.getAreas().get(0));
		sameFields(filled[3], back.getDevices().get(0));
		sameFields(filled[4], back.getIrParas().get(0));
	}

	private static void sameFields(DbRecord a, Object b) {
		for (int k = 0; k < a.getConfigDataCount(); k++) {
			// Compares the values at each config field index; the message names table.field.
			assertEquals(a.getDBName() + "." + a.getFieldName(k), a.getFieldValue(k), ((DbRecord) b).getFieldValue(k));
		}
	}

	private static int weekday(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		// DAY_OF_WEEK counts Sunday as 1, so this returns 0 to 6, the bit numbers used by week
		// masks.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private static List<Integer> trueIndexes(List bits) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < bits.size(); i++) {
			// A raw List, so both List<Boolean> and masks typed otherwise can be passed; every
			// entry must be a Boolean.
			if ((Boolean) bits.get(i)) {
				out.add(i);
			}
		}
		return out;
	}
}
