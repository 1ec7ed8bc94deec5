/*
 * Drives WiFi setup of a device module from an Android context and reports results through a
 * WiFiConfigListener. In AP mode, smartlinkObveRioAP finds the chosen router in wifiList and
 * stores it in curScanResult. It then starts DevApScanTask, which joins the device AP and calls
 * APConfig. APConfig pushes the router credentials through APSetting and rejoins the router.
 * smartlinkObveRio instead starts SmartLink on its own thread. Worker threads reach the UI through
 * handler message codes, which ConfigHandler turns into toasts, dialogs and listener calls.
 */
package com.obverio.wifi;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.application.AppConfig;
import com.obverio.callback.WiFiConfigListener;
import com.obverio.log.Logger;
import com.obverio.network.IP_MAC_SN;
import com.obverio.network.ObveRioUDPDiscoverThread;

import java.util.ArrayList;
import java.util.List;

public class WiFiConfig {
	/**
	 * Failure codes passed to WiFiConfigListener.APFail to say which step of the configuration
	 * stopped.
	 */
	public static final int AP_FAIL_NOT_FOUND_TAG_ROUT = 1;
	public static final int AP_FAIL_NOT_FOUND_AP_DEV = 2;
	public static final int AP_FAIL_INVALID_SSID_PWD = 3;
	public static final int AP_FAIL_CONNECT_AP_DEV_FAIL = 4;
	public static final int AP_FAIL_CONNECT_TAG_ROUT_FAIL = 5;
	public static final int AP_FAIL_CONFIG_AP_FAIL = 6;

	
	
	/**
	 * May be null; every listener call made from this class is guarded by a null check.
	 */
	WiFiConfigListener mCallback;
	String reconfiguteTagMAC = "";
	
	String TAG = WiFiConfig.class.getSimpleName();
	Context mContext;
	private LoadingDialog loadingDialog;
	/**
	 * Router picked by smartlinkObveRioAP; DevApScanTask later passes it to APConfig, so it must
	 * be set before that task starts.
	 */
	ScanResult curScanResult = null;
	
	/**
	 * Untyped list whose elements every reader casts to ScanResult; checkSSIDList and
	 * checkWIFIModuleAP iterate it directly, so it must be non-null when they run.
	 */
	List wifiList;
	private int FactID = 0;

	// AP Dialog
	private AlertDialog waitingDialog;
	private Dialog scanningDialog;

	// Flags
	boolean autoDismissDialog = true;

	WifiManager mainWifi;
	private WifiScanReceiver receiverWifi;
	/**
	 * Keeps registration and unregistration paired, so the receiver is never registered twice or
	 * unregistered while not registered.
	 */
	boolean isRegisterReceiver = false;
	private APSetting apSetting;
	boolean reconfiguteWiFiDev = false;
	List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();

	SmartLinkManipulator sm;
	SmartLinkManipulator.ConnectCallBack callback = new SmartLinkCallback(this);
	ConnectAP connectAP;
	private List discoveryIPMACList = new ArrayList();
	OneBtnSmallDialog connectSysAPDialog;

	/**
	 * These mirror the msg.what values that ConfigHandler switches on.
	 */
	private final int HANDLER_START_SCAN = 0;
	private final int HANDLER_STOP_SMARTLINK = 1;
	private final int HANDLER_START_SMARTLINK = 2;
	private final int HANDLER_AP_SUCCESS = 4;
	private final int HANDLER_AP_FAIL = 5;
	private final int HANDLER_CONNECT_WIFI_FAIL = 6;
	private final int HANDLER_CONFIG_SYSTEM_OBVERIO_WIFI_TIPS = 7;
	private final int HANDLER_CONFIG_SYSTEM_ROUTER_WIFI_TIPS = 8;
	private final int HANDLER_NOT_FOUND_DEV_AP = 9;
	private final int HANDLER_RETURN_SCAN = 10;

	/**
	 * Built in a field initializer, so it exists before init runs and is bound to the looper of
	 * the thread that constructs WiFiConfig; worker threads post here to reach that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ConfigHandler(this);
	
	/**
	 * 
	 * @param context
	 * @param factorID factory ID handed to APSetting for the AP configuration
	 */
	public WiFiConfig(Context context, int factorID, WiFiConfigListener callback){
		mContext = context;
		mCallback = callback;

		this.FactID = factorID;
		// init uses mContext for the SmartLink instance, so it must run after the assignment
		// above.
		init(mContext);		
	}
	
