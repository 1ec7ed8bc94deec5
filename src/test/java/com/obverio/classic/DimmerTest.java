package com.obverio.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obverio.R;
import com.obverio.activity.DimmerControlActivity;
import com.obverio.activity.AppliancesTypeActivity;
import com.obverio.device.TimerGroup;
import com.obverio.draw.DimmerSemicircle;
import com.obverio.draw.DragBeelineProcess;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import android.widget.TextView;

import org.junit.Test;

public class DimmerTest extends ClassicTest {
	/** sonLED_1S: the one-key LED lamp the home list opens LEDControlActivity for */
	private static final int LED_1S = 14;

	private static float at(Object view, String field) throws Exception {
		java.lang.reflect.Field f = view.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.getFloat(view);
	}

	private int gatewayBrightness() {
		return StandIns.gateway().getLevels(StandIns.DIMMER).get(0)[0];
	}

	/** From the home list's edit button on the dimmer: the semicircle's "+" sends a brightness, the power button
	 *  switches it off and on, the advanced settings reach the gateway, and the appliance type screen opens for
	 *  light types. */
	@Test
	public void dimmerBrightnessPowerAndSettings() throws Exception {
		homeOpened();
		screens.get(home).setup();
		TimerGroup dimmer = jack(StandIns.DIMMER, 1);
		app.getDataAbstract().setCurJackDBInfo(dimmer.getInfo());
		homeList.enterDimmerControlActivity(dimmer.getInfo().getDevIndex());
		DimmerControlActivity screen = next(home, DimmerControlActivity.class);
		assertTrue(Host.texts(screen).startsWith("Dimmer switch, 1 key"));
		DimmerSemicircle semicircle = (DimmerSemicircle) screen.findViewById(R.id.dimmerSemicircle);
		int before = semicircle.getPercent();
		touch(semicircle, at(semicircle, "rightIconX"), at(semicircle, "rightIconY"));
		assertTrue(Host.until(() -> gatewayBrightness() == before + 5, 15000));
		Host.run(600);
		touch(screen.findViewById(R.id.dimmerFourStatusButton), 10, 10);
		assertTrue(Host.until(() -> !StandIns.gateway().getRelays(StandIns.DIMMER).get(0), 15000));
		Host.run(600);
		touch(screen.findViewById(R.id.dimmerFourStatusButton), 10, 10);
		assertTrue(Host.until(() -> StandIns.gateway().getRelays(StandIns.DIMMER).get(0), 15000));

		screen.findViewById(R.id.btnAdvance).performClick();
		Host.run(1000);
		DragBeelineProcess speed = (DragBeelineProcess) inDialog(R.id.adj_speed_highlow_show_bar);
		// the speed bar's own animation to the stored speed ends before confirm reads it
		assertTrue(Host.until(() -> Host.settled(speed, "animThread"), 10000));
		((DragBeelineProcess) inDialog(R.id.minBrightPercentProcess)).setPercentNoDelay(20);
		((DragBeelineProcess) inDialog(R.id.turnOnBrightPercentProcess)).setPercentNoDelay(80);
		tapInDialog(R.id.confirmButton);
		assertTrue(Host.until(() -> inDialog(R.id.tips_text_view) != null, 15000));
		assertEquals("Settings saved.", ((TextView) inDialog(R.id.tips_text_view)).getText().toString());
		org.json.JSONObject state = StandIns.gateway().getTypeState(StandIns.DIMMER);
		assertEquals("[80] [20] [5]", state.get("turnOnBrightPercent") + " " + state.get("minBrightPercent") + " " + state.get("onOffBrightAdjSpeed"));

		screen.findViewById(R.id.btnLightStyle).performClick();
		AppliancesTypeActivity types = next(screen, AppliancesTypeActivity.class);
		assertEquals(1, types.getIntent().getIntExtra("AppliancesClass", 0));
	}

	@Test
	public void ledStepsAndPresets() throws Exception {
		if (StandIns.gateway().getRelays(LED_1S).isEmpty()) {
			StandIns.gateway().addSon(LED_1S);
		}
		homeOpened();
		assertTrue(Host.until(() -> jack(LED_1S, 1) != null, 15000));
		app.getDataAbstract().setCurJackDBInfo(jack(LED_1S, 1).getInfo());
		homeList.enterLEDControlActivity();
		com.obverio.activity.LEDControlActivity led = next(home, com.obverio.activity.LEDControlActivity.class);
		assertTrue(Host.texts(led).startsWith("LED light"));
		// lightness down, down, up; a colour temperature step (the lamp takes it as a step of the same command); presets
		int[][] steps = { { R.id.lightness_minus_btn, 90, 0 }, { R.id.lightness_minus_btn, 80, 0 }, { R.id.lightness_add_btn, 90, 0 },
				{ R.id.colortemp_add_btn, 80, 0 }, { R.id.warm_light_btn, 80, 2 }, { R.id.night_light_btn, 80, 4 } };
		for (int[] step : steps) {
			led.findViewById(step[0]).performClick();
			assertTrue(Host.until(() -> java.util.Arrays.equals(new int[] { step[1], step[2] }, StandIns.gateway().getLevels(LED_1S).get(0)), 15000));
		}
	}
}
