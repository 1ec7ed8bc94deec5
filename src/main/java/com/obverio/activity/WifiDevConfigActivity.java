/*
 * Screen that puts a Wi-Fi device onto the user's network in one of two modes, smartlink or AP,
 * and then records it in the app. onCreate picks a layout, init builds the WiFiConfig helper
 * around the callBack listener, and initView wires the views, fills the SSID spinner and settles
 * ProductionID. Confirming a guide dialog hands ssid and the password text to wifiConfig, whose
 * results come back through callBack. Success runs createMom on a worker thread, which finds the
 * device's SN, registers it and opens an area screen. Failures are posted to handler as
 * SMARTLINK_FAIL or AP_FAIL so the error dialog is shown from handler. ssid, SN, FactoryID,
 * ProductionID, isSmartlinkMode and found_ip_mac_sn are shared between the UI callbacks and these
 * worker threads.
 */
package com.obverio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.example.smartlinklib.ModuleInfo;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.WifiDevAPGuildDialog;
import com.obverio.Dialog.WifiDevSmartlinkGuildDialog;
import com.obverio.Dialog.WifiDevTypeDialog;
import com.obverio.timer.UserInfo;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.application.AppConfig;
import com.obverio.application.IntPair;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.DiscoveryListener;
import com.obverio.callback.MomTypeListener;
import com.obverio.callback.WiFiConfigListener;
import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.MessageList;
import com.obverio.protocol.ProtocolMessage;
import com.obverio.protocol.command.MomCommand;
import com.obverio.network.IP_MAC_SN;
import com.obverio.network.TCPClient;
import com.obverio.network.ObveRioUDPDiscoverThread;
import com.obverio.statusbtn.seeSmallButton;
import com.obverio.wifi.WiFiConfig;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * A single onClick serves as the listener for the return, confirm, mode and Wi-Fi arrow views.
 */
public class WifiDevConfigActivity extends BaseActivity implements OnClickListener {
	String TAG = "WifiDevConfigActivity";
	/**
	 * Alias of the activity, used where an inner class needs getString or resources.
	 */
	WifiDevConfigActivity mContext = this; 
	/**
	 * getAreaInformation navigates only while this is false.
	 */
	private boolean loadingActivity = false;

	private WifiDevAPGuildDialog WifiDevAPGuildDialog;
	/**
	 * Message codes for handler; the two values must stay distinct so handleMessage picks the
	 * right text.
	 */
	private final int SMARTLINK_FAIL =1;
	private final int AP_FAIL =2;
	private WifiDevSmartlinkGuildDialog WifiDevSmartlinkGuildDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	WifiDevTypeDialog WifiDevTypeDialog;
	WiFiConfig wifiConfig;
	/**
	 * Both ids are passed to addDefaultWifiDevWithSN; ProductionID also chooses the guide dialog
	 * content. Either may be overwritten by the package branch, the resource list, the type
	 * dialog, the AP callbacks or getWifiDevInfo.
	 */
	int FactoryID = 0;
	int ProductionID = 101;
	
    /**
     * True selects the smartlink guide on confirm; it also decides whether a fresh scan leaves the
     * spinner enabled.
     */
    boolean isSmartlinkMode = true;
	/**
	 * Raw ScanResult list from the last scan; its indexes line up with the adapter because
	 * updateWiFiAPList adds entries in the same order.
	 */
	List scanResultList = null;
	/**
	 * Position of the currently connected SSID in the last scan, or 0 when none matched.
	 */
	int curSSIDIndex = 0;
	String ssid = "";
	ObveRioApplication mApplication = null;
	/**
	 * createMom treats a null SN or one of six characters or fewer as unknown and then asks the
	 * device for it.
	 */
	String SN = ObveRioApplication.snLabel;
	/**
	 * Set by APFail and cleared by smartlinkFail; the error dialog's Confirm rescans only when it
	 * is true.
	 */
	boolean isAPFail = false;
	
	private seeSmallButton seeButton;
	Spinner ssidSpinner;
	ArrayAdapter ssidAdapter;
 
	private TextView apBtnArraw;
	private TextView smartlinkBtnArraw;
	private TextView confMomButton;
	EditText pwdEditText;
	private RelativeLayout returnLayout;
	