	private void showScanningDialog() {
		// The dialog is built once and reused; later calls only show it again when it is hidden.
		if (scanningDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.wifi_popup_scanning, null);
			view.setFocusable(true);

			scanningDialog = new Dialog(mContext, R.style.transparentDialog);
			scanningDialog.setContentView(view);
			scanningDialog.setCancelable(false);
		}

		if (!scanningDialog.isShowing()) {
			scanningDialog.show();
		}
	}
	
	public void showWaitingDialog(){
		if (waitingDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.waiting_layout, null);
			view.setFocusable(true);

			waitingDialog = new AlertDialog.Builder(mContext).setView(view)
					.create();
			
			waitingDialog.setCancelable(false);
		}

		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}		
	}
	
	/**
	 * open the WiFi
	 */
	public void OpenWifi() {
		if (!mainWifi.isWifiEnabled())
			mainWifi.setWifiEnabled(true);
	}
	
	/**
	 * Close WiFi.
	 */
	public void CloseWifi() {
		if (mainWifi.isWifiEnabled()) {
			mainWifi.setWifiEnabled(false);
		}
	}

	/**
	 * check open WiFi
	 * 
	 * @return is return true, WiFi is opened!
	 */
	public boolean isWifiOpen() {
		// Turns WiFi on when it is off, then returns whatever isWifiEnabled reports right
		// afterwards.
		if (!mainWifi.isWifiEnabled()) {
			mainWifi.setWifiEnabled(true);
		}

		return mainWifi.isWifiEnabled() ? true : false;
	}
	
	/**
	 * Is WiFI connect whom.
	 * 
	 * @return is return true, WiFi has connected.
	 */
	public boolean isWifiConnect(){
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if (networkInfo.isConnected()) {
			return true;
		}

		return false;
	}
	
	/**
	 * get Connection WiFi SSID.
	 * 
	 * @return return connected WiFi Info. if has not connection or not connect AP return ""
	 */
	public String getConnectionSSID(){
		String ssid = "";
		WifiInfo wifiInfo = mainWifi.getConnectionInfo();

		
		if( isWifiConnect() && wifiInfo != null ){
			
			// Android reports SSIDs in double quotes, so "\"HomeNet\"" becomes HomeNet. Values of
			// two characters or fewer are returned unchanged, and each quote is removed only if it
			// is present. When not connected the result stays "".
			ssid = wifiInfo.getSSID().trim();
			if( ssid.length() > 2 ){
				if( ssid.charAt(0) == '"'){
					ssid = ssid.substring(1);
				}
				
				if( ssid.charAt(ssid.length()-1) == '"'){
					ssid = ssid.substring(0, ssid.length()-1);
				}
			}
		}
		
		return ssid;
	}
	
	/**
	 * get WiFi IP Info.
	 * 
	 * @return the IP of the WiFi connection, or "255.255.255.255" when WiFi is disabled
	 */
	public String getWifiIPAddr(){
		// Returned unchanged when WiFi is off; when WiFi is on, the address comes from the current
		// connection info through intToIp.
		String wifiIP = "255.255.255.255";
		
		if( mainWifi.isWifiEnabled() ){
			WifiInfo wifiInfo = mainWifi.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			wifiIP = intToIp(ipAddress);
		}
		return wifiIP;
	}
	
	/**
	 * Call scan WiFi. after called scanWifi() can get the results by updateWiFiAPList(list) function in WiFiConfigListener Object
	 * scanning will 10 seconds, get scanning results,
	 * please call unRegisterReceiverWIFI() function to unregister Scan Receiver in onPause().
	 */
	public void scanWifi() {
		registerReceiverWIFI();
		OpenWifi();
		mainWifi.startScan();
		showScanningDialog();

		// A single ScanCountdown, built with 10 000 ms and 1 000 ms, is reused across scans and
		// started again on each call.
		if (scanTimer == null) {
			scanTimer = new ScanCountdown(this, 10 * 1000, 1000);
		}

		scanTimer.start();
	}
	ScanCountdown scanTimer;
	
	/**
	 * Same as scanWifi but without the scanning dialog; ConfigHandler calls this for message 0,
	 * which DevApScanTask sends on each retry.
	 */
	public void scanWifiWithoutDialog(){
		registerReceiverWIFI();
		OpenWifi();
		mainWifi.startScan();
		
		if(scanTimer == null){
			scanTimer = new ScanCountdown(this, 10 * 1000, 1000);
		}
		
		scanTimer.start();
	}
	
	protected void unRegisterReceiverWIFI(){
		if(isRegisterReceiver){
			mContext.unregisterReceiver(receiverWifi);
			isRegisterReceiver = false;
		}
	}
	
	protected void registerReceiverWIFI(){
		if( !isRegisterReceiver ){
			mContext.registerReceiver(receiverWifi, new IntentFilter(
					WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			isRegisterReceiver = true;
		}
	}
	
	/**
	 * 若当前连接热点不是传入的SSID将提示用户，否则启动SmartLink配对。<br/>
	 * 未连接热点时先尝试连接传入的SSID。
	 * @param ssid 热点名称
	 * @param pwd 热点密码
	 */
	public void smartlinkObveRio(String ssid, String pwd) {
		Logger.logDebug(TAG, "smartlink , ssid: " + ssid);
		boolean isChange = true;
		
		// only switch AP when not connected yet
		if( isWifiConnect() && getConnectionSSID().length() > 0 ){
			isChange = false;
		}
		
		if (isChange && wifiList != null) {
			for (int i = 0; i < wifiList.size(); i++) {
				ScanResult sr = (ScanResult) wifiList.get(i);
				// Scan SSIDs are trimmed before the comparison, and only the first match is tried.
				if (sr.SSID.trim().equals(ssid)) {
					// config WIFI AP
					if( !connectAP.connectAP(sr, pwd) ){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.can_not_connect_ObveRioAP), Toast.LENGTH_LONG).show();
					}
					
					break;
				}
			}
		}
		
		if( !isWifiConnect() ){
			Toast.makeText(mContext, "Connected tag AP fail!.", Toast.LENGTH_LONG).show();
		}
		else {			
			// check connect ObveRio AP
			String connSSID = getConnectionSSID();
			// A mismatch only shows the user both SSIDs; SmartLink starts only when the connected
			// SSID equals the requested one.
			if (!connSSID.equals(ssid)) {
				// maybe connected other WiFi AP,you are prompted to connect to
				// the specified AP.
				
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.please_connected_this_tip)
								+ "Cur SSID: "
								+ connSSID + ", Select SSID: " + ssid,
						Toast.LENGTH_LONG).show();
			} else {
				showGifWaitingPopup();
				// SmartLinkStarter runs on a new thread, so this method returns without waiting
				// for pairing.
				new Thread(new SmartLinkStarter(this, ssid, pwd)).start();
			}
		}
	}
	
	public boolean smartlinkObveRioAP (String ssid, String pwd){
		boolean bReturn = false;
		
		Logger.logDebug(TAG, "smartlink AP, ssid: " + ssid);
		
		if (wifiList != null && ssid != null) {
			String routerSSID = new String(ssid);
			
			// 打开加载动画
			showGifWaitingPopup();
			
			boolean searchSSID = false;
			boolean searchDevAP = false;
			
			// Needs an exact SSID match; the router found is kept in curScanResult for
			// DevApScanTask to hand to APConfig.
			searchSSID = (curScanResult = checkSSIDList(routerSSID)) != null? true: false;
			// searchDevAP only feeds the warning below; a missing device AP is left to
			// DevApScanTask, which rescans for it.
			searchDevAP = checkWIFIModuleAP();

			if( !searchSSID || !searchDevAP ){
				Logger.logWarn(TAG, "Can not found AP, scan AP! found TAG SSID: " + searchSSID + ", found Dev AP: " + 
						searchDevAP);
			}
			
			if(!searchSSID){
				dismissGifWaitingPopup();
				if(mCallback != null){
					mCallback.APFail(AP_FAIL_NOT_FOUND_TAG_ROUT);
				}
				
				Logger.logDebug(TAG, "Can not found Tag Rout SSID!");
			}
			else {				
				// start thread to connect AP
				new Thread( new DevApScanTask(this, pwd) ).start();
				// true means only that the worker was started; the outcome arrives later through
				// mCallback and handler messages.
				bReturn = true;
			}
		}
		else {
			Logger.logError(TAG, "Can not found WIFI AP");

			Toast.makeText(mContext,
			mContext.getResources().getString(R.string.appAP_NotFound_SSID),
			Toast.LENGTH_LONG).show();
			if(mCallback != null){
				mCallback.APFail(AP_FAIL_NOT_FOUND_TAG_ROUT);
			}
		}
				
		return bReturn;
	}

	/**
	 * Returns the first entry whose SSID equals searchSSID exactly (no trimming), or null when
	 * none does.
	 */
	private ScanResult checkSSIDList (String searchSSID){
		ScanResult findAP = null;
		
		for( Object obj: wifiList ){
			findAP = (ScanResult)obj;
			if( findAP.SSID.equals(searchSSID) ){
				return findAP;
			}
		}
		
		findAP = null;
		return findAP;
	}
	
	// 检测WiLink初始化模块的AP
	final boolean checkWIFIModuleAP (){
		boolean bReturn = false;
		for( Object obj: wifiList ){
			// A device AP is recognised by an SSID that starts with AppConfig.getAppGroup, the
			// same test DevApScanTask uses to pick the AP it joins.
			if(((ScanResult)obj).SSID.startsWith(AppConfig.getAppGroup(mContext) )){
				bReturn = true;
				break;
			}
		}
		
		return bReturn;
	}

	/**
	 * 进行AP配对。
	 * @param sr 路由器信息
	 * @param pwd 路由器密码
	 * @return false on null input or when the router could not be reconnected
	 */
	final boolean APConfig(ScanResult sr, String pwd) {
		boolean bReturn = true;
		
		// A null router or password ends the attempt at once with AP_FAIL_INVALID_SSID_PWD; an
		// empty password still passes.
		if ((sr == null) || (pwd == null)) {
			Logger.logError(TAG, "APConfig fail! input null!");
			
			dismissDialog();
		
			if(mCallback != null){
				mCallback.APFail(AP_FAIL_INVALID_SSID_PWD);
			}
			
			bReturn = false;
		}
		else {
			bReturn = true;
			// A new APSetting is made for each attempt. The three buffers go to startAP2, and
			// their contents are then passed to the listener as the host SSID and password.
			apSetting = new APSetting(mContext, FactID);
			StringBuffer hostRMI = new StringBuffer();
			StringBuffer hostSSID = new StringBuffer();
			StringBuffer hostPWD = new StringBuffer();
			
			// channel and netID are passed unchanged to startAP2 and to the listener; being
			// Integer, they cannot be changed by startAP2.
			Integer channel = 0x21280;
			Integer netID = 0x65;
			
			if( apSetting.startAP2(sr, pwd, hostRMI, hostSSID, hostPWD, channel, netID) ){
				try {
					// Waits 1 s after startAP2 succeeds before rejoining the router.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// 配置成功后重新连接Router的热点
				if( connectAP.connectAP(sr, pwd) ){
					Logger.logDebug(TAG, "Connect AP " + sr.SSID + " OK.");
				}
				else {
					Logger.logError(TAG, "Can not connect AP: " + sr.SSID + ", capabilities" + sr.capabilities);					
				}
				
				// Success is judged by the SSID actually connected, not by connectAP's return
				// value.
				if( !getConnectionSSID().equals(sr.SSID) ){
					// 连接指定AP失败
					handler.sendEmptyMessage(HANDLER_CONNECT_WIFI_FAIL);
		
					if(mCallback != null){
						mCallback.APConnectRouterFail(hostSSID.toString(), hostPWD.toString(), channel, netID);
					}
					
					// Message 6 has already dismissed the dialogs; message 8 now asks the user to
					// join the router in the system settings.
					handler.sendEmptyMessage(HANDLER_CONFIG_SYSTEM_ROUTER_WIFI_TIPS);
					
					bReturn = false;
				}
				else {
					// Message 4 shows a success toast and dismisses the dialogs only when
					// autoDismissDialog is set.
					handler.sendEmptyMessage(HANDLER_AP_SUCCESS);
					if(mCallback != null){
						mCallback.APSuccess(hostSSID.toString(), hostPWD.toString(), channel, netID);
					}
				}
			}
			else {
				handler.sendEmptyMessage(HANDLER_AP_FAIL);
				if(mCallback != null){
					mCallback.APFail(AP_FAIL_CONFIG_AP_FAIL);
				}
			}
			
		}
		
		return bReturn;
	}

	final void addModuleInfo(ModuleInfo info) {
		// Appends without a duplicate check; isContainModuleInfo, which matches on MAC, lets
		// callers test first.
		moduleList.add(info);
		Logger.logDebug(TAG, "New ModuleInfo: MAC" + info.getMac() + ", ip:" + info.getModuleIP());
	}

	// search the LAN for modules and keep their IP/MAC list
	final void discovery() {
		ObveRioUDPDiscoverThread discoverThread = new ObveRioUDPDiscoverThread(null, null);
		// The discoverer gets the phone's WiFi address from getWifiIPAddr, so with WiFi off it
		// receives 255.255.255.255.
		discoverThread.execute(getWifiIPAddr(), "48899");
		discoveryIPMACList = discoverThread.getMomIPMACList();
		discoverThread.clear();
		discoverThread.cancel(true);
	}

	final boolean isContainModuleInfo(ModuleInfo info) {
		boolean bReturn = false;

		for (Object obj: moduleList){
			ModuleInfo module = (ModuleInfo)obj;
			if (module.getMac().equals(info.getMac())) {
				bReturn = true;
				break;
			}
		}

		return bReturn;
	}

	final void stopSM(boolean result) {
		// Stops the SmartLink instance, then dismisses the dialogs only when autoDismissDialog is
		// set.
		sm.StopConnection();
		if (autoDismissDialog) {
			dismissDialog();
		}
	}

	public void onDestroy(){
		// Unregisters the scan receiver if it is registered, so the context no longer holds it.
		unRegisterReceiverWIFI();
	}
	
	private void init(Context context) {

		loadingDialog = new LoadingDialog(context);
		
		mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		receiverWifi = new WifiScanReceiver(this);
		connectAP = new ConnectAP(context);
		sm = SmartLinkManipulator.getInstence(mContext);

		connectSysAPDialog =  new OneBtnSmallDialog(context);
		connectSysAPDialog.setDialogCallBack(new DialogSettingsCallback(this));
		
		// make sure WiFi is on
		OpenWifi();

	}

	private String intToIp(int i) {

		// Takes bytes from lowest to highest, e.g. 0x0100A8C0 gives 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + ((i >> 24) & 0xFF);
	}

	public void showGifWaitingPopup() {
		loadingDialog.showDialog(this.mContext, mContext.getString(R.string.wifi_scanning));
	}
	
	public void dismissGifWaitingPopup() {
		loadingDialog.dismissDialog();
	}
	
	public void dismissWaitingDialog(){
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}
	
	public void dismissDialog() {
		dismissWaitingDialog();
		// Closes the waiting dialog and the GIF popup; the scanning dialog is closed separately by
		// dismissScanningDialog.
		dismissGifWaitingPopup();
	}

	final void dismissScanningDialog() {
		if (scanningDialog != null && scanningDialog.isShowing()) {
			scanningDialog.dismiss();
		}
	}

	public void setAutoDismissDialog (boolean autoDimiss){
		this.autoDismissDialog = autoDimiss;
	}
	
	final boolean isContainMAC(String mac) {
		// A null list is replaced with an empty one before the search.
		if (discoveryIPMACList == null) {
			discoveryIPMACList = new ArrayList();
		}
		
		boolean bReturn = false;

		for (Object obj: discoveryIPMACList){
			IP_MAC_SN ipMac = (IP_MAC_SN)obj;
			if (ipMac.equals(mac)) {
				bReturn = true;
				break;
			}
		}

		return bReturn;
	}
	
	final void startSystemSetting() {
		// SDK_INT above 10 means API 11 (Android 3.0) or later, which opens the general settings
		// screen; older versions open the wireless settings.
		if (Build.VERSION.SDK_INT > 10) {
			// 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
			mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	/**
	 * Only for re-configure Wifi Device
	 * @param mac
	 */
	public void setReconfigute (String mac){
		// A null value or one shorter than 12 characters is silently ignored, so 11 characters
		// leaves both fields as they were. This class never clears the flag once it is set.
		if (mac != null && mac.length() >= 12){
			reconfiguteWiFiDev = true;
			reconfiguteTagMAC = mac;
		}
	}
}
