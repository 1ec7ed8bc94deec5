/*
 * Shows and controls one jack of a connected device: a header with the appliance icon, name and
 * on/off state, and four tabs (dimmer, timers, settings, control) whose panels depend on the
 * jack's device type. Every refresh reads the current device, jack and jack-timer objects from the
 * application's data layer and copies the serial number, device type and jack index used to
 * address commands. User actions go out through the application's network layer, or open other
 * settings screens. Replies come back in two ways: updateUI and the state button's timeout post to
 * mHandler for a full refresh, and setAck replies reach setAckCallBack, which updates IR buttons
 * or the curtain slider. IR commands show a loading dialog and start a countdown, and messages to
 * handler end both. onCreate must run initView before initData, onResume registers the ack
 * callback, and onDestroy removes it and stops the countdown.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.InputNameDialog;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.activity.AppliancesTypeActivity;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.TimerSettingActivity;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.application.ConnectionState;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.callback.DimmerActionListener;
import com.obverio.callback.IrListener;
import com.obverio.callback.TimeoutListener;
import com.obverio.callback.ViewFinishListener;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.IndexedName;
import com.obverio.timer.IrParaRecord;
import com.obverio.timer.JackConfig;
import com.obverio.draw.CircleButtonHolder;
import com.obverio.draw.DimmerCircle;
import com.obverio.draw.DimmerShortCutLayout;
import com.obverio.draw.DragBeelineProcessTemp;
import com.obverio.draw.DragBeelineProcessV3;
import com.obverio.draw.FourStatusRotateBtn;
import com.obverio.fwupgrade.FwVersion;
import com.obverio.layout.MyRelativeLayout;
import com.obverio.listview.adapter.TimerListAdapter;
import com.obverio.listview.adapter.v2.IRListAdapter;
import com.obverio.listview.compat.ListViewCompat;
import com.obverio.listview.itemdata.TimerViewItem;
import com.obverio.profile.DeviceSettings;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.message.TimerConfig;
import com.obverio.resource.AppliancesResource;
import com.obverio.resource.AreaResource;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener: initView registers it on every tappable row and button,
 * and onClick dispatches by view id.
 */
