/*
 * Exercises the live view that play() opens from home's camera row once it is online and playing.
 * The tests cover the info, control and setting tabs, the back prompt, PTZ moves, cruise and
 * mirror, listening, talking, snapshots, recording, the resolution and picture sliders, and the
 * settings rows. Each effect is read from the camera's state through camera(key), from files the
 * screen writes, or from the intents it starts. fling() and release() replace touch gestures: one
 * dispatches synthetic touch events, the other calls the slider listener directly.
 */
package com.obverio.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.obverio.R;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.activity.v2.CameraPlayActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.CommonSettingActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.standin.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class CameraPlayTest extends CameraBaseTest {
	/** Home's camera row opens the live view: online, frames arrive, the info tab shows the camera; the tabs switch. */
	@Test
	public void liveViewShowsTheCamera() throws Exception {
		CameraPlayActivity play = play();
		assertEquals(View.VISIBLE, play.findViewById(R.id.osd).getVisibility());
		assertEquals(cameraJack().getAppliancesName1(), text(play, R.id.cameraName));
		assertEquals(DID, text(play, R.id.cameraID));
		assertEquals(app.getDataAbstract().getAreaDBInfo("default_user", cameraJack().getAreaID()).getAreaName(),
				text(play, R.id.cameraArea));
		// The memory text arrives from the camera after it connects, so it is polled.
		assertTrue(Host.until(() -> "(7580MB/3200MB)".equals(text(play, R.id.cameraMemory)), 15000));
		play.findViewById(R.id.res_7f0900bb).performClick();
		// Clicking res_7f0900bb switches to the control tab and hides the info tab.
		assertEquals(View.VISIBLE, play.findViewById(R.id.controlViewLayout).getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.intoViewLayout).getVisibility());
		play.findViewById(R.id.cameraSettingBtnLayout).performClick();
		assertEquals(View.VISIBLE, play.findViewById(R.id.settingViewLayout).getVisibility());
	}

	/** The top bar's back asks first once the camera is online, then leaves. */
	@Test
	public void topBackAsksBeforeLeaving() throws Exception {
		CameraPlayActivity play = play();
		play.findViewById(R.id.button_back).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(sure);
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.until(play::isFinishing, 15000));
	}

	/**
	 * Sends a down, two moves and an up along x = 100 over 50 ms, with the moves at one third and
	 * two thirds of the way. For example, fling(v, 150, 30) passes y = 150, 110, 70 and 30, so the
	 * finger moves up.
	 */
	private static void fling(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (2 * fromY + toY) / 3, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, (fromY + 2 * toY) / 3, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** A fling up turns the camera for a second; the cruise buttons start and stop it; mirror buttons flip the picture. */
	@Test
	public void ptzCruiseAndMirror() throws Exception {
		CameraPlayActivity play = play();
		String tilt = camera("tilt");
		fling(play.findViewById(R.id.glview), 150, 30);
		// tilt must change and tiltStep must return to 0, so the turn both happened and stopped.
		assertTrue(Host.until(() -> !camera("tilt").equals(tilt) && camera("tiltStep").equals("0"), 15000));

		play.findViewById(R.id.hori_tour).performClick();
		assertEquals("1", camera("panStep"));
		play.findViewById(R.id.horizontalCuriseLayout).performClick(); // the control tab's cruise row: off again
		assertEquals("0", camera("panStep"));

		int flip = Integer.parseInt(camera("flip"));
		play.findViewById(R.id.hori_mirror).performClick();
		// The mirror buttons toggle flip by xor: the horizontal one toggles 2, then the vertical
		// one toggles 1. Starting from 0, flip goes to 2, then to 3.
		assertEquals(flip ^ 2, Integer.parseInt(camera("flip")));
		Host.run(300); // the camera reports its picture settings back (MirrorHandler)
		play.findViewById(R.id.verticalMirrorLayout).performClick();
		assertEquals(flip ^ 3, Integer.parseInt(camera("flip")));
	}

	/** Listen and talk reach the camera; a snapshot is saved to the SD card; a recording is written while it runs. */
	@Test
	public void listenTalkSnapshotRecord() throws Exception {
		CameraPlayActivity play = play();
		play.findViewById(R.id.Audio).performClick();
		assertEquals("true", camera("audio"));
		play.findViewById(R.id.MicroPhone).performClick(); // talk replaces listening
		assertEquals("false", camera("audio"));
		// Talking is confirmed once talkBytes rises above 0.
		assertTrue(Host.until(() -> Long.parseLong(camera("talkBytes")) > 0, 15000));
		play.findViewById(R.id.MicroPhone).performClick();
		assertEquals("false", camera("talk"));

		play.findViewById(R.id.ptzTake_photos).performClick();
		assertTrue(Host.until(() -> play.getString(R.string.photo_take_success).equals(ShadowToast.getTextOfLatestToast()), 15000));
		String[] pics = new File(ObveRioApplication.getCameraDir()).list();
		// Exactly one file must be in the camera dir, with the DID between underscores in its
		// name.
		assertTrue(pics.length == 1 && pics[0].contains("_" + DID + "_") && pics[0].endsWith(".jpg"));

		play.findViewById(R.id.ptzTake_vodeo).performClick();
		assertEquals("true", camera("recording"));
		assertEquals(View.VISIBLE, play.findViewById(R.id.operationTips).getVisibility());
		Host.run(500);
		play.findViewById(R.id.ptzTake_vodeo).performClick();
		assertEquals("false", camera("recording"));
		File[] videos = new File(play.getFilesDir(), "video").listFiles();
		// There must be exactly one video file, over 10000 bytes after Host.run(500) of recording.
		assertTrue(videos.length == 1 && videos[0].length() > 10000);
	}

	/** The user lets go of a slider. */
	private static void release(SeekBar bar) {
		// SeekBar.setProgress calls onProgressChanged but not onStopTrackingTouch. The listener is
		// therefore read from the private field mOnSeekBarChangeListener and called as a finished
		// drag would call it.
		SeekBar.OnSeekBarChangeListener l = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
		l.onStopTrackingTouch(bar);
	}

	/** The resolution menu, the brightness and contrast sliders and the default button change the camera's picture. */
	@Test
	public void resolutionBrightnessContrast() throws Exception {
		CameraPlayActivity play = play();
		play.findViewById(R.id.ptzResolutoin).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.res2).performClick();
		// Choosing a resolution dismisses the popup, and the reported video width follows: res2
		// gives 160, res7 gives 320.
		assertFalse(menu.isShowing());
		assertTrue(Host.until(() -> play.nVideoWidths == 160, 15000));
		// The dismissed popup's content is reused for the second choice instead of opening the
		// menu again.
		menu.getContentView().findViewById(R.id.res7).performClick();
		assertTrue(Host.until(() -> play.nVideoWidths == 320, 15000));

		play.findViewById(R.id.ptzBrightness).performClick();
		SeekBar bright = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.progress);
		bright.setProgress(200);
		release(bright);
		// The camera takes the value on release: 200 set on the bar reads 200 at the camera.
		assertEquals("200", camera("bright"));
		play.findViewById(R.id.ptzContrast).performClick();
		SeekBar contrast = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.progress);
		contrast.setProgress(60);
		release(contrast);
		assertEquals("60", camera("contrast"));
		play.findViewById(R.id.ptzDefaultSet).performClick();
		// The default button resets both values, whatever the sliders set.
		assertEquals("0", camera("bright"));
		assertEquals("128", camera("contrast"));
	}

	/** The settings tab renames the camera (stored and shown) and opens the area and common-device screens. */
	@Test
	public void renameAndSettingRows() throws Exception {
		CameraPlayActivity play = play();
		play.findViewById(R.id.cameraSettingBtnLayout).performClick();
		play.findViewById(R.id.cameraNameSettingLayout).performClick();
		((EditText) dialog().findViewById(R.id.inputEditText)).setText("Porch");
		dialog().findViewById(R.id.confirm_layout_input).performClick();
		// The new name shows in the header and in the settings row, and is stored on the jack.
		assertEquals("Porch", text(play, R.id.cameraName));
		assertEquals("Porch", text(play, R.id.cameraNameSetting));
		assertEquals("Porch", cameraJack().getAppliancesName1());

		play.findViewById(R.id.appliancesAreaLayout).performClick();
		Intent area = shadowOf(play).getNextStartedActivity();
		assertEquals(AreaEditActivity.class.getName(), area.getComponent().getClassName());
		// The area screen gets the jack's area id under areaIDKey. A missing extra reads as -1.
		assertEquals(cameraJack().getAreaID(), area.getIntExtra("areaIDKey", -1));
		play.findViewById(R.id.cameraCommonSettingLayout).performClick();
		assertEquals(CommonSettingActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
	}
}
