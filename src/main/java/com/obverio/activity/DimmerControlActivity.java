/*
 * Runs the control screen for one dimmable output: it reads the current jack record from the data
 * layer, then shows a semicircle brightness slider, an on/off status button, a grid of eight
 * preset-percent shortcut holders and an advanced-settings dialog built on first use. Press
 * callbacks record the pending gesture in ClickActionType and the level in DragBtnPercent. Click
 * handlers then send commands through the network layer and store shortcut changes in the data
 * layer. Device acknowledgements arrive in setAckCallBack, which posts REFLASH_UI to mHandler so
 * the controls are re-read from the record, and which cancels the advanced-settings timeout on
 * success.
 */
package com.obverio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.InputNameDialog;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.callback.DimmerActionListener;
import com.obverio.log.Logger;
import com.obverio.timer.IndexedName;
import com.obverio.timer.JackConfig;
import com.obverio.draw.CircleButtonHolder;
import com.obverio.draw.DimmerFourStatusButton;
import com.obverio.draw.DimmerPromptView;
import com.obverio.draw.DimmerSemicircle;
import com.obverio.draw.DragBeelineProcess;
import com.obverio.draw.FloatPoint;
import com.obverio.layout.MyRelativeLayout;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.message.TimerConfig;

import java.util.ArrayList;
import java.util.List;

public class DimmerControlActivity extends BaseActivity {
	private final String TAG = "DimmerControlActivity";
	private LinearLayout returnLayout;
	TextView bgArea;
	private TextView titleName; // 当前标题
	TextView btnAdvance; // 高级设置按钮
	private TextView btnLightStyle;
	ObveRioApplication mApplication = null;
	private Dialog advancedFeaturesDialog; // 弹出高级设置
	private final int advanceSettingTimeout = 6;// 高级设置超时时间（秒）
	/**
	 * Index reported by the semicircle control for its last pressed button; the semicircle's
	 * ClickTips uses it to pick which holder in circularDataList to delete.
	 */
	int clickButtonNo = 0;
	/**
	 * Values for ClickActionType. resetAllCircleButtonClick sets it to -1, which matches none of
	 * them, so a later click on the shortcut area only hides the prompt.
	 */
	private final int PERCENT_ACTION = 0;
	private final int ADD_SHORTCUT_ACTION = 1;
	private final int REMARK_ACTION = 2;
	private final int DELETE_PERCENT_ACTION = 3;
	/**
	 * Pending gesture kind, written by the press callbacks and read by the shortcut area's click
	 * handler to choose between sending a level, adding a shortcut or doing nothing.
	 */
	int ClickActionType;
	/**
	 * Level that the next send or add will use. It is updated by slider movement, by pressing a
	 * non-empty shortcut and from the jack's packed flags on each refresh.
	 */
	int DragBtnPercent = 0;
	InputNameDialog inputNameDialog;
	OneBtnSmallDialog OneBtnSmallDialog; // 单按钮提示对话框
	LoadingDialog LoadingDialog;
	DimmerPromptView dimmerButtonPromptWindows = null; // 设置弹框
	/**
	 * Debounce windows in milliseconds: an event arriving within the window after the previous
	 * handled one is dropped.
	 */
	private final long longClickTimeInterval = 800;
	private final long ActionUpdateInterval = 500;
	private final long ActionDownUpdateInterval = 500;
	/**
	 * Timestamps of the last handled event for each window. lastActionUpdateTime is shared by the
	 * slider, the status button and the shortcut callback, so handling one of them blocks the
	 * others for 500 ms.
	 */
	long lastActionUpdateTime;
	long lastLongClickTime;
	long ActionDownUpdateTime;
	/**
	 * Number of shortcut slots and of holders that calcuteParameter creates.
	 */
	private final int MAX_COUNT = 8;
	/**
	 * Animation length in milliseconds for the moves, fades and blinks of the shortcut holders.
	 */
	private final long durationMillis = 200;
	/**
	 * Pixel layout constants: the vertical gap between the two rows, the top offset of the first
	 * row and the left margin.
	 */
	private final float YInterval = 18;
	private final float StartY = 60;
	private final float LeftInterval = 5;
	/**
	 * Shortcut button radius in pixels; calcuteParameter lowers it to SquareRadii - 20 when the
	 * screen is too narrow for 60.
	 */
	float CircularRadii = 60; // 圆形按钮半径
	/**
	 * The code uses this as half of one column's width: four columns of 2 * SquareRadii fill the
	 * width left after two LeftInterval margins.
	 */
	private float SquareRadii = 0; // 外环正方形的边长
	private int WidthPixelsL = 0; // 单位为像素（px）
	/**
	 * Fixed slot points 0..7, four per row. Holders are moved between these points and do not own
	 * positions of their own.
	 */
	List circularNoCoordinate = null; // 标准圆形按钮的坐标
	/**
	 * Shortcut holders in list order. addShortcut keeps the filled holders in ascending percent
	 * ahead of the add-mode holder, and each reorder hands every holder its new index through
	 * setNumber.
	 */
	List circularDataList = null; // 快捷按钮的集合
	MyRelativeLayout dragBtnRelativeLayout, shortcutRelativeLayout;
	DimmerSemicircle dimmerSemicircle;
	DimmerActionListener DimmerCallBack;
	/**
	 * Jack record being controlled, fetched in init and again in onResume. REFLASH_UI reads its
	 * control mode, minimum brightness and packed flags.
	 */
	JackConfig curJackDBInfo = null;
	// 高级设置-横条属性UI，第一次显示高级设置弹框时初始化
	DragBeelineProcess turnOnBrightPercentProcess,
			minBrightPercentProcess, onOffBrightAdjSpeedProcess;
	/**
	 * Advanced-setting values: the level used when switching on, the minimum level, and the on/off
	 * adjustment speed, which its bar limits to 1..15.
	 */
	int turnOnBrightPercent = 0, minBrightPercent = 0, onOffBrightAdjSpeed = 1;
	/**
	 * Message codes handled by mHandler. Both send codes dismiss the loading dialog and report the
	 * outcome of the advanced-settings command.
	 */
	private final int SEND_EMAIL_FAIL = 1;
	private final int SEND_EMAIL_SUCCESS = 2;
	private final int SHORTCUT_BRIGHTPERCENT_TOO_LOW = 3;
	private final int REFLASH_UI = 4;
	DimmerFourStatusButton dimmerFourStatusButton;
	/**
	 * Index of the shortcut currently held down, or -1 once the holder reports ActionUp. The
	 * long-click handler shows the prompt only while it is non-negative.
	 */
	int shortcutCircleClickNo = -1;
	/**
	 * Index of the last pressed shortcut. It is kept after release so that rename and delete from
	 * the prompt act on that holder.
	 */
	int shortcutActionNo = -1;
	/**
	 * Pending timeout for the advanced-settings send. It is non-null between showTimer and either
	 * cancelTimer or the timeout itself.
	 */
	AdvanSettingTimer advanSettingTimer;
	/**
	 * When true, AdvanSettingTimer.onFinish does not report failure. cancelTimer sets it before
	 * calling onFinish itself.
	 */
	boolean isCancle;
	/**
	 * Jack address copied from curJackDBInfo in init and passed with every command and data-layer
	 * call.
	 */
	int jackIndex;
	int devType;
	String sn;

