package com.obverio.activity;

import android.app.Activity;

/**
 * Base of the app's screens. It tells a screen when the app as a whole comes to the foreground
 * (one of its screens starts while none was started) or leaves it (its last started screen stops);
 * moves between the app's own screens call neither.
 */
public abstract class BaseActivity extends Activity {
    private static int startedActivities = 0;

    /** Data changed: refresh the screen (may be called from a worker thread). */
    public abstract void updateUI();

    protected abstract void applicationDidEnterForeground();

    protected abstract void applicationDidEnterBackground();

    @Override
    protected void onStart() {
        super.onStart();
        if (startedActivities++ == 0) {
            applicationDidEnterForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--startedActivities == 0) {
            applicationDidEnterBackground();
        }
    }
}
