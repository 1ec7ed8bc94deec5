/*
 * Tests that each picker the timer screen opens for a result hands its choice back. Each test
 * syncs the gateway and opens a new timer for one jack through that jack's device screen. It then
 * clicks a timer row to start a picker and moves the picker's widget with touches. After
 * confirming, it checks the picker's result extra, passes that result back with answer, and looks
 * for the value in the timer screen's text. Every device screen opened on the way is added to the
 * inherited details list, which the shared @After waits on.
 */
package com.obverio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.activity.TimerSettingActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.AdvancedPercentActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.CurtainLocPositionConfigureActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.DevDetailCtrlActivity;
import com.obverio.activity.v2.IRSelectedActivity;
import com.obverio.device.TimerGroup;
import com.obverio.draw.DimmerCircle;
import com.obverio.draw.DragBeelineProcessV3;
import com.obverio.listview.itemdata.IRViewItem;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The pickers the timer screen opens for a result: brightness (and colour temperature), curtain
 *  position, IR button. Each hands its choice back, and the timer screen shows it. */
public class TimerPickTest extends Settings {
	static final int CURTAIN_LOC = 53; // sonCurtainLoc, which the stand-in gateway pairs here

	/** A new timer for the jack, as its device screen's timer tab starts one. */
	TimerSettingActivity newTimer(TimerGroup jack) throws Exception {
		// The add-timer row sits in the timer tab, so that tab is clicked first only when the row
		// is not already shown.
		DevDetailCtrlActivity detail = detail(jack);
		if (!detail.findViewById(R.id.dev_detail_add_timer_layout).isShown()) {
			click(detail, R.id.dev_detail_timer_btn_layout);
		}
		return started(detail, R.id.dev_detail_add_timer_layout, TimerSettingActivity.class);
	}

	/** The picker's answer handed back to the timer screen, which asked for it with that request code. */
	static void answer(Activity timer, Activity picker, int requestCode) {
		// The picker must have set RESULT_OK. The timer's started-for-result request must carry
		// the expected code. receiveResult then delivers the picker's result to the timer, matched
		// by the intent the picker was opened with.
		ShadowActivity p = shadowOf(picker);
		assertEquals(Activity.RESULT_OK, p.getResultCode());
		assertEquals(requestCode, shadowOf(timer).getNextStartedActivityForResult().requestCode);
		shadowOf(timer).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
	}

	@Test
	public void ledTimerTakesBrightnessAndTemperature() throws Exception {
		gatewaySynced();
		TimerSettingActivity timer = newTimer(jack(StandIns.LED));
		AdvancedPercentActivity pick = started(timer, R.id.colorLEDPercentLayout, AdvancedPercentActivity.class);
		assertEquals(4, pick.getIntent().getIntExtra("advancedTypeKey", 0));
		DragBeelineProcessV3 bright = pick.findViewById(R.id.brightPercentProgressBar);
		DragBeelineProcessV3 temp = pick.findViewById(R.id.colorTempProgressBar);
		slide(bright, 0.6f);
		slide(temp, 0.3f);
		int b = bright.getPercent(), t = temp.getPercent();
		// Both sliders must have moved off zero and must differ, so a swapped brightness and
		// temperature would fail the packed check below.
		assertTrue(b > 0 && t > 0 && b != t);
		click(pick, R.id.confirmLayout);
		// The shift binds tighter than the OR, so temperature moves up eight bits above
		// brightness: b=60 and t=30 give 60 | 7680 = 7740.
		assertEquals(b | t << 8, shadowOf(pick).getResultIntent().getLongExtra("TempPercentParaKey", -1));
		answer(timer, pick, 3);
		String shown = Host.texts(timer);
		assertTrue(shown, shown.contains(b + "%") && shown.contains(t + "%"));
	}

