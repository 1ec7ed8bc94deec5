/*
 * Lets the user move the current camera onto a different Wi-Fi network. initData reads the camera
 * id from the shared application data, and initView then queues two delayed requests on the
 * handler: the camera's current Wi-Fi parameters after one second and a Wi-Fi scan after two. The
 * bridge answers through the WifiInterface callbacks. Each callback drops replies for other
 * cameras and reposts its values as a Bundle inside a Message, so the list and the current-SSID
 * row are only changed inside handleMessage. Tapping a scanned network opens a password dialog
 * whose Confirm fills that network's WifiBean and sends it to the camera.
 * callBackSetSystemParamsResult then leads to a success dialog, which closes the screen on
 * confirm, or a failure dialog.
 */
package com.obverio.activity.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.BridgeService.WifiInterface;
import com.ipcamera.demo.bean.WifiBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.InputNameDialog;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.device.AreaTimers;
import com.obverio.listview.adapter.v2.CameraScanWifiResAdapter;
import com.obverio.listview.itemdata.WifiScanResItemData;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

public class CameraWifiSettingActivity extends BaseActivity implements OnClickListener, WifiInterface  {

	private final String TAG = "CameraWifiSettingActivity";

	/**
	 * Message codes for the handler: these four drive the request-and-reply cycle for the current
	 * parameters and the scan.
	 */
	private final int WIFI_SCAN        = 1;
	private final int ADD_WIFI_SCAN_RES= 2;
	private final int GET_PARAMS       = 3;
	private final int GET_PARAMS_RES   = 4;
	
	/**
	 * Codes posted by callBackSetSystemParamsResult; the handler acts only on WIFI_SETTING_SUCCESS
	 * and WIFI_SETTING_FAIL, and the rest reach the empty default case.
	 */
	private final int SD_SETTING_FAIL 					= 5;
	private final int SD_SETTING_SUCCESS 				= 6;
	private final int SD_GET_PARAMETER                  = 7;
	private final int WIFI_SETTING_FAIL   				= 8;
	private final int WIFI_SETTING_SUCCESS 				= 9;
	private final int USER_SETTING_FAIL 				= 10;
	private final int USER_SETTTING_SUCCESS 			= 11;
	private final int ALARM_SETTING_FAIL 				= 12;
	private final int ALARM_SETTING_SUCCESS 			= 13;
	private final int MAIL_SETTING_FAIL 				= 14;
	private final int MAIL_SETTING_SUCCESS 				= 15;
	private final int FTP_SETTING_FAIL 					= 16;
	private final int FTP_SETTING_SUCCESS 				= 17;
	private final int DATE_TIME_SETTING_FAIL 			= 18;
	private final int DATE_TIME_SETTING_SUCCESS			= 19;
		
	/**
	 * Bundle keys shared by the callbacks that fill a Message and the handler cases that read it
	 * back, so both sides must use the same constant.
	 */
	private final String KEY_DID         = "didKey";
	private final String KEY_SSID        = "ssidKey";
	private final String KEY_MAC         = "macKey";
	private final String KEY_SECURITY    = "securityKey";
	private final String KEY_DBM0        = "dbm0Key";
	private final String KEY_DBM1        = "dbm1Key";
	private final String KEY_MODE        = "modeKey";
	private final String KEY_CHANNEL     = "channelKey";
	private final String KEY_BEND        = "bEndKey";
	
	private ObveRioApplication mApplication           = ObveRioApplication.getInstance();
	private AreaTimers curDevJackInfo                  = null;
		
	private String strName                           = null;
	String strDID                                    = null;
	private String strPwd                            = null;
	
	CameraScanWifiResAdapter adapter                 = null;
	private List wifiScanResList                     = new ArrayList();
	/**
	 * The scan row last tapped, set in onItemClick and read later by the password dialog's
	 * Confirm; while it is null, Confirm does nothing.
	 */
	WifiScanResItemData itemData                     = null;
	
	Context mContext;
	
	private RelativeLayout returnLayout;
	
	RelativeLayout curWifiSSDLayout;
	TextView curWifiSSDText;
	
	private ListView otherWifiListView;
	
