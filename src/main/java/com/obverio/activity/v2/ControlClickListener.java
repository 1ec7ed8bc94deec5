/*
 * Routes clicks on the camera screen's controls by view id. Each handled id logs the click through
 * Logger, then does one of three things: sends a pan-tilt or image command to the camera through
 * NativeCaller, flips a flag and its header background on the activity, or opens another screen.
 * Toggle state lives in the activity's boolean fields, so the icons shown and the commands sent
 * follow those fields rather than the views themselves.
 */
package com.obverio.activity.v2;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.obverio.R;
import com.obverio.activity.v2.DeviceDetailControlPackage.CommonSettingActivity;
import com.obverio.log.Logger;

import vstc2.nativecaller.NativeCaller;

class ControlClickListener implements View.OnClickListener {
	final CameraPlayActivity activity;

	ControlClickListener(CameraPlayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View btn) {
		switch (btn.getId()) {
		// Back simply finishes the activity.
		case R.id.backLayout: {
			Logger.logButtonClick(activity, "CameraPlayActivity", "returnButton", null);
			activity.finish();
		}
			break;

		case R.id.horizontalCuriseLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "horizontalCuriseLayout", null);
			// isLeftRight decides the command. When set, 0x1d is sent and the flag is cleared;
			// when clear, 0x1c is sent and the flag is set. The colour 0x44AA has a zero alpha
			// byte, so that background is transparent, while 0xFF0044AA is opaque.
			if (activity.isLeftRight) {
				activity.ptzHoriTour2.setBackgroundColor(0x44AA);
				activity.isLeftRight = false;
				NativeCaller.PPPPPTZControl(activity.strDID, 0x1d);
				activity.horizontalCuriseHeadGg.setBackgroundResource(2130838625);
			} else {
				activity.ptzHoriTour2.setBackgroundColor(0xFF0044AA);
				activity.isLeftRight = true;
				NativeCaller.PPPPPTZControl(activity.strDID, 0x1c);
				activity.horizontalCuriseHeadGg.setBackgroundResource(2130838626);

			}
			break;
		case R.id.verticalCuriseLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "verticalCuriseLayout", null);
			// Same toggle for the vertical direction, with 0x1b when the flag is set and 0x1a when
			// it is clear. Each branch ends in its own break, so control never falls into the
			// mirror case below.
			if (activity.isUpDown) {
				activity.ptzVertTour2.setBackgroundColor(0x44AA);
				activity.isUpDown = false;
				NativeCaller.PPPPPTZControl(activity.strDID, 0x1b);
				activity.verticalCuriseHeadGg.setBackgroundResource(2130838625);
				break;
			} else {
				activity.ptzVertTour2.setBackgroundColor(0xFF0044AA);
				activity.isUpDown = true;
				NativeCaller.PPPPPTZControl(activity.strDID, 0x1a);
				activity.verticalCuriseHeadGg.setBackgroundResource(2130838626);
				break;

			}

