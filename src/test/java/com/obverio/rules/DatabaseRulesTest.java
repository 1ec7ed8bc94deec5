package com.obverio.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.obverio.AppTest;
import com.obverio.database.DatabaseHelper;
import com.obverio.database.JackDao;
import com.obverio.database.UserDB;
import com.obverio.dataabstract.DataAbstract;
import com.obverio.device.ActionGroup;
import com.obverio.device.AreaTimers;
import com.obverio.device.StateEntry;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.timer.IrParaRecord;
import com.obverio.timer.JackConfig;
import com.obverio.timer.Scene;
import com.obverio.timer.SceneControl;
import com.obverio.timer.Timer;
import com.obverio.timer.UserAction;
import com.obverio.timer.UserActionPara;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The database as DataAbstract stores, changes and deletes rows, and what a fresh DataAbstract reads back. */
public class DatabaseRulesTest extends AppTest {
	static final String SN = "DBT000000001", SN2 = "DBT000000002", USER = "default_user";
	DataAbstract data;

	/** A gateway of this test (not the stand-in's), with a 2-key switch son at devIndex 1, as the app adds them. */
	void gateway(String sn) {
		data = app.getDataAbstract();
		data.addDefaultWifiDevWithSN(USER, sn, "0200DB" + sn.substring(6), "Net", "", 135808, 101);
		assertTrue(data.addDefaultSonDev(0, sn, 6, "sw", 1, false) > 0);
	}

	/** The app started again on the same database. */
	WifiDeviceInfo reload(String sn) {
		data = new DataAbstract(app);
		return data.getWifiDevInfo(sn);
	}

	static List<Integer> jacks(AreaTimers area) {
		List<Integer> r = new ArrayList<>();
		for (TimerGroup g : area.getGroups()) r.add(g.getInfo().getJackIndex());
		return r;
	}

	static List<Boolean> bits(Boolean... b) {
		return new ArrayList<>(Arrays.asList(b));
	}

	/** Sons and their jacks: keyed by SN / type / devIndex, jack numbers continue per devIndex, order after a reload. */
	@Test
	public void gatewayAndSonsSurviveReloadInOrder() {
		gateway(SN);
		assertEquals(-1, data.addDefaultSonDev(0, SN, 6, "again", 1, false));
		assertEquals(-1, data.addDefaultSonDev(0, "NOSUCHSN0000", 6, "x", 0, false));
		assertTrue(data.addDefaultSonDev(0, SN, 6, "first", 0, false) > 0);
		data.addDefaultWifiDevWithSN(USER, SN, "0200DBAAAAAA", "Net2", "", 135808, 101); // the same gateway found again

		WifiDeviceInfo gw = reload(SN);
		assertNotNull(gw);
		assertEquals("0200DBAAAAAA", gw.getSettings().getMacAddr());
		assertEquals(1, data.getWifiDevCount());
		List<AreaTimers> areas = gw.getAreaInfos();
		assertEquals(3, areas.size());
		int[][] typeIndex = { { 1, 0 }, { 6, 0 }, { 6, 1 } };
		for (int i = 0; i < 3; i++) {
			assertEquals(typeIndex[i][0], areas.get(i).getState().getDevType());
			assertEquals(typeIndex[i][1], areas.get(i).getState().getDevIndex());
		}
		assertEquals(Arrays.asList(1, 2, 3), jacks(areas.get(0)));
		assertEquals(Arrays.asList(1, 2), jacks(areas.get(1)));
		assertEquals(Arrays.asList(3, 4), jacks(areas.get(2)));
		assertEquals("sw", areas.get(2).getState().getDevRemark());
		assertEquals(areas.get(2).getState().getGroupIndex(), areas.get(2).getGroups().get(0).getInfo().getDevNumber());
		assertEquals(51, data.getAreaDBInfoList(USER).size());
	}

