package com.obverio.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.obverio.R;
import com.obverio.activity.AddSonActivity;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddSonTest extends ClassicTest {
	private static final int PLUG = 13;

	/** The pairing screen as home's V10/V20 "add" opens it. */
	private AddSonActivity addSon() throws Exception {
		return start(AddSonActivity.class, new Intent(home, AddSonActivity.class).putExtra("KeySN", StandIns.GATEWAY_SN));
	}

	private void pick(AddSonActivity screen, int devType) {
		pickSonType((ListView) screen.findViewById(R.id.sonTypeListView), devType);
	}

	/** A plug: two guides (the second with the blinking GIF), the gateway pairs it, the test dialog switches it
	 *  on, confirm goes on to the room (AreaEditActivity under UI_V30). Then a touch switch: learn pairs the son
	 *  the gateway is offered and goes on to the room. */
	@Test
	public void sonsPairedTestedAndPlaced() throws Exception {
		homeOpened();
		screens.get(home).setup();
		AddSonActivity screen = addSon();
		lanRenewed();
		pick(screen, PLUG);

		tapInDialog(R.id.confirmButton);
		assertTrue(inDialog(R.id.SB_Image) instanceof GifView);
		int before = StandIns.gateway().getRelays(PLUG).size();
		tapInDialog(R.id.confirmButton);
		assertTrue(Host.until(() -> inDialog(R.id.sw_test_dialog_on_button) != null, 15000));
		int jack = StandIns.gateway().getRelays(PLUG).size() - 1;
		assertTrue(jack >= before);
		touch(inDialog(R.id.sw_test_dialog_on_button), 1, 1);
		assertTrue(Host.until(() -> StandIns.gateway().getRelays(PLUG).get(jack), 15000));
		tapInDialog(R.id.sw_test_confirm_button_layout);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AreaEditActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());

		StandIns.gateway().offerForPairing(StandIns.TOUCH_SWITCH);
		int known = gateway().getAreaInfos().size();
		AddSonActivity learn = addSon();
		lanRenewed();
		pick(learn, StandIns.TOUCH_SWITCH);
		// the learn guide showed (the stand-in gateway may have answered, and the guide closed, already)
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.popup_timer) != null));
		assertTrue(Host.until(() -> shadowOf(learn).peekNextStartedActivity() != null, 15000));
		assertEquals(AreaEditActivity.class.getName(), shadowOf(learn).getNextStartedActivity().getComponent().getClassName());
		assertEquals(known + 1, gateway().getAreaInfos().size());
	}

	/** Learn once no son is left in pairing mode near the gateway (those waiting are paired first, a screen each):
	 *  the gateway stays silent and the minute's countdown runs out, closing the guide. The add entry then scans:
	 *  the screen stays open, detecting the sons. */
	@Test
	public void scanAfterUnansweredLearnStaysOpen() throws Exception {
		homeOpened();
		screens.get(home).setup();
		AddSonActivity[] screen = new AddSonActivity[1];
		do {
			screen[0] = addSon();
			lanRenewed();
			pick(screen[0], StandIns.TOUCH_SWITCH);
		} while (Host.until(() -> shadowOf(screen[0]).getNextStartedActivity() != null, 10000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertNull(inDialog(R.id.popup_timer));

		pick(screen[0], -1);
		assertFalse(screen[0].isFinishing());
		assertEquals(screen[0].getString(R.string.DetectingSonAreas), ((TextView) inDialog(R.id.loading_tips)).getText().toString());
	}
}
