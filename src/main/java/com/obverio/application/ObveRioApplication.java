/*
 * Application object holding app-wide state for the rest of the program. onCreate stores itself as
 * the static instance, loads localized strings into static fields, and sets up server URLs, the
 * database and push registration. It then starts a version check on a new thread. Protocol code
 * delivers command results through handleXxxAck methods, which forward to whichever listener was
 * registered and report whether one existed. onActivityResume and onEnterBackground switch the
 * protocol between LAN discovery with login and sync, and background cloud mode with a config
 * upload. It also sorts and deletes files in the log directory.
 */
package com.obverio.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.HomeActivity;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.callback.CmdResultListener;
import com.obverio.callback.CompletionListener;
import com.obverio.callback.StatusChangeListener;
import com.obverio.dataabstract.DataAbstract;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.model.upgrade.VersionDescription;
import com.obverio.timer.UserInfo;
import com.obverio.network.Login;
import com.obverio.network.http.ConfigSync;
import com.obverio.protocol.ConfigRequestPool;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.ProtocolMessage;
import com.obverio.protocol.ServerUrls;
import com.obverio.resource.AppliancesResource;
import com.obverio.resource.SonTypeResource;
import com.obverio.resource.UserManualResource;
import com.obverio.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObveRioApplication extends Application {
	/**
	 * Fixed at UI_V30, so onActivityResume always takes the branch that logs a user in before
	 * syncing.
	 */
	public static final UiVersion uiVersion = UiVersion.UI_V30;

	private ServerUrls serverUrls;
	/**
	 * Assigned in onCreate, so getInstance returns null before that.
	 */
	static ObveRioApplication instance;
	/**
	 * Created lazily by getDataAbstract and shared through this static.
	 */
	public static DataAbstract dataAbstract;
	private PushAgent pushAgent;

	private final String logTag = "ObveRioApplication";
	/**
	 * Replaced in onCreate by the directory from AppConfig.
	 */
	public static String logDir = "L";
	
	private AppliancesResource appliancesResource = null;
	private SonTypeResource sonTypeResource;
	public UserManualResource userManual;

	public boolean[] stateFlags = {false, false, false, false, false, false, false};
	public static boolean logBtnToFile = true;
	public static boolean logDebugToFile = true;
	public static boolean logSendToFile = true;
	public static boolean logInfoToFile = true;
	public static boolean logRecvToFile = true;
	public static boolean logWarnToFile = true;
	public static boolean logNoticeToFile = true;
	public static boolean logSqlToFile = true;
	public static boolean logErrorToFile = true;
	public static boolean flagL = true;

	public String deviceToken = "";
	public Handler handler = new Handler();
	/**
	 * Handed to pushAgent.enable in initServices.
	 */
	public IUmengRegisterCallback registerCallback = new PushRegisterCallback(this);

	/**
	 * Filled by loadResources with seven strings in the order of the ids listed there; null before
	 * onCreate.
	 */
	public static String[] weekdayLongNames;
	public static String[] nameSetB;
	public static String unknownText = "";
	public static String snLabel = "SN";
	/**
	 * Computed once when the class loads ("SN" gives 2), so later changes to snLabel do not update
	 * it.
	 */
	public static int snLabelLength = ObveRioApplication.snLabel.length();
	public static String emptyText;
	public static String secondUnitText;
	public static String timerActionPrefix;
	public static String daySuffix;
	public static String hourSuffix;
	public static String minuteSuffix;
	public static String timerActionOn;
	public static String timerActionOff;
	public static String weekOnceStr;
	public static String everyDayStr;
	public static String noRelativeTimeTips;
	public static String noAbsoluteTimeTips;
	public static String labelJ;

	public static String cameraDirName = "DCIM/Camera";
	private VersionDescription versionDesc = null;
	AppUpgrader appUpgrader = null;

	/**
	 * Set through setVersionName and shown by UpgradeHandler as the second argument of the upgrade
	 * content dialog.
	 */
	private String pendingTag = "";
	private int pendingValue = 0;

	private StatusChangeListener statusChangeListener = null;

	/**
	 * Each slot pairs with one handleXxxAck method, for example cmdListenerZ with handlePanelAck.
	 * A null slot makes that method return false.
	 */
	private CmdCallbackListener cmdListenerY = null;
	private CmdCallbackListener cmdListenerZ = null;
	private CmdCallbackListener cmdListenerAa = null;
	private CmdCallbackListener cmdListenerAb = null;
	private CmdCallbackListener cmdListenerAc = null;
	private CmdCallbackListener cmdListenerAd = null;
	private CmdCallbackListener cmdListenerAe = null;
	private CmdResultListener cmdResultListener = null;
	private CmdCallbackListener cmdListenerAg = null;
	private CmdCallbackListener cmdListenerAh = null;
	private CmdCallbackListener cmdListenerAi = null;

	private NetCommunication netCommunication = null;
	/**
	 * resumeCount is only incremented, so from the third resume on every resume forces a reload.
	 */
	private boolean reloadOnResume = false;
	private int resumeCount = 0;
	/**
	 * Receives the result of the non-blocking config sync started after a successful login in
	 * onActivityResume.
	 */
	private CompletionListener completionListener = new UserInfoListener(this);
	private SessionManager sessionManager = new SessionManager(this);

	public int dbMajor = 0;
	public int dbMinor = 0;

	private final int msgOne = 1;
	private final int msgTwo = 2;

	@SuppressLint("HandlerLeak")
	Handler mainHandler = new MainHandler(this);

	/**
	 * Number of one-second polls onActivityResume makes for the protocol object.
	 */
	private final int maxWaitCount = 10;
	HomeActivity homeActivity = null;
	BaseActivity baseActivity;

	public ObveRioApplication() {
		super();
	}
	
	
	/**
	 * Runs the old countdown's onFinish directly before startCountDown replaces it.
	 */
	private void cancelCountDown() {
		if (countDownTimer != null)
			countDownTimer.onFinish();
	}

	/**
	 * Formats the elapsed part, seconds minus remaining, rounding minutes up. Example: 3700 and 0
	 * give left 3700, which is 0 days, 1 hour and 1 minute with 40 seconds over. The minutes round
	 * to 2, giving "1" + hourSuffix + "2" + minuteSuffix.
	 */
	public static String getRelativeTimeStr(int seconds, int remaining) {
		String uptimes = "";
		int left = seconds - remaining;

		// Days come from 86400-second blocks, hours from what is left within a day, and minutes
		// from what is left within an hour.
		int upd = left / (3600 * 24);
		int uph = (left % (3600 * 24)) / 3600;
		int upm = (left % 3600) / 60;

		// Round up to whole minutes
		if (left % 60 > 0) {
			upm++;
		}
		
		// With at least one day, hours are shown even when zero; with no days and no hours only
		// minutes appear.
		if (upd > 0) {
			uptimes = upd + ObveRioApplication.daySuffix + uph + ObveRioApplication.hourSuffix;
		}
		else if (uph > 0) {
			uptimes = uph + ObveRioApplication.hourSuffix;
		}

		// Minutes are always appended, so a zero difference still yields "0" plus minuteSuffix.
		uptimes += upm + ObveRioApplication.minuteSuffix;

		return uptimes;
		
	}

	SessionCountdown countDownTimer;

	/**
	 * Converts seconds to milliseconds with a one-second tick; any previous countdown is finished
	 * first.
	 */
	void startCountDown(int second) {
		cancelCountDown();

		countDownTimer = new SessionCountdown(this, second * 1000, 1000L);
		countDownTimer.start();
	}

	public static synchronized ObveRioApplication getInstance() {
		return instance;
	}

	/**
	 * Builds the camera folder path under the external storage root.
	 */
	public static String getCameraDir() {
		return Environment.getExternalStorageDirectory() + File.separator + cameraDirName;
	}
	
	/**
	 * Must run after instance is set, because every step reads resources or the database through
	 * it.
	 */
	private void initServices() {
		serverUrls = new ServerUrls();
		serverUrls.setServerHost("http://" + AppConfig.getServerHost(instance));
		
		loadResources();
		// Passes the current dbMajor and dbMinor to the database layer.
		getDataAbstract().onUpdateDB(dbMajor, dbMinor);
		pushAgent = PushAgent.getInstance(instance);
		pushAgent.setNotificationPlaySound(1);
		pushAgent.setLocalNotificationIntervalLimit(false);

		pushAgent.setNoDisturbMode(0, 0, 0, 0);
		pushAgent.setDisplayNotificationNumber(0);

		pushAgent.onAppStart();
		pushAgent.setResourcePackageName("com.lorverio.activity");
		pushAgent.enable(registerCallback);
		
		// Restores the token stored in the config database; setDeviceToken ignores null, so the ""
		// default stays.
		setDeviceToken(getDataAbstract().getConfigDBInfo().getDeviceToken());
	}

	/**
	 * Called from onCreate and again when onActivityResume reloads, so the statics are re-read
	 * from the current configuration. Each call also replaces appliancesResource and
	 * sonTypeResource.
	 */
	private void loadResources() {
		unknownText = instance.getString(2131362634);
		appliancesResource = new AppliancesResource(instance);
		sonTypeResource = new SonTypeResource(instance);
		weekdayLongNames = new String[] {
				instance.getString(2131361807),
				instance.getString(2131361799),
				instance.getString(2131361811),
				instance.getString(2131361813),
				instance.getString(2131361809),
				instance.getString(2131361795),
				instance.getString(2131361805), };

		nameSetB = new String[] {
				instance.getString(2131361806),
				instance.getString(2131361798),
				instance.getString(2131361810),
				instance.getString(2131361812),
				instance.getString(2131361808),
				instance.getString(2131361794),
				instance.getString(2131361804), };
		emptyText = instance.getString(2131362333);
		secondUnitText = instance.getString(2131362695);
		timerActionPrefix = instance.getString(2131362652);
		daySuffix = instance.getString(2131362260);
		hourSuffix = instance.getString(2131362399);
		minuteSuffix = instance.getString(2131362612);
		timerActionOn = instance.getString(2131363181);
		timerActionOff = instance.getString(2131363179);
		weekOnceStr = instance.getString(2131362282);
		everyDayStr = instance.getString(2131363160);
		noRelativeTimeTips = instance.getString(2131363161);
		noAbsoluteTimeTips = instance.getString(2131363158);
		labelJ = instance.getString(2131362262);
		
		
		userManual = new UserManualResource(instance);
	}

	/**
	 * The check runs on a plain new thread, so onCreate returns without waiting for it.
	 */
	private void startBackgroundTask() {
		new Thread(new VersionCheckTask(this)).start();
	}

	/**
	 * Walks every WiFi device, each of its areas and each timer group in those areas, then
	 * notifies any status listener.
	 */
	final void onCountdownFinish() {
		List<WifiDeviceInfo> swDevList = (List<WifiDeviceInfo>) getDataAbstract().getWifiDevInfoList().getDevices();

		for (WifiDeviceInfo arrayRoomsObject : swDevList) {
			Iterator itAreaTimerGroup = arrayRoomsObject.getAreaInfos().iterator();
			while (itAreaTimerGroup.hasNext()) {
				AreaTimers areaTimerGroup = (AreaTimers) itAreaTimerGroup.next();
				for (TimerGroup timerGroup : areaTimerGroup.getGroups()) {
					// Only groups in control mode 2 change, to mode 3; other modes are left as
					// they are.
					if (timerGroup.getInfo().getCtrlMode() == 2) {
						timerGroup.getInfo().setCtrlMode(3);
					}
				}
			}
		}

		if (statusChangeListener != null) {
			statusChangeListener.notifySWStatusChange();
		}
	}

	/**
	 * Creates the resource if loadResources has not run yet.
	 */
	public AppliancesResource getAppliancesResource() {
		if (appliancesResource == null) {
			appliancesResource = new AppliancesResource(instance);
		}
		return appliancesResource;
	}
	
	
	/**
	 * Null until loadResources has run.
	 */
	public SonTypeResource getSonTypeResource() {
		return sonTypeResource;
	}
	

	synchronized public void setVersionCode(int value) {
		pendingValue = value;
	}

	synchronized public void setDbVersion(int major, int minor) {
		dbMajor = major;
		dbMinor = minor;
	}

	/**
	 * Stores desc.clone() rather than desc itself; a null desc throws NullPointerException.
	 */
	synchronized public void setVersionInfo(VersionDescription desc) {
		versionDesc = (VersionDescription) desc.clone();
	}

	/**
	 * A null argument is ignored, so the last registered activity stays set for
	 * waitForBaseActivity.
	 */
	public void setBaseActivity(BaseActivity activity) {
		if (activity != null) {
			baseActivity = activity;
		}

	}

	public void setHomeActivity(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	public void setNetCommunication(NetCommunication netCommunication) {
		this.netCommunication = netCommunication;
	}

	synchronized public void setSetAckCallBack(CmdCallbackListener listener) {
		cmdListenerY = listener;
	}

	synchronized public void setStatusChangeListener(
			StatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setReloadOnResume(boolean reload) {
		reloadOnResume = reload;
	}

	/**
	 * Holds the object's lock while the callback runs, so the synchronized setter cannot swap the
	 * listener mid-dispatch. False tells the caller no listener was set.
	 */
	synchronized public boolean handleSetAck(L1Data result) {
		if (cmdListenerY != null) {
			cmdListenerY.cmdCallBack(result);
			return true;
		}
		return false;
	}

	/**
	 * Null is ignored and keeps the previous token.
	 */
	public void setDeviceToken(String deviceToken) {
		if (deviceToken != null) {
			this.deviceToken = new String(deviceToken);
			Logger.logDebug(logTag,"DeviceToken:"+ this.deviceToken);
		}
	}

	synchronized public boolean handleAddSonAck(L1Data result) {
		if (cmdListenerAa != null) {
			cmdListenerAa.cmdCallBack(result);
			return true;
		}
		return false;
	}

	/**
	 * Registers the listener used by handlePanelAck.
	 */
	synchronized public void setCmdCallback(CmdCallbackListener listener) {
		cmdListenerZ = listener;
	}

	synchronized public void setVersionName(String tag) {
		if (tag != null) {
			pendingTag = new String(tag);
		}
	}

	synchronized public boolean handlePanelAck(L1Data result) {
		if (cmdListenerZ != null) {
			cmdListenerZ.cmdCallBack(result);
			return true;
		}
		return false;
	}

	/**
	 * Requires initServices to have created pushAgent.
	 */
	public void refreshPushToken() {
		String registrationId = pushAgent.getRegistrationId();
		// Adopts the push registration id when the stored token is empty or differs, then persists
		// it. A null id clears the field but is not saved.
		if (deviceToken == null || deviceToken.length() == 0 || !deviceToken.equals(registrationId)) {
			deviceToken = registrationId;
			Logger.logWarn(logTag, "UMeng device_token: " + deviceToken);
			if (deviceToken != null) {
				getDataAbstract().getConfigDBInfo().setDeviceToken(deviceToken);
				getDataAbstract().updateConfigDB(
						ObveRioApplication.getInstance().getDataAbstract()
								.getConfigDBInfo());
			}
		}
	}

	/**
	 * Registers the listener used by handleAddSonAck.
	 */
	public void setCmdCallbackListener(CmdCallbackListener listener) {
		cmdListenerAa = listener;
	}

	synchronized public boolean handleRfDelAck(L1Data result) {
		if (cmdListenerAb != null) {
			cmdListenerAb.cmdCallBack(result);
			return true;
		}
		return false;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void registerAddActionCallBack(CmdCallbackListener listener) {
		cmdListenerAg = listener;
	}

	synchronized public boolean handleRfCancelAck(L1Data result) {
		if (cmdListenerAc != null) {
			cmdListenerAc.cmdCallBack(result);
			return true;
		}
		return false;
	}

	/**
	 * The lock covers only starting the thread, not its work.
	 */
	synchronized public void showUpdateDialog() {
		(new ActivityCheckThread(this)).start();
	}

	public void registerSetTriggerCallBack(CmdCallbackListener listener) {
		cmdListenerAh = listener;
	}

	synchronized public boolean handleAddTimerAck(L1Data result) {
		if (cmdListenerAd != null) {
			cmdListenerAd.cmdCallBack(result);
			return true;
		}
		return false;
	}

	synchronized public VersionDescription getVersionDesc() {
		return versionDesc;
	}

	public void setCmdListenerAi(CmdCallbackListener listener) {	
		cmdListenerAi = listener;

	}

	synchronized public boolean handleDelTimerAck(L1Data result) {
		if (cmdListenerAe != null) {
			cmdListenerAe.cmdCallBack(result);
			return true;
		}
		return false;
	}

	synchronized public String getPendingTag() {
		return pendingTag;
	}

	synchronized public boolean handleModifyTimerAck(L1Data result) {
		if (cmdResultListener != null) {
			cmdResultListener.onCmdResult(result);
			return true;
		}
		return false;
	}

	synchronized public boolean handleAddActionAck(L1Data result) {
		if (cmdListenerAg != null) {
			cmdListenerAg.cmdCallBack(result);
			return true;
		}
		return false;
	}

	synchronized public boolean handleTriggerActionAck(L1Data result) {
		if (cmdListenerAh != null) {
			cmdListenerAh.cmdCallBack(result);
			return true;
		}
		return false;
	}

	synchronized public boolean handleGetAck(L1Data result) {
		if (cmdListenerAi != null) {
			cmdListenerAi.cmdCallBack(result);
			return true;
		}
		return false;
	}

	public ServerUrls getServerUrls() {
		return serverUrls;
	}

	/**
	 * Takes the first count entries of the newest-first list; zero or negative gives an empty
	 * list, and a count above the size gives every entry.
	 */
	public List getTopFirmwarePaths(int count) {
		List fileList = listFirmwareFiles();
		List result = new ArrayList();
		int i = 0;
		for (i = 0; i < count && i < fileList.size(); i++) {
			result.add(fileList.get(i));
		}
		return result;
	}

	/**
	 * Creates the communicator on first use from the protocol and device list and marks it ready.
	 */
	public NetCommunication getNetCommunication() {
		if (netCommunication == null) {
			netCommunication = new NetCommunication(getDataAbstract().getObveRioProtocol(), getDataAbstract().getWifiDevInfoList());
			netCommunication.setReady();
		}
		return netCommunication;
	}

	/**
	 * Reads the field directly, so getNetCommunication must have run first or this throws
	 * NullPointerException.
	 */
	public int getPendingCount() {
		return netCommunication.getPendingCount();
	}

	/**
	 * Runs on the calling thread and sleeps there while it waits.
	 */
	public void onActivityResume() {
		Logger.logWarn(logTag, "Activity Resume from background");
		++resumeCount;
		// From the third resume on, a reload is forced regardless of setReloadOnResume.
		if (resumeCount >= 3) {
			Logger.logWarn(logTag, "Activity Resume from background, not finish loading activity!");
			reloadOnResume = true;
		}
		if (reloadOnResume) {
			Logger.logWarn(logTag, "Activity Resume from background");
			loadResources();
			com.obverio.protocol.ConfigRequestPool pool = null;
			int i = 0;
			// Wait up to maxWaitCount seconds for the protocol to become available
			while (i++ < maxWaitCount) {
				pool = getDataAbstract().getObveRioProtocol();
				if (pool != null)
					break;
				
				try {
					java.lang.Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (pool != null) {
				// Posts msgOne to the main handler, then pauses one second before resetting jack
				// state and restarting discovery.
				mainHandler.sendEmptyMessage(msgOne);
				try {
					java.lang.Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getDataAbstract().resetAllJackState();
				// Undoes the background cloud mode set by onEnterBackground.
				getDataAbstract().getObveRioProtocol().setCloundConnectionUnderBackground(false);
				pool.enableDiscoverLANMom(true);
				pool.startDiscoverLANMom();
				pool.syncWanMom();
				if (uiVersion == UiVersion.UI_V20 || 
						(uiVersion == UiVersion.UI_V30)) 
				{
					// Only the first user with type 0 is handled; the loop breaks after that user
					// whether or not login succeeds.
					Iterator it = getDataAbstract().getUserDBInfoList().iterator();
					UserInfo userInfo;
					while (it.hasNext()) {
						userInfo = (UserInfo) it.next();
						// The token is refreshed first so the login sends the current push
						// registration id.
						if (userInfo.getUserType() == 0) {
							refreshPushToken();
							ProtocolMessage result = Login.login(userInfo.getUserName(),
									userInfo.getUserPwd(), deviceToken, AppConfig.getAppFactoryId(instance));
							
							if (result != null) {
								int returnCode = result.getL2Data().getErrorCode();
								ServerUrls urls = getServerUrls();
								// Error code 0 marks the user logged in and copies profile fields.
								// Any other code, or a null response, leaves the user unchanged.
								if (returnCode == 0) {
									userInfo.setLogin(true);
									userInfo.setAvatarsPath(result.getL2Data().getAvatarsPath());
									userInfo.setNickName(result.getL2Data().getNickName());
									userInfo.setRandomPwd(result.getL2Data().getRandomPwd());
									ConfigSync configSync = new ConfigSync(instance, false);
									configSync.setConfigSyncCallBack(completionListener);
									configSync.syncNoBlock(userInfo.getUserName(), userInfo.getUserPwd());
								}
							}
							break;
						}
					}
					
					// Both branches end with a full sync, whether or not a login happened.
					pool.syncAllMom();
				} else {
					pool.syncAllMom();
				}
			} else {
				Logger.logError(logTag, "Get fail! ObveRioProtocol is null");
			}
		}
	}

	/**
	 * Reverses onActivityResume: stops LAN discovery and its TCP threads, and puts the cloud
	 * connection in background mode.
	 */
	public void onEnterBackground() {
		
		if (getDataAbstract().getObveRioProtocol() != null) {
			getDataAbstract().getObveRioProtocol().enableDiscoverLANMom(false);
			getDataAbstract().getObveRioProtocol().removeAllLanTCPThread();
			getDataAbstract().getObveRioProtocol().setCloundConnectionUnderBackground(true);

		}
	
		// getNetCommunication creates the object if none exists, so pending get commands are
		// cleared on that instance.
		if (getNetCommunication() != null) {
			getNetCommunication().clearGetCmds();
		}
		
		// Unlike resume, every type-0 user uploads its config here, and every user is marked
		// logged out.
		Iterator it = getDataAbstract().getUserDBInfoList().iterator();
		UserInfo userInfo;
		
		while (it.hasNext()) {

			userInfo = (UserInfo) it.next();
			if (userInfo.getUserType() == 0) {
				ConfigSync configSync = new ConfigSync(instance, false);
				configSync.uploadConfig(userInfo.getUserName(), userInfo.getUserPwd());
			}
			userInfo.setLogin(false);
		}
	}
	/**
	 * Synchronized lazy creation, so concurrent callers of this method get one shared static
	 * instance.
	 */
	synchronized public DataAbstract getDataAbstract() {
		if (dataAbstract == null)

			dataAbstract = new DataAbstract(this);
		return dataAbstract;
		
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public boolean hasHomeActivity() {
		return homeActivity != null;
	}

	/**
	 * instance is assigned before AppUpgrader and initServices because both read it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setCatchUncaughtExceptions(false);
		instance = this;
		logDir = AppConfig.getLogDir(instance);
		Logger.logDebug(logTag, "onCreate");
		appUpgrader = new AppUpgrader(instance);
		initServices();

		startBackgroundTask();
	}
	
	
	/**
	 * Polls once a second up to 30 times. It returns null if no activity registers in about 30
	 * seconds, blocking the caller meanwhile.
	 */
	public BaseActivity waitForBaseActivity() {
		int i = 0;
		while (baseActivity == null && i++ < 30) {
			try {
				java.lang.Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		return baseActivity;
	}

	public void refreshActivityUi() {
		if (baseActivity != null) {
			baseActivity.updateUI();
		}
	}

	/**
	 * Matches the end of the locale's language code, for example "fr" gives FRENCH. Codes other
	 * than zh, fr and de fall back to ENGLISH.
	 */
	public Language getLanguage() {
		String language = getResources().getConfiguration().locale
				.getLanguage();
		Language result = Language.ENGLISH;
		if (language.endsWith("zh")) {
			result = Language.CHINESE;
		} else if (language.endsWith("fr")) {
			result = Language.FRENCH;
		} else if (language.endsWith("de")) {
			result = Language.GERMANY;
		}
		return result;
	}

	/**
	 * Lists every file in the log directory, sorted newest first by FirmwareFile.isNewerThan, and
	 * returns their paths. A missing directory gives an empty list.
	 */
	public List listFirmwareFiles() {
		List pathList = new ArrayList();
		List<FirmwareFile> result = new ArrayList<FirmwareFile>();
		File dir = new File(AppConfig.getLogDir(instance));
		FirmwareFile firmware = null;
		if (dir.exists()) {
			File[] list = dir.listFiles();
			for (int i = 0; i < list.length; i++) {
				firmware = new FirmwareFile(dir.getAbsolutePath(), list[i].getName());
				boolean inserted = false;
				// Insertion sort: each file goes before the first entry it is newer than,
				// otherwise at the end. Example: if B is newer than A, the order becomes B, A.
				if (result.size() > 0) {
					for (int j = 0; j < result.size(); j++) {
						if (firmware.isNewerThan(result.get(j))) {
							result.add(j, firmware);
							inserted = true;
							break;
						}
					}
				}
				if (!inserted) {
					result.add(firmware);
				}
			}
		}
		for (FirmwareFile ff : result) {
			pathList.add(ff.path);
		}
		return pathList;
	}

	/**
	 * Deletes every entry in the log directory; a failed delete returns false and is not checked.
	 */
	public void deleteLogFiles() {
		File dir = new File(AppConfig.getLogDir(instance));
		if (dir.exists()) {
			File[] list = dir.listFiles();
			for (int i = 0; i < list.length; i++) {
				if (list[i].exists()) {
					Logger.logDebug(logTag, "Delete log file " + list[i].getAbsolutePath());
					list[i].delete();
				}
			}
		}
	}

}
