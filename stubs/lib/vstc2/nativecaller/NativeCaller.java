// Stand-in for the IP-camera SDK's native layer (vstc2.nativecaller.NativeCaller): the SDK and its cameras are not
// available here. It is one plain camera kept in memory. Its answers go, on a worker thread (as the SDK's native
// threads do), to the screens registered in com.ipcamera.demo.BridgeService:
// - StartSearch finds the camera (AddCameraInterface.callBackSearchResultData);
// - StartPPPP connects (BSMsgNotifyData type 0: 0 connecting, then 2 online; 6 for an unknown id);
// - PPPPGetSystemParams 2 / 4 / 20 / 22 report the camera, Wi-Fi + alarm, Wi-Fi scan and SD-card parameters;
// - PPPPWifiSetting / PPPPAlarmSetting / PPPPCameraControl / PPPPPTZControl change the state kept here and answer;
// - StartPPPPLivestream sends 10 frames a second: raw I420 frames of a test picture that shows the pan/tilt, mirror,
//   brightness, contrast and resolution settings, and, with PPPPStartAudio, 100 ms of PCM audio with each frame.
// The stream is not H.264: DecodeH264 and YUV4202RGB565 both turn these I420 frames into RGB565 (little-endian).
package vstc2.nativecaller;

import com.ipcamera.demo.BridgeService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NativeCaller {

	// The stand-in camera.
	private static final String DID = "OBVCAM-000001-TEST";
	private static final String MAC = "02:00:00:00:00:01";
	private static final String NAME = "IPCAM";
	private static final String[][] SCAN = { // ssid, mac, security (0 open, 1 WEP, 2 WPA), dBm, channel
			{ "StandInLAN", "02:00:00:00:0a:01", "2", "-40", "6" }, // the LAN the phone is on in runs here
			{ "HomeWiFi", "02:00:00:00:10:01", "2", "-45", "6" },
			{ "GuestWiFi", "02:00:00:00:10:02", "0", "-70", "11" },
			{ "OldRouter", "02:00:00:00:10:03", "1", "-82", "1" } };
	// Stream sizes for the resolution index 0 (largest) to 5 (smallest).
	private static final int[][] SIZES = { { 320, 180 }, { 288, 162 }, { 256, 144 }, { 224, 126 }, { 192, 108 },
			{ 160, 90 } };

	private static final ScheduledExecutorService nativeThread = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "NativeCaller");
					t.setDaemon(true);
					return t;
				}
			});

	// Camera state.
	private static boolean online = false;
	private static ScheduledFuture<?> search;
	private static ScheduledFuture<?> stream;
	private static boolean audio = false;
	private static boolean talk = false;
	private static boolean recording = false;
	private static long talkBytes = 0;
	private static int frameNo = 0;
	private static int resolution = 0, brightness = 0, contrast = 128, mode = 0, flip = 0;
	private static int pan = 0, tilt = 0, panStep = 0, tiltStep = 0;
	private static int wifiEnable = 1, wifiChannel = 6, wifiMode = 0, wifiAuthtype = 2, wifiEncryp = 0,
			wifiKeyformat = 0, wifiDefkey = 0, key1Bits = 0, key2Bits = 0, key3Bits = 0, key4Bits = 0;
	private static String wifiSsid = "HomeWiFi", key1 = "", key2 = "", key3 = "", key4 = "", wpaPsk = "";
	// alarm_audio, motion_armed, motion_sensitivity, input_armed, ioin_level, iolinkage, ioout_level,
	// alarmpresetsit, mail, snapshot, record, upload_interval, schedule_enable, 21 schedule values
	private static final int[] alarm = new int[34];
	// cover_enable, timer, size, time_enable, 21 schedule values, sd_status, sdtotal (MB), sdfree (MB)
	private static final int[] sd = new int[28];
	static {
		alarm[2] = 5;
		sd[0] = 1;
		sd[1] = 15;
		sd[25] = 1;
		sd[26] = 7580;
		sd[27] = 3200;
	}

	/** Runs r later on the camera's thread; a fault in a screen's callback is printed, as on a native thread. */
	private static ScheduledFuture<?> later(final Runnable r, long ms) {
		return nativeThread.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	private static boolean isOnline(String did) {
		return online && DID.equals(did);
	}

	public static void Init() {
	}

	/** What the stand-in camera holds now, as "key=value " pairs (for the tests here; not an SDK call). */
	public static synchronized String state() {
		return "online=" + online + " res=" + resolution + " bright=" + brightness + " contrast=" + contrast + " flip="
				+ flip + " pan=" + pan + " tilt=" + tilt + " panStep=" + panStep + " tiltStep=" + tiltStep + " audio=" + audio + " talk=" + talk
				+ " talkBytes=" + talkBytes + " recording=" + recording + " wifi=" + wifiSsid + "/" + wpaPsk
				+ " motion=" + alarm[1] + "/" + alarm[2] + " ";
	}

	public static void PPPPInitialOther(String svr) {
	}

	public static void PPPPNetworkDetect() {
	}

	public static synchronized void StartSearch() {
		if (search != null) {
			search.cancel(false);
		}
		search = later(new Runnable() {
			@Override
			public void run() {
				BridgeService.AddCameraInterface face = BridgeService.addCameraInterface;
				if (face != null) {
					face.callBackSearchResultData(1, MAC, NAME, DID, "127.0.0.1", 81);
				}
			}
		}, 300);
	}

	public static synchronized void StopSearch() {
		if (search != null) {
			search.cancel(false);
			search = null;
		}
	}

	public static int StartPPPP(final String did, String user, String pwd, int p2p, String server) {
		later(new Runnable() {
			@Override
			public void run() {
				notifyStatus(did, 0);
			}
		}, 0);
		later(new Runnable() {
			@Override
			public void run() {
				synchronized (NativeCaller.class) {
					online = DID.equals(did);
				}
				notifyStatus(did, online ? 2 : 6);
			}
		}, 200);
		return 0;
	}

	public static synchronized void StopPPPP(String did) {
		if (DID.equals(did)) {
			StopPPPPLivestream(did);
			online = false;
			audio = false;
			talk = false;
		}
	}

	public static void PPPPRebootDevice(String did) {
		// The camera restarts: the session and the stream end.
		StopPPPP(did);
	}

	private static void notifyStatus(String did, int param) {
		BridgeService.IpcamClientInterface face = BridgeService.ipcamClientInterface;
		if (face != null) {
			face.BSMsgNotifyData(did, 0, param);
		}
	}

	public static void TransferMessage(final String did, String cgi, int param) {
		if (!isOnline(did) || cgi == null || !cgi.startsWith("get_status.cgi")) {
			return;
		}
		later(new Runnable() {
			@Override
			public void run() {
				BridgeService.CallBackMessageInterface face = BridgeService.callBackMessage;
				if (face != null) {
					face.CallBackGetStatus(did, "var alias=\"" + NAME + "\";var deviceid=\"" + DID
							+ "\";var sys_ver=\"1.0.0\";var now=" + System.currentTimeMillis() / 1000
							+ ";var alarm_status=0;var upnp_status=1;var dnsenable=1;var sdstatus=" + sd[25]
							+ ";var record_sd_status=" + (recording ? 1 : 0) + ";", 24577);
				}
			}
		}, 0);
	}

	public static void PPPPGetSystemParams(final String did, final int type) {
		if (!isOnline(did)) {
			return;
		}
		later(new Runnable() {
			@Override
			public void run() {
				answerParams(did, type);
			}
		}, 50);
	}

	private static void answerParams(String did, int type) {
		switch (type) {
		case 2: {
			BridgeService.PlayInterface face = BridgeService.playInterface;
			if (face != null) {
				face.callBackCameraParamNotify(did, resolution, brightness, contrast, mode, flip, 0, 0);
			}
			break;
		}
		case 4: {
			BridgeService.WifiInterface wifi = BridgeService.wifiInterface;
			if (wifi != null) {
				wifi.callBackWifiParams(did, wifiEnable, wifiSsid, wifiChannel, wifiMode, wifiAuthtype, wifiEncryp,
						wifiKeyformat, wifiDefkey, key1, key2, key3, key4, key1Bits, key2Bits, key3Bits, key4Bits,
						wpaPsk);
			}
			BridgeService.AlarmInterface face = BridgeService.alarmInterface;
			if (face != null) {
				int[] a = alarm.clone();
				face.callBackAlarmParams(did, a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10],
						a[11], a[12], a[13], a[14], a[15], a[16], a[17], a[18], a[19], a[20], a[21], a[22], a[23],
						a[24], a[25], a[26], a[27], a[28], a[29], a[30], a[31], a[32], a[33]);
			}
			break;
		}
		case 20: {
			BridgeService.WifiInterface face = BridgeService.wifiInterface;
			if (face != null) {
				for (int i = 0; i < SCAN.length; i++) {
					scanEntry(face, did, SCAN[i], 0);
				}
				// The end of the list repeats the last entry with bEnd 1.
				scanEntry(face, did, SCAN[SCAN.length - 1], 1);
			}
			break;
		}
		case 22: {
			BridgeService.SDCardInterface face = BridgeService.sdCardInterface;
			if (face != null) {
				int[] s = sd.clone();
				face.callBackRecordSchParams(did, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9],
						s[10], s[11], s[12], s[13], s[14], s[15], s[16], s[17], s[18], s[19], s[20], s[21], s[22],
						s[23], s[24], s[25], s[26], s[27]);
			}
			break;
		}
		default:
			break;
		}
	}

	private static void scanEntry(BridgeService.WifiInterface face, String did, String[] ap, int bEnd) {
		face.callBackWifiScanResult(did, ap[0], ap[1], Integer.parseInt(ap[2]), Integer.parseInt(ap[3]), 0, 0,
				Integer.parseInt(ap[4]), bEnd);
	}

	public static void PPPPWifiSetting(final String did, int enable, String ssid, int channel, int mode,
			int authtype, int encryp, int keyformat, int defkey, String k1, String k2, String k3, String k4,
			int k1Bits, int k2Bits, int k3Bits, int k4Bits, String wpa_psk) {
		if (!isOnline(did)) {
			return;
		}
		synchronized (NativeCaller.class) {
			wifiEnable = enable;
			wifiSsid = ssid;
			wifiChannel = channel;
			wifiMode = mode;
			wifiAuthtype = authtype;
			wifiEncryp = encryp;
			wifiKeyformat = keyformat;
			wifiDefkey = defkey;
			key1 = k1;
			key2 = k2;
			key3 = k3;
			key4 = k4;
			key1Bits = k1Bits;
			key2Bits = k2Bits;
			key3Bits = k3Bits;
			key4Bits = k4Bits;
			wpaPsk = wpa_psk;
		}
		later(new Runnable() {
			@Override
			public void run() {
				BridgeService.WifiInterface face = BridgeService.wifiInterface;
				if (face != null) {
					face.callBackSetSystemParamsResult(did, 11, 1);
				}
			}
		}, 100);
	}

	/** did, then the 34 alarm values in the order of callBackAlarmParams (further values are not used). */
	public static void PPPPAlarmSetting(final String did, int... values) {
		if (!isOnline(did)) {
			return;
		}
		synchronized (NativeCaller.class) {
			System.arraycopy(values, 0, alarm, 0, Math.min(values.length, alarm.length));
		}
		later(new Runnable() {
			@Override
			public void run() {
				BridgeService.SDCardInterface face = BridgeService.sdCardInterface;
				if (face != null) {
					face.callBackSetSystemParamsResult(did, 18, 1);
				}
			}
		}, 100);
	}

	/** param 1 brightness, 2 contrast, 3 mode, 5 mirror/flip (0-3), 16 resolution (0-5). */
	public static void PPPPCameraControl(final String did, int param, int value) {
		if (!isOnline(did)) {
			return;
		}
		synchronized (NativeCaller.class) {
			switch (param) {
			case 1:
				brightness = value;
				break;
			case 2:
				contrast = value;
				break;
			case 3:
				mode = value;
				break;
			case 5:
				flip = value & 3;
				break;
			case 16:
				resolution = Math.max(0, Math.min(SIZES.length - 1, value));
				break;
			default:
				break;
			}
		}
		later(new Runnable() {
			@Override
			public void run() {
				answerParams(did, 2);
			}
		}, 50);
	}

	/** 0/2/4/6 move up/down/left/right and the odd value after each stops; 26/27 and 28/29 start/stop the vertical and horizontal cruise. */
	public static synchronized void PPPPPTZControl(String did, int cmd) {
		if (!isOnline(did)) {
			return;
		}
		switch (cmd) {
		case 0:
			tiltStep = -2;
			break;
		case 2:
			tiltStep = 2;
			break;
		case 4:
			panStep = -2;
			break;
		case 6:
			panStep = 2;
			break;
		case 1:
		case 3:
		case 27:
			tiltStep = 0;
			break;
		case 5:
		case 7:
		case 29:
			panStep = 0;
			break;
		case 26:
			tiltStep = tiltStep == 0 ? 1 : tiltStep;
			break;
		case 28:
			panStep = panStep == 0 ? 1 : panStep;
			break;
		default:
			break;
		}
	}

	public static synchronized void StartPPPPLivestream(String did, int streamType, int substream) {
		if (!isOnline(did) || stream != null) {
			return;
		}
		stream = nativeThread.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					sendFrame();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}, 100, 100, TimeUnit.MILLISECONDS);
	}

	public static synchronized void StopPPPPLivestream(String did) {
		if (DID.equals(did) && stream != null) {
			stream.cancel(false);
			stream = null;
		}
	}

	public static synchronized void PPPPStartAudio(String did) {
		audio = isOnline(did);
	}

	public static synchronized void PPPPStopAudio(String did) {
		audio = false;
	}

	public static synchronized void PPPPStartTalk(String did) {
		talk = isOnline(did);
	}

	public static synchronized void PPPPStopTalk(String did) {
		talk = false;
	}

	/** The camera takes the talk-back PCM while talk is on (it only counts it). */
	public static synchronized void PPPPTalkAudioData(String did, byte[] data, int len) {
		if (talk && isOnline(did)) {
			talkBytes += len;
		}
	}

	/** Turns the camera's own recording to its SD card on (1) or off (0). */
	public static synchronized void RecordLocal(String did, int record) {
		if (isOnline(did)) {
			recording = record != 0;
		}
	}

	private static void sendFrame() {
		int w, h;
		byte[] frame;
		boolean withAudio;
		synchronized (NativeCaller.class) {
			pan = bounce(pan + panStep, 60);
			if (Math.abs(pan) == 60 && Math.abs(panStep) == 1) {
				panStep = -panStep;
			}
			tilt = bounce(tilt + tiltStep, 40);
			if (Math.abs(tilt) == 40 && Math.abs(tiltStep) == 1) {
				tiltStep = -tiltStep;
			}
			w = SIZES[resolution][0];
			h = SIZES[resolution][1];
			frame = picture(w, h, frameNo++);
			withAudio = audio;
		}
		BridgeService.PlayInterface face = BridgeService.playInterface;
		if (face == null) {
			return;
		}
		face.callBaceVideoData(frame, 1, frame.length, w, h);
		if (withAudio) {
			byte[] pcm = new byte[1600]; // 100 ms, 8 kHz, 16 bit, mono: a quiet 400 Hz tone
			for (int i = 0; i < 800; i++) {
				short s = (short) (2000 * Math.sin(2 * Math.PI * 400 * i / 8000.0));
				pcm[2 * i] = (byte) s;
				pcm[2 * i + 1] = (byte) (s >> 8);
			}
			face.callBackAudioData(pcm, pcm.length);
		}
	}

	private static int bounce(int v, int limit) {
		return Math.max(-limit, Math.min(limit, v));
	}

	/** An I420 test picture: colour bars moved by pan/tilt, a bar that sweeps with time, mirror/flip, brightness and contrast applied. */
	private static byte[] picture(int w, int h, int n) {
		byte[] yuv = new byte[w * h * 3 / 2];
		int[][] bars = { { 235, 128, 128 }, { 210, 16, 146 }, { 170, 166, 16 }, { 145, 54, 34 }, { 106, 202, 222 },
				{ 81, 90, 240 }, { 41, 240, 110 }, { 16, 128, 128 } };
		int sweep = (n * 4) % w;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int sx = (flip & 1) != 0 ? w - 1 - x : x;
				int sy = (flip & 2) != 0 ? h - 1 - y : y;
				int bar = Math.floorMod((sx + pan) * bars.length / w, bars.length);
				int[] c = bars[bar];
				int lum = c[0];
				if (Math.floorMod(sy + tilt, h) < h / 8 || Math.abs(sx - sweep) < 2) {
					lum = 235 - lum / 2;
				}
				lum = (lum - 128) * contrast / 128 + 128 + brightness / 2;
				yuv[y * w + x] = (byte) Math.max(0, Math.min(255, lum));
				if ((x & 1) == 0 && (y & 1) == 0) {
					int ci = (y / 2) * (w / 2) + x / 2;
					yuv[w * h + ci] = (byte) c[1];
					yuv[w * h + w * h / 4 + ci] = (byte) c[2];
				}
			}
		}
		return yuv;
	}

	/** Decodes a frame of the stand-in stream (I420, of one of the stream sizes) into RGB565 of the size outRgb565 has room for. */
	public static int DecodeH264(byte[] in, int len, byte[] outRgb565) {
		for (int i = 0; i < SIZES.length; i++) {
			int w = SIZES[i][0], h = SIZES[i][1];
			if (w * h * 2 == outRgb565.length && len >= w * h * 3 / 2) {
				return YUV4202RGB565(in, outRgb565, w, h);
			}
		}
		return 0;
	}

	/** I420 (Y plane, then U, then V) of width x height into RGB565, two bytes a pixel, low byte first. */
	public static int YUV4202RGB565(byte[] yuv, byte[] rgb565, int width, int height) {
		int frame = width * height;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int ci = (y / 2) * (width / 2) + x / 2;
				int Y = yuv[y * width + x] & 0xff;
				int U = (yuv[frame + ci] & 0xff) - 128;
				int V = (yuv[frame + frame / 4 + ci] & 0xff) - 128;
				int r = clamp(Y + (1436 * V >> 10));
				int g = clamp(Y - ((352 * U + 731 * V) >> 10));
				int b = clamp(Y + (1815 * U >> 10));
				int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				int o = 2 * (y * width + x);
				rgb565[o] = (byte) p;
				rgb565[o + 1] = (byte) (p >> 8);
			}
		}
		return 1;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
