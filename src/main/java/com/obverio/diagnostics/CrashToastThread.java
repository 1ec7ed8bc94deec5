/*
 * Shows the program-error toast off the main thread: Looper.prepare gives this thread the looper a
 * Toast needs, and Looper.loop then keeps it running.
 */
package com.obverio.diagnostics;

import android.os.Looper;
import android.widget.Toast;

import com.obverio.R;

class CrashToastThread extends Thread {
	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(
				crashHandler.context,
				crashHandler.context.getResources().getString(
						R.string.toast_programerror), Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
