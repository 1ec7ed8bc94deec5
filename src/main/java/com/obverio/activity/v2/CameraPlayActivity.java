/*
 * Plays and controls one IP camera. On creation it reads the current device records from the
 * application and connects through the native caller on a background thread. It also registers
 * itself with the bridge service, so video frames, audio, parameter replies and connection events
 * come back as callbacks. Frames are taken one at a time, decoded on the main thread into a GL
 * renderer, and can be captured to a JPEG or passed to a recorder. Listening and talk switch each
 * other off, swipes on the video become pan/tilt steps, and buttons drive mirroring, cruising,
 * brightness, contrast, resolution and presets. Alarm settings are cached from device replies and
 * sent back whole when another screen returns a result.
 */
package com.obverio.activity.v2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.BridgeService.AlarmInterface;
import com.ipcamera.demo.BridgeService.CallBackMessageInterface;
import com.ipcamera.demo.BridgeService.IpcamClientInterface;
import com.ipcamera.demo.BridgeService.PlayInterface;
import com.ipcamera.demo.BridgeService.SDCardInterface;
import com.ipcamera.demo.VideoRecorder;
import com.ipcamera.demo.adapter.ViewPagerAdapter;
import com.ipcamera.demo.bean.SdcardBean;
import com.ipcamera.demo.utils.AudioPlayer;
import com.ipcamera.demo.utils.CustomAudioRecorder;
import com.ipcamera.demo.utils.CustomAudioRecorder.AudioRecordResult;
import com.ipcamera.demo.utils.CustomBuffer;
import com.ipcamera.demo.utils.CustomBufferData;
import com.ipcamera.demo.utils.CustomBufferHead;
import com.ipcamera.demo.utils.CustomVideoRecord;
import com.ipcamera.demo.utils.MyRender;
import com.ipcamera.demo.utils.SystemValue;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.InputNameDialog;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.timer.AreaRecord;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.resource.AreaResource;
import com.obverio.log.BitmapStorage;
import com.obverio.log.Logger;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