	/** The dimmer's timer brightness: its row shows for cloud timers (gateway firmware 3 and up; the
	 *  stand-in's is 2.3.1), so the row is clicked as it is. */
	@Test
	public void dimmerTimerTakesBrightness() throws Exception {
		gatewaySynced();
		TimerSettingActivity timer = newTimer(jack(StandIns.DIMMER));
		// performClick works even on a row that is not shown. started waits for the row to show,
		// so the picker is opened here straight from the next started intent.
		assertTrue(timer.findViewById(R.id.brightPercentLayout).performClick());
		AdvancedPercentActivity pick = open(AdvancedPercentActivity.class, nextStarted(10000));
		assertEquals(3, pick.getIntent().getIntExtra("advancedTypeKey", 0));
		// At 60 percent the angle is 216 degrees clockwise from the top. sin is about -0.588 and
		// cos about -0.809, so the tap lands at cx - 0.588r, cy + 0.809r, below and left of the
		// centre.
		tap(pick.findViewById(R.id.circleDimmerPercent), 60);
		assertEquals(60, ((DimmerCircle) pick.findViewById(R.id.circleDimmerPercent)).getPercent());
		click(pick, R.id.confirmLayout);
		assertEquals(60, shadowOf(pick).getResultIntent().getIntExtra("TimerTurnOnBrightPercentKey", -1));
		answer(timer, pick, 2);
		assertTrue(((TextView) timer.findViewById(R.id.brightPercentValue)).getText().toString().endsWith("60%"));
	}

	@Test
	public void curtainTimerTakesAPosition() throws Exception {
		// The curtain is added only when the gateway has no state for its type, so it is never
		// paired twice.
		if (StandIns.gateway().getTypeState(CURTAIN_LOC) == null) {
			StandIns.gateway().addSon(CURTAIN_LOC);
		}
		gatewaySynced();
		// jack returns null until the app has learned the new device from the gateway.
		assertTrue(Host.until(() -> jack(CURTAIN_LOC) != null, 15000));
		TimerSettingActivity timer = newTimer(jack(CURTAIN_LOC));
		CurtainLocPositionConfigureActivity pick = started(timer, R.id.curtainTimerPositionLayout, CurtainLocPositionConfigureActivity.class);
		SeekBar bar = pick.findViewById(R.id.curtain_loc_slider_seek_bar);
		assertTrue(Host.until(() -> bar.getWidth() > 0, 15000)); // laid out
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.7f, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.7f, bar.getHeight() / 2f);
		// The SeekBar maps x across its track inside its padding, so a touch at 70% of the width
		// gives a value near 70 but not exactly 70. Only a range is checked.
		int position = bar.getProgress();
		assertTrue(position > 50 && position < 100);
		click(pick, R.id.curtain_loc_set_confirm_layout);
		assertEquals(position, shadowOf(pick).getResultIntent().getIntExtra("ParaKey", -1));
		answer(timer, pick, 5);
		assertTrue(Host.texts(timer), Host.texts(timer).contains(position + "%"));
	}

	/** The IR jack with two learned buttons (learned as its device screen learns them): the second is picked. */
	@Test
	public void irTimerTakesAButton() throws Exception {
		gatewaySynced();
		TimerGroup ir = jack(StandIns.IR);
		// One button is learned per pass until two exist, because the picker's second row is used.
		// had is read before the click so the wait can see the count grow.
		while (mom().getDevicesByJack(StandIns.IR, 1).size() < 2) {
			int had = mom().getDevicesByJack(StandIns.IR, 1).size();
			click(detail(ir), R.id.add_new_ir_button);
			assertTrue(Host.until(() -> mom().getDevicesByJack(StandIns.IR, 1).size() > had, 15000));
		}
		TimerSettingActivity timer = newTimer(ir);
		IRSelectedActivity pick = started(timer, R.id.irCmdLayout, IRSelectedActivity.class);
		ListView list = pick.findViewById(R.id.irListViewCompat);
		// The row's item is read before clicking so its index and remark can be compared with what
		// comes back.
		IRViewItem second = (IRViewItem) list.getAdapter().getItem(1);
		click(list.getAdapter().getView(1, null, list), R.id.ir_active_button);
		click(pick, R.id.confirmLayout);
		assertEquals(second.getIRIndex(), shadowOf(pick).getResultIntent().getIntExtra("irSelecedKey", -1));
		answer(timer, pick, 4);
		assertTrue(Host.texts(timer), Host.texts(timer).contains(second.getREMARK()));
	}
}
