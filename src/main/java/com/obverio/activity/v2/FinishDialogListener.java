/*
 * On a dialog button click, broadcasts an Intent with action "finish" to any registered receivers,
 * then closes this activity.
 */
package com.obverio.activity.v2;

import android.content.DialogInterface;
import android.content.Intent;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final CameraPlayActivity activity;

    FinishDialogListener(CameraPlayActivity activity){
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        Intent i = new Intent("finish");
        activity.sendBroadcast(i);
        activity.finish();
    }
 }