	OneBtnSmallDialog OneBtnSmallDialog;
	InputNameDialog InputNameDialog;
	LoadingDialog LoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logDebug(TAG, "onCreate start");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_add_wifi);
		
		mContext = CameraWifiSettingActivity.this;
		
		initData();
		initView(mContext);
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void initData(){
		curDevJackInfo = mApplication.getDataAbstract().getCurDevJackInfo();
		// The device remark serves as the camera id here: every native request and every callback
		// filter in this screen compares against strDID.
		strDID = curDevJackInfo.getState().getDevRemark();
		
		strName = getResources().getString(R.string.camera_default_user_name);
		strPwd = getResources().getString(R.string.camera_default_user_pwd);

	}
	
	private void initView(Context context){
		returnLayout = (RelativeLayout)findViewById(R.id.closeButton);
		
		curWifiSSDLayout = (RelativeLayout)findViewById(R.id.curWifiSSDLayout);
		curWifiSSDText = (TextView)findViewById(R.id.curWifiSSDText);
		otherWifiListView = (ListView)findViewById(R.id.otherWifiListView);
		
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		InputNameDialog = new InputNameDialog(context);
		LoadingDialog = new LoadingDialog(context);
		
		// Hidden until a GET_PARAMS_RES message shows it with the SSID the camera reported.
		curWifiSSDLayout.setVisibility(View.INVISIBLE);
		
		returnLayout.setOnClickListener(this);
		
		adapter = new CameraScanWifiResAdapter(mContext);
		otherWifiListView.setAdapter(adapter);
		
		InputNameDialog.setDialogCallBack(new DialogCallBack() {

			@Override
			public void Confirm() {
				if(itemData != null){
					String pwd = InputNameDialog.getInputName();
					
					Logger.logDebug(TAG, "onItemClick, mac:" + itemData.mac + ", wifiBean:" + itemData.wifiBean.toString());
					// The empty check runs before the authtype branch, so a password is demanded
					// even for an open network (authtype 0), where the typed text is then
					// discarded.
					if(pwd == null || pwd.length() == 0){
						OneBtnSmallDialog.showDialog(mContext.getString(R.string.safe_pwd_should_not_be_empty));
						return ;
					}
					
					// The scan's security value was stored as authtype: 0 clears both key fields,
					// 1 puts the password in key1, and any other value, e.g. 3, puts it in
					// wpa_psk.
					if(itemData.wifiBean.getAuthtype() == 0 ){
						//No Encrypt
						itemData.wifiBean.setWpa_psk("");
						itemData.wifiBean.setKey1("");
					}else if(itemData.wifiBean.getAuthtype() == 1){
						//WEP
						itemData.wifiBean.setKey1(pwd);
					}else{
						//WPA,WPA2,WPA/WPA2
						itemData.wifiBean.setWpa_psk(pwd);
					}
					// Dismissed by the WIFI_SETTING_SUCCESS or WIFI_SETTING_FAIL handler case once
					// the camera reports back.
					LoadingDialog.showDialog(mContext, mContext.getString(R.string.loading_waiting), 5);
					try{
						// Arguments follow the WifiBean fields in order; the outcome comes later
						// through callBackSetSystemParamsResult, where paramType 11 is mapped to
						// the Wi-Fi result codes.
						NativeCaller.PPPPWifiSetting
								(
								 itemData.wifiBean.getDid(),
								 itemData.wifiBean.getEnable(),
								 itemData.wifiBean.getSsid(),
								 itemData.wifiBean.getChannel(),
								 itemData.wifiBean.getMode(),
								 itemData.wifiBean.getAuthtype(),
								 itemData.wifiBean.getEncryp(),
								 itemData.wifiBean.getKeyformat(),
								 itemData.wifiBean.getDefkey(),
								 itemData.wifiBean.getKey1(),
								 itemData.wifiBean.getKey2(),
								 itemData.wifiBean.getKey3(),
								 itemData.wifiBean.getKey4(),
								 itemData.wifiBean.getKey1_bits(),
								 itemData.wifiBean.getKey2_bits(),
								 itemData.wifiBean.getKey3_bits(),
								 itemData.wifiBean.getKey4_bits(),
								 itemData.wifiBean.getWpa_psk()
								);
					}catch(Exception ex){
						// Only an exception thrown by the call itself lands here; a rejected
						// setting arrives later as WIFI_SETTING_FAIL instead.
						OneBtnSmallDialog.showDialog(getResources().getString(R.string.setting_failed));
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void Cancel() {
				
			}
			
		});
		
		otherWifiListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				
				Logger.logButtonClick(mContext, TAG, "otherWifiListView", "onItemClick");
				
				// Kept in a field because the dialog's Confirm runs later and must know which
				// network was chosen.
				itemData = (WifiScanResItemData)adapter.getItem(position);
				
				// The empty initial text makes each opening of the dialog start blank rather than
				// showing an earlier password.
				InputNameDialog.showInputNameDialog(mContext.getString(R.string.camera_add_total_wifi_input_pwd), "");

			}
		
		});
		
		// The parameter request is queued one second before the scan, so the current SSID is asked
		// for first; both run inside handleMessage.
		handler.sendEmptyMessageDelayed(GET_PARAMS, 1000);
		handler.sendEmptyMessageDelayed(WIFI_SCAN, 2000);
		
		LoadingDialog.showDialog(mContext, mContext.getString(R.string.camera_add_total_wifi_scan), 10);
	}

	private final int NO   = 0; 
    private final int WEP  = 1;

 	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			
			// Asks the camera for its scan results; each network found comes back as a
			// callBackWifiScanResult call that returns here as ADD_WIFI_SCAN_RES.
			case WIFI_SCAN:
			{
				Logger.logDebug(TAG, "WIFI_SCAN");
				
				// request the Wi-Fi scan results of the camera
				NativeCaller.PPPPGetSystemParams(strDID, 20);
			}
			break;
			// Builds a WifiBean ready to send: Wi-Fi enabled, authtype taken from the scan's
			// security value, and every key blank until the user types a password.
			case ADD_WIFI_SCAN_RES:
			{
				Bundle bundle = message.getData();
				String did  = bundle.getString(KEY_DID);
				String ssid = bundle.getString(KEY_SSID);
				String mac = bundle.getString(KEY_MAC);
				int security = bundle.getInt(KEY_SECURITY);
				int dbm0 = bundle.getInt(KEY_DBM0);
				int dbm1 = bundle.getInt(KEY_DBM1);
				int mode = bundle.getInt(KEY_MODE);
				int channel = bundle.getInt(KEY_CHANNEL);
				int bend = bundle.getInt(KEY_BEND);
				
				WifiBean wifiBean = new WifiBean();
				wifiBean.setDid(did);
				wifiBean.setEnable(1); //enable wifi
				wifiBean.setSsid(ssid);
				wifiBean.setChannel(channel);
				wifiBean.setMode(mode);
				wifiBean.setAuthtype(security);
				wifiBean.setEncryp(0); //Turn off encryption
				wifiBean.setKeyformat(0);
				wifiBean.setDefkey(0);
				wifiBean.setKey1("");
				wifiBean.setKey2("");
				wifiBean.setKey3("");
				wifiBean.setKey4("");
				wifiBean.setKey1_bits(0);
				wifiBean.setKey2_bits(0);
				wifiBean.setKey3_bits(0);
				wifiBean.setKey4_bits(0);
				wifiBean.setWpa_psk("");
				wifiBean.setDbm0(dbm0);
			
				Logger.logDebug(TAG, wifiBean.toString());
				
				// The row is stored with its mac; notifyDataSetChanged makes the ListView redraw
				// with it.
				adapter.addWifiItem(mac, wifiBean);
				adapter.notifyDataSetChanged();
			}
			break;
			case GET_PARAMS:
			{
				Logger.logDebug(TAG, "GET_PARAMS");
				
				// request the current Wi-Fi parameters of the camera
				NativeCaller.PPPPGetSystemParams(strDID, 4);
			}
			break;
			case GET_PARAMS_RES:
			{
				Logger.logDebug(TAG, "GET_PARAMS_RES");
				
				Bundle bundle = message.getData();
				String did  = bundle.getString(KEY_DID);
				String ssid = bundle.getString(KEY_SSID);
				
				// Shown only here, so the row stays hidden if the camera never answers the
				// parameter request.
				curWifiSSDLayout.setVisibility(View.VISIBLE);
				curWifiSSDText.setText(ssid);
					
			}
			break;
			case WIFI_SETTING_SUCCESS: 
			{
				LoadingDialog.dismissDialog();
				
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.setting_success));
				// The callback is set right after the dialog appears; its Confirm closes this
				// screen, returning the user once the camera has accepted the network.
				OneBtnSmallDialog.setDialogCallBack(new DialogCallBack() {

					public void Confirm() {
						Logger.logButtonClick(CameraWifiSettingActivity.this, TAG, "OneBtnSmallDialog", "Confirm");
						
						finish();
						
						
					}

					public void Cancel() {

					}

				});
			}
			break;
			case WIFI_SETTING_FAIL: 
			{
				LoadingDialog.dismissDialog();
			
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.setting_failed));
				// Clearing the callback stops one left over from an earlier success from closing
				// the screen when this failure dialog is confirmed.
				OneBtnSmallDialog.setDialogCallBack(null);
			}
			break;
				
				default:{}
			}
		}
	};

	public void updateUI(){
		
	}
	
	/**
	 * Called once for each scanned network; replies for other cameras are dropped, and all nine
	 * values are packed into a Bundle for the ADD_WIFI_SCAN_RES case.
	 */
	public void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int bEnd) 
	{
		Logger.logDebug(TAG, "callBackWifiScanResult-- did:" + did + ", ssid:" + ssid + ", mac:" + mac + ", security:" + security + ", dbm0:" + dbm0 
				+ ", dbm1:" + dbm1 + ", mode:" + mode +", channel:" + channel + ", bEnd:" + bEnd);

		if(strDID.equals(did)){
			Message message = new Message();
			message.what = ADD_WIFI_SCAN_RES;
			Bundle bundle  = new Bundle();
			bundle.putString(KEY_DID, did);
			bundle.putString(KEY_SSID, ssid);
			bundle.putString(KEY_MAC, mac);
			bundle.putInt(KEY_SECURITY, security);
			bundle.putInt(KEY_DBM0, dbm0);
			bundle.putInt(KEY_DBM1, dbm1);
			bundle.putInt(KEY_MODE, mode);
			bundle.putInt(KEY_CHANNEL, channel);
			bundle.putInt(KEY_BEND, bEnd);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Only did and ssid are forwarded to the handler; the log line leaves out the key strings and
	 * wpa_psk.
	 */
	public void callBackWifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, 
					int encryp, int keyformat, int defkey, String key1, String key2, String key3, String key4, 
					int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk)
	{
		Logger.logDebug(TAG, "callBackWifiParams -- did:" 		+ did  + ", enable:" + enable + ", ssid:" + ssid 
				+ ", channel:" 		+ channel + ", mode:" + mode + ", authtype:" + authtype  
				+ ", encryp:" 		+ encryp + ", keyformat:" + keyformat  + ", defkey:" +  defkey
				+ ", key1_bits:" 	+ key1_bits + ", key2_bits:" + key2_bits 
				+ ", key3_bits:" 	+ key3_bits + ", key4_bits:" + key4_bits);
		
		if(strDID.equals(did)){
			Message message = new Message();
			message.what = GET_PARAMS_RES;
			Bundle bundle  = new Bundle();
			bundle.putString(KEY_DID, did);
			bundle.putString(KEY_SSID, ssid);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Maps the setting type to a pair of codes, with result 1 meaning success: e.g. paramType 11
	 * with result 0 posts WIFI_SETTING_FAIL, which dismisses the loading dialog and shows the
	 * failure dialog. Any paramType not listed posts nothing.
	 */
	public void callBackSetSystemParamsResult(String did, int paramType, int result) 
	{
		Logger.logDebug(TAG, "callBackSetSystemParamsResult-- did:" + did + ", paramType:" + paramType + ", result:" + result);
		
		if(strDID.equals(did))
		{
			switch(paramType)
			{
			case 11:
				handler.sendEmptyMessage( result == 1 ? WIFI_SETTING_SUCCESS : WIFI_SETTING_FAIL );
				break;
			case 10:
				handler.sendEmptyMessage( result == 1 ? USER_SETTTING_SUCCESS : USER_SETTING_FAIL );
				break;
			case 12:
				handler.sendEmptyMessage( result == 1 ? DATE_TIME_SETTING_SUCCESS : DATE_TIME_SETTING_FAIL );
				break;
			case 16:
				handler.sendEmptyMessage( result == 1 ? MAIL_SETTING_SUCCESS : MAIL_SETTING_FAIL );
				break;
			case 17:
				handler.sendEmptyMessage( result == 1 ? FTP_SETTING_SUCCESS : FTP_SETTING_FAIL );
				break;
			case 18:
				handler.sendEmptyMessage( result == 1 ? ALARM_SETTING_SUCCESS : ALARM_SETTING_FAIL );
				break;
			case 28:
				handler.sendEmptyMessage( result == 1 ? SD_SETTING_SUCCESS : SD_SETTING_FAIL );
				break;
			}
	
		}
	}
	
	/**
	 * Only logs these notifications; nothing on this screen reacts to them.
	 */
	@Override
	public void callBackPPPPMsgNotifyData(String did, int type, int param) 
	{
		Logger.logDebug(TAG, "callBackPPPPMsgNotifyData-- did:" + did + ", type:" + type + ", param:" + param);
	}
	
	/**
	 * closeButton is the only view given this listener.
	 */
	public void onClick(View view) 
	{
		switch (view.getId()) {
			case R.id.closeButton:
				
				Logger.logButtonClick(this, TAG, "closeButton", null);
				
				finish();
				break;
		}
		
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

		// Records this as the application's current activity until onStop clears it.
		mApplication.setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		Logger.logDebug(TAG, "onStop");	
		
		mApplication.setBaseActivity((BaseActivity) null);
	}

	public void onPause() {
		super.onPause();
		
		Logger.logDebug(TAG, "onPause");
		
		MobclickAgent.onPause(this);
		
		// onResume registers this activity again when it returns to the front.
		BridgeService.setWifiInterface(null);
	}

	protected void onResume() {
		super.onResume();
		
		Logger.logDebug(TAG, "onResume");
		
		MobclickAgent.onResume(this);
		
		// Without this registration, the scan, parameter and set-result callbacks don't reach this
		// screen; the delayed requests queued in initView rely on it being in place when their
		// replies arrive.
		BridgeService.setWifiInterface(this);
	}
}
