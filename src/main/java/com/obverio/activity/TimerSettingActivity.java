/*
 * Edits one device timer: the hour and minute wheels, the repeat-day picker, the on/off switch and
 * the parameter rows for each device type fill a Timer copied from the DeviceSettings passed in
 * the intent, and confirm sends it to the network layer. onCreate runs initData before init,
 * because init reads the timer, the current jack info and the operation code that initData fills
 * in. For timer type 1, confirm first registers a user action through AddSetAction, whose
 * callbacks collect action indices and then call configTimer; type 0 calls configTimer directly.
 * Network calls run on worker threads, which report failures to the UI through handler messages.
 */
package com.obverio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.activity.v2.DeviceDetailControlPackage.AdvancedPercentActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.CurtainLocPositionConfigureActivity;
import com.obverio.activity.v2.IRSelectedActivity;
import com.obverio.application.StatusRecord;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.ActionListener;
import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.device.StateEntry;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.timer.IrParaRecord;
import com.obverio.timer.Timer;
import com.obverio.timer.UserActionPara;
import com.obverio.network.AddSetAction;
import com.obverio.profile.DeviceSettings;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.message.TimerV2;
import com.obverio.statusbtn.TimerStatusButton;
import com.obverio.widget.wheel.NumericWheelAdapter;
import com.obverio.widget.wheel.OnWheelChangedListener;
import com.obverio.widget.wheel.WheelView;
import com.obverio.widget.wheel.WheelViewV3;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the click listener for the cancel, confirm, repeat, parameter-row and delete
 * views registered in init.
 */
