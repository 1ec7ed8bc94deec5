/*
 * Edits how many seconds a jack's on/off brightness adjustment takes, starting from an intent
 * extra and changed by dragging a slider, then sends that value to the device. The slider callback
 * keeps the field and the label in step. Confirm starts a 6-second countdown, shows a loading
 * dialog and sends the command on a worker thread, whose return value is ignored. The outcome
 * comes only from the ack callback registered with the application in onStart, which reports
 * success for a matching ack, or from the countdown finishing first, which reports failure. Both
 * paths share advanSettingTimer and isCancle, and both post to the same handler.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.obverio.callback.DimmerActionListener;
import com.obverio.device.TimerGroup;
import com.obverio.draw.DragBeelineADJSpeedV3;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.message.TimerConfig;
import com.obverio.log.Logger;

import java.util.List;

public class OnOffBrightAdjSpeedActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "BrightAdjSpeedActivity";

	private Context mContext;

	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;

	TextView brightADJSpeedTime;
	private DragBeelineADJSpeedV3 brightAdjProgress;

	/**
	 * In seconds: showTimer turns 6 into 6000 ms, with a tick every 1000 ms.
	 */
	private final int advanceSettingTimeout = 6;
	private final int CONFIG_SUCCESS = 1;
	private final int CONFIG_FAIL = 2;
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	/**
	 * Non-null only while an ack is awaited. The ack callback ignores acks when this is null.
	 */
	AdvanSettingTimer advanSettingTimer;
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	TimerGroup curJackTimerInfo = null;

	/**
	 * Speed value in seconds, shown in the label and sent on confirm.
	 */
	int onOffBrightAdjSpeed = 0;
	String second = "";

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
		mApplication.setBaseActivity(null);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown first so it cannot post a failure later. Removing queued messages
		// keeps the handler from finishing the screen or showing a dialog after destroy.
		cancelTimer();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logDebug(TAG, "onResume");
		MobclickAgent.onResume(this);
	}

	// get data and Initialize view
	// 接收数据，初始化界面
	private void initData() {
		// Requires extras to be present. Bundle.getInt returns 0 if the key is missing.
		onOffBrightAdjSpeed = getIntent().getExtras().getInt(
				"onOffBrightAdjSpeedKey");
		curJackTimerInfo = mApplication.getDataAbstract()
				.getCurJackTimerInfo();
	}

	private void initView(Context context) {
		returnLayout = (RelativeLayout) findViewById(R.id.timer_return_layout_v2);
		confirmLayout = (RelativeLayout) findViewById(R.id.timer_ConfirmLayout_v2);

		brightADJSpeedTime = (TextView) findViewById(R.id.bright_adj_speed_time_v2);
		brightAdjProgress = (DragBeelineADJSpeedV3) findViewById(R.id.bright_adj_speed_progress_v2);

		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);

		brightAdjProgress.setDimmerCallBack(dimmerCallBack);

		LoadingDialog = new LoadingDialog(context);
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		second = context.getString(R.string.Second);

		// For example, a value of 3 gives "(3" followed by the Second string and ")".
		brightADJSpeedTime.setText("(" + onOffBrightAdjSpeed + second + ")");
		brightAdjProgress.setPercent(onOffBrightAdjSpeed);
	}

	@Override
	public void updateUI() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		mApplication.setBaseActivity(OnOffBrightAdjSpeedActivity.this);
		// Acks for sent commands arrive through this listener while the activity is started.
		mApplication.setSetAckCallBack(setAckCallBack);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.logDebug(TAG, "onCreate start");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_on_off_bright_adj_speed_v2);

		mContext = this;
		initData();
		initView(mContext);

		PushAgent.getInstance(this).onAppStart();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timer_return_layout_v2:
			Logger.logButtonClick(this, TAG, "closeButton", null);
			finish();
			break;

		case R.id.timer_ConfirmLayout_v2:
			Logger.logButtonClick(this, TAG, "confirmLayout", null);
			// The timer is started before the send, so an ack that never arrives ends as a failure
			// after 6 seconds.
			showTimer(advanceSettingTimeout);
			LoadingDialog.showDialog(this, getString(R.string.loading));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Passes null for the two middle arguments and only the speed value.
					mApplication
							.getNetCommunication()
							.sendTriCmd(curJackTimerInfo.getInfo().getSn(),
									curJackTimerInfo.getInfo().getDevType(),
									curJackTimerInfo.getInfo().getJackIndex(),
									null, null, onOffBrightAdjSpeed);
				}
			}).start();
			break;

		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingDialog.dismissDialog();
			switch (msg.what) {
			case CONFIG_SUCCESS:
				finish();
				break;
			case CONFIG_FAIL:
				OneBtnSmallDialog.showDialog(getString(R.string.ConfigFail));
				break;
			default:
				break;
			}
		}
	};

	DimmerActionListener dimmerCallBack = new DimmerActionListener() {
		@Override
		public void percentChange(int percent) {
			// Only this callback is used: it stores the slider value and refreshes the label.
			// Every other method of the listener is left empty.
			onOffBrightAdjSpeed = percent;
			brightADJSpeedTime.setText("(" + onOffBrightAdjSpeed + second + ")");
		}

		@Override
		public void ActionUp() {

		}

		@Override
		public void ActionDown() {

		}

		@Override
		public void ActionUpPercent(int percent, int value) {

		}

		@Override
		public void ActionUpPercent(int channel, int percent, boolean isPowerOn) {

		}

		@Override
		public void DragBtnActionDown() {

		}

		@Override
		public void ActionDownPercent(int percent, int value, boolean isPowerOn) {

		}

		@Override
		public void ActionUpTextBtnPercent(int percent) {

		}

		@Override
		public void ClickTips(boolean isON) {

		}

		@Override
		public void AddShortCut(int percent) {

		}

	};

	protected void showTimer(int timeout) {
		// Ends any earlier countdown, then resets the flag so that the new countdown's onFinish
		// reports a timeout.
		cancelTimer();
		isCancle = false;
		advanSettingTimer = new AdvanSettingTimer(timeout * 1000, 1000);
		advanSettingTimer.start();
	}

	protected void cancelTimer() {
		// The flag is set before onFinish is called by hand, so that call only dismisses the
		// dialog and posts no failure. cancel then stops the real countdown.
		isCancle = true;
		if (advanSettingTimer != null) {
			advanSettingTimer.onFinish();
			advanSettingTimer.cancel();
			advanSettingTimer = null;
		}
	}

	// 倒计时
	class AdvanSettingTimer extends CountDownTimer {

		public AdvanSettingTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			// Dismisses the dialog in every case. When not cancelled this is a real timeout: it
			// marks the countdown cancelled, drops the timer so later acks are ignored and posts
			// the failure.
			LoadingDialog.dismissDialog();
			if (!isCancle) {
				isCancle = true;
				advanSettingTimer = null;
				handler.sendEmptyMessage(CONFIG_FAIL);
			}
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

	/**
	 * Set by cancelTimer and by a real timeout, cleared by showTimer. onFinish reads it to tell a
	 * timeout from a manual cancel.
	 */
	boolean isCancle = false;
	private CmdCallbackListener setAckCallBack = new CmdCallbackListener() {
		@Override
		public void cmdCallBack(L1Data l1data) {

			// An ack counts only if its serial matches the current jack's, its version is dimmable
			// and one of its trigger ids equals the jack index. Each device entry is cast to
			// TimerConfig and each trigger id to Integer.
			if (l1data.getSn().equals(
					curJackTimerInfo.getInfo().getSn())) {
				List devices = l1data.getDevices();
				for (Object obj : devices) {
					TimerConfig config = (TimerConfig) obj;

					if (DeviceProtocol
							.isDimmable(config.getVersion())) {

						List triggerIds = config.getTriggerIds();
						// Once cancelTimer or the timeout has cleared advanSettingTimer, later acks are
						// ignored.
						if (triggerIds != null && advanSettingTimer != null) {
							for (int i = 0; i < triggerIds.size(); i++) {
								if (((Integer) triggerIds.get(i))
										.intValue() == curJackTimerInfo
										.getInfo().getJackIndex()) {
									cancelTimer();
									handler.sendEmptyMessage(CONFIG_SUCCESS);
								}
							}
						}
					}
				}
			}
		}
	};
}
