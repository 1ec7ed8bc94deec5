/*
 * Manages one stored Wi-Fi device, identified by the "KeySN" extra: rename it, delete it, send it
 * new Wi-Fi credentials in smartlink or AP mode, and check for and start a firmware upgrade.
 * onCreate picks a layout by UI version and then calls init, which loads the device's stored
 * settings and creates WiFiConfig and FwUpgradeManager with this activity's two callback objects.
 * It then calls initView, which binds views, seeds fields from those settings and builds the
 * dialogs; initView depends on curWifiDevDBInfo and ssid set by init, so the order matters. The
 * callbacks write shared fields (ssid, scanResultList, resultStr, isAPFail) and post codes to
 * mHandler, which shows result dialogs or finishes. A configuration report is accepted only when
 * its MAC equals the stored device's MAC; name, ssid and password are then saved before the screen
 * closes.
 */
package com.obverio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.smartlinklib.ModuleInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.InputNameDialog;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.TwoBtnSmallDialog;
import com.obverio.Dialog.UpgradeContentDialog;
import com.obverio.Dialog.WifiDevAPGuildDialog;
import com.obverio.Dialog.WifiDevSmartlinkGuildDialog;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.WiFiConfigListener;
import com.obverio.log.DataUtils;
import com.obverio.log.LengthInputFilter;
import com.obverio.log.Logger;
import com.obverio.timer.WifiDevice;
import com.obverio.fwupgrade.FwUpgradeCallback;
import com.obverio.fwupgrade.FwUpgradeInfo;
import com.obverio.fwupgrade.FwUpgradeManager;
import com.obverio.resource.FwUpgradeErrorStrResource;
import com.obverio.statusbtn.seeSmallButton;
import com.obverio.wifi.WiFiConfig;

import java.util.List;

/**
 * One onClick serves every view registered with setOnClickListener(this) in initView and
 * dispatches on the view id, so paired ids (layout and inner text) share a case.
 */
