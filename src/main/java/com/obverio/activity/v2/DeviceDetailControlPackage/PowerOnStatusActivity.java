/*
 * Lets the user choose whether a jack is on or off at power-on and sends that choice to the
 * device. onCreate loads the current jack's timer info from the application's data and marks the
 * stored on/off state. Tapping the on or off row only updates the marks and the pending status.
 * Confirm starts a countdown, shows a loading dialog and sends the setting from a background
 * thread. The acknowledgement listener registered in onStart closes the screen when a matching ack
 * arrives before the countdown ends; otherwise the countdown's finish posts a failure message that
 * shows an error dialog.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.obverio.callback.CmdCallbackListener;
import com.obverio.log.Logger;
import com.obverio.device.TimerGroup;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.message.TimerConfig;

import java.util.List;

public class PowerOnStatusActivity extends BaseActivity implements OnClickListener {
    
    private Context mContext;
    private final String TAG = "OnOffStatusActivity";

	private RelativeLayout returnLayout,confirmLayout,swOnLayout,swOffLayout;
	
	private TextView swOnSelected,swOffSelected;
	
	/**
	 * Seconds allowed for the device to acknowledge; showTimer turns 6 into a 6000 ms countdown
	 * ticking every 1000 ms.
	 */
	private final int advanceSettingTimeout = 6;
	
	private final int CONFIG_SUCCESS = 1;
	private final int CONFIG_FAIL = 2;
	
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	TimerGroup curJackTimerInfo = null;
	
	/**
	 * Pending power-on value sent on confirm: 0 for off, 1 for on. initView replaces it with the
	 * stored value.
	 */
	int status = 0;	//OFF
	
	AdvanSettingTimer advanSettingTimer;
	

	/**
	 * Every result message first dismisses the loading dialog; success closes the screen and
	 * failure shows a one-button error dialog.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			LoadingDialog.dismissDialog();
			switch (msg.what) {
			case CONFIG_SUCCESS:
				finish();
				break;
			case CONFIG_FAIL:
				OneBtnSmallDialog.showDialog(getString(R.string.shcedule_setting_failed));
				break;
			default:
				break;
			}
        };
    };
    
    private void initData(){
    	curJackTimerInfo = mApplication.getDataAbstract().getCurJackTimerInfo();
    }
    
    private void initView(Context context)
    {
    	returnLayout = (RelativeLayout) findViewById(R.id.return_set_jack_layout);
		confirmLayout = (RelativeLayout) findViewById(R.id.jack_set_confirm_layout);
		swOnLayout = (RelativeLayout) findViewById(R.id.power_on_layout);
		swOnSelected = (TextView) findViewById(R.id.power_on_selected);
		swOffLayout = (RelativeLayout) findViewById(R.id.power_off_layout);
		swOffSelected = (TextView) findViewById(R.id.power_off_selected);

		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		swOnLayout.setOnClickListener(this);
		swOffLayout.setOnClickListener(this);
		LoadingDialog = new LoadingDialog(context);
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		// A stored status of 0 marks the off row; any other value marks the on row.
		if(curJackTimerInfo.getInfo().getOnOffStatus() == 0){
			swOnSelected.setVisibility(View.INVISIBLE);
			swOffSelected.setVisibility(View.VISIBLE);
		}else{
			swOnSelected.setVisibility(View.VISIBLE);
			swOffSelected.setVisibility(View.INVISIBLE);
		}
		status = curJackTimerInfo.getInfo().getOnOffStatus();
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
	public void updateUI() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate start");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jack_advanced_set_layout);
        mContext = this;
        initData();
        initView(mContext);
       
        
        
   
        PushAgent.getInstance(this).onAppStart();
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_set_jack_layout:
			Logger.logButtonClick(this, TAG, "closeButton", null);
			finish();
			break;
		case R.id.jack_set_confirm_layout:
			Logger.logButtonClick(this, TAG, "confirmLayout", null);	
			// The countdown starts before the request is sent, so a missing reply still ends in
			// the failure path once the time runs out.
			showTimer(advanceSettingTimeout);
			LoadingDialog.showDialog(this,getString(R.string.setting_schedule));
			new Thread(new Runnable(){
				@Override
				public void run() {
					// The network call runs off the UI thread and its result is not used;
					// setAckCallBack or the countdown decides the outcome.
					mApplication.getNetCommunication().setPowerOnStatus(curJackTimerInfo.getInfo().getSn(),
							curJackTimerInfo.getInfo().getDevType() ,curJackTimerInfo.getInfo().getJackIndex(), status);
				}
			}).start();
			break;
		case R.id.power_on_layout:
			Logger.logButtonClick(this, TAG, "enableLayout", null);
			swOnSelected.setVisibility(View.VISIBLE);
			swOffSelected.setVisibility(View.INVISIBLE);	
			status = 1;
			break;
		case R.id.power_off_layout:
			Logger.logButtonClick(this, TAG, "disableLayout", null);
			swOnSelected.setVisibility(View.INVISIBLE);
			swOffSelected.setVisibility(View.VISIBLE);	
			status = 0;
			break;
		}
	}
	
	private CmdCallbackListener setAckCallBack = new CmdCallbackListener() {
		
		@Override
		public void cmdCallBack(L1Data cmdData) {
			// Close the screen once the device acknowledges the setting for this jack
			if(cmdData.getSn().equals(curJackTimerInfo.getInfo().getSn())){
				// Success needs the ack's serial number to match and one of its timer configs to
				// list this jack index among its trigger ids while the countdown is still running.
				List<TimerConfig> timerConfig = cmdData.getDevices();
				for(TimerConfig timer:timerConfig){
					List<Integer> ids = timer.getTriggerIds();
					if(ids != null){
						// cancelTimer nulls advanSettingTimer, so after one match later configs in
						// the same ack skip this block and CONFIG_SUCCESS is posted at most once;
						// the break only leaves the inner loop.
						if(advanSettingTimer != null){
							for(int j=0;j<ids.size();j++){
								if(ids.get(j) == curJackTimerInfo.getInfo().getJackIndex()){
									cancelTimer();
									handler.sendEmptyMessage(CONFIG_SUCCESS);
									break;
								}
							}
						}
					}
					
				}
			}
		}
	};
	
	
	@Override
    public void onPause()
    {
    	super.onPause();
        Logger.logDebug(TAG, "onPause");
        MobclickAgent.onPause(PowerOnStatusActivity.this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.logDebug(TAG, "onResume");
        MobclickAgent.onResume(PowerOnStatusActivity.this);
    }

    @Override
    protected void onStart()
    {
    	super.onStart();

        Logger.logDebug(TAG, "onStart");

        mApplication.setBaseActivity(this);
        mApplication.setSetAckCallBack(setAckCallBack);
    }

    @Override
    protected void onStop()
    {
    	super.onStop();
        Logger.logDebug(TAG, "onStop");
        mApplication.setBaseActivity(null);
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Stops any running countdown so it cannot post a failure after the screen is gone.
    	cancelTimer();
    }
    
    
    
    protected void cancelTimer(){
    	// Setting the flag before calling onFinish makes that call only dismiss the loading
    	// dialog, without reporting failure.
    	isCancle = true;
    	if(null != advanSettingTimer){
    		advanSettingTimer.onFinish();
    		advanSettingTimer.cancel();
    		advanSettingTimer = null;
    	}
    }
    
    protected void showTimer(int timer){
    	cancelTimer();
	    // cancelTimer leaves the flag set, so it must be cleared here or the new countdown's
	    // finish would never report a timeout.
	    isCancle = false;
    	advanSettingTimer = new AdvanSettingTimer(timer*1000, 1000);
		advanSettingTimer.start();
    }
	
    /**
     * Shared by cancelTimer, showTimer and onFinish to tell a cancelled countdown from a real
     * timeout.
     */
    boolean isCancle = false;
    /**倒计时开关*/
    @SuppressWarnings("deprecation")
	class AdvanSettingTimer extends CountDownTimer{
		public AdvanSettingTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			LoadingDialog.dismissDialog();
			// On a real timeout the flag and the field are reset first, so a later cancelTimer
			// call finds no timer and reports nothing.
			if(!isCancle){
				isCancle = true;
				advanSettingTimer = null;
				handler.sendEmptyMessage(CONFIG_FAIL);
			}
			
		}

		@Override
		public void onTick(long millisUntilFinished) {	
			
		}

	}

}
