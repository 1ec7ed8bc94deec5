/*
 * Walks the two ways of adding a camera. search() prepares a gateway with no bound camera and
 * opens the LAN search from the mode screen. It then waits until the search's dialog closes. The
 * first two tests bind the camera found this way: once as it is, and once after sending it the
 * phone's Wi-Fi. The third takes the sound way, from step one through the Wi-Fi password dialog to
 * the search screen that follows. Screens the app starts are opened by hand from the intents
 * nextStarted returns.
 */
package com.obverio.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.activity.v2.AddDevicePackage.AddCameraModeSelectedActivity;
import com.obverio.activity.v2.AddDevicePackage.AddCameraStepOneActivity;
import com.obverio.activity.v2.AddDevicePackage.AddCameraStepTwoActivity;
import com.obverio.activity.v2.AddDevicePackage.SearchCameraActivity;
import com.obverio.standin.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

import vstc2.nativecaller.NativeCaller;

public class AddCameraTest extends CameraBaseTest {
	/** The LAN search, opened as the mode screen opens it, once its 5 s search has ended. */
	private SearchCameraActivity search() throws Exception {
		gatewayAdded();
		// Runs before the sync, so the synced gateway holds no camera from an earlier test.
		noCamera();
		gatewaySynced();
		AddCameraModeSelectedActivity mode = open(AddCameraModeSelectedActivity.class, new Intent(app, AddCameraModeSelectedActivity.class));
		mode.findViewById(R.id.lanConfirmLayout).performClick();
		SearchCameraActivity search = open(SearchCameraActivity.class, nextStarted(10000));
		// The latest dialog is the one shown while the search runs, and its closing marks the end
		// of the search.
		assertTrue(Host.until(() -> !dialog().isShowing(), 15000));
		return search;
	}

	/** Found on the LAN, bound as it is (Cancel), put in an area: home lists it as a camera row. */
	@Test
	public void lanSearchBindsTheCameraToTheGateway() throws Exception {
		SearchCameraActivity search = search();
		String shown = Host.texts(search);
		// The list row shows the camera's name and its DID, separated by a newline in the
		// collected text.
		assertTrue(shown, shown.contains("IPCAM\n" + DID));
		click(search, "Binding");
		// Cancel binds the camera without touching its Wi-Fi. The search screen then finishes and
		// starts the area screen.
		dialog().findViewById(R.id.dialog_2btn_large_cancel_text).performClick();
		assertTrue(app.getDataAbstract().ifContainCamera(DID));
		assertTrue(search.isFinishing());
		Intent next = nextStarted(10000);
		assertEquals(AreaEditActivity.class.getName(), next.getComponent().getClassName());
		AreaEditActivity area = open(AreaEditActivity.class, next);
		click(area, "Room 2");
		assertEquals(DID, app.getDataAbstract().getCurDevJackInfo().getState().getDevRemark());
		assertEquals("Room 2", app.getDataAbstract().getAreaDBInfo("default_user",
				app.getDataAbstract().getCurDevJackInfo().getState().getAreaID()).getAreaName());
	}

	/** Confirm: the app connects to the camera, finds the phone's LAN in its scan and sends it the password. */
	@Test
	public void bindingPushesThePhonesWifiToTheCamera() throws Exception {
		SearchCameraActivity search = search();
		click(search, "Binding");
		dialog().findViewById(R.id.dialog_2btn_large_confirm_text).performClick();
		TextView ssid = search.findViewById(R.id.textView_wifiName);
		assertTrue(Host.until(() -> "StandInLAN".equals(ssid.getText().toString()), 15000));
		((EditText) search.findViewById(R.id.editText_wifiPassword)).setText("lan-secret");
		search.findViewById(R.id.linearLayout_setWifi).performClick();
		assertTrue(Host.until(search::isFinishing, 15000));
		// NativeCaller.state() holds key=value pairs, each followed by a space, so the trailing
		// space ensures the password matched in full.
		assertTrue(NativeCaller.state(), NativeCaller.state().contains("wifi=StandInLAN/lan-secret "));
		assertTrue(app.getDataAbstract().ifContainCamera(DID));
	}

	/** By sound: step one, then the phone's Wi-Fi password; the code plays and the camera search follows. */
	@Test
	public void soundPairingOpensTheSearch() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("StandInLAN", "02:00:00:00:0a:01", "[WPA2-PSK]", -40, 2437),
				ShadowScanResult.newInstance("Neighbour", "02:00:00:00:0b:01", "[WPA2-PSK]", -70, 2412)));
		AddCameraModeSelectedActivity mode = open(AddCameraModeSelectedActivity.class, new Intent(app, AddCameraModeSelectedActivity.class));
		mode.findViewById(R.id.wifiConfirmLayout).performClick();
		AddCameraStepOneActivity one = open(AddCameraStepOneActivity.class, nextStarted(10000));
		one.findViewById(R.id.wifiConfirmLayout).performClick();
		dialog().findViewById(R.id.dialog_2btn_large_confirm_text).performClick();
		AddCameraStepTwoActivity two = open(AddCameraStepTwoActivity.class, nextStarted(10000));
		Dialog pwd = dialog();
		// The password dialog must name StandInLAN, one of the two scan results set above.
		assertEquals("StandInLAN", ((TextView) pwd.findViewById(2131297282)).getText().toString());
		((EditText) pwd.findViewById(2131297286)).setText("lan-secret");
		pwd.findViewById(2131296304).performClick();
		assertEquals(View.VISIBLE, two.findViewById(R.id.sequenceView).getVisibility());
		Intent next = nextStarted(17000);
		assertEquals(SearchCameraActivity.class.getName(), next.getComponent().getClassName());
		// Step two finishes once the search screen returns RESULT_OK for its request.
		shadowOf(two).receiveResult(next, Activity.RESULT_OK, null); // the search bound a camera
		assertTrue(two.isFinishing());
	}
}
