// Stand-in for the IP-camera SDK's bridge service (com.ipcamera.demo.BridgeService): the SDK is not available here.
// The screens register themselves through the static setters; the stand-in camera in vstc2.nativecaller.NativeCaller
// hands each callback, on its own worker thread, to the last instance registered for that interface.
package com.ipcamera.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BridgeService extends Service {

	// The instances registered by the screens, read by the stand-in camera.
	public static volatile AddCameraInterface addCameraInterface;
	public static volatile CallBackMessageInterface callBackMessage;
	public static volatile IpcamClientInterface ipcamClientInterface;
	public static volatile WifiInterface wifiInterface;
	public static volatile SDCardInterface sdCardInterface;
	public static volatile AlarmInterface alarmInterface;
	public static volatile PlayInterface playInterface;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setAddCameraInterface(AddCameraInterface face) {
		addCameraInterface = face;
	}

	public static void setCallBackMessage(CallBackMessageInterface face) {
		callBackMessage = face;
	}

	public static void setIpcamClientInterface(IpcamClientInterface face) {
		ipcamClientInterface = face;
	}

	public static void setWifiInterface(WifiInterface face) {
		wifiInterface = face;
	}

	public static void setSDCardInterface(SDCardInterface face) {
		sdCardInterface = face;
	}

	public static void setAlarmInterface(AlarmInterface face) {
		alarmInterface = face;
	}

	public static void setPlayInterface(PlayInterface face) {
		playInterface = face;
	}

	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID,
				String strIpAddr, int port);
	}

	public interface CallBackMessageInterface {
		void CallBackGetStatus(String did, String result, int cmd);
	}

	public interface IpcamClientInterface {
		/** type 0: connection status; param is one of the codes below (0 connecting, 1 initialising, 2 online, ...). */
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void CameraStatus(String did, int status);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3,
				String pwd3);

		/** The connection status codes that BSMsgNotifyData carries as param for type 0. */
		interface BaseCallback {
			int PPPP_STATUS_CONNECTED = 1;
			int PPPP_STATUS_ON_LINE = 2;
			int PPPP_STATUS_CONNECT_FAILED = 3;
			int PPPP_STATUS_DISCONNECT = 4;
			int PPPP_STATUS_INVALID_ID = 5;
			int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
			int PPPP_STATUS_CONNECT_TIMEOUT = 7;
			int PPPP_STATUS_CONNECT_ERRER = 8;
		}
	}

	public interface WifiInterface {
		void callBackWifiParams(String did, int enable, String ssid, int channel, int mode, int authtype,
				int encryp, int keyformat, int defkey, String key1, String key2, String key3, String key4,
				int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk);

		/** One call per access point; a last call with bEnd == 1 (repeating the last entry) ends the list. */
		void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1,
				int mode, int channel, int bEnd);

		void callBackSetSystemParamsResult(String did, int paramType, int result);

		void callBackPPPPMsgNotifyData(String did, int type, int param);
	}

	public interface SDCardInterface {
		void callBackRecordSchParams(String did, int record_cover_enable, int record_timer, int record_size,
				int record_time_enable, int sun_0, int sun_1, int sun_2, int mon_0, int mon_1, int mon_2,
				int tue_0, int tue_1, int tue_2, int wed_0, int wed_1, int wed_2, int thu_0, int thu_1,
				int thu_2, int fri_0, int fri_1, int fri_2, int sat_0, int sat_1, int sat_2,
				int record_sd_status, int sdtotal, int sdfree);

		void callBackSetSystemParamsResult(String did, int paramType, int result);
	}

	public interface AlarmInterface {
		void callBackAlarmParams(String did, int alarm_audio, int motion_armed, int motion_sensitivity,
				int input_armed, int ioin_level, int iolinkage, int ioout_level, int alarmpresetsit, int mail,
				int snapshot, int record, int upload_interval, int schedule_enable, int sun_0, int sun_1,
				int sun_2, int mon_0, int mon_1, int mon_2, int tue_0, int tue_1, int tue_2, int wed_0,
				int wed_1, int wed_2, int thu_0, int thu_1, int thu_2, int fri_0, int fri_1, int fri_2,
				int sat_0, int sat_1, int sat_2);
	}

	public interface PlayInterface {
		/** h264Data == 1: a frame of the stand-in stream (raw I420 of width x height), which DecodeH264 turns into RGB565. */
		void callBaceVideoData(byte[] videobuf, int h264Data, int len, int width, int height);

		void callBackMessageNotify(String did, int msgType, int param);

		void callBackAudioData(byte[] pcm, int size);

		void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int mode,
				int flip, int msgType, int param);

		void callBackH264Data(byte[] h264Data, int type, int size);
	}
}