public class DevDetailCtrlActivity extends BaseActivity implements
		View.OnClickListener
{

	private final String TAG = "DevDetailActivity";
	
	/**
	 * Tab ids kept in uiType and passed to showUI. initData picks the first tab from the device
	 * type, and the tab buttons in onClick switch between them later.
	 */
	private final int UI_TYPE_DIMMER = 0;
	private final int UI_TYPE_CONTROL = 1;
	private final int UI_TYPE_SETTING = 2;
	private final int UI_TYPE_TIMMER = 3;
	
	/**
	 * The tab now shown. updateUIWithData ends by calling showUI with this value, so a data
	 * refresh keeps the user's chosen tab instead of resetting it.
	 */
	private int uiType = UI_TYPE_DIMMER;
	
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	/**
	 * These three objects are reloaded from the data layer in initData and at the start of every
	 * updateUIWithData. The data layer decides which device and jack are current, and this screen
	 * follows that choice on its next refresh.
	 */
	WifiDeviceInfo curWifiDevInfo = null;
	AreaTimers curDevJackInfo = null;
	TimerGroup curJackTimerInfo = null;

	/**
	 * The addressing values sent with every command. updateUIWithData copies them from
	 * curJackTimerInfo, so until the first complete refresh they hold an empty serial number and
	 * zeros.
	 */
	String sn = "";
	int devType;
	int jackIndex;

	private RelativeLayout applicaceLayout;
	private FourStatusRotateBtn applianceState;
	private TextView applianceStateLabel;
	private TextView applianceIcon1;
	private TextView applianceIcon2;
	private TextView applianceBigIcon;
	TextView applianceName;
	private RelativeLayout dimmerBtnLayout;
	private RelativeLayout timmerBtnLayout;
	private RelativeLayout settingBtnLayout;
	private RelativeLayout controlBtnLayout;
	private TextView dimmerBtnArraw;
	private TextView timmerBtnArraw;
	private TextView settingBtnArraw;
	private TextView controlBtnArraw;
	
	/**
	 * Message codes for handler. Every code first dismisses the loading dialog and stops the
	 * countdown, then acts by code.
	 */
	private final int CONFIG_IR_SUCCESS = 1;
	private final int CONFIG_IR_FAIL = 2;
	private final int REFLUSH_IR_UI = 3;
	private final int UPDATE_CURTAIN_LOC = 4;
	/**
	 * Countdown lengths for IR commands: 10 s for remove and configure, 15 s for learning a new
	 * button, chosen in SetIRCallBack.setIR.
	 */
	private final long SET_IR_TIMEOUT = 10000;
	private final long SET_IR_LEARNING_TIMEOUT = 1000*15;
	private RelativeLayout timmerDetailLayout;
	
	private RelativeLayout commomSettingLayout;
	private TextView commomSettingText;
	
	private RelativeLayout triggerDelayLayout;
	private TextView triggerDelayText;
	
	private RelativeLayout emergencyZoneLayout;
	private TextView emergencyZoneText;
	
	private RelativeLayout pushLogLayout;
	private RelativeLayout controlablePanelLayout;
	
	private RelativeLayout linkageConfigLayout;
	private TextView linkageConfigText;
	
	private TextView longAlarm;
	private TextView shortAlarm;
	private RelativeLayout alarmDetailLayout;
	

	private RelativeLayout devDetailBottomLayout;
	private RelativeLayout addTimerLayout;
	private RelativeLayout noTimerTipsLayout;
	private ListViewCompat timerList;
	private MyRelativeLayout dimmerDetailLayout;
	private DimmerCircle circleDimmerControl;
	DimmerShortCutLayout shortcutLayout;
	private RelativeLayout sonCurtainLocControlLayout;
	SeekBar curtainPositionSlider;
	private RelativeLayout settingDetailLayout;
	
	private RelativeLayout appliancesAreaLayout;
	private TextView appAreaHead;
	private TextView appAreaName;
	
	private RelativeLayout appliancesTypeLayout1;
	private TextView appliancesHead1;
	TextView appliancesName1;
	private RelativeLayout pushMsgLayout;
	private TextView pushMsgText;
	
	private RelativeLayout appliancesTypeLayout2;
	private TextView appliancesHead2;
	private TextView appliancesName2;
	private RelativeLayout enableDisableCtrlLayout;
	private TextView enableDisableCtrlText;

	private RelativeLayout onOffStatusLayout;
	private TextView onOffStatusText;
	
	
	private RelativeLayout dimmerSettingLayout;
	private RelativeLayout turnOnBrightPercentLayout;
	private TextView turnOnBrightPercentText;
	private RelativeLayout minBrightPercentLayout;
	private TextView minBrightPercentText;
	private RelativeLayout brightPercentAdjustLayout;
	private TextView onOffBrightAdjustText;
	
	private RelativeLayout inputDevSettingLayout;
	private RelativeLayout runningStatusLayout;
	private TextView runningStatusText;
	
	private RelativeLayout tempColorLEDDetailLayout;
	private RelativeLayout brightDetailLayout;
	private TextView brightPercentMaskingView;
	
	TextView currentBrightPercent;
	DragBeelineProcessV3 brightPercentProgress;
	
	private RelativeLayout tempDetailLayout;
	private TextView colorTempPercentMaskingView;;
	TextView currentColorTempPercent;
	DragBeelineProcessTemp colorTempProgress;
	
	private RelativeLayout irDetailLayout;
	private TextView addNewIrButton;
	private ListViewCompat irBtnListView;
	
	/**
	 * The field has the same name as its type. In expressions Java resolves the name to the field,
	 * so IRListAdapter.updateAdapter and notifyDataSetChanged act on the instance built in
	 * initView.
	 */
	IRListAdapter IRListAdapter;

	// Text remark shortcut
	InputNameDialog applianceNameDialog;
	InputNameDialog shortCutRemarkDialog;
	/**
	 * Stays null until initData builds it. updateUIWithData calls it without a null check, so
	 * initData has to run before any refresh, as onCreate ensures.
	 */
	private TimerListAdapter timerListAdapter = null;

	/**
	 * Set by updateUIWithData for extended-type jacks when any linkage or trigger bit is on.
	 * onClick reads it to send linkageKey 2 (already set) or 1 (not set).
	 */
	private boolean linkage_detail = false;



	/**
	 * Index of the shortcut circle last pressed, or -1 before any press. ActionDownPercent writes
	 * it, and ClickTips and the remark dialog's Confirm read it to find the circle they act on.
	 */
	int shortcutCircleClickNo = -1;
	/**
	 * Set to 1 by setIR for any command other than learn (2) or remove (3). For IR firmware up to
	 * 1.2.0, irParaHandler takes the next reply as the answer to that command and resets the flag
	 * to 0.
	 */
	int lastSendIrCmd = 0;
	
	// Re-adds the stored dimmer shortcuts once the shortcut layout is shown.
	private ViewFinishListener finishShowViewCallBack = new ViewFinishListener()
	{

		@Override
		public void finishView()
		{
			if (curJackTimerInfo != null)
			{
				// Each stored entry holds a brightness percent as its index and the remark as its
				// name, the same form AddShortCut saves. Nothing is re-added while
				// curJackTimerInfo is still null.
				for (IndexedName shortcutData : (List<IndexedName>) curJackTimerInfo.getInfo()
						.getDimmerLevels())
				{
					shortcutLayout.addShortCut(shortcutData.getIndex(),
							shortcutData.getName());
				}
			}
		}

	};

	/**
	 * Installed on applianceState in initView. It sets control mode 3, which updateUIWithData's
	 * default case labels with the unknown-state string. It posts to mHandler instead of
	 * refreshing directly, so the refresh runs on the thread that owns the views.
	 */
	TimeoutListener timeouCallBack = new TimeoutListener()
	{

		@Override
		public void timeout()
		{
			curJackTimerInfo = mApplication
					.getDataAbstract()
					.getCurJackTimerInfo();
			curJackTimerInfo.getInfo().setCtrlMode(3);
			mHandler.sendEmptyMessage(0);
		}

	};

	/**
	 * Shared by the circle dimmer and the shortcut layout. Only the two ActionUpPercent overloads
	 * send anything, and only AddShortCut and ClickTips change stored shortcuts. The other events
	 * just log.
	 */
	DimmerActionListener DimmerCallBack = new DimmerActionListener()
	{

		@Override
		public void ActionDown()
		{
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG,
					"ActionDown", null);
		}

		@Override
		public void ActionDownPercent(int circleIndex, int percent,
				boolean isAddBtn)
		{
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG,
					"ActionDownPercent", "percent:" + percent + ", isAddBtn:" + isAddBtn);
			// Records which circle was pressed so a later ClickTips, or the remark dialog's
			// Confirm, acts on that circle.
			shortcutCircleClickNo = circleIndex;
		}

		@Override
		public void ActionUp()
		{
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG,
					"ActionUp", null);
		}

		@Override
		public void ActionUpPercent(int circleIndex, int percent)
		{
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG,
					"ActionUpPercent", "percent:" + percent);
			// The brightness goes out only when the finger lifts, not while dragging, with the
			// percent as the relay parameter for this jack.
			getObveRioApplication().getNetCommunication()
					.sendRelayParam(sn, devType, percent, jackIndex, true, true);
		}

		@Override
		public void ActionUpTextBtnPercent(int percent)
		{
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG,
					"ActionUpTextBtnPercent", "percent:" + percent);
		}

		@Override
		public void ActionUpPercent(int circleIndex, int percent,
				boolean isAddBtn)
		{
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG,
					"ActionUpPercent", "percent:" + percent + ", isAddBtn:" + isAddBtn);
			getObveRioApplication().getNetCommunication()
					.sendRelayParam(sn, devType, percent, jackIndex, true, true);
		}

		@Override
		public void DragBtnActionDown()
		{

		}

		@Override
		public void AddShortCut(int shortcut)
		{
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG, "AddShortCut", "percent:" + shortcut);
			// Checks run in order. With a minimum brightness of 10, a shortcut of 0 fails the
			// first check, 5 fails the second, 40 fails the third if a 40% circle already exists,
			// and 50 is added to both the layout and the stored list.
			if (shortcut <= 0)
			{
				Logger.logDebug(TAG, "Can not add zero brightness shortcut!");
				OneBtnSmallDialog.showDialog(getString(R.string.can_not_add_zero_brightness_shortcut));
			}
			else if(shortcut < curJackTimerInfo.getInfo().getMinBrightPercent())
			{
				Logger.logDebug(TAG, "Bright percent can not low than min bright percent!");
				OneBtnSmallDialog.showDialog(getString(R.string.can_not_lowest_then_min_bright));
			}
			else if(shortcutLayout.hasShortCut(shortcut))
			{
				Logger.logDebug(TAG, "Already contain this bright percent!");
				OneBtnSmallDialog.showDialog(getString(R.string.shortcut_already_exist));
			}
			else
			{
				// add shortcuts in UI
				shortcutLayout.addShortCut(shortcut, "");
				// add shortcuts in app task
				getObveRioApplication().getDataAbstract()
				.addDimmerShortCut(sn, devType, jackIndex, new IndexedName(shortcut, ""));
			}	
		}

		@Override
		public void ClickTips(boolean remark)
		{
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG,
					"ClickTips", "isRemark:" + remark);
			
			// Looks up the circle recorded by ActionDownPercent. In remark mode the dialog opens
			// only if that circle still exists, prefilled with its current remark.
			CircleButtonHolder holder = shortcutLayout
					.getShortCut(shortcutCircleClickNo);

			if (remark)
			{
				if (holder != null)
				{
					shortCutRemarkDialog.showInputNameDialog(
							getString(R.string.shortcut_remark),
							holder.getButton().getRemark());
				}

			}
			else
			{
				Logger.logButtonClick(DevDetailCtrlActivity.this, TAG, "delete shortcut", null);
				// The stored shortcut is matched by its brightness percent with an empty name. It
				// is removed from storage first, then the circle is removed from the layout.
				getObveRioApplication().getDataAbstract()
				.deleteDimmerShortCut(sn, devType, jackIndex, new IndexedName(holder.getButton().getAlphaPercent(), ""));
				shortcutLayout.removeShortCut(shortcutCircleClickNo);
			}

		}

		@Override
		public void percentChange(int percent)
		{
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG,
					"percentChange", "percent:" + percent);
		}

	};
	
	/**
	 * Listener for the brightness slider of the colour-temperature LED panel. Only percentChange,
	 * which updates the label, and the two-argument ActionUpPercent, which sends, do anything.
	 */
	private DimmerActionListener tempLEDBrightCallBack = new DimmerActionListener()
	{
		@Override
		public void ActionDown()
		{
		}

		@Override
		public void ActionDownPercent(int circleIndex, int percent,
				boolean isAddBtn)
		{
		}

		@Override
		public void ActionUp()
		{
		}

		@Override
		public void ActionUpPercent(int circleIndex, int percent)
		{
			int sendData;
			// Both sliders go into one parameter: brightness in bits 0-7, colour temperature in
			// bits 8-15. For example, 60% brightness and 40% temperature give 60 | (40 << 8) =
			// 10300. Releasing either slider sends both current values.
			sendData = (brightPercentProgress.getPercent() & 0xff) | ((colorTempProgress.getPercent() & 0xff) << 8);
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG,
					"ActionUpPercent of bright percent", "percent:" + percent);
			getObveRioApplication().getNetCommunication()
			.sendRelayParam(sn, devType, sendData, jackIndex, true, true);
		}

		@Override
		public void ActionUpPercent(int circleIndex, int percent,
				boolean isAddBtn)
		{
		}

		@Override
		public void ActionUpTextBtnPercent(int percent)
		{
		}

		@Override
		public void DragBtnActionDown()
		{
		}

		@Override
		public void AddShortCut(int shortcut)
		{
		}

		@Override
		public void ClickTips(boolean remark)
		{
		}

		@Override
		public void percentChange(int percent)
		{
			// Updates the label live while dragging. Nothing is sent until the slider is released.
			currentBrightPercent.setText("(" + percent + "%)");
		}
	};
	
	private DimmerActionListener tempLEDTempCallBack = new DimmerActionListener()
	{
		@Override
		public void ActionDown()
		{
		}

		@Override
		public void ActionDownPercent(int circleIndex, int percent,
				boolean isAddBtn)
		{
		}

		@Override
		public void ActionUp()
		{
		}

		@Override
		public void ActionUpPercent(int circleIndex, int percent)
		{
			int sendData;
			// Builds the same packed value as the brightness listener, reading brightness from the
			// other slider, so the device always gets both settings together.
			sendData = (brightPercentProgress.getPercent() & 0xff) | ((colorTempProgress.getPercent() & 0xff) << 8);
			Logger.logButtonClick(DevDetailCtrlActivity.this, TAG,
					"ActionUpPercent of temp color", "percent:" + percent);
			getObveRioApplication().getNetCommunication()
			.sendRelayParam(sn, devType, sendData, jackIndex, true, true);
		}

		@Override
		public void ActionUpPercent(int circleIndex, int percent,
				boolean isAddBtn)
		{
		}

		@Override
		public void ActionUpTextBtnPercent(int percent)
		{
		}

		@Override
		public void DragBtnActionDown()
		{
		}

		@Override
		public void AddShortCut(int shortcut)
		{
		}

		@Override
		public void ClickTips(boolean remark)
		{
		}

		@Override
		public void percentChange(int percent)
		{
			currentColorTempPercent.setText("(" + percent + "%)");
		}
	};

	/**
	 * Any message, whatever its code, triggers a full updateUIWithData. updateUI and the state
	 * button's timeout post here so views are touched on the handler's thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			updateUIWithData();
		}
	};

	private void addTimer()
	{
		// Builds a new timer for this jack and opens TimerSettingActivity with operation 14,
		// expecting a result with request code 0.
		DeviceSettings timerSetting = new DeviceSettings();
		// The action mask has jackIndex entries with only the last one true. For jackIndex 3 it is
		// [false, false, true]; for jackIndex 0 it is empty. The same list is used as the relay
		// mask.
		List<Boolean> mask = new ArrayList<Boolean>();

		// only the current jack is selected
		for (int i = 0; i < jackIndex; ++i)
		{
			if (i == (jackIndex - 1))
				mask.add(true);
			else
				mask.add(false);
		}
		timerSetting.setActionMask(mask);
		timerSetting
				.setActionTime((int) ((new Date()).getTime() / 1000 + 60));
		timerSetting.setDevType(devType);
		timerSetting.setEnabled(true);
		timerSetting.setRemark("");
		timerSetting.setRlyMask(mask);
		timerSetting.setSn(sn);
		// A new timer carries index -1, while configTimer passes the index of the timer being
		// edited.
		timerSetting.setTimerIndex(-1);
		timerSetting.setWeekMask(0);
		timerSetting.setUserName(curWifiDevInfo.getSettings().getUserName());
		// The timer type depends on the device firmware's major version: 3 or higher gives type 1,
		// lower gives type 0.
		if (curWifiDevInfo.getSettings().getFwVersion().major >= 3)
		{
			timerSetting.setTimerType(1);
		}
		else
		{
			timerSetting.setTimerType(0);
		}
		Intent data = new Intent(this,TimerSettingActivity.class);
		data.putExtra("Operation", 14);
		data.putExtra("Timers", timerSetting);
		this.startActivityForResult(data, 0);

	}

	/**
	 * Opens the editor for the timer at list position index, copying its stored masks, time,
	 * remark and owner into a DeviceSettings sent with operation 15.
	 */
	final void configTimer(int index)
	{

		TimerViewItem timerViewItemData = (TimerViewItem) timerListAdapter
				.getItem(index);

		if (timerViewItemData != null)
		{
			// A tap that lands while the row's slide view is sliding is ignored, so swiping a row
			// does not also open the editor.
			if (timerViewItemData.slideView.isSliding())
				return;
			
			DeviceSettings timerSetting = new DeviceSettings();
			timerSetting.setActionMask(timerViewItemData.getActionMask());
			timerSetting.setActionTime(timerViewItemData.getActionTime());
			timerSetting.setDevType(devType);
			timerSetting.setEnabled(timerViewItemData.getEnable());
			timerSetting.setRemark(timerViewItemData.getRemark());
			timerSetting.setRemark(timerViewItemData.getRemark());
			timerSetting.setWeekMask(timerViewItemData.getWeekMask());
			timerSetting.setRlyMask(timerViewItemData.getRlyMask());
			timerSetting.setSn(sn);
			timerSetting.setTimerIndex(timerViewItemData
					.getTimerIndex());
			timerSetting.setWeekMask(timerViewItemData
					.getWeekMask());
			timerSetting.setUserName(timerViewItemData.getUserName());
			timerSetting
					.setUserActionMask(timerViewItemData.getUserActionMask());
			
			// Reads the major version by parsing the firmware text, where addTimer reads it from
			// getFwVersion(). Both then apply the same "3 or higher gives type 1" rule.
			FwVersion ver = new FwVersion(curWifiDevInfo.getSettings().getFwVersionText());
			if (ver.major >= 3)
			{
				timerSetting.setTimerType(1);
			}
			else
			{
				timerSetting.setTimerType(0);
			}
			
			Intent data = new Intent(this,TimerSettingActivity.class);
			data.putExtra("Operation", 15);
			data.putExtra("Timers", timerSetting);
			this.startActivityForResult(data, 0);
		 
		}
	}
	
	/**
	 * Posts a curtain position for each set entry in relayMask. para is read with a counter that
	 * advances only on set entries, and a missing value becomes 0. For example, mask [false, true]
	 * with para [42] posts 42 once.
	 */
	final void curtainLocParaHandler(List<Integer> para, List<Boolean> relayMask)
	{
		int index = 0;
		for (Boolean curBoolean : relayMask)
		{
			if (curBoolean)
			{
				int curData = 0;
				if (para.size() > index)
				{
					curData = para.get(index);
				}
				
				// Each position is posted to handler as UPDATE_CURTAIN_LOC rather than applied
				// here, so the slider is set on the handler's thread. The handler then ignores
				// values outside 1..99.
				Message msg = new Message();
				Bundle bundle=new Bundle();
				bundle.putInt("para", curData);
				msg.setData(bundle);
				msg.what = UPDATE_CURTAIN_LOC;
				handler.sendMessage(msg);
				++index;
			}
		}

	}
	
	/**
	 * Called once from onCreate after initView. It builds the timer adapter, chooses the first tab
	 * and which rows exist for this device type, then does a full refresh.
	 */
	private void initData()
	{
		// get current refresh jack information
		curWifiDevInfo = mApplication.getDataAbstract()
				.getCurWifiDevInfo();
		curDevJackInfo = mApplication.getDataAbstract()
				.getCurDevJackInfo();
		curJackTimerInfo = mApplication.getDataAbstract()
				.getCurJackTimerInfo();

		// The adapter gets the timer list only when there is at least one timer; otherwise it gets
		// null and the "no timers" tip is shown.
		if (curJackTimerInfo != null && curJackTimerInfo.getTimers().size() > 0)
		{
			noTimerTipsLayout.setVisibility(View.INVISIBLE);
			timerListAdapter = new TimerListAdapter(this, null,
					curJackTimerInfo.getTimers(), curJackTimerInfo);
		}
		else
		{
			noTimerTipsLayout.setVisibility(View.VISIBLE);
			timerListAdapter = new TimerListAdapter(this, null,
					null,curJackTimerInfo);
		}

		timerList.setAdapter(timerListAdapter);

		// With no current jack the method stops here. uiType keeps its dimmer default, and no
		// refresh or type-specific layout runs.
		if (curJackTimerInfo == null)
		{
			return;
		}
	
		// The first matching type wins: dimmable, colour-temperature LED, IR, momentary, curtain
		// locator, and otherwise settings. Each branch sets the starting tab and which tab buttons
		// and panels exist. Momentary jacks lose the timer tab entirely.
		if (DeviceProtocol
				.isDimmable(curJackTimerInfo.getInfo().getDevType()))
		{
			uiType = UI_TYPE_DIMMER;
			
			dimmerBtnLayout.setVisibility(View.VISIBLE);
			dimmerDetailLayout.setVisibility(View.VISIBLE);
			dimmerBtnArraw.setVisibility(View.VISIBLE);
			timmerDetailLayout.setVisibility(View.GONE);
			timmerBtnArraw.setVisibility(View.INVISIBLE);
			devDetailBottomLayout.setVisibility(View.GONE);
			settingDetailLayout.setVisibility(View.GONE);
			settingBtnArraw.setVisibility(View.INVISIBLE);
			controlBtnLayout.setVisibility(View.GONE);
			controlBtnArraw.setVisibility(View.INVISIBLE);
			dimmerSettingLayout.setVisibility(View.VISIBLE);
			controlablePanelLayout.setVisibility(View.VISIBLE);
			
		}
		else if (DeviceProtocol.isTempLedType(curJackTimerInfo.getInfo().getDevType()))
		{
			uiType = UI_TYPE_CONTROL;
			
			dimmerBtnLayout.setVisibility(View.GONE);
			dimmerDetailLayout.setVisibility(View.GONE);
			timmerBtnLayout.setVisibility(View.VISIBLE);
			timmerBtnArraw.setVisibility(View.INVISIBLE);
			settingBtnLayout.setVisibility(View.VISIBLE);
			settingBtnArraw.setVisibility(View.INVISIBLE);
			settingDetailLayout.setVisibility(View.GONE);
			controlBtnLayout.setVisibility(View.VISIBLE);
			controlBtnArraw.setVisibility(View.VISIBLE);
			dimmerSettingLayout.setVisibility(View.GONE);
			inputDevSettingLayout.setVisibility(View.GONE);
			controlablePanelLayout.setVisibility(View.VISIBLE);
			
		}
		else if (DeviceProtocol.isIrType(curJackTimerInfo.getInfo().getDevType()))
		{
			uiType = UI_TYPE_CONTROL;
			
			dimmerBtnLayout.setVisibility(View.GONE);
			dimmerDetailLayout.setVisibility(View.GONE);
			timmerBtnLayout.setVisibility(View.VISIBLE);
			timmerBtnArraw.setVisibility(View.INVISIBLE);
			settingBtnLayout.setVisibility(View.VISIBLE);
			settingBtnArraw.setVisibility(View.INVISIBLE);
			settingDetailLayout.setVisibility(View.GONE);
			controlBtnLayout.setVisibility(View.VISIBLE);
			controlBtnArraw.setVisibility(View.VISIBLE);
			dimmerSettingLayout.setVisibility(View.GONE);
			inputDevSettingLayout.setVisibility(View.GONE);
			controlablePanelLayout.setVisibility(View.GONE);
		}
		else if (DeviceProtocol.isMomentaryType(curJackTimerInfo
				.getInfo().getDevType()))
		{
			uiType = UI_TYPE_CONTROL;
			
			dimmerBtnLayout.setVisibility(View.GONE);
			dimmerDetailLayout.setVisibility(View.GONE);
			timmerBtnLayout.setVisibility(View.GONE);
			timmerBtnArraw.setVisibility(View.GONE);
			settingDetailLayout.setVisibility(View.GONE);
			settingBtnLayout.setVisibility(View.VISIBLE);
			settingBtnArraw.setVisibility(View.INVISIBLE);
			controlBtnLayout.setVisibility(View.VISIBLE);
			controlBtnArraw.setVisibility(View.VISIBLE);
			dimmerSettingLayout.setVisibility(View.GONE);
			inputDevSettingLayout.setVisibility(View.GONE);
			controlablePanelLayout.setVisibility(View.GONE);
		}
		else if (DeviceProtocol
		.isCurtainLocator(curJackTimerInfo.getInfo().getDevType()))
		{
			uiType = UI_TYPE_CONTROL;
			
			dimmerBtnLayout.setVisibility(View.GONE);
			dimmerDetailLayout.setVisibility(View.GONE);
			timmerBtnLayout.setVisibility(View.VISIBLE);
			timmerBtnArraw.setVisibility(View.INVISIBLE);
			settingBtnLayout.setVisibility(View.VISIBLE);
			settingBtnArraw.setVisibility(View.INVISIBLE);
			settingDetailLayout.setVisibility(View.GONE);
			controlBtnLayout.setVisibility(View.VISIBLE);
			controlBtnArraw.setVisibility(View.VISIBLE);
			dimmerSettingLayout.setVisibility(View.GONE);
			inputDevSettingLayout.setVisibility(View.GONE);
			controlablePanelLayout.setVisibility(View.VISIBLE);
		}			
		else
		{
			uiType = UI_TYPE_SETTING;
			
			dimmerBtnLayout.setVisibility(View.GONE);
			dimmerDetailLayout.setVisibility(View.GONE);
			settingDetailLayout.setVisibility(View.VISIBLE);
			settingBtnArraw.setVisibility(View.VISIBLE);
			devDetailBottomLayout.setVisibility(View.GONE);
			timmerDetailLayout.setVisibility(View.GONE);
			timmerBtnArraw.setVisibility(View.INVISIBLE);
			controlBtnLayout.setVisibility(View.GONE);
			controlBtnArraw.setVisibility(View.INVISIBLE);
			if (DeviceProtocol.isStandardDevice(curJackTimerInfo.getInfo().getDevType()))
			{
				controlablePanelLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				controlablePanelLayout.setVisibility(View.GONE);
			}
			
		}
		
		// This pass runs after the chain above and overrides it. For example, an extended-type
		// jack that reached the settings branch with the panel row visible ends with that row
		// hidden and the input-device settings shown.
		if(DeviceProtocol.isDimmable(curJackTimerInfo.getInfo().getDevType()))
		{
			dimmerSettingLayout.setVisibility(View.VISIBLE);
			inputDevSettingLayout.setVisibility(View.GONE);
		}
		else if(DeviceProtocol.isExtendedType(curJackTimerInfo.getInfo().getDevType()))
		{
			dimmerSettingLayout.setVisibility(View.GONE);
			inputDevSettingLayout.setVisibility(View.VISIBLE);
			controlablePanelLayout.setVisibility(View.GONE);
		}
		else 
		{
			dimmerSettingLayout.setVisibility(View.GONE);
			inputDevSettingLayout.setVisibility(View.GONE);
		}

		// Only standard jacks that are neither curtains nor curtain locators get a working on/off
		// button; for all others it is disabled.
		if(DeviceProtocol.isStandardDevice(curJackTimerInfo.getInfo().getDevType())
				&& !DeviceProtocol.isCurtainType(curJackTimerInfo.getInfo().getDevType())
				&& !DeviceProtocol.isCurtainLocator(curJackTimerInfo.getInfo().getDevType()))
		{
			applianceState.setEnabled(true);
		}
		else
		{
			applianceState.setEnabled(false);
		}

		if(DeviceProtocol.isExtendedType(curJackTimerInfo.getInfo().getDevType()))
		{
			enableDisableCtrlLayout.setVisibility(View.GONE);
		}
		else
		{
			enableDisableCtrlLayout.setVisibility(View.VISIBLE);
		}
		
		
		updateUIWithData();

	}

	// Get all control layout from activity layout
	private void initView(Context context)
	{
		applicaceLayout = (RelativeLayout) findViewById(R.id.appliances_layout);
		applianceState = (FourStatusRotateBtn) findViewById(R.id.appliance_state);
		applianceBigIcon = (TextView) findViewById(R.id.appliance_big_icon);
		applianceIcon1 = (TextView) findViewById(R.id.appliance_icon_1);
		applianceIcon2 = (TextView) findViewById(R.id.appliance_icon_2);
		applianceName = (TextView) findViewById(R.id.appliance_name);
		applianceStateLabel = (TextView) findViewById(R.id.appliance_state_lable);
	
		dimmerBtnLayout = (RelativeLayout) findViewById(R.id.dev_detail_dimmer_btn_layout);
		timmerBtnLayout = (RelativeLayout) findViewById(R.id.dev_detail_timer_btn_layout);
		settingBtnLayout = (RelativeLayout) findViewById(R.id.dev_detail_setting_btn_layout);
		controlBtnLayout = (RelativeLayout) findViewById(R.id.dev_detail_control_btn_layout);

		dimmerBtnArraw = (TextView) findViewById(R.id.dev_detail_dimmer_btn_arraw);
		timmerBtnArraw = (TextView) findViewById(R.id.dev_detail_timer_btn_arraw);
		settingBtnArraw = (TextView) findViewById(R.id.dev_detail_setting_btn_arraw);
		controlBtnArraw = (TextView) findViewById(R.id.dev_detail_control_btn_arraw);

		dimmerDetailLayout = (MyRelativeLayout) findViewById(R.id.dev_detail_dimmer_layout);
		circleDimmerControl = (DimmerCircle) findViewById(R.id.dev_detail_dimmer_circle_control);
		shortcutLayout = (DimmerShortCutLayout) findViewById(R.id.dev_detail_shortcut_layout);
		
		sonCurtainLocControlLayout = (RelativeLayout)findViewById(R.id.son_curtain_loc_control_layout);
		curtainPositionSlider = (SeekBar)findViewById(R.id.curtain_position_slider);
		
		timmerDetailLayout = (RelativeLayout) findViewById(R.id.dev_detail_timer_layout);
		devDetailBottomLayout = (RelativeLayout) findViewById(R.id.dev_detail_timer_bottom_layout);
		addTimerLayout = (RelativeLayout) findViewById(R.id.dev_detail_add_timer_layout);
		
		noTimerTipsLayout = (RelativeLayout) findViewById(R.id.timer_tips_layout);
		timerList = (ListViewCompat) findViewById(R.id.dev_detail_timer_view_layout);
		settingDetailLayout = (RelativeLayout) findViewById(R.id.dev_detail_setting_layout);
		
		appliancesAreaLayout = (RelativeLayout)findViewById(R.id.appliances_area_layout);
		appAreaHead = (TextView)findViewById(R.id.appliances_area_head);
		appAreaName = (TextView)findViewById(R.id.appliances_area_name);
		
		appliancesTypeLayout1 = (RelativeLayout) findViewById(R.id.appliances_type_layout_1);
		appliancesHead1 = (TextView) findViewById(R.id.appliances_head_1);
		appliancesName1 = (TextView) findViewById(R.id.appliances_name_1);
		appliancesTypeLayout2 = (RelativeLayout) findViewById(R.id.appliances_type_layout_2);
		appliancesHead2 = (TextView) findViewById(R.id.appliances_head_2);
		appliancesName2 = (TextView) findViewById(R.id.appliances_name_2);
		enableDisableCtrlLayout = (RelativeLayout)findViewById(R.id.enable_disable_ctrl_layout);
		enableDisableCtrlText = (TextView)findViewById(R.id.enable_disable_ctrl_text);
		
		
		onOffStatusLayout = (RelativeLayout)findViewById(R.id.on_off_status_layout);
		onOffStatusText = (TextView)findViewById(R.id.on_off_status_text);
		
		dimmerSettingLayout = (RelativeLayout) findViewById(R.id.dimmer_setting_layout);
		turnOnBrightPercentLayout = (RelativeLayout)findViewById(R.id.turn_on_bright_percent_layout);
		turnOnBrightPercentText = (TextView)findViewById(R.id.turn_on_bright_percent_text);
		minBrightPercentLayout = (RelativeLayout)findViewById(R.id.min_bright_percent_layout);
		minBrightPercentText = (TextView)findViewById(R.id.min_bright_percent_text);
		brightPercentAdjustLayout = (RelativeLayout)findViewById(R.id.bright_percent_adjust_layout);
		onOffBrightAdjustText = (TextView)findViewById(R.id.on_off_bright_adjust_text);
		
		inputDevSettingLayout = (RelativeLayout) findViewById(R.id.input_dev_setting_layout);
		runningStatusLayout = (RelativeLayout)findViewById(R.id.running_status_layout);
		runningStatusText = (TextView)findViewById(R.id.running_status_text);
		pushMsgLayout = (RelativeLayout)findViewById(R.id.push_msg_layout);
		pushMsgText = (TextView)findViewById(R.id.push_msg_text);
		
		pushLogLayout = (RelativeLayout)findViewById(R.id.push_log_layout);
		
		controlablePanelLayout = (RelativeLayout) findViewById(R.id.controlable_panal_settting_layout);
		linkageConfigLayout = (RelativeLayout)findViewById(R.id.linkage_config_layout);
		linkageConfigText = (TextView)findViewById(R.id.linkage_config_text);
		
		emergencyZoneLayout = (RelativeLayout)findViewById(R.id.emergency_zone_layout);
		emergencyZoneText = (TextView)findViewById(R.id.emergency_zone_text);
		triggerDelayLayout = (RelativeLayout)findViewById(R.id.trigger_delay_layout);
		triggerDelayText = (TextView)findViewById(R.id.trigger_delay_text);
		commomSettingLayout = (RelativeLayout)findViewById(R.id.common_setting_layout);
		commomSettingText = (TextView)findViewById(R.id.common_setting_text);
		
		alarmDetailLayout = (RelativeLayout)findViewById(R.id.dev_detail_alram_layout); 
		shortAlarm = (TextView)findViewById(R.id.short_alarm);
		longAlarm = (TextView)findViewById(R.id.long_alarm);
		
		tempColorLEDDetailLayout = (RelativeLayout)findViewById(R.id.temp_color_led);
		brightPercentMaskingView = (TextView)findViewById(R.id.bright_percent_masking_view);
		brightDetailLayout =(RelativeLayout)findViewById(R.id.bright_detail_layout);
		currentBrightPercent = (TextView)findViewById(R.id.current_bright_percent);
		brightPercentProgress = (DragBeelineProcessV3)findViewById(R.id.bright_percent_progress);
		colorTempPercentMaskingView = (TextView)findViewById(R.id.color_temp_percent_masking_view);
		tempDetailLayout =(RelativeLayout)findViewById(R.id.temp_detail_layout);
		currentColorTempPercent = (TextView)findViewById(R.id.current_color_temp_percent);
		colorTempProgress = (DragBeelineProcessTemp)findViewById(R.id.color_temp_progress);
		// The two colour-temperature sliders get their own listeners, separate from the dimmer
		// circle's DimmerCallBack.
		brightPercentProgress.setDimmerCallBack(tempLEDBrightCallBack);
		colorTempProgress.setDimmerCallBack(tempLEDTempCallBack);
		
		irDetailLayout = (RelativeLayout)findViewById(R.id.ir_button_layout);
		addNewIrButton = (TextView)findViewById(R.id.add_new_ir_button);
		irBtnListView = (ListViewCompat)findViewById(R.id.ir_button_list);
		// Rows in the IR list call SetIRCallBack, the same path the "add new" button uses, so
		// every IR command shows the loading dialog and starts the countdown.
		IRListAdapter = new IRListAdapter(context, null,
				SetIRCallBack);
		irBtnListView.setAdapter(IRListAdapter);
		addNewIrButton.setOnClickListener(this);

		// Initialize Remark dialog
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		// Like IRListAdapter, the dialog fields share their type names and are resolved to these
		// instances. They have to be built here, before initData or any handler message uses them.
		LoadingDialog = new LoadingDialog(context);

		shortCutRemarkDialog = new InputNameDialog(context);
		shortCutRemarkDialog.setDialogCallBack(new DialogCallBack()
		{
			@Override
			public void Confirm()
			{
				// Saves the remark on the circle chosen by shortcutCircleClickNo, then stores it
				// keyed by that circle's brightness percent. If the circle is gone, nothing
				// changes.
				CircleButtonHolder holder = shortcutLayout
						.getShortCut(shortcutCircleClickNo);

				if (holder != null)
				{
					holder.setRemark(shortCutRemarkDialog
							.getInputName());
					getObveRioApplication().getDataAbstract()
						.updateDimmerShortCutRemart(sn, devType, jackIndex, new IndexedName(holder.getAlphaPercent() , shortCutRemarkDialog.getInputName()));
				}
			}

			@Override
			public void Cancel()
			{

			}

		});

		applianceNameDialog = new InputNameDialog(context);
		applianceNameDialog.setDialogCallBack(new DialogCallBack()
		{
			@Override
			public void Confirm()
			{

				// The new name is written to the jack object, stored through updateJack, and shown
				// both in the settings row and in the header.
				curJackTimerInfo.getInfo()
						.setAppliancesName1(applianceNameDialog.getInputName());

				// update database information
				mApplication.getDataAbstract()
						.updateJack(curJackTimerInfo.getInfo());

				// update UI menu information
				appliancesName1.setText(curJackTimerInfo
						.getInfo().getAppliancesName1());
				// update Top name field.
				applianceName.setText(curJackTimerInfo
						.getInfo().getAppliancesName1());
			}

			@Override
			public void Cancel()
			{

			}

		});
		
		curtainPositionSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
		
				// The curtain position is sent only when the drag ends; intermediate progress
				// values are ignored.
				Integer curPosition = seekBar.getProgress();
				mApplication.getNetCommunication().setCurtainPosition(sn, devType, jackIndex, curPosition);
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
	
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
		
			}
		});

		applicaceLayout.setOnClickListener(this);
		applianceState.setOnClickListener(this);
		dimmerBtnLayout.setOnClickListener(this);
		timmerBtnLayout.setOnClickListener(this);
		settingBtnLayout.setOnClickListener(this);
		controlBtnLayout.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.delete_device_layout)).setOnClickListener(this);
		((TextView) findViewById(R.id.delete_device_text_view)).setOnClickListener(this);
		addTimerLayout.setOnClickListener(this);
		
		appliancesAreaLayout.setOnClickListener(this);
		appliancesTypeLayout1.setOnClickListener(this);
		appliancesTypeLayout2.setOnClickListener(this);
		enableDisableCtrlLayout.setOnClickListener(this);
		onOffStatusLayout.setOnClickListener(this);
		turnOnBrightPercentLayout.setOnClickListener(this);
		minBrightPercentLayout.setOnClickListener(this);
		brightPercentAdjustLayout.setOnClickListener(this);
		runningStatusLayout.setOnClickListener(this);
		pushMsgLayout.setOnClickListener(this);
		pushLogLayout.setOnClickListener(this);
		controlablePanelLayout.setOnClickListener(this);
		linkageConfigLayout.setOnClickListener(this);
		emergencyZoneLayout.setOnClickListener(this);
		triggerDelayLayout.setOnClickListener(this);
		commomSettingLayout.setOnClickListener(this);
		shortAlarm.setOnClickListener(this);
		longAlarm.setOnClickListener(this);

		applianceState.setNormalBackgroundResource(R.drawable.appliance_switch_on_normal);
		applianceState.setPendingOffBackgroundResource(R.drawable.appliance_switch_on_pending_off);
		applianceState.setPendingOnBackgroundResource(R.drawable.appliance_switch_on_pending_off);
		applianceState.setUnknownBackgroundResource(R.drawable.appliance_switch_on_unknown);
		// Lets the button report a command that got no reply. timeouCallBack then marks the jack
		// state as unknown and refreshes.
		applianceState.setTimeouCallBack(timeouCallBack);
		circleDimmerControl.setDimmerCallBack(DimmerCallBack);
		shortcutLayout.setShortCutCallBack(DimmerCallBack);
		shortcutLayout.setFinishViewCallBack(finishShowViewCallBack);
		// Returns false, so the long press is only logged and not consumed.
		shortcutLayout.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				Logger.logWarn(TAG,
						"setOnLongClickListener");
				return false;
			}
		});

		timerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Logger.logButtonClick(DevDetailCtrlActivity.this, TAG, "mListView", "select item " + position);
				// Passes the list position straight to configTimer, which reads the matching
				// adapter item.
				configTimer(position);
			}
		});

	}
	
	


	/**
	 * Applies a setAck reply for an IR jack: each set relay entry carries a command in bits 12-15
	 * and a button index in bits 0-11. Command 2 adds a stored IR button and command 3 deletes
	 * one. The IR firmware version decides whether a pending configure command is handled first.
	 */
	final void irParaHandler(List<Integer> para, List<Boolean> relayMask, List<Boolean> actionMask )
	{
		
		FwVersion ver;
		FwVersion base;
		Integer calVer;
		Integer baseVer;
		String strIrVersion = curDevJackInfo.getState()
				.getFwVersion();
		ver = new FwVersion(strIrVersion);
		base = new FwVersion("1.2.0");
		// Versions are combined as major*100 + minor*10 + patch, so the base "1.2.0" gives 120. A
		// jack reporting 1.1.5 gives 115 and takes the first branch; 1.3.0 gives 130 and takes the
		// second.
		calVer = ver.major * 100 + ver.minor * 10
				+ ver.patch;
		baseVer = base.major * 100 + base.minor * 10
				+ base.patch;
		
		// IR controllers up to firmware 1.2.0
		if (calVer <= baseVer)
		{
			// A reply to a configure command, flagged by setIR, is consumed here without reading
			// para. The list is reloaded only when the reply carries user actions.
			if(lastSendIrCmd == 1)
			{
				lastSendIrCmd = 0;
				
				if(!actionMask.isEmpty())
				{
					updateIRBtn();
				}
			
			}
			else
			{
				if (para.size() > 0 && relayMask.size() > 0)
				{
					int index = 0;
					for (Boolean curBoolean : relayMask)
					{
						if (curBoolean)
						{
							int curData = 0;
							if (para.size() > index)
							{
								curData = para.get(index);
							}

							// Example: 0x2005 gives command (0x2005 & 0xF000) >> 12 = 2 and index
							// 0x005 = 5, so button 5 is added. 0x3010 gives command 3 and index
							// 16, so button 16 is deleted.
							int irCmd = (curData & 0x0000f000) >> 12;
							int irIndex = curData & 0x00000FFF;

							IrParaRecord currRecord = new IrParaRecord();
							currRecord.setUserName(curWifiDevInfo
									.getSettings().getUserName());
							currRecord.setDevType(devType);
							currRecord.setIRIndex(irIndex);
							currRecord.setJackIndex(jackIndex);
							currRecord.setREMARK(getString(R.string.cmd_test));
							currRecord.setSN(sn);
							// The counter advances only when an add or delete is applied, so it
							// both selects the next para value and counts the changes.
							if (irCmd == 0x2)
							{
								mApplication.getDataAbstract()
										.addIRButton(currRecord);
								++index;
							}
							else if (irCmd == 0x3)
							{
								mApplication.getDataAbstract()
										.deleteIRButton(currRecord);
								++index;
							}
						}
					}

					// After any change, updateIRBtn reloads the list from the device data.
					// Otherwise only a redraw is requested.
					if (index > 0)
					{
						updateIRBtn();
					}
					else
					{
						handler.sendEmptyMessage(REFLUSH_IR_UI);
					}

					// Posting success dismisses the loading dialog and stops the countdown before
					// it can report a failure.
					handler.sendEmptyMessage(CONFIG_IR_SUCCESS);
				}
			}
		
		}
		else
		{
			// Newer IR firmware takes the same add/delete path without checking lastSendIrCmd.
			if (para.size() > 0 && relayMask.size() > 0)
			{
				int index = 0;
				for (Boolean curBoolean : relayMask)
				{
					if (curBoolean)
					{
						int curData = 0;
						if (para.size() > index)
						{
							curData = para.get(index);
						}

						int irCmd = (curData & 0x0000f000) >> 12;
						int irIndex = curData & 0x00000FFF;

						IrParaRecord currRecord = new IrParaRecord();
						currRecord.setUserName(curWifiDevInfo
								.getSettings().getUserName());
						currRecord.setDevType(devType);
						currRecord.setIRIndex(irIndex);
						currRecord.setJackIndex(jackIndex);
						currRecord.setREMARK(getString(R.string.cmd_test));
						currRecord.setSN(sn);
						if (irCmd == 0x2)
						{
							mApplication.getDataAbstract()
									.addIRButton(currRecord);
							++index;
						}
						else if (irCmd == 0x3)
						{
							mApplication.getDataAbstract()
									.deleteIRButton(currRecord);
							++index;
						}
					}
				}

				if (index > 0)
				{
					updateIRBtn();
				}
				else
				{
					handler.sendEmptyMessage(REFLUSH_IR_UI);
				}

				handler.sendEmptyMessage(CONFIG_IR_SUCCESS);
			}
		}
			
	}
	
	/**
	 * Reloads the IR buttons stored for this jack's type and index into the adapter, then posts
	 * REFLUSH_IR_UI so the list redraws on the handler's thread. It does nothing until the
	 * adapter, device and jack are all available.
	 */
	private void updateIRBtn()
	{
		if(IRListAdapter != null && curWifiDevInfo != null && curJackTimerInfo != null)
		{
			List<IrParaRecord> curListData = curWifiDevInfo.getDevicesByJack(curJackTimerInfo.getInfo().getDevType(), 
					curJackTimerInfo.getInfo().getJackIndex());
			IRListAdapter.updateAdapter(curListData);
			handler.sendEmptyMessage(REFLUSH_IR_UI);
		}
	}


	/**
	 * Called from initData, onResume and mHandler. It reloads the current objects, fills every
	 * label, icon, slider and list from the jack's stored values, reapplies the current tab, and
	 * enables or disables the editable rows based on connection state.
	 */
	final void updateUIWithData()
	{
		// get current refresh jack information
		curWifiDevInfo = mApplication.getDataAbstract()
				.getCurWifiDevInfo();
		curDevJackInfo = mApplication.getDataAbstract()
				.getCurDevJackInfo();
		curJackTimerInfo = mApplication.getDataAbstract()
				.getCurJackTimerInfo();

		// If the data layer has not yet provided all three objects, the screen keeps its previous
		// contents and the addressing values are not updated.
		if (curJackTimerInfo == null || curWifiDevInfo == null
				|| curDevJackInfo == null)
		{
			return;
		}

		devType = curJackTimerInfo.getInfo().getDevType();
		sn = curJackTimerInfo.getInfo().getSn();
		jackIndex = curJackTimerInfo.getInfo().getJackIndex();

		List<TimerConfig> recordList = curJackTimerInfo.getTimers();
		// Only a non-empty timer list is pushed into the adapter; an empty one just shows the tip.
		if (curJackTimerInfo != null && recordList.size() > 0)
		{
			noTimerTipsLayout.setVisibility(View.INVISIBLE);
			timerListAdapter.updateAdapter(recordList);
		}
		else
		{
			noTimerTipsLayout.setVisibility(View.VISIBLE);
		}
		
		// The state label is shown only for standard jacks that are not curtains, curtain locators
		// or IR. Their control mode drives both the button image and the label.
		if (DeviceProtocol.isStandardDevice(devType)
				&& !DeviceProtocol
				.isCurtainType(devType)
				&& !DeviceProtocol
				.isCurtainLocator(devType)
				&& !DeviceProtocol
				.isIrType(devType))
		{
			applianceStateLabel.setVisibility(View.VISIBLE);

			applianceState.setButtonStatus(curJackTimerInfo
					.getInfo().getCtrlMode());
			// Mode 0 shows the off string, 1 the on string, 2 the jammed-state string, and any
			// other value, such as the 3 set on timeout, the unknown string.
			switch (curJackTimerInfo.getInfo().getCtrlMode())
			{
			case 0:
				applianceStateLabel.setText("("
						+ mApplication.getString(R.string.dsk_device_state_off)
						+ ")");
				break;
			case 1:
				applianceStateLabel.setText("("
						+ mApplication.getString(R.string.dsk_device_state_on)
						+ ")");
				break;
			case 2:
				applianceStateLabel.setText("("
						+ mApplication.getString(R.string.dsk_device_state_jammed)
						+ ")");
				break;
			default:
				applianceStateLabel.setText("("
						+ mApplication.getString(R.string.dsk_device_state_unkown)
						+ ")");
				break;
			}
		}
		else
		{
			applianceStateLabel.setVisibility(View.GONE);
			// Jacks without the on/off label get button status 1.
			applianceState.setButtonStatus(1);
		}

		if (circleDimmerControl != null)
		{
			circleDimmerControl
					.setMinPercent(curJackTimerInfo
							.getInfo().getMinBrightPercent());
			// The dimmer circle takes its floor from the minimum brightness and its position from
			// the packed flags value, the same value later used for the curtain slider.
			circleDimmerControl
					.setPercent(curJackTimerInfo
							.getInfo().getPackedFlags());
		}
		
		if (brightPercentProgress != null)
		{
			// The colour-temperature sliders are filled from the low and high bytes of the stored
			// jack value, the same layout the slider listeners pack when sending.
			brightPercentProgress
			.setPercent(curJackTimerInfo.getInfo().getLowByte());
			currentBrightPercent
			.setText("("+curJackTimerInfo.getInfo().getLowByte()+"%)");
		}
		
		if(colorTempProgress != null)
		{
			colorTempProgress
			.setPercent(curJackTimerInfo.getInfo().getHighByte());
			currentColorTempPercent
			.setText("("+curJackTimerInfo.getInfo().getHighByte()+"%)");
		}
		
		if (curtainPositionSlider != null)
		{
			curtainPositionSlider.setProgress(curJackTimerInfo.getInfo().getPackedFlags());
		}

		// The area is looked up by the account's user name and the jack's area id. If no record is
		// found, the area icon and name keep their previous values.
		AreaRecord curAppAreaData = mApplication.getDataAbstract()
				.getAreaDBInfo(curWifiDevInfo.getSettings().getUserName(), curJackTimerInfo.getInfo().getAreaID());
		if (curAppAreaData != null)
		{
			appAreaHead.setBackgroundResource(AreaResource
					.getAeraHeadLargeV3(curAppAreaData.getFigureType()));
			appAreaName.setText(curAppAreaData.getAreaName());
		}
		
		
		// Ordinary appliances use the icon of their chosen appliance type. Bridge, extended,
		// momentary, curtain and curtain-locator jacks use device-derived icons instead, and
		// extended ones are looked up per serial, type, device index and jack index.
		if (!DeviceProtocol.isBridgeType(devType)
				&& !DeviceProtocol
						.isExtendedType(devType)
				&& !DeviceProtocol.isMomentaryType(devType)
				&& !DeviceProtocol.isCurtainType(devType)
				&& !DeviceProtocol
						.isCurtainLocator(devType))
		{
			// Icon and Name 1
			appliancesHead1.setBackgroundResource(mApplication.getAppliancesResource()
					.getNormalIconResid(curJackTimerInfo.getInfo().getAppliancesType1()));
		}
		else
		{
			JackConfig jackConfig = curJackTimerInfo.getInfo();
			if(DeviceProtocol
					.isExtendedType(jackConfig.getDevType()))
			{
				appliancesHead1.setBackgroundResource(AppliancesResource
						.getInputDeviceApplianceNormalIconResID(jackConfig
								.getSn(), jackConfig.getDevType(), jackConfig.getDevIndex(), jackConfig.getJackIndex()));
			}
			else
			{
				appliancesHead1.setBackgroundResource(AppliancesResource
						.getDevAppliancesNormalIconResid(devType));
			}
		}

		appliancesName1.setText(curJackTimerInfo.getInfo().getAppliancesName1());

		// Icon and Name 2
		appliancesHead2.setBackgroundResource(mApplication.getAppliancesResource()
				.getNormalIconResid(curJackTimerInfo.getInfo().getAppliancesType2()));
		appliancesName2.setText(curJackTimerInfo.getInfo().getAppliancesName2());
		
		if(curJackTimerInfo.getInfo().isCtrlEnable())
		{
			enableDisableCtrlText.setText(mApplication.getString(R.string.enabled));
		}
		else
		{
			enableDisableCtrlText.setText(mApplication.getString(R.string.disable));
		}
		
		if (DeviceProtocol.isStandardDevice(devType)
				&& !DeviceProtocol.isIrType(devType))
		{
			// Among standard non-IR jacks, the power-on row is filled only when the type is not 1
			// or the jack index is 3 or more. For type 1 with jack index 2, the row's visibility
			// and text are left untouched.
			if (devType != 1 || jackIndex >= 3)
			{
				onOffStatusLayout.setVisibility(View.VISIBLE);
				if(curJackTimerInfo.getInfo().getOnOffStatus() == 0)
				{
					onOffStatusText.setText(mApplication.getString(R.string.power_on_status_last));
				}
				else
				{
					onOffStatusText.setText(mApplication.getString(R.string.power_on_status_on));
				}
			}
		}
		else
		{
			onOffStatusLayout.setVisibility(View.GONE);
		}
		
		turnOnBrightPercentText.setText(curJackTimerInfo.getInfo().getTurnOnBrightPercent() + "%");
		
		minBrightPercentText.setText(curJackTimerInfo.getInfo().getMinBrightPercent() + "%");
		
		onOffBrightAdjustText.setText(curJackTimerInfo.getInfo().getOnOffBrightAdjSpeed() + "s");
		
		
		// IR jacks reload their button list. Extended jacks fill the running status, push
		// messages, linkage, emergency-zone and trigger-delay rows. Other types skip this block.
		if (DeviceProtocol.isIrType(devType))
		{
			updateIRBtn();
		}
		else if(DeviceProtocol.isExtendedType(devType))
		{
			if(curJackTimerInfo.getInfo().isCtrlEnable())
			{
				runningStatusText.setText(R.string.normal);
			}
			else
			{
				runningStatusText.setText(R.string.disable);
			}
			
			List<Boolean> pushMaskList;
			pushMaskList = curJackTimerInfo.getInfo().getDefaultActionMaskList();
			String pushMsgMask = "";
			// Entries 2, 3 and 4 of the default action mask select the door-open, door-closed and
			// open-too-long messages, joined with "&". For example, [x, x, true, false, true]
			// shows the open message & the too-long message; no set entry shows the "none" string.
			if(pushMaskList.size() > 2)
			{
				if(pushMaskList.get(2))
				{
					pushMsgMask = mApplication.getString(R.string.open_dooor_message);
				}
			}
			
			if(pushMaskList.size() > 3)
			{
				if(pushMaskList.get(3))
				{
					if(pushMsgMask.length() > 0)
					{
						pushMsgMask += "&";
					}
					pushMsgMask += mApplication.getString(R.string.closed_dooor_message);
				}
			}
			
			if(pushMaskList.size() > 4)
			{
				if(pushMaskList.get(4))
				{
					if(pushMsgMask.length() > 0)
					{
						pushMsgMask += "&";
					}
					pushMsgMask += mApplication.getString(R.string.open_too_long_message);
				}
			}
			
			if(pushMsgMask.length() == 0)
			{
				pushMsgMask = mApplication.getString(R.string.none);
			}
			pushMsgText.setText(pushMsgMask);
			
			List<Boolean> linkageMaskList;
			List<Boolean> triggerMaskList;
			boolean isRelay = false;
			linkageMaskList = curJackTimerInfo.getInfo().getUserActionMaskList();
			triggerMaskList = curJackTimerInfo.getInfo().getTriggerMaskList();
			// Linkage counts as set if any entry in either the user action mask or the trigger
			// mask is true. The trigger mask is checked only when the first has none.
			for(Boolean relay:linkageMaskList)
			{
				if(relay)
				{
					isRelay = true;
					break;
				}
			}
			if(!isRelay)
			{
				for(Boolean relay:triggerMaskList)
				{
					if(relay)
					{
						isRelay = true;
						break;
					}
				}
			}
			
			if(isRelay)
			{
				linkageConfigText.setText(R.string.already_set);
				linkage_detail = true;
			}
			else
			{
				linkageConfigText.setText(R.string.unset_yet);
				linkage_detail = false;
			}
			
			if(curJackTimerInfo.getInfo().isNoDisableTrigger())
			{
				emergencyZoneText.setText(R.string.enable);
			}
			else
			{
				emergencyZoneText.setText(R.string.not_enabled);
			}
			// Shown as the delay number followed by the localised seconds string.
			triggerDelayText.setText(curJackTimerInfo.getInfo().getTriggerDelay()+mApplication.getString(R.string.second));
		}
		
		// A true isVisable shows the lock string, and false shows the not-locked string.
		if(curJackTimerInfo.getInfo().isVisable())
		{
			commomSettingText.setText(mApplication.getString(R.string.lock));
		}
		else
		{
			commomSettingText.setText(mApplication.getString(R.string.not_locked));
		}
		

		// Reapplies the current tab after a refresh, because the type-specific blocks above may
		// have changed which panels exist.
		showUI(uiType);

		// Update menu view parameter
		if (DeviceProtocol.isSpecialKey(curWifiDevInfo
				.getSettings().getDevType(), curJackTimerInfo.getInfo().getDevType()))
		{
			// clear the background
			applianceBigIcon.setVisibility(View.GONE);
			// For special-key jacks, the header shows both appliance icons and joins both names
			// with " & ". The second appliance row is left as it is.
			applianceIcon1.setVisibility(View.VISIBLE);
			applianceIcon2.setVisibility(View.VISIBLE);

			applianceIcon1
					.setBackgroundResource(mApplication.getAppliancesResource()
							.getNormalIconResid(
									curJackTimerInfo.getInfo().getAppliancesType1()));
			applianceIcon2
					.setBackgroundResource(mApplication.getAppliancesResource()
							.getNormalIconResid(
									curJackTimerInfo.getInfo().getAppliancesType2()));

			applianceName.setText(curJackTimerInfo.getInfo().getAppliancesName1()
					+ " & "
					+ curJackTimerInfo.getInfo().getAppliancesName2());
		}
		else
		{
			// Every other jack shows one large icon, and the second appliance row is hidden. The
			// icon is chosen by the same type rules as the settings row above.
			applianceBigIcon.setVisibility(View.VISIBLE);
			applianceIcon1.setVisibility(View.GONE);
			applianceIcon2.setVisibility(View.GONE);
			appliancesTypeLayout2.setVisibility(View.GONE);

			if (!DeviceProtocol
					.isBridgeType(devType)
					&& !DeviceProtocol
							.isExtendedType(devType)
					&& !DeviceProtocol
							.isMomentaryType(devType)
					&& !DeviceProtocol
							.isCurtainType(devType)
					&& !DeviceProtocol
							.isCurtainLocator(devType))
			{
				applianceBigIcon.setBackgroundResource(mApplication.getAppliancesResource()
						.getNormalIconResid(
								curJackTimerInfo.getInfo().getAppliancesType1()));
			}
			else
			{
			
			JackConfig jackConfig = curJackTimerInfo.getInfo();
			if(DeviceProtocol
					.isExtendedType(jackConfig.getDevType()))
			{
				applianceBigIcon.setBackgroundResource(AppliancesResource
						.getInputDeviceApplianceNormalIconResID(jackConfig
								.getSn(), jackConfig.getDevType(), jackConfig.getDevIndex(), jackConfig.getJackIndex()));
			}
			else
			{
				applianceBigIcon.setBackgroundResource(AppliancesResource
						.getDevAppliancesNormalIconResid(devType));
			}
				
			}

			applianceName.setText(curJackTimerInfo.getInfo()
					.getAppliancesName1());
		}

		// While the device is offline, the shortcuts, timers and power-on/brightness rows are
		// disabled. Online, timers are always enabled, and the other rows follow
		// curDevJackInfo.isModified().
		if (curWifiDevInfo.getSettings().getStatus() == ConnectionState.OUTLINE)
		{
			shortcutLayout.setEnabled(false);
			timerListAdapter.setEnabled(false);
			onOffStatusLayout.setEnabled(false);
			turnOnBrightPercentLayout.setEnabled(false);
			minBrightPercentLayout.setEnabled(false);
			brightPercentAdjustLayout.setEnabled(false);
		}
		else
		{
			timerListAdapter.setEnabled(true);
			if (curDevJackInfo.isModified())
			{
				shortcutLayout.setEnabled(true);
				onOffStatusLayout.setEnabled(true);
				turnOnBrightPercentLayout.setEnabled(true);
				minBrightPercentLayout.setEnabled(true);
				brightPercentAdjustLayout.setEnabled(true);
			}
			else
			{
				shortcutLayout.setEnabled(false);
				onOffStatusLayout.setEnabled(false);
				turnOnBrightPercentLayout.setEnabled(false);
				minBrightPercentLayout.setEnabled(false);
				brightPercentAdjustLayout.setEnabled(false);
			}
		}
	}

	@Override
	protected void applicationDidEnterBackground()
	{
		Logger.logInfo(TAG,
				"applicationDidEnterBackground");
		// Forwards the app-wide background and foreground events to the application object.
		getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground()
	{
		Logger.logInfo(TAG,
				"applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}

	/**
	 * Sets isCancle before calling onFinish by hand, so that call only dismisses the dialog and
	 * does not post CONFIG_IR_FAIL. cancel then stops the real countdown. It is safe to call when
	 * no countdown is running.
	 */
	protected void cancelTimer()
	{
		isCancle = true;
		if (settingTimer != null)
		{
			settingTimer.onFinish();
			settingTimer.cancel();
			settingTimer = null;
		}

	}

	/**
	 * Re-fetches the application singleton if the field has become null, so callers always get an
	 * instance.
	 */
	public ObveRioApplication getObveRioApplication()
	{
		if (mApplication == null)
		{
			mApplication = ObveRioApplication.getInstance();
		}

		return mApplication;
	}

	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
	
		case R.id.delete_device_layout:
		case R.id.delete_device_text_view:
		{
			Logger.logButtonClick(this, TAG,
					"returnLayout", null);
			// Both ids only close this screen; nothing is sent or deleted here.
			finish();
		}
			break;
		
		case R.id.appliances_area_layout:
		{
			Logger.logButtonClick(this, TAG,
					"appliancesAreaLayout", null);
			
			Intent intent = new Intent(this, AreaEditActivity.class);
			
			intent.putExtra("areaEditWayKey", 1);
			// The area editor receives way 1 and the area id from the jack's device state, not
			// from curJackTimerInfo.
			intent.putExtra("areaIDKey", curDevJackInfo.getState().getAreaID());
			
			startActivity(intent);
		}
			break;
		case R.id.appliances_head:
		case R.id.appliance_state:
		case R.id.appliances_layout:
		case R.id.appliance_icon_1:
		case R.id.appliance_icon_2:
		case R.id.appliance_big_icon:
		{
			// Only plain relay-style jacks respond. Mode 0 sends on, mode 1 sends off, mode 2
			// sends nothing, and any other mode asks the device for its status.
			if (!DeviceProtocol.isBridgeType(devType)
					&& !DeviceProtocol.isExtendedType(devType)
					&& !DeviceProtocol.isMomentaryType(devType)
					&& !DeviceProtocol.isCurtainType(devType)
					&& !DeviceProtocol
							.isCurtainLocator(devType))
			{
				Logger.logButtonClick(this, TAG,
						"applianceState", "current state:" + curJackTimerInfo.getInfo().getCtrlMode());

				switch (curJackTimerInfo.getInfo().getCtrlMode())
				{
				case 0:
					mApplication.getNetCommunication()
							.setRelayBool(sn, devType, jackIndex, true);
					break;

				case 1:
					mApplication.getNetCommunication()
							.setRelayBool(sn, devType, jackIndex, false);
					break;

				case 2:
					break;

				// With an unknown status, the device is asked for its state instead of being given an
				// explicit on or off.
				default:
					mApplication.getNetCommunication().requestRelayStatus(sn, devType, jackIndex);
				}

				// Sync refresh user interface.
				curJackTimerInfo.getInfo().setCtrlMode(2);
				// With mode 2 set just above, clearing the modified flag and writing the
				// jammed-state label update the header at once, before any reply. A later refresh,
				// or the button's timeout switching to mode 3, replaces it.
				curJackTimerInfo.getInfo()
						.setModifiedFlag(false);
				applianceStateLabel.setText("("
						+ mApplication
								.getString(R.string.dsk_device_state_jammed)
						+ ")");
			}
		}
			break;
		case R.id.dev_detail_dimmer_btn_layout:
			Logger.logButtonClick(this, TAG,
					"dimmerBtnLayout", null);
			// The tab buttons only change uiType and redraw panels; no data is reloaded.
			uiType = UI_TYPE_DIMMER;
			showUI(uiType);
			break;
		case R.id.dev_detail_timer_btn_layout:
			Logger.logButtonClick(this, TAG,
					"timmerBtnLayout", null);
			uiType = UI_TYPE_TIMMER;
			showUI(uiType);
			break;
		case R.id.dev_detail_setting_btn_layout:
			Logger.logButtonClick(this, TAG,
					"settingBtnLayout", null);
			uiType = UI_TYPE_SETTING;
			showUI(uiType);
			break;
		case R.id.dev_detail_control_btn_layout:
			Logger.logButtonClick(this, TAG,
					"controlBtnLayout", null);
			uiType = UI_TYPE_CONTROL;
			showUI(uiType);
			break;
		case R.id.dev_detail_add_timer_layout:
			Logger.logButtonClick(this, TAG,
					"addTimerLayout", null);
			addTimer();
			break;

		case R.id.appliances_type_layout_1:
			Logger.logButtonClick(this, TAG,
					"appliancesTypeLayout1", null);

			// Device-defined jacks only get a rename dialog. Other jacks open the appliance-type
			// picker for slot 1, with class 1 for dimmable jacks and 0 otherwise.
			if (DeviceProtocol.isExtendedType(devType)
					|| DeviceProtocol
							.isBridgeType(devType)
					|| DeviceProtocol
							.isCurtainType(devType)
					|| DeviceProtocol
							.isCurtainLocator(devType)
					|| DeviceProtocol
							.isMomentaryType(devType))
			{
				// show dialog set appliance name.
				applianceNameDialog.showInputNameDialog(
						getString(R.string.dsk_modify_name),
						curJackTimerInfo.getInfo().getAppliancesName1());
			}
			else
			{
				// The jack is stored in the data layer before the picker opens. The picker
				// receives only the slot, type, name and class as extras.
				mApplication.getDataAbstract()
						.setCurJackDBInfo(curJackTimerInfo.getInfo());
				Intent appliancesIntent = new Intent(this,
						AppliancesTypeActivity.class);
				appliancesIntent.putExtra(
						"AppliancesTypeIdx",
						1);
				appliancesIntent
						.putExtra(
								"AppliancesType",
								curJackTimerInfo
										.getInfo().getAppliancesType1());
				appliancesIntent.putExtra(
						"AppliancesName",
						curJackTimerInfo.getInfo().getAppliancesName1());

				if (DeviceProtocol
						.isDimmable(devType))
				{
					appliancesIntent
							.putExtra(
									"AppliancesClass",
									1);
				}
				else
				{
					appliancesIntent
							.putExtra(
									"AppliancesClass",
									0);
				}
				startActivity(appliancesIntent);
			}
			break;
		case R.id.appliances_type_layout_2:
			Logger.logButtonClick(this, TAG,
					"appliancesTypeLayout2", null);
			// user select the icon 2, enter to the icon
			// select layout.
			mApplication.getDataAbstract()
					.setCurJackDBInfo(curJackTimerInfo.getInfo());
			Intent appliancesIntent1 = new Intent(this,
					AppliancesTypeActivity.class);
			appliancesIntent1
					.putExtra(
							"AppliancesTypeIdx",
							2);
			appliancesIntent1.putExtra(
					"AppliancesType",
					curJackTimerInfo.getInfo().getAppliancesType2());
			appliancesIntent1.putExtra(
					"AppliancesName",
					curJackTimerInfo.getInfo().getAppliancesName2());
			if (DeviceProtocol
					.isDimmable(devType))
			{
				appliancesIntent1.putExtra(
						"AppliancesClass",
						1);
			}
			else
			{
				appliancesIntent1.putExtra(
						"AppliancesClass",
						0);
			}
			startActivity(appliancesIntent1);
			break;
		case R.id.enable_disable_ctrl_layout:
			Logger.logButtonClick(this, TAG,
					"enableDisableCtrlLayout", null);
			startActivity(new Intent(this,
					CtrlEnableDisableActivity.class));
			break;
		case R.id.on_off_status_layout:
			Logger.logButtonClick(this, TAG,
					"onOffStatusLayout", null);
			startActivity(new Intent(this,
					PowerOnStatusActivity.class));
			break;
		case R.id.turn_on_bright_percent_layout:
			Logger.logButtonClick(this, TAG,
					"turnOnBrightPercentLayout", null);
			Intent turnOnBtnPercentIntent = new Intent(this,
					AdvancedPercentActivity.class);
			turnOnBtnPercentIntent.putExtra(
					"advancedTypeKey",
					1);
			startActivity(turnOnBtnPercentIntent);
			break;
			
		case R.id.min_bright_percent_layout:
			Logger.logButtonClick(this, TAG,
					"minBrightPercentLayout", null);
			Intent minBrightIntent = new Intent(this,
					AdvancedPercentActivity.class);
			minBrightIntent.putExtra(
					"advancedTypeKey",
					2);
			startActivity(minBrightIntent);
			break;
		case R.id.bright_percent_adjust_layout:
			Logger.logButtonClick(this, TAG,
					"brightPercentAdjustLayout", null);
			Intent brightPercentIntent = new Intent(this,
					OnOffBrightAdjSpeedActivity.class);
			brightPercentIntent.putExtra("onOffBrightAdjSpeedKey", curJackTimerInfo.getInfo().getOnOffBrightAdjSpeed());
			startActivity(brightPercentIntent);
			break;
		case R.id.running_status_layout:
			Logger.logButtonClick(this, TAG,
					"runningStatusLayout", null);
			// The running-status screen opens only while the no-disable-trigger option is off.
			if(!curJackTimerInfo.getInfo().isNoDisableTrigger())
			{
				startActivity(new Intent(this,
						RuningStatusActivity.class));
			}
			break;
		case R.id.push_msg_layout:
			Logger.logButtonClick(this, TAG,
					"pushMsgLayout", null);
			startActivity(new Intent(this,
					MsgNotificationActivity.class));
			break;
		case R.id.push_log_layout:
			Logger.logButtonClick(this, TAG,
					"pushLogLayout", null);
			Intent pushLogIntent = new Intent(this,
					PushLogActivity.class);
			pushLogIntent.putExtra("KeySN",sn);
			pushLogIntent.putExtra("DevType",devType);
			pushLogIntent.putExtra("JackIndex",jackIndex);
			startActivity(pushLogIntent);
			break;
		case R.id.controlable_panal_settting_layout:
			Logger.logButtonClick(this, TAG,
					"controlablePanelLayout", null);
			Intent panelash = new Intent(this,
					PanelSettingActivity.class);
			panelash.putExtra("KeySN",sn);
			panelash.putExtra("DevType",devType);
			panelash.putExtra("JackIndex",jackIndex);
			startActivity(panelash);
			break;
		case R.id.linkage_config_layout:
			Logger.logButtonClick(this, TAG,
					"linkageConfigLayout", null);
			Intent linkageIntent = new Intent(this,
					LinkageConfigActivity.class);
			// Passes 2 when updateUIWithData last found linkage set, and 1 otherwise. The value is
			// only as fresh as the last refresh.
			if(linkage_detail  == true)
			{
				linkageIntent.putExtra("linkageKey", 2);
			}
			else
			{
				linkageIntent.putExtra("linkageKey", 1);
			}
			
			startActivity(linkageIntent);
			break;
		case R.id.emergency_zone_layout:
			Logger.logButtonClick(this, TAG,
					"emergencyZoneLayout", null);
			
			startActivity(new Intent(this,EmergencyZoneActivity.class));
			break;
		case R.id.trigger_delay_layout:
			Logger.logButtonClick(this, TAG,
					"triggerDelayLayout", null);
			startActivity(new Intent(this, TriggerDelayActivity.class));
			break;
		case R.id.common_setting_layout:
			Logger.logButtonClick(this, TAG,
					"commomSettingLayout", null);
			startActivity(new Intent(this, CommonSettingActivity.class));
			break;
		case R.id.add_new_ir_button:
			Logger.logButtonClick(this, TAG,
					"addNewIrButton", null);
			// Starts learning a new IR button (command 2, index 0). This uses the 15 s countdown
			// and the loading dialog from setIR.
			SetIRCallBack.setIR(sn,2, 0, devType, jackIndex);
			break;
		case R.id.short_alarm:
			Logger.logButtonClick(this, TAG,
					"shortAlarm", null);
			// The short alarm sends relay false and the long alarm sends relay true for this jack.
			mApplication.getNetCommunication()
			.setRelayBool(sn, devType, jackIndex, false);
			break;
		case R.id.long_alarm:
			Logger.logButtonClick(this, TAG,
					"longAlarm", null);
			mApplication.getNetCommunication()
			.setRelayBool(sn, devType, jackIndex, true);
			break;
		default:
			break;
		}
	}

	/*
	 * called when the activity is created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
		// The window feature must be requested before setContentView. initView must run before
		// initData, which uses the views and dialogs it creates.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dev_detail_ctrl);
		initView(this);
		initData();
		

		PushAgent.getInstance(this).onAppStart();
	}

	/*
	 * called when the activity is destroyed
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.logDebug(TAG,
				"onDestroy");
		// Clears the application's ack callback so setAck replies no longer reach this activity.
		// Then cancelTimer stops any pending IR countdown.
		getObveRioApplication().setSetAckCallBack((CmdCallbackListener) null);
		cancelTimer();
	}

	/*
	 * called when the activity is paused
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		Logger.logDebug(TAG,
				"onPause");
		// Umeng statistics
		MobclickAgent.onPause(this);
	}

	/*
	 * called when the activity is resumed
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.logDebug(TAG,
				"onResume");
		// Statistics
		MobclickAgent.onResume(this);
		
		mApplication.setSetAckCallBack((CmdCallbackListener) null);
		mApplication.setSetAckCallBack((CmdCallbackListener) null);
		
		// Registers setAckCallBack while the screen is in the foreground, then refreshes so
		// changes made on other screens appear.
		mApplication.setSetAckCallBack(setAckCallBack);

		updateUIWithData();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Logger.logDebug(TAG,
				"onStart");
		// Registers this activity with the application between onStart and onStop, so the
		// application can call updateUI on it.
		getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.logDebug(TAG,
				"onStop");
		getObveRioApplication().setBaseActivity((BaseActivity) null);
	}

	/**
	 * Any previous countdown is cancelled first. isCancle is then cleared, because cancelTimer
	 * sets it and would otherwise suppress the new countdown's timeout report.
	 */
	protected void showTimer(long timerLen)
	{
		cancelTimer();
		isCancle = false;

		settingTimer = new SettingTimer(timerLen, 500);
		settingTimer.start();
		Logger.logDebug(TAG,
				"Start countdown " + timerLen);
	}

	// Switch different layout
	public void showUI(int mode)
	{
		// Shows one detail panel and one tab arrow for the given mode. Unknown modes change
		// nothing.
		switch (mode)
		{
		case UI_TYPE_DIMMER:
			dimmerDetailLayout.setVisibility(View.VISIBLE);
			timmerDetailLayout.setVisibility(View.GONE);
			settingDetailLayout.setVisibility(View.GONE);
			alarmDetailLayout.setVisibility(View.GONE);
			tempColorLEDDetailLayout.setVisibility(View.GONE);
			irDetailLayout.setVisibility(View.GONE);
			dimmerBtnArraw.setVisibility(View.VISIBLE);
			timmerBtnArraw.setVisibility(View.INVISIBLE);
			settingBtnArraw.setVisibility(View.INVISIBLE);
			controlBtnArraw.setVisibility(View.INVISIBLE);
			devDetailBottomLayout.setVisibility(View.GONE);
			sonCurtainLocControlLayout.setVisibility(View.GONE);
			break;
		case UI_TYPE_TIMMER:
			dimmerDetailLayout.setVisibility(View.GONE);
			timmerDetailLayout.setVisibility(View.VISIBLE);
			settingDetailLayout.setVisibility(View.GONE);
			alarmDetailLayout.setVisibility(View.GONE);
			tempColorLEDDetailLayout.setVisibility(View.GONE);
			irDetailLayout.setVisibility(View.GONE);
			dimmerBtnArraw.setVisibility(View.INVISIBLE);
			timmerBtnArraw.setVisibility(View.VISIBLE);
			settingBtnArraw.setVisibility(View.INVISIBLE);
			controlBtnArraw.setVisibility(View.INVISIBLE);
			devDetailBottomLayout.setVisibility(View.VISIBLE);
			sonCurtainLocControlLayout.setVisibility(View.GONE);
			break;
		case UI_TYPE_SETTING:
			dimmerDetailLayout.setVisibility(View.GONE);
			timmerDetailLayout.setVisibility(View.GONE);
			settingDetailLayout.setVisibility(View.VISIBLE);
			alarmDetailLayout.setVisibility(View.GONE);
			tempColorLEDDetailLayout.setVisibility(View.GONE);
			irDetailLayout.setVisibility(View.GONE);
			dimmerBtnArraw.setVisibility(View.INVISIBLE);
			timmerBtnArraw.setVisibility(View.INVISIBLE);
			settingBtnArraw.setVisibility(View.VISIBLE);
			controlBtnArraw.setVisibility(View.INVISIBLE);
			devDetailBottomLayout.setVisibility(View.GONE);
			sonCurtainLocControlLayout.setVisibility(View.GONE);
			break;
		// The control tab shows the alarm, colour-temperature, IR or curtain panel by device type.
		// Other types show none of the first three and leave the curtain panel's visibility as it
		// was.
		case UI_TYPE_CONTROL:
			dimmerDetailLayout.setVisibility(View.GONE);
			timmerDetailLayout.setVisibility(View.GONE);
			settingDetailLayout.setVisibility(View.GONE);
			if(DeviceProtocol.isMomentaryType(devType))
			{
				alarmDetailLayout.setVisibility(View.VISIBLE);
				tempColorLEDDetailLayout.setVisibility(View.GONE);
				irDetailLayout.setVisibility(View.GONE);
				sonCurtainLocControlLayout.setVisibility(View.GONE);
			}
			else if(DeviceProtocol.isTempLedType(devType))
			{
				alarmDetailLayout.setVisibility(View.GONE);
				tempColorLEDDetailLayout.setVisibility(View.VISIBLE);
				irDetailLayout.setVisibility(View.GONE);
				sonCurtainLocControlLayout.setVisibility(View.GONE);
			}
			else if(DeviceProtocol.isIrType(devType))
			{
				alarmDetailLayout.setVisibility(View.GONE);
				tempColorLEDDetailLayout.setVisibility(View.GONE);
				irDetailLayout.setVisibility(View.VISIBLE);
				sonCurtainLocControlLayout.setVisibility(View.GONE);
			}
			else if(DeviceProtocol.isCurtainLocator(devType))
			{
				alarmDetailLayout.setVisibility(View.GONE);
				tempColorLEDDetailLayout.setVisibility(View.GONE);
				irDetailLayout.setVisibility(View.GONE);
				sonCurtainLocControlLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				alarmDetailLayout.setVisibility(View.GONE);
				tempColorLEDDetailLayout.setVisibility(View.GONE);
				irDetailLayout.setVisibility(View.GONE);
			}
			
			dimmerBtnArraw.setVisibility(View.INVISIBLE);
			timmerBtnArraw.setVisibility(View.INVISIBLE);
			settingBtnArraw.setVisibility(View.INVISIBLE);
			controlBtnArraw.setVisibility(View.VISIBLE);
			devDetailBottomLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void updateUI()
	{
		// Posts to mHandler so the refresh runs on the handler's thread, even when the caller is
		// on another thread.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Receives the IR and curtain results posted from the ack path, the IR worker thread and the
	 * countdown.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Every message, success or not, ends the loading dialog and the countdown first. A
			// second message or a late timeout therefore finds nothing left to cancel.
			LoadingDialog.dismissDialog();
			cancelTimer();
			switch (msg.what)
			{
			case CONFIG_IR_SUCCESS:
				cancelTimer();
				break;
			case CONFIG_IR_FAIL:
				OneBtnSmallDialog.showDialog(getString(R.string.config_timer_fail_label));
				
				break;
				
			case REFLUSH_IR_UI:
				if(IRListAdapter != null)
				{
					IRListAdapter.notifyDataSetChanged();
				}
				break;
			case UPDATE_CURTAIN_LOC:
				int loc = msg.getData().getInt("para");
				// Only positions strictly between 0 and 100 are applied: 42 moves the slider,
				// while 0 or 100 leaves it where it is.
				if (loc > 0 && loc < 100)
				{
					if (curtainPositionSlider != null)
					{
						curtainPositionSlider.setProgress(loc);
						
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Countdown for IR commands, ticking every 500 ms with no per-tick work. Only its finish
	 * matters.
	 */
	class SettingTimer extends CountDownTimer
	{

		public SettingTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			LoadingDialog.dismissDialog();
			// Reports a failure only if the countdown ran out on its own. A manual onFinish from
			// cancelTimer sees isCancle set and only dismisses the dialog.
			if (!isCancle)
			{
				Logger.logWarn(TAG,
						"Timeout ");
				isCancle = true;
				handler.sendEmptyMessage(CONFIG_IR_FAIL);
			}
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
		}
	}

	// Init dialog
	OneBtnSmallDialog OneBtnSmallDialog;
	/**
	 * Created in initView. Like OneBtnSmallDialog above, the field shares its type's name, and
	 * uses such as LoadingDialog.dismissDialog resolve to this instance.
	 */
	LoadingDialog LoadingDialog;
	SettingTimer settingTimer = null;
	/**
	 * Shared by showTimer, cancelTimer and SettingTimer.onFinish. It is true whenever the current
	 * countdown has been cancelled or has already reported.
	 */
	boolean isCancle = false;

	/**
	 * Runs every IR command, both from the "add new" button and from IR list rows. It shows the
	 * loading dialog, starts the countdown, then sends on a worker thread. The outcome arrives
	 * later through setAckCallBack or the countdown.
	 */
	IrListener SetIRCallBack = new IrListener()
	{
		@Override
		public void setIR(final String sn ,final int cmd, final int index,
				final int devType, final int jackIndex)
		{
			long timeout = SET_IR_TIMEOUT;
			String irTextString;
			// Command 2 learns a button and gets the longer timeout. Command 3 removes a button.
			// Any other command configures a button and flags lastSendIrCmd so the old-firmware
			// reply path treats the next reply specially.
			if(cmd == 2)
			{
				irTextString = getString(R.string.study_ir_button);
				timeout = SET_IR_LEARNING_TIMEOUT;
			}
			else if(cmd == 3)
			{
				irTextString = getString(R.string.remove_ir_button_one);
			}
			else
			{
				irTextString = getString(R.string.config_ir_button);
				lastSendIrCmd = 1;
			}
			LoadingDialog.showDialog(DevDetailCtrlActivity.this, irTextString);
			showTimer(timeout);
			Thread r = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// The send runs off the UI thread. If it reports failure, CONFIG_IR_FAIL is
					// posted at once instead of waiting for the countdown.
					if(!mApplication.getNetCommunication()
							.sendParaSingle(sn, cmd, index, devType,
								jackIndex, false))
					{
					
						handler.sendEmptyMessage(CONFIG_IR_FAIL);
					}
				}

			});
			r.start();

		}

		
	};
	
	/**
	 * Registered in onResume and cleared in onDestroy. It handles setAck replies only after the
	 * current device, jack and timer objects are loaded.
	 */
	CmdCallbackListener setAckCallBack = new CmdCallbackListener()
	{
		@Override
		public void cmdCallBack(L1Data recvcmd)
		{
			Logger.logDebug(TAG,
					"setAck callback");
			if (curWifiDevInfo == null || curDevJackInfo == null
					|| curJackTimerInfo == null)
			{
				return;
			}
			
			if (recvcmd != null && recvcmd.getCmd()
					.equals("setAck"))
			{
				for (int i = 0; i < recvcmd.getDevices().size(); ++i)
				{
					TimerConfig currTimerConfig = recvcmd
							.getDevices().get(i);
					List<Integer> timeOnOnByte = currTimerConfig
							.getModeMasks();
					List<Boolean> relayMask = currTimerConfig
							.getScheduleMasks();
					List<Boolean> actionMask = currTimerConfig
							.getUserActions();
					// Only the first device entry that has both mode masks and schedule masks is
					// handled. The loop breaks after it even if its type is neither IR nor curtain
					// locator.
					if (timeOnOnByte != null && relayMask != null)
					{
						// The type that chooses the handler is read from the reply entry's
						// getVersion(), not from this screen's devType.
						int realDevType = currTimerConfig.getVersion();

						if (DeviceProtocol
								.isIrType(realDevType))
						{	
							irParaHandler(timeOnOnByte, relayMask, actionMask);
						}
						else if (DeviceProtocol.isCurtainLocator(realDevType))
						{
							curtainLocParaHandler(timeOnOnByte, relayMask);
						}
						break;
					}
				}
			}
		}
	};

}
