/*
 * Lets the user choose which of three notification flags, held at indices 2, 3 and 4 of the
 * current jack timer's default action mask list, are on, or pick a "none" option that clears all
 * three, and then send the list to the device. onCreate runs initData, which fetches the current
 * timer group and its mask list, and then initView, which pads the list, reads the flags and shows
 * the matching check marks. Each tap flips a flag and writes it straight into the list. Confirm
 * sends the list on a worker thread, and the handler then closes the screen or shows a failure
 * dialog.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import com.obverio.device.TimerGroup;
import com.obverio.log.Logger;

import java.util.List;

public class MsgNotificationActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "RuningStatusActivity";

	private Context mContext;

	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;

	/**
	 * Message codes posted from the worker thread to the handler, which decides the outcome from
	 * them.
	 */
	private final int CONFIG_SUCCESS = 1;
	private final int CONFIG_FAIL = 2;
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;

	/**
	 * Application singleton that supplies the shared data store, the network link and base
	 * activity registration.
	 */
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	TimerGroup curJackTimerInfo = null;

	// indices 2, 3 and 4 hold the app, SMS and phone notification flags
	List defaultActionMask = null;

	/**
	 * Mirrors of indices 2 to 4. onClick flips one of these and passes the new value to the
	 * matching setter, which writes it into the list.
	 */
	private boolean notifyApp = false;
	private boolean notifyMSM = false;
	private boolean notifyPhone = false;

	/**
	 * Each option row is a clickable layout paired with a TextView check mark that is toggled
	 * between VISIBLE and INVISIBLE.
	 */
	private RelativeLayout phoneBarNotificationLayout;
	private TextView phoneBarNotificationSelected;

	private RelativeLayout msmNotificationLayout;
	private TextView msmNotificationSelected;

	private RelativeLayout phoneNotificationLayout;
	private TextView phoneNotificationSelected;

	private RelativeLayout noNotificationLayout;
	private TextView noNotificationSelected;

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
		// Pairs with onStart, which registers this activity, so the application refers to it only
		// while it is started.
		mApplication.setBaseActivity(null);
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
		// Must run before initView, which reads defaultActionMask straight away.
		curJackTimerInfo = mApplication.getDataAbstract()
				.getCurJackTimerInfo();
		defaultActionMask = curJackTimerInfo.getInfo().getDefaultActionMaskList();
	}

	private void initView(Context context) {
		returnLayout = (RelativeLayout) findViewById(R.id.timer_return_layout_v2);
		confirmLayout = (RelativeLayout) findViewById(R.id.timer_ConfirmLayout_v2);

		phoneBarNotificationLayout = (RelativeLayout) findViewById(R.id.phone_bar_notification_layout_v2);
		phoneBarNotificationSelected = (TextView) findViewById(R.id.settings_phone_bar_finished_v2);

		msmNotificationLayout = (RelativeLayout) findViewById(R.id.msm_notification_layout_v2);
		msmNotificationSelected = (TextView) findViewById(R.id.settings_msm_finished_v2);

		phoneNotificationLayout = (RelativeLayout) findViewById(R.id.phone_notification_layout_v2);
		phoneNotificationSelected = (TextView) findViewById(R.id.settings_phone_finished_v2);

		noNotificationLayout = (RelativeLayout) findViewById(R.id.no_notification_layout_v2);
		noNotificationSelected = (TextView) findViewById(R.id.settings_no_notification_finished_v2);

		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		phoneBarNotificationLayout.setOnClickListener(this);
		msmNotificationLayout.setOnClickListener(this);
		phoneNotificationLayout.setOnClickListener(this);
		noNotificationLayout.setOnClickListener(this);
		LoadingDialog = new LoadingDialog(context);
		OneBtnSmallDialog = new OneBtnSmallDialog(context);

		// Pads the list with false until index 4 exists. For example, a list of size 2 gets three
		// entries and ends with size 5, so the get calls below stay in range.
		while (defaultActionMask.size() <= 4) {
			defaultActionMask.add(false);
		}

		// Elements are cast to Boolean. The setter also writes the same value back into the list,
		// so each row's mark matches its flag.
		if ((Boolean) defaultActionMask.get(2)) {
			notifyApp = true;
			setNotifyAppView(true);
		} else {
			notifyApp = false;
			setNotifyAppView(false);
		}
		if ((Boolean) defaultActionMask.get(3)) {
			notifyMSM = true;
			setNotifyMSMView(true);
		} else {
			notifyMSM = false;
			setNotifyMSMView(false);
		}
		if ((Boolean) defaultActionMask.get(4)) {
			notifyPhone = true;
			setNotifyPhoneView(true);
		} else {
			notifyPhone = false;
			setNotifyPhoneView(false);
		}

		// With all three flags off the "none" mark is shown. Otherwise it stays hidden, since
		// setting any flag to true has already hidden it.
		if ((!notifyApp) && (!notifyMSM) && (!notifyPhone)) {
			setNoNotifyView(true);
		} else {
			setNoNotifyView(false);
		}

	}

	@Override
	public void updateUI() {

	}

	/**
	 * true clears all three marks and flags and shows the "none" mark, while false only hides that
	 * mark. The three setters call back here only with false, so the two cannot recurse into each
	 * other.
	 */
	private void setNoNotifyView(boolean isSelected) {
		if (isSelected) {
			setNotifyAppView(false);
			setNotifyMSMView(false);
			setNotifyPhoneView(false);

			notifyApp = false;
			notifyMSM = false;
			notifyPhone = false;

			noNotificationSelected.setVisibility(View.VISIBLE);
		} else {
			noNotificationSelected.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Turning the option on hides the "none" mark. The value is written at index 2 in both cases,
	 * so the list always matches what is shown.
	 */
	private void setNotifyAppView(boolean isSelected) {
		if (isSelected) {
			setNoNotifyView(false);
			phoneBarNotificationSelected.setVisibility(View.VISIBLE);
		} else {
			phoneBarNotificationSelected.setVisibility(View.INVISIBLE);
		}
		defaultActionMask.set(2, isSelected);
	}

	/**
	 * Same pattern as setNotifyAppView, for index 3.
	 */
	private void setNotifyMSMView(boolean isSelected) {
		if (isSelected) {
			setNoNotifyView(false);
			msmNotificationSelected.setVisibility(View.VISIBLE);
		} else {
			msmNotificationSelected.setVisibility(View.INVISIBLE);
		}
		defaultActionMask.set(3, isSelected);
	}

	/**
	 * Same pattern again, for index 4.
	 */
	private void setNotifyPhoneView(boolean isSelected) {
		if (isSelected) {
			setNoNotifyView(false);
			phoneNotificationSelected.setVisibility(View.VISIBLE);
		} else {
			phoneNotificationSelected.setVisibility(View.INVISIBLE);
		}
		defaultActionMask.set(4, isSelected);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		mApplication.setBaseActivity(MsgNotificationActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.logDebug(TAG, "onCreate start");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_notifications_v2);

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

		case R.id.no_notification_layout_v2:
			Logger.logButtonClick(this, TAG, "noNotificationLayout", null);
			// Not a toggle: tapping "none" again leaves it selected. Choosing any other option is
			// the only way to clear it.
			setNoNotifyView(true);
			break;

		case R.id.phone_bar_notification_layout_v2:
			Logger.logButtonClick(this, TAG, "phoneBarNotificationLayout", null);
			// Flips the flag. For example, if it is false it becomes true, the mark shows, true is
			// written at index 2 and the "none" mark is hidden.
			notifyApp = notifyApp == true ? false : true;
			setNotifyAppView(notifyApp);
			break;
		case R.id.msm_notification_layout_v2:
			Logger.logButtonClick(this, TAG, "msmNotificationLayout", null);
			notifyMSM = notifyMSM == true ? false : true;
			setNotifyMSMView(notifyMSM);
			break;
		case R.id.phone_notification_layout_v2:
			Logger.logButtonClick(this, TAG, "phoneNotificationLayout", null);
			notifyPhone = notifyPhone == true ? false : true;
			setNotifyPhoneView(notifyPhone);
			break;
		case R.id.timer_ConfirmLayout_v2:
			Logger.logButtonClick(this, TAG, "confirmLayout", null);
			// The loading dialog is dismissed in the handler whatever the result.
			LoadingDialog.showDialog(this, getString(R.string.loading));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread. The boolean result of sendListValue decides the
					// outcome, and only on success is the edited list stored back on the info
					// object and passed to updateJack.
					if (mApplication
							.getNetCommunication()
							.sendListValue(curJackTimerInfo.getInfo().getSn(),
									curJackTimerInfo.getInfo().getDevType(),
									curJackTimerInfo.getInfo().getJackIndex(),
									defaultActionMask)) {
						curJackTimerInfo.getInfo().setDefaultActionMaskList(
								defaultActionMask);
						mApplication.getDataAbstract()
								.updateJack(
										curJackTimerInfo.getInfo());
						handler.sendEmptyMessage(CONFIG_SUCCESS);
					} else {
						handler.sendEmptyMessage(CONFIG_FAIL);
					}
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

}