public class WifiDevManageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used both as the Logger tag and as the screen name in button-click logs.
	 */
	String TAG = "WifiDevManageActivity";
	/**
	 * Set to this in onCreate before init; the callbacks and mHandler load their strings through
	 * it.
	 */
	Context mContext;
	private TextView returnButton;
	private RelativeLayout returnLayout;
	/**
	 * Delete-confirmation dialog; the field has the same name as its class.
	 */
	private TwoBtnSmallDialog TwoBtnSmallDialog;
	private TextView titleName;
	private RelativeLayout delMomLayout;
	private TextView delMomButton;
	private RelativeLayout nameLayout;
	private TextView confMomButton;
	private TextView fwUpgradeButton;
  	TextView momNameTextView;
  	Spinner ssidSpinner;
  	private TextView wifiArrow;
  	private LinearLayout wifiArrowLayout;
  	EditText pwdEditText;
  	private seeSmallButton seeButton;
  	InputNameDialog inputNameDialog;
  	OneBtnSmallDialog upgradeResultDialog;
  	/** Wifi 配置接口 */
  	WiFiConfig wifiConfig;
  	/** 固件升级接口 */
  	FwUpgradeManager upgradeMom;
  	/** 固件升级对话框 */
  	UpgradeContentDialog UpgradeContentDialog;
  	/** 提示对话框 */
	OneBtnSmallDialog tipsDialog;
  	/** Loading 框 */
  	LoadingDialog LoadingDialog;
  	/** Wifi配置指南 */
  	private WifiDevAPGuildDialog WifiDevAPGuildDialog;
  	private WifiDevSmartlinkGuildDialog WifiDevSmartlinkGuildDialog;
  	
  	private RelativeLayout smartlinkModeLayout;
  	private TextView smartlinkMode;
  	private RelativeLayout apModeLayout;
  	private TextView apMode;
  	
  	private TextView smartlinkBtnArraw;
  	private TextView apBtnArraw;
  	
  	private Resources resource; 
  	private ColorStateList cslWhiteTranslucent;
  	private ColorStateList cslTranslucentWhite;

	/**
	 * Text for the upgrade result dialog. It is written by downloadCompleted or by the fw_upgrade
	 * click before HANDLER_UPGRADE_RESULT is posted, so the handler reads the finished string.
	 */
	String resultStr;
	/**
	 * Stored settings of the device found by SN. Its MAC is compared with every configuration
	 * report, and its factory, production and firmware data drive the upgrade calls.
	 */
	WifiDevice curWifiDevDBInfo;
	/**
	 * The 101 default is overwritten in init from the stored settings; the value chooses the guide
	 * content shown by showWifiConfigGuild.
	 */
	private int productionID = 101;
  	/**
  	 * Message codes for mHandler, each handled by one case in handleMessage.
  	 */
  	private final int HANDLER_UPGRADE_RESULT = 1;
  	private final int HANDLER_AP_FAIL = 2;
  	private final int HANDLER_SMARTLINK_FAIL = 3;
  	private final int HANDLER_FINISH_ACTIVITY = 4;  	
  	ObveRioApplication mApplication = null;
  	/**
  	 * Serial from the KeySN extra; the key for every updateWifiDev, deleteWifiDev and firmware
  	 * call here.
  	 */
  	String SN = "";
  	
  	@Override
	public void updateUI() {
	}
	/**
	 * Reads the serial, loads that device's settings, seeds ssid and productionID, and creates the
	 * configuration and upgrade managers.
	 */
	private void init(Context context) {
		Bundle bundle = getIntent().getExtras();
		if(!bundle.containsKey("KeySN")) {
			finish();
		}
		SN = bundle.getString("KeySN");
		mApplication = ObveRioApplication.getInstance();
		curWifiDevDBInfo = mApplication.getDataAbstract().getWifiDevInfoList().findByName(SN).getSettings();
		// Until a scan arrives, the device's stored Wi-Fi SSID is the spinner's only entry and is
		// the value held in ssid.
		ssid = curWifiDevDBInfo.getWifiSsid();
 		// Creation of the managers is skipped once finish() has been called above.
 		if(!isFinishing()) {
  			// Scan results and configuration outcomes come back through wifiConfigCallBack.
  			wifiConfig = new WiFiConfig(this, AppConfig.getFactoryId(mApplication), wifiConfigCallBack);
  			// upgradeMomCallBack both answers version and download requests from the manager and
  			// receives its results.
  			upgradeMom = new FwUpgradeManager(context, upgradeMomCallBack);
  		}
		productionID = curWifiDevDBInfo.getProductionID();
	}
	/**
	 * Binds views and listeners, shows the stored name and password, fills the SSID spinner and
	 * builds every dialog; it reads state prepared by init.
	 */
	private void initView(Context context) {
		titleName = (TextView) findViewById(R.id.config_top);
		returnButton = (TextView) findViewById(R.id.config_return);
		returnLayout = (RelativeLayout)  findViewById(R.id.config_return_layout);
		delMomButton = (TextView) findViewById(R.id.del_mom);
		delMomLayout = (RelativeLayout)  findViewById(R.id.del_mom_layout);
		fwUpgradeButton = (TextView)  findViewById(R.id.fw_upgrade);
        confMomButton = (TextView) findViewById(R.id.conf_mom);
  		
		returnButton.setOnClickListener(this);
		returnLayout.setOnClickListener(this);
		delMomButton.setOnClickListener(this);
    	delMomLayout.setOnClickListener(this);
      	fwUpgradeButton.setOnClickListener(this);
    	confMomButton.setOnClickListener(this);
    	
  		momNameTextView = (TextView) findViewById(R.id.mom_config_name);
  		ssidSpinner = (Spinner)findViewById(R.id.mom_config_ssid_spinner);
  		wifiArrow = (TextView) findViewById(R.id.wifi_arrow);
  		wifiArrowLayout = (LinearLayout) findViewById(R.id.mom_config_ssid_arrow_layout);
  		wifiArrow.setOnClickListener(this);
  		wifiArrowLayout.setOnClickListener(this);
  		pwdEditText = (EditText)findViewById(R.id.mom_config_pwd);
  		seeButton = (seeSmallButton) findViewById(R.id.btn_see);
  		seeButton.setCheckedNotOnclick(false);
  		seeButton.setOnClickListener(new View.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				// Switching only the input type between visible-password and password variations,
  				// both with TYPE_CLASS_TEXT, keeps the typed text and changes only its masking.
  				if(((seeSmallButton)v).isCheck()) {
  					pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
  					Logger.logButtonClick(WifiDevManageActivity.this, TAG, "seeButton", "isCheck");
  				} else {
  					pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
  					Logger.logButtonClick(WifiDevManageActivity.this, TAG, "seeButton", "not Check");
  				}
  			}
  		});
  		// momNameStr is the working name; renaming and a successful configuration write it back to
  		// storage.
  		momNameStr = curWifiDevDBInfo.getMomName();
  		momNameTextView.setText(momNameStr);
  		// The password field starts with the stored wifi pwd. A scan or a spinner choice
  		// replaces it with the default password for the chosen SSID.
  		pwdEditText.setText(curWifiDevDBInfo.getWifiPwd());
  		
  		// The two colour lists colour the selected and unselected mode tabs in the non-V30 layout.
  		resource = getBaseContext().getResources();  
        cslWhiteTranslucent = resource.getColorStateList(R.color.colcor_white_translucent);  
        cslTranslucentWhite = resource.getColorStateList(R.color.color_translucent_white);  

  		smartlinkMode = (TextView) findViewById(R.id.smartlink_mode);
  		smartlinkModeLayout = (RelativeLayout) findViewById(R.id.smartlink_mode_layout);
  		smartlinkModeLayout.setOnClickListener(this);
  		apMode = (TextView)findViewById(R.id.ap_mode);
  		apModeLayout = (RelativeLayout) findViewById(R.id.ap_mode_layout);
  		apModeLayout.setOnClickListener(this);
  		// UI_V30 uses its own spinner item layout and arrow markers for the selected mode, and
  		// makes the name text itself clickable. Other versions make name_layout clickable instead,
  		// which is why onClick handles both ids in one case.
  		switch (ObveRioApplication.uiVersion) {
		case UI_V30:
			ssidAdapter = new ArrayAdapter<String>(this, R.layout.obverio_spinner_item);
			smartlinkBtnArraw = (TextView) findViewById(R.id.wifidev_smartlink_arraw);
	  		apBtnArraw = (TextView)findViewById(R.id.wifidev_ap_arraw);
	  		momNameTextView.setOnClickListener(this);
			break;
		default:
			ssidAdapter = new ArrayAdapter<String>(this, R.layout.timer_spinner_item);
			nameLayout = (RelativeLayout)  findViewById(R.id.name_layout);
			nameLayout.setOnClickListener(this);
			break;
		}
  		
  		ssidSpinner.setAdapter(ssidAdapter);
  		ssidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				// Adapter positions match scanResultList indices because updateWiFiAPList adds
				// SSIDs in list order. Before any scan, scanResultList is null, so choosing the
				// single stored entry only logs. After a scan, the choice sets ssid and replaces
				// the password with DataUtils' default for that SSID.
				if((scanResultList != null) &&  (scanResultList.size() >= position)) {
					ssid = ((ScanResult)scanResultList.get(position)).SSID;
					pwdEditText.setText(DataUtils.getDefaultWifiPassword(ssid));
				}
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "ssidSpinner", "item " + position);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
				
			}
		});
  		// The stored SSID is the only entry until the first non-empty scan clears the adapter.
  		ssidAdapter.add(ssid);
  		// 初始化输入昵称对话框
  		inputNameDialog = new InputNameDialog(this);
  		// Device names are limited to 100 units by LengthInputFilter.
  		inputNameDialog.setFilters(new InputFilter[] { new LengthInputFilter(100) });
		inputNameDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Confirm", "inputNameDialog");
				// An empty name is ignored. Otherwise the name is shown and saved at once, with
				// null passed for ssid and password.
				if(inputNameDialog.getInputName().length() > 0) {
					momNameStr = inputNameDialog.getInputName();
					momNameTextView.setText(momNameStr);
					mApplication.getDataAbstract().updateWifiDev(SN, momNameStr, null, null);
				}
			}
			
			@Override
			public void Cancel() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Cancel", "inputNameDialog");
			}
		});
		// 固件升级结果对话框
		upgradeResultDialog = new OneBtnSmallDialog(context);
		// 初始化提示框
		tipsDialog = new OneBtnSmallDialog(context);
		tipsDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Confirm", "tipsDialog");
  				// tipsDialog serves both failure kinds. Confirm rescans only after an AP failure:
  				// APFail sets isAPFail to true and smartlinkFail sets it to false.
  				if(isAPFail)
					wifiConfig.scanWifi();
			}
			
			@Override
			public void Cancel() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Cancel", "tipsDialog");
			}
		});
		// 初始化删除设备二次确认对话框
		TwoBtnSmallDialog = new TwoBtnSmallDialog(context);
		TwoBtnSmallDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Confirm", "delMomDialog");
				// The device record is deleted and the screen closes without saving anything else.
				mApplication.getDataAbstract().deleteWifiDev(SN);
				finish();
			}
			
			@Override
			public void Cancel() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Cancel", "delMomDialog");
			}
		});
		// 初始化WiFi配置指南
		WifiDevAPGuildDialog = new WifiDevAPGuildDialog(context);
		WifiDevAPGuildDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Confirm", "WifiDevAPGuildDialog");
				// The device's MAC is handed over before configuration starts, so results can be
				// matched to it. The AP guide starts smartlinkObveRioAP and the smartlink guide
				// starts smartlinkObveRio, both with the current ssid and password text.
				wifiConfig.setReconfigute(curWifiDevDBInfo.getMacAddr());
				wifiConfig.smartlinkObveRioAP(ssid, pwdEditText.getText().toString());
			}
			
			@Override
			public void Cancel() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Cancel", "WifiDevAPGuildDialog");
			}
		});
		// 初始化WiFi配置指南
		WifiDevSmartlinkGuildDialog = new WifiDevSmartlinkGuildDialog(context);
		WifiDevSmartlinkGuildDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Confirm", "WifiDevSmartlinkGuildDialog");
				wifiConfig.setReconfigute(curWifiDevDBInfo.getMacAddr());
				wifiConfig.smartlinkObveRio(ssid, pwdEditText.getText().toString());
			}
			
			@Override
			public void Cancel() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Cancel", "WifiDevSmartlinkGuildDialog");
			}
		});
		// 初始化Loading对话框
		LoadingDialog = new LoadingDialog(context);
		// 初始化固件升级对话框
		UpgradeContentDialog = new UpgradeContentDialog(context);
		UpgradeContentDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Confirm", "upgradeMomDialog");
				// The loading dialog stays up until downloadCompleted or downloadCanceled
				// dismisses it.
				LoadingDialog.showDialog(WifiDevManageActivity.this, getString(R.string.textFwDownloading));
				upgradeMom.start2();
			}
			
			@Override
			public void Cancel() {
				Logger.logButtonClick(WifiDevManageActivity.this, TAG, "Cancel", "upgradeMomDialog");
			}
		});
		// Under the com.keey.activity package name the upgrade button art, mode labels and title
		// use separate resources; every other package gets the defaults.
		if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
			fwUpgradeButton.setBackgroundResource(R.drawable.upgrade_red_btn);
			fwUpgradeButton.setText(R.string.tipsMomUpgradeBtnText);
			smartlinkMode.setText(R.string.wifiDevManageDialogKeeyBtnText);
			apMode.setText(R.string.wifiDevManageDialogApBtnText);
			titleName.setText(R.string.wifiDevManageDialogKeyTitle);
		} else {
			fwUpgradeButton.setBackgroundResource(R.drawable.upgrade_btn);
			fwUpgradeButton.setText(R.string.activityFwUpgradeBtn);
			smartlinkMode.setText(R.string.activitySmartlinkModeStr);
			apMode.setText(R.string.activityApModeStr);
			titleName.setText(R.string.wifiDialogTitle);
		}
	
	}
	
	
	  /** 内部ArrayAdapter */
    ArrayAdapter ssidAdapter;
    /** 当前备选SSID下标 */
    int curSSIDIndex = 0;
    /** 当前SSID */
    String ssid = "";
    /** WiFI AP的扫描结果 */
	List scanResultList = null;
	/** true为smartlink模式，false为AP模式 */
    boolean isSmartlinkMode = true;
    /** 配置失败标记 */
    boolean isAPFail = false;
    /** Mom名字 */
	String momNameStr = "";
	
	/**
	 * WiFi配置回调
	 */
	WiFiConfigListener wifiConfigCallBack = new WiFiConfigListener() {

		// 更新备选SSID
		@Override
		public void updateWiFiAPList(List scanResultList) {
			// A null or empty scan leaves the previous list, entries and selection untouched.
			if((scanResultList != null) && (scanResultList.size() > 0)) {
				WifiDevManageActivity.this.scanResultList = scanResultList;
				ssidAdapter.clear();
				// Example: scan [A, B, C] while the phone is connected to B gives curSSIDIndex 1,
				// so the spinner shows B, ssid becomes B and the password becomes B's default.
				// With no match the index stays 0 and A is used. If an SSID repeats, the last
				// matching index wins.
				String connectionSSID = wifiConfig.getConnectionSSID();
				curSSIDIndex = 0;
				boolean isConnectionSSID = false;
				for(int i = 0; i < scanResultList.size(); i++)
				{
					ssidAdapter.add(((ScanResult)scanResultList.get(i)).SSID);
					// An empty connection SSID matches no entry, so isConnectionSSID stays false.
					if((connectionSSID.length() > 0) && (((ScanResult)scanResultList.get(i)).SSID.equals(connectionSSID))) {
						curSSIDIndex = i;
						isConnectionSSID = true;
					}
				}
				ssidSpinner.setSelection(curSSIDIndex);
				// ArrayAdapter's item id equals its position, so this reads back the entry at
				// curSSIDIndex.
				ssid = ((ScanResult)scanResultList.get((int)ssidSpinner.getSelectedItemId())).SSID;
				pwdEditText.setText(DataUtils.getDefaultWifiPassword(ssid));
				// In smartlink mode the spinner is locked when the connected SSID was found in the
				// scan; in AP mode it stays selectable.
				if(isSmartlinkMode)			
					ssidSpinner.setEnabled(!isConnectionSSID);
				else
					ssidSpinner.setEnabled(true);
				Logger.logInfo(TAG, "WIFI AP ScanResult return. Current SSID: " + ssid);
			} else {
				Logger.logWarn(TAG, "Can not found any WIFI AP!");
			}
		}

		// smartlink 失败
		@Override
		public void smartlinkFail() {
			Logger.logError(TAG, "smartlink fail!");
			// Clearing isAPFail makes the tips dialog's Confirm skip the rescan.
			isAPFail = false;
			mHandler.sendEmptyMessage(HANDLER_SMARTLINK_FAIL);
			// LAN discovery is switched back on at each end of a configuration run handled here;
			// smartlinkAPResult is the one exception.
			mApplication.getDataAbstract().getObveRioProtocol().enableDiscoverLANMom(true);
		}

		@Override
		public void smartlinkAllResult(List AllResult) {
			// Only logs and re-enables discovery; this callback neither saves nor closes the
			// screen.
			Logger.logError(TAG, "smartlink end!");
			mApplication.getDataAbstract().getObveRioProtocol().enableDiscoverLANMom(true);
		}

		@Override
		public void smartlinkAPResult(List result) {
			// Scans the reported modules for the stored MAC. The first match saves name, ssid and
			// password and closes the screen; break stops a second save. With no match the screen
			// stays open.
			for(int i=0;i<result.size();i++)
			{
				ModuleInfo info=(ModuleInfo) result.get(i);
				if (info.getMac().equals(curWifiDevDBInfo.getMacAddr())) {
					mApplication.getDataAbstract().updateWifiDev(SN, momNameStr, ssid, pwdEditText.getText().toString());
					Logger.logDebug(TAG, "smartlink success. MAC: " + curWifiDevDBInfo.getMacAddr() + ", SN: " + SN);
					mHandler.sendEmptyMessage(HANDLER_FINISH_ACTIVITY);
					break;
				}
			}
		}
		
		@Override
		public void APFail(int errorCode) {
			Logger.logError(TAG, "smartlink AP fail!");
			isAPFail = true;
			mHandler.sendEmptyMessage(HANDLER_AP_FAIL);
			mApplication.getDataAbstract().getObveRioProtocol().enableDiscoverLANMom(true);
		}

		@Override
		public void APConnectRouterFail(String wifiMac, String ssid,
				int wifiState, int configCount) {
			// Handled the same way as APSuccess: a matching MAC saves and finishes, any other MAC
			// is only logged, and discovery is re-enabled in both cases.
			if(curWifiDevDBInfo.getMacAddr().equals(wifiMac)) {
				Logger.logDebug(TAG, "smartlink AP success! MAC: " + wifiMac);
				// WifiDevManageActivity.this.ssid is needed because the ssid parameter hides the
				// field; the saved SSID is the one the user chose, not the reported one.
				mApplication.getDataAbstract().updateWifiDev(SN, momNameStr, WifiDevManageActivity.this.ssid, pwdEditText.getText().toString());
				mHandler.sendEmptyMessage(HANDLER_FINISH_ACTIVITY);
			} else {
				Logger.logWarn(TAG, "smartlink AP end! But MAC is not the same! Current Mom MAC: " + curWifiDevDBInfo.getMacAddr() + 
						", Return MAC: " + wifiMac);
			}
			mApplication.getDataAbstract().getObveRioProtocol().enableDiscoverLANMom(true);
		}

		@Override
		public void APSuccess(String wifiMac, String ssid, int wifiState,
				int configCount) {
			if(curWifiDevDBInfo.getMacAddr().equals(wifiMac)) {
				Logger.logDebug(TAG, "smartlink AP success! MAC: " + wifiMac);
				mApplication.getDataAbstract().updateWifiDev(SN, momNameStr, WifiDevManageActivity.this.ssid, pwdEditText.getText().toString());
				mHandler.sendEmptyMessage(HANDLER_FINISH_ACTIVITY);
			} else {
				Logger.logWarn(TAG, "smartlink AP end! But MAC is not the same! Current Mom MAC: " + curWifiDevDBInfo.getMacAddr() + 
						", Return MAC: " + wifiMac);
			}
			mApplication.getDataAbstract().getObveRioProtocol().enableDiscoverLANMom(true);
		}
	};
    
    /**
     * Only opens the guide for the chosen mode; configuration starts when the guide's Confirm
     * runs.
     */
    private void showWifiConfigGuild(boolean isSmartlinkMode){
    	if(isSmartlinkMode){
    		WifiDevSmartlinkGuildDialog.showDialog(productionID);
    	}else{
    		WifiDevAPGuildDialog.showDialog(productionID);
    	}
    	
    }
	/**
	 * Supplies FwUpgradeManager with version lookup and the download call, and receives its check
	 * and download results.
	 */
	FwUpgradeCallback upgradeMomCallBack = new FwUpgradeCallback() {

    	// 下载固件
		@Override
		public boolean fwUpgrade(String firmwarePath) {			
			// The firmware path, host and port are all chosen from the major number of the stored
			// firmware version.
			return mApplication.getNetCommunication().upgradeFirmware(SN, 
					AppConfig.firmwarePath(curWifiDevDBInfo.getFwVersion().major, curWifiDevDBInfo.getFactoryID(), curWifiDevDBInfo.getProductionID(), firmwarePath), 
					AppConfig.hostForType(curWifiDevDBInfo.getFwVersion().major),
					AppConfig.getPortFor(curWifiDevDBInfo.getFwVersion().major));
		}
		// 获取固件版本
		@Override
		public String getFwVersion(boolean forceRefresh) {
			String version;
			// The stored version text is reused unless forceRefresh is set or the text is null or
			// empty; otherwise the version is requested over the network by SN.
			if(!forceRefresh && curWifiDevDBInfo.getFwVersionText() != null && curWifiDevDBInfo.getFwVersionText().length() != 0)
				version = curWifiDevDBInfo.getFwVersionText();
			else
				version = mApplication.getNetCommunication().requestFwVersion(SN);
			return version;
		}
		// 固件升级下载已经结束
		@Override
		public void downloadCompleted(int errorCode, FwUpgradeInfo downloadFwVersion) {
			LoadingDialog.dismissDialog();
			// The message comes from the error code. On success ":" and the new version are
			// appended, or ":null" when no version info came back.
			resultStr = mContext.getString(FwUpgradeErrorStrResource.getFwUpgradeErrStrResId(errorCode));
			if(FwUpgradeErrorStrResource.isFwUpgradeSuccess(errorCode)) {
				resultStr += ":" + (downloadFwVersion != null ? downloadFwVersion.getVersion().toString() : "null");
			}
			mHandler.sendEmptyMessage(HANDLER_UPGRADE_RESULT);
		}
		// 下载被取消
		public void downloadCanceled() {
			LoadingDialog.dismissDialog();
		}
		// 检擦固件版本结束
		@Override
		public void checkUpdateCompleted(Boolean resultVersion,
				String cur, FwUpgradeInfo newestVersion) {
			LoadingDialog.dismissDialog();
			// The upgrade dialog opens only when the check succeeded and a newer version was
			// returned; otherwise the failure is only logged.
			if(resultVersion && newestVersion != null) {
				Logger.logWarn(TAG, "Start upgrade! Cur fw ver: " + cur + ", new fw Version is " + newestVersion.getVersion().toString());
				// Chinese uses getDescriptions and every other language getDescriptionsEn; within
				// each branch the package name picks the app-name string.
				switch (mApplication.getLanguage()) {
				case CHINESE:
					if(mApplication.getPackageName().equals("com.obverio.activity") || mApplication.getPackageName().equals("com.lorverio.activity")) {
						UpgradeContentDialog.showDialog(mApplication.getString(R.string.obverio4PAppName),
								cur, newestVersion.getVersion().toString(), newestVersion.getDescriptions());
					}
					else if(mApplication.getPackageName().equals("com.keey.activity")) {
						UpgradeContentDialog.showDialog(mApplication.getString(R.string.obverioKeyAppName),
								cur, newestVersion.getVersion().toString(), newestVersion.getDescriptions());
					} else {
						UpgradeContentDialog.showDialog(mApplication.getString(R.string.obverioAppName),
								cur, newestVersion.getVersion().toString(), newestVersion.getDescriptions());
					}
					break;
				default :
					if(mApplication.getPackageName().equals("com.obverio.activity") || mApplication.getPackageName().equals("com.lorverio.activity")) {
						UpgradeContentDialog.showDialog(mApplication.getString(R.string.obverio4PAppName),
								cur, newestVersion.getVersion().toString(), newestVersion.getDescriptionsEn());
					} 
					else if(mApplication.getPackageName().equals("com.keey.activity")) {
						UpgradeContentDialog.showDialog(mApplication.getString(R.string.obverioKeyAppName),
								cur, newestVersion.getVersion().toString(), newestVersion.getDescriptionsEn());
					} else {
						UpgradeContentDialog.showDialog(mApplication.getString(R.string.obverioAppName),
								cur, newestVersion.getVersion().toString(), newestVersion.getDescriptionsEn());
					}
					break;
				}
			} else {
				Logger.logError(TAG, "Get fw version fail!");
			}
		}
	};

	/**
	 * Created during activity construction, so it runs on the main thread; dialogs and finish()
	 * requested from the callbacks run there.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){

			switch(msg.what){
			case HANDLER_UPGRADE_RESULT : 
				upgradeResultDialog.showDialog(resultStr);
				break;
			case HANDLER_AP_FAIL :
				if(mApplication.getPackageName().equals("com.keey.activity")) {
					tipsDialog.showDialog(mContext.getString(R.string.momConfigurationApStrKey));
				} else {
	  				tipsDialog.showDialog(mContext.getString(R.string.momConfigurationApStr));
				}
				break;
			case HANDLER_SMARTLINK_FAIL :
				if(mApplication.getPackageName().equals("com.keey.activity")) {
					tipsDialog.showDialog(mContext.getString(R.string.momConfigurationSmartlinkStrKey));
				} else {
	  				tipsDialog.showDialog(mContext.getString(R.string.momConfigurationSmartlinkStr));
				}
				break;
			case HANDLER_FINISH_ACTIVITY :
				finish();
				break;
			}
		}
	};
	  @Override
	  public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fw_upgrade:
			Logger.logButtonClick(this, TAG, "fwUpgradeButton", null);
			// Example: factory ID 3 with production ID 0 shows the internal-error result without a
			// version check. A factory ID of 0 always goes on to the check.
			if((curWifiDevDBInfo.getFactoryID() != 0) && (curWifiDevDBInfo.getProductionID() == 0)) {
				resultStr = mContext
							.getString(FwUpgradeErrorStrResource
									.getFwUpgradeErrStrResId(FwUpgradeErrorStrResource.FW_UPGRADE_ERR_INTERNAL_ERR));
				mHandler.sendEmptyMessage(HANDLER_UPGRADE_RESULT);
				break;
			} else {
				LoadingDialog.showDialog(this, getString(R.string.textFwCheckVersion));
				// The description URL is built from factory and production IDs;
				// checkUpdateCompleted closes the loading dialog.
				upgradeMom.checkVersion(AppConfig.versionDescUrl(curWifiDevDBInfo.getFactoryID(), curWifiDevDBInfo.getProductionID()));
			}
			break;
		case R.id.del_mom_layout:
		case R.id.del_mom: {
			Logger.logButtonClick(this, TAG, "delMomButton", null);
			if(mApplication.getPackageName().equals("com.keey.activity")) {
	    		TwoBtnSmallDialog.showDialog(mContext.getString(R.string.wifiDevManageDialogDelText2Key));
			} else {
				TwoBtnSmallDialog.showDialog(mContext.getString(R.string.wifiDevManageDialogDelText2));
			}
			break;
		}
		case R.id.name_layout:
		case R.id.mom_config_name:
			Logger.logButtonClick(this, TAG, "nameLayout", null);
			inputNameDialog.showInputNameDialog(null, momNameStr);
			break;
		case R.id.conf_mom:
			Logger.logButtonClick(this, TAG, "rfConfMomButton", null);
			showWifiConfigGuild(isSmartlinkMode);
			break;
		case R.id.config_return_layout:
		case R.id.config_return:
			Logger.logButtonClick(this, TAG, "returnButton", null);
			// Leaving saves the current ssid and password with a null name, since renaming already
			// saved the name.
			mApplication.getDataAbstract().updateWifiDev(SN, null, ssid, pwdEditText.getText().toString());
			finish();
			break;
		case R.id.mom_config_ssid_arrow_layout:
		case R.id.wifi_arrow:
			Logger.logButtonClick(this, TAG, "wifiArrow", null);
			// Starts a fresh scan, and if the spinner is enabled opens the current list at
			// curSSIDIndex; results arrive later through updateWiFiAPList and rebuild the adapter.
			wifiConfig.scanWifi();
			if(ssidSpinner.isEnabled()) {
	    		ssidSpinner.performClick();
	    		ssidSpinner.setSelection(curSSIDIndex);
			}
			break;
		case R.id.smartlink_mode_layout:
		case R.id.smartlink_mode:
			Logger.logButtonClick(this, TAG, "smartlinkMode", null);
			// Tapping the mode already selected does nothing.
			if(isSmartlinkMode == false) {
				isSmartlinkMode = true;
				// Smartlink mode disables the spinner here.
				ssidSpinner.setEnabled(!isSmartlinkMode);
				switch (ObveRioApplication.uiVersion) {
				case UI_V30:
					smartlinkBtnArraw.setVisibility(View.VISIBLE);
					apBtnArraw.setVisibility(View.INVISIBLE);
					break;
				default:
					smartlinkMode.setTextColor(cslWhiteTranslucent);
					smartlinkMode.setFocusable(true);
					smartlinkMode.setFocusableInTouchMode(true);
					smartlinkMode.requestFocus();
					smartlinkMode.requestFocusFromTouch();
					apMode.setTextColor(cslTranslucentWhite);
					smartlinkModeLayout.setBackgroundResource(R.drawable.timer_blue_selected_button_bg);
					apModeLayout.setBackgroundDrawable(null);
					break;
				}
			}
			break;
		case R.id.ap_mode_layout:
		case R.id.ap_mode:
			Logger.logButtonClick(this, TAG, "apMode", null);
			if(isSmartlinkMode) {
				isSmartlinkMode = false;
				// AP mode unlocks the spinner and rescans, and updateWiFiAPList keeps it unlocked
				// in this mode.
				ssidSpinner.setEnabled(!isSmartlinkMode);
				wifiConfig.scanWifi();
				switch (ObveRioApplication.uiVersion) {
				case UI_V30:
					smartlinkBtnArraw.setVisibility(View.INVISIBLE);
					apBtnArraw.setVisibility(View.VISIBLE);
					break;
				default:
					apMode.setTextColor(cslWhiteTranslucent);
					apMode.setFocusable(true);
					apMode.setFocusableInTouchMode(true);
					apMode.requestFocus();
					apMode.requestFocusFromTouch();
					smartlinkMode.setTextColor(cslTranslucentWhite );
					apModeLayout.setBackgroundResource(R.drawable.timer_blue_selected_button_bg);
					smartlinkModeLayout.setBackgroundDrawable(null);
					break;
				}
				
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Falls back to the application singleton when called before init has set mApplication.
	 */
	public ObveRioApplication getObveRioApplication() {
		if(mApplication == null)
			mApplication = ObveRioApplication.getInstance();
		return mApplication;
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}

	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		getObveRioApplication().onEnterBackground();
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    	Logger.logDebug(TAG, "onStart");
		// onStop clears this back to null, so the application points at this screen only between
		// onStart and onStop.
		getObveRioApplication().setBaseActivity(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logger.logDebug(TAG, "onCreate");
        switch (ObveRioApplication.uiVersion) {
		case UI_V30:
			setContentView(R.layout.obverio_wifi_dev_manage);
			break;

		default:
			setContentView(R.layout.wifi_dev_manage);
			break;
		}
        // mContext is set before init and initView so the callbacks and handler can load strings.
        mContext = this;
        init(this);
        initView(this);
        // Reports the app start to the push SDK once per creation.
        PushAgent.getInstance(this).onAppStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug(TAG, "onResume");
        // Paired with MobclickAgent.onPause in onPause so the analytics session covers only the
        // visible period.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
  	    Logger.logDebug(TAG, "onPause");
  	    MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	Logger.logDebug(TAG, "onStop");
		getObveRioApplication().setBaseActivity((BaseActivity)null);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Logger.logDebug(TAG, "onDestroy");
    }
}
