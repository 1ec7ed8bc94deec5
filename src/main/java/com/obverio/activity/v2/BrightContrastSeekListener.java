/*
 * Sends a seek bar's final value to the camera. On release, the progress is stored in the
 * activity's nBrightness or nContrast field and passed to NativeCaller.PPPPCameraControl, using
 * the same control number as the type.
 */
package com.obverio.activity.v2;

import android.widget.SeekBar;

import vstc2.nativecaller.NativeCaller;

class BrightContrastSeekListener implements SeekBar.OnSeekBarChangeListener {
	final CameraPlayActivity activity;
	final int type;

	BrightContrastSeekListener(CameraPlayActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
	}

	public void onStartTrackingTouch(SeekBar arg0) {
	}

	/**
	 * Acts only when the finger lifts, so a drag sends one command rather than one per step. A
	 * type other than 1 or 2 does nothing.
	 */
	public void onStopTrackingTouch(SeekBar sb) {
		int progress = sb.getProgress();

		switch (type) {
		case 1: // 亮度
			activity.nBrightness = progress;
			NativeCaller.PPPPCameraControl(activity.strDID, 1, activity.nBrightness);
			break;
		case 2: // 对比度
			activity.nContrast = progress;
			NativeCaller.PPPPCameraControl(activity.strDID, 2, activity.nContrast);
			break;
		default:
			break;
		}
	}
}
