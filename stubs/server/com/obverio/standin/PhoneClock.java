// Stands in for the phone's clock under Robolectric: SystemClock.sleep on a background thread blocks that thread
// in real time, as on a phone. (Robolectric's paused clock would instead move the main looper's time on at once,
// so the app's animation threads, which sleep in loops, would run it days ahead and fire every countdown at once.)
// Registered for every run in robolectric.properties.
package com.obverio.standin;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class PhoneClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