	/** updateJack merges the screen's changes into the stored row; the jack of the same number on another son stays. */
	@Test
	public void jackSettingsSurviveReload() {
		gateway(SN);
		JackConfig jack = new JackConfig(data.getWifiDevInfo(SN).findTimerByTypeAndIndex(6, 3).getInfo());
		jack.setAppliancesName1("Lamp");
		jack.setAppliancesType1(12);
		jack.setAreaID(7);
		jack.setVisable(true);
		jack.setCtrlEnable(false);
		jack.setTriggerDelay(45);
		jack.setTriggerMaskList(bits(true, false, true, false));
		jack.setTurnOnBrightPercent(60);
		data.updateJack(jack);

		WifiDeviceInfo gw = reload(SN);
		JackConfig back = gw.findTimerByTypeAndIndex(6, 3).getInfo();
		assertEquals("Lamp", back.getAppliancesName1());
		assertEquals(12, back.getAppliancesType1());
		assertEquals(7, back.getAreaID());
		assertTrue(back.isVisable());
		assertFalse(back.isCtrlEnable());
		assertEquals(45, back.getTriggerDelay());
		assertEquals(Arrays.asList(true, false, true, false), back.getTriggerMaskList());
		assertEquals(60, back.getTurnOnBrightPercent());
		assertEquals(1, back.getDevIndex());
		JackConfig mom3 = gw.findTimerByTypeAndIndex(1, 3).getInfo();
		assertFalse("Lamp".equals(mom3.getAppliancesName1()));
		assertEquals(1, mom3.getAreaID());
	}

	/** Relay (V1) timers hang on the jack of their one relay bit, panel (V2) timers on their user action's jack;
	 *  both kinds may share an index; a deleted timer does not come back. */
	@Test
	public void timersAttachByTypeAndIndexAfterReload() {
		gateway(SN);
		Timer relay = new Timer(0, 0, SN, true, false, 3600, 0x15, 1);
		relay.setRlyMask(bits(false, true, false));
		data.addTiming(relay);
		Timer two = new Timer(1, 0, SN, true, false, 7200, 0x7f, 1);
		two.setRlyMask(bits(true, true, false));
		data.addTiming(two);
		Timer gone = new Timer(2, 0, SN, true, false, 60, 1, 1);
		gone.setRlyMask(bits(true, false, false));
		data.addTiming(gone);
		data.deleteTiming(gone);

		StateEntry action = new StateEntry();
		action.setStatus(new UserAction(USER, SN, 0));
		action.getEntries().add(new UserActionPara(USER, SN, 0, 1, 3, true, 0));
		data.addUserAction(action);
		Timer panel = new Timer(0, 0, SN, false, false, 1800, 0, 1);
		panel.setUserActionMask(bits(true));
		SparseArray<Timer> panelTimers = new SparseArray<>();
		panelTimers.put(0, panel);
		assertTrue(data.syncTimerV2(SN, null, panelTimers, null));

		WifiDeviceInfo gw = reload(SN);
		List<Timer> on2 = gw.findTimerByTypeAndIndex(1, 2).getTimers();
		assertEquals(1, on2.size());
		assertEquals(0, on2.get(0).getTimerType());
		assertEquals(0x15, on2.get(0).getWeekMask());
		assertEquals(3600, on2.get(0).getActionTime());
		assertEquals(Arrays.asList(false, true, false), on2.get(0).getRlyMask());
		assertEquals(0, gw.findTimerByTypeAndIndex(1, 1).getTimers().size());
		List<Timer> on3 = gw.findTimerByTypeAndIndex(1, 3).getTimers();
		assertEquals(1, on3.size());
		assertEquals(1, on3.get(0).getTimerType());
		assertFalse(on3.get(0).getEnable());
		assertEquals(1800, on3.get(0).getActionTime());
	}

	/** Deleting a son takes its jacks, timers and scene actions with it, and nothing of the other sons;
	 *  the next start purges the default user's deleted rows. */
	@Test
	public void deleteSonCascadesToItsOwnRowsOnly() {
		gateway(SN);
		Timer sonTimer = new Timer(0, 0, SN, true, false, 100, 1, 6);
		sonTimer.setRlyMask(bits(false, false, true));
		data.addTiming(sonTimer);
		Timer momTimer = new Timer(1, 0, SN, true, false, 200, 1, 1);
		momTimer.setRlyMask(bits(true));
		data.addTiming(momTimer);
		data.addScene(scene(SN, "Evening"), controls(SN, 1, 1, 6, 4));

		data.deleteDevice(SN, 6, 1);
		assertNull(data.getWifiDevInfo(SN).findTimerByTypeAndIndex(6, 3));

		WifiDeviceInfo gw = reload(SN);
		assertEquals(1, gw.getAreaInfos().size());
		assertNull(gw.findTimerByTypeAndIndex(6, 3));
		assertNull(new JackDao(app).findJack(SN, 6, 3));
		assertEquals(1, gw.findTimerByTypeAndIndex(1, 1).getTimers().size());
		ActionGroup evening = (ActionGroup) gw.getChannels().get(0);
		assertEquals(1, evening.getItems().size());
		assertEquals(1, evening.getItems().get(0).getDevType());
		assertTrue(data.addDefaultSonDev(0, SN, 6, "new", 1, false) > 0); // the place is free again
	}

