/*
 * Tests member management of a signed-in master account. A typed account is authorized on the
 * cloud, then listed on a fresh phone after the sync, then deleted. Separately, the account field
 * is filled by scanning a QR code through the camera preview. Each screen is opened with the
 * intent its caller sent, and results are handed back by hand with receiveResult.
 */
package com.obverio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obverio.R;
import com.obverio.activity.v2.MemberManageActivity;
import com.obverio.activity.v2.QRCodeScanActivity;
import com.obverio.activity.v2.UserAuthorizeActivity;
import com.obverio.listview.slideview.SliderView;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;
import com.obverio.timer.UserInfo;
import com.zxing.camera.CameraManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class MemberTest extends SignedInTest {
	private static final String MEMBER = "mia@home.example";

	/**
	 * A member is a stored user of type 2 with the member's name; the whole user list is searched.
	 */
	private boolean hasMember() {
		for (Object user : app.getDataAbstract().getUserDBInfoList()) {
			if (((UserInfo) user).getUserType() == 2 && ((UserInfo) user).getUserName().equals(MEMBER)) {
				return true;
			}
		}
		return false;
	}

	/** Member management opens the authorize screen for a result. */
	private ShadowActivity.IntentForResult add(MemberManageActivity manage) {
		manage.findViewById(R.id.addMemberButton).performClick();
		// getNextStartedActivityForResult takes the recorded start off the queue, so add is called
		// once per click.
		return shadowOf(manage).getNextStartedActivityForResult();
	}

	/**
	 * A typed member is authorized on the cloud and the result shown on member management; a fresh phone of the
	 * master lists the member from the cloud, and deleting it there removes it from the cloud and the list.
	 */
	@Test
	public void authorizesListsAndDeletesAMember() throws Exception {
		// Registered on the cloud before the master signs in, so the name typed below names an
		// existing account.
		StandIns.addAccount(MEMBER, "miapass1", "Mia");
		signedIn("max@home.example", "maxpass1", "Max");
		MemberManageActivity manage = open(MemberManageActivity.class, new Intent(app, MemberManageActivity.class));
		ShadowActivity.IntentForResult add = add(manage);
		UserAuthorizeActivity authorize = open(UserAuthorizeActivity.class, add.intent);
		((EditText) authorize.findViewById(R.id.memberUserNameEditText)).setText(MEMBER);
		authorize.findViewById(R.id.authorizeButton).performClick();
		Host.until(() -> shadowOf(authorize).getResultCode() == Activity.RESULT_OK, 15000);
		// The authorize screen's result is passed to member management by hand; its warning tip
		// then shows the http_err_0 text.
		shadowOf(manage).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(authorize).getResultIntent());
		assertEquals(app.getString(R.string.http_err_0), text(manage, R.id.warningTip));

		// Wiping the config and storing the login again makes this a fresh phone of the master.
		// startUp then logs in, and the wait lasts until the member arrives from the cloud.
		app.getDataAbstract().deleteAllConfig(true);
		onPhone("max@home.example", "maxpass1", "Max");
		startUp();
		Host.until(this::hasMember, 15000);
		MemberManageActivity fresh = open(MemberManageActivity.class, new Intent(app, MemberManageActivity.class));
		assertTrue(Host.texts(fresh), Host.texts(fresh).contains("Mia\n" + MEMBER));
		ViewGroup list = fresh.findViewById(R.id.sendOutAuthUserListView);
		// Every SliderView row's delete button is clicked; the list should hold only this one
		// member.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof SliderView) {
				((SliderView) list.getChildAt(i)).button.performClick();
			}
		}
		Host.until(() -> !Host.texts(fresh).contains(MEMBER), 15000);
		assertFalse(Host.texts(fresh).contains(MEMBER));
		assertFalse(hasMember());
	}

	/** Scanning the member's QR code with the phone camera fills in the member's account. */
	@Test
	public void scanFillsInTheMember() throws Exception {
		signedIn("ned@home.example", "nedpass1", "Ned");
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		UserAuthorizeActivity authorize = open(UserAuthorizeActivity.class, add(open(MemberManageActivity.class,
				new Intent(app, MemberManageActivity.class))).intent);
		authorize.findViewById(R.id.scanButton).performClick();
		ShadowActivity.IntentForResult scanning = shadowOf(authorize).getNextStartedActivityForResult();
		QRCodeScanActivity scan = open(QRCodeScanActivity.class, scanning.intent);
		// Called directly, as the SurfaceView gets no real surface here. Afterwards CameraManager
		// holds the camera, and its preview size sets the frame size.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame goes through the preview callback as if captured; the scan screen decodes it
		// and finishes with the account as its result.
		shadowOf(camera).invokePreviewCallback(frame(MEMBER, size.width, size.height));
		Host.until(scan::isFinishing, 15000);
		shadowOf(authorize).receiveResult(scanning.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals(MEMBER, text(authorize, R.id.memberUserNameEditText));
	}

	/** A camera preview frame (NV21) showing the text as a QR code. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// NV21 is a luma plane of width×height bytes followed by interleaved chroma of half that.
		// For 640×480 that is 307200 + 153600 = 460800 bytes. Filling with 128 makes the chroma
		// neutral grey.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		// The encoder is asked for exactly width×height cells, so each cell maps to one luma byte
		// at y*width+x: 0 for dark, 255 for light.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				nv21[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return nv21;
	}
}