public class CameraPlayActivity extends BaseActivity implements OnGestureListener, OnClickListener,
		OnTouchListener,
		AlarmInterface, CallBackMessageInterface, IpcamClientInterface,
		PlayInterface, SDCardInterface,
		AudioRecordResult {

	/**
	 * Log tag for this activity's Logger and Log calls.
	 */
	private final String TAG = "CameraPlayActivity";

	/**
	 * Application singleton. It supplies device records and area lookups, and holds this activity
	 * as the current base activity between onStart and onStop.
	 */
	ObveRioApplication mApplication = ObveRioApplication.getInstance();

	/**
	 * The three device records read in initData. updateUIWithData fills the info panel only when
	 * all three are non-null.
	 */
	private WifiDeviceInfo curWifiDevInfo = null;
	AreaTimers curDevJackInfo = null;
	TimerGroup curJackTimerInfo = null;

	// //// 获取摄像机参数 begin//////////

	private int alarm_audio = 0;
	/**
	 * Motion detection switch and sensitivity. callBackAlarmParams fills them, and
	 * onActivityResult overwrites them before the whole alarm block is sent back.
	 */
	int motion_armed = 0;
	int motion_sensitivity = 0;
	/**
	 * The other alarm fields are cached only so they can be echoed in PPPPAlarmSetting. Changing
	 * the motion values therefore keeps these as the device last reported them.
	 */
	private int input_armed = 0;
	private int iolinkage = 0;
	private int ioout_level = 0;

	private int ioin_level = 0;
	private int alarmpresetsit = 0;
	private int mail = 0;
	private int snapshot = 0;
	private int record = 0;

	private int upload_interval = 0;
	private int schedule_enable = 0;
	/**
	 * Three schedule values per weekday. They are stored as received in callBackAlarmParams and
	 * passed back in the same order.
	 */
	private int schedule_sun_0 = 0;
	private int schedule_sun_1 = 0;
	private int schedule_sun_2 = 0;

	private int schedule_mon_0 = 0;
	private int schedule_mon_1 = 0;
	private int schedule_mon_2 = 0;

	private int schedule_tue_0 = 0;
	private int schedule_tue_1 = 0;
	private int schedule_tue_2 = 0;

	private int schedule_wed_0 = 0;
	private int schedule_wed_1 = 0;
	private int schedule_wed_2 = 0;

	private int schedule_thu_0 = 0;
	private int schedule_thu_1 = 0;
	private int schedule_thu_2 = 0;

	private int schedule_fri_0 = 0;
	private int schedule_fri_1 = 0;
	private int schedule_fri_2 = 0;

	private int schedule_sat_0 = 0;
	private int schedule_sat_1 = 0;
	private int schedule_sat_2 = 0;
	private int schedule_sat_22 = 0;

	// ////////////获取摄像机参数 end//////////

	private RelativeLayout alarmSettingLayout;

	private RelativeLayout figureVideoSettingLayout;// 画质设置

	private RelativeLayout wifiSettingLayout;

	private RelativeLayout sdCardSettingLayout;

	private RelativeLayout cameraCommomSettingLayout;

	private RelativeLayout horizontalCuriseLayout;

	private RelativeLayout verticalCuriseLayout;

	private RelativeLayout horizontalMirrorLayout;

	private RelativeLayout verticalMirrorLayout;

	private RelativeLayout positionCuriseLayout;

	// 按钮底部布
	private LinearLayout cameraOptionLayout;

	private RelativeLayout cameraInfoBtnLayout;

	private RelativeLayout cameraControlBtnLayout;

	private RelativeLayout cameraSettingBtnLayout;

	// 详情内容布局
	private RelativeLayout detailViewLayout;

	private RelativeLayout intoViewLayout;

	private RelativeLayout controlViewLayout;

	private RelativeLayout settingViewLayout;

	// 拍照和录像布局
	private RelativeLayout snapshopLayout;

	private RelativeLayout videoLayout;

	// 切换箭头
	private TextView cameraInfoBtnArraw;

	private TextView cameraControlBtnArraw;

	private TextView cameraSettingBtnArraw;

	private RelativeLayout snapshopHeadGg;

	private RelativeLayout videoHeadGg;

	RelativeLayout horizontalCuriseHeadGg;

	RelativeLayout verticalCuriseHeadGg;

	RelativeLayout horizontalMirrorHeadGg;

	RelativeLayout verticalMirrorHeadGg;

	RelativeLayout positionCuriseHeadGg;

	// //////////摄像机概要信息///////
	TextView cameraName;

	private TextView cameraID;

	private TextView cameraArea;

	private TextView cameraTime;

	TextView cameraMemoryStatus;

	TextView cameraMemory;

	// /////////设置界面///////

	private TextView cameraCommomSettingText;

	// ////////操作项///////

	private TextView appAreaHead;

	private TextView appAreaName;

	private RelativeLayout appliancesAreaLayout;

	private RelativeLayout cameraNameSettingLayout;

	TextView cameraNameSettingText;

	InputNameDialog applianceNameDialog;
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;

	/**
	 * Indices of the three bottom tabs switched by setOptionItem.
	 */
	private final int OPTION_ITEM_INFO = 0;

	private final int OPTION_ITEM_CONTROL = 1;

	private final int OPTION_ITEM_SETTING = 2;

	/**
	 * Currently shown tab. It starts equal to OPTION_ITEM_INFO, so the first
	 * setOptionItem(OPTION_ITEM_INFO) in initView changes nothing and the panels keep the layout's
	 * own visibility.
	 */
	private int option_item_type = 0;

	/**
	 * Touch modes in onTouch. ACTION_DOWN enters DRAG; a second finger more than 10 px from the
	 * first enters ZOOM.
	 */
	private static final int NONE = 0;

	private static final int DRAG = 1;

	private static final int ZOOM = 2;

	/**
	 * 0xFFFF means no option has been chosen. done() replaces it with 1 before putting it into the
	 * connection extras.
	 */
	private int option = 0xFFFF;

	/**
	 * Camera type put into the connection extras by done().
	 */
	private int CameraType = 1;

	int tag = 0;

	private Intent intentbrod = null;

	/**
	 * Guard read by playVideo: while it is true, a call only logs.
	 */
	private boolean playing = false;

	private boolean optionVideo = false;

	boolean optionPositionCurise = false;

	boolean isPTZPrompt;

	/**
	 * Message codes for sdHandler. callBackSetSystemParamsResult posts the SUCCESS or FAIL code
	 * for each parameter type, and callBackRecordSchParams posts SD_GET_PARAMETER.
	 */
	private final int SD_SETTING_FAIL = 0;

	private final int SD_SETTING_SUCCESS = 1;

	private final int SD_GET_PARAMETER = 2;

	private final int WIFI_SETTING_FAIL = 3;

	private final int WIFI_SETTING_SUCCESS = 4;

	private final int USER_SETTING_FAIL = 5;

	private final int USER_SETTTING_SUCCESS = 6;

	private final int ALARM_SETTING_FAIL = 7;

	private final int ALARM_SETTING_SUCCESS = 8;

	private final int MAIL_SETTING_FAIL = 9;

	private final int MAIL_SETTING_SUCCESS = 10;

	private final int FTP_SETTING_FAIL = 11;

	private final int FTP_SETTING_SUCCESS = 12;

	private final int DATE_TIME_SETTING_FAIL = 13;

	private final int DATE_TIME_SETTING_SUCCESS = 14;

	/**
	 * GL surface that shows decoded frames. It is found in findView, sized to 16:9 in initView and
	 * given its renderer last.
	 */
	GLSurfaceView playSurface = null;

	/**
	 * Latest frame handed over by callBaceVideoData and read by mHandler. It is replaced only
	 * after the previous frame has been drawn.
	 */
	byte[] videodata = null;

	int videoDataLen = 0;

	/**
	 * Size of the last H.264 frame. mHandler sizes its RGB buffer from these, and snapshots use
	 * them for the bitmap.
	 */
	public int nVideoWidths = 0;

	public int nVideoHeights = 0;

	float baseValue;

	float originalScale;

	/**
	 * Stays true until setViewVisible runs. While it is true the back button does nothing, and
	 * setViewVisible shows the OSD only on its first call.
	 */
	private boolean bProgress = true; // 弹起工具条标记

	/**
	 * Gets every touch on playSurface through onTouch and calls onFling for swipes.
	 */
	private GestureDetector gt = new GestureDetector(this); // 滑动特效

	/**
	 * Selects which value the slider in setBrightOrContrast starts from and changes.
	 */
	private final int BRIGHT = 1;

	private final int CONTRAST = 2;

	int disPlaywidth;

	private PopupWindow mPopupWindowProgress;

	private MyBroadCast receiver;

	int nResolution = 0;

	int nBrightness = 0; // 0 ~ 255

	int nContrast = 0;

	/**
	 * Set by the first callBackCameraParamNotify. setBrightOrContrast opens nothing before that,
	 * because nBrightness and nContrast would still hold their initial zeros.
	 */
	private boolean bInitCameraParam = false;

	private boolean bManualExit = false; // 本地退出，不再提示

	private String strName = null; // 登陆摄像机账号

	/**
	 * Device ID from the current jack record. It is passed to the device commands here and
	 * compared with the DIDs in callbacks.
	 */
	String strDID = null;

	private String strPwd = null; // 登陆摄像机密码

	private View osdView = null;

	/**
	 * Frame gate. callBaceVideoData clears it when it takes a frame and mHandler sets it again
	 * after drawing, so frames arriving in between are dropped instead of queued.
	 */
	boolean bDisplayFinished = true;

	// 声音播放类
	private CustomBuffer AudioBuffer = null;

	/**
	 * Plays PCM from AudioBuffer. callBackAudioData adds to the buffer only while this reports
	 * that it is playing.
	 */
	private AudioPlayer audioPlayer = null;

	// 是否播放监听
	private boolean bAudioStart = false;

	/**
	 * Start code written into each audio chunk header in callBackAudioData.
	 */
	private final static int AUDIO_BUFFER_START_CODE = 0xFF00FF;

	// 是否云台左右
	boolean isLeftRight = false;

	// 是否上下
	boolean isUpDown = false;

	private boolean isHorizontalMirror = false; // 水平镜像

	private boolean isVerticalMirror = false; // 垂直镜像

	// 镜像与巡航按钮
	ImageButton ptzHoriMirror2, ptzVertMirror2, ptzHoriTour2,
			ptzVertTour2;

	private HorizontalScrollView bottomView;

	private boolean isUpDownPressed = false; // 底部按钮是否显示

	private boolean isShowtoping = false; // 顶部按钮是否显示

	private ImageButton button_back, preset;

	private ImageButton ptztalk;
	private ImageButton ptzAudio;
	private ImageButton  ptzBrightness;
	private ImageButton  ptzContrast;
	private RelativeLayout topbg;

	// 是否控制设备 防抖动
	boolean isControlDevice = false;

	// 拍照
	private ImageButton ptzTake_photos;

	// 录像
	private ImageButton ptzTake_vodeo;

	// 恢复默认亮度和对比度
	private ImageButton ptzDefaultSet;

	// 分辨率
	private ImageButton ptzResolutoin;

	// 全屏变半屏
	private TextView fullScreenButton;

	private RelativeLayout fullScreenLayout;

	private RelativeLayout returnLayout;

	// 提示文字
	private TextView operationTips;

	// 分辨率选择弹窗
	private PopupWindow resolutionPopWindow;

	/**
	 * Keys stored per device in reslutionlist. getReslution checks for the same literals.
	 */
	String stqvga = "qvga";

	String stvga = "vga";

	String stqvga1 = "qvga1";

	String stvga1 = "vga1";

	String stp720 = "p720";

	String sthigh = "high";

	String stmiddle = "middle";

	String stmax = "max";

	ViewPager prePager;

	private List listViews;

	/**
	 * Sixteen preset buttons on each of the two pager pages. Both pages come from the same layout,
	 * and PresetListener gives the buttons at one index the same thumbnail.
	 */
	private Button[] btnLeft = new Button[16];

	private Button[] btnRigth = new Button[16];

	PopupWindow presetBitWindow;

	boolean ismax = false;

	boolean ishigh = false;

	boolean isp720 = false;

	boolean ismiddle = false;

	boolean isqvga1 = false;

	boolean isvga1 = false;

	boolean isqvga = false;

	boolean isvga = false;

	/**
	 * Snapshot request. The photo button sets it, and the next H.264 frame in callBaceVideoData
	 * clears it and captures that frame.
	 */
	boolean isTakepic = false;

	/**
	 * Makes takePicture skip a new save while SavePicThread is still writing. It is cleared at the
	 * end of savePicToSDcard.
	 */
	private boolean isPictSave = false;

	/**
	 * True while listening is on, as set by goAudio. goMicroPhone reads it to stop listening
	 * before starting talk.
	 */
	private boolean isTalking = false;

	/**
	 * True while talk is on. goAudio reads it to stop talk before starting to listen.
	 */
	private boolean isMcriophone = false;

	/**
	 * Becomes true with the first H.264 frame. goTakeVideo then starts the recorder in mode 1
	 * instead of 2.
	 */
	public boolean isH264 = false;

	/**
	 * While true, the video and H.264 callbacks feed frames to videoRecorder, and the back button
	 * shows a toast instead of the exit dialog.
	 */
	boolean isTakeVideo = false;

	/**
	 * Time of the previous recorded frame in ms. Each recorded frame passes the gap since then,
	 * e.g. frames at 1000 and 1066 give a span of 66.
	 */
	private long videotime = 0;

	private Animation dismissTopAnim, showTopAnim, showAnim, dismissAnim;

	private int timeTag = 0;

	private int timeOne = 0;

	private int timeTwo = 0;

	/**
	 * Recorder fed during recording. It is set from outside through setVideoRecord and checked for
	 * null before each use.
	 */
	public VideoRecorder videoRecorder;

	Bitmap mBmp;

	private BitmapDrawable drawable = null;

	private CustomAudioRecorder customAudioRecorder;

	private boolean bAudioRecordStart = false;

	private CustomVideoRecord myvideoRecorder;

	Bitmap scaleBitmap;

	/**
	 * Number appended to snapshot file names. It goes up after each saved JPEG and back to 0 when
	 * a recording stops.
	 */
	int pictureCount = 0;

	int i = 0;

	/**
	 * Click handler for the detail panel under the video.
	 */
	OnClickListener OnClickListener = new ControlClickListener(this);

	// ////////界面刷新回调 开始 ///////

	@SuppressLint("HandlerLeak")
	private Handler sdHandler = new CameraMessageHandler(this);

	/**
	 * Receives connection state messages from BSMsgNotifyData, with the DID and parameter in the
	 * Bundle under STR_DID and STR_MSG_PARAM.
	 */
	@SuppressLint("HandlerLeak")
	private Handler PPPPMsgHandler = new PPPPMessageHandler(this);

	// 摄像机设备参数刷新
	@SuppressLint("HandlerLeak")
	private Handler deviceParamsHandler = new Handler() {
		// Only logs the cached brightness and contrast. callBackCameraParamNotify posts to it with
		// the device's msgType as the code.
		public void handleMessage(Message msg) {

			Logger.logDebug(TAG, "Brightness: " + nBrightness + " Contrast: " + nContrast);

			super.handleMessage(msg);
		}
	};

	/**
	 * Receives the flip value from callBackCameraParamNotify as its message code.
	 */
	private Handler mirrorHandler = new MirrorHandler(this);

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Runs on the main thread. Case 1 decodes the stored H.264 frame to RGB565 and hands it to
		// the renderer, and case 2 draws nothing. In both cases bDisplayFinished is set again so
		// the next frame can be taken.
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:

				// The RGB buffer holds two bytes per pixel, e.g. 1280 x 720 gives 1,843,200 bytes.
				// It is allocated for every stored frame, even if the frame is not H.264.
				if (videodata != null) {

					// 软解码显示
					byte[] rgb = new byte[nVideoWidths * nVideoHeights * 2];

					// 如果是H264的数据
					if (isH264) {
						// The renderer is given pixel * 2 as the byte length, which matches the
						// buffer size.
						int pixel = nVideoWidths * nVideoHeights;
						NativeCaller.DecodeH264(videodata, videoDataLen, rgb);
						// rgb was allocated just above, so only an empty frame (length 0) skips
						// drawing.
						if (rgb != null && videoDataLen > 0) {
							myRender.update(nVideoWidths, nVideoHeights, rgb,
									pixel * 2);
						}

						rgb = null;
					}
				}
				break;
			case 2:
				break;
			}
			// This is outside the switch, so frames that are not H.264 also reopen the gate.
			bDisplayFinished = true;
			super.handleMessage(msg);
		}
	};

	// 数据回调
	@Override
	public void callBaceVideoData(byte[] videobuf, int h264Data, int len,
			int width, int height) {
		// Called from the bridge for each frame. A frame is dropped unless the previous one has
		// been drawn; otherwise it is stored for mHandler. For H.264 (h264Data == 1) the size is
		// recorded, a pending snapshot is served, and the stream is marked as H.264.
		if (!bDisplayFinished) {
			return;
		}

		if (videodata != null) {
			videodata = null;
		}

		// Cleared before the message is sent, so any frame that arrives before mHandler runs is
		// dropped.
		bDisplayFinished = false;
		videodata = videobuf;

		videoDataLen = len;

		Message msg = new Message();
		if (h264Data == 1) {

			// Width and height are updated only for H.264 frames, and mHandler's buffer size
			// depends on them.
			nVideoWidths = width;
			nVideoHeights = height;

			if (isTakepic) {

				// Cleared first, so one button press captures only one frame.
				isTakepic = false;

				// The YUV420 frame is converted to RGB565 at two bytes per pixel, then copied into
				// a bitmap of the same size and config.
				byte[] temprgb = new byte[nVideoWidths * nVideoHeights * 2];

				NativeCaller.YUV4202RGB565(videobuf, temprgb, nVideoWidths,
						nVideoHeights);
				ByteBuffer buf = ByteBuffer.wrap(temprgb);

				// A bitmap left from an earlier snapshot is recycled before a new one is made.
				if (mBmp != null) {
					mBmp.recycle();
					mBmp = null;
				}
				mBmp = Bitmap.createBitmap(nVideoWidths, nVideoHeights,
						Bitmap.Config.RGB_565);
				mBmp.copyPixelsFromBuffer(buf);

				takePicture(mBmp);

				// takePicture has passed the bitmap to the save thread, so the field drops it here
				// and the next snapshot does not recycle it.
				mBmp = null;

			}

			// msg.what 1 makes mHandler decode and draw; 2 only reopens the gate.
			isH264 = true;
			msg.what = 1;
		} else {
			msg.what = 2;
		}
		mHandler.sendMessage(msg);

		// Recording sends the raw buffer with the gap since the last recorded frame. The first gap
		// is measured from the time goTakeVideo started recording.
		if (isTakeVideo) {

			long nowTime = (new Date()).getTime();
			int span = (int) (nowTime - videotime);
			Log.d(TAG, "play  tspan:" + span);
			videotime = nowTime;

			if (videoRecorder != null) {
				videoRecorder.VideoRecordData(2, videobuf, width,
						height, span);
			}
		}
	}

	/**
	 * When a called activity returns RESULT_OK (-1), the motion values from its extras replace the
	 * cached ones and the full alarm block is sent. Every other field is sent as last received in
	 * callBackAlarmParams. Other result codes do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (resultCode) {

		case -1:
			// If an extra is missing, sensitivity defaults to 1 and the switch to 0.
			motion_sensitivity = intent.getIntExtra("cameraMovingDetectionSensitivityKey", 1);
			motion_armed = intent.getIntExtra("cameraMovingDetectionEnableKey", 0);
			Logger.logDebug(TAG,"Set alarm to "+motion_armed+"/"+motion_sensitivity);
			// All arguments after schedule_sat_2 are sent as zeros.
			NativeCaller.PPPPAlarmSetting(strDID, alarm_audio, motion_armed, motion_sensitivity,
					input_armed, ioin_level, iolinkage,ioout_level, alarmpresetsit, 
					mail, snapshot,
					record, upload_interval, schedule_enable, schedule_sun_0,
					schedule_sun_1, schedule_sun_2, schedule_mon_0,
					schedule_mon_1, schedule_mon_2, schedule_tue_0,
					schedule_tue_1, schedule_tue_2, schedule_wed_0,
					schedule_wed_1, schedule_wed_2, schedule_thu_0,
					schedule_thu_1, schedule_thu_2, schedule_fri_0,
					schedule_fri_1, schedule_fri_2, schedule_sat_0,
					schedule_sat_1, schedule_sat_2, 0, 0, 0, 0,0, 0, 0,
					0, 0, 0, 0, 0,0,0, 0, 0, 0,
					0, 0, 0, 0, 0, 0);
			
			break;
		}
	}

	/**
	 * The window feature and flags are set before setContentView, which requestWindowFeature
	 * requires. initData must run before initView, because initView's done() and the recorder use
	 * strDID and the SystemValue credentials.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate start");
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉顶部信号栏
		setContentView(R.layout.activity_camera_play);

		// Set before initView, which uses it for the dialogs, the countdown dialog and the display
		// width.
		mContext = this;
		
		initData();

		initView(mContext);

		PushAgent.getInstance(this).onAppStart();

	}

	Context mContext;
	
	// ui初始化
	private void initView(Context mContext) {

		// Detail panel views are bound first, because the orientation branch and setOptionItem
		// below use them.
		fullScreenButton = (TextView) findViewById(R.id.fullScreenButton);

		returnLayout = (RelativeLayout) findViewById(R.id.backLayout);

		fullScreenLayout = (RelativeLayout) findViewById(R.id.fullScreenLayout);

		operationTips = (TextView) findViewById(R.id.operationTips);

		// //按钮底部布
		cameraOptionLayout = (LinearLayout) findViewById(R.id.cameraOptionLayout);

		cameraInfoBtnLayout = (RelativeLayout) findViewById(R.id.cameraInfoBtnLayout);

		cameraInfoBtnArraw = (TextView) findViewById(R.id.cameraInfoBtnArraw);

		cameraControlBtnLayout = (RelativeLayout) findViewById(2131296443);

		cameraControlBtnArraw = (TextView) findViewById(R.id.controlViewArraw);

		cameraSettingBtnLayout = (RelativeLayout) findViewById(R.id.cameraSettingBtnLayout);

		cameraSettingBtnArraw = (TextView) findViewById(R.id.cameraSettingBtnArraw);

		detailViewLayout = (RelativeLayout) findViewById(R.id.detailViewLayout);

		intoViewLayout = (RelativeLayout) findViewById(R.id.intoViewLayout);

		cameraName = (TextView) findViewById(R.id.cameraName);

		cameraID = (TextView) findViewById(R.id.cameraID);

		cameraArea = (TextView) findViewById(R.id.cameraArea);

		cameraTime = (TextView) findViewById(R.id.cameraTime);

		cameraMemoryStatus = (TextView) findViewById(R.id.cameraStatusText);

		cameraMemory = (TextView) findViewById(R.id.cameraMemory);

		controlViewLayout = (RelativeLayout) findViewById(R.id.controlViewLayout);

		snapshopLayout = (RelativeLayout) findViewById(R.id.snapshopLayout);

		snapshopHeadGg = (RelativeLayout) findViewById(R.id.snapshopHeadGg);

		videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);

		videoHeadGg = (RelativeLayout) findViewById(R.id.videoHeadGg);

		horizontalCuriseLayout = (RelativeLayout) findViewById(R.id.horizontalCuriseLayout);

		horizontalCuriseHeadGg = (RelativeLayout) findViewById(R.id.horizontalCuriseHeadGg);

		verticalCuriseLayout = (RelativeLayout) findViewById(R.id.verticalCuriseLayout);

		verticalCuriseHeadGg = (RelativeLayout) findViewById(R.id.verticalCuriseHeadGg);

		horizontalMirrorLayout = (RelativeLayout) findViewById(R.id.horizontalMirrorLayout);

		horizontalMirrorHeadGg = (RelativeLayout) findViewById(R.id.horizontalMirrorHeadGg);

		verticalMirrorLayout = (RelativeLayout) findViewById(R.id.verticalMirrorLayout);

		verticalMirrorHeadGg = (RelativeLayout) findViewById(R.id.verticalMirrorHeadGg);

		positionCuriseLayout = (RelativeLayout) findViewById(R.id.positionCuriseLayout);

		positionCuriseHeadGg = (RelativeLayout) findViewById(R.id.positionCuriseHeadGg);

		settingViewLayout = (RelativeLayout) findViewById(R.id.settingViewLayout);

		appliancesAreaLayout = (RelativeLayout) findViewById(R.id.appliancesAreaLayout);

		appAreaHead = (TextView) findViewById(R.id.areaHead);

		appAreaName = (TextView) findViewById(R.id.areaName);

		cameraNameSettingLayout = (RelativeLayout) findViewById(R.id.cameraNameSettingLayout);

		cameraNameSettingText = (TextView) findViewById(R.id.cameraNameSetting);

		alarmSettingLayout = (RelativeLayout) findViewById(R.id.alarmSettingLayout);

		figureVideoSettingLayout = (RelativeLayout) findViewById(R.id.videoSettingLayout);

		wifiSettingLayout = (RelativeLayout) findViewById(R.id.wifiSettingLayout);

		sdCardSettingLayout = (RelativeLayout) findViewById(R.id.localStorageSettingLayout);

		cameraCommomSettingLayout = (RelativeLayout) findViewById(R.id.cameraCommonSettingLayout);

		cameraCommomSettingText = (TextView) findViewById(R.id.cameraCommomSettingText);

		// 点击监听
		returnLayout.setOnClickListener(OnClickListener);

		fullScreenLayout.setOnClickListener(OnClickListener);

		cameraInfoBtnLayout.setOnClickListener(OnClickListener);

		cameraControlBtnLayout.setOnClickListener(OnClickListener);

		cameraSettingBtnLayout.setOnClickListener(OnClickListener);

		snapshopLayout.setOnClickListener(OnClickListener);

		videoLayout.setOnClickListener(OnClickListener);

		horizontalCuriseLayout.setOnClickListener(OnClickListener);

		verticalCuriseLayout.setOnClickListener(OnClickListener);

		horizontalMirrorLayout.setOnClickListener(OnClickListener);

		verticalMirrorLayout.setOnClickListener(OnClickListener);

		positionCuriseLayout.setOnClickListener(OnClickListener);

		appliancesAreaLayout.setOnClickListener(OnClickListener);

		cameraNameSettingLayout.setOnClickListener(OnClickListener);

		alarmSettingLayout.setOnClickListener(OnClickListener);

		figureVideoSettingLayout.setOnClickListener(OnClickListener);

		wifiSettingLayout.setOnClickListener(OnClickListener);

		sdCardSettingLayout.setOnClickListener(OnClickListener);

		cameraCommomSettingLayout.setOnClickListener(OnClickListener);

		LoadingDialog = new LoadingDialog(mContext);

		OneBtnSmallDialog = new OneBtnSmallDialog(mContext);

		applianceNameDialog = new InputNameDialog(mContext);

		// The name dialog reports its result to CameraNameDialogCallBack, which is given this
		// activity.
		applianceNameDialog.setDialogCallBack(new CameraNameDialogCallBack(this));
		

		// Changes nothing on this first call, because option_item_type already equals
		// OPTION_ITEM_INFO.
		setOptionItem(OPTION_ITEM_INFO);
		// In landscape the tab bar and detail panel are hidden, and in portrait they are shown.
		// Each orientation sets its own background on the full-screen button.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.logDebug(TAG, "Current activity orientation is landscape");
			
			fullScreenButton.setBackgroundResource(2130837649);
			cameraOptionLayout.setVisibility(View.INVISIBLE);
			detailViewLayout.setVisibility(View.INVISIBLE);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logger.logDebug(TAG, "Current activity orientation is portrait");
			fullScreenButton.setBackgroundResource(2130837648);
			cameraOptionLayout.setVisibility(View.VISIBLE);
			detailViewLayout.setVisibility(View.VISIBLE);

		}

		// Filled by callBackRecordSchParams. It is created before the SD card callback is
		// registered, so a reply cannot find it null.
		sdcardBean = new SdcardBean();
		BridgeService.setSDCardInterface(this);

		BridgeService.setAlarmInterface(this);

		BridgeService.setCallBackMessage(this);

		// Finishes this activity on a "finish" broadcast. It is unregistered in onDestroy.
		receiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		registerReceiver(receiver, filter);
		// Reused by BSMsgNotifyData to broadcast "drop" with the disconnect parameter.
		intentbrod = new Intent("drop");

		// done() starts connecting on a worker thread before findView binds the player views.
		done();
		findView();

		
		// Height is width * 9 / 16 in integer math, e.g. a 1080 px wide display gives 607 px.
		int disPlaywidth = mContext.getResources().getDisplayMetrics().widthPixels;
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(disPlaywidth,disPlaywidth*9/16);
		playSurface.setLayoutParams(fl);

		// The audio buffer is created before the player that reads it. Both exist before the play
		// callback is registered.
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
		customAudioRecorder = new CustomAudioRecorder(this);
		myvideoRecorder = new CustomVideoRecord(this, strDID);

		// Play callbacks are registered only after the surface and audio objects exist, so the
		// first frame and audio callbacks find them ready.
		BridgeService.setPlayInterface(this);

		dismissTopAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_top_anim_dismiss);
		showTopAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_top_anim_show);
		showAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_otherset_anim_show);
		dismissAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_otherset_anim_dismiss);
		
		// The renderer is attached last; mHandler draws into it through myRender.update.
		myRender = new MyRender(playSurface);
		playSurface.setRenderer(myRender);

	}

	MyRender myRender;
	
	/**
	 * 预制位
	 */
	private void presetBitWindow() {

		// Builds the preset popup from preset_view, fills its pager and shows it centred over the
		// video surface.
		View view = LayoutInflater.from(CameraPlayActivity.this).inflate(
				R.layout.preset_view, null);

		initViewPager(view);

		presetBitWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		presetBitWindow.setAnimationStyle(R.style.AnimationPreview);
		presetBitWindow.setFocusable(true);
		presetBitWindow.setOutsideTouchable(true);
		// The transparent background lets the popup close on a touch outside it, together with
		// setOutsideTouchable.
		presetBitWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));


		presetBitWindow.showAtLocation((View) playSurface, Gravity.CENTER, 0, 0);

	}

	/**
	 * 预制位
	 */
	private void initViewPager(View view) {

		// The two tab labels and the pager are kept in step. Tab clicks go to the tab listeners
		// and page changes go to TabPageChangeListener, and each listener gets both labels.
		TextView leftTV = (TextView) view
				.findViewById(R.id.pre_set_left_textview);
		TextView rigthTV = (TextView) view
				.findViewById(R.id.pre_set_right_textview);

		leftTV.setOnClickListener(new TabLeftClickListener(this, leftTV, rigthTV));

		rigthTV.setOnClickListener(new TabRightClickListener(this, rigthTV, leftTV));

		prePager = (ViewPager) view.findViewById(R.id.prepager);

		listViews = new ArrayList();
		LayoutInflater mInflater = getLayoutInflater();
		// Both pages inflate the same popuppreset layout, so the same IDs are looked up on each
		// page.
		View view_left = mInflater.inflate(R.layout.popuppreset,
				null);
		View view_right = mInflater.inflate(R.layout.popuppreset,
				null);

		btnLeft[0] = (Button) view_left.findViewById(R.id.main_bottom_preset1);

		btnRigth[0] = (Button) view_right.findViewById(R.id.main_bottom_preset1);

		btnLeft[1] = (Button) view_left.findViewById(R.id.main_bottom_preset2);

		btnRigth[1] = (Button) view_right.findViewById(R.id.main_bottom_preset2);

		btnLeft[2] = (Button) view_left.findViewById(R.id.main_bottom_preset3);

		btnRigth[2] = (Button) view_right.findViewById(R.id.main_bottom_preset3);

		btnLeft[3] = (Button) view_left.findViewById(R.id.main_bottom_preset4);

		btnRigth[3] = (Button) view_right.findViewById(R.id.main_bottom_preset4);

		btnLeft[4] = (Button) view_left.findViewById(R.id.main_bottom_preset5);

		btnRigth[4] = (Button) view_right.findViewById(R.id.main_bottom_preset5);

		btnLeft[5] = (Button) view_left.findViewById(R.id.main_bottom_preset6);

		btnRigth[5] = (Button) view_right.findViewById(R.id.main_bottom_preset6);

		btnLeft[6] = (Button) view_left.findViewById(R.id.main_bottom_preset7);

		btnRigth[6] = (Button) view_right.findViewById(R.id.main_bottom_preset7);

		btnLeft[7] = (Button) view_left.findViewById(R.id.main_bottom_preset8);

		btnRigth[7] = (Button) view_right.findViewById(R.id.main_bottom_preset8);

		btnLeft[8] = (Button) view_left.findViewById(R.id.main_bottom_preset9);

		btnRigth[8] = (Button) view_right.findViewById(R.id.main_bottom_preset9);

		btnLeft[9] = (Button) view_left.findViewById(R.id.main_bottom_preset10);

		btnRigth[9] = (Button) view_right.findViewById(R.id.main_bottom_preset10);

		btnLeft[10] = (Button) view_left.findViewById(R.id.main_bottom_preset11);

		btnRigth[10] = (Button) view_right.findViewById(R.id.main_bottom_preset11);

		btnLeft[11] = (Button) view_left.findViewById(R.id.main_bottom_preset12);

		btnRigth[11] = (Button) view_right.findViewById(R.id.main_bottom_preset12);

		btnLeft[12] = (Button) view_left.findViewById(R.id.main_bottom_preset13);

		btnRigth[12] = (Button) view_right.findViewById(R.id.main_bottom_preset13);

		btnLeft[13] = (Button) view_left.findViewById(R.id.main_bottom_preset14);

		btnRigth[13] = (Button) view_right.findViewById(R.id.main_bottom_preset14);

		btnLeft[14] = (Button) view_left.findViewById(R.id.main_bottom_preset15);

		btnRigth[14] = (Button) view_right.findViewById(R.id.main_bottom_preset15);

		btnLeft[15] = (Button) view_left.findViewById(R.id.main_bottom_preset16);

		btnRigth[15] = (Button) view_right.findViewById(R.id.main_bottom_preset16);

		listViews.add(view_left);
		listViews.add(view_right);

		prePager.setAdapter(new ViewPagerAdapter(listViews));
		prePager.setCurrentItem(0);

		prePager.setOnPageChangeListener(new TabPageChangeListener(this, leftTV, rigthTV));

		// One listener serves all 32 buttons. It tells them apart only by view ID, so index i acts
		// the same on either page.
		PresetListener presetListener = new PresetListener();

		// i runs from 0 to 15, matching the 16 slots in btnLeft and btnRigth.
		for (int i = 0; i < 16; i++) {
			btnLeft[i].setOnClickListener(presetListener);
			btnRigth[i].setOnClickListener(presetListener);

		}
	}

	/**
	 * 预制位
	 */
	class PresetListener implements OnClickListener {

		/**
		 * Each preset ID sets a centre-cropped 60 x 50 thumbnail of drawable's bitmap as the
		 * background of the buttons at that index on both pages. drawable is the tiled toolbar
		 * background made in findView, so it must exist before this runs.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.main_bottom_preset1:
				Bitmap bitmap1 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[0].setBackground(new BitmapDrawable(bitmap1));
				btnRigth[0].setBackground(new BitmapDrawable(bitmap1));
				break;
			case R.id.main_bottom_preset2:
				Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[1].setBackground(new BitmapDrawable(bitmap2));
				btnRigth[1].setBackground(new BitmapDrawable(bitmap2));
				break;
			case R.id.main_bottom_preset3:
				Bitmap bitmap3 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[2].setBackground(new BitmapDrawable(bitmap3));
				btnRigth[2].setBackground(new BitmapDrawable(bitmap3));
				break;
			case R.id.main_bottom_preset4:
				Bitmap bitmap4 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[3].setBackground(new BitmapDrawable(bitmap4));
				btnRigth[3].setBackground(new BitmapDrawable(bitmap4));
				break;
			case R.id.main_bottom_preset5:
				Bitmap bitmap5 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[4].setBackground(new BitmapDrawable(bitmap5));
				btnRigth[4].setBackground(new BitmapDrawable(bitmap5));
				break;
			case R.id.main_bottom_preset6:
				Bitmap bitmap6 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[5].setBackground(new BitmapDrawable(bitmap6));
				btnRigth[5].setBackground(new BitmapDrawable(bitmap6));
				break;
			case R.id.main_bottom_preset7:
				Bitmap bitmap7 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[6].setBackground(new BitmapDrawable(bitmap7));
				btnRigth[6].setBackground(new BitmapDrawable(bitmap7));
				break;
			case R.id.main_bottom_preset8:
				Bitmap bitmap8 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[7].setBackground(new BitmapDrawable(bitmap8));
				btnRigth[7].setBackground(new BitmapDrawable(bitmap8));
				break;
			case R.id.main_bottom_preset9:
				Bitmap bitmap9 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[8].setBackground(new BitmapDrawable(bitmap9));
				btnRigth[8].setBackground(new BitmapDrawable(bitmap9));
				break;
			case R.id.main_bottom_preset10:
				Bitmap bitmap10 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[9].setBackground(new BitmapDrawable(bitmap10));
				btnRigth[9].setBackground(new BitmapDrawable(bitmap10));
				break;
			case R.id.main_bottom_preset11:
				Bitmap bitmap11 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[10].setBackground(new BitmapDrawable(bitmap11));
				btnRigth[10].setBackground(new BitmapDrawable(bitmap11));
				break;
			case R.id.main_bottom_preset12:
				Bitmap bitmap12 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[11].setBackground(new BitmapDrawable(bitmap12));
				btnRigth[11].setBackground(new BitmapDrawable(bitmap12));
				break;
			case R.id.main_bottom_preset13:
				Bitmap bitmap13 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[12].setBackground(new BitmapDrawable(bitmap13));
				btnRigth[12].setBackground(new BitmapDrawable(bitmap13));
				break;
			case R.id.main_bottom_preset14:
				Bitmap bitmap14 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[13].setBackground(new BitmapDrawable(bitmap14));
				btnRigth[13].setBackground(new BitmapDrawable(bitmap14));
				break;
			case R.id.main_bottom_preset15:
				Bitmap bitmap15 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[14].setBackground(new BitmapDrawable(bitmap15));
				btnRigth[14].setBackground(new BitmapDrawable(bitmap15));
				break;
			case R.id.main_bottom_preset16:
				Bitmap bitmap16 = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), 60,
						50);
				btnLeft[15].setBackground(new BitmapDrawable(bitmap16));
				btnRigth[15].setBackground(new BitmapDrawable(bitmap16));
				break;
			}
		}
	}

	private void findView() {
		// Touches on the surface go to onTouch, which passes them on to the gesture detector.
		playSurface = (GLSurfaceView) this.findViewById(R.id.glview);
		playSurface.setOnTouchListener(this);
		playSurface.setLongClickable(true);

		button_back = (ImageButton) findViewById(R.id.button_back);
		button_back.setOnClickListener(CameraPlayActivity.this);

		videoViewPortrait = (ImageView) findViewById(R.id.video_viwe_portrait);

		videoViewStandard = (ImageView) findViewById(R.id.video_viwe_standard);

		topbg = (RelativeLayout) findViewById(R.id.top_relative_layout);

		osdView = findViewById(R.id.osd);

		// The mirror and cruise buttons are handled by onClick, which keeps their state in
		// m_bLeftRightMirror, m_bUpDownMirror, isLeftRight and isUpDown.
		ptzHoriMirror2 = (ImageButton) findViewById(R.id.hori_mirror);
		ptzVertMirror2 = (ImageButton) findViewById(R.id.vert_mirror);
		ptzHoriTour2 = (ImageButton) findViewById(R.id.hori_tour);
		ptzVertTour2 = (ImageButton) findViewById(R.id.vert_tour);

		ptzHoriMirror2.setOnClickListener(CameraPlayActivity.this);
		ptzVertMirror2.setOnClickListener(CameraPlayActivity.this);
		ptzHoriTour2.setOnClickListener(CameraPlayActivity.this);
		ptzVertTour2.setOnClickListener(CameraPlayActivity.this);

		bottomView = (HorizontalScrollView) findViewById(R.id.bottomview_layout);

		ptztalk = (ImageButton) findViewById(R.id.MicroPhone);

		ptzAudio = (ImageButton) findViewById(R.id.Audio);

		ptzTake_photos = (ImageButton) findViewById(R.id.ptzTake_photos);

		ptzTake_vodeo = (ImageButton) findViewById(R.id.ptzTake_vodeo);

		ptzDefaultSet = (ImageButton) findViewById(R.id.ptzDefaultSet);
		
		 ptzBrightness = (ImageButton) findViewById(R.id.ptzBrightness);
		 ptzContrast = (ImageButton) findViewById(R.id.ptzContrast);

		ptzResolutoin = (ImageButton) findViewById(R.id.ptzResolutoin);

		preset = (ImageButton) findViewById(R.id.preset);

		ptztalk.setOnClickListener(CameraPlayActivity.this);

		ptzAudio.setOnClickListener(CameraPlayActivity.this);

		ptzTake_photos.setOnClickListener(CameraPlayActivity.this);

		ptzTake_vodeo.setOnClickListener(CameraPlayActivity.this);

		ptzBrightness.setOnClickListener(CameraPlayActivity.this);

		ptzContrast.setOnClickListener(CameraPlayActivity.this);

		ptzResolutoin.setOnClickListener(CameraPlayActivity.this);

		ptzDefaultSet.setOnClickListener(CameraPlayActivity.this);

		preset.setOnClickListener(CameraPlayActivity.this);

		// One bitmap resource is decoded and tiled in both directions as the background of the top
		// bar and the bottom scroll view. PresetListener crops its thumbnails from the same
		// drawable.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),2130838692);
		drawable = new BitmapDrawable(bitmap);
		drawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		drawable.setDither(true);

		topbg.setBackgroundDrawable(drawable);
		bottomView.setBackgroundDrawable(drawable);

	}

	/**
	 * Called from onResume. It fills the info and settings panels from the three device records,
	 * and only when all three are present.
	 */
	private void updateUIWithData() {

		if(curWifiDevInfo!=null&&curDevJackInfo!=null&&curJackTimerInfo!=null){
			cameraName.setText(curJackTimerInfo.getInfo().getAppliancesName1());
			cameraID.setText(curDevJackInfo.getState().getDevRemark());
			// The area is looked up by the Wi-Fi device's user name and the appliance's area ID.
			// If none is found, the area views keep their previous text.
			AreaRecord area = mApplication.getDataAbstract()
					.getAreaDBInfo(curWifiDevInfo.getSettings().getUserName(),
							curJackTimerInfo.getInfo().getAreaID());
			if (area != null) {
				cameraArea.setText(area.getAreaName());

				appAreaHead.setBackgroundResource(AreaResource.getAeraHeadLargeV3(area
						.getFigureType()));
				appAreaName.setText(area.getAreaName());
			}

			cameraNameSettingText.setText(curJackTimerInfo.getInfo().getAppliancesName1());

			// The common setting text is chosen by the appliance's visible flag.
			if (curJackTimerInfo.getInfo().isVisable()) {
				cameraCommomSettingText.setText(getString(2131362168));
			} else {
				cameraCommomSettingText.setText(getString(2131362684));
			}
		}
		
	}

	
	// ui 设置项目
	final void setOptionItem(int type) {
		// Only a change of tab does anything. It shows one arrow and one panel and hides the rest.
		// Entering the settings tab also requests the motion detection parameters, whose reply
		// comes back through a bridge callback.
		if (option_item_type != type) {
			switch (type) {
			case OPTION_ITEM_INFO:
				cameraInfoBtnArraw.setVisibility(View.VISIBLE);
				cameraControlBtnArraw.setVisibility(View.INVISIBLE);
				cameraSettingBtnArraw.setVisibility(View.INVISIBLE);
				intoViewLayout.setVisibility(View.VISIBLE);
				controlViewLayout.setVisibility(View.GONE);
				settingViewLayout.setVisibility(View.GONE);
				break;
			case OPTION_ITEM_CONTROL:
				cameraInfoBtnArraw.setVisibility(View.INVISIBLE);
				cameraControlBtnArraw.setVisibility(View.VISIBLE);
				cameraSettingBtnArraw.setVisibility(View.INVISIBLE);
				intoViewLayout.setVisibility(View.GONE);
				controlViewLayout.setVisibility(View.VISIBLE);
				settingViewLayout.setVisibility(View.GONE);
				break;
			case OPTION_ITEM_SETTING:
				cameraInfoBtnArraw.setVisibility(View.INVISIBLE);
				cameraControlBtnArraw.setVisibility(View.INVISIBLE);
				cameraSettingBtnArraw.setVisibility(View.VISIBLE);
				intoViewLayout.setVisibility(View.GONE);
				controlViewLayout.setVisibility(View.GONE);
				settingViewLayout.setVisibility(View.VISIBLE);
				getMovingDetectAlarmParam();
				break;
			}
			// Stored after the switch, so an unknown type still becomes the current value while
			// changing no view.
			option_item_type = type;
		}
	}
	
	// ////////////////////召测参数/////////////////////////////////////
	
	//移动侦测 参数（e.g-移动侦测开关，移动侦测灵敏度）
	private void getMovingDetectAlarmParam(){
		// Requests parameter group 4 for strDID.
		NativeCaller.PPPPGetSystemParams(strDID, 4);
	}

	
	/**
	 * Requests parameter group 22; playVideo calls this.
	 */
	private void getSDCardParams(){
		NativeCaller.PPPPGetSystemParams(strDID, 22);
	}
	
	// 设备信息的召测
	private void getCameraParams() {

		// Requests parameter group 2; playVideo and setViewVisible call this.
		NativeCaller.PPPPGetSystemParams(strDID, 2);
	}

	/**
	 * Filled by callBackRecordSchParams before it posts SD_GET_PARAMETER.
	 */
	SdcardBean sdcardBean;

	// 设备事件回调
	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
		Log.d(TAG, "MessageNotify did: " + did + " msgType: " + msgType
				+ " param: " + param);

		// After the user has confirmed leaving, device events are ignored.
		if (bManualExit) {
			return;
		}

		// msgType 2 carries the stream codec type. msgType 0 for this device posts a disconnect
		// message. Other types are only logged.
		if (msgType == 2) {

			// A value of 1 makes showResolutionPopWindow open the JPEG menu; any other value opens
			// the H.264 menu.
			nStreamCodecType = param;
		} else if (msgType == 0) {

			// Events for other DIDs are ignored.
			if (did.equals(strDID)) {
				Message msg = new Message();
				msg.what = 1;
				msgHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void callBackH264Data(byte[] h264Data, int type, int size) {
		// While recording, each raw H.264 packet goes to videoRecorder with its type, size and the
		// gap since the previous recorded frame. videotime is shared with callBaceVideoData, so
		// both paths measure from the same last frame.
		if (isTakeVideo) {
			long nowTime = (new Date()).getTime();
			int span = (int) (nowTime - videotime);
			videotime = nowTime;
			if (videoRecorder != null) {
				videoRecorder.VideoRecordData(type, h264Data, size, 0, span);
			}
		}
	}

	/**
	 * Starts at 0, so the H.264 resolution menu is shown until the device reports a codec type.
	 */
	private int nStreamCodecType = 0;

	/**
	 * callBackMessageNotify posts here; case 1 only logs that the device went offline.
	 */
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 连接断开
				Log.d(TAG, "Live Stream disconnect, device offline");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes the open popups, and the key still goes on to the default handling.
		if (mPopupWindowProgress != null && mPopupWindowProgress.isShowing()) {
			mPopupWindowProgress.dismiss();
		}
		if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {

			resolutionPopWindow.dismiss();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Bridge callbacks are cleared first, so later native events do not reach this destroyed
		// activity. The live stream is then stopped before the connection.
		BridgeService.setSDCardInterface(null);
		BridgeService.setAlarmInterface(null);
		BridgeService.setCallBackMessage(null);
		BridgeService.setIpcamClientInterface(null);
		BridgeService.setPlayInterface(null);
		NativeCaller.StopPPPPLivestream(strDID);
		NativeCaller.StopPPPP(strDID);

		// Audio and talk are stopped whatever their state. StopTalk only checks that the recorder
		// exists.
		StopAudio();
		StopTalk();

		if (myvideoRecorder != null) {
			myvideoRecorder.stopRecordVideo();
		}

		super.onDestroy();

		// The finish receiver registered in initView is unregistered after super.onDestroy.
		unregisterReceiver(receiver);

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		Logger.logDebug(TAG, "onDown");
		return false;
	}

	/**
	 * Turns a swipe into one pan/tilt step. The longer axis sets the direction and must exceed 80
	 * px. E.g. from (300,200) to (150,240) gives spanX 150 > spanY 40 with x falling, so type 6 is
	 * sent (logged as left). No step starts while isControlDevice is set.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// 滑动屏幕控制云台转动
		float x1 = e1.getX();
		float x2 = e2.getX();

		float y1 = e1.getY();
		float y2 = e2.getY();

		// Absolute distances on each axis. On a tie the vertical branch is taken.
		float spanX = x1 > x2 ? x1 - x2 : x2 - x1;
		float spanY = y1 > y2 ? y1 - y2 : y2 - y1;

		int length = 80;

		if (spanX > spanY) {
			if ((x1 > x2) && spanX > length) {
				if (!isControlDevice) {
					new ControlDeviceTask(6).execute();
				}
			} else if ((x1 < x2) && spanX > length) {
				if (!isControlDevice) {
					new ControlDeviceTask(4).execute();
				}
			}
		} else {
			if ((y1 > y2) && spanY > length) {
				if (!isControlDevice) {
					new ControlDeviceTask(2).execute();
				}
			} else if ((y1 < y2) && spanY > length) {
				if (!isControlDevice) {
					new ControlDeviceTask(0).execute();
				}
			}
		}

		// Returns false whether or not a step was started.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * One pan/tilt step. The background part sends the move code and waits 1 s. onPostExecute
	 * clears isControlDevice and then sends code type+1 twice. For type 2, 26 is sent first and
	 * then 3 twice.
	 */
	class ControlDeviceTask extends AsyncTask<Void, Integer, Integer> {

		/**
		 * Direction code chosen in onFling: 0, 2, 4 or 6.
		 */
		int type;

		public ControlDeviceTask(int type) {
			super();
			this.type = type;
		}

		@Override
		protected Integer doInBackground(Void... params) {

			// Set when the background part starts and cleared in onPostExecute about a second
			// later. Swipes in that time start no new step.
			isControlDevice = true;

			// Each direction sends one PTZ code, e.g. type 4 sends 28.
			switch (type) {
			case 2:
				Logger.logDebug(TAG, "screen move to up");
				NativeCaller.PPPPPTZControl(strDID, 26);
				break;
			case 4:
				Logger.logDebug(TAG, "screen move to right");
				NativeCaller.PPPPPTZControl(strDID, 28);
				break;
			case 0:
				Logger.logDebug(TAG, "screen move to down");
				NativeCaller.PPPPPTZControl(strDID, 27);
				break;

			case 6:
				Logger.logDebug(TAG, "screen move to left");
				NativeCaller.PPPPPTZControl(strDID, 29);
				break;
			}
			// Waits one second before onPostExecute sends its follow-up codes. An interrupt only
			// ends the wait early.
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

			isControlDevice = false;
			Logger.logDebug(TAG, "sleep 1000");

			// The follow-up code is type + 1, e.g. 5 after a type 4 move. It is sent twice in a
			// row.
			NativeCaller.PPPPPTZControl(strDID, type + 1);
			NativeCaller.PPPPPTZControl(strDID, type + 1);

			super.onPostExecute(result);
		}
	}

	/**
	 * Besides the superclass, this only logs and reports the pause to the analytics agent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Logger.logDebug(TAG, "onPause");
		MobclickAgent.onPause(this);
	}

	/**
	 * The info panel is refreshed each time the activity comes back to the front.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		Logger.logDebug(TAG, "onResume");
		MobclickAgent.onResume(this);
		updateUIWithData();

	}

	/**
	 * Registers this activity as the application's current base activity; onStop clears it.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		Logger.logDebug(TAG, "onStart");
		mApplication.setBaseActivity(this);

	}

	@Override
	protected void onStop() {
		// The loading dialog is dismissed on stop, so a running connection countdown loses its
		// dialog.
		LoadingDialog.dismissDialog();
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		mApplication.setBaseActivity((BaseActivity) null);
	}

	/**
	 * Background and foreground changes are only logged and passed on to the application.
	 */
	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		mApplication.onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		mApplication.onActivityResume();
	}

	/**
	 * 接收广播事件
	 */
	private class MyBroadCast extends BroadcastReceiver {

		/**
		 * The filter registered in initView holds only the "finish" action, and this check matches
		 * it.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finish".equals(intent.getAction())) {
				finish();
			}
		}
	}

	/**
	 * Stops any device search, starts the live stream for strDID with arguments 10 and 1, then
	 * requests SD card (22) and camera (2) parameters.
	 */
	final void playVideo() {
		if (!playing) {

			NativeCaller.StopSearch();

			Logger.logDebug(TAG, "play Video");
			
			NativeCaller.StartPPPPLivestream(strDID, 10, 1);

			getSDCardParams();
			
			getCameraParams();

		}else{
			Logger.logDebug(TAG, "Already Play Video");
		}
	}

	/**
	 * Synchronized on the activity, like StopAudio, so a start and a stop cannot interleave. The
	 * buffer is cleared before playback starts, so no leftover PCM is played.
	 */
	private void StartAudio() {
		synchronized (this) {
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStart();
			NativeCaller.PPPPStartAudio(strDID);
		}
	}

	/**
	 * The player stops before the buffer is cleared, and the device is told to stop sending audio
	 * last.
	 */
	private void StopAudio() {
		synchronized (this) {
			audioPlayer.AudioPlayStop();
			AudioBuffer.ClearAll();
			NativeCaller.PPPPStopAudio(strDID);
		}
	}

	/**
	 * Starts microphone capture, then tells the device that talk starts. AudioRecordData forwards
	 * captured data only while bAudioRecordStart is true.
	 */
	private void StartTalk() {
		if (customAudioRecorder != null) {
			Logger.logInfo(TAG, "startTalk");
			customAudioRecorder.StartRecord();
			NativeCaller.PPPPStartTalk(strDID);
		}
	}

	private void StopTalk() {
		if (customAudioRecorder != null) {
			Logger.logInfo(TAG, "stopTalk");
			customAudioRecorder.StopRecord();
			NativeCaller.PPPPStopTalk(strDID);
		}

	}

	@Override
	public void CameraStatus(String did, int status) {

	}

	/**
	 * Only logs the snapshot length.
	 */
	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
		Logger.logInfo(TAG, "BSSnapshotNotify---len" + len);
	}

	// 连接状态消息，转交PPPPMsgHandler处理；掉线状态另发广播
	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		// Every connection message goes to PPPPMsgHandler with type as its code. Type 0 is also
		// broadcast as "drop" with the parameter under "ifdrop".
		Logger.logDebug(TAG, "type:" + type + " param:" + param);
		Bundle bd = new Bundle();
		// obtainMessage takes a pooled Message already bound to PPPPMsgHandler.
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt(STR_MSG_PARAM, param);
		bd.putString(STR_DID, did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);
		if (type == 0) {
			intentbrod.putExtra("ifdrop", param);
			sendBroadcast(intentbrod);
		}
	}

	/**
	 * Sets the recorder that the frame callbacks feed while isTakeVideo is true.
	 */
	public void setVideoRecord(VideoRecorder videoRecord) {
		videoRecorder = videoRecord;
	}

	/**
	 * Finger distance measured when the second finger goes down.
	 */
	private float oldDist;
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";

	final void setViewVisible() {

		// The body runs only once. Clearing bProgress also enables the back button, then the OSD
		// is shown and camera parameters are requested.
		if (bProgress) {
			bProgress = false;
			osdView.setVisibility(View.VISIBLE);
			getCameraParams();
		}
	}

	ImageView videoViewPortrait;
	private ImageView videoViewStandard;

	/**
	 * Opens a 0..255 slider for brightness or contrast at the top of the root layout, half the
	 * display wide and 180 px high. It starts from the last values the device reported and does
	 * nothing until bInitCameraParam is set.
	 */
	private void setBrightOrContrast(int num) {
		if (bInitCameraParam) {

			int disPlaywidth = getWindowManager().getDefaultDisplay().getWidth();
			LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.brightprogress,
					null);

			SeekBar sb = (SeekBar) view.findViewById(R.id.progress);
			sb.setMax(255);

			switch (num) {
			case BRIGHT:
				sb.setProgress(nBrightness);
				break;
			case CONTRAST:
				sb.setProgress(nContrast);
				break;
			}

			// BrightContrastSeekListener is given the activity and which value the slider changes.
			sb.setOnSeekBarChangeListener(new BrightContrastSeekListener(this, num));

			// A new popup replaces the field, so onClick dismisses any old one before calling
			// this.
			mPopupWindowProgress = new PopupWindow(view, disPlaywidth / 2, 180);

			mPopupWindowProgress.showAtLocation((View) findViewById(R.id.rootlayout),
					Gravity.TOP, 0, 0);

		}
	}

	/**
	 * The field is cleared only when the popup is still showing. A popup closed by a tap in
	 * onTouch keeps its reference.
	 */
	final void dismissBrightAndContrastProgress() {
		if (mPopupWindowProgress != null && mPopupWindowProgress.isShowing()) {
			mPopupWindowProgress.dismiss();
			mPopupWindowProgress = null;
		}
	}

	// 添加分辨率
	final void addReslution(String qvgaResoltion, boolean isQvgaReso) {
		// Keeps one entry per device: the old map for strDID is removed and replaced by a new map
		// with only the chosen key. E.g. after choosing p720 the device's entry is {p720=true}.
		if (reslutionlist.size() != 0) {
			if (reslutionlist.containsKey(strDID)) {

				reslutionlist.remove(strDID);

			}

		}
		Map<String, Boolean> resolutionList = new HashMap<String, Boolean>();
		resolutionList.put(qvgaResoltion, isQvgaReso);
		reslutionlist.put(strDID, resolutionList);

	}

	// 记录摄像头分辨率
	public static Map reslutionlist = new HashMap<String, Map>();

	// 取得对应摄像头分辨率
	final void getReslution() {

		// reslutionlist is static, so the last choice per device outlives this activity and is
		// read back here. Keys are checked in a fixed order, the first match sets its flag, and
		// flags set earlier are left as they are.
		if (reslutionlist.containsKey(strDID)) {
			Map RsoMap = (Map) reslutionlist.get(strDID);

			if (RsoMap.containsKey("qvga")) {
				isqvga = true;
			} else if (RsoMap.containsKey("vga")) {
				isvga = true;
			} else if (RsoMap.containsKey("qvga1")) {
				isqvga1 = true;
			} else if (RsoMap.containsKey("vga1")) {
				isvga1 = true;
			} else if (RsoMap.containsKey("p720")) {
				isp720 = true;
			} else if (RsoMap.containsKey("high")) {
				ishigh = true;
			} else if (RsoMap.containsKey("middle")) {
				ismiddle = true;
			} else if (RsoMap.containsKey("max")) {
				ismax = true;
			}

		}

	}

	/**
	 * 布局隐藏与显示
	 */
	private void showTop() {

		// Toggles the top bar. The visibility changes before the animation starts.
		if (isShowtoping) {

			isShowtoping = false;
			topbg.setVisibility(View.GONE);
			topbg.startAnimation(dismissTopAnim);
		} else {

			isShowtoping = true;
			topbg.setVisibility(View.VISIBLE);
			topbg.startAnimation(showTopAnim);
		}
	}

	/**
	 * Toggles the bottom bar. Here the animation starts before the visibility changes.
	 */
	private void showBottom() {

		if (isUpDownPressed) {

			isUpDownPressed = false;
			bottomView.startAnimation(dismissAnim);
			bottomView.setVisibility(View.GONE);

		} else {

			isUpDownPressed = true;
			bottomView.startAnimation(showAnim);
			bottomView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Handles the player buttons and the resolution menu entries, which all register this activity
	 * as listener. Each resolution entry closes the slider and menu, marks its own flag, stores
	 * the choice for the device and sends its index with setResolution.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_back: // 退出
			// Device messages are ignored only once the exit is confirmed in the dialog.
			if (!bProgress) {
				if (isTakeVideo) {
					 showToast(2131362309);
				} else {

					showSureDialogPlay();

				}
			}
			break;

		// Mirror state is sent as one value: up-down counts 1 and left-right counts 2. E.g.
		// turning left-right on while up-down is on sends 3, and turning it off again sends 1.
		case R.id.hori_mirror: // 左右
			byte dirLeftRight2 = 0;

			if (m_bLeftRightMirror) {
				ptzHoriMirror2.setImageResource(2130838548);
				if (m_bUpDownMirror) {

					dirLeftRight2 = 1;
				}
				NativeCaller.PPPPCameraControl(strDID, 5, dirLeftRight2);
				m_bLeftRightMirror = false;
			} else {
				ptzHoriMirror2.setImageResource(2130838549);

				if (m_bUpDownMirror) {

					dirLeftRight2 = 3;
				} else {

					dirLeftRight2 = 2;
				}
				NativeCaller.PPPPCameraControl(strDID, 5, dirLeftRight2);
				m_bLeftRightMirror = true;
			}
			break;
		// Same encoding from the vertical button: turning up-down on while left-right is on sends
		// 3, and turning it off then sends 2.
		case R.id.vert_mirror: // 上下
			byte dirUpDown2 = 0;
			if (m_bUpDownMirror) {

				ptzVertMirror2.setImageResource(2130838565);
				if (m_bLeftRightMirror)
					dirUpDown2 = 2;
				NativeCaller.PPPPCameraControl(strDID, 5, dirUpDown2);
				m_bUpDownMirror = false;

			} else {
				ptzVertMirror2.setImageResource(2130838566);
				if (m_bLeftRightMirror) {
					dirUpDown2 = 3;
				} else {
					dirUpDown2 = 1;
				}

				NativeCaller.PPPPCameraControl(strDID, 5, dirUpDown2);
				m_bUpDownMirror = true;

			}

			break;
		// Each cruise toggle sends one PTZ code when it starts and another when it stops. The
		// button is tinted with opaque 0xff0044aa while on, and with the same colour at alpha 0
		// while off.
		case R.id.hori_tour: // 左右巡航

			if (isLeftRight) {
				ptzHoriTour2.setBackgroundColor(0x000044aa);
				isLeftRight = false;
				NativeCaller.PPPPPTZControl(strDID, 29);
			} else {
				ptzHoriTour2.setBackgroundColor(0xff0044aa);
				isLeftRight = true;
				NativeCaller.PPPPPTZControl(strDID, 28);
			}

			break;
		case R.id.vert_tour: // 上下巡航
			if (isUpDown) {

				ptzVertTour2.setBackgroundColor(0x000044aa);
				isUpDown = false;
				NativeCaller.PPPPPTZControl(strDID, 27);
			} else {
				ptzVertTour2.setBackgroundColor(0xff0044aa);

				isUpDown = true;
				NativeCaller.PPPPPTZControl(strDID, 26);
			}

			break;

		case R.id.MicroPhone:
			goMicroPhone();

			break;
		case R.id.Audio:
			goAudio();
			break;

		// The photo button only sets a flag, and the next H.264 frame is captured in
		// callBaceVideoData. If external storage is not mounted, only a toast is shown.
		case R.id.ptzTake_photos:
			dismissBrightAndContrastProgress();
			if (existSdcard()) {
				isTakepic = true;
			} else {
				
				showToast(2131362784);
				
			}
			break;
		case R.id.ptzTake_vodeo:

			goTakeVideo();

			break;

		case R.id.ptzDefaultSet:
			dismissBrightAndContrastProgress();

			defaultVideoParams();

			break;

		case R.id.ptzBrightness:
			if (mPopupWindowProgress != null && mPopupWindowProgress.isShowing()) {
				mPopupWindowProgress.dismiss();
				mPopupWindowProgress = null;
			}
			setBrightOrContrast(BRIGHT);

			break;
		case R.id.ptzContrast:
			if (mPopupWindowProgress != null && mPopupWindowProgress.isShowing()) {
				mPopupWindowProgress.dismiss();
				mPopupWindowProgress = null;
			}

			setBrightOrContrast(CONTRAST);

			break;
		case R.id.ptzResolutoin:
			showResolutionPopWindow();

			break;
		case R.id.preset:
			presetBitWindow();
			break;
		// JPEG menu entries: vga sends index 0 and qvga sends index 1.
		case R.id.res1:// vga

			dismissBrightAndContrastProgress();
			resolutionPopWindow.dismiss();
			/* vga */
			isvga = true;
			isqvga = false;
			addReslution(stvga, isvga);
			nResolution = 0;
			setResolution(nResolution);

			Log.d("tag", "jpeg resolution:" + nResolution + " vga");
			break;
		case R.id.res0:
			/* qvga */
			dismissBrightAndContrastProgress();
			resolutionPopWindow.dismiss();
			isqvga = true;
			isvga = false;
			addReslution(stqvga, isqvga);
			nResolution = 1;
			setResolution(nResolution);

			Log.d("tag", "jpeg resolution:" + nResolution + " qvga");
			break;
		// H.264 menu entries send these indices: qvga1 5, vga1 4, p720 3, middle 2, high 1, max 0.
		case R.id.res2:
			dismissBrightAndContrastProgress();
			resolutionPopWindow.dismiss();
			ismax = false;
			ismiddle = false;
			ishigh = false;
			isp720 = false;
			isqvga1 = true;
			isvga1 = false;
			addReslution(stqvga1, isqvga1);

			nResolution = 5;

			setResolution(nResolution);
			break;
		case R.id.res3:
			dismissBrightAndContrastProgress();
			resolutionPopWindow.dismiss();
			ismax = false;
			ismiddle = false;
			ishigh = false;
			isp720 = false;
			isqvga1 = false;
			isvga1 = true;

			addReslution(stvga1, isvga1);

			nResolution = 4;
			setResolution(nResolution);
			break;

		case R.id.res4:

			dismissBrightAndContrastProgress();
			resolutionPopWindow.dismiss();
			ismax = false;
			ismiddle = false;
			ishigh = false;
			isp720 = true;
			isqvga1 = false;
			isvga1 = false;
			addReslution(stp720, isp720);
			nResolution = 3;
			setResolution(nResolution);
			break;
		case R.id.res5:

			dismissBrightAndContrastProgress();
			resolutionPopWindow.dismiss();
			ismax = false;
			ismiddle = true;
			ishigh = false;
			isp720 = false;
			isqvga1 = false;
			isvga1 = false;

			addReslution(stmiddle, ismiddle);

			nResolution = 2;
			setResolution(nResolution);

			break;

		case R.id.res6:

			dismissBrightAndContrastProgress();
			resolutionPopWindow.dismiss();
			ismax = false;
			ismiddle = false;
			ishigh = true;
			isp720 = false;
			isqvga1 = false;
			isvga1 = false;
			addReslution(sthigh, ishigh);
			nResolution = 1;
			setResolution(nResolution);

			break;
		case R.id.res7:
			dismissBrightAndContrastProgress();
			resolutionPopWindow.dismiss();
			ismax = true;
			ismiddle = false;
			ishigh = false;
			isp720 = false;
			isqvga1 = false;
			isvga1 = false;
			addReslution(stmax, ismax);
			nResolution = 0;
			setResolution(nResolution);

			break;
		}
	}

	// 设置分辨率
	private void showResolutionPopWindow() {

		// Opens the JPEG or H.264 resolution menu unless a menu is already showing. Stored choices
		// for this device are loaded into the flags, and each set flag turns its entry red.
		if (resolutionPopWindow == null || !resolutionPopWindow.isShowing()) {

			// Codec type 1, as reported through callBackMessageNotify, selects the two-entry JPEG
			// menu.
			if (nStreamCodecType == 1) {

				LinearLayout view = (LinearLayout) LayoutInflater.from(CameraPlayActivity.this).inflate(R.layout.ptz_resolution_jpeg, null);
				TextView text_qvga = (TextView) view.findViewById(R.id.res0);
				TextView text_vga = (TextView) view.findViewById(R.id.res1);

				if (reslutionlist.size() != 0) {
					getReslution();
				}

				if (isvga) {

					text_vga.setTextColor(Color.RED);
				}
				if (isqvga) {
					text_qvga.setTextColor(Color.RED);
				}

				text_qvga.setOnClickListener(this);
				text_vga.setOnClickListener(this);

				resolutionPopWindow = new PopupWindow(view, 100, LayoutParams.WRAP_CONTENT);

					int disPlaywidth = getWindowManager().getDefaultDisplay().getWidth();

					// The x offset from the right edge is one sixth of the display width, e.g. 180
					// px on a 1080 px display.
					int yLoacl = disPlaywidth / 6;
				
					int y = ptzResolutoin.getTop();
					
				// The resolution button's top position is used as the y offset from the bottom of
				// the root layout.
				resolutionPopWindow.showAtLocation((View) findViewById(R.id.rootlayout), Gravity.BOTTOM | Gravity.RIGHT,
						yLoacl, y);

			} else {

				LinearLayout view = (LinearLayout) LayoutInflater.from(CameraPlayActivity.this).inflate(R.layout.ptz_resolution_h264, null);
				TextView text1 = (TextView) view.findViewById(R.id.res2);
				TextView text2 = (TextView) view.findViewById(R.id.res3);
				TextView text3 = (TextView) view.findViewById(R.id.res4);
				TextView text4 = (TextView) view.findViewById(R.id.res5);
				TextView text5 = (TextView) view.findViewById(R.id.res6);
				TextView text6 = (TextView) view.findViewById(R.id.res7);

				if (reslutionlist.size() != 0) {
					getReslution();
				}
				if (ismax) {
					text6.setTextColor(Color.RED);

				}
				if (ishigh) {
					text5.setTextColor(Color.RED);

				}
				if (ismiddle) {
					text4.setTextColor(Color.RED);
				}
				if (isqvga1) {
					text1.setTextColor(Color.RED);

				}
				if (isvga1) {
					text2.setTextColor(Color.RED);

				}
				if (isp720) {
					text3.setTextColor(Color.RED);

				}

				text1.setOnClickListener(this);
				text2.setOnClickListener(this);
				text3.setOnClickListener(this);
				text4.setOnClickListener(this);
				text5.setOnClickListener(this);
				text6.setOnClickListener(this);

				// The menu is 100 px wide and as tall as its entries.
				resolutionPopWindow = new PopupWindow(view, 100, LayoutParams.WRAP_CONTENT);

				// 获取屏幕方向
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

					int disPlaywidth = getWindowManager().getDefaultDisplay().getWidth();

					int yLoacl = disPlaywidth / 6;
					
					int y = ptzResolutoin.getTop();
					
				// The H.264 menu is placed 60 px higher than the JPEG menu.
				resolutionPopWindow.showAtLocation((View) findViewById(R.id.rootlayout), Gravity.BOTTOM | Gravity.RIGHT,
						yLoacl, y+60);
				

			}

		}

	}

	/**
	 * Short toast from a string resource. It needs the UI thread, which is why savePicToSDcard
	 * wraps its calls in runOnUiThread.
	 */
	final void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 恢复默认亮度和对比度
	 */
	private void defaultVideoParams() {

		// The local values are reset to brightness 0 and contrast 128, the same values sent with
		// control commands 1 and 2, so the next slider starts from them.
		nBrightness = 0;
		nContrast = 128;
		NativeCaller.PPPPCameraControl(strDID, 1, 0);

		NativeCaller.PPPPCameraControl(strDID, 2, 128);

		showToast(2131362781);
	}

	/**
	 * 录像
	 */
	final void goTakeVideo() {

		// Toggles local recording. Stopping clears the flag first, so no more frames reach the
		// recorder; then recording stops on both sides and the snapshot counter resets. Starting
		// sets the flag and the reference time, starts device recording, then starts the recorder
		// in mode 1 for H.264 streams or 2 otherwise.
		dismissBrightAndContrastProgress();
		if (isTakeVideo) {

			Logger.logDebug(TAG, "停止录像");
			operationTips.setVisibility(View.INVISIBLE);
			isTakeVideo = false;
			ptzTake_vodeo.setImageResource(2130838562);
			myvideoRecorder.stopRecordVideo();
			NativeCaller.RecordLocal(strDID, 0);
			getStrDate();

			pictureCount = 0;
			showToast(2131362786);

		} else {
			isTakeVideo = true;

			showToast(2131362785);
			Logger.logDebug(TAG, "开始录像");

			operationTips.setVisibility(View.VISIBLE);

			// The reference time is set before any frame can be recorded, so the first span is
			// measured from now.
			videotime = (new Date()).getTime();

			ptzTake_vodeo.setImageResource(2130838563);
			
			NativeCaller.RecordLocal(strDID, 1);
			
			if(isH264){
				myvideoRecorder.startRecordVideo(1);	
			}else{
				myvideoRecorder.startRecordVideo(2);
			}
		}
	}

	/**
	 * 监听
	 */
	private void goAudio() {

		// Listening and talk exclude each other. With talk off this toggles listening; with talk
		// on it stops talk and turns listening on, so one press switches modes.
		dismissBrightAndContrastProgress();

		if(!isMcriophone){
		
			if (bAudioStart) {
				Logger.logDebug(TAG, "没有声音");
				isTalking = false;
				bAudioStart = false;
				ptzAudio.setImageResource(2130838540);
				StopAudio();
			} else {
				Logger.logDebug(TAG, "有声");
				isTalking = true;
				bAudioStart = true;
				ptzAudio.setImageResource(2130838541);
				StartAudio();
			}
		}else{
			
			isMcriophone = false;
			bAudioRecordStart = false;
			ptztalk.setImageResource(2130838551);
			StopTalk();
			
			isTalking = true;
			bAudioStart = true;
			ptzAudio.setImageResource(2130838541);
			StartAudio();
			
		}

	}

	/**
	 * 语音
	 */
	private void goMicroPhone() {

		// The mirror of goAudio. With listening off this toggles talk; with listening on it stops
		// listening and starts talk.
		dismissBrightAndContrastProgress();

		if (!isTalking) {
			if (bAudioRecordStart) {
				Logger.logDebug(TAG, "停止说话");
				isMcriophone = false;
				bAudioRecordStart = false;
				ptztalk.setImageResource(2130838551);
				StopTalk();
			} else {
				Logger.logDebug(TAG, "开始说话");
				isMcriophone = true;
				bAudioRecordStart = true;
				ptztalk.setImageResource(2130838552);
				StartTalk();
			}
		} else {
			
			isTalking = false;
			bAudioStart = false;
			ptzAudio.setImageResource(2130838540);
			StopAudio();
			
			isMcriophone = true;
			bAudioRecordStart = true;
			ptztalk.setImageResource(2130838552);
			StartTalk();
		}

	}

	private void initData() {

		// Reads the current device records from the application. The device ID comes from the jack
		// record's remark; the user name and password come from string resources.
		curWifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		curDevJackInfo = mApplication.getDataAbstract().getCurDevJackInfo();
		curJackTimerInfo = mApplication.getDataAbstract().getCurJackTimerInfo();

		// curDevJackInfo must already be set when this activity opens, because getState() is
		// called on it without a check.
		strDID = curDevJackInfo.getState().getDevRemark();
		
		strName = getResources().getString(2131362153);
		strPwd = getResources().getString(2131362118);
		
		// Copied into SystemValue, which startCameraPPPP reads on the connection thread.
		SystemValue.deviceName = strName;
		SystemValue.deviceId = strDID;
		SystemValue.devicePass = strPwd;
		
		disPlaywidth = getWindowManager().getDefaultDisplay().getWidth();

	}

	/**
	 * 开始连接摄像机
	 */
	private void done() {
		// Checks that the device ID and user name are not empty, and shows a toast and stops if
		// either is. Otherwise it starts the 30 s connection countdown, registers for client
		// callbacks, initialises the native layer and connects on a new thread.
		Intent i = new Intent();

		if (strDID == null || strDID.length() == 0) {

			Toast.makeText(this, getResources().getString(2131362418), Toast.LENGTH_SHORT)
					.show();
		} else if (strName == null || strName.length() == 0) {

			Toast.makeText(this, getResources().getString(2131362421),
					Toast.LENGTH_SHORT).show();
		} else {

			if (option == 0xFFFF) {
				option = 1;
			}
			i.putExtra("camera_option", option);
			i.putExtra("cameraid", strDID);
			i.putExtra("camera_user", strName);
			i.putExtra("camera_pwd", strPwd);
			i.putExtra("camera_type", CameraType);

			startConnectCountDownTimer();

			/*********** 设备回调 ***********/
			BridgeService.setIpcamClientInterface(this);

			// Init runs on the main thread before the connecting thread starts.
			NativeCaller.Init();

			new Thread(new StartPPPPThread()).start();

		}
	}

	/**
	 * Connects to the device away from the main thread by calling startCameraPPPP.
	 */
	class StartPPPPThread implements Runnable {
		public StartPPPPThread() {
		}

		@Override
		public void run() {
			CameraPlayActivity.this.startCameraPPPP();
		}
	}

	/**
	 * Runs on the StartPPPPThread thread. It waits 100 ms, then connects with the SystemValue
	 * credentials and mode 1, and logs the native return code.
	 */
	final void startCameraPPPP() {

		try {
			Thread.sleep(100);
		} catch (Exception e) {

		}

		int ret = NativeCaller.StartPPPP(SystemValue.deviceId, SystemValue.deviceName,
				SystemValue.devicePass, 1, "");

		Logger.logInfo(TAG, "result:" + ret);
	}

	// 连接倒计时
	class ConnectTimer extends CountDownTimer {

		public ConnectTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		/**
		 * Dismissing the loading dialog is the timer's only effect; ticks do nothing.
		 */
		@Override
		public void onFinish() {
			LoadingDialog.dismissDialog();
		}
	}

	private ConnectTimer connectTimer = null;

	/**
	 * Restarts the 30 s countdown. A running timer is stopped first, which also dismisses its
	 * dialog, then a new dialog shows the prompt text followed by "30s".
	 */
	final void startConnectCountDownTimer() {

		stopConnectCountDownTimer();

		connectTimer = new ConnectTimer(30000L,
				1000);
		connectTimer.start();
		String message = getString(2131362101) + "30s";
		LoadingDialog
				.showDialog(mContext, message);
	}

	final void stopConnectCountDownTimer() {
		if (connectTimer != null) {
			// onFinish is called by hand before cancel, so stopping early dismisses the dialog
			// just as a timeout does.
			connectTimer.onFinish();
			connectTimer.cancel();
			connectTimer = null;
		}
	}

	public void showSureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(2130837533);
		builder.setTitle(getResources().getString(2131362334)+getResources().getString(2131362439));

		builder.setMessage(2131362335);

		// The confirm button is handled by FinishDialogListener; the cancel button only closes the
		// dialog.
		builder.setPositiveButton(2131363118, new FinishDialogListener(this));

		builder.setNegativeButton(2131363117, null);
		builder.show();
	}

	public void showSureDialogPlay() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(2130837533);
		builder.setTitle(getResources().getString(2131362343));

		builder.setMessage(2131362339);

		builder.setPositiveButton(2131363118, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// bManualExit is set before finishing, so device messages that arrive while the
				// activity closes are ignored.
				bManualExit = true;
				finish();
			}

		});

		builder.setNegativeButton(2131363117, null);
		builder.show();
	}

	/**
	 * True only when external storage is mounted with read and write access.
	 */
	final boolean existSdcard() {

		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {

			return true;
		} else {
			return false;
		}

	}

	/**
	 * 获取当前时间
	 */
	final String getStrDate() {
		Date date = new Date();
		// Minute precision, so two snapshots taken in the same minute differ only by pictureCount.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
		return sdf.format(date);
	}

	// 语音数据
	@Override
	public void AudioRecordData(byte[] data, int len) {
		// Microphone data goes to the device only while talk is on. Empty reads are skipped.
		if (bAudioRecordStart && len > 0) {
			NativeCaller.PPPPTalkAudioData(strDID, data, len);
		}
	}

	// 音频数据
	@Override
	public void callBackAudioData(byte[] pcm, int size) {

		Logger.logDebug(TAG, "AudioData: len :+ " + size);

		// PCM is buffered only while the player runs, so audio that arrives while listening is off
		// is dropped. Each chunk carries the start code and its size.
		if (audioPlayer.isAudioPlaying()) {
			CustomBufferHead bufHead = new CustomBufferHead();
			CustomBufferData bufData = new CustomBufferData();
			bufHead.length = size;
			bufHead.startcode = AUDIO_BUFFER_START_CODE;
			bufData.head = bufHead;
			bufData.data = pcm;
			AudioBuffer.addData(bufData);
		}
	}

	// 参数接收
	@Override
	public void callBackCameraParamNotify(String did, int resolution,
			int brightness, int contrast, int mode, int flip, int msgType,
			int param) {
		Logger.logInfo(TAG, "设备返回的参数:"+resolution+","+brightness+","+
		contrast+","+mode+","+flip+","+msgType+","+param);

		// These cached values are the starting points for the sliders and the current resolution
		// index. bInitCameraParam is what unlocks setBrightOrContrast.
		nBrightness = brightness;
		nContrast = contrast;
		nResolution = resolution;
		bInitCameraParam = true;

		deviceParamsHandler.sendEmptyMessage(msgType);
		// The flip value is posted as the message code, not as an argument.
		mirrorHandler.sendEmptyMessage(flip);
	}

	@Override
	public void CallBackGetStatus(String did, String respond, int cmd) {

		// For status command 24577 the upnp_status value is parsed. If the key is absent,
		// spitValue returns "-1".
		if (cmd == 24577) {
			Integer.parseInt(spitValue(respond, "upnp_status="));

		}
	}

	/**
	 * Logs the whole alarm block and caches every field, so onActivityResult can send it back with
	 * only the motion values changed.
	 */
	@Override
	public void callBackAlarmParams(String did, int alarm_sound,
			int motion_armed, int motion_sensitivity, int input_armed,
			int ioin_level, int iolinkage, int ioout_level,
			int alarmpresetsit, int mail, int snapshot, int record,
			int upload_interval, int schedule_enable, int schedule_sun_0,
			int schedule_sun_1, int schedule_sun_2, int schedule_mon_0,
			int schedule_mon_1, int schedule_mon_2, int schedule_tue_0,
			int schedule_tue_1, int schedule_tue_2, int schedule_wed_0,
			int schedule_wed_1, int schedule_wed_2, int schedule_thu_0,
			int schedule_thu_1, int schedule_thu_2, int schedule_fri_0,
			int schedule_fri_1, int schedule_fri_2, int schedule_sat_0,
			int schedule_sat_1, int schedule_sat_2) {

		Logger.logDebug(
						TAG,
						"callBackAlarmParams--did:" + did + ", alarm_audio:"
								+ alarm_sound+", motion_armed:"
								+ motion_armed+", motion_sensitivity:"
								+ motion_sensitivity+", input_armed:"
								+ input_armed+", ioin_level:"
								+ ioin_level+", iolinkage:"
								+ iolinkage+", ioout_level:"
								+ ioout_level+", alarmpresetsit:"
								+ alarmpresetsit+", mail:"
								+ mail+", snapshot:"
								+ snapshot+", record:"
								+ record+", upload_interval:"
								+ upload_interval+", schedule_enable:"
								+ schedule_enable+", schedule_sun_0:"
								+ schedule_sun_0+", schedule_sun_1:"
								+ schedule_sun_1+", schedule_sun_2:"
								+ schedule_sun_2+", schedule_mon_0:"
								+ schedule_mon_0+", schedule_mon_1:"
								+ schedule_mon_1+", schedule_mon_2:"
								+ schedule_mon_2+", schedule_tue_0:"
								+ schedule_tue_0+", schedule_tue_1:"
								+ schedule_tue_1+", schedule_tue_2:"
								+ schedule_tue_2+", schedule_wed_0:"
								+ schedule_wed_0+", schedule_wed_1:"
								+ schedule_wed_1+", schedule_wed_2:"
								+ schedule_wed_2+", schedule_thu_0:"
								+ schedule_thu_0+", schedule_thu_1:"
								+ schedule_thu_1+", schedule_thu_2:"
								+ schedule_thu_2+", schedule_fri_0:"
								+ schedule_fri_0+", schedule_fri_1:"
								+ schedule_fri_1+", schedule_fri_2:"
								+ schedule_fri_2+", schedule_sat_0:"
								+ schedule_sat_0+", schedule_sat_1:"
								+ schedule_sat_1+", schedule_sat_2:"
								+ schedule_sat_2);

		// The parameters share the fields' names, so this. is needed. alarm_sound is stored as
		// alarm_audio.
		this.alarm_audio = alarm_sound;
		this.motion_armed = motion_armed;
		this.motion_sensitivity = motion_sensitivity;
		this.input_armed = input_armed;
		this.ioin_level = ioin_level;
		this.iolinkage = iolinkage;
		this.ioout_level = ioout_level;
		this.alarmpresetsit = alarmpresetsit;
		this.mail = mail;
		this.snapshot = snapshot;
		this.record = record;
		this.upload_interval = upload_interval;
		this.schedule_enable = schedule_enable;
		this.schedule_sun_0 = schedule_sun_0;
		this.schedule_sun_1 = schedule_sun_1;
		this.schedule_sun_2 = schedule_sun_2;
		this.schedule_mon_0 = schedule_mon_0;
		this.schedule_mon_1 = schedule_mon_1;
		this.schedule_mon_2 = schedule_mon_2;
		this.schedule_tue_0 = schedule_tue_0;
		this.schedule_tue_1 = schedule_tue_1;
		this.schedule_tue_2 = schedule_tue_2;
		this.schedule_wed_0 = schedule_wed_0;
		this.schedule_wed_1 = schedule_wed_1;
		this.schedule_wed_2 = schedule_wed_2;
		this.schedule_thu_0 = schedule_thu_0;
		this.schedule_thu_1 = schedule_thu_1;
		this.schedule_thu_2 = schedule_thu_2;
		this.schedule_fri_0 = schedule_fri_0;
		this.schedule_fri_1 = schedule_fri_1;
		this.schedule_fri_2 = schedule_fri_2;
		this.schedule_sat_0 = schedule_sat_0;
		this.schedule_sat_1 = schedule_sat_1;
		this.schedule_sat_2 = schedule_sat_2;
		
	}

	// SD卡返回的参数
	@Override
	public void callBackRecordSchParams(String did, int enable_cover,
			int recordtimer, int record_timerSpan, int record_timer_enable,
			int sunR0, int sunR1, int sunR2, int monR0, int monR1, int monR2,
			int tueR0, int tueR1, int tueR2, int wedR0, int wedR1, int wedR2,
			int thuR0, int thuR1, int thuR2, int friR0, int friR1, int friR2,
			int satR0, int satR1, int satR2, int sdStorage, int sdTotleSpac,
			int sdfreeSpac) {
		// Copies the recording schedule and SD card state into sdcardBean, then tells sdHandler
		// the parameters are ready.
		Logger.logInfo(TAG, "---record_cover_enable" + enable_cover
						+ "---record_time_enable" + record_timer_enable
						+ "---record_timer" + recordtimer);

		Logger.logInfo(TAG, "record_schedule_sun_0:" + sunR0+",record_schedule_sun_1:" + sunR1+",record_schedule_sun_2:" + sunR2							
						+",record_schedule_mon_0:"+monR0+",record_schedule_mon_1:"+monR1+",record_schedule_mon_2:"+monR2
				);

		sdcardBean.setDid(did);
		sdcardBean.setRecord_conver_enable(enable_cover);
		sdcardBean.setRecord_timer(recordtimer);
		// record_timerSpan is stored as the record size.
		sdcardBean.setRecord_size(record_timerSpan);
		sdcardBean.setRecord_time_enable(record_timer_enable);
		sdcardBean.setRecord_sd_status(sdStorage);
		sdcardBean.setSdtotal(sdTotleSpac);
		sdcardBean.setSdfree(sdfreeSpac);
		sdcardBean.setSun_0(sunR0);
		sdcardBean.setSun_1(sunR1);
		sdcardBean.setSun_2(sunR2);
		sdcardBean.setMon_0(monR0);
		sdcardBean.setMon_1(monR1);
		sdcardBean.setMon_2(monR2);
		sdcardBean.setTue_0(tueR0);
		sdcardBean.setTue_1(tueR1);
		sdcardBean.setTue_2(tueR2);
		sdcardBean.setWed_0(wedR0);
		sdcardBean.setWed_1(wedR1);
		sdcardBean.setWed_2(wedR2);
		sdcardBean.setThu_0(thuR0);
		sdcardBean.setThu_1(thuR1);
		sdcardBean.setThu_2(thuR2);
		sdcardBean.setFri_0(friR0);
		sdcardBean.setFri_1(friR1);
		sdcardBean.setFri_2(friR2);
		sdcardBean.setSat_0(satR0);
		sdcardBean.setSat_1(satR1);
		sdcardBean.setSat_2(satR2);
		sdHandler.sendEmptyMessage(SD_GET_PARAMETER);
	}

	// 用户设置
	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
	}

	// //////////////////系统参数设置/////////////////

	@Override
	public void callBackSetSystemParamsResult(String did, int paramType, int result) {

		// Replies for other devices are ignored. Each known parameter type maps to a success or
		// failure code for sdHandler, e.g. type 18 with result 0 posts ALARM_SETTING_FAIL (7).
		// Unknown types post nothing.
		Logger.logDebug(TAG, "result:" + result + " paramType:" + paramType);

		if (strDID.equals(did)) {

			switch (paramType) {
			case 10:

				sdHandler.sendEmptyMessage((result == 1) ? USER_SETTTING_SUCCESS : USER_SETTING_FAIL);
				break;
			case 11:
				sdHandler.sendEmptyMessage((result == 1) ? WIFI_SETTING_SUCCESS : WIFI_SETTING_FAIL);
				break;
			case 12:
				sdHandler.sendEmptyMessage((result == 1) ? DATE_TIME_SETTING_SUCCESS : DATE_TIME_SETTING_FAIL);
				break;
			case 16:
				sdHandler.sendEmptyMessage((result == 1) ? MAIL_SETTING_SUCCESS : MAIL_SETTING_FAIL);

				break;
			case 17:
				sdHandler.sendEmptyMessage((result == 1) ? FTP_SETTING_SUCCESS : FTP_SETTING_FAIL);
				break;
			case 18:
				sdHandler.sendEmptyMessage((result == 1) ? ALARM_SETTING_SUCCESS : ALARM_SETTING_FAIL);
				break;
			case 28:
				sdHandler.sendEmptyMessage((result == 1) ? SD_SETTING_SUCCESS : SD_SETTING_FAIL);

				break;
			}
		}
	}

	    /**
	     * 截屏
	     */
	    final void takePicture(Bitmap mBmp) {

	        // A snapshot requested while another is still saving is skipped, not queued.
	        if (!isPictSave) {
	            isPictSave = true;

	            new SavePicThread(this, mBmp).start();
	        }
	    }
	    
	    /**
	     * Runs on SavePicThread and is synchronized on the activity. It saves the bitmap as
	     * date_DID_count.jpg in the application's camera directory and raises the counter only on
	     * success. The result toast is shown on the UI thread.
	     */
	    final synchronized void savePicToSDcard(Bitmap mBmp){

	    	String strDate = getStrDate();
            
            if(BitmapStorage.saveBitmapAsJpeg(mBmp, ObveRioApplication.getCameraDir(), strDate+"_"+strDID+"_"+pictureCount+".jpg")){
            	pictureCount++;
	    		 runOnUiThread(new Runnable() {

		                @Override
		                public void run() {
		                    showToast(R.string.photo_take_success);
		                }
		            });
	    	}else{
	    		  runOnUiThread(new Runnable() {

		                @Override
		                public void run() {
		                	showToast(R.string.photo_take_fail);
		                }
		            });
	    	}
	    	
	        // Cleared whether or not the save succeeded, so the next snapshot can start.
	        isPictSave = false;

	    }

	    private void saveVideoTmpPic(final Bitmap bitmap) {

	        // A temporary picture is saved on its own thread, and only while recording.
	        if (isTakeVideo) {
	            new SaveTmpPicThread(this, bitmap).start();
	        }
	    }

	/**
	 * Distance between the first two pointers, e.g. (0,0) and (30,40) give 50. If reading either
	 * pointer throws, 0 is returned.
	 */
	private float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;


		try {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {
		}


		return 0;
	}

	/**
	 * zoomTo keeps the scale between 0.3125 and 2.0.
	 */
	float mMaxZoom = 2.0f;
	float mMinZoom = 0.3125f;

	/**
	 * Clamps the wanted scale, then scales the zoom matrix around the given point by the ratio to
	 * its current scale. E.g. a wanted 3.0 at a current 1.0 clamps to 2.0 and posts a factor of 2.
	 * The image view then gets the base matrix followed by the zoom matrix.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {


		Logger.logDebug(TAG, "zoomTo scale:" + scale);


		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		} else if (scale < mMinZoom) {
			scale = mMinZoom;
		}


		// getScale reads only the zoom matrix's x scale, so the base matrix does not affect the
		// ratio.
		float oldScale = getScale();
		float deltaScale = scale / oldScale;


		Logger.logDebug(TAG, "deltaScale:" + deltaScale);


		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		videoViewStandard.setScaleType(ScaleType.MATRIX);
		videoViewStandard.setImageMatrix(getImageViewMatrix());
	}

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	private Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];

	/**
	 * Reuses one matrix object, so each call overwrites the result of the previous one.
	 */
	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	protected float getScale() {
		return getScale(mSuppMatrix);
	}

	protected float getScale(Matrix matrix) {
		return getValue(matrix, Matrix.MSCALE_X);
	}

	/**
	 * Copies all nine values into the shared array and returns the one asked for.
	 */
	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}

	/**
	 * Same 80 px value as the swipe threshold in onFling, which uses its own local.
	 */
	private final int MINLEN = 80; // 防抖动中事件最小触发长度

	/**
	 * Mirror state toggled by the two mirror buttons. Both start false, so the first press of
	 * either turns its mirror on.
	 */
	boolean m_bLeftRightMirror; // 是否左右镜像
	boolean m_bUpDownMirror; // 是否上下镜像

	/**
	 * First and last positions of a gesture in onTouch. They are reset to 0 on ACTION_UP.
	 */
	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;
	/**
	 * isDown stays true from the first event of a gesture until ACTION_UP, so x1 and y1 keep the
	 * first position. isSecondDown is set when a second finger goes down and cleared on a
	 * tap-sized release.
	 */
	private boolean isDown = false;
	private boolean isSecondDown = false;

	private int mode = NONE;

	/**
	 * On ACTION_DOWN, and on a second finger far enough away, savedMatrix takes a copy of matrix.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	// 手指按下的起点
	private PointF start = new PointF();
	// 两个手指的中间点
	private PointF mid = new PointF();

	/**
	 * Tracks where a gesture starts and ends. A release within 25 px of the start on both axes
	 * counts as a tap and closes the resolution and slider popups. Every event is finally handed
	 * to the gesture detector, whose result is returned, so swipes reach onFling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The first event of a gesture, whatever its action, records the start point.
		if (!isDown) {
			x1 = event.getX();
			y1 = event.getY();
			isDown = true;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;

			// The zoom matrix's scale at the moment the gesture starts.
			originalScale = getScale();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:

			isSecondDown = true;
			oldDist = spacing(event);
			// Only fingers more than 10 px apart enter ZOOM, so two nearly touching fingers stay
			// in DRAG.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			x2 = event.getX();
			y2 = event.getY();

			if (mode == ZOOM && spacing(event) > 0) {
			}
			break;
		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			y2 = event.getY();

			// E.g. a press at (100,100) released at (120,90) moves 20 and 10 px, so it counts as a
			// tap.
			if ((Math.abs(x1 - x2) < 25) && (Math.abs(y1 - y2) < 25)) {

				if ((resolutionPopWindow != null) && (resolutionPopWindow.isShowing())) {

					resolutionPopWindow.dismiss();
				}

				if (mPopupWindowProgress != null && mPopupWindowProgress.isShowing()) {

					mPopupWindowProgress.dismiss();
				}

				if ((!isSecondDown) && (!bProgress)) {

				}

				isSecondDown = false;
			}

			// Reset so the next gesture records a new start point.
			x1 = 0;
			x2 = 0;
			y1 = 0;
			y2 = 0;

			isDown = false;
			break;
		}

		return gt.onTouchEvent(event);
	}

	@Override
	public void updateUI() {

	}

	// 取得两个手指的中间点
	private void midPoint(PointF point, MotionEvent event) {
		// Average of the first two pointers, e.g. (0,0) and (30,40) give (15,20).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// 设置分辨率
	protected void setResolution(int index) {

		Logger.logDebug(TAG, "setResolution resolution:" + index);
		// Control command 16 carries the resolution index chosen in onClick.
		NativeCaller.PPPPCameraControl(strDID, 16, index);
	}

	/**
	 * 从参数字符串中取出某个参数的值
	 * 
	 * @param params
	 *            参数结果
	 * @param string
	 *            参数名称
	 * @return 参数值，找不到时为"-1"
	 */
	private String spitValue(String params, String string) {
		// Splits on ';', trims each part and drops a leading "var " before matching the name as a
		// prefix. E.g. "var upnp_status=1;" with "upnp_status=" gives "1". Returns "-1" when no
		// part matches.
		String vals[] = params.split(";");
		for (int i = 0; i < vals.length; i++) {
			String tmp = vals[i].trim();
			// substring(4) removes the four characters of "var ".
			if (tmp.startsWith("var ")) {
				tmp = tmp.substring(4, tmp.length());
			}
			if (tmp.startsWith(string)) {
				// Returns everything after the first '=' in the part. The names passed here end
				// with '=', so that is the value.
				return tmp.substring(tmp.indexOf("=") + 1);
			}
		}
		return "-1";
	}
}
