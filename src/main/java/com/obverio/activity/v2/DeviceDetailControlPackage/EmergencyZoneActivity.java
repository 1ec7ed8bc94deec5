/*
 * Lets the user choose one of two options for the current jack's no-disable-trigger flag and send
 * that choice to the device. On creation it reads the current jack from the application's data
 * abstraction, marks whichever option matches the stored flag, and keeps the pending choice in
 * status. Confirm sends status from a background thread; on success the jack record is updated
 * locally and the screen closes, on failure an error dialog is shown. Both results reach the UI
 * through the handler, which first dismisses the loading dialog.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.device.TimerGroup;

public class EmergencyZoneActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	
	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;
	private RelativeLayout emergencyZoneLayout;
	private RelativeLayout notEmergencyZoneLayout;
	
	private TextView emergencyZoneSelected;
	private TextView notEmergencyZoneSelected;
	
	/**
	 * Jack being edited, read once in initData; initView dereferences it, so onCreate must call
	 * initData before initView.
	 */
	TimerGroup curJackTimerInfo = null;
	
	private final String TAG = "EmergencyZoneActivity";
	private final int CONFIG_SUCCESS = 1;
	private final int CONFIG_FAIL = 2;
	/**
	 * Pending choice sent on confirm: true means the emergency-zone row is selected. It is changed
	 * only through setEnable and read by the confirm thread.
	 */
	boolean status = true;
	private void initData(){
		curJackTimerInfo = mApplication.getDataAbstract().getCurJackTimerInfo();
	}
	
	private void initView(Context context){
		returnLayout = (RelativeLayout)findViewById(R.id.cancelLayout);
		confirmLayout = (RelativeLayout)findViewById(R.id.confirmLayout);
		
		emergencyZoneLayout = (RelativeLayout)findViewById(R.id.emergencyZoneLayout);
		emergencyZoneSelected = (TextView)findViewById(R.id.selected1);
		notEmergencyZoneLayout = (RelativeLayout)findViewById(R.id.notEmergencyZoneLayout);
		notEmergencyZoneSelected = (TextView)findViewById(R.id.selected2);
		
		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		emergencyZoneLayout.setOnClickListener(this);
		notEmergencyZoneLayout.setOnClickListener(this);
		
		LoadingDialog = new LoadingDialog(context);
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		// The initial selection mirrors the stored flag, so confirming without tapping either row
		// resends the current value.
		setEnable(curJackTimerInfo.getInfo().isNoDisableTrigger());
	}
	
	/**
	 * Shows exactly one of the two selection marks and records the choice in status; true marks
	 * the emergency-zone row, false the other row.
	 */
	private void setEnable(boolean enable){
		if(enable){
			emergencyZoneSelected.setVisibility(View.VISIBLE);
			notEmergencyZoneSelected.setVisibility(View.INVISIBLE);
			status = true;
		}else{
			emergencyZoneSelected.setVisibility(View.INVISIBLE);
			notEmergencyZoneSelected.setVisibility(View.VISIBLE);
			status = false;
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelLayout:
			Logger.logButtonClick(EmergencyZoneActivity.this, TAG, "closeButton", null);
			finish();
			break;
		case R.id.confirmLayout:
			Logger.logButtonClick(EmergencyZoneActivity.this, TAG, "confirmLayout", null);
			LoadingDialog.showDialog(EmergencyZoneActivity.this, getString(R.string.loading));
			// The network call runs off the UI thread, and its result is posted back to the
			// handler so that the dialogs and finish() run on the main thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(mApplication.getNetCommunication().setNoDisableTrigger(curJackTimerInfo.getInfo().getSn(), curJackTimerInfo.getInfo().getDevType(), curJackTimerInfo.getInfo().getJackIndex(), status)){
						// The local jack record is changed only after setNoDisableTrigger returns
						// true, so a failed send leaves the stored flag as it was.
						curJackTimerInfo.getInfo().setNoDisableTrigger(status);
						mApplication.getDataAbstract().updateJack(curJackTimerInfo.getInfo());
						handler.sendEmptyMessage(CONFIG_SUCCESS);
					}else{
						handler.sendEmptyMessage(CONFIG_FAIL);
					}
				}
			}).start();
			break;
		case R.id.emergencyZoneLayout:
			Logger.logButtonClick(EmergencyZoneActivity.this, TAG, "emergencyZoneLayout", null);
			setEnable(true);
			break;
		case R.id.notEmergencyZoneLayout:
			Logger.logButtonClick(EmergencyZoneActivity.this, TAG, "notEmergencyZoneLayout", null);
			setEnable(false);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			LoadingDialog.dismissDialog();
			switch (msg.what) {
			case CONFIG_SUCCESS:
				finish();
				break;
			case CONFIG_FAIL:
				OneBtnSmallDialog.showDialog(getString(R.string.control_response_fail));
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate start");
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v2_activity_emergency);
        mContext = this;
        initData();
        initView(mContext);
        PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.logDebug(TAG, "onPause");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.logDebug(TAG, "onResume");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
	    // Registers this screen as the application's current base activity while it is visible;
	    // onStop clears it again.
	    mApplication.setBaseActivity(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		mApplication.setBaseActivity(null);
	}

	@Override
	public void updateUI() {
		
	}
}
