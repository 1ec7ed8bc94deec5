/*
 * Checks that the camera settings screens opened from the live view carry values to and from the
 * camera. Each test starts the live view with play(), opens a settings screen, drives its views
 * and compares the screen with what camera(...) reports as a slash-separated string. A child
 * screen's result reaches its parent only when the test passes it on with receiveResult, so the
 * alarm test forwards two results in turn: picker to alarm screen, then alarm screen to live view.
 */
package com.obverio.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.v2.CameraAlarmSettingActivity;
import com.obverio.activity.v2.CameraPlayActivity;
import com.obverio.activity.v2.CameraSDCardSettingActivity;
import com.obverio.activity.v2.CameraSettingMovingDetectionSensitivityActivity;
import com.obverio.activity.v2.CameraWifiSettingActivity;
import com.obverio.listview.itemdata.WifiScanResItemData;
import com.obverio.standin.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CameraSettingsTest extends CameraBaseTest {
	/** The motion alarm switch and the sensitivity picker come back to the live view, which sets them on the camera. */
	@Test
	public void motionAlarmReachesTheCamera() throws Exception {
		CameraPlayActivity play = play();
		play.findViewById(R.id.cameraSettingBtnLayout).performClick();
		Host.run(300); // the camera reports its alarm settings
		// "motion" reads as enable/sensitivity: index 0 must match the enable extra and index 1
		// the sensitivity extra, so the alarm screen opens with the camera's current values.
		String[] motion = camera("motion").split("/");
		play.findViewById(R.id.alarmSettingLayout).performClick();
		ShadowActivity.IntentForResult toAlarm = shadowOf(play).getNextStartedActivityForResult();
		// Request code 0 matters because receiveResult later replays toAlarm.intent to hand the
		// alarm screen's answer back.
		assertEquals(0, toAlarm.requestCode);
		assertEquals(Integer.parseInt(motion[0]), toAlarm.intent.getIntExtra("cameraMovingDetectionEnableKey", -1));
		assertEquals(Integer.parseInt(motion[1]), toAlarm.intent.getIntExtra("cameraMovingDetectionSensitivityKey", -1));
		CameraAlarmSettingActivity alarm = open(CameraAlarmSettingActivity.class, toAlarm.intent);
		// One click flips the enable switch, so the value sent back is the inverse of motion[0].
		alarm.findViewById(R.id.enableMovingDetectionButton).performClick();

		alarm.findViewById(R.id.movingDetectionSensitivityLayout).performClick();
		ShadowActivity.IntentForResult toPicker = shadowOf(alarm).getNextStartedActivityForResult();
		assertEquals(0, toPicker.requestCode);
		CameraSettingMovingDetectionSensitivityActivity picker = open(CameraSettingMovingDetectionSensitivityActivity.class, toPicker.intent);
		picker.findViewById(R.id.camera_setting_movingdetection_sensitivity_middle_Layout).performClick();
		picker.findViewById(R.id.return_Layout).performClick();
		// The picker's answer is not delivered by itself; its result code and intent are fed to
		// the alarm screen, which then shows the medium text.
		shadowOf(alarm).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(alarm.getString(R.string.movingDetectionMediumText), text(alarm, R.id.movingDetectionSensitivityText));

		alarm.findViewById(R.id.leftBarLinearLayout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(alarm).getResultCode());
		shadowOf(play).receiveResult(toAlarm.intent, Activity.RESULT_OK, shadowOf(alarm).getResultIntent());
		// Medium sensitivity is expected to arrive as 5 and the enable flag inverted: a camera
		// that reported "1/3" should now report "0/5", and one that reported "0/2" should report
		// "1/5".
		assertEquals((motion[0].equals("0") ? 1 : 0) + "/5", camera("motion"));
		// The confirmation toast can come after the result is handled, so the check is given 15000
		// to match rather than being read once.
		assertTrue(Host.until(() -> play.getString(2131362984).equals(ShadowToast.getTextOfLatestToast()), 15000));
	}

	/** The camera's Wi-Fi screen lists what the camera sees; the network picked and its password are sent to it. */
	@Test
	public void wifiReachesTheCamera() throws Exception {
		CameraPlayActivity play = play();
		// "wifi" reads as network/password, and the part before the slash is the network that the
		// screen must show as current.
		String now = camera("wifi").split("/")[0];
		CameraWifiSettingActivity wifi = openRow(play, R.id.wifiSettingLayout, CameraWifiSettingActivity.class);
		ListView list = wifi.findViewById(R.id.otherWifiListView);
		// The camera's scan fills the list after the screen opens, so the count of 4 is waited
		// for.
		assertTrue(Host.until(() -> list.getCount() == 4, 15000));
		assertEquals(now, text(wifi, R.id.curWifiSSDText));
		int home = 0;
		// Finds the row by SSID rather than by position, since the list order is not fixed here.
		while (!((WifiScanResItemData) list.getItemAtPosition(home)).wifiBean.getSsid().equals("HomeWiFi")) {
			home++;
		}
		list.performItemClick(null, home, home);
		((EditText) dialog().findViewById(R.id.inputEditText)).setText("home-pass");
		dialog().findViewById(R.id.confirm_layout_input).performClick();
		// After the password is confirmed, the test waits for a dialog with confirm_layout_button;
		// by then the camera holds "HomeWiFi/home-pass".
		assertTrue(Host.until(() -> dialog().isShowing() && dialog().findViewById(R.id.confirm_layout_button) != null, 15000));
		assertEquals("HomeWiFi/home-pass", camera("wifi"));
		dialog().findViewById(R.id.confirm_layout_button).performClick();
		assertTrue(wifi.isFinishing());
	}

	/** The SD card screen shows the camera's card and its capacity (the camera answers on its own thread). */
	@Test
	public void sdCardStateShows() throws Exception {
		CameraPlayActivity play = play();
		CameraSDCardSettingActivity sd = openRow(play, R.id.localStorageSettingLayout, CameraSDCardSettingActivity.class);
		// The capacity text is filled in only when the camera answers on its own thread, so it is
		// polled until it reads "(7580MB/3200MB)".
		assertTrue(Host.until(() -> "(7580MB/3200MB)".equals(text(sd, R.id.camera_setting_sdcard_status_value)), 15000));
		assertEquals(sd.getString(R.string.tips_explorer_status_3), text(sd, R.id.camera_setting_sdcard_record_status_value));
	}
}