	private TextView apMode;
	private Resources resource;
	private ColorStateList cslTranslucentWhite;
	private ColorStateList cslWhiteTranslucent;
	private RelativeLayout smartlinkModeLayout;
	private TextView smartlinkMode;
	private RelativeLayout apModeLayout;
	private TextView wifiArrow;
	private LinearLayout wifiArrowLayout;
	
	/**
	 * Must run before initView, which calls wifiConfig right away. callBack is a field
	 * initializer, so it already exists when it is passed here.
	 */
	private void init(){
		mApplication = ObveRioApplication.getInstance();
		
		if (!this.isFinishing()){
			wifiConfig = new WiFiConfig(this, AppConfig.getFactoryId(mApplication), callBack);
			// The progress dialog is dismissed explicitly in the fail and end callbacks and in
			// getAreaInformation.
			wifiConfig.setAutoDismissDialog(false);
		}
		
		resource = mContext.getBaseContext().getResources();
		// cslWhiteTranslucent colours the selected mode label and cslTranslucentWhite the
		// unselected one, as onClick applies them.
		cslWhiteTranslucent = resource.getColorStateList(R.color.white_translucent);
		cslTranslucentWhite = resource.getColorStateList(R.color.translucent_white);
	}
	
	/**
	 * Wires every view, builds the four dialogs and settles ProductionID; the dialogs' Confirm
	 * handlers are what start provisioning.
	 */
	private void initView(Context context) {		
		returnLayout = (RelativeLayout) findViewById(R.id.return_layout);
		returnLayout.setOnClickListener(this);
				
		ssidSpinner = (Spinner) findViewById(R.id.ssidSpinner);
		wifiArrow = (TextView) findViewById(R.id.wifiArrow);
		wifiArrowLayout = (LinearLayout) findViewById(R.id.wifiArrowLayout);
		confMomButton = (TextView) findViewById(R.id.confMomButton);
		pwdEditText = (EditText) findViewById(R.id.pwdEditText);
		seeButton = (seeSmallButton)findViewById(R.id.seeButton);
		seeButton.setCheckedNotOnclick(false);
		seeButton.setOnClickListener( new OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// Checked shows the password as visible text and unchecked masks it; both keep
        		// TYPE_CLASS_TEXT so the field still accepts plain text.
        		if(((seeSmallButton) v).isCheck()){
        			pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        			Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "seeButton", "isCheck");
        		}else{
        			pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        			Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "seeButton", "not Check");
        		}
        	}
		});
		wifiArrow.setOnClickListener(this);
		wifiArrowLayout.setOnClickListener(this);
		confMomButton.setOnClickListener(this);
		
        // UI_V30 uses its own spinner row layout, hides the mode switch and password rows, and is
        // the only branch that looks up the two arrow views; onClick touches those arrows only in
        // its UI_V30 case.
        switch (ObveRioApplication.uiVersion) {
            case UI_V30:
        		// Adapter for spinner.
        		ssidAdapter = new ArrayAdapter(this, R.layout.customed_spinner_item1);
                smartlinkBtnArraw = (TextView) findViewById(R.id.smartlinkBtnArraw);
                apBtnArraw = (TextView) findViewById(R.id.apBtnArraw);
                RelativeLayout switchModeLayout1 = (RelativeLayout) findViewById(R.id.switchModeLayout);
                switchModeLayout1.setVisibility(View.GONE);
                RelativeLayout pwdLayout1 = (RelativeLayout) findViewById(R.id.pwdLayout);
                pwdLayout1.setVisibility(View.GONE);
                break;
    			
            default:
        		// Adapter for spinner.
        		ssidAdapter = new ArrayAdapter(this, R.layout.customed_spinner_item);
                break;
        }
		ssidSpinner.setAdapter(ssidAdapter);
		ssidSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				String ssid = null;
				// While the spinner holds only the connected SSID, scanResultList is null and a
				// selection changes nothing; otherwise pos indexes the scan list and the chosen
				// name replaces ssid and refills the password.
				if(scanResultList != null){
					if(scanResultList.size() >= pos){
						ssid = ((ScanResult)scanResultList.get(pos)).SSID;
			    		WifiDevConfigActivity.this.ssid = ssid;
			    		fillPWDForTest();
					}
				}
				Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "ssidSpinner", "item "+pos);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// When already connected, the spinner shows just that SSID; otherwise a scan starts and
		// the spinner stays disabled until updateWiFiAPList fills it.
		if(wifiConfig.isWifiConnect()){
			ssid = wifiConfig.getConnectionSSID();
			ssidAdapter.add(ssid);
			fillPWDForTest();
		}else{
			// Get WiFi AP list
			wifiConfig.scanWifi();
			ssidSpinner.setEnabled(false);
		}
		
		smartlinkMode = (TextView)findViewById(R.id.smartlinkMode);
		smartlinkMode.setOnClickListener(this);
		smartlinkModeLayout = (RelativeLayout) findViewById(R.id.smartlinkModeLayout);
		smartlinkModeLayout.setOnClickListener(this);
        
		apMode = (TextView)findViewById(R.id.apMode);
		apMode.setOnClickListener(this);
		apModeLayout = (RelativeLayout) findViewById(R.id.apModeLayout);	
		apModeLayout.setOnClickListener(this);
        
        // Shows the failure messages posted to handler; after an AP failure, Confirm starts a new
        // scan.
        OneBtnSmallDialog = new OneBtnSmallDialog(context);
        OneBtnSmallDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "Confirm", "OneBtnSmallDialog");
				if(isAPFail){
					wifiConfig.scanWifi();
				}
			}
			
			@Override
			public void Cancel() {
				Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "Cancel", "OneBtnSmallDialog");
			}
		});
        // Confirm starts AP-mode provisioning with the current ssid and password text; results
        // arrive through APSuccess, APConnectRouterFail or APFail.
        WifiDevAPGuildDialog = new WifiDevAPGuildDialog(context);
        WifiDevAPGuildDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "Confirm", "WifiDevAPGuildDialog");
				wifiConfig.smartlinkObveRioAP(ssid, pwdEditText.getText().toString());
			}
			
			@Override
			public void Cancel() {
				Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "Cancel", "WifiDevAPGuildDialog");
			}
		});
        // Confirm starts smartlink provisioning; results arrive through smartlinkAPResult,
        // smartlinkAllResult or smartlinkFail.
        WifiDevSmartlinkGuildDialog = new WifiDevSmartlinkGuildDialog(context);
        WifiDevSmartlinkGuildDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "Confirm", "WifiDevSmartlinkGuildDialog");
				wifiConfig.smartlinkObveRio(ssid, pwdEditText.getText().toString());
			}
			
			@Override
			public void Cancel() {
				Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "Cancel", "WifiDevSmartlinkGuildDialog");
			}
		});
        // Pressing back in the type dialog leaves this screen; choosing a type sets ProductionID
        // for the guide and the stored device.
        WifiDevTypeDialog = new WifiDevTypeDialog(context);
        WifiDevTypeDialog.setMomTypeCallBack(new MomTypeListener() {
			
			@Override
			public void backButtonPressed() {
				finish();
				WifiDevTypeDialog.dismissDialog();
			}

			@Override
			public void choseMomType(int proudectionID) {
				Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "productionID:"+proudectionID, null);
				ProductionID = proudectionID;
				WifiDevTypeDialog.dismissDialog();
			}

		});

        // The package name picks the default ProductionID, button background and mode labels. For
        // example, com.keey.activity gives 104 with a gray button and its own strings, and any
        // unlisted package falls to 101.
        FactoryID = AppConfig.getFactoryId(mApplication);
        String pkgName = mApplication.getPackageName();
        confMomButton.setText(R.string.btn_title_come);
        if(pkgName.equals("com.lorverio.activity") || pkgName.equals("com.ttk.activity") 
        || pkgName.equals("com.winnal.activity") || pkgName.equals("com.simart.activity") || pkgName.equals("com.vrunique.activity")){
        	ProductionID = 101;
    		confMomButton.setBackgroundResource(R.drawable.btn_translucent_white);
    		smartlinkMode.setText(R.string.radio_button_title_smartlink);
    		apMode.setText(R.string.radio_button_title_ap_mode);
        }else{
        	if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
            	ProductionID = 104;
        		confMomButton.setBackgroundResource(R.drawable.btn_gray_rounded);
        		smartlinkMode.setText(R.string.radio_button_title_smartlink_keey);
        		apMode.setText(R.string.radio_button_title_ap_mode_keey);
        	}else if(ObveRioApplication.getInstance().getPackageName().equals("com.orico.activity")){
            	ProductionID = 106;
        		confMomButton.setBackgroundResource(R.drawable.btn_translucent_white);
        		smartlinkMode.setText(R.string.radio_button_title_smartlink);
        		apMode.setText(R.string.radio_button_title_ap_mode);
        	}else if(ObveRioApplication.getInstance().getPackageName().equals("com.wanwusmart.activity")){
            	ProductionID = 114;
        		confMomButton.setBackgroundResource(R.drawable.btn_translucent_white);
        		smartlinkMode.setText(R.string.radio_button_title_smartlink);
        		apMode.setText(R.string.radio_button_title_ap_mode);
        	}else if(ObveRioApplication.getInstance().getPackageName().equals("com.sufn.activity")){
            	ProductionID = 111;
        		confMomButton.setBackgroundResource(R.drawable.btn_translucent_white);
        		smartlinkMode.setText(R.string.radio_button_title_smartlink);
        		apMode.setText(R.string.radio_button_title_ap_mode);
        	}else{
            	ProductionID = 101;
        		confMomButton.setBackgroundResource(R.drawable.btn_translucent_white);
        		smartlinkMode.setText(R.string.radio_button_title_smartlink);
        		apMode.setText(R.string.radio_button_title_ap_mode);
        	}
        }

        // Resource items override the package default: exactly one item gives its typeId directly,
        // several let the user choose in the type dialog, and an empty list keeps the default.
        List<IntPair> resourceList = AppConfig.getResourceItems(mApplication);
        if(resourceList.size() == 1) {
    		ProductionID = resourceList.get(0).typeId;
        } else if(resourceList.size()>1) {
			WifiDevTypeDialog.showDialog(resourceList);
		}
	}

	/**
	 * Only shows the guide for the chosen mode and product; nothing is sent to the device until
	 * the user confirms it.
	 */
	private void showWifiConfigGuild(boolean isSmartlink){
		if (isSmartlink){
			WifiDevSmartlinkGuildDialog.showDialog(ProductionID);
		}else{
			WifiDevAPGuildDialog.showDialog(ProductionID);
		}
	}

	/**
	 * Puts DataUtils' default password for the current ssid in the field; it is called each time
	 * ssid changes.
	 */
	final void fillPWDForTest(){
		pwdEditText.setText(DataUtils.getDefaultWifiPassword(ssid));
	}
	
	/**
	 * UI_V10 and V20 open AreaSelectedActivity with Operation 11, and the other versions open
	 * AreaEditActivity with both extras set to 1. Either way the progress dialog is dismissed and
	 * this screen finishes.
	 */
	private void getAreaInformation()
    {
		if (!loadingActivity){
            Intent areaSelectActivityIntent;
            switch (ObveRioApplication.uiVersion) {
                case UI_V10:
                case UI_V20:
                    areaSelectActivityIntent = new Intent(this, AreaSelectedActivity.class);
                    areaSelectActivityIntent.putExtra("Operation", 11);
                    startActivity(areaSelectActivityIntent);
                    finish();
                    wifiConfig.dismissDialog();
                    break;
                default:
                    Intent intent = new Intent(this, AreaEditActivity.class);
                    intent.putExtra("areaEditWayKey", 1);
                    intent.putExtra("areaIDKey", 1);
                    startActivity(intent);
                    wifiConfig.dismissDialog();
                    finish();
                    break;
            }
		}
	}
	
	/**
	 * Runs on a worker thread in both callers, since it sleeps and does TCP I/O. It returns true
	 * only when an SN longer than six characters is known. Example: with SN empty, it asks port
	 * 8080; if that yields an eight-character SN, the device is added and the area screen opens;
	 * if not, it returns false and the caller posts a failure.
	 */
	final boolean createMom(String IP, String MAC){
		try {
			// Two-second pause before contacting the device; an interruption is only printed and
			// the method carries on.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(SN == null || SN.length() <= 6){
			getWifiDevInfo(IP, 8080);
		}
		if(SN != null && SN.length() > 6){
			// Registers the device for LAN communication under its IP and SN before the device
			// record is stored.
			mApplication.getDataAbstract().getObveRioProtocol().AddLanThread(IP, SN, 0);
		
			// The first user with type 0 owns the new device; "default_user" is used if no such
			// user exists.
			String UserName = "default_user";
			List<UserInfo> userlist = mApplication.getDataAbstract().getUserDBInfoList();
			Iterator it = userlist.iterator();
			while(it.hasNext()){
				UserInfo ui = (UserInfo)it.next();
				if(ui.getUserType() == 0){
					UserName = ui.getUserName();
					break;
				}
			}
			mApplication.getDataAbstract().addDefaultWifiDevWithSN(UserName, SN, MAC, ssid, pwdEditText.getText()
					.toString(), FactoryID, ProductionID);
			getAreaInformation();
			return true;
		}
		return false;
	}
	
	/**
	 * Just finishing returns to an existing home screen; otherwise a new HomeActivity is started.
	 */
	private void enterHomeActivity(){
	   	if(mApplication != null && mApplication.hasHomeActivity()){
	   		finish();
		}else{
			GoToHomeActivity();
		}
	}
	
	private void GoToHomeActivity(){
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Keeps createMom off the main thread; a false result becomes a SMARTLINK_FAIL message.
	 */
	final void smartlinkCreateMom(final String IP, final String MAC){
		new Thread(){
			public void run(){
				if(!createMom(IP, MAC)){
					handler.sendEmptyMessage(SMARTLINK_FAIL);
				}
			}
		}.start();
	}	

    /**
     * Receives WiFiConfig's scan and provisioning results; the provisioning callbacks lead to
     * createMom or to a failure message.
     */
    WiFiConfigListener callBack = new WiFiConfigListener() {
		@Override
		public void APConnectRouterFail(String MAC, String sn, int factoryID, int productionID) {
			SN = sn;
			FactoryID = factoryID;
			ProductionID = productionID;
			// APCreateMom blocks the calling thread for up to about eleven seconds while it polls
			// discovery.
			APCreateMom(MAC);
		}

		@Override
		public void APFail(int factoryID) {
			Logger.logError(TAG, "smartlink AP fail!");
			wifiConfig.dismissDialog();
			// Makes the error dialog's Confirm rescan networks.
			isAPFail = true;
			handler.sendEmptyMessage(AP_FAIL);
		}

		@Override
		public void APSuccess(String MAC, String sn, int factoryID, int productionID) {
			SN = sn;
			FactoryID = factoryID;
			ProductionID = productionID;
			APCreateMom(MAC);
		}

		@Override
		public void smartlinkAPResult(List MACList) {
			if(null == MACList || MACList.size() == 0){
				Logger.logError(TAG, "smartlink fail!");
				return;
			}

			// Prefer a module that has not been added yet
			ModuleInfo smartlinkModuleInfo = null;
			// Takes the first module whose MAC is not already stored in the app.
			Iterator it = MACList.iterator();
			while(it.hasNext()){
				ModuleInfo mi = (ModuleInfo)it.next();
				if(mApplication.getDataAbstract().getWifiDevInfoWithMAC(mi.getMac()) == null){	// mom not exist
					smartlinkModuleInfo = mi;
					break;
				}
			}

			// If every module is already known, the first one is used anyway.
			if(smartlinkModuleInfo == null){
				Logger.logWarn(TAG, "smartlink Device has exist in APP");
				smartlinkModuleInfo = (ModuleInfo)MACList.get(0);
			}

			String IP = smartlinkModuleInfo.getModuleIP();
			if(IP.startsWith("/")){
				IP = IP.substring(1);
			}
			smartlinkCreateMom(IP, smartlinkModuleInfo.getMac());
		}

		@Override
		public void smartlinkAllResult(List MACList) {
			Logger.logError(TAG, "smartlink end!");
			wifiConfig.dismissDialog();
		}

		@Override
		public void smartlinkFail() {
			Logger.logError(TAG, "smartlink fail!");
			wifiConfig.dismissDialog();
			// Clears the flag so the error dialog's Confirm does not rescan.
			isAPFail = false;
			handler.sendEmptyMessage(SMARTLINK_FAIL);
		}

		@Override
		public void updateWiFiAPList(List resultList) {
			if(resultList == null || resultList.size() <= 0){
				Logger.logWarn(TAG, "Can not found any WIFI AP!");
				return;
			}
			scanResultList = resultList;			
	        ssidAdapter.clear();
	        String ssid = wifiConfig.getConnectionSSID();
	        curSSIDIndex = 0;
	        boolean haveConnection = false;
	        
	        // Update Spinner list
	        for(int i=0; i<resultList.size(); i++){
	            ssidAdapter.add(((ScanResult)resultList.get(i)).SSID);
				// An empty connection SSID never matches, so curSSIDIndex stays 0 and the spinner
				// stays enabled.
				if(ssid.length() > 0 && ((ScanResult)resultList.get(i)).SSID.equals(ssid)){
					curSSIDIndex = i;
					haveConnection = true;
				}
			}
            ssidSpinner.setSelection(curSSIDIndex);
			// ArrayAdapter uses the position as the item id, so this reads the SSID at the
			// selected position.
			WifiDevConfigActivity.this.ssid = ((ScanResult)scanResultList.get((int)ssidSpinner.getSelectedItemId())).SSID;						
    	    fillPWDForTest();
    	    // Smartlink mode locks the spinner to the connected network when one was found; AP
    	    // mode always lets the user pick.
    	    if(isSmartlinkMode){
    	    	ssidSpinner.setEnabled(haveConnection?false:true);
    	    }else{
    	    	ssidSpinner.setEnabled(true);
    	    }
				Logger.logInfo(TAG, "WIFI AP ScanResult return. Current SSID: " + WifiDevConfigActivity.this.ssid);
			}
    };

	/**
	 * Worker threads post only message codes here, and the dialog is shown from handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
			case SMARTLINK_FAIL:
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.toast_info_smartlink_fail));
				break;
			case AP_FAIL:
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.toast_info_ap_fail));
				break;
			default:
	   			break;
            }
            // Runs for every message, so any failure also clears the waiting popup.
            wifiConfig.dismissGifWaitingPopup();
        }
	};	

	/**
	 * Finds the device's IP from its MAC by UDP discovery, then runs createMom on a new thread.
	 * found_ip_mac_sn is reset first so a result from an earlier run is not reused.
	 */
	final void APCreateMom(final String MAC){
		found_ip_mac_sn = null;
		int retry_time = 10;
		ObveRioUDPDiscoverThread mTask = new ObveRioUDPDiscoverThread(null, new DiscoveryListener() {
			@Override
			public void foundMAC(List momList, IP_MAC_SN ip_mac_sn) {
				// Only a reply from the MAC being provisioned is kept; a copy is stored.
				if(ip_mac_sn.MAC.equals(MAC)){
					found_ip_mac_sn = new IP_MAC_SN(ip_mac_sn);
				}
			}

			@Override
			public void finishDiscovery(List momList) {
			}
		});
		mTask.setRetryTime(retry_time);
		// Discovery runs from the phone's local IP on port 48899 with ten retries.
		mTask.execute(DataUtils.getLocalIpAddress(mApplication), "48899");	
		// Polls once a second, at most eleven times (retry_time plus one), and stops as soon as
		// the listener has set the address.
		for (int i=0;i < (retry_time + 1);i++){
			if(found_ip_mac_sn != null){
				break;
			}
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(found_ip_mac_sn == null){
			// Falls back to whatever the discovery task collected for this MAC.
			found_ip_mac_sn = mTask.getMomIPMAC(MAC);		
		}
		mTask.clear();
		mTask.cancel(true);
		new Thread(){
			public void run(){
				// With no address found, this thread posts AP_FAIL.
				if(found_ip_mac_sn != null){
					if(!createMom(found_ip_mac_sn.IP, MAC)){
						handler.sendEmptyMessage(AP_FAIL);
					}					
				}else{
					handler.sendEmptyMessage(AP_FAIL);
				}
			}
		}.start();
	}	
	
    /**
     * Written by the discovery listener and read by the polling loop and the worker thread in
     * APCreateMom.
     */
    IP_MAC_SN found_ip_mac_sn = null;
    
	/**
	 * Sends a config-version request over TCP, first wrapped with 2 and, if there is no reply,
	 * with 1. The first frame whose L1 data has an SN sets SN, and its ids replace FactoryID and
	 * ProductionID only when positive. With no reply or a JSONException, SN keeps its value and
	 * createMom returns false.
	 */
	private void getWifiDevInfo(String IP, int PORT){
		try {
			MomCommand cmd = new MomCommand(null, AppConfig.getFactoryId(mApplication), 0);
			cmd.requestConfVer(0);
			TCPClient client = new TCPClient(mApplication, IP, PORT);
		    client.start();
		    String momAddress = cmd.encodeWrapped(2);
			String resp = client.sendMsgWithResp(momAddress);
			if(resp == null){
				momAddress = cmd.encodeWrapped(1);
				resp = client.sendMsgWithResp(momAddress);
			}
			client.stopThread();
			Logger.logDebug(TAG, "Receive msg: " + resp);
			if(resp != null){
				MessageList msgList = new MessageList(resp);
				List<ProtocolMessage> messageList = msgList.getFrames();
				Iterator iterator = messageList.iterator();
				while(iterator.hasNext()){
					ProtocolMessage msg = (ProtocolMessage)iterator.next();
					L1Data l1Data = msg.getL1Data();
					if (l1Data == null || l1Data.getSn() == null) {
						continue;
					}
					if (l1Data.getFactoryId() > 0){
						FactoryID = l1Data.getFactoryId();
					}
					if (l1Data.getProductionId() > 0){
						ProductionID = l1Data.getProductionId();
					}
					SN = l1Data.getSn();
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		// Background and foreground changes are forwarded to the application object.
		getObveRioApplication().onEnterBackground();
	}
	
	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}

	/**
	 * Reloads the singleton if mApplication has not been set yet.
	 */
	public ObveRioApplication getObveRioApplication() {
		if(mApplication==null){
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
   }
    
// Click Event  ------------------------------------------------------------------------------------------------------------------
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.return_layout:
				Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "returnLayout", null);		
				enterHomeActivity();
				break;
				
			case R.id.confMomButton:
	            Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "confMomButton", "isSmartlinkMode: " + isSmartlinkMode);
	            showWifiConfigGuild(isSmartlinkMode);
				break;
			case R.id.smartlinkModeLayout:
			case R.id.smartlinkMode:
	            Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "smartlinkMode", null);
	            if(!isSmartlinkMode){
		            isSmartlinkMode = true;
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
		    		    smartlinkModeLayout.setBackgroundResource(R.drawable.selector_btn_transparent);
		    		    apModeLayout.setBackgroundDrawable(null);
		                break;
		            }	    		    
	            }
				break;
			case R.id.apModeLayout:
			case R.id.apMode:
	            Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "apMode", null);
	            if(isSmartlinkMode){
		            isSmartlinkMode = false;
			        ssidSpinner.setEnabled(!isSmartlinkMode);
			        // Get WiFi AP list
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
			            smartlinkMode.setTextColor(cslTranslucentWhite);
			            apModeLayout.setBackgroundResource(R.drawable.selector_btn_transparent);
			            smartlinkModeLayout.setBackgroundDrawable(null);
		                break;
		            }
	            }
				break;
			case R.id.wifiArrowLayout:
			case R.id.wifiArrow:
	            Logger.logButtonClick(WifiDevConfigActivity.this, TAG, "wifiArrow", null);
				// Rescans, then opens the dropdown only when the spinner is enabled and reselects
				// the connected SSID's position.
				wifiConfig.scanWifi();
		        if(ssidSpinner.isEnabled()){
		            ssidSpinner.performClick();
		            ssidSpinner.setSelection(curSSIDIndex);
		        }
	            
				break;
		}
	}

// Override  ------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logger.logDebug(TAG, "onCreate");
        switch (ObveRioApplication.uiVersion) {
        case UI_V30:
            setContentView(R.layout.activity_config_wifidev_v3);
        	break;
        default:
            setContentView(R.layout.activity_config_wifidev);
            break;
        }
		
		init();
		initView(WifiDevConfigActivity.this);
		
	    PushAgent mPushAgent = PushAgent.getInstance(this);
	    mPushAgent.onAppStart();
	}

	@Override
	protected void onStart() {
		super.onStart();
        Logger.logDebug(TAG, "onStart");
		// The application sees this as its base activity only between onStart and onStop.
		getObveRioApplication().setBaseActivity(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
        Logger.logDebug(TAG, "onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
        Logger.logDebug(TAG, "onResume");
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
        getObveRioApplication().setBaseActivity((BaseActivity) null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        Logger.logDebug(TAG, "onDestroy");
	}
	   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the return control and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	// back button
			enterHomeActivity();
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Empty; this screen refreshes its views directly in the callbacks.
	 */
	@Override
	public void updateUI() {
	}
}
