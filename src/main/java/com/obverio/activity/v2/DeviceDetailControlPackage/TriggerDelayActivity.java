/*
 * An Android screen that lets the user choose a trigger delay between 0 and 60 with a drag slider,
 * showing the value in a label with the minute string, and saves it to the current jack timer's
 * device. The slider callback writes the shared delayTime field on the UI thread. The confirm
 * button reads that field from a worker thread, which sends it over the network and, on success,
 * stores it locally. The worker then posts a result code to the handler, which runs on the UI
 * thread. initData must run before initView, because initView reads the timer info that initData
 * loads.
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
import com.obverio.callback.DimmerActionListener;
import com.obverio.device.TimerGroup;
import com.obverio.draw.DragBeelineADJSpeedV3;
import com.obverio.log.Logger;

public class TriggerDelayActivity extends BaseActivity implements OnClickListener{
			
	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;
	private Context mContext;
	private final String TAG = "TriggerDelayActivity";
	/**
	 * Message codes the worker thread sends to the handler; they only need to be distinct.
	 */
	private final int CONFIG_SUCCESS = 1;
	private final int CONFIG_FAIL = 2;
	
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog  OneBtnSmallDialog;
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	
	private DragBeelineADJSpeedV3 dragBeelineADJSpeedV3;//进度条 
	/**当前开启的定时器信息 */
	TimerGroup curJackTimerInfo = null;
	/**
	 * Starts as the stored trigger delay, changes as the slider moves, and is sent when the user
	 * confirms.
	 */
	int delayTime = 0; 
	TextView delayTimeText;
	
	/**
	 * Caches the application's current jack timer group; initView and the confirm thread both
	 * dereference it.
	 */
	private void initData(){
		curJackTimerInfo = mApplication.getDataAbstract().getCurJackTimerInfo();
	};
	
	
	private void initView(Context mContext) {
		returnLayout = (RelativeLayout)findViewById(R.id.close_button_ScanPage);
		confirmLayout = (RelativeLayout)findViewById(R.id.confirm_button_ScanPage);
		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		
		delayTimeText = (TextView)findViewById(R.id.delay_time_text);
		dragBeelineADJSpeedV3 = (DragBeelineADJSpeedV3) findViewById(R.id.dragBeelineADJBrightWheelV3);
		LoadingDialog = new LoadingDialog(mContext);
		OneBtnSmallDialog = new OneBtnSmallDialog(mContext);
		
		// Example: a stored delay of 15 shows "(15" plus the minute string plus ")" and puts the
		// slider at 15.
		delayTime = curJackTimerInfo.getInfo().getTriggerDelay();
		delayTimeText.setText("("+delayTime+mApplication.getString(R.string.minute)+")");
		// The bounds are set before the current value; together they limit choices to 0 through
		// 60.
		dragBeelineADJSpeedV3.setMinPercent(0);
		dragBeelineADJSpeedV3.setMaxPercent(60);
		dragBeelineADJSpeedV3.setPercent(delayTime);
		dragBeelineADJSpeedV3.setDimmerCallBack(new DimmerActionListener() {
			
			@Override
			public void percentChange(int percent) {
				// Of all the callbacks, only this one does anything: each slider change updates
				// both the field and the label, so confirm sends whatever the label last showed.
				delayTime = percent;
				delayTimeText.setText("("+delayTime+mApplication.getString(R.string.minute)+")");
			}
			
			@Override
			public void DragBtnActionDown() { 
				
			}
			
			@Override
			public void ActionUpTextBtnPercent(int percent) {
				
				
			}
			
			@Override
			public void ActionUpPercent(int percent,int pos) {
					
				
			}
			
			@Override
			public void ActionUpPercent(int percent, int pos, boolean isSendPercent) {
				
			}
			
			@Override
			public void ActionUp() {  
				
			}
			
			@Override
			public void ActionDownPercent(int percent, int pos, boolean isCirMove) {
				
			}
			
			@Override
			public void ActionDown() {
				
			}
			
			
			@Override
			public void AddShortCut(int shortCutNum) {
				
				
			}
			
			@Override
			public void ClickTips(boolean turnOn) {
				 
				
			}
		});   
		
	};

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
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_button_ScanPage:
			Logger.logButtonClick(this, TAG, "closeButton", null);
			this.finish();
			break;
		case R.id.confirm_button_ScanPage: {
			Logger.logButtonClick(this, TAG, "confirmLayout", null);
									
			// The loading dialog opens before the thread starts; the handler closes it for either
			// result.
			LoadingDialog.showDialog(this,getString(R.string.jack_uart_delay_set));
			// The network send runs off the UI thread, so the result goes through the handler
			// because dialogs and finish must run on the UI thread.
			new Thread(new Runnable() { 

				@Override
				public void run() {
					/**设置插座延时*/ 
					boolean isSuccess = mApplication.getNetCommunication().sendTwoInts(
							curJackTimerInfo.getInfo().getSn(),
							curJackTimerInfo.getInfo().getDevType(),
							curJackTimerInfo.getInfo().getJackIndex(),
							delayTime);
					if (isSuccess) {
					    //上传成功  
						curJackTimerInfo.getInfo().setTriggerDelay(delayTime);  
						mApplication.getDataAbstract().updateJack(curJackTimerInfo.getInfo());
						handler.sendEmptyMessage(CONFIG_SUCCESS);
					} else {		
						handler.sendEmptyMessage(CONFIG_FAIL);
					}
				}
			}).start(); 
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logDebug(TAG, "onCreate start");

		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jack_timer_setter);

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
		// While the activity is between onStart and onStop, the application holds it as its base
		// activity; onStop clears that with null.
		mApplication.setBaseActivity(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		mApplication.setBaseActivity((BaseActivity) null);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Dismissed before the switch, so unknown message codes still close the loading
			// dialog.
			LoadingDialog.dismissDialog();
			switch(msg.what)
			{
			case CONFIG_SUCCESS:
				// On success the screen closes; on failure it stays open with its chosen value, so
				// the user can retry.
				TriggerDelayActivity.this.finish();
				break;
			case CONFIG_FAIL:
				OneBtnSmallDialog.showDialog(getString(R.string.set_fail));
				break;
			default:
				break;
			}
		}
	};
	
	

	@Override
	public void updateUI() {
		
		
	}
}
