/*
 * Takes a two-gang wall switch through the classic configuration screens in one run: room choice,
 * name, appliance type on jack 1, hiding jack 2, a room move and deletion. Each step checks both
 * the screen text and the device data held by the app or the gateway. Later steps rely on earlier
 * ones: for example "Hall lights" reappears in "Room 5(Hall lights)". Screens are moved with
 * start, next and back, so a parent pauses under its child and gets the child's result. The switch
 * is added back at the end because deleting it would change the gateway for later tests.
 */
package com.obverio.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.AppliancesTypeActivity;
import com.obverio.activity.AreaSelectedActivity;
import com.obverio.activity.DevConfigActivity;
import com.obverio.device.AreaTimers;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;
import com.obverio.statusbtn.seeLargeButton;

import org.junit.Test;

public class DevConfigTest extends ClassicTest {
	/** A new wall switch gets its room (Operation 11), then on the device screen a name, an appliance type on
	 *  jack 1, jack 2 hidden and another room; opened from home (KeyComeFrom 21) it is deleted from the gateway. */
	@Test
	public void deviceGetsRoomNamesTypeAndIsDeleted() throws Exception {
		gatewaySynced();
		// device() also makes the switch the current device, which the configuration screens read
		// instead of an intent extra.
		AreaTimers wallSwitch = device(StandIns.SWITCH_2_GANG);
		Intent pick = new Intent(app, AreaSelectedActivity.class).putExtra("Operation", 11);
		AreaSelectedActivity areas = start(AreaSelectedActivity.class, pick);
		ListView rooms = (ListView) areas.findViewById(R.id.select_area_list);
		// The second row is picked, and the config screen then shows "Room 3".
		rooms.getChildAt(1).findViewById(R.id.area_item_1_layout).performClick();
		DevConfigActivity config = next(areas, DevConfigActivity.class);
		// A room picker started with Operation 11 hands on to the config screen with KeyComeFrom
		// 22.
		assertEquals(22, config.getIntent().getIntExtra("KeyComeFrom", 0));
		assertTrue(Host.texts(config).contains("Room 3"));

		config.findViewById(R.id.areaNameAndRemark).performClick();
		((EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.inputEditText)).setText("Hall lights");
		tapInDialog(R.id.confirm_layout_input);
		assertTrue(Host.texts(config).contains("(Hall lights)"));
		assertEquals("Hall lights", wallSwitch.getState().getDevRemark());

		ListView jacks = (ListView) config.findViewById(R.id.jackConfigList);
		jacks.getChildAt(0).findViewById(R.id.appliance_button_2item).performClick();
		AppliancesTypeActivity types = next(config, AppliancesTypeActivity.class);
		ListView typeList = (ListView) types.findViewById(R.id.appliancesTypeListView);
		// The third type (position 2) is chosen, and jack 1 must then hold
		// getAppliancesTypeClass(0)[2].
		typeList.performItemClick(typeList.getChildAt(2), 2, 2);
		assertTrue(types.isFinishing());
		back(config, types);
		// Gives the config screen time after its result before the jack data is read.
		Host.run(200);
		assertEquals(app.getAppliancesResource().getAppliancesTypeClass(0)[2], jack(StandIns.SWITCH_2_GANG, 1).getInfo().getAppliancesType1());

		((seeLargeButton) jacks.getChildAt(0).findViewById(R.id.autoscene_group2item_2_visible)).setChecked(false);
		// Unchecking only asks for confirmation; jack 2 is hidden once the confirm button in the
		// dialog is tapped.
		tapInDialog(R.id.two_btn_confirm_button_layout);
		assertFalse(jack(StandIns.SWITCH_2_GANG, 2).getInfo().isVisable());

		config.findViewById(R.id.areaLocationLayout).performClick();
		AreaSelectedActivity move = next(config, AreaSelectedActivity.class);
		// Opened from the config screen, the picker gets Operation 12 and finishes without
		// starting another screen.
		assertEquals(12, move.getIntent().getIntExtra("Operation", 0));
		((ListView) move.findViewById(R.id.select_area_list)).getChildAt(2).findViewById(R.id.area_item_1_layout).performClick();
		assertTrue(move.isFinishing());
		assertTrue(shadowOf(move).getNextStartedActivity() == null);
		back(config, move);
		assertTrue(Host.texts(config).contains("Room 5(Hall lights)"));
		// The room move carries jack 2 along to the device's new area.
		assertEquals(wallSwitch.getState().getAreaID(), jack(StandIns.SWITCH_2_GANG, 2).getInfo().getAreaID());

		DevConfigActivity fromHome = start(DevConfigActivity.class, new Intent(app, DevConfigActivity.class).putExtra("KeyComeFrom", 21));
		fromHome.findViewById(R.id.deleteLayout).performClick();
		tapInDialog(R.id.dialog_2btn_large_confirm_text);
		// Deletion reaches the gateway asynchronously, so the test waits until no relay of the
		// type is left.
		assertTrue(Host.until(() -> StandIns.gateway().getRelays(StandIns.SWITCH_2_GANG).isEmpty(), 15000));
		assertTrue(fromHome.isFinishing());
		StandIns.gateway().addSon(StandIns.SWITCH_2_GANG); // back as it was, for the tests that follow
	}
}