public class TimerSettingActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "TimerSettingActivity";

	/**
	 * Message codes for handler; each one maps to a single error string shown in
	 * OneBtnSmallDialog, whose confirm closes the activity.
	 */
	private final int ADD_ACTION_FAIL = 0;

	private final int MODIFY_TIMER_FAIL = 1;

	private final int CREATE_TIMER_FAIL = 2;

	private final int DEL_TIMER_FAIL = 3;

	private final int NETWORK_NOT_REACH = 4;

	private final int TIMER_NUM_UPPER_LIMIT = 5;

	private final int TIMER_NOT_EXIST = 6;

	/**
	 * Sent when confirm is pressed for an extended-type device whose info reports
	 * isNoDisableTrigger; no action and no timer is created then.
	 */
	private final int CAN_CREATE_TIMER_FOR_NO_DISABLE_TRIGGER = 7;

	String brightPercentTitle;

	String tempPercentTitle;

	Context mContext = null;

	/**
	 * Settings received in the intent under "Timers". They are kept after the copy into
	 * timerDBInfo because init reads the start time, the week mask and the type-0 action mask from
	 * them, and the type-0 switch and the repeat picker write back to them.
	 */
	DeviceSettings timeIntentData = null;

	/**
	 * Working copy of the timer that is edited and sent; initData builds it field by field.
	 */
	Timer timerDBInfo;

	LoadingDialog LoadingDialog;

	OneBtnSmallDialog OneBtnSmallDialog;

	private RelativeLayout top;

	private RelativeLayout cancelLayout;

	private RelativeLayout confirmLayout;

	private TextView delTimerButton;

	private RelativeLayout deltimerButtomTab;

	private RelativeLayout repeatTypeLayout;

	private TextView timerRepeatContent;

	private TextView timerRepeatArrow;

	private RelativeLayout statusLayout;

	private TextView statusLabel;

	/**
	 * Its checked state decides the relay bit, the para sent and the wording of the tip text.
	 */
	public TimerStatusButton timerActionSWButton;

	TextView clockTips;

	private WheelView hourWheelView;

	private WheelView minsWheelView;

	private AddSetAction addSetAction;

	private RelativeLayout brightPercentLayout;

	TextView brightPercentValue;

	private RelativeLayout colorLEDPercentLayout;

	TextView colorLEDBrightPercentValue;

	TextView colorLEDTempPercentValue;

	private RelativeLayout irCmdLayout;

	private TextView irCmdValue;

	private RelativeLayout curtainPositionTimerLayout;

	private TextView curtainLocPositionTimerValue;

	/**
	 * Window in seconds in which a target time inside the current minute still counts as already
	 * passed.
	 */
	private final int minSeconds = 60;

	/**
	 * 86400 seconds; added to or taken from an action time to move it by one day.
	 */
	private final int daySeconds = 24 * 60 * 60;

	private String addTimerMsg;

	private String modifyTimerMsg;

	private String delTimerMsg;

	/**
	 * Operation code from the intent: 14 creates a timer and 15 modifies one (see configTimer).
	 */
	private int operation = 0;

	private int hour;

	private int mins;

	/**
	 * Action parameter for the jack. For lights the low byte holds the brightness percent and the
	 * next byte the temperature percent, e.g. 0x3264 gives brightness 100 and temperature 50. For
	 * IR it carries the command index in its low 12 bits. For curtains, 2 and 1 match switch on
	 * and off. For the curtain locator it is shown as a percent.
	 */
	private long para = 0L;

	int brightPercent = 0;

	int tmpPercent = 0;

	/**
	 * Repeat days, one flag per bit of the week mask: index i is set when bit i is set, so a mask
	 * of 5 marks indices 0 and 2. Replaced by the repeat picker's result.
	 */
	boolean repeatState[] = { false, false, false, false, false, false, false };

	ObveRioApplication mApplication = ObveRioApplication.getInstance();

	/**
	 * Busy flag polled by lockTimer; set while a wheel change or a create/modify request is
	 * updating timerDBInfo.
	 */
	private boolean timerLock = false;

	/**
	 * Current device and jack, read from the data store in initData; init and every save take the
	 * device type, jack index, serial and user from curJackTimerInfo.
	 */
	private WifiDeviceInfo curWifiDevInfo = null;

	TimerGroup curJackTimerInfo = null;
	
	/**
	 * Entries of every user-action state flagged in the timer's user action mask; init fills this
	 * list and then searches it for this jack's stored para.
	 */
	private List UserActionParaList = new ArrayList<UserActionPara>();
	
	private List userActionMask;

	//for actionindex in addActionResult
	List UserActionIndexList = new ArrayList<Integer>();

	/**
	 * IR command record for selectedIrIndex, resolved by updateIrItem; while it is null, confirm
	 * does nothing for IR devices.
	 */
	private IrParaRecord irParaDBInfo = null;

	//IR command index chosen in IRSelectedActivity
	private Integer selectedIrIndex = 0;

	/**
	 * Sends timerDBInfo to the network layer according to operation, after updateActionTimer has
	 * moved a past start time forward and enabled the timer. Each request runs on its own thread,
	 * whose result either updates the local timer store and finishes the activity or posts an
	 * error code to handler. For type 1 the masks are rebuilt before sending: extended devices get
	 * only their jack's bit in the action and relay masks, and other devices get the user action
	 * indices collected by the AddSetAction callback.
	 */
	final void configTimer() {
		updateActionTimer();
		// 14: add timer, 15: modify timer
		if (operation == 14) {
			lockTimer();
			LoadingDialog.showDialog(TimerSettingActivity.this, addTimerMsg);
			Thread addTimerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					L1Data l1Data = null;
					// Type 0 timers are sent in their string form; type 1 timers are sent in the
					// TimerV2 form.
					if (timerDBInfo.getTimerType() == 0) {
						l1Data = mApplication.getNetCommunication().addTimer(
								timerDBInfo.getSN(), timerDBInfo.toString());
					} else if (timerDBInfo.getTimerType() == 1){
						// Jack indices are 1-based, so the mask bit is jackIndex - 1; e.g. jack 3
						// sets bit 2 of the action mask and puts the switch state into bit 2 of
						// the relay mask.
						if(DeviceProtocol.isExtendedType(curJackTimerInfo.getInfo().getDevType())) {
							timerDBInfo.setUserActionMask(null);
							timerDBInfo.setActionMask(null);
							timerDBInfo.setActionMask(curJackTimerInfo.getInfo()
									.getJackIndex() - 1,
									Boolean.valueOf(true));
							timerDBInfo.setRlyMask(null);
							timerDBInfo.setRlyMask(curJackTimerInfo.getInfo().getJackIndex() - 1, timerActionSWButton.isCheck());
						}
						else{
							timerDBInfo.setRlyMask(null);
							timerDBInfo.setActionMask(null);
							timerDBInfo.setUserActionMask(null);
							// Indices reported by getActionIndex during addAction; onClick clears
							// the list before each addAction call, so they match the action just
							// registered.
							for(int tmpUserActionIndex : (List<Integer>)UserActionIndexList) {
								timerDBInfo.setUserActionMask(tmpUserActionIndex, true);
							}
						}
						l1Data = mApplication.getNetCommunication().addTimer2(
								timerDBInfo.getSN(), timerDBInfo.getTimerV2());
						
					}
					if (l1Data != null) {
						// Failure code 1 is reported to the user as the timer count limit.
						if (l1Data.getFailure() == 1) {
							unlockTimer();
							handler.sendEmptyMessage(TIMER_NUM_UPPER_LIMIT);
							return;
						}
						 else if ((l1Data.getTimerParas() != null)
								&& (l1Data.getTimerParas().size() > 0)) {
							// The index the device assigned comes back in the first timer
							// parameter and is stored before the local add, so the local record
							// carries it for later modify and delete calls.
							timerDBInfo.setTimerIndex(((TimerV2) l1Data.getTimerParas()
									.get(0)).getTimerIndex());
							mApplication.getDataAbstract()
									.addTiming(timerDBInfo);
							LoadingDialog.dismissDialog();
							unlockTimer();
							setResult(RESULT_OK);
							TimerSettingActivity.this.finish();
							return;
						}
					}
					// Reached on a null reply, or on one that has no timer parameters.
					unlockTimer();
					LoadingDialog.dismissDialog();
					handler.sendEmptyMessage(CREATE_TIMER_FAIL);
				}
			});
			addTimerThread.start();
			unlockTimer();
		} else if (operation == 15) {
			// Checked here as well as in onClick, because configTimer is also called from the
			// AddSetAction success callback.
			if (mApplication.getNetCommunication() == null) {
				handler.sendEmptyMessage(NETWORK_NOT_REACH);
			}
			else {
				lockTimer();
				LoadingDialog
						.showDialog(TimerSettingActivity.this, modifyTimerMsg);
				Thread modifyTimerThread = new Thread(new Runnable() {
					@Override
					public void run() {
						L1Data l1Data = null;
						if (timerDBInfo.getTimerType() == 0) {
							l1Data = mApplication.getNetCommunication()
									.modifyTimer(timerDBInfo.getSN(),
											timerDBInfo.toString());
						} else if (timerDBInfo.getTimerType() == 1){
							if(DeviceProtocol.isExtendedType(curJackTimerInfo.getInfo().getDevType())) {
								timerDBInfo.setUserActionMask(null);
								timerDBInfo.setActionMask(null);
								timerDBInfo.setActionMask(curJackTimerInfo.getInfo()
										.getJackIndex() - 1,
										Boolean.valueOf(true));
								timerDBInfo.setRlyMask(null);
								timerDBInfo.setRlyMask(curJackTimerInfo.getInfo().getJackIndex() - 1, timerActionSWButton.isCheck());
							}
							else {
								timerDBInfo.setRlyMask(null);
								timerDBInfo.setActionMask(null);
								timerDBInfo.setUserActionMask(null);
								for(int tmpUserActionIndex : (List<Integer>)UserActionIndexList) {
									timerDBInfo.setUserActionMask(tmpUserActionIndex, true);
								}
							}
							l1Data = mApplication.getNetCommunication()
									.modifyTimer2(timerDBInfo.getSN(),
											timerDBInfo.getTimerV2());
							
						}
						if (l1Data != null) {
							// Failure code 2 means the device no longer has this timer: the local
							// record is removed and the not-exist dialog is shown, whose confirm
							// closes the screen.
							if (l1Data.getFailure() == 2) {
								mApplication.getDataAbstract().deleteTiming(
										timerDBInfo);
								handler.sendEmptyMessage(TIMER_NOT_EXIST);
								unlockTimer();
							} else {
								// Any other non-null reply counts as success.
								mApplication.getDataAbstract().updateTimer(
										timerDBInfo);
								LoadingDialog.dismissDialog();
								unlockTimer();
								TimerSettingActivity.this.finish();
							}

						} else {
							LoadingDialog.dismissDialog();
							handler.sendEmptyMessage(MODIFY_TIMER_FAIL);
						}
					}
				});
				modifyTimerThread.start();
				unlockTimer();
			}
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * its dialogs run there. It dismisses the loading dialog before every message, so the error
	 * dialog is not left behind it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			LoadingDialog.dismissDialog();
			switch (message.what) {

			case ADD_ACTION_FAIL:
				OneBtnSmallDialog.showDialog(mContext
						.getString(R.string.addActionFail));
				break;
			case MODIFY_TIMER_FAIL:
				OneBtnSmallDialog.showDialog(mContext
						.getString(R.string.modifyTimerFail));
				break;
			case CREATE_TIMER_FAIL:
				OneBtnSmallDialog.showDialog(mContext
						.getString(R.string.createTimerFail));
				break;
			case DEL_TIMER_FAIL:
				OneBtnSmallDialog.showDialog(mContext
						.getString(R.string.delTimerFail));
				break;
			case NETWORK_NOT_REACH:
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.network_not_reach));
				break;
			case TIMER_NUM_UPPER_LIMIT:
				OneBtnSmallDialog.showDialog(mContext
						.getString(R.string.timerNumUpperLimit));
				break;
			case TIMER_NOT_EXIST:
				OneBtnSmallDialog.showDialog(mContext
						.getString(R.string.timerNotExist));
				break;
			case CAN_CREATE_TIMER_FOR_NO_DISABLE_TRIGGER:
				OneBtnSmallDialog.showDialog(mContext
						.getString(R.string.cantCreateTimerForNoDisableTigger));
				break;
			default:
				break;
			}
		}

	};

	private boolean isLockTimer() {
		return timerLock;
	}

	/**
	 * Blocks the calling thread, polling every 100 ms, until the flag is clear, then takes it. An
	 * interrupt during the sleep is printed and the wait continues.
	 */
	final void lockTimer() {
		while (true == isLockTimer()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		timerLock = true;
	}

	/**
	 * Clears the flag without checking which caller set it.
	 */
	final void unlockTimer() {
		timerLock = false;
	}

	/**
	 * Used just before sending: if the stored action time is in the past or inside the current
	 * minute, it is moved one day later, e.g. a time 3 hours ago becomes 21 hours ahead. It also
	 * forces the timer to enabled, so saving re-enables a disabled timer.
	 */
	private void updateActionTimer() {
		int currTime;
		int curmins;
		int actionMins;
		Calendar cal = Calendar.getInstance();
		currTime = (int) (cal.getTime().getTime() / 1000);
		curmins = cal.get(Calendar.MINUTE);
		cal = Calendar.getInstance();
		// Action times are seconds since the epoch; multiplying by 1000L makes the product a long
		// before it becomes milliseconds.
		java.sql.Date dt = new java.sql.Date(timerDBInfo.getActionTime() * 1000L);
		cal.setTime(dt);
		actionMins = cal.get(Calendar.MINUTE);
		if ((timerDBInfo.getActionTime() < currTime)
				|| (timerDBInfo.getActionTime() - currTime <= minSeconds && curmins == actionMins)) {
			Logger.logWarn(TAG,
					("Curtime: " + currTime + ", actionTime: "
							+ timerDBInfo.getActionTime() + " is the same time, set actiontime to tomorrow! "));

			timerDBInfo.setActionTime(timerDBInfo.getActionTime() + daySeconds);
		}

		if (timerDBInfo.getEnable() == false) {
			timerDBInfo.setEnable(true);
		}
	}

	/**
	 * Rebuilds the action time from the wheels: today at the chosen hour and minute with seconds
	 * set to zero, moved to tomorrow when it is not ahead of now. Example at 10:30:20: wheels at
	 * 10:30 give a time 20 s in the past, so a day is added; wheels at 10:31 give 40 s ahead but
	 * in another minute, so it stays today. It also writes the week mask from repeatState and
	 * enables the timer.
	 */
	final void updateTimer() {
		int currTime;
		int curmins;
		int seconds;
		int actionMins;
		hour = hourWheelView.getCurrentItem();
		mins = minsWheelView.getCurrentItem();
		Calendar cal = Calendar.getInstance();
		currTime = (int) (cal.getTime().getTime() / 1000);
		curmins = cal.get(Calendar.MINUTE);

		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, mins);
		cal.set(Calendar.SECOND, 0);
		seconds = (int) (cal.getTime().getTime() / 1000);
		cal = Calendar.getInstance();
		java.sql.Date dt = new java.sql.Date(((long) seconds) * 1000);
		cal.setTime(dt);
		actionMins = cal.get(Calendar.MINUTE);
		if ((seconds < currTime)
				|| (seconds - currTime <= minSeconds && curmins == actionMins)) {
			// Only the start instant moves; the wheels keep showing the chosen hour and minute.
			seconds += daySeconds;
		}
		else if (seconds - currTime > daySeconds) {
			seconds -= daySeconds;
		}
		timerDBInfo.setActionTime(seconds);
		// Packs repeatState into the week mask; the clone leaves the field's own array untouched.
		int weekMask = DataUtils.boolArrayToInt(repeatState.clone());
		timerDBInfo.setWeekMask(weekMask);
		if (timerDBInfo.getEnable() == false){
			timerDBInfo.setEnable(true);
		}
	}

	/**
	 * Binds the views, shows the parameter rows that fit the current device type, restores the
	 * switch and para from the stored timer, sets the wheels and the repeat text, and builds the
	 * dialogs. initData must run first, because this reads operation, timerDBInfo, timeIntentData,
	 * curJackTimerInfo and curWifiDevInfo.
	 */
	private void init(Context context) {

		mApplication = ObveRioApplication.getInstance();

		addTimerMsg = context.getString(R.string.addTimerMsg);
		modifyTimerMsg = context.getString(R.string.modifyTimerMsg);

		delTimerMsg = context.getString(R.string.deleteTimerMsg);

		top = (RelativeLayout) findViewById(R.id.top);

		cancelLayout = (RelativeLayout) findViewById(R.id.cancelButton);
		confirmLayout = (RelativeLayout) findViewById(R.id.confirmButton);
		timerRepeatContent = (TextView) findViewById(R.id.timerRepeatContext);

		repeatTypeLayout = (RelativeLayout) findViewById(R.id.lightOnRegularTypeLayout);
		timerRepeatArrow = (TextView) findViewById(R.id.timerRepeatArrow);
		statusLayout = (RelativeLayout) findViewById(R.id.statusLayout);
		statusLabel = (TextView) findViewById(R.id.statusLabel);

		timerActionSWButton = (TimerStatusButton) findViewById(R.id.timerSwButton);
		clockTips = (TextView) findViewById(R.id.timerTipsLabel);
		cancelLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);

		repeatTypeLayout.setOnClickListener(this);
		timerRepeatArrow.setOnClickListener(this);

		// A view keeps a single click listener, so for timer types 0 and 1 this one is replaced
		// further down.
		timerActionSWButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((TimerStatusButton) view).isCheck()) {
					brightPercentValue.setText(brightPercent + "%");
				} else {
					brightPercentValue.setText("0%");
				}
			}
		});
		brightPercentTitle = context.getString(R.string.turnOnPercentText)
				+ " : ";
		tempPercentTitle = context.getString(R.string.tempPercentText) + " : ";

		// UI versions 1.0 and 2.0 show a delete tab, hidden when creating (operation 14). The
		// other versions instead wire up the parameter rows and pick which of them to show by
		// device type.
		switch (ObveRioApplication.uiVersion) {
		case UI_V10:
		case UI_V20:
			deltimerButtomTab = (RelativeLayout) findViewById(R.id.deltimerButtomTab);
			if (operation == 14) {
				deltimerButtomTab.setVisibility(View.INVISIBLE);
			} else {
				deltimerButtomTab.setVisibility(View.VISIBLE);
			}

			delTimerButton = (TextView) findViewById(R.id.delTimerButton);
			delTimerButton.setOnClickListener(this);
			brightPercentValue = (TextView) findViewById(R.id.brightPercentValue);
			colorLEDBrightPercentValue = (TextView) findViewById(R.id.colorLEDBrightPercentValue);
			colorLEDTempPercentValue = (TextView) findViewById(R.id.colorLEDTempPercentValue);
			irCmdValue = (TextView) findViewById(R.id.irCmdValue);
			curtainLocPositionTimerValue = (TextView) findViewById(R.id.curtainTimerPositionValue);
			break;
		case UI_V30:

		default:
			brightPercentLayout = (RelativeLayout) findViewById(R.id.brightPercentLayout);

			brightPercentValue = (TextView) findViewById(R.id.brightPercentValue);

			brightPercentLayout.setOnClickListener(this);

			colorLEDPercentLayout = (RelativeLayout) findViewById(R.id.colorLEDPercentLayout);

			colorLEDBrightPercentValue = (TextView) findViewById(R.id.colorLEDBrightPercentValue);

			colorLEDTempPercentValue = (TextView) findViewById(R.id.colorLEDTempPercentValue);

			colorLEDPercentLayout.setOnClickListener(this);

			irCmdLayout = (RelativeLayout) findViewById(R.id.irCmdLayout);

			irCmdValue = (TextView) findViewById(R.id.irCmdValue);

			irCmdLayout.setOnClickListener(this);

			curtainPositionTimerLayout = (RelativeLayout) findViewById(R.id.curtainTimerPositionLayout);

			curtainLocPositionTimerValue = (TextView) findViewById(R.id.curtainTimerPositionValue);

			curtainPositionTimerLayout.setOnClickListener(this);

			// The device type checks run in this order, so a type that matches several predicates
			// takes the first branch; IR and curtain-locator devices hide the on/off status row.
			if (DeviceProtocol.isDimmable(curJackTimerInfo.getInfo().getDevType())) {
				statusLabel.setText(getString(R.string.power));
				statusLayout.setVisibility(View.VISIBLE);
				if (timerDBInfo.getTimerType() == 1) {
					brightPercentLayout.setVisibility(View.VISIBLE);
				}else {
					brightPercentLayout.setVisibility(View.GONE);
				}
				colorLEDPercentLayout.setVisibility(View.GONE);
				irCmdLayout.setVisibility(View.GONE);
				curtainPositionTimerLayout.setVisibility(View.GONE);
			} else if (DeviceProtocol.isExtendedType(curJackTimerInfo.getInfo()
					.getDevType())) {
				statusLabel.setText(getString(R.string.color));
				statusLayout.setVisibility(View.VISIBLE);
				brightPercentLayout.setVisibility(View.GONE);
				colorLEDPercentLayout.setVisibility(View.GONE);
				irCmdLayout.setVisibility(View.GONE);
				curtainPositionTimerLayout.setVisibility(View.GONE);
			} else if (DeviceProtocol.isTempLedType(curJackTimerInfo.getInfo()
					.getDevType())) {
				statusLabel.setText(getString(R.string.power));
				statusLayout.setVisibility(View.VISIBLE);
				brightPercentLayout.setVisibility(View.GONE);
				colorLEDPercentLayout.setVisibility(View.VISIBLE);
				irCmdLayout.setVisibility(View.GONE);
				curtainPositionTimerLayout.setVisibility(View.GONE);
			} else if (DeviceProtocol.isIrType(curJackTimerInfo.getInfo()
					.getDevType())) {
				statusLayout.setVisibility(View.GONE);
				brightPercentLayout.setVisibility(View.GONE);
				colorLEDPercentLayout.setVisibility(View.GONE);
				irCmdLayout.setVisibility(View.VISIBLE);
				curtainPositionTimerLayout.setVisibility(View.GONE);
			}
			else if (DeviceProtocol.isCurtainLocator(curJackTimerInfo.getInfo().getDevType())) {
				statusLayout.setVisibility(View.GONE);
				brightPercentLayout.setVisibility(View.GONE);
				colorLEDPercentLayout.setVisibility(View.GONE);
				irCmdLayout.setVisibility(View.GONE);
				curtainPositionTimerLayout.setVisibility(View.VISIBLE);
			}
			else {
				statusLabel.setText(getString(R.string.power));
				statusLayout.setVisibility(View.VISIBLE);
				brightPercentLayout.setVisibility(View.GONE);
				colorLEDPercentLayout.setVisibility(View.GONE);
				irCmdLayout.setVisibility(View.GONE);
				curtainPositionTimerLayout.setVisibility(View.GONE);
			}
			break;
		}

		// The action is registered for this jack's device serial and user; the callbacks below
		// drive the type-1 save.
		addSetAction = new AddSetAction(curJackTimerInfo.getInfo().getSn(),
				curJackTimerInfo.getInfo().getUserName());
		addSetAction.setAddSetActionResult(new ActionListener() {
			@Override
			public void addSetActionFail() {
				Logger.logDebug(TAG, ("addSetActionFail"));
				handler.sendEmptyMessage(ADD_ACTION_FAIL);
			}

			@Override
			public void addSetActionSuccess() {
				// The timer itself is sent only on success, so a failed action never creates a
				// timer.
				Logger.logDebug(TAG, "addAction success, addTimer2/modifyTimer2");
				configTimer();
			}

			@Override
			public void getActionIndex(int index) {
				// May be called more than once per addAction; configTimer later sets each
				// collected index in the timer's user action mask.
				Logger.logDebug(TAG, ("getActionIndex:" + index));
				UserActionIndexList.add(index);
			}
		});

		// Restores the switch state and para of an existing type-1 timer. When no action-mask bit
		// is set, the para is looked up among the user actions named by the user action mask;
		// otherwise the switch follows this jack's relay-mask bit.
		if(timerDBInfo.getTimerType() == 1) {
			if(DataUtils.firstTrueIndex(timerDBInfo.getActionMask()) < 0) {
				userActionMask = timerDBInfo.getUserActionMask();
				for (int index = 0; index < userActionMask.size(); index++) {
					if((boolean) userActionMask.get(index)) {
						StateEntry userAction = curWifiDevInfo.findStateByIndex(index);
						if(userAction != null) {
							UserActionParaList.addAll(userAction.getEntries());
						}
					}
				}

				// Takes the first entry for this jack whose type matches; an extended type matches
				// any other extended type.
				for (Iterator iterator = UserActionParaList.iterator(); iterator
						.hasNext();) {
					UserActionPara userActionPara = (UserActionPara) iterator.next();
					int devTypeTmp = userActionPara.getDevType();
					//find user action in the user action mask
					if((userActionPara.getJackIndex() == curJackTimerInfo.getInfo().getJackIndex())) {			
						//extended types match any extended type, others need the same protocol type
						if((((DeviceProtocol.isExtendedType(curJackTimerInfo.getInfo().getDevType()) 
								&& DeviceProtocol.isExtendedType(devTypeTmp)))
								|| devTypeTmp == curJackTimerInfo.getInfo().getDevType())) {
							para = userActionPara.getPara();
							brightPercent = (int) (para & 0xFFL);
							// Bits 8 to 15 give the temperature percent, e.g. para 0x1E50 gives
							// brightness 80 and temperature 30.
							tmpPercent = (int) (para & 0xFF00L) >> 8;
							// IR and curtain types get their switch state another way (curtains
							// from para below), so the stored action flag is applied only to the
							// other types.
							if(!DeviceProtocol.isIrType(curJackTimerInfo.getInfo().getDevType())
									&& !(DeviceProtocol.isCurtainType(curJackTimerInfo.getInfo().getDevType()))
									&& !(DeviceProtocol.isCurtainLocator(curJackTimerInfo.getInfo().getDevType()))){
								timerActionSWButton.setCheckedNotOnclick(userActionPara.isAction());
							}
							break;
						}
					}
				}
			}
			else {
				List actionMask = timerDBInfo.getActionMask();
				// Both masks are size-checked before the bit at jackIndex - 1 is read; a missing
				// relay bit leaves the switch off.
				if(actionMask.size() > curJackTimerInfo.getInfo().getJackIndex() - 1 && (boolean) actionMask.get(curJackTimerInfo.getInfo().getJackIndex() - 1)) {
					boolean isChecked = false;
					List rlyMask = timerDBInfo.getRlyMask();
					if(rlyMask.size() > curJackTimerInfo.getInfo().getJackIndex() - 1) {
						isChecked = (boolean) rlyMask.get(curJackTimerInfo.getInfo().getJackIndex() - 1);
					}
					timerActionSWButton.setCheckedNotOnclick(isChecked);
				}
			}
			// Refreshes the tip text and the percent rows when the switch changes; an off switch
			// shows 0%.
			timerActionSWButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Logger.logButtonClick(TimerSettingActivity.this, TAG,
							"timerActionSWButton", null);
					setTimerTips(((TimerStatusButton) view).isCheck());
					if (DeviceProtocol.isDimmable(curJackTimerInfo.getInfo()
							.getDevType())) {
						if (timerActionSWButton.isCheck() == false) {
							brightPercentValue.setText(brightPercentTitle + "0%");
						} else {
							brightPercentValue.setText(brightPercentTitle + brightPercent + "%");
						}
					} else if (DeviceProtocol.isTempLedType(curJackTimerInfo
							.getInfo().getDevType())) {
						if (timerActionSWButton.isCheck() == false) {
							colorLEDBrightPercentValue
							.setText(brightPercentTitle + "0%");

							colorLEDTempPercentValue
							.setText(tempPercentTitle + "0%");
						} else {
							colorLEDBrightPercentValue
							.setText(brightPercentTitle + brightPercent
									+ "%");
							colorLEDTempPercentValue.setText(tempPercentTitle
									+ tmpPercent + "%");
						}
					}
				}
			});
			// Defaults when no para was found: dimmable lights take the low byte of the device's
			// packed flags, and temperature lights get full brightness with temperature 0, i.e.
			// para 100.
			if(DeviceProtocol.isDimmable(curJackTimerInfo.getInfo().getDevType())) {
				//no para found: use the device default
				if(para == 0L) {
					para = curJackTimerInfo.getInfo().getPackedFlags();
					brightPercent = (int) (para & 0xFFL);
				}	
			}
			else if(DeviceProtocol.isTempLedType(curJackTimerInfo.getInfo().getDevType())) {
				//no para found: full brightness, temperature 0
				if(para == 0L) {
					brightPercent = 100;
					tmpPercent = 0;
					para = (brightPercent & 0xFFL) | ((tmpPercent & 0xFFL) << 8);
				}
			}
			if(timerActionSWButton.isCheck() == false){
				brightPercentValue.setText(brightPercentTitle + "0%");
				colorLEDBrightPercentValue.setText(brightPercentTitle + "0%");
				colorLEDTempPercentValue.setText(tempPercentTitle + "0%");
			}
			else {

				brightPercentValue.setText(brightPercentTitle + brightPercent + "%");

				colorLEDBrightPercentValue.setText(brightPercentTitle + brightPercent + "%");

				colorLEDTempPercentValue.setText(tempPercentTitle + tmpPercent + "%");

			}
			if(DeviceProtocol.isIrType(curJackTimerInfo.getInfo().getDevType())) {
				// IR timers keep the command index in the low 12 bits, e.g. 0x1005 selects index
				// 5.
				selectedIrIndex = (int)(para & 0xFFFL);
				updateIrItem();
			}
			else if(DeviceProtocol.isCurtainType(curJackTimerInfo.getInfo().getDevType())) {
				// Curtain para 2 means on; 1 and every other value leave the switch off, mirroring
				// getPara.
				if(para == 1) {
					timerActionSWButton.setCheckedNotOnclick(false);
				}
				else if(para == 2) {
					timerActionSWButton.setCheckedNotOnclick(true);
				}
				else {
					timerActionSWButton.setCheckedNotOnclick(false);
				}
			}
			else if(DeviceProtocol.isCurtainLocator(curJackTimerInfo.getInfo().getDevType())) {
				updateCurtainLocItem();
			}
		}
		else if (timerDBInfo.getTimerType() == 0) {
			// Type-0 timers take the switch state from the first set bit of the relay mask. The
			// click listener writes the new state into that action-mask position in both copies
			// and refreshes the absolute-time tips.
			int relyMaskFirstIndex = timerDBInfo.getRlyMaskFirstIndex();
			timerActionSWButton.setCheckedNotOnclick(timeIntentData.getActionMask(relyMaskFirstIndex));
			timerActionSWButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Logger.logButtonClick(TimerSettingActivity.this, TAG, "timerActionSWButton", null);
					int relyMaskFirstIndex = timerDBInfo.getRlyMaskFirstIndex();
				    timeIntentData.setActionMask(relyMaskFirstIndex, Boolean.valueOf(((TimerStatusButton) view).isCheck()));
				    timerDBInfo.setActionMask(relyMaskFirstIndex, Boolean.valueOf(((TimerStatusButton) view).isCheck()));
				    timerDBInfo.updaterecentActionTimeTips();
				    clockTips.setText(timerDBInfo.getActionaAbsTimeTips());
				}
			});
		}

		hourWheelView = (WheelView) findViewById(R.id.hourWheelView);
		minsWheelView = (WheelView) findViewById(R.id.minWheelView);

		// Both wheels wrap around, and minutes are shown with two digits.
		hourWheelView.setAdapter(new NumericWheelAdapter(0, 23));
		hourWheelView.setLabel(context.getResources().getString(
				R.string.timerHour));

		hourWheelView.setCyclic(true);

		minsWheelView.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minsWheelView.setLabel(context.getResources().getString(
				R.string.timerMinute));

		minsWheelView.setCyclic(true);
		// Both overloads recompute the action time and the tips under the timer lock, so a wheel
		// change waits while a create or modify request holds it.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheelView, int oldValue,
					int newValue) {
				lockTimer();
				updateTimer();
				setTimerTips(timerActionSWButton.isCheck());
				unlockTimer();
			}
			public void onChanged(WheelViewV3 wheelView, int oldValue,
					int newValue) {
				lockTimer();
				updateTimer();
				setTimerTips(timerActionSWButton.isCheck());
				unlockTimer();
			}
		};
		hourWheelView.addChangingListener(listener);
		minsWheelView.addChangingListener(listener);

		// The wheels and the repeat flags are seeded in local time from the intent's settings.
		Date dt = new Date(timeIntentData.getActionTime() * 1000L);

		hourWheelView.setCurrentItem(dt.getHours());

		minsWheelView.setCurrentItem(dt.getMinutes());
		int weekMask = timeIntentData.getWeekMask();
		// Only sets flags; indices whose bits are clear keep their initial false.
		for(int index = 0; index < repeatState.length; index++) {
			if((weekMask & (1<<index)) != 0) {
				repeatState[index] = true;
			}
		}
		timerRepeatContent.setText(timerDBInfo.getWeekMaskStr());

		// Curtain-locator tips are always drawn as on, since the position percent is the action
		// itself.
		if (timerDBInfo.getTimerType() == 1) {
			if (DeviceProtocol.isCurtainLocator(curJackTimerInfo.getInfo().getDevType())) {
				setTimerTips(true);
				updateCurtainLocItem();
			}
			else {
				setTimerTips(timerActionSWButton.isCheck());
			}
		} else {
			clockTips.setText(timerDBInfo.getActionaAbsTimeTips());
		}
		// The one-button dialog closes the activity on confirm, so every error shown through
		// handler ends this screen once it is acknowledged.
		OneBtnSmallDialog = new OneBtnSmallDialog(this);
		OneBtnSmallDialog.setDialogCallBack(new DialogCallBack() {

			@Override
			public void Confirm() {
				finish();
			}

			@Override
			public void Cancel() {
			}

		});

		LoadingDialog = new LoadingDialog(context);

		// The title bar background depends on the UI version, except that one package name uses a
		// drawable in both cases.
		switch (ObveRioApplication.uiVersion) {
		case UI_V30:
			if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
				top.setBackgroundResource(R.drawable.background);
			}else{
				top.setBackgroundResource(R.color.activity_top_v30);
			}
			break;

		default:
			if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
				top.setBackgroundResource(R.drawable.background);
			}else{
				top.setBackgroundResource(R.color.activity_top);
			}
			break;
		}
	}

	/**
	 * Reads the current device and jack from the application's data store and the operation and
	 * settings from the intent, then copies each settings field into a new Timer. getExtras is
	 * dereferenced directly, so an intent without extras throws here.
	 */
	private void initData() {
		curWifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();

		curJackTimerInfo = mApplication.getDataAbstract().getCurJackTimerInfo();

		Intent intent = getIntent();
		operation = intent.getExtras().getInt("Operation");
		timeIntentData = (DeviceSettings) intent.getSerializableExtra("Timers");
		timerDBInfo = new Timer();
		timerDBInfo.setTimerIndex(timeIntentData.getTimerIndex());
		timerDBInfo.setSN(timeIntentData.getSn());
		timerDBInfo.setUserName(timeIntentData.getUserName());
		timerDBInfo.setEnable((timeIntentData.isEnabled()));
		timerDBInfo.setActionTime(timeIntentData.getActionTime());
		timerDBInfo.setWeekMask(timeIntentData.getWeekMask());
		timerDBInfo.setDevType(timeIntentData.getDevType());
		timerDBInfo.setActionMask(timeIntentData.getActionMask());
		timerDBInfo.setRlyMask(timeIntentData.getRlyMask());
		timerDBInfo.setRemark(timeIntentData.getRemark());
		timerDBInfo.setUserActionMask(timeIntentData.getUserActionMask());
		timerDBInfo.setTimerType(timeIntentData.getTimerType());
	}

	@Override
	protected void applicationDidEnterBackground(){
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		mApplication.onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground(){
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		mApplication.onActivityResume();
	}

	//para sent with the timer action for the current device type
	long getPara() {
		// IR: bit 12 set plus the 12-bit command index, e.g. index 5 gives 0x1005 = 4101; this
		// needs irParaDBInfo, which onClick checks before calling. Curtains: 2 when on, 1 when
		// off. Curtain locator: para as it is. Other types: para when on, 0 when off.
		int devType = curJackTimerInfo.getInfo().getDevType();
		if(DeviceProtocol.isIrType(devType)) {
			return ((0x0001 << 12) | (irParaDBInfo.getIRIndex() & 0xFFFL));
		}
		else if(DeviceProtocol.isCurtainType(devType)) {
			if(timerActionSWButton.isCheck()) {
				return 2L;
			}
			else {
				return 1L;
			}
		}
		else if(DeviceProtocol.isCurtainLocator(devType)) {
			return para;
		}
		else {
			if(timerActionSWButton.isCheck()) {
				return para;
			}
			else {
				return 0L;
			}
		}
	}

	/**
	 * Applies the result of the picker started with the matching request code: 1 repeat days, 2
	 * brightness, 3 brightness and temperature, 4 IR command, 5 curtain position. A result other
	 * than OK changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle tmpData;
		switch (requestCode) {
		case 1: // repeat days
			switch (resultCode) {
			case RESULT_OK:
				boolean []tmp = data.getBooleanArrayExtra("KeyTimeRepeat");
				// Only a 7-element array is accepted; anything else leaves the repeat days
				// unchanged.
				if (tmp != null && tmp.length == 7) {
					repeatState = tmp.clone();
					int weekMask = DataUtils
							.boolArrayToInt(repeatState);
					// Written to both copies: timeIntentData keeps the type-0 path in step, and
					// timerDBInfo is the copy that gets sent.
					timeIntentData.setWeekMask(weekMask);
					timerDBInfo.setWeekMask(weekMask);
					timerRepeatContent.setText(DataUtils.intToWeekDays(weekMask));
					if (timerDBInfo.getTimerType() == 1) {
						setTimerTips(timerActionSWButton.isCheck());
					}
					else {
						clockTips.setText(timerDBInfo.getActionaAbsTimeTips());
					}
				}
			default:
				break;
			}
			break;

		case 2: // brightness
			switch (resultCode) {
			case RESULT_OK:
				tmpData = data.getExtras();

				if (tmpData.containsKey("TimerTurnOnBrightPercentKey")) {
					brightPercent = tmpData
							.getInt("TimerTurnOnBrightPercentKey");
					// A plain brightness becomes the whole para, so any temperature byte is
					// dropped.
					para = brightPercent;
				}

				if (timerActionSWButton.isCheck() == false) {
					brightPercentValue.setText(brightPercentTitle + "0%");
				} else {
					brightPercentValue.setText(brightPercentTitle + brightPercent
							+ "%");
				}
			default:
				break;
			}
			break;

		case 3: // brightness and temperature
			switch (resultCode) {
			case RESULT_OK:
				tmpData = data.getExtras();

				if (tmpData.containsKey("TempPercentParaKey")) {
					// The picker returns the packed para; its two low bytes are split back out for
					// display.
					para = tmpData.getLong("TempPercentParaKey");
					brightPercent = (int) (para & 0xFFL);
					tmpPercent = (int) ((para & 0xFF00L) >> 8);
				}

				if (timerActionSWButton.isCheck() == false) {
					colorLEDBrightPercentValue.setText(brightPercentTitle
							+ "0%");

					colorLEDTempPercentValue.setText(tempPercentTitle + "0%");
				} else {
					colorLEDBrightPercentValue.setText(brightPercentTitle
							+ brightPercent + "%");

					colorLEDTempPercentValue.setText(tempPercentTitle
							+ tmpPercent + "%");

				}
			default:
				break;
			}
			break;
		case 4: // IR command
			switch(resultCode) {
			case RESULT_OK:
				tmpData = data.getExtras();
				if(tmpData.containsKey("irSelecedKey")) {
					selectedIrIndex = tmpData.getInt("irSelecedKey");
				}
				updateIrItem();
				setTimerTips(true);
				break;
			default:
				break;
			}
			break;
		case 5: // curtain position
			switch(resultCode) {
			case RESULT_OK:
				tmpData = data.getExtras();
				if(tmpData.containsKey("ParaKey")) {
					// Read as an int, then widened to the long para.
					para = tmpData.getInt("ParaKey");
				}
				setTimerTips(true);
				updateCurtainLocItem();
				break;
			default:
				break;
			}
			break;	
		default:
			break;
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelButton:
		case R.id.cancelButtonBackground:
			Logger.logButtonClick(TimerSettingActivity.this, TAG,
					"cancelButton", null);
			setResult(RESULT_CANCELED);
			TimerSettingActivity.this.finish();
			break;
		case R.id.confirmButton:
		case R.id.DoneButton:
			Logger.logButtonClick(TimerSettingActivity.this, TAG,
					"confirmButton", null);
			// Confirm needs a live connection; without one, only the error dialog appears.
			if (mApplication.getNetCommunication() == null) {
				handler.sendEmptyMessage(NETWORK_NOT_REACH);
				break;
			}

			if (timerDBInfo.getTimerType() == 0) {
				configTimer();
			} else if (timerDBInfo.getTimerType() == 1){
				// Drops indices from any earlier attempt, so the success callback sees only this
				// action's indices.
				UserActionIndexList.clear();
				List<StatusRecord> keyList = new ArrayList<StatusRecord>();
				StatusRecord keyRecord = null;
				int devType = curJackTimerInfo.getInfo().getDevType();
				keyRecord = new StatusRecord(devType);

				if (DeviceProtocol.isDimmable(devType)
						|| DeviceProtocol.isTempLedType(devType)
						|| DeviceProtocol.isRgbLedType(devType)
						|| DeviceProtocol.isIrType(devType)) {
					// IR timers need a resolved command record, which getPara dereferences;
					// without one, confirm does nothing.
					if(DeviceProtocol.isIrType(devType) && irParaDBInfo == null) {
						break;
						
					}
					// Lights and IR record the switch state plus para; curtain types record only
					// para; other types record only the switch state.
					keyRecord.setFlag(curJackTimerInfo.getInfo().getJackIndex(),
							timerActionSWButton.isCheck(), getPara());
				} else if(DeviceProtocol.isCurtainType(devType)) {
					keyRecord.putValue(curJackTimerInfo.getInfo().getJackIndex(), getPara());
				} else if(DeviceProtocol.isCurtainLocator(devType)) {
					keyRecord.putValue(curJackTimerInfo.getInfo().getJackIndex(), getPara());
				}
				else {
					
					// Extended devices flagged with no disable trigger get the dialog instead of a
					// timer.
					if(DeviceProtocol.isExtendedType(devType) 
							&& curJackTimerInfo.getInfo().isNoDisableTrigger()) {
						handler.sendEmptyMessage(CAN_CREATE_TIMER_FOR_NO_DISABLE_TRIGGER);
						break;
					}
					keyRecord.setFlag(curJackTimerInfo.getInfo().getJackIndex(),
							timerActionSWButton.isCheck(), null);
				}

				keyList.add(keyRecord);
				LoadingDialog.showDialog(TimerSettingActivity.this,
						addTimerMsg);
				// The rest happens in the AddSetAction callbacks set in init: indices are
				// collected, then configTimer sends the timer.
				addSetAction.addAction(TimerSettingActivity.this, keyList);
			}
			break;
		case R.id.lightOnRegularTypeLayout:
		case R.id.timerRepeatArrow:
			Logger.logButtonClick(TimerSettingActivity.this, TAG,
					"timerRepeatArrow", null);
			customTimerRepeat(repeatState);
			break;
		case R.id.brightPercentLayout:
			Logger.logButtonClick(TimerSettingActivity.this, TAG,
					"brightPercentLayout", null);
			// The percent pickers open only while the switch is on; their result arrives in
			// onActivityResult.
			if (timerActionSWButton.isCheck()) {
				Intent intent = new Intent(mContext,
						AdvancedPercentActivity.class);
				intent.putExtra("advancedTypeKey", 3);
				intent.putExtra("ParaKey", (long) brightPercent);

				startActivityForResult(intent, 2);
			}
			break;
		case R.id.colorLEDPercentLayout:
			Logger.logButtonClick(TimerSettingActivity.this, TAG,
					"colorLEDPercentLayout", null);
			if (timerActionSWButton.isCheck()) {

				Intent intent = new Intent(mContext,
						AdvancedPercentActivity.class);
				intent.putExtra("advancedTypeKey", 4);

				intent.putExtra("ParaKey", para);

				startActivityForResult(intent, 3);
			}
			break;
		case R.id.irCmdLayout:
			Logger.logButtonClick(TimerSettingActivity.this, TAG,
					"irCmdLayout", null);
			Intent intent = new Intent(mContext, IRSelectedActivity.class);
			int irIndex = 0;
			if(irParaDBInfo != null) {
				// Passes the position of the current IR record among this jack's devices so the
				// picker can preselect it; 0 when no record is set.
				irIndex = curWifiDevInfo.getDevicesByJack(curJackTimerInfo.getInfo().getDevType(), curJackTimerInfo.getInfo().getJackIndex()).indexOf(irParaDBInfo);
			}
			intent.putExtra("ParaKey", irIndex);
			startActivityForResult(intent, 4);
			break;
		case R.id.curtainTimerPositionLayout:
			Logger.logButtonClick(TimerSettingActivity.this, TAG,
					"curtainPositionTimerLayout", null);
			Intent intentCurtain = new Intent(mContext, CurtainLocPositionConfigureActivity.class);
			intentCurtain.putExtra("ParaKey", para);
			startActivityForResult(intentCurtain, 5);
			break;
		case R.id.delTimerButton:
			Logger.logButtonClick(TimerSettingActivity.this, TAG,
					"delTimerButton", null);
			if (operation == 14) {
				setResult(RESULT_CANCELED);
				TimerSettingActivity.this.finish();
			}

			if (mApplication.getNetCommunication() == null) {
				handler.sendEmptyMessage(NETWORK_NOT_REACH);
				break;
			}

			LoadingDialog.showDialog(TimerSettingActivity.this, delTimerMsg);
			// Deletes on a worker thread. Any non-null reply removes the local record; failure
			// code 2 then shows the not-exist dialog, other replies close the screen, and a null
			// reply shows the delete failure.
			Thread delTimerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					L1Data l1Data = null;
					if (timerDBInfo.getTimerType() == 0) {
						l1Data = mApplication.getNetCommunication().deleteTimer(
								timerDBInfo.getSN(), timerDBInfo.getTimerIndex());
					}
					else if (timerDBInfo.getTimerType() == 1){
						l1Data = mApplication.getNetCommunication().deleteTimer2(
								timerDBInfo.getSN(), timerDBInfo.getTimerIndex());
					}
					if (l1Data != null) {
						mApplication.getDataAbstract().deleteTiming(timerDBInfo);
						if (l1Data.getFailure() == 2) {
							handler.sendEmptyMessage(TIMER_NOT_EXIST);
							return;
						}
						LoadingDialog.dismissDialog();
						TimerSettingActivity.this.finish();
						return;
					} else {
						LoadingDialog.dismissDialog();
						handler.sendEmptyMessage(DEL_TIMER_FAIL);
					}
				}
			});
			delTimerThread.start();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the repeat-day picker with the current flags; its result comes back under request code
	 * 1.
	 */
	private void customTimerRepeat(boolean []weekRepeat) {
		Intent intent = new Intent(mContext, TimerCustomRepeatActivity.class);
		intent.putExtra("KeyTimeRepeat", weekRepeat);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Logger.logDebug(TAG, ("onCreate"));
		switch (ObveRioApplication.uiVersion) {
		case UI_V10:
		case UI_V20:
			setContentView(R.layout.activity_timer_setting);
			break;

		case UI_V30:
		default:
			setContentView(R.layout.activity_timer_setting_30);
			break;
		}

		// mContext is set before init, which reads strings and builds intents through it.
		mContext = this;
		initData();
		init(mContext);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug(TAG, ("onDestroy"));
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.logDebug(TAG, ("onPause"));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logDebug(TAG, ("onResume"));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart(){
		super.onStart();
		Logger.logDebug(TAG, ("onStart"));
		// Registers this activity with the application while it is visible; onStop clears the
		// registration.
		mApplication.setBaseActivity(this);
	}

	@Override
	protected void onStop(){
		super.onStop();
		Logger.logDebug(TAG, ("onStop"));
		mApplication.setBaseActivity((BaseActivity)null);
	}

	@Override
	public void updateUI() {
	}

	/**
	 * Rewrites clockTips for the current device type. It calls updateTimer first, so it also
	 * refreshes the action time and week mask from the wheels; a disabled timer shows the disabled
	 * text instead and skips that refresh.
	 */
	public void setTimerTips(boolean powerOn) {
		if (timerDBInfo.getEnable() == false) {
			clockTips.setText(mContext.getString(R.string.timerIsDisable));
			return;
		}
		updateTimer();
		int devType = curJackTimerInfo.getInfo().getDevType();
		if(DeviceProtocol.isExtendedType(devType)) {
			//If open the light
			if (powerOn == true) {
				clockTips.setText(timerDBInfo.getAbsolutelyActionTime()
						+ mContext.getString(R.string.timerLightOnTipsTail));
			} else {
				//If close the light
				clockTips.setText(timerDBInfo.getAbsolutelyActionTime()
						+ mContext.getString(R.string.timerSwitchOffTipsTail));
			}
		}
		else if(DeviceProtocol.isIrType(devType)) {
			String remark = "";
			if(irParaDBInfo != null) {
				remark = irParaDBInfo.getREMARK();
			}
			clockTips.setText(timerDBInfo.getAbsolutelyActionTime() + mContext.getString(R.string.timerIRTips) + remark);
		}
		else if(DeviceProtocol.isCurtainType(devType)) {
			if(powerOn == true) {
				clockTips.setText(timerDBInfo.getAbsolutelyActionTime()
						+ mContext.getString(R.string.timerCurtainOnTipsTail));
			}
			else {
				clockTips.setText(timerDBInfo.getAbsolutelyActionTime()
						+ mContext.getString(R.string.timerCurtainOffTipsTail));
			}
		}
		else if(DeviceProtocol.isCurtainLocator(devType)) {
			// The curtain-locator tip shows para as a percent.
			clockTips.setText(timerDBInfo.getAbsolutelyActionTime()
					+ mContext.getString(R.string.timerCurtainLocTipsTail)
					+ String.valueOf(para) + "%");
		}
		else {
			//If open the light
			if (powerOn == true) {
				clockTips.setText(timerDBInfo.getAbsolutelyActionTime()
						+ mContext.getString(R.string.lightOnTipsTail));
			} else {
				//If close the light
				clockTips.setText(timerDBInfo.getAbsolutelyActionTime()
						+ mContext.getString(R.string.lightOffTipsTail));
			}
		}


	}

	public void updateCurtainLocItem() {
		// Shows para as the curtain position percent.
		curtainLocPositionTimerValue.setText(mContext.getString(R.string.timerCurtainLocTipsTail)
				+ String.valueOf(para) + "%");
	}
	public void updateIrItem() {
		// Resolves selectedIrIndex to a record for this device type and jack; a miss clears
		// irParaDBInfo and shows the default text.
		irParaDBInfo = curWifiDevInfo.findDevice(curJackTimerInfo.getInfo()
				.getDevType(), curJackTimerInfo.getInfo().getJackIndex(),
				selectedIrIndex);
		if(irParaDBInfo != null) {
			irCmdValue.setText(mContext.getString(R.string.irCmdText) + ":" + irParaDBInfo.getREMARK());
		}
		else {
			irCmdValue.setText(R.string.irCmdDefaultText);
		}
	}
}
