/*
 * Reacts to connection status messages from the camera library. Only msg.what 0 is handled; the
 * status code comes in the "msgparam" extra and the device id in "did". Each status picks a text
 * to log, starts or stops the activity's connect countdown and sets activity.tag. Status 2 starts
 * playback; statuses 3, 5, 6, 7 and 8 stop the session and show a retry dialog.
 */
package com.obverio.activity.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ipcamera.demo.utils.SystemValue;
import com.obverio.log.Logger;

import vstc2.nativecaller.NativeCaller;

/** 接收内置摄像设备的相关消息，如连接状态等消息都通过该MsgHandler进行转移 */
class PPPPMessageHandler extends Handler {
	final CameraPlayActivity activity;

	PPPPMessageHandler(CameraPlayActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		Bundle bd = msg.getData();
		// If the message carries no data, getData returns an empty Bundle and param reads as 0.
		int param = bd.getInt("msgparam");
		int what = msg.what;
		Logger.logInfo("CameraPlayActivity",
				"PPPPMsgHandler, msgType: " + what + ", msgParam:" + param);
		String tag = "CameraPlayActivity";
		String did = bd.getString("did");
		switch (msg.what) {
		case 0: {
			String pStrMsg = null;
			// Codes 0 and 1 start the countdown and set tag to 2. Code 2 stops it and sets tag to
			// 1. Codes 3 to 8 stop it and set tag to 0. Unknown codes only pick a fallback text
			// and leave the timer and tag alone.
			switch (param) {
			case 0:
				pStrMsg = activity.getResources().getString(
						2131362768);
				activity.startConnectCountDownTimer();
				activity.tag = 2;
				break;
			case 1:
				pStrMsg = activity.getResources().getString(
						2131362770);
				activity.startConnectCountDownTimer();
				activity.tag = 2;
				break;
			case 2:
				pStrMsg = activity.getResources().getString(
						2131362772);
				activity.stopConnectCountDownTimer();
				// On status 2, requests the device status, sending user admin with
				// SystemValue.devicePass in both password fields.
				NativeCaller
						.TransferMessage(
								did,
								"get_status.cgi?loginuse=admin&loginpas="
										+ SystemValue.devicePass
										+ "&user=admin&pwd="
										+ SystemValue.devicePass, 1);
				activity.tag = 1;
				break;
			case 3:
				pStrMsg = activity.getResources().getString(
						2131362766);
				activity.stopConnectCountDownTimer();
				activity.tag = 0;
				break;
			case 4:
				pStrMsg = activity.getResources().getString(
						2131362769);
				activity.stopConnectCountDownTimer();
				activity.tag = 0;
				break;
			case 5:
				pStrMsg = activity.getResources().getString(
						2131362771);
				activity.stopConnectCountDownTimer();
				activity.tag = 0;
				break;
			case 6:
				pStrMsg = activity.getResources().getString(
						2131362288);
				activity.stopConnectCountDownTimer();
				activity.tag = 0;
				break;
			case 7:
				pStrMsg = activity.getResources().getString(
						2131362767);
				activity.stopConnectCountDownTimer();
				activity.tag = 0;
				break;
			case 8:
				pStrMsg = activity.getResources().getString(
						2131362773);
				activity.stopConnectCountDownTimer();
				activity.tag = 0;
				break;
			default:
				pStrMsg = activity.getResources().getString(
						2131362774);
				break;
			}
			Logger.logWarn(tag, pStrMsg);
			// Only status 2 calls setViewVisible and then playVideo.
			if (param == 2) {
				activity.setViewVisible();
				activity.playVideo();
			}

			// 连接失败类状态：停止连接并提示重试
			if (param == 3
					|| param == 5
					|| param == 6
					|| param == 7
					|| param == 8) {
				// Status 4 is not in this test, so it stops the timer without calling StopPPPP or
				// showing the dialog. For status 6, the dialog shows its text, then "!", then the
				// retry text.
				NativeCaller.StopPPPP(did);
				activity.OneBtnSmallDialog.showDialog(pStrMsg
						+ "!"
						+ activity
								.getResources()
								.getString(
										2131362758));
			}
		}
			break;
		}
	}
}
