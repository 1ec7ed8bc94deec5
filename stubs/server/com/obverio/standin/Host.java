// Stands in for the phone that hosts the app under Robolectric: storage mounted, Wi-Fi on and joined to the LAN
// where the stand-ins listen (loopback), a Wi-Fi scan that finds that LAN and the gateway module's access point,
// the main looper driven in real time while the app's own threads talk to the stand-ins, a plain-text reading of
// what a screen shows, and the end of the app's process between tests.
package com.obverio.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Host {
	private Host() {
	}

	/** Wi-Fi enabled and connected, with this phone at the stand-ins' address; storage mounted, as on a phone. */
	public static void wifiOn(Context context) throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(StandIns.HOST));
		shadowOf(info).setSSID("StandInLAN"); // WifiInfo.getSSID() wraps it in quotes, as a phone does
		shadowOf(info).setBSSID("02:00:00:00:0a:01");
		// joined, as each network the app joins is (Robolectric's reconnect switches the SSID and network id)
		shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		// a scan finds the router and the gateway module's own access point (open)
		shadowOf(wifi).setScanResults(java.util.Arrays.asList(
				org.robolectric.shadows.ShadowScanResult.newInstance("StandInLAN", "02:00:00:00:0a:01", "[WPA2-PSK-CCMP][ESS]", -45, 2437),
				org.robolectric.shadows.ShadowScanResult.newInstance(StandIns.GATEWAY_AP, "02:00:a1:b2:c3:d4", "[ESS]", -50, 2412)));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
		shadowOf(cm).setActiveNetworkInfo(net);
	}

	/** Runs the main looper for about ms milliseconds of real time, its clock moving with it. */
	public static void run(long ms) throws InterruptedException {
		until(() -> false, ms);
	}

	/** Runs the main looper until done holds or ms milliseconds have passed; returns done. */
	public static boolean until(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/** Whether the phone is on the Wi-Fi of this SSID: a module's own access point hears the phone only then. */
	static boolean joined(String ssid) {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		return app != null && ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID()
				.equals("\"" + ssid + "\"");
	}

	/**
	 * Ends the app's process as the phone does when it kills it: every thread still running app code stops (quietly:
	 * a killed process reports nothing), so none of them reaches into the next test's app. A thread blocked on a
	 * socket stops when it next wakes. The stand-in camera's thread (NativeCaller) is left running, as the other
	 * stand-ins' are: stopped halfway through a task, it could drop its stream or its task queue for the tests after.
	 */
	@SuppressWarnings("removal")
	public static void endProcess() throws InterruptedException {
		java.util.Set<Thread> stopped = new java.util.HashSet<Thread>();
		boolean more = true;
		while (more) { // until no thread is left that one being stopped had just started
			more = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t != Thread.currentThread() && !stopped.contains(t) && runsApp(t)) {
					stopped.add(t);
					more = true;
					t.setUncaughtExceptionHandler((thread, e) -> { });
					t.stop();
				}
			}
			Thread.sleep(100);
		}
	}

	private static boolean runsApp(Thread t) {
		if (t.getName().equals("NativeCaller")) {
			return false;
		}
		boolean app = false;
		for (StackTraceElement frame : t.getStackTrace()) {
			String c = frame.getClassName();
			if (c.startsWith("com.obverio.standin.") && !c.equals(PhoneClock.class.getName()) || c.startsWith("org.junit.")) {
				return false;
			}
			app |= c.startsWith("com.obverio.") || c.startsWith("com.ipcamera.")
					|| c.startsWith("com.example.smartlinklib.") || c.startsWith("audio.sonic.") || c.startsWith("com.zxing.");
		}
		return app;
	}

	/** Whether a control's own animation to the value it was given (the thread in its field anim) has ended, as
	 *  before a finger moves it or a screen reads it. */
	public static boolean settled(View control, String anim) {
		Thread thread = org.robolectric.util.ReflectionHelpers.getField(control, anim);
		return thread == null || !thread.isAlive();
	}

	/** The texts a screen shows on the display, in view order, one line each. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