		case R.id.horizontalMirrorLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "horizontalMirrorLayout", null);
			// parm is declared here and reused by the vertical mirror case, which shares this
			// switch scope.
			int parm = -1;
			// parm encodes the mirror state after the click, adding 1 for up-down and 2 for
			// left-right. Turning left-right off gives 1 if up-down stays on, else 0. Turning it
			// on gives 3 or 2.
			if (activity.m_bLeftRightMirror) {
				activity.ptzHoriMirror2
						.setImageResource(2130838548);
				if (activity.m_bUpDownMirror) {
					parm = 1;
				} else {
					parm = 0;
				}
				activity.horizontalMirrorHeadGg.setBackgroundResource(2130838625);
			} else {
				activity.ptzHoriMirror2
						.setImageResource(2130838549);
				if (activity.m_bUpDownMirror) {
					parm = 3;
				} else {
					parm = 2;
				}
				activity.horizontalMirrorHeadGg.setBackgroundResource(2130838626);
			}
			// Control 5 takes the combined value, so the other axis's current flag must be folded
			// in or that mirror would be reset.
			NativeCaller.PPPPCameraControl(activity.strDID, 5, parm);
			// The flag flips only after the command is sent, because the branches above read its
			// old value.
			activity.m_bLeftRightMirror = !activity.m_bLeftRightMirror;
			break;
		case R.id.verticalMirrorLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "verticalMirrorLayout", null);
			// Same encoding from the vertical side: with left-right on and up-down off, the click
			// gives 3, meaning both mirrored.
			if (activity.m_bUpDownMirror) {
				activity.ptzVertMirror2.setImageResource(2130838565);
				if (activity.m_bLeftRightMirror) {
					parm = 2;
				} else {
					parm = 0;
				}
				activity.verticalMirrorHeadGg.setBackgroundResource(2130838625);
			} else {
				activity.ptzVertMirror2.setImageResource(2130838566);
				if (activity.m_bLeftRightMirror) {
					parm = 3;
				} else {
					parm = 1;
				}
				activity.verticalMirrorHeadGg.setBackgroundResource(2130838626);
			}
			NativeCaller.PPPPCameraControl(activity.strDID, 5, parm);
			activity.m_bUpDownMirror = !activity.m_bUpDownMirror;
			break;
		case R.id.positionCuriseLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "positionCuriseLayout", null);
			// Only toggles optionPositionCurise and its header background; no command is sent
			// here.
			activity.optionPositionCurise = !activity.optionPositionCurise;
			if(activity.optionPositionCurise == true)
				activity.positionCuriseHeadGg.setBackgroundResource(2130838626);
			else
				activity.positionCuriseHeadGg.setBackgroundResource(2130838625);
			break;
		case R.id.snapshopLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "snapshopLayout", null);
			// Any open brightness and contrast bars are closed first.
			activity.dismissBrightAndContrastProgress();
			// Without an SD card a toast is shown. Otherwise only the isTakepic flag is raised; no
			// picture is taken in this method.
			if (activity.existSdcard()) {
				activity.isTakepic = true;
			} else {
				activity.showToast(2131362784);
			}
			break;
		case R.id.videoLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "videoLayout", null);
			activity.goTakeVideo();
			break;
		case R.id.cameraInfoBtnLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "cameraInfoBtnLayout", null);
			// The three tab buttons pass indexes 0, 1 and 2 to setOptionItem.
			activity.setOptionItem(0);
			break;
		case 2131296443:
			Logger.logButtonClick(activity, "CameraPlayActivity", "cameraControlBtnLayout", null);
			activity.setOptionItem(1);
			break;
		case R.id.cameraSettingBtnLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "cameraSettingBtnLayout", null);
			activity.setOptionItem(2);
			break;
		case R.id.cameraNameSettingLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "cameraNameSettingLayout", null);
			// Opens the name dialog, prefilled with the current appliance name from
			// curJackTimerInfo.
			activity.applianceNameDialog.showInputNameDialog(activity.getString(2131362287), activity.curJackTimerInfo.getInfo().getAppliancesName1());
			break;
		case R.id.alarmSettingLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "alarmSettingLayout", null);

			// Passes the current motion detection flag and sensitivity as extras and starts the
			// screen for a result with request code 0.
			Intent tempIntent = new Intent(activity.mContext, CameraAlarmSettingActivity.class);
			tempIntent.putExtra("cameraMovingDetectionEnableKey", activity.motion_armed);
			tempIntent.putExtra("cameraMovingDetectionSensitivityKey", activity.motion_sensitivity);
			activity.startActivityForResult(tempIntent, 0);
			break;
		case R.id.wifiSettingLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "wifiSettingLayout", null);
			Intent wifiIntent = new Intent(activity,
					CameraWifiSettingActivity.class);
			activity.startActivity(wifiIntent);
			break;
		case R.id.localStorageSettingLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "sdCardSettingLayout", null);
			Intent SDCardIntent = new Intent(activity,
					CameraSDCardSettingActivity.class);
			activity.startActivity(SDCardIntent);
			break;
		case R.id.cameraCommonSettingLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "cameraCommomSettingLayout", null);
			activity.startActivity(new Intent(activity,
					CommonSettingActivity.class));
			break;
		case R.id.appliancesAreaLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "appliancesAreaLayout", null);
			Logger.logButtonClick(activity, "CameraPlayActivity", "appliancesAreaLayout", null);

			Intent intent = new Intent(activity,
					AreaEditActivity.class);
			// Passes edit mode 1 and the area id read from curDevJackInfo's state.
			intent.putExtra("areaEditWayKey",
					1);
			intent.putExtra("areaIDKey",
					activity.curDevJackInfo.getState().getAreaID());
			activity.startActivity(intent);
			break;
		case R.id.fullScreenLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "fullScreenButton", null);
			// Requests the opposite of the current orientation. Any orientation other than
			// portrait or landscape leaves the request unchanged.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Logger.logDebug("CameraPlayActivity", "Current activity orientation is landscape");
				activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Logger.logDebug("CameraPlayActivity", "Current activity orientation is portrait");
				activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.videoSettingLayout:
			Logger.logButtonClick(activity, "CameraPlayActivity", "figureVideoSettingLayout", null);
			break;
		default:
			break;
		}
	}
}