	/** Deleting a gateway takes every row of its SN (sons, scenes, user actions, IR keys) and leaves the other gateway's. */
	@Test
	public void deleteGatewayCascadesBySn() {
		for (String sn : new String[] { SN, SN2 }) {
			gateway(sn);
			data.addScene(scene(sn, "Scene " + sn), controls(sn, 1, 2));
			StateEntry action = new StateEntry();
			action.setStatus(new UserAction(USER, sn, 3));
			action.getEntries().add(new UserActionPara(USER, sn, 3, 6, 4, true, 0));
			data.addUserAction(action);
			data.addIRButton(ir(sn, 5));
		}
		data.deleteWifiDev(SN);
		assertNull(data.getWifiDevInfo(SN));

		assertNull(reload(SN));
		assertTrue(new JackDao(app).getJacksBySn(SN).isEmpty());
		WifiDeviceInfo other = data.getWifiDevInfo(SN2);
		assertEquals(2, other.getAreaInfos().size());
		assertEquals(1, other.getChannels().size());
		assertEquals(1, ((ActionGroup) other.getChannels().get(0)).getItems().size());
		assertEquals(1, other.getStateList().size());
		assertEquals(1, ((StateEntry) other.getStateList().get(0)).getEntries().size());
		assertEquals(1, other.getDevices().size());
	}

	/** A scene stored again under its name is updated, not doubled; a deleted scene and its actions stay deleted. */
	@Test
	public void scenesKeyedByNameAndDeletedWithTheirActions() {
		gateway(SN);
		data.addScene(scene(SN, "Night"), controls(SN, 1, 1));
		Scene again = scene(SN, "Night");
		again.setFigureType(4);
		data.addScene(again, controls(SN, 1, 1, 1, 2));
		data.addScene(scene(SN, "Day"), controls(SN, 6, 3));

		WifiDeviceInfo gw = reload(SN);
		assertEquals(2, gw.getChannels().size());
		for (Object o : gw.getChannels()) {
			ActionGroup g = (ActionGroup) o;
			if (g.getConfig().getSceneName().equals("Night")) {
				assertEquals(2, g.getItems().size());
				data.delScene(g.getConfig());
			}
		}
		gw = reload(SN);
		assertEquals(1, gw.getChannels().size());
		assertEquals("Day", ((ActionGroup) gw.getChannels().get(0)).getConfig().getSceneName());
		assertEquals(6, ((ActionGroup) gw.getChannels().get(0)).getItems().get(0).getDevType());
	}

	/** User actions are keyed by SN and index: a new parameter list replaces the old one; IR keys are kept once and deleted for good. */
	@Test
	public void userActionsAndIrKeysReplaceAndDelete() {
		gateway(SN);
		StateEntry action = new StateEntry();
		action.setStatus(new UserAction(USER, SN, 2));
		action.getEntries().add(new UserActionPara(USER, SN, 2, 1, 1, true, 0));
		data.addUserAction(action);
		StateEntry changed = new StateEntry();
		changed.setStatus(new UserAction(USER, SN, 2));
		changed.getEntries().add(new UserActionPara(USER, SN, 2, 6, 3, false, 77));
		data.addUserAction(changed);
		data.addIRButton(ir(SN, 1));
		data.addIRButton(ir(SN, 1));
		data.addIRButton(ir(SN, 2));
		data.deleteIRButton(ir(SN, 1));

		WifiDeviceInfo gw = reload(SN);
		assertEquals(1, gw.getStateList().size());
		List<UserActionPara> paras = ((StateEntry) gw.getStateList().get(0)).getEntries();
		assertEquals(1, paras.size());
		assertEquals(6, paras.get(0).getDevType());
		assertEquals(3, paras.get(0).getJackIndex());
		assertEquals(77, paras.get(0).getPara());
		assertFalse(paras.get(0).isAction());
		assertEquals(1, gw.getDevices().size());
		assertEquals(2, ((IrParaRecord) gw.getDevices().get(0)).getIRIndex());
	}

