/*
 * Finds cameras on the local network, connects to the one the user picks, and pushes Wi-Fi
 * settings to it. Startup loads the current Wi-Fi device info and runs a five-second native
 * search, and cameras not already stored fill the list. Picking a camera puts its ID and
 * credentials in the shared SystemValue fields and starts a PPPP session on a worker thread. The
 * connect-status callback then requests the camera's Wi-Fi parameters and scan list. When the scan
 * ends, the entry matching the phone's SSID is shown, and the set-Wi-Fi button sends it with the
 * typed password; a result of 1 reboots the camera, records it and finishes.
 */
package com.obverio.activity.v2.AddDevicePackage;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.BridgeService.AddCameraInterface;
import com.ipcamera.demo.BridgeService.CallBackMessageInterface;
import com.ipcamera.demo.BridgeService.IpcamClientInterface;
import com.ipcamera.demo.BridgeService.WifiInterface;
import com.ipcamera.demo.bean.WifiBean;
import com.ipcamera.demo.bean.WifiScanBean;
import com.ipcamera.demo.utils.SystemValue;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.activity.BaseActivity;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CameraBindListener;
import com.obverio.log.Logger;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.listview.adapter.v2.CameraAdapter;
import com.obverio.wifi.WiFiConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * Registers itself with BridgeService for search results, connect-status messages, Wi-Fi callbacks
 * and setting results, and clears all four registrations in onDestroy.
 */
