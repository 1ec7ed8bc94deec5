/*
 * Builds a new scene through the classic appliance-select and state screens. newSceneSelect puts
 * an ActionGroup whose Scene is "Evening" on the gateway into the app data as the scene being
 * configured, then starts the select screen with an empty Intent; the screens therefore work from
 * that shared scene, not from extras. tick checks jacks in the expandable list, confirm moves on
 * to the state screen through next, and each test then either stores the scene and finds it among
 * the gateway's channels, or drags the dimmer slider and waits for the gateway's dimmer level.
 */
package com.obverio.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.SceneAppSelectActivity;
import com.obverio.activity.SceneAppStateActivity;
import com.obverio.device.ActionGroup;
import com.obverio.device.TimerGroup;
import com.obverio.draw.DragBeelineProcess;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;
import com.obverio.statusbtn.SelectStatusButton;
import com.obverio.statusbtn.TwoStatusButton;
import com.obverio.timer.Scene;
import com.obverio.timer.SceneControl;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SceneTest extends ClassicTest {
	/** Ticks a jack in the appliance list. */
	private void tick(ExpandableListView list, int devType, int jackIndex) {
		// Walks every group and child of the adapter and ticks the first jack whose device type
		// and jack index both match.
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				TimerGroup jack = (TimerGroup) a.getChild(g, c);
				if (jack.getInfo().getDevType() == devType && jack.getInfo().getJackIndex() == jackIndex) {
					((SelectStatusButton) a.getChildView(g, c, false, null, list).findViewById(R.id.res_7f09055e)).setChecked(true);
					return;
				}
			}
		}
		// A jack that is not listed fails the test here instead of leaving nothing ticked.
		throw new AssertionError("jack " + devType + "/" + jackIndex + " not listed");
	}

	/** Home's V10/V20 "add scene" for a new scene "Evening" on the gateway: the appliance select screen opens. */
	private SceneAppSelectActivity newSceneSelect() throws Exception {
		ActionGroup scene = new ActionGroup();
		Scene config = new Scene();
		config.setSn(StandIns.GATEWAY_SN);
		config.setSceneName("Evening");
		scene.setConfig(config);
		// This must be set before the select screen starts, because the Intent passed to it
		// carries nothing.
		app.getDataAbstract().setConfiguringSceneInfo(scene);
		return start(SceneAppSelectActivity.class, new Intent());
	}

	/** A new scene as home's V10/V20 "add scene" prepares it: two appliances chosen, both switched on in the
	 *  state list, confirm stores the scene with them. */
	@Test
	public void sceneOfChosenAppliancesAndStatesIsStored() throws Exception {
		gatewaySynced();
		SceneAppSelectActivity select = newSceneSelect();
		ExpandableListView list = (ExpandableListView) select.findViewById(R.id.e_listview);
		tick(list, StandIns.SWITCH_2_GANG, 1);
		tick(list, StandIns.DIMMER, 1);
		select.findViewById(R.id.confirm_layout).performClick();
		SceneAppStateActivity states = next(select, SceneAppStateActivity.class);
		assertTrue(Host.texts(states).contains("Evening\nWall switch, 2 keys\nRoom 2"));
		ListView rows = (ListView) states.findViewById(R.id.sa_listview);
		((TwoStatusButton) rows.getChildAt(0).findViewById(R.id.item_app_child_1s_1d_stateBtn)).setChecked(true);
		((TwoStatusButton) rows.getChildAt(1).findViewById(R.id.item_app_child_dimmer_stateBtn)).setChecked(true);
		states.findViewById(R.id.confirm_layout).performClick();
		assertTrue(states.isFinishing());
		// If several channels are named "Evening", the loop keeps the last one.
		ActionGroup stored = null;
		for (Object o : gateway().getChannels()) {
			if (((ActionGroup) o).getConfig().getSceneName().equals("Evening")) {
				stored = (ActionGroup) o;
			}
		}
		// Both ticked appliances must be stored, and each must be an action, since both were
		// switched on.
		assertEquals(2, stored.getItems().size());
		for (Object o : stored.getItems()) {
			assertTrue(((SceneControl) o).isAction());
		}
	}

	/** In the same state list, the dimmer switched on shows its slider: a finger drags it to a new percent and
	 *  lets go, and the gateway's dimmer takes that brightness. */
	@Test
	public void dimmerSliderInStateListSendsBrightness() throws Exception {
		gatewaySynced();
		SceneAppSelectActivity select = newSceneSelect();
		tick((ExpandableListView) select.findViewById(R.id.e_listview), StandIns.DIMMER, 1);
		select.findViewById(R.id.confirm_layout).performClick();
		SceneAppStateActivity states = next(select, SceneAppStateActivity.class);
		ListView rows = (ListView) states.findViewById(R.id.sa_listview);
		((TwoStatusButton) rows.getChildAt(0).findViewById(R.id.item_app_child_dimmer_stateBtn)).setChecked(true);
		// Lets the main looper run so that the row switched on shows its slider before the slider
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		DragBeelineProcess slider = (DragBeelineProcess) rows.getChildAt(0).findViewById(R.id.item_dimmer_drag_Beelineprocess);
		// Drawing once into an offscreen bitmap gives the slider its knob and track positions,
		// which are read next.
		slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = ReflectionHelpers.getField(slider, "knobX"), y = ReflectionHelpers.getField(slider, "knobY");
		// The target is 60% along the track: with trackStartX 20 and trackLength 200 the finger
		// ends at 20 + 120 = 140.
		float to = (float) ReflectionHelpers.getField(slider, "trackStartX") + (int) ReflectionHelpers.getField(slider, "trackLength") * 0.6f;
		long t = SystemClock.uptimeMillis();
		// The finger goes down on the knob, moves to the target 50 ms later and lifts at 100 ms,
		// so the slider sees a full drag.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
		// The expected gateway level is whatever percent the slider settled on, not a fixed 60.
		int percent = slider.getPercent();
		assertTrue(Host.until(() -> StandIns.gateway().getLevels(StandIns.DIMMER).get(0)[0] == percent, 15000));
	}
}