	/** Signing in moves the default user's rows to the user; deleting that user removes them from every table. */
	@Test
	public void signInMovesRowsAndDeleteUserRemovesThem() {
		gateway(SN);
		data.addScene(scene(SN, "Morning"), controls(SN, 1, 1));
		data.createUser(0, "ann", "pw", "Ann", "", 0, true);
		data.switchDefaultUserInfo("ann");

		WifiDeviceInfo gw = reload(SN);
		assertEquals("ann", gw.getSettings().getUserName());
		assertEquals("ann", gw.findTimerByTypeAndIndex(6, 4).getInfo().getUserName());
		assertEquals("ann", ((ActionGroup) gw.getChannels().get(0)).getConfig().getUserName());
		assertEquals(1, ((ActionGroup) gw.getChannels().get(0)).getItems().size());
		assertEquals(51, data.getAreaDBInfoList("ann").size());
		assertEquals(1, data.getUserDBInfoList().size());

		data.delUser(0, "ann");
		assertNull(reload(SN));
		assertEquals(0, data.getUserDBInfoList().size());
		assertEquals(0, data.getAreaDBInfoList("ann").size());
	}

	/** A timer the default user deleted (not yet synced) stays deleted when signing in moves the rows to the user. */
	@Test
	public void signInKeepsDeletedTimerDeleted() {
		gateway(SN);
		Timer kept = new Timer(0, 0, SN, true, false, 3600, 0x15, 1);
		kept.setRlyMask(bits(false, true, false));
		data.addTiming(kept);
		Timer gone = new Timer(1, 0, SN, true, false, 60, 1, 1);
		gone.setRlyMask(bits(false, true, false));
		data.addTiming(gone);
		data.deleteTiming(gone);
		data.createUser(0, "ann", "pw", "Ann", "", 0, true);
		data.switchDefaultUserInfo("ann");

		List<Timer> on2 = reload(SN).findTimerByTypeAndIndex(1, 2).getTimers();
		assertEquals(1, on2.size());
		assertEquals(3600, on2.get(0).getActionTime());
		assertEquals("ann", on2.get(0).getUserName());
	}

	/** A member who then signs in on this phone has two rows; a change of nick name keeps each row's type. */
	@Test
	public void memberWhoSignsInKeepsBothRows() {
		data = app.getDataAbstract();
		data.createUser(2, "bob", "", "Bob", "", 0, false);
		data.createUser(0, "bob", "pw", "Bob", "", 0, true);
		data.updateNickName("bob", "Bobby");
		UserDB users = new UserDB(app);
		assertNotNull(users.findUser("bob", 2));
		assertEquals("Bobby", users.findUser("bob", 0).getNickName());
	}

	/** An upgrade whose step failed runs again when the same helper opens the database next. */
	@Test
	public void failedUpgradeRunsAgainOnNextOpen() {
		java.io.File file = app.getDatabasePath("upgrade.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.setVersion(25); // a version-25 file that lacks the table its step alters
		old.close();
		DatabaseHelper helper = new DatabaseHelper(app, "upgrade.db", 26);
		try {
			helper.getWritableDatabase();
			fail();
		} catch (SQLiteException expected) {
		}
		old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE WiFiDevice (sn VARCHAR(50))");
		old.close();
		SQLiteDatabase db = helper.getWritableDatabase();
		assertEquals(26, db.getVersion());
		db.rawQuery("select fwVersion from WiFiDevice", null).close();
		helper.close();
	}

	static Scene scene(String sn, String name) {
		Scene s = new Scene();
		s.setSn(sn);
		s.setSceneName(name);
		return s;
	}

	/** scene actions for (devType, jackIndex) pairs */
	static List<SceneControl> controls(String sn, int... typeJack) {
		List<SceneControl> list = new ArrayList<>();
		for (int i = 0; i < typeJack.length; i += 2) {
			SceneControl c = new SceneControl();
			c.setSn(sn);
			c.setDevType(typeJack[i]);
			c.setJackIndex(typeJack[i + 1]);
			c.setAction(true);
			list.add(c);
		}
		return list;
	}

	static IrParaRecord ir(String sn, int irIndex) {
		IrParaRecord r = new IrParaRecord();
		r.setSN(sn);
		r.setDevType(48);
		r.setJackIndex(1);
		r.setIRIndex(irIndex);
		r.setREMARK("key" + irIndex);
		return r;
	}
}