public class SearchCameraActivity extends BaseActivity implements View.OnClickListener,
		AddCameraInterface, CallBackMessageInterface, IpcamClientInterface,
		WifiInterface {

	private final String 				TAG 					= "SearchCameraActivity";
	
	private RelativeLayout				returnLayout			= null;
	private TextView 					confirmButton			= null;
    private ListView 					cameraListView			= null;	
	
	RelativeLayout 			wifiInfoLayout;
	
	TextView 				cameraWifiName;
	
	EditText 				cameraPWDEditText;
	
	private TextView 		setWiFiButton;

	private Context 		mContext;

	ObveRioApplication  		mApplication			= ObveRioApplication.getInstance();
	
	/**
	 * Becomes true only after a complete Wi-Fi scan list has arrived; setWifi refuses to send
	 * anything before that.
	 */
	boolean 				changeWifiFlag 			= false;
	//////////////////////////////////////////////////////////////////////////
	
	// #### 各广播变量 ####
	private BroadcastReceiver receiver;	
	
	LoadingDialog 				LoadingDialog;
	OneBtnSmallDialog 			OneBtnSmallDialog;

	CameraAdapter 				adapter;	

	/**
	 * Set by callBackSetSystemParamsResult and read by the OVER case; 1 means success, 0 failure,
	 * and other values do nothing.
	 */
	int 						result;
	
	/**
	 * Guards searchCamera so a second search cannot start while one is running; the list handler
	 * resets it once the five-second window ends.
	 */
	boolean 					isSearched;

	/**
	 * ID of the camera chosen in the list, set in bindCamera before done() runs.
	 */
	String strDID = null;
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";

	/**
	 * Camera login user and password, loaded from string resources in initData and passed to
	 * StartPPPP through SystemValue.
	 */
	private String 				strName 					= null;
	private String 				strPwd 						= null;

	/**
	 * Settings of the current Wi-Fi device; its serial number keys the camera list and the stored
	 * binding, and its saved SSID and password pre-fill the password box.
	 */
	WifiDeviceInfo 				curWifiDevInfo;
	
	WifiBean 					wifiBean;
	
	/**
	 * Collects WifiScanBean entries from callBackWifiScanResult until the end marker arrives;
	 * bindCamera clears it for each new camera.
	 */
	List 						wifiBeanList 				= new ArrayList();
	WiFiConfig 					wifiConfig;
	/**
	 * Created in bindCamera with action "drop" and re-sent with an "ifdrop" extra for every type-0
	 * status message, so a type-0 notification must not arrive before a camera is bound.
	 */
	Intent 						intentbrod 					= null;
	int 						tag 						= 0;
	private int CameraType = 1; 
	
	/**
	 * 0xffff marks the option as unset; done() replaces it with 1 before putting it in the intent.
	 */
	private int option = 0xffff;

	private static final int 	SEARCH_TIME 				= 5000;   // 搜索时间5秒

	/**
	 * Requires a non-empty DID and user name, else shows a toast and returns without connecting.
	 * On success it publishes the credentials in SystemValue, points ipcam-client callbacks here,
	 * initialises the native layer and starts PPPP on a worker thread after a short delay, keeping
	 * the UI thread free.
	 */
	final void done() {
		Intent intent = new Intent();
		
		if ((strDID == null) || (strDID.length() == 0)) {
			Toast.makeText(this,	getResources().getString(R.string.input_did),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ((strName == null) || (strName.length() == 0)) {
			Toast.makeText(
					this,
					getResources().getString(R.string.input_camera_name),
					Toast.LENGTH_SHORT).show();
			return;	
		}	
		if (option == 0xffff) {
			option = 1;
		}
		
		intent.putExtra("camera_option", option);
		intent.putExtra("cameraid", strDID);
		intent.putExtra("camera_user", strName);
		intent.putExtra("camera_pwd", strPwd);
		intent.putExtra("camera_type", CameraType);
		
		LoadingDialog.showDialog(this, getResources().getString(R.string.wtd_connect));
		
		SystemValue.deviceName = strName;
		SystemValue.deviceId = strDID;
		SystemValue.devicePass = strPwd;	
		
		BridgeService.setIpcamClientInterface(this);		
		NativeCaller.Init();
		
		new Thread(new Runnable() 
		{
			public void run()
			{
				try
				{
					Thread.sleep(100);
					startCameraPPPP();
				}
				catch (Exception e) 
				{
				}
			}
		}).start();						
	}
	
	// ###################  搜索事件 ####################
    Runnable updateThread = new Runnable()
    {
		// Runs on the main thread five seconds after startSearch: it stops the native search,
		// closes the spinner and asks the list handler to refresh.
		public void run() 
		{
			NativeCaller.StopSearch();
			
			LoadingDialog.dismissDialog();
			Message msg = updateListHandler.obtainMessage();
			msg.what = 1;
			updateListHandler.sendMessage(msg);
		}
	}; 
	
	/**
	 * Handles only what == 1, the end of a search window; with zero cameras it shows a toast and
	 * closes the screen, otherwise it resets isSearched so the confirm button can search again.
	 */
	@SuppressLint("HandlerLeak")
	Handler updateListHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					adapter.notifyDataSetChanged();
					
					if (adapter.getCount() <= 0)
					{
						Toast.makeText(SearchCameraActivity.this, getResources().getString(R.string.no_device_found), Toast.LENGTH_LONG).show();
						isSearched = false;
						
						finish();
					}
					
					isSearched = false;
					
					
					break;

				default:
					break;
			}
		}		
	};
			
	// ############### WIFI命令 #################################
	private final int END 		= 1;
	/**
	 * Message codes for mHandler; END and WIFIPARAMS share the value 1, which the handler's switch
	 * does not list, so an END message reaches its default branch.
	 */
	private final int WIFIPARAMS 	= 1;
	private final int SCANPARAMS 	= 2;
	private final int OVER 		= 3;
	private final int TIMEOUT 		= 4;
	
	/**
	 * Auth-type codes compared in setWifi: NO sends no key, WEP puts the password in key1, and any
	 * other value puts it in wpa_psk.
	 */
	private final int NO 			= 0;
	private final int WEP 			= 1;
	
	// ##############     Handler Message    #################################
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Runs on the main thread, so the bridge callbacks only store data and post a code here
		// for the UI work.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case SCANPARAMS: {
					Logger.logDebug(TAG, "handler scan wifi");
					LoadingDialog.dismissDialog();
					wifiInfoLayout.setVisibility(View.VISIBLE);
					changeWifiFlag = true;

					// Only the scan entry whose SSID equals the phone's current connection is
					// copied into wifiBean; without a match the name field keeps its old text, but
					// changeWifiFlag is still set.
					String realConnSSID = wifiConfig.getConnectionSSID();

					for (Iterator it = wifiBeanList.iterator(); it.hasNext();) {
						WifiScanBean wifiScanBean = (WifiScanBean) it.next();
						if (wifiScanBean.getSsid().equals(realConnSSID)) {
							
							wifiBean.setSsid(wifiScanBean.getSsid());
							wifiBean.setAuthtype(wifiScanBean.getSecurity());
							wifiBean.setChannel(wifiScanBean.getChannel());
							wifiBean.setDbm0(wifiScanBean.getDbm0());
							
							cameraWifiName.setText(realConnSSID);		
							
							// Pre-fills the password only when the device's saved SSID is the same
							// network, so a password for another SSID is never shown.
							if(curWifiDevInfo.getSettings().getWifiSsid().equals(realConnSSID)){
								cameraPWDEditText.setText(curWifiDevInfo.getSettings().getWifiPwd());
							}
							
							break;
						}
					}
					Logger.logDebug(TAG,"handler  scan wifi  3");
					break;
				}

				case OVER: {
					// On success the camera is rebooted, a "myback" broadcast goes out and the
					// camera DID is stored against the device serial number before the screen
					// closes.
					if (result == 1) {
						Logger.logDebug(TAG, "over");
						NativeCaller.PPPPRebootDevice(strDID);						
						Toast.makeText(SearchCameraActivity.this,getResources().getString(R.string.config_successfully),Toast.LENGTH_LONG).show();	
						
						Intent intent = new Intent("myback");
						sendBroadcast(intent);
						
						mApplication.getDataAbstract().addCameraDev(curWifiDevInfo.getSettings().getSn(), 52, strDID);
						
						finish();						
					} else if(result == 0){					
						OneBtnSmallDialog.showDialog(getResources().getString(R.string.config_failed));
					}
					
					break;
				}

				case TIMEOUT: {
					LoadingDialog.dismissDialog();
					finish();
					break;
				}

				default:
					break;
			}
		}
	};

	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
	}

	/**
	 * Stores the result for the main thread and posts OVER; the handler reads the field when the
	 * message runs.
	 */
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {
		Logger.logDebug(TAG, "result:" + result);
		
		this.result = result;
		
		mHandler.sendEmptyMessage(OVER);
	}

	/**
	 * Keeps the DID, SSID, channel, auth type, key1 and PSK the camera reports and forces enable
	 * to 1, clears mode, encryption, key format, default key, keys 2 to 4 and all key bit lengths.
	 * This is the only place wifiBean gets its DID, which setWifi sends.
	 */
	public void callBackWifiParams(String did, int iEnable, String SSID,
			int iChannel, int iMode, int iAuthtype, int iEncrypType,
			int iKeyFormat, int iDefaultKey, String key1, String key2,
			String key3, String key4, int bits1, int bits2, int bits3,
			int bits4, String wpa_psk) {
		
		Logger.logDebug("tag", "did:" + did + " enable:" + iEnable + " ssid:"
				+ SSID + " channel:" + iChannel + " authtype:" + iAuthtype
				+ " encryp:" + iEncrypType + " wpa_psk:" + (TextUtils.isEmpty(wpa_psk) ? "" : "***"));
		
		wifiBean.setDid(did);
		wifiBean.setEnable(1);
		wifiBean.setSsid(SSID);
		wifiBean.setChannel(iChannel);
		wifiBean.setMode(0);
		wifiBean.setAuthtype(iAuthtype);
		wifiBean.setEncryp(0);
		wifiBean.setKeyformat(0);
		wifiBean.setDefkey(0);
		
		wifiBean.setKey1(key1);
		wifiBean.setKey2("");
		wifiBean.setKey3("");
		wifiBean.setKey4("");
		
		wifiBean.setKey1_bits(0);
		wifiBean.setKey2_bits(0);
		wifiBean.setKey3_bits(0);
		wifiBean.setKey4_bits(0);
		wifiBean.setWpa_psk(wpa_psk);
		Logger.logDebug(TAG, wifiBean.toString());
		
		mHandler.sendEmptyMessage(END);		
	}

	public void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int bEnd) {
		Logger.logDebug(TAG, "ssid:" + ssid + " mac:" + mac + " security:" + security + " dbm0:" + dbm0 + " dbm1:" + dbm1 + " mode:" + mode + " channel:" +  channel + " bEnd:" + bEnd);
		Logger.logDebug(TAG, "bEnd=" + bEnd);
		
		// Each call carries one access point until bEnd is 1; that final call adds nothing and
		// posts SCANPARAMS to process the collected list.
		if (bEnd != 1) {
			Logger.logDebug(TAG, "New WIFI AP");
			
			WifiScanBean wifiScanBean = new WifiScanBean();
			wifiScanBean.setDid(did);
			wifiScanBean.setSsid(ssid);
			wifiScanBean.setChannel(channel);
			wifiScanBean.setSecurity(security);
			wifiScanBean.setDbm0(dbm0);
			wifiScanBean.setMac(mac);
			wifiScanBean.setMode(mode);
			wifiScanBean.setDbm1(dbm1);
			wifiBeanList.add(wifiScanBean);
		} else {
			Logger.logDebug(TAG, "Scan WIFI bEnd=" + bEnd);
			mHandler.sendEmptyMessage(SCANPARAMS);
		}
	}

	/**
	 * Requests three parameter groups from the connected camera by numeric code; the replies come
	 * back through the Wi-Fi callbacks.
	 */
	void getWifiScan() {
		NativeCaller.PPPPGetSystemParams(strDID, 4);
		NativeCaller.PPPPGetSystemParams(strDID, 22);
		NativeCaller.PPPPGetSystemParams(strDID, 20);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logDebug(TAG, "onCreate start");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_camera_layout);
		
		mContext = this;
		
		initData();
		// initData has already called finish() when there is no current device, so returning here
		// skips all view setup and the search.
		if (curWifiDevInfo == null) {
			return;
		}
		
		// 初始化View方法
		initView(mContext);
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void initData(){
		curWifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		if (curWifiDevInfo == null) {
			Logger.logError(TAG, "Current WIFI Device is null!");
			finish();
		}
		wifiBean = new WifiBean();
		strName = getResources().getString(R.string.camera_user_default);
		strPwd = getResources().getString(R.string.camera_pwd_default);	
	}
	
	private void initView(Context mContext){
		returnLayout = (RelativeLayout) findViewById(R.id.linearLayout_returnBtn);
		confirmButton = (TextView) findViewById(R.id.textView_confirm);
		cameraListView = (ListView) findViewById(R.id.listView_cameraList);
		wifiInfoLayout = (RelativeLayout) findViewById(R.id.linearLayout_wifiInfo);
		cameraWifiName = (TextView) findViewById(R.id.textView_wifiName);
		cameraPWDEditText = (EditText) findViewById(R.id.editText_wifiPassword);
		setWiFiButton = (TextView) findViewById(R.id.linearLayout_setWifi);

		returnLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);	
		setWiFiButton.setOnClickListener(this);
		
		// The adapter starts empty and is keyed to the device serial number; its bind callback is
		// what starts the connection flow.
		adapter = new CameraAdapter(this, null, curWifiDevInfo.getSettings().getSn());
		cameraListView.setAdapter(adapter);
		LoadingDialog = new LoadingDialog(mContext);
		OneBtnSmallDialog = new OneBtnSmallDialog(mContext);
		wifiConfig = new WiFiConfig(SearchCameraActivity.this, AppConfig.getFactoryId(mApplication), null);
		adapter.setCameraBindCallBack(new CameraBindListener()
		{

			@Override
			public void bindCamera(String did) 
			{
				Logger.logButtonClick(SearchCameraActivity.this,TAG, "bindCamera", null);
				// Clears the previous scan list and registers the message and Wi-Fi callbacks
				// before done() opens the session, so the first status and scan replies reach this
				// activity.
				LoadingDialog.showDialog(SearchCameraActivity.this, getString(R.string.wtd_adding_camera));
				strDID = did;					
				wifiBeanList.clear();
				
				BridgeService.setCallBackMessage(SearchCameraActivity.this);
				intentbrod = new Intent("drop");
				
				BridgeService.setWifiInterface(SearchCameraActivity.this);
				done();
			}
		});
		
		BridgeService.setAddCameraInterface(this);
		
		// Any "finish" broadcast closes this screen.
		receiver = new BroadcastReceiver() {
 			@Override
 			public void onReceive(Context context, Intent intent) {
 				SearchCameraActivity.this.finish();
 				Logger.logDebug(TAG, "SearchCameraActivity.this.finish()");
 			}
 		};
 		
 		// #### 手机收到消息广播通知 ####
 		IntentFilter filter = new IntentFilter();
 		filter.addAction("finish");
 		
 		registerReceiver(receiver, filter);
 		
		// Stops any session left open for the previous SystemValue.deviceId and clears it before
		// the fresh search.
		stopCameraPPPP();
		SystemValue.deviceId = null;
		
		searchCamera();
	}
	
	private void searchCamera(){
		if(!isSearched){
			isSearched = true;
			startSearch();
		}
	}
	
	/**
	 * Requires a non-empty password unless the chosen network's auth type is NO, and shows a
	 * dialog instead of sending otherwise. Example: auth type WEP with password "abc" sets key1 to
	 * "abc"; any other secured type sets wpa_psk instead.
	 */
	private void setWifi(){
		if (changeWifiFlag) {
			
			String wifiPwd = cameraPWDEditText.getText().toString();	
			
			if (wifiBean.getAuthtype() == NO) {
				wifiBean.setWpa_psk("");
				wifiBean.setKey1("");
			} else {
				
				if (TextUtils.isEmpty(wifiPwd)) {
					OneBtnSmallDialog.showDialog(getResources().getString(R.string.wireless_tips_no_pwd));
					return;
				}
				
				if (wifiBean.getAuthtype() == WEP) {
					wifiBean.setKey1(wifiPwd);
				} else {
					wifiBean.setWpa_psk(wifiPwd);
				}
				
			}
			
			// An exception from the native call shows the request-error dialog rather than closing
			// the screen.
			try {
				// 调用发送wifi接口
				NativeCaller.PPPPWifiSetting(wifiBean.getDid(),
						wifiBean.getEnable(), wifiBean.getSsid(),
						wifiBean.getChannel(), wifiBean.getMode(),
						wifiBean.getAuthtype(), wifiBean.getEncryp(),
						wifiBean.getKeyformat(), wifiBean.getDefkey(),
						wifiBean.getKey1(), wifiBean.getKey2(),
						wifiBean.getKey3(), wifiBean.getKey4(),
						wifiBean.getKey1_bits(), wifiBean.getKey2_bits(),
						wifiBean.getKey3_bits(), wifiBean.getKey4_bits(),
						wifiBean.getWpa_psk());
			} catch (Exception e) {
				OneBtnSmallDialog.showDialog(getResources().getString(R.string.request_error));
				e.printStackTrace();
			}
		} else {
			OneBtnSmallDialog.showDialog(getResources().getString(R.string.no_wifi_is_selected));
		}
	}
		
	/**
	 * Splits on ";", trims each part, drops a leading "var " and returns the text after the first
	 * "=" of the first part that starts with name, or "-1" when none does. Example: ("var a=1; var
	 * upnp_status=2;", "upnp_status=") skips "a=1", reaches "upnp_status=2" and returns "2".
	 */
	private String spitValue(String arg, String name) {
		String strVal = "-1";
		String[] ids = arg.split(";");
		for (int i = 0; i < ids.length; ++i) {
			String ss = ids[i].trim();
			if (ss.startsWith("var ")) {
				ss = ss.substring(4, ss.length());
			}
			if (ss.startsWith(name)) {
				strVal = ss.substring(ss.indexOf("=") + 1);
				break;
			}
		}
		return strVal;
	}
	
	@Override
	public void CallBackGetStatus(final String did, String result, int cmd) {
		if (cmd == 24577) {
			int upnpStatus = Integer.parseInt(spitValue(result, "upnp_status="));
		}
	}
	
	/**
	 * The extra 100 ms pause adds to the 100 ms already slept in done(), so StartPPPP runs about
	 * 200 ms after the bind tap; the native return code is only logged.
	 */
	final void startCameraPPPP() {
		
		try
		{
			Thread.sleep(100);
		}
		catch (Exception e) 
		{
		}
		
		Log.i("ip", "result:" + NativeCaller.StartPPPP(SystemValue.deviceId, SystemValue.deviceName, SystemValue.devicePass, 1, ""));
	}	
	
	/**
	 * Clears the list, shows the spinner, starts the native search off the UI thread and schedules
	 * updateThread to end it after SEARCH_TIME.
	 */
	private void startSearch()
	{
		adapter.cleanAll();
		LoadingDialog.showDialog(this, getString(R.string.wtd_searching_camera));
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("tag","startSearch");
				NativeCaller.StartSearch();
			}
		}).start();
		
		updateListHandler.postDelayed(updateThread, SEARCH_TIME);
	}
	
	private void stopCameraPPPP()
	{
		NativeCaller.StopPPPP(SystemValue.deviceId);
	}  		
		
	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
			String strName, String strDeviceID, String strIpAddr, int port) {
		Logger.logInfo(TAG, "Found Camera, cameraType:" + cameraType
				+ ", MAC:" + strMac + ", Device ID:" + strDeviceID+ ", Device Name:" + strName + ", IP:" + strIpAddr + ", Port:" + port);
			
			// Cameras already stored in the app's data are left out, so only new ones can be
			// bound.
			if (!mApplication.getDataAbstract().ifContainCamera(strDeviceID)) {
				adapter.addCamera(strMac, strName, strDeviceID);
			}
	}
	
	@Override
	public void callBackPPPPMsgNotifyData(String did, int type, int param) {
		if (strDID.equals(did)) {
			if (type == 0) {
			}
		}
	}
		
	/**
	 * Handles only message type 0, connection status, with the parameter selecting the status
	 * text. tag is 2 while connecting, 1 once connected and 0 after a failure. Example: param 8
	 * gives the wrong-password text, stops the session and shows it in a dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			int resid;
			Bundle bd = msg.getData();
			int msgParam = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;
			Logger.logInfo(TAG, "PPPPMsgHandler, msgType: " + msgType + ", msgParam:" + msgParam);
			String did = bd.getString(STR_DID);
			String tempMsg;
			switch (msgType) {
			case 0:
				resid = R.string.wtd_connect;
				switch (msgParam) 
				{
					case 0:
						LoadingDialog.showDialog(SearchCameraActivity.this, getResources().getString(R.string.wtd_connect));
						tag = 2;
						break;
					case 1:
						resid = R.string.status_initialing;
						LoadingDialog.showDialog(SearchCameraActivity.this, getResources().getString(R.string.wtd_connect));
						tag = 2;
						break;
					case 2:
						resid = R.string.status_connect_success;
						LoadingDialog.dismissDialog();
						NativeCaller.TransferMessage(did,"get_status.cgi?loginuse=admin&loginpas="+SystemValue.devicePass+"&user=admin&pwd="+SystemValue.devicePass,1);
						tag = 1;
						break;
					case 3:
						resid = R.string.connection_failed;
						LoadingDialog.dismissDialog();
						tag = 0;
						break;
					case 4:
						resid = R.string.disconnect;
						LoadingDialog.dismissDialog();
						tag = 0;
						break;
					case 5:
						resid = R.string.invalid_id;
						LoadingDialog.dismissDialog();
						tag = 0;
						break;
					case 6:
						resid = R.string.device_not_on_line;
						LoadingDialog.dismissDialog();
						tag = 0;
						break;
					case 7:
						resid = R.string.connection_timeout;
						LoadingDialog.dismissDialog();
						tag = 0;
						break;
					case 8:
						resid = R.string.password_is_wrong;
						LoadingDialog.dismissDialog();
						tag = 0;
						break;
					// An unknown parameter leaves the spinner open and tag unchanged.
					default:
						resid = R.string.status_unknown;
						break;
				}
				tempMsg = getResources().getString(resid);
				Logger.logWarn(TAG, tempMsg);
				// 2: 设备已连接，读取WIFI参数
				if (msgParam == 2) {					
					NativeCaller.PPPPGetSystemParams(did, 4);
					getWifiScan();
				}	
				
				// Disconnect (4) only closes the spinner; the other failure codes also stop the
				// session and show the message in a dialog.
				if (msgParam == 5 || (msgParam == 3) || (msgParam == 6) || (msgParam == 7) || (msgParam == 8)) {
					NativeCaller.StopPPPP(did);
					OneBtnSmallDialog.showDialog(tempMsg);
				}
				break;
			}
		}
	};
	
	@Override
	public void CameraStatus(String did, int status) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linearLayout_returnBtn:
			Logger.logButtonClick(SearchCameraActivity.this, TAG, "returnLayout", null);
			finish();
			break;
		// Ends the current session and clears the shared device ID before searching again, the
		// same steps initView runs at startup.
		case R.id.textView_confirm:
			Logger.logButtonClick(SearchCameraActivity.this, TAG, "confirmButton", null);
	        stopCameraPPPP();
	        SystemValue.deviceId = null;
			searchCamera();
			break;
		case R.id.linearLayout_setWifi:
			Logger.logButtonClick(SearchCameraActivity.this, TAG, "setWiFiButton", null);
			setWifi();
			break;
		}
	}

	@Override
	public void updateUI() {
		
	}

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
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		mApplication.setBaseActivity(this);
	}
	
	@Override
	protected void onStop() {
		// Closes the spinner and stops the native search whenever the screen stops being visible.
		LoadingDialog.dismissDialog();
		NativeCaller.StopSearch();
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		mApplication.setBaseActivity((BaseActivity) null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.logDebug(TAG, "onResume");

		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.logDebug(TAG, "onPause");
		MobclickAgent.onPause(this);

	}

	
	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
		Logger.logInfo(TAG, "BSSnapshotNotify---len" + len);
	}
	
	
	/**
	 * Forwards each status to PPPPMsgHandler as what = type with the parameter and DID in a
	 * Bundle, so the UI work runs on the main thread.
	 */
	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		
		Logger.logDebug(TAG, "type:" + type + " param:" + param);
		Bundle bd = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt(STR_MSG_PARAM, param);
		bd.putString(STR_DID, did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);
		
		if(type == 0)
		{
			intentbrod.putExtra("ifdrop", param);
			sendBroadcast(intentbrod);
		}
	}
	
	@Override
	protected void onDestroy() {		
		// Unregisters all four bridge callbacks so the service stops calling into this finished
		// activity.
		BridgeService.setAddCameraInterface(null);
		BridgeService.setCallBackMessage(null);
		BridgeService.setIpcamClientInterface(null);
		BridgeService.setWifiInterface(null);
		super.onDestroy();
		// The receiver is null when onCreate returned early, so it is unregistered only if
		// initView registered it.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

	}
	
}
