/*
 * Shows and edits the timers that belong to one jack of one device. The intent extras KeySN,
 * DevType and KeyDevIndex select a TimerGroup from the application's device list. That group feeds
 * a TimerListAdapter. Tapping a row or the add button opens TimerSettingActivity in edit (15) or
 * add (14) mode. Toggling a row's enable switch sends a modifyTimer request on a worker thread and
 * reports back through mHandler, as do the protocol's timer-change notifications. jackTimer is the
 * shared state: it is read by the adapter, changed by the toggle thread and published as the
 * application's current jack timer info.
 */
package com.obverio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.StatusChangeListener;
import com.obverio.callback.TimerEnableListener;
import com.obverio.log.Logger;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.timer.Timer;
import com.obverio.listview.adapter.TimerListAdapter;
import com.obverio.profile.DeviceSettings;
import com.obverio.protocol.L1Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimerListActivity extends BaseActivity implements
		OnClickListener{
	private final String TAG = "TimerListActivity";
	private RelativeLayout top;
	private RelativeLayout returnLayout;
	private RelativeLayout addTimerLayout;
	/**
	 * Device type and jack number taken from the intent. jackIndex is 1-based when addTimer builds
	 * masks.
	 */
	private int devType;
	private int jackIndex;
	private RelativeLayout noTimerTipsLayout;
	private TextView noTimerTips;
	/**
	 * Message codes handled by mHandler; TIMER_NOT_EXIST matches failure code 2 from modifyTimer.
	 */
	private final int HANDLER_MODIFY_TIMER_FAIL = 1;
	private final int HANDLER_MODIFY_TIMER_SUCCESS = 2;
	private final int HANDLER_REFLUSH_ADAPTER = 3;
	private final int TIMER_NOT_EXIST = 4;
	/**
	 * Text shown in the loading dialog while an enable toggle is being sent; loaded in init.
	 */
	String modifyTimerMsg;
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	Context mContext;
	private TimerListAdapter timerListAdapter = null;
	private ListView mListView = null;
	private TextView addTimerButton = null;
	/**
	 * Stays null when the device or its timer group is not found; then reflushAdapter and
	 * enableTimer do nothing.
	 */
	TimerGroup jackTimer = null;
	ObveRioApplication mApplication = null;
	/**
	 * Serial from the KeySN extra, stamped on every DeviceSettings and passed to each modifyTimer
	 * call.
	 */
	String momID;
	private TextView returnButton = null;
	
	/**
	 * Builds default settings for a new timer. The relay and action masks share one list of
	 * jackIndex flags where only the last is true. For example, jackIndex 3 gives [false, false,
	 * true] and jackIndex 0 gives an empty list. Timer index -1 and week mask 0 are sent as the
	 * starting values.
	 */
	private void addTimer(){
		DeviceSettings device = new DeviceSettings();
		List<Boolean> flags = new ArrayList<Boolean>();
		//add jack index
		for (int i = 0; i < jackIndex; i++) {
			if (i == (jackIndex - 1)) {
				flags.add(true);
			} else {
				flags.add(false);
			}
		}
		device.setActionMask(flags);
		// first run one minute from now, in seconds
		device.setActionTime((int) (new Date().getTime()/1000)+60);
		device.setDevType(devType);
		device.setEnabled(true);
		device.setRemark("");
		device.setRlyMask(flags);
		device.setSn(momID);
		device.setTimerIndex(-1);
		device.setWeekMask(0);
		Intent intent = new Intent(mContext, TimerSettingActivity.class);
		intent.putExtra("Operation", 14);              									//this is Add Timer Setting Control
		intent.putExtra("Timers", device);
		// The list is not rebuilt from a result here; onResume refreshes it when this screen
		// returns.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Opens TimerSettingActivity in edit mode (Operation 15) for the timer at the clicked list
	 * position. The week mask travels in the weekMask field and the relay mask in the
	 * rlyMask field.
	 */
	final void configTimer(int integer){
		Timer timer = (Timer)(timerListAdapter.getItem(integer));
		// Null when the adapter has no timer at that position, in which case the tap does nothing.
		if (timer != null){
			DeviceSettings device = new DeviceSettings();
			device.setActionMask(timer.getActionMask());
			device.setActionTime(timer.getActionTime());
			device.setDevType(devType);
			device.setEnabled(timer.getEnable());
			device.setRemark(timer.getRemark());
			device.setRemark(timer.getRemark());	
			device.setWeekMask(timer.getWeekMask());
			device.setRlyMask(timer.getRlyMask());
			device.setSn(momID);
			device.setTimerIndex(timer.getTimerIndex());
			device.setWeekMask(timer.getWeekMask());
			// Carries the user name as well, which addTimer leaves unset.
			device.setUserName(timer.getUserName());
			Intent intent = new Intent(mContext, TimerSettingActivity.class);
			intent.putExtra("Operation", 15);
			intent.putExtra("Timers", device);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Needs setContentView and mContext set first, and expects the intent to carry an extras
	 * bundle.
	 */
	private void init(Context context){
		mApplication = ObveRioApplication.getInstance();
		// Registers viewCallBack so protocol timer changes reach this screen; without a protocol
		// object no live updates arrive.
		if (mApplication.getDataAbstract().getObveRioProtocol() != null) {
			mApplication.getDataAbstract().getObveRioProtocol().setCallBack(viewCallBack);
		}

		top = (RelativeLayout) findViewById(R.id.top);
		mListView = (ListView) findViewById(R.id.timerListView);
		noTimerTipsLayout = (RelativeLayout) findViewById(R.id.noTimerTipsLayout);
		noTimerTips = (TextView) findViewById(R.id.noTimerTips);
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		returnButton = (TextView) findViewById(R.id.leftButton);

		addTimerLayout = (RelativeLayout) findViewById(R.id.timerButtonLayout);
		addTimerButton = (TextView) findViewById(R.id.timerButton);
		returnButton.setOnClickListener(this);
		addTimerButton.setOnClickListener(this);
		addTimerLayout.setOnClickListener(this);
		returnLayout.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		momID = bundle.getString("KeySN");
		devType = bundle.getInt("DevType");
		jackIndex = bundle.getInt("KeyDevIndex");
		// Device lookup by serial. Only when it succeeds is the group looked up by type and jack
		// and made the application's current jack timer.
		WifiDeviceInfo info = mApplication.getDataAbstract().getWifiDevInfoList().findByName(momID);
		if (info != null) {
			jackTimer = info.findTimerByTypeAndIndex(devType, jackIndex);
			mApplication.getDataAbstract().setCurJackTimerInfo(jackTimer);
		}

		// The "no timer" tip starts visible only when no group was found. reflushAdapter later
		// also shows it for an empty list.
		if (jackTimer != null) {
			noTimerTipsLayout.setVisibility(View.INVISIBLE);
			timerListAdapter = new TimerListAdapter(context, callBack,
					jackTimer.getTimers());
		} else {
			noTimerTipsLayout.setVisibility(View.VISIBLE);
			timerListAdapter = new TimerListAdapter(context, callBack,
					null);
		}
		mListView.setAdapter(timerListAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				Logger.logButtonClick(TimerListActivity.this,TAG , "mListView", "select item " + position);
				configTimer(position);
			}
		});
		// Dialogs are created here, so mHandler and callBack depend on init having run.
		modifyTimerMsg = mContext.getString(R.string.modify_timer_msg);
		LoadingDialog = new LoadingDialog(context);
		OneBtnSmallDialog = new OneBtnSmallDialog(mContext);
		// Both UI-version branches use the same styling for one package name and differ only in
		// the version-specific colours otherwise.
		switch (ObveRioApplication.uiVersion) {
		case UI_V30:
			if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
				top.setBackgroundResource(R.drawable.keey_bg_top_nav);
				noTimerTips.setTextColor(context.getResources().getColor(R.color.id_pressed_layout_color));
			}else{
				top.setBackgroundResource(R.color.top_bg_v30);
				noTimerTips.setTextColor(context.getResources().getColor(R.color.timer_tips_color_v30));
			}
			break;
		default:
			if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
				top.setBackgroundResource(R.drawable.keey_bg_top_nav);
				noTimerTips.setTextColor(context.getResources().getColor(R.color.id_pressed_layout_color));
			}else{
				top.setBackgroundResource(R.color.top_bg_v20);
				noTimerTips.setTextColor(context.getResources().getColor(R.color.timer_tips_color_v20));
			}
			break;
		}
	}

	/**
	 * Re-feeds the adapter from jackTimer's current list and toggles the tip. It returns quietly
	 * if either the adapter or the group is missing.
	 */
	final void reflushAdapter() {
		if (timerListAdapter != null && jackTimer != null) {
			timerListAdapter.updateAdapter(jackTimer.getTimers());
			timerListAdapter.notifyDataSetChanged();
			if (jackTimer.getTimers() != null
					&& jackTimer.getTimers().size() > 0) {
				noTimerTipsLayout.setVisibility(View.INVISIBLE);
			} else
				noTimerTipsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created with the activity on the main thread, so worker threads and protocol callbacks post
	 * here to touch views. Success and refresh just redraw the list; failure also shows a tip.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success and refresh share the plain redraw through case fall-through.
			case HANDLER_MODIFY_TIMER_SUCCESS:
			case HANDLER_REFLUSH_ADAPTER:
				reflushAdapter();
				break;
			case HANDLER_MODIFY_TIMER_FAIL:
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.tips_modify_timer_fail));
				reflushAdapter();
				break;
			case TIMER_NOT_EXIST:
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.timer_not_exist));
				reflushAdapter();
				break;
			}
		}
	};
	
	/**
	 * Called by the adapter when a row's switch flips. The loading dialog opens on the calling
	 * thread, then a worker thread sets the new enable flag on the Timer and sends it. A null
	 * reply reverts the flag and reports failure. Failure code 2 reverts the flag, removes the
	 * timer from the data store and reports it missing. Any other reply stores the timer in the
	 * group and reports success.
	 */
	TimerEnableListener callBack = new TimerEnableListener() {
		@Override
		public void enableTimer(final int index, final boolean enable) {
			LoadingDialog.showDialog(TimerListActivity.this,modifyTimerMsg);
			new Thread(new Runnable(){
				@Override
				public void run(){
					if (jackTimer != null) {
						// index comes from the adapter row and is used directly as a list
						// position.
						final Timer timer = (Timer) jackTimer.getTimers().get(index);
						if (timer != null) {
							timer.setEnable(enable);
							L1Data l1 = mApplication.getNetCommunication().modifyTimer(momID,timer.toString());							
							if (l1 != null){
								// failure code 2: the timer no longer exists on the device
								if (l1.getFailure() == 2){
									timer.setEnable(!enable);
									// The deletion is posted before the TIMER_NOT_EXIST message.
									// The main-thread queue therefore removes the timer before
									// reflushAdapter redraws.
									mHandler.post(new Runnable(){
										@Override
										public void run(){
											mApplication.getDataAbstract().deleteTiming(timer);
										}
									});
									mHandler.sendEmptyMessage(TIMER_NOT_EXIST);
								}else{
									jackTimer.updateTimer(timer);
									mHandler.sendEmptyMessage(HANDLER_MODIFY_TIMER_SUCCESS);
								}
							}else{
								timer.setEnable(!enable);
								mHandler.sendEmptyMessage(HANDLER_MODIFY_TIMER_FAIL);
							}
							// Reached on every path where a Timer was found, whatever the reply.
							LoadingDialog.dismissDialog();
						}
					}
				}
			}).start();
		}
	};

	/**
	 * Only timer changes matter here; they are forwarded to the main thread as a list refresh.
	 */
	StatusChangeListener viewCallBack = new StatusChangeListener() {
		@Override
		public void notifySWStatusChange() {
		}

		@Override
		public void notifyMomIDChange() {
		}

		@Override
		public void notifySonRSSIChange() {
		}

		@Override
		public void notifySonMemberChange() {
		}

		@Override
		public void notifyTimerChange() {
			mHandler.sendEmptyMessage(HANDLER_REFLUSH_ADAPTER);
		}

		@Override
		public void notifyOnlineStatusChange() {
		}

		@Override
		public void notifyMomOnlineStatusChange() {
		}
	};

	/**
	 * Forwards the base class's background hook to the application object.
	 */
	@Override
	protected void applicationDidEnterBackground(){
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		this.getObveRioApplication().onEnterBackground();
	}
	
	@Override
	protected void applicationDidEnterForeground(){
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		this.getObveRioApplication().onActivityResume();
	}
	
	/**
	 * Lazily fetches the application so the lifecycle hooks work even if init has not set
	 * mApplication.
	 */
	public ObveRioApplication getObveRioApplication(){
		if (mApplication == null)
			mApplication = ObveRioApplication.getInstance();
		return mApplication;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.leftButton:
		case R.id.returnLayout:
			Logger.logButtonClick(this, TAG, "returnButton", null);
			// Returns RESULT_OK tagged with Operation 15 to whichever screen opened this list.
			Intent intent = new Intent();
			intent.putExtra("Operation", 15);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.timerButtonLayout:
		case R.id.timerButton:
			Logger.logButtonClick(this, TAG, "addTimerButton", null);
			addTimer();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timer_list);
		Logger.logDebug(TAG, "onCreate");
		// Set before init, which reads mContext for strings and dialogs.
		mContext = this;
		init(this);
        // Notifies the push service that the app has started, once per screen creation.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy");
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
		MobclickAgent.onResume(this);
		Logger.logDebug(TAG, "onResume.");
		// Redraws on every return to the screen, so changes made in TimerSettingActivity show up.
		reflushAdapter();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// This screen is the application's current BaseActivity between onStart and onStop; onStop
		// clears it to null.
		this.getObveRioApplication().setBaseActivity(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		this.getObveRioApplication().setBaseActivity((BaseActivity) null);
	}
}
