package com.obverio.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obverio.R;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.v2.SceneAppSelectActivityV3;
import com.obverio.activity.v2.SceneDetailActivityV3;
import com.obverio.timer.Scene;
import com.obverio.timer.SceneControl;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SceneTest extends Screens {
	/** Home on its scene tab. */
	private ActivityController<HomeActivity> scenes() throws Exception {
		ActivityController<HomeActivity> ctl = homeCtl();
		// Home opens on another tab, so the scene tab is tapped and given 400 of frames before any
		// caller looks up scene rows.
		ctl.get().findViewById(R.id.sceneTabButton).performClick();
		frames(ctl.get(), 400);
		return ctl;
	}

	/** A scene as the appliance screen saves it: the 2-key switch's jacks to these states. */
	private void stored(String name, boolean jack1, boolean jack2) {
		Scene scene = new Scene();
		scene.setSn(StandIns.GATEWAY_SN);
		scene.setSceneName(name);
		List<SceneControl> items = new ArrayList<SceneControl>();
		// One SceneControl per key, with jack indices 1 and 2. For example, stored("Guests", true,
		// false) gives jack 1 the action true and jack 2 false.
		for (int j = 1; j <= 2; j++) {
			SceneControl c = new SceneControl();
			c.setSn(StandIns.GATEWAY_SN);
			c.setDevType(StandIns.SWITCH_2_GANG);
			c.setJackIndex(j);
			c.setAction(j == 1 ? jack1 : jack2);
			items.add(c);
		}
		// The scene and its items go in together in one call, with no screen involved.
		app.getDataAbstract().addScene(scene, items);
	}

	/** The stored scene of the gateway with this name; null when there is none. */
	private com.obverio.device.ActionGroup scene(String name) {
		// Reads the gateway's channels rather than getSceneInfo, because only the ActionGroup
		// there carries the stored items whose actions the tests check.
		for (Object o : app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getChannels()) {
			if (((com.obverio.device.ActionGroup) o).getConfig().getSceneName().equals(name)) {
				return (com.obverio.device.ActionGroup) o;
			}
		}
		return null;
	}

	private PopupWindow popup() {
		// Re-read on every call, so after one popup replaces another the next call returns the
		// newer one.
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Add: name and image in the dialog, an appliance and its state on the next screen, saved; Home lists the scene. */
	@Test
	public void addScene() throws Exception {
		ActivityController<HomeActivity> ctl = scenes();
		HomeActivity home = ctl.get();
		home.findViewById(R.id.addSceneLayout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_scene_name)).setText("Movie night");
		d.findViewById(R.id.rl_scene_mode_cinema_background).performClick();
		d.findViewById(R.id.select_scene_mode_ok).performClick();
		// The appliance screen is waited for with a bound of 10000, not read once with
		// getNextStartedActivity.
		Intent next = nextStarted(10000);
		assertEquals(SceneAppSelectActivityV3.class.getName(), next.getComponent().getClassName());
		// Home is paused before the next screen is set up and stopped after it, the order of a
		// real screen change. The return below reverses it: pause, restart and resume Home, then
		// stop and destroy.
		ctl.pause();
		ActivityController<SceneAppSelectActivityV3> sel = Robolectric.buildActivity(SceneAppSelectActivityV3.class, next).setup();
		ctl.stop();
		View row = row((ListView) sel.get().findViewById(R.id.sceneApplianceSelectedV3), "Wall switch, 2 keys");
		touch(row.findViewById(R.id.appliance_select_button));
		// The state popup needs both steps: the On choice alone, without the confirm button, does
		// not count.
		popup().getContentView().findViewById(R.id.sceneCtrlSWOnButton).performClick();
		popup().getContentView().findViewById(R.id.sceneCtrlConfirmBtun).performClick();
		Host.run(100);
		// Once confirmed, the row shows the start text, which is how the chosen state appears.
		assertNotNull(find(row, app.getString(R.string.StrStart)));
		sel.get().findViewById(R.id.ConfirmLayout).performClick();
		assertTrue(sel.get().isFinishing());
		sel.pause();
		ctl.restart().resume();
		sel.stop().destroy();
		frames(home, 300);
		assertNotNull(find(home.findViewById(R.id.sceneListView), "Movie night"));
		Scene saved = app.getDataAbstract().getSceneInfo(StandIns.GATEWAY_SN, "Movie night");
		// The cinema image is stored as figure type 1. The rest image used in editScene gives 2.
		assertEquals(1, saved.getFigureType());
		SceneControl item = scene("Movie night").getItems().get(0);
		assertEquals(StandIns.SWITCH_2_GANG, item.getDevType());
		assertTrue(item.isAction());
	}

	/** A name the gateway's scenes already have is refused: the dialog says so and no appliance screen opens. */
	@Test
	public void addSceneRefusesATakenName() throws Exception {
		gatewaySynced();
		stored("Away", true, true);
		HomeActivity home = scenes().get();
		home.findViewById(R.id.addSceneLayout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_scene_name)).setText("Away");
		d.findViewById(R.id.select_scene_mode_ok).performClick();
		Host.run(200);
		// A refused name starts no activity, and the latest dialog is a new, showing one (the
		// message), not the name dialog.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNotSame(d, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A scene's start button sends its states: the gateway's relays take them. */
	@Test
	public void runScene() throws Exception {
		gatewaySynced();
		// The target is the opposite of jack 1's present relay, so only a scene that really ran
		// can satisfy the wait. Both jacks get the same value, so the check on list entries 0 and
		// 1 matches either key.
		boolean to = !StandIns.gateway().getRelays(StandIns.SWITCH_2_GANG).get(0);
		stored("Away", to, to);
		HomeActivity home = scenes().get();
		touch(row((ListView) home.findViewById(R.id.sceneListView), "Away").findViewById(R.id.scene_active_btn));
		assertTrue(Host.until(() -> StandIns.gateway().getRelays(StandIns.SWITCH_2_GANG).get(0) == to
				&& StandIns.gateway().getRelays(StandIns.SWITCH_2_GANG).get(1) == to, 5000));
	}

	/** The edit screen, from the scene's row: Home's edit button opens it on that scene. */
	private ActivityController<SceneDetailActivityV3> edit(String name) throws Exception {
		HomeActivity home = scenes().get();
		row((ListView) home.findViewById(R.id.sceneListView), name).findViewById(R.id.edit_scene_layout).performClick();
		// Home starts the edit screen at once on the tap, so the next started intent is read
		// directly.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SceneDetailActivityV3.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SceneDetailActivityV3.class, next).setup();
	}

	/** Edit: rename and re-icon through "more", and turn an appliance off in the scene; both are stored. */
	@Test
	public void editScene() throws Exception {
		gatewaySynced();
		stored("Evening", true, true);
		SceneDetailActivityV3 detail = edit("Evening").get();
		assertEquals("Evening", ((android.widget.TextView) detail.findViewById(R.id.SceneNameTextView)).getText().toString());
		detail.findViewById(R.id.MoreLayout).performClick();
		popup().getContentView().findViewById(R.id.ClickDialogRenameLayout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The rename dialog opens filled with the present name.
		assertEquals("Evening", ((EditText) d.findViewById(R.id.et_scene_name)).getText().toString());
		((EditText) d.findViewById(R.id.et_scene_name)).setText("Late evening");
		d.findViewById(R.id.rl_scene_mode_rest_background).performClick();
		d.findViewById(R.id.select_scene_mode_ok).performClick();
		Host.run(100);
		assertEquals("Late evening", ((android.widget.TextView) detail.findViewById(R.id.SceneNameTextView)).getText().toString());
		Scene renamed = app.getDataAbstract().getSceneInfo(StandIns.GATEWAY_SN, "Late evening");
		assertEquals(2, renamed.getFigureType());
		// The rename moves the scene: the old name no longer finds it.
		assertNull(app.getDataAbstract().getSceneInfo(StandIns.GATEWAY_SN, "Evening"));

		View row = row((ListView) detail.findViewById(R.id.sceneApplianceDetailV3), "Wall switch, 2 keys");
		row.findViewById(R.id.app_detail_layout).performClick();
		popup().getContentView().findViewById(R.id.sceneCtrlSWOffButton).performClick();
		popup().getContentView().findViewById(R.id.sceneCtrlConfirmBtun).performClick();
		Host.run(100);
		// The appliance change is stored under the new name, which shows the rename and the edit
		// act on the same scene.
		SceneControl first = scene("Late evening").getItems().get(0);
		assertFalse(first.isAction());
	}

	/** Delete through "more": confirmed, the scene is gone and the screen closes. */
	@Test
	public void deleteScene() throws Exception {
		gatewaySynced();
		stored("Guests", true, false);
		SceneDetailActivityV3 detail = edit("Guests").get();
		detail.findViewById(R.id.MoreLayout).performClick();
		popup().getContentView().findViewById(R.id.ClickDialogDelLayout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertNotNull(find(d.getWindow().getDecorView(), app.getString(R.string.delete_this_scene)));
		d.findViewById(R.id.dialog_2btn_large_confirm_text).performClick();
		// The confirm both closes the screen and removes the scene, which is gone from
		// getSceneInfo and from the gateway's channels.
		assertTrue(detail.isFinishing());
		assertNull(app.getDataAbstract().getSceneInfo(StandIns.GATEWAY_SN, "Guests"));
		assertNull(scene("Guests"));
	}
}