	/**
	 * requestWindowFeature has to come before setContentView, and init follows both because it
	 * looks views up in that layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dimmer_control_activity);
		init(this);
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Registers this screen as the application's current activity and as receiver of command
	 * acknowledgements; onStop clears the activity and onDestroy clears the callback.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");

		getObveRioApplication().setBaseActivity(this);
		getObveRioApplication().setSetAckCallBack(setAckCallBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Logger.logDebug(TAG, "onResume");

		// Re-read on every resume, but only the title is refreshed here. The slider, status button
		// and shortcuts change when REFLASH_UI is handled.
		curJackDBInfo = getObveRioApplication().getDataAbstract()
				.getCurJackDBInfo();

		if (curJackDBInfo != null) {
			titleName.setText(curJackDBInfo.getAppliancesName1());
		}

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

		getObveRioApplication().setBaseActivity(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger.logDebug(TAG, "onDestroy");

		getObveRioApplication().setSetAckCallBack(null);
		// Stops a pending advanced-settings timeout. cancelTimer marks it cancelled first, so no
		// failure message is posted after the screen is gone.
		cancelTimer();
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

	/**
	 * Binds views and listeners, builds the shortcut grid, restores the jack's saved shortcuts and
	 * slider level, and creates the dialogs; the steps depend on one another in the order written.
	 */
	private void init(Context context) {
		bgArea = (TextView) findViewById(R.id.bgArea);
		/** 横条控件初始化 **/
		dragBtnRelativeLayout = (MyRelativeLayout) findViewById(R.id.dragBtnRelativeLayout);
		shortcutRelativeLayout = (MyRelativeLayout) findViewById(R.id.shortcutLayout);

		returnLayout = (LinearLayout) findViewById(R.id.returnLayout);
		titleName = (TextView) findViewById(R.id.titleName);
		btnAdvance = (TextView) findViewById(R.id.btnAdvance);
		btnLightStyle = (TextView) findViewById(R.id.btnLightStyle);
		dimmerFourStatusButton = (DimmerFourStatusButton) findViewById(R.id.dimmerFourStatusButton);
		dimmerSemicircle = (DimmerSemicircle) findViewById(R.id.dimmerSemicircle);

		returnLayout.setOnClickListener(activityClickListener);
		btnAdvance.setOnClickListener(activityClickListener);
		btnLightStyle.setOnClickListener(activityClickListener);
		dimmerFourStatusButton.setOnClickListener(activityClickListener);

		shortcutRelativeLayout
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Returning false leaves the long press unconsumed, so the click handler
						// can still run on release. With ClickActionType set to REMARK_ACTION
						// here, that click only resets the buttons.
						Log.d(TAG, "shortcutRelativeLayout onLongClick button no " + shortcutCircleClickNo);

						ClickActionType = REMARK_ACTION;
						if (shortcutCircleClickNo >= 0)
						{
							// The prompt is placed one radius to the right of and 5 pixels above
							// the held slot's point. With the 1080-pixel example from
							// calcuteParameter, slot 0 at (78.75, 133.75) gives (138.75, 128.75).
							FloatPoint tips_coor = new FloatPoint(
									(FloatPoint) circularNoCoordinate
											.get(shortcutCircleClickNo));
							tips_coor.setX(tips_coor.getX() + CircularRadii); // 向右移动一个半径
							tips_coor.setY(tips_coor.getY() - 5); // 向上移动5个像素
							dimmerButtonPromptWindows.setCoordinate(tips_coor);
							dimmerButtonPromptWindows.setVisibility(View.VISIBLE);
						} else {
							dimmerButtonPromptWindows
									.setVisibility(View.INVISIBLE);
							resetAllCircleButtonClick();
						}
						return false;
					}
				});

		// Acts on the gesture that the press callbacks recorded just before this click, then
		// clears it through resetAllCircleButtonClick.
		shortcutRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "shortcutRelativeLayout onClick button no " + shortcutActionNo + ", ClickActionType:" + ClickActionType);

				if (ClickActionType == PERCENT_ACTION)// 点击预设百分比
				{
					// A preset below the jack's minimum brightness is not sent; the warning goes
					// through mHandler instead.
					if (DragBtnPercent < curJackDBInfo.getMinBrightPercent()) {
						mHandler.sendEmptyMessage(SHORTCUT_BRIGHTPERCENT_TOO_LOW);
					} else {
						getObveRioApplication().getNetCommunication()
								.sendRelayParam(sn, devType, DragBtnPercent, jackIndex, true, true);
					}

					dimmerButtonPromptWindows.setVisibility(View.INVISIBLE);
				} else if (ClickActionType == ADD_SHORTCUT_ACTION) {
					// The checks run in this order. With a minimum of 10, a level of 5 shows
					// key_30; a level of 0 with a minimum of 0 shows key_51; a percent already on
					// a holder shows key_123.
					if (dimmerSemicircle.getPercent() < curJackDBInfo.getMinBrightPercent()) {
						OneBtnSmallDialog.showDialog(getString(R.string.key_30));
					} else if (dimmerSemicircle.getPercent() <= 0) {
						OneBtnSmallDialog.showDialog(getString(R.string.key_51));
					} else if (isContainPercent(dimmerSemicircle.getPercent())) {
						OneBtnSmallDialog.showDialog(getString(R.string.key_123));
					} else {
						Logger.logDebug(TAG, "shortcutLayout addCircular to " + dimmerSemicircle.getPercent());

						addShortcut(dimmerSemicircle.getPercent(), "");

						// The holder is inserted on screen first, then the same percent with an
						// empty remark is stored in the data layer.
						getObveRioApplication().getDataAbstract()
								.addDimmerShortCut(sn, devType, jackIndex, new IndexedName(dimmerSemicircle.getPercent(), ""));
					}

					dimmerButtonPromptWindows.setVisibility(View.INVISIBLE);
				} else if (ClickActionType == REMARK_ACTION) {

				} else {
					dimmerButtonPromptWindows.setVisibility(View.INVISIBLE);
				}

				resetAllCircleButtonClick();
			}
		});

		// Receives the semicircle control's events. Release handlers are debounced through
		// lastActionUpdateTime, and press and tips handlers through ActionDownUpdateTime.
		DimmerCallBack = new DimmerActionListener() {
			@Override
			public void percentChange(int percent) {
				Logger.logButtonClick(DimmerControlActivity.this, TAG,
						"percentChange to " + percent, null);
				DragBtnPercent = percent;
			}

			// 判断是否为加小横条
			@Override
			public void ActionUpPercent(int no, int percent, boolean IsAddBtn) {
				Logger.logError(TAG, "No: " + no + ", ActionUpPercent to "
						+ percent + ", isAddBtn:" + IsAddBtn);
				// Events within 500 ms of the last handled one are dropped: a release at 1000 ms
				// is handled, one at 1300 ms is ignored, and one at 1600 ms is handled.
				if (System.currentTimeMillis() - lastActionUpdateTime > ActionUpdateInterval) // 500ms内不重复处理
				{
					lastActionUpdateTime = System.currentTimeMillis();
					clickButtonNo = no;
					// An add-button release validates and stores DragBtnPercent, which is the last
					// level reported by percentChange, not the percent argument.
					if (IsAddBtn) {
						ClickActionType = ADD_SHORTCUT_ACTION;

						if (DragBtnPercent < curJackDBInfo.getMinBrightPercent()) {
							OneBtnSmallDialog
									.showDialog(getString(R.string.key_30));
						} else if (DragBtnPercent <= 0) {
							OneBtnSmallDialog
									.showDialog(getString(R.string.key_51));
						} else if (isContainPercent(DragBtnPercent)) {
							OneBtnSmallDialog
									.showDialog(getString(R.string.key_123));
						} else {
							Logger.logDebug(TAG,
									"shortcutLayout addCircular to "
											+ DragBtnPercent);

							addShortcut(DragBtnPercent, "");

							getObveRioApplication().getDataAbstract()
									.addDimmerShortCut(sn, devType, jackIndex,
											new IndexedName(DragBtnPercent, ""));

						}

					} else {
						// Any other button sends its own percent and moves the semicircle to match
						// it.
						ClickActionType = PERCENT_ACTION;

						DragBtnPercent = percent;

						getObveRioApplication().getNetCommunication()
								.sendRelayParam(sn, devType, percent, jackIndex, true,
										true);

						dimmerSemicircle.setPercent(DragBtnPercent);
					}
				}
			}

			@Override
			public void ActionUpPercent(int no, int percent) {
				Logger.logError(TAG, "No: " + no + ", ActionUpPercent to "
						+ percent);
				if (System.currentTimeMillis() - lastActionUpdateTime > ActionUpdateInterval) // 500ms内不重复处理
				{
					// A negative index leaves clickButtonNo unchanged and passes null instead of
					// true as the fifth sendRelayParam argument.
					if (no >= 0) {
						clickButtonNo = no;
					}
					DragBtnPercent = percent;
					lastActionUpdateTime = System.currentTimeMillis();

					if (no >= 0) {
						getObveRioApplication().getNetCommunication()
								.sendRelayParam(sn, devType, percent, jackIndex, true, true); // 发送cmd
					} else {
						getObveRioApplication().getNetCommunication()
								.sendRelayParam(sn, devType, percent, jackIndex, null, true);
					}
				}
			}

			@Override
			public void ActionUpTextBtnPercent(int percent) {

			}

			// 横条按钮事件
			@Override
			public void ActionDownPercent(int no, int percent, boolean IsAddBtn) {
				// Only the first press in each 500 ms window updates the recorded action, while
				// the prompt is hidden and the buttons are reset on every press.
				if (System.currentTimeMillis() - ActionDownUpdateTime >= ActionDownUpdateInterval)
				{
					ActionDownUpdateTime = System.currentTimeMillis();

					Logger.logButtonClick(DimmerControlActivity.this, TAG,
							"No: " + no + ", ActionDownPercent to " + percent
									+ ", IsAddBtn:" + IsAddBtn, null);

					clickButtonNo = no;
					if (IsAddBtn) {
						ClickActionType = ADD_SHORTCUT_ACTION;
					} else {
						ClickActionType = PERCENT_ACTION;

						DragBtnPercent = percent;
					}
				}

				dimmerButtonPromptWindows.setVisibility(View.INVISIBLE); // 点击时弹框消失
				resetAllCircleButtonClick();
			}

			// 按下横条
			@Override
			public void DragBtnActionDown() {
				// Marks the drag layout as being dragged until ActionUp clears the flag.
				dragBtnRelativeLayout.setDimmerDragDown(true);
			}

			@Override
			public void AddShortCut(int percent) {

			}

			@Override
			public void ClickTips(boolean IsRemark) {
				// 判断是否为修改备注，不是则为删除
				if (System.currentTimeMillis() - ActionDownUpdateTime > ActionDownUpdateInterval)
				{
					ActionDownUpdateTime = System.currentTimeMillis();

					Logger.logButtonClick(DimmerControlActivity.this, TAG,
							"ClickTips isRemark: " + IsRemark, null);

					if (IsRemark) {
						ClickActionType = REMARK_ACTION;

						Logger.logButtonClick(DimmerControlActivity.this,
								TAG, "REMARK_ACTION", null);

						inputNameDialog.showInputNameDialog(
								getString(R.string.key_143), null);
					} else {
						ClickActionType = DELETE_PERCENT_ACTION;

						Logger.logButtonClick(DimmerControlActivity.this,
								TAG, "DELETE_PERCENT_ACTION", null);

						// The stored shortcut is removed by the holder's percent before
						// deleteShortcut runs, because deleteShortcut resets that holder's percent
						// to 0.
						getObveRioApplication().getDataAbstract()
								.deleteDimmerShortCut(
										sn,
										devType,
										jackIndex,
										new IndexedName(
												((CircleButtonHolder) circularDataList
														.get(clickButtonNo))
														.getAlphaPercent(), ""));

						deleteShortcut(clickButtonNo);
					}

					dimmerButtonPromptWindows.setVisibility(View.INVISIBLE); // 点击时tips弹框消失
					resetAllCircleButtonClick();
				}
			}

			@Override
			public void ActionDown() {

			}

			// 松开横条
			@Override
			public void ActionUp() {
				dragBtnRelativeLayout.setDimmerDragDown(false);
			}
		};
		dimmerSemicircle.setDimmerCallBack(DimmerCallBack);

		// Must run before the saved shortcuts are restored below, since it creates
		// circularNoCoordinate and circularDataList.
		calcuteParameter(context);

		// Added to the shortcut layout after the eight holder buttons, so it is drawn above them.
		// It starts hidden and shares shortcutCallBack with the holders.
		dimmerButtonPromptWindows = new DimmerPromptView(context);
		shortcutRelativeLayout.addView(dimmerButtonPromptWindows);
		dimmerButtonPromptWindows.setDimmerCallBack(shortcutCallBack);
		dimmerButtonPromptWindows.setVisibility(View.INVISIBLE);

		/** 获取当前控制的调光灯 **/
		curJackDBInfo = getObveRioApplication().getDataAbstract().getCurJackDBInfo();
		// The record is dereferenced here without a null check, so the data layer must already
		// hold a current jack when this screen is created.
		sn = curJackDBInfo.getSn();
		devType = curJackDBInfo.getDevType();
		jackIndex = curJackDBInfo.getJackIndex();
		titleName.setText(curJackDBInfo.getAppliancesName1());
		dimmerFourStatusButton.setButtonStatus(curJackDBInfo.getCtrlMode());

		/** 初始化已保存的快捷按钮 **/
		List<IndexedName> levels = curJackDBInfo.getDimmerLevels();
		// Each saved entry's index is its percent and its name is the remark. addShortcut inserts
		// each one before the first larger or empty holder, so they end up sorted.
		for (IndexedName entry : levels) {
			addShortcut(entry.getIndex(), entry.getName());
		}

		/** 初始化调光横条UI **/
		DragBtnPercent = curJackDBInfo.getPackedFlags();
		// In mode 1 the shown level is raised to the minimum, so a stored 10 with a minimum of 20
		// shows 20. Mode 0 shows 0, and other modes leave the slider as it was created.
		minBrightPercent = curJackDBInfo.getMinBrightPercent();
		if (curJackDBInfo.getCtrlMode() == 1) { // 开
			dimmerSemicircle.setMinPercent(minBrightPercent);

			if (minBrightPercent > DragBtnPercent) {
				DragBtnPercent = minBrightPercent;
			}

			dimmerSemicircle.setPercent(DragBtnPercent);
		} else if (curJackDBInfo.getCtrlMode() == 0) { // 关
			dimmerSemicircle.setMinPercent(minBrightPercent);
			dimmerSemicircle.setPercent(0);
		}

		/*** initialize dialog **/
		inputNameDialog = new InputNameDialog(this);
		// Rename applies to shortcutActionNo, the last pressed holder. The range check skips the
		// -1 left when nothing has been pressed, and the stored entry is matched by that holder's
		// percent.
		inputNameDialog.setDialogCallBack(new DialogCallBack() {
			@Override
			public void Confirm() {
				if (shortcutActionNo >= 0
						&& shortcutActionNo < MAX_COUNT)
				{
					((CircleButtonHolder) circularDataList.get(shortcutActionNo))
							.setRemark(inputNameDialog.getInputName());

					getObveRioApplication()
							.getDataAbstract()
							.updateDimmerShortCutRemart(
									sn,
									devType,
									jackIndex,
									new IndexedName(
											((CircleButtonHolder) circularDataList
													.get(shortcutActionNo))
													.getAlphaPercent(),
											inputNameDialog.getInputName()));
				}
			}

			@Override
			public void Cancel() {

			}
		});
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		LoadingDialog = new LoadingDialog(context);
		// The background depends on the running package name; the same check picks colours and
		// button drawings elsewhere in this class.
		if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
			bgArea.setBackgroundResource(R.drawable.bg);
		} else {
		bgArea.setBackgroundResource(R.drawable.bg_area);
		}
	}



	View.OnClickListener activityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.returnLayout: {
				Logger.logButtonClick(DimmerControlActivity.this, TAG,
						"returnLayout", null);

				finish();
			}
				break;
			case R.id.btnAdvance: {
				Logger.logButtonClick(DimmerControlActivity.this, TAG,
						"btnAdvance", null);

				showAdvancedFeaturesDialog();
			}
				break;
			case R.id.btnLightStyle: {
				Logger.logButtonClick(DimmerControlActivity.this, TAG,
						"btnLightStyle", null);

				enterAppliancesTypeActivity();
			}
				break;
			// Modes 0 and 1 toggle the output and switch the background at once, before any
			// acknowledgement. Modes 2 and 3 only ask for the relay status. The new state is shown
			// when REFLASH_UI re-reads the record.
			case R.id.dimmerFourStatusButton: {
				Logger.logButtonClick(DimmerControlActivity.this, TAG,
						"btnLight", null);
				// 短时间不允许重复点击
				if (System.currentTimeMillis() - lastActionUpdateTime > ActionUpdateInterval) {
					lastActionUpdateTime = System.currentTimeMillis();
					switch (curJackDBInfo.getCtrlMode()) {
					case 0:// 关-->开
					{
					if (!ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
						bgArea.setBackgroundResource(R.drawable.bg_area);
					}
						getObveRioApplication().getNetCommunication()
								.setRelayBool(sn, devType, jackIndex, true);
					}
						break;
					case 1:// 开-->关
					{
					if (!ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
						bgArea.setBackgroundResource(R.drawable.bg_area_off);
					}
						getObveRioApplication().getNetCommunication()
								.setRelayBool(sn, devType, jackIndex, false);
					}
						break;
					case 2:
					{
						// mApplication is set here because getObveRioApplication() has already been
						// called during init().
						mApplication.getNetCommunication().requestRelayStatus(sn, devType, jackIndex);
					}
						break;
					case 3:
					{
						if (!ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
							bgArea.setBackgroundResource(R.drawable.bg_area);
						}
						mApplication.getNetCommunication().requestRelayStatus(sn, devType, jackIndex);
					}
						break;
					}

					// Cleared for every handled press whatever the mode, including modes outside
					// 0..3 where nothing is sent.
					curJackDBInfo.setModifiedFlag(false);
				}
			}
				break;
			case R.id.shortcutLayout: {
				Logger.logButtonClick(DimmerControlActivity.this, TAG,
						"shortcutLayout ClickActionType:" + ClickActionType
								+ ", BtnPercent:" + DragBtnPercent, null);

				if (System.currentTimeMillis() - lastLongClickTime > longClickTimeInterval) // 长按还是按钮控制
				{
					Logger.logDebug(TAG, "lastLongClickTime: "
							+ lastLongClickTime + ", currentTime: "
							+ System.currentTimeMillis());
					dimmerButtonPromptWindows.setVisibility(View.INVISIBLE);
				}

				if ((System.currentTimeMillis() - lastActionUpdateTime > ActionUpdateInterval)
						&& (ClickActionType > 0 || DragBtnPercent > 0))
				{
					lastActionUpdateTime = System.currentTimeMillis();

					switch (ClickActionType) {
					case PERCENT_ACTION:

						Logger.logButtonClick(DimmerControlActivity.this, TAG,
								"PERCENT_ACTION", "BtnPercent:"
										+ DragBtnPercent);

						getObveRioApplication().getNetCommunication()
								.sendRelayParam(sn, devType, DragBtnPercent,
										jackIndex, true, true);

						dimmerSemicircle.setPercent(DragBtnPercent);

						break;
					case ADD_SHORTCUT_ACTION:

						Logger.logButtonClick(DimmerControlActivity.this, TAG,
								"ADD_SHORTCUT_ACTION", null);

						if (DragBtnPercent < curJackDBInfo.getMinBrightPercent()) {
							OneBtnSmallDialog
									.showDialog(getString(R.string.key_30));
						} else if (DragBtnPercent <= 0) {
							OneBtnSmallDialog
									.showDialog(getString(R.string.key_51));
						} else if (isContainPercent(DragBtnPercent)) {
							OneBtnSmallDialog
									.showDialog(getString(R.string.key_123));
						} else {
							Logger.logDebug(TAG,
									"shortcutLayout addCircular to "
											+ DragBtnPercent);

							addShortcut(DragBtnPercent, "");

							getObveRioApplication().getDataAbstract()
									.addDimmerShortCut(sn, devType, jackIndex,
											new IndexedName(DragBtnPercent, ""));
						}

						break;
					default:
						break;
					}

					resetAllCircleButtonClick();

				}
			}
				break;
			}
		}
	};

	/**
	 * Created with the no-argument constructor while the activity is being built, so messages run
	 * on that thread's looper; callbacks post here to change views.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHORTCUT_BRIGHTPERCENT_TOO_LOW:
				OneBtnSmallDialog.showDialog(getString(R.string.key_203));
				break;
			case SEND_EMAIL_FAIL:
				LoadingDialog.dismissDialog();
				OneBtnSmallDialog.showDialog(getString(R.string.key_141));
				break;
			case SEND_EMAIL_SUCCESS:
				LoadingDialog.dismissDialog();
				OneBtnSmallDialog.showDialog(getString(R.string.key_142));
				break;
			// Re-enables the controls and repeats init's slider rule: in mode 1 the level is
			// raised to the minimum, and in mode 0 it is shown as 0.
			case REFLASH_UI:
				if (curJackDBInfo == null)
					return;

				btnAdvance.setEnabled(true);
				dimmerFourStatusButton.setEnabled(true);
				shortcutRelativeLayout.setEnabled(true);
				dimmerSemicircle.setEnabled(true);
				dimmerFourStatusButton
						.setButtonStatus(curJackDBInfo.getCtrlMode());

				minBrightPercent = curJackDBInfo.getMinBrightPercent();
				DragBtnPercent = curJackDBInfo.getPackedFlags();
				if (curJackDBInfo.getCtrlMode() == 1) {
					dimmerSemicircle.setMinPercent(minBrightPercent);

					if (minBrightPercent > DragBtnPercent) {
						DragBtnPercent = minBrightPercent;
					}

					dimmerSemicircle.setPercent(DragBtnPercent);
				} else if (curJackDBInfo.getCtrlMode() == 0) {
					dimmerSemicircle.setMinPercent(minBrightPercent);
					dimmerSemicircle.setPercent(0);
				}

				break;
			}
		}
	};

	/**
	 * Caches the application singleton on first use and registers this activity with it. Code that
	 * reads mApplication directly depends on this having run, which init does before any dialog is
	 * built.
	 */
	public ObveRioApplication getObveRioApplication() {
		if (mApplication == null) {
			mApplication = ObveRioApplication.getInstance();
			mApplication.setBaseActivity(this);
		}
		return mApplication;
	}

	// 运算界面控件、圆形按钮所需数值
	private void calcuteParameter(Context context) {
		// 手机显示屏的实际宽度像素
		DisplayMetrics dm;
		// Sizes the shortcut grid from the screen width. With 1080 pixels, SquareRadii is (1080 -
		// 10) / 8 = 133.75, the radius stays 60, and each slot gets a point one radius up and left
		// of its cell centre, shifted by the left margin.
		dm = getResources().getDisplayMetrics();
		WidthPixelsL = dm.widthPixels;

		// 外环正方形的边长=(屏幕宽度 - 左右间隙 * 2) / 8
		SquareRadii = (WidthPixelsL - LeftInterval * 2) / 8;

		// 重新计算圆形半径
		if (CircularRadii >= SquareRadii) {
			// On a 400-pixel screen SquareRadii is 48.75, so the radius drops to 28.75 to keep a
			// gap between neighbours.
			CircularRadii = SquareRadii - 20; // 20个像素的间隙

		}

		float tempX = 0, tempY = 0;
		int tempNo = 0;
		// 8个标准位置的坐标
		circularNoCoordinate = new ArrayList();
		circularDataList = new ArrayList(); // 初始化集合list

		// 计算8个标准位置的像素坐标，每行4个
		for (int i = 0; i < MAX_COUNT; i++) {
			FloatPoint temp_coor = new FloatPoint();
			tempNo = i % 4;
			// Column is i % 4. Slot 1 in the 1080 example: 133.75 + 267.5 - 60 + 5 = 346.25.
			tempX = SquareRadii + (tempNo * (SquareRadii * 2)) - CircularRadii
					+ LeftInterval;
			temp_coor.setX(tempX);
			tempNo = i / 4;
			// Row is i / 4. The second row is lower by 2 * SquareRadii + YInterval, so slot 4 in
			// the example sits at 133.75 + 285.5 = 419.25.
			tempY = SquareRadii + StartY - CircularRadii + (tempNo)
					* (SquareRadii * 2 + YInterval);
			temp_coor.setY(tempY);
			circularNoCoordinate.add(temp_coor);

			// Each holder's button joins the shortcut layout in creation order and reports to
			// shortcutCallBack.
			CircleButtonHolder data = new CircleButtonHolder(context);
			data.setNumber(i);
			data.setDimmerCallback(shortcutCallBack);
			circularDataList.add(data);

			shortcutRelativeLayout.addView(data.getButton()); // 添加到快捷按钮布局
		}

		// Empty or add-mode holders are parked on slot 0, and the first add-mode holder is made to
		// blink. If no holder is in add mode, holder 0 becomes the add button.
		boolean setSelectedBtnIndex = false;
		// 百分比为0或添加模式的按钮放到第一个位置，第一个添加模式的按钮闪烁显示
		for (int i = 0; i < MAX_COUNT; i++) {
			if (((CircleButtonHolder) circularDataList.get(i)).getAlphaPercent() <= 0
					|| ((CircleButtonHolder) circularDataList.get(i))
							.isAddBtnMode()) {
				((CircleButtonHolder) circularDataList.get(i)).setCoordinates(
						(FloatPoint) circularNoCoordinate.get(0),
						(FloatPoint) circularNoCoordinate.get(0));
				((CircleButtonHolder) circularDataList.get(i))
						.setTargetCoordinate((FloatPoint) circularNoCoordinate
								.get(0));
			}

			if (!setSelectedBtnIndex) {
				if (((CircleButtonHolder) circularDataList.get(i))
						.isAddBtnMode())
				{
					setSelectedBtnIndex = true;

					((CircleButtonHolder) circularDataList.get(i))
							.setAddBtnMode(true);
					((CircleButtonHolder) circularDataList.get(i))
							.blinkMove(durationMillis);
				}
			}
		}

		if (!setSelectedBtnIndex) {
			((CircleButtonHolder) circularDataList.get(0)).setAddBtnMode(true);
			((CircleButtonHolder) circularDataList.get(0))
					.blinkMove(durationMillis);
		}

		// 按实际大小更新控件高度：两排按钮加间隙
		int height = (int) ((SquareRadii * 2 + YInterval + SquareRadii - CircularRadii
				+ StartY) * 2 + CircularRadii + YInterval);
		// The height covers two rows plus gaps. In the 1080 example, ((267.5 + 18 + 133.75 - 60 +
		// 60) * 2 + 60 + 18) truncates to 916 pixels, and the layout sits below dimmerCtrlLayout.
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		layoutParams1.addRule(RelativeLayout.BELOW, R.id.dimmerCtrlLayout);
		shortcutRelativeLayout.setLayoutParams(layoutParams1);
	}

	/*
	 * 重置动作类型并重绘所有圆形按钮
	 */
	final void resetAllCircleButtonClick() {
		ClickActionType = -1; // 置动作类型为初始值

		// resetPressed is applied to every holder, not only the one last pressed.
		for (CircleButtonHolder data : (List<CircleButtonHolder>) circularDataList) {
			data.getButton().resetPressed();
		}
	}

	/**
	 * Only acknowledgements for this device's serial are handled. Each dimmable entry triggers a
	 * refresh, and an entry that lists jackIndex among its trigger ids while a timeout is pending
	 * counts as success for the advanced settings.
	 */
	private CmdCallbackListener setAckCallBack = new CmdCallbackListener() {
		@Override
		public void cmdCallBack(L1Data L1Data) {
			if (L1Data.getSn().equals(sn)) {
				for (TimerConfig timer : L1Data
						.getDevices()) {
					if (DeviceProtocol.isDimmable(timer.getVersion())) {
						List<Integer> temp = timer.getTriggerIds();

						if (temp != null && advanSettingTimer != null) {
							for (int i = 0; i < temp.size(); i++) {
								int tt = temp.get(i);
								if (tt == jackIndex) {
									// cancelTimer runs before the success message so that the
									// timeout cannot also post a failure.
									cancelTimer();
									mHandler.sendEmptyMessage(SEND_EMAIL_SUCCESS);
								}
							}
						}

						mHandler.sendEmptyMessage(REFLASH_UI);
					}
				}
			}
		}
	};

	// 弹出高级设置
	@SuppressLint("InflateParams")
	final void showAdvancedFeaturesDialog() {
		// Values are re-read from the record on every show, while the dialog and its bars are
		// built only on the first; a minimum of 0 or less is shown as 1.
		turnOnBrightPercent = curJackDBInfo.getTurnOnBrightPercent();
		minBrightPercent = curJackDBInfo.getMinBrightPercent();
		if (minBrightPercent <= 0)
			minBrightPercent = 1;
		onOffBrightAdjSpeed = curJackDBInfo.getOnOffBrightAdjSpeed();

		if (advancedFeaturesDialog == null) {
			View advancedFeaturesView = LayoutInflater.from(this).inflate(
					R.layout.advanced_features_dialog, null);
			advancedFeaturesView.setFocusable(true);

			turnOnBrightPercentProcess = (DragBeelineProcess) advancedFeaturesView
					.findViewById(R.id.turnOnBrightPercentProcess);
			minBrightPercentProcess = (DragBeelineProcess) advancedFeaturesView
					.findViewById(R.id.minBrightPercentProcess);
			onOffBrightAdjSpeedProcess = (DragBeelineProcess) advancedFeaturesView
					.findViewById(R.id.adj_speed_highlow_show_bar);

			turnOnBrightPercentProcess.setTitle(getString(R.string.key_319));
			turnOnBrightPercentProcess.showPercentUnit();

			turnOnBrightPercentProcess.setDimmerCallBack(turnOnBrightPercentCallBack);
			turnOnBrightPercentProcess.setTextBtn(mApplication.getResources().getString(R.string.key_296));

			minBrightPercentProcess.setTitle(getString(R.string.key_87));
			minBrightPercentProcess.showPercentUnit();
			minBrightPercentProcess.setTopLinePaintColor(this.getResources().getColor(R.color.color_light_green));
			if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
				minBrightPercentProcess.setBGLinePaintColor(this.getResources().getColor(R.color.color_blue));
			} else {
				minBrightPercentProcess.setBGLinePaintColor(this.getResources().getColor(R.color.color_dark_green_line));
			}
			minBrightPercentProcess.setDimmerCallBack(minBrightPercentCallBack);
			minBrightPercentProcess.setMinPercent(1.f);
			minBrightPercentProcess.setTextBtn(mApplication.getResources().getString(R.string.key_283));

			onOffBrightAdjSpeedProcess.setTitle(getString(R.string.key_31));
			onOffBrightAdjSpeedProcess.showTimeUnit();
			onOffBrightAdjSpeedProcess.setMaxPercent(15.f);
			onOffBrightAdjSpeedProcess.setMinPercent(1.f);

			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.cancelButton:
					case R.id.cancelButton2Btn: {
						Logger.logButtonClick(DimmerControlActivity.this, TAG,
								"cancelButton2Btn", "popup_dimmer_bright_percent_control");

						dismissAdvancedFeaturesDialog();
					}
						break;
					case R.id.confirmButton:
					case R.id.confirmButton2Btn: {
						Logger.logButtonClick(DimmerControlActivity.this, TAG,
								"confirmButton2Btn", "popup_dimmer_bright_percent_control");

						// Confirm shows the loading dialog, closes the settings and starts a
						// 6-second timeout before sending. Success comes from setAckCallBack;
						// failure comes from the timeout or from sendTriCmd returning false.
						turnOnBrightPercent = turnOnBrightPercentProcess.getPercent();
						minBrightPercent = minBrightPercentProcess.getPercent();
						onOffBrightAdjSpeed = onOffBrightAdjSpeedProcess.getPercent();

						LoadingDialog.showDialog(DimmerControlActivity.this,
								getString(R.string.key_163));
						dismissAdvancedFeaturesDialog();

						showTimer(advanceSettingTimeout);

						if (!mApplication.getNetCommunication().sendTriCmd(sn, devType, jackIndex, turnOnBrightPercent, minBrightPercent, onOffBrightAdjSpeed)) {
							mHandler.sendEmptyMessage(SEND_EMAIL_FAIL);
							cancelTimer();
							dismissAdvancedFeaturesDialog();
						}
					}
						break;
					}
				}
			};
			// Each pair of button ids shares the one listener, so either id of a pair has the same
			// effect.
			advancedFeaturesView.findViewById(R.id.cancelButton2Btn)
					.setOnClickListener(click);
			RelativeLayout confirmButton = (RelativeLayout) advancedFeaturesView
					.findViewById(R.id.cancelButton);
			confirmButton.setOnClickListener(click);

			advancedFeaturesView.findViewById(R.id.confirmButton)
					.setOnClickListener(click);
			RelativeLayout confirmnB2B = (RelativeLayout) advancedFeaturesView
					.findViewById(R.id.confirmButton);
			confirmnB2B.setOnClickListener(click);

			advancedFeaturesDialog = new Dialog(DimmerControlActivity.this,
					R.style.smsDialog);
			advancedFeaturesDialog.setContentView(advancedFeaturesView);
			// The dialog is not cancelable, so the back key does not close it; only the cancel and
			// confirm buttons do.
			advancedFeaturesDialog.setCancelable(false);

			if (mApplication.getPackageName().equals("com.keey.activity")) {
				confirmButton.setBackgroundResource(R.drawable.two_button_smalltb_comfirm_pressed_ocean);
				confirmnB2B.setBackgroundResource(R.drawable.two_button_smalltb_cancel_pressed_ocean);
			} else {
				confirmButton.setBackgroundResource(R.drawable.two_button_smalltb_comfirm_pressed);
				confirmnB2B.setBackgroundResource(R.drawable.two_button_smalltb_cancel_pressed);
			}
		} // end of if (advancedFeaturesDialog == null)

		// The turn-on bar cannot go below the minimum. The stored turn-on level is applied only
		// when it is strictly above the minimum, so with a minimum of 20 a stored 15 or 20 is not
		// set.
		turnOnBrightPercentProcess.setMinPercent(minBrightPercent);
		if (turnOnBrightPercent > minBrightPercent) {
			turnOnBrightPercentProcess.setPercent(turnOnBrightPercent);
		}
		minBrightPercentProcess.setPercent(minBrightPercent);
		onOffBrightAdjSpeedProcess.setPercent(onOffBrightAdjSpeed);

		advancedFeaturesDialog.show();
	}

	/**
	 * Keeps the turn-on bar's lower bound tied to the minimum bar: dragging the minimum moves that
	 * bound, and the text button sets the minimum to its own maximum.
	 */
	DimmerActionListener minBrightPercentCallBack = new DimmerActionListener() {
		@Override
		public void ActionDown() {
		}

		@Override
		public void ActionDownPercent(int index, int percent, boolean isAddBtn) {
		}

		@Override
		public void ActionUp() {
		}

		@Override
		public void ActionUpPercent(int index, int percent) {
		}

		@Override
		public void ActionUpPercent(int index, int percent, boolean isAddBtn) {
		}

		@Override
		public void ActionUpTextBtnPercent(int percent) {
			Logger.logButtonClick(DimmerControlActivity.this, TAG,
					"ActionUpTextBtnPercent", "minBrightPercentCallBack");
			// The turn-on bound follows the minimum up to the maximum, so turn-on cannot then be
			// set lower than it.
			int maxPercent = minBrightPercentProcess.getMaxPercent();
			minBrightPercentProcess.setPercent(maxPercent);
			turnOnBrightPercentProcess.setMinPercent(maxPercent);
		}

		@Override
		public void AddShortCut(int percent) {
		}

		@Override
		public void ClickTips(boolean isRemark) {
		}

		@Override
		public void DragBtnActionDown() {
		}

		@Override
		public void percentChange(int percent) { // 开灯亮度的下限跟随最小亮度
			turnOnBrightPercentProcess.setMinPercent(percent);
		}
	};

	/**
	 * The text button on the turn-on bar sends its percent to the jack straight away, outside the
	 * confirm flow.
	 */
	DimmerActionListener turnOnBrightPercentCallBack = new DimmerActionListener() {
		@Override
		public void ActionDown() {
		}

		@Override
		public void ActionDownPercent(int index, int percent, boolean isAddBtn) {
		}

		@Override
		public void ActionUp() {
		}

		@Override
		public void ActionUpPercent(int index, int percent) {
		}

		@Override
		public void ActionUpPercent(int index, int percent, boolean isAddBtn) {
		}

		@Override
		public void ActionUpTextBtnPercent(int percent) {
			Logger.logButtonClick(DimmerControlActivity.this, TAG,
					"ActionUpTextBtnPercent", "turnOnBrightPercentCallBack");

			mApplication.getNetCommunication().sendRelayParam(sn, devType, percent, jackIndex, true, true);
		}

		@Override
		public void AddShortCut(int percent) {
		}

		@Override
		public void ClickTips(boolean isRemark) {
		}

		@Override
		public void DragBtnActionDown() {
		}

		@Override
		public void percentChange(int percent) {
		}
	};

	/**
	 * Does nothing before the dialog has been built.
	 */
	final void dismissAdvancedFeaturesDialog() // 隐藏高级设置
	{
		if (advancedFeaturesDialog != null) {
			advancedFeaturesDialog.dismiss();
		}
	}

	/**
	 * Opens the appliance type screen with the first appliance slot's type and name; the index and
	 * class extras are fixed at 1.
	 */
	final void enterAppliancesTypeActivity() {
		Intent intent = new Intent(this, AppliancesTypeActivity.class);
		intent.putExtra("AppliancesTypeIdx", 1);
		intent.putExtra("AppliancesType", curJackDBInfo.getAppliancesType1());
		intent.putExtra("AppliancesName", curJackDBInfo.getAppliancesName1());
		intent.putExtra("AppliancesClass", 1);
		startActivity(intent);
	}

	// 添加对应百分比的快捷按钮
	public void addShortcut(int addCircularPercent, String remark) {
		// Stays -1 until the loop below picks the list index for the new percent. When no holder
		// is in add mode it stays -1 and nothing is inserted.
		int tempSelectedNo_temp = -1;
		Log.d(TAG, "addCircular percent: " + addCircularPercent);

		// 找到添加模式的按钮，按百分比从小到大插入到对应位置
		for (int i = 0; i < MAX_COUNT; i++)
		{
			// The add-mode holder is the one that takes the new percent; the other holders are
			// copied into tempdatas around it.
			if (((CircleButtonHolder) circularDataList.get(i))
					.isAddBtnMode()) {
				boolean SetFlag = false;
				List tempdatas = new ArrayList();

				// 重新排列链表，并设置每个按钮的移动坐标
				for (int j = 0; j < MAX_COUNT
						&& tempdatas.size() < MAX_COUNT; j++) {
					if (j != i)
					{
						// Worked case: percents [10, 40, add, 0, ...] with 25 added. At j=0, 10
						// stays on slot 0. At j=1, 40 > 25, so the add holder moves from slot 2 to
						// slot 1 and 40 moves from slot 1 to slot 2. Later holders keep their
						// slots.
						if (!SetFlag
								&& (((CircleButtonHolder) circularDataList
										.get(j)).getAlphaPercent() > addCircularPercent || ((CircleButtonHolder) circularDataList
										.get(j)).getAlphaPercent() <= 0)) // 第一个比新增百分比大或为0的按钮前插入
						{
							SetFlag = true;

							tempSelectedNo_temp = tempdatas.size();

							((CircleButtonHolder) circularDataList.get(i))
									.setCoordinates(
											(FloatPoint) circularNoCoordinate
													.get(i),
											(FloatPoint) circularNoCoordinate
													.get(tempdatas.size()));
							tempdatas.add(circularDataList.get(i));
							((CircleButtonHolder) circularDataList.get(j))
									.setCoordinates(
											(FloatPoint) circularNoCoordinate
													.get(j),
											(FloatPoint) circularNoCoordinate
													.get(tempdatas.size()));
							tempdatas.add(circularDataList.get(j));
						} else {
							// After the insertion point, holders shift to the next slot; before
							// it, they stay where they are.
							if (SetFlag) {
								((CircleButtonHolder) circularDataList.get(j))
										.setCoordinates(
												(FloatPoint) circularNoCoordinate
														.get(j),
												(FloatPoint) circularNoCoordinate
														.get(tempdatas.size()));
							} else {
								((CircleButtonHolder) circularDataList.get(j))
										.setCoordinates(
												(FloatPoint) circularNoCoordinate
														.get(tempdatas.size()),
												(FloatPoint) circularNoCoordinate
														.get(tempdatas.size()));
							}

							tempdatas.add(circularDataList.get(j));
						}

					} else if (j == 0) {
						// When the add holder is first, it stays on slot 0 if the next holder is
						// larger or empty; otherwise it is placed when a later holder qualifies.
						if (((CircleButtonHolder) circularDataList.get(1))
								.getAlphaPercent() > addCircularPercent || ((CircleButtonHolder) circularDataList
								.get(1)).getAlphaPercent() <= 0) {
							tempSelectedNo_temp = 0;
							SetFlag = true;
							tempdatas.add((CircleButtonHolder) circularDataList
									.get(0));
						}
					} else if (j == MAX_COUNT - 1) {
						// Reaching the last index as the add holder means no earlier holder
						// qualified, so it is appended at the end.
						tempSelectedNo_temp = tempdatas.size();
						tempdatas.add(circularDataList.get(j));
						break;
					}
				}

				// The reordered list replaces the old one; it holds the same holder objects.
				circularDataList.clear();
				circularDataList = new ArrayList(tempdatas);
				break;
			}
		}

		// Holders before the new one slide to their targets and the new one fades in with its
		// percent and remark. The first empty holder not already in add mode starts blinking as
		// the next add button.
		boolean setNoButton = false;
		// 新增按钮淡入，其余按钮移动，第一个空按钮设为添加模式
		for (int i = 0; i < MAX_COUNT; i++) {
			if (i < tempSelectedNo_temp) {
				((CircleButtonHolder) circularDataList.get(i))
						.animateMove(durationMillis);
			} else if (tempSelectedNo_temp == i) { // 新添
				((CircleButtonHolder) circularDataList.get(i))
						.setRemark(remark);
				((CircleButtonHolder) circularDataList.get(i)).fadeIn(
						durationMillis, addCircularPercent);
			} else if (!setNoButton && ((CircleButtonHolder) circularDataList.get(i)).getAlphaPercent() <= 0
					&& !((CircleButtonHolder) circularDataList.get(i)).isAddBtnMode())
			{
				setNoButton = true;

				((CircleButtonHolder) circularDataList.get(i))
						.blinkMove(durationMillis);
				((CircleButtonHolder) circularDataList.get(i))
						.setAddBtnMode(true);
			} else {
				((CircleButtonHolder) circularDataList.get(i))
						.animateMove(durationMillis);
			}

			((CircleButtonHolder) circularDataList.get(i)).setNumber(i);
		}

		// Renumbers every holder and clears add mode on all but the first holder that has it.
		setNoButton = false;
		for (int i = 0; i < circularDataList.size(); i++) {
			((CircleButtonHolder) circularDataList.get(i)).setNumber(i);
			if (setNoButton) // 只保留第一个添加模式的按钮
			{
				if (((CircleButtonHolder) circularDataList.get(i))
						.isAddBtnMode()) {
					((CircleButtonHolder) circularDataList.get(i))
							.setAddBtnMode(false);
				}
			} else if (((CircleButtonHolder) circularDataList.get(i))
					.isAddBtnMode()) {
				setNoButton = true;
			}
		}
	}

	/**
	 * Linear scan over all holders. A percent of 0 matches empty ones, and callers test for 0 or
	 * less before calling this.
	 */
	public boolean isContainPercent(int addCircularPercent) {
		boolean flagL = false;
		for (CircleButtonHolder data : (List<CircleButtonHolder>) circularDataList) {
			if (data.getAlphaPercent() == addCircularPercent) {
				flagL = true;
				break;
			}
		}

		return flagL;
	}

	// 删除对应序号的快捷按钮
	public void deleteShortcut(int deleteCircularPercent) {
		// The argument is a list index; anything outside 0..7 is logged and ignored.
		if (deleteCircularPercent < 0 || deleteCircularPercent >= MAX_COUNT) {
			Logger.logError(TAG, "delete no " + deleteCircularPercent
					+ " fail!");
			return;
		}

		int tempdeletePercentPosition = deleteCircularPercent;
		CircleButtonHolder deleteCircularPercentCircular = (CircleButtonHolder) circularDataList
				.get(deleteCircularPercent);

		boolean addMode = false;
		circularDataList.remove(deleteCircularPercent); // 删除选中的按钮，后面的按钮向前移动

		// 后面的按钮前移一格，遇到添加模式的按钮为止
		for (int i = tempdeletePercentPosition; i < circularDataList.size(); i++)
		{
			((CircleButtonHolder) circularDataList.get(i))
					.setNumber(i);

			((CircleButtonHolder) circularDataList.get(i))
					.setCoordinates(
							(FloatPoint) circularNoCoordinate.get(i + 1),
							(FloatPoint) circularNoCoordinate.get(i));

			((CircleButtonHolder) circularDataList.get(i))
					.animateMove(durationMillis);
			// Shifting stops once the add-mode holder has moved, so the empty holders behind it
			// are renumbered later but not moved.
			if (((CircleButtonHolder) circularDataList.get(i))
					.isAddBtnMode()) {
				addMode = true;
				break;
			}
		}

		// The removed holder is cleared and parked on slot 0 before it is appended to the end of
		// the list.
		deleteCircularPercentCircular.setNumber(circularDataList.size());
		deleteCircularPercentCircular.setAlphaPercent(0);
		deleteCircularPercentCircular.setRemark(null);
		deleteCircularPercentCircular.setCoordinates(
				(FloatPoint) circularNoCoordinate.get(0),
				(FloatPoint) circularNoCoordinate.get(0));
		// A full grid has no add-mode holder to shift, so the removed holder becomes the blinking
		// add button on the last slot. Deleting index 2 of eight filled holders moves 3..7 to
		// slots 2..6 and puts the removed holder on slot 7.
		if (!addMode) {
			// 没有添加模式的按钮时，被删除的按钮放到最后并作为添加按钮
			int lastBtnIndex = circularDataList.size();
			deleteCircularPercentCircular.setCoordinates(
					(FloatPoint) circularNoCoordinate.get(lastBtnIndex),
					(FloatPoint) circularNoCoordinate.get(lastBtnIndex));
			deleteCircularPercentCircular.blinkMove(durationMillis);
			deleteCircularPercentCircular.setAddBtnMode(true);
		}

		circularDataList.add(deleteCircularPercentCircular);

		// Same pass as at the end of addShortcut: renumber every holder and keep add mode only on
		// the first that has it.
		addMode = false;
		for (int i = 0; i < circularDataList.size(); i++) {
			((CircleButtonHolder) circularDataList.get(i)).setNumber(i);
			if (addMode) // 只保留第一个添加模式的按钮
			{
				if (((CircleButtonHolder) circularDataList.get(i))
						.isAddBtnMode()) {
					((CircleButtonHolder) circularDataList.get(i))
							.setAddBtnMode(false);
				}
			} else if (((CircleButtonHolder) circularDataList.get(i))
					.isAddBtnMode()) {
				addMode = true;
			}
		}
		return;
	}

	// 把对应序号的按钮移动到目标序号的位置
	public void moveCircularCoordinate(int sourceNo, int destinationNo) {
		for (CircleButtonHolder data : (List<CircleButtonHolder>) circularDataList) {
			if (data.getNumber() == sourceNo) {
				data.setCoordinates(
						(FloatPoint) circularNoCoordinate.get(sourceNo),
						(FloatPoint) circularNoCoordinate.get(destinationNo));
				data.setNumber(destinationNo);
				data.animateMove(durationMillis);
				break;
			}
		}

		return;
	}

	// 开启高级设置定时器
	protected void showTimer(int maxSeconds) {
		// Any earlier countdown is cancelled first, so at most one timeout runs. isCancle is then
		// cleared so this one can report failure; 6 seconds becomes 6000 ms with 1000 ms ticks.
		cancelTimer();

		isCancle = false;
		advanSettingTimer = new AdvanSettingTimer(maxSeconds * 1000, 1000);
		advanSettingTimer.start();
	}

	// 关闭高级设置计时器
	protected void cancelTimer() {
		// isCancle is set before onFinish is called by hand, so that call only updates the flag;
		// cancel then stops the platform countdown.
		isCancle = true;

		if (advanSettingTimer != null) {
			advanSettingTimer.onFinish();
			advanSettingTimer.cancel();
			advanSettingTimer = null;
		}
	}

	/**
	 * Counts down the advanced-settings wait. Ticks do nothing; only the finish has an effect.
	 */
	public class AdvanSettingTimer extends CountDownTimer {
		public AdvanSettingTimer(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// On a real timeout the dialog is closed and the failure message is posted, which also
			// dismisses the loading dialog.
			if (!isCancle) {
				advanSettingTimer = null;
				mHandler.sendEmptyMessage(SEND_EMAIL_FAIL);
				dismissAdvancedFeaturesDialog();
			}

			isCancle = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Posts the refresh so it runs on mHandler's thread, whichever thread calls this.
	 */
	@Override
	public void updateUI() {
		mHandler.sendEmptyMessage(REFLASH_UI);
	}

	/**
	 * Shared by the shortcut holders and the prompt view. A press records which holder and which
	 * action, and the shortcut area's click then carries the action out.
	 */
	DimmerActionListener shortcutCallBack = new DimmerActionListener() {
		@Override
		public void ActionDown() {
		}

		@Override
		public void ActionDownPercent(int index, int percent,
				boolean add) {
			shortcutCircleClickNo = index;

			shortcutActionNo = index;

			if (add) {
				ClickActionType = ADD_SHORTCUT_ACTION;
			} else {
				ClickActionType = PERCENT_ACTION;

				// Pressing an empty holder leaves DragBtnPercent at its previous level.
				if (percent > 0) {
					DragBtnPercent = percent;
				}
			}
		}

		@Override
		public void ActionUp() {
			shortcutCircleClickNo = -1; // 松开后清除按下的按钮序号
		}

		@Override
		public void ActionUpPercent(int No, int percent) {
		}

		@Override
		public void ActionUpPercent(int No, int percent, boolean isLastRecord) {
			Logger.logError(TAG, "shortcut No: " + No + ", ActionUpPercent to "
					+ percent);
			// A release here only claims the debounce window, which blocks slider releases and
			// status-button presses for the next 500 ms.
			if (System.currentTimeMillis() - lastActionUpdateTime > ActionUpdateInterval) // 500ms内不重复处理
			{
				lastActionUpdateTime = System.currentTimeMillis();
			}
		}

		@Override
		public void ActionUpTextBtnPercent(int percent) {
		}

		@Override
		public void AddShortCut(int percent) {
		}

		// 长按后弹框的备注、删除操作
		@Override
		public void ClickTips(boolean isRemark) {
			if (System.currentTimeMillis() - ActionDownUpdateTime > ActionDownUpdateInterval) {
				ActionDownUpdateTime = System.currentTimeMillis();

				Logger.logButtonClick(DimmerControlActivity.this, TAG,
						"ClickTips isRemark: " + isRemark, null);

				if (isRemark) {
					ClickActionType = REMARK_ACTION;

					Logger.logButtonClick(DimmerControlActivity.this, TAG,
							"REMARK_ACTION", null);

					inputNameDialog.showInputNameDialog(
							getString(R.string.key_143), null);
				} else {
					ClickActionType = DELETE_PERCENT_ACTION;

					Logger.logButtonClick(DimmerControlActivity.this, TAG,
							"DELETE_PERCENT_ACTION", null);

					// The stored entry is removed by the holder's percent before deleteShortcut
					// resets that percent to 0.
					getObveRioApplication().getDataAbstract()
							.deleteDimmerShortCut(
									sn,
									devType,
									jackIndex,
									new IndexedName(
											((CircleButtonHolder) circularDataList
													.get(shortcutActionNo))
													.getAlphaPercent(), ""));

					deleteShortcut(shortcutActionNo);
				}

				dimmerButtonPromptWindows.setVisibility(View.INVISIBLE); // 点击时tips弹框消失
				resetAllCircleButtonClick();
			}
		}

		@Override
		public void DragBtnActionDown() {
		}

		@Override
		public void percentChange(int percent) {
		}
	};
}
