package com.obverio.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obverio.AppTest;
import com.obverio.R;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.v2.CameraPlayActivity;
import com.obverio.device.AreaTimers;
import com.obverio.timer.JackConfig;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import vstc2.nativecaller.NativeCaller;

/** What the camera tests share: the stand-in camera's id, finding what a screen shows, the live view opened from home. */
@Config(shadows = CameraBaseTest.PhoneBitmap.class)
public abstract class CameraBaseTest extends AppTest {
	static final String DID = "OBVCAM-000001-TEST";

	/** The host's bitmaps: a phone fills an RGB_565 bitmap from a buffer (the live view's snapshot); Robolectric's
	 *  legacy bitmaps take only 4 bytes a pixel (its native graphics are not there on Arm Linux). */
	@Implements(value = Bitmap.class, isInAndroidSdk = false)
	public static class PhoneBitmap extends ShadowLegacyBitmap {
		@Implementation
		protected void copyPixelsFromBuffer(Buffer src) {
			if (realBitmap.getConfig() != Bitmap.Config.RGB_565) {
				super.copyPixelsFromBuffer(src);
				return;
			}
			ByteBuffer in = ((ByteBuffer) src).order(ByteOrder.LITTLE_ENDIAN);
			int[] argb = new int[realBitmap.getWidth() * realBitmap.getHeight()];
			for (int i = 0; i < argb.length; i++) {
				int p = in.getShort() & 0xffff;
				argb[i] = 0xff000000 | (p >> 11 & 0x1f) << 19 | (p >> 5 & 0x3f) << 10 | (p & 0x1f) << 3;
			}
			realBitmap.setPixels(argb, 0, realBitmap.getWidth(), 0, 0, realBitmap.getWidth(), realBitmap.getHeight());
		}
	}

	/** The view showing this text, or its nearest clickable ancestor (null when nothing shows it). */
	static View shown(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			while (!v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = shown(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	static void click(View root, String text) {
		View v = shown(root, text);
		assertNotNull(text + " not shown", v);
		v.performClick();
	}

	static void click(Activity screen, String text) {
		click(screen.getWindow().getDecorView(), text);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The app's DataAbstract is a static that outlives a test here: forget a camera an earlier test bound. */
	void noCamera() {
		for (int i = 0; i < 3; i++) {
			app.getDataAbstract().deleteDevice(StandIns.GATEWAY_SN, 52, i);
		}
	}

	/** The camera's jack as the app keeps it. */
	JackConfig cameraJack() {
		for (Object o : app.getDataAbstract().getWifiDevInfo(StandIns.GATEWAY_SN).getAreaInfos()) {
			AreaTimers dev = (AreaTimers) o;
			if (DID.equals(dev.getState().getDevRemark())) {
				return dev.getGroups().get(0).getInfo();
			}
		}
		return null;
	}

	/** A value the stand-in camera holds now. */
	static String camera(String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(" " + key + "=(\\S*) ").matcher(" " + NativeCaller.state());
		assertTrue(NativeCaller.state(), m.find());
		return m.group(1);
	}

	/** The camera bound to the gateway; its row on home opens the live view (for result 5), which goes online and plays. */
	CameraPlayActivity play() throws Exception {
		gatewayAdded();
		if (!app.getDataAbstract().ifContainCamera(DID)) {
			app.getDataAbstract().addCameraDev(StandIns.GATEWAY_SN, 52, DID);
		}
		gatewaySynced();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		ListView list = home.findViewById(R.id.jackListView_v3);
		View row = null;
		for (int i = 0; i < list.getCount() && row == null; i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView name = v.findViewById(R.id.item_input_dev_name);
			row = name != null && cameraJack().getAppliancesName1().equals(name.getText().toString()) ? v : null;
		}
		assertNotNull("no camera row on home", row);
		row.findViewById(R.id.item_input_detail_layout).performClick();
		ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(5, next.requestCode);
		CameraPlayActivity play = open(CameraPlayActivity.class, next.intent);
		boolean playing = Host.until(() -> !dialog().isShowing() && play.nVideoWidths > 0, 15000); // connected, playing
		assertTrue("camera: " + NativeCaller.state() + "dialog: " + dialog().isShowing(), playing);
		return play;
	}

	/** The screen a settings row of the live view opens, as it opens it. */
	<T extends Activity> T openRow(CameraPlayActivity play, int row, Class<T> screen) {
		play.findViewById(row).performClick();
		Intent next = shadowOf(play).peekNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, shadowOf(play).getNextStartedActivity());
	}
}
