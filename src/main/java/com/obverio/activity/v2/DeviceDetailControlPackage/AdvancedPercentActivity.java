/*
 * Lets the user pick a percentage for one of four settings of the current device jack; the
 * "advancedTypeKey" extra chooses which one. Types 3 and 4 hand the picked value back to the
 * caller as an activity result. Types 1 and 2 send it to the device on a background thread and
 * then wait for a set-ack. A six-second AdvanSettingTimer and setAckCallBack race through the
 * shared isCancle flag, and both report to the handler, which either finishes the activity or
 * shows a failure dialog. The packed long para carries brightness in its low byte and colour
 * temperature in the next byte.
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
import com.obverio.callback.DimmerActionListener;
import com.obverio.log.Logger;
import com.obverio.device.TimerGroup;
import com.obverio.draw.DimmerCircle;
import com.obverio.draw.DisplayMode;
import com.obverio.draw.DragBeelineProcessV3;
import com.obverio.layout.MyRelativeLayout;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.message.TimerConfig;

import java.util.List;

public class AdvancedPercentActivity extends BaseActivity implements OnClickListener
{
	private final String TAG = "AdvancedPercentActivity";
	
	/**
	 * Wait for the set-ack, in seconds; showTimer multiplies it by 1000, so the timer runs 6000
	 * ms.
	 */
	private final int advanceSettingTimeout = 6;
	/**
	 * Handler message codes, sent by setAckCallBack on success and by the timer's onFinish on
	 * timeout.
	 */
	private final int CONFIG_SUCCESS = 1, CONFIG_FAIL = 2;
	
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	/**
	 * Jack info read from the application data in initData; initView dereferences it for types 1
	 * to 3, and the command thread and ack callback dereference it as well.
	 */
	TimerGroup curJackTimerInfo = null;
	
	
	//MyRelativeLayout
	MyRelativeLayout contentView, dimmerPercentLayout;
	private TextView titleText;
	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;
	private Context mContext;
	
	//type: 1 turn-on percent, 2 minimum percent, 3 timer percent, 4 temperature color LED
	int advancedType = 1;
	
	
	//dimmer percent view
	private DimmerCircle circleDimmerPercent;
	/**
	 * Seeded from para in initData and then updated by the slider callbacks; types 1 and 2 send
	 * brightPercent exactly as these callbacks last left it.
	 */
	int brightPercent = 0, tempPercent = 0;
	
	//temp color led view
	DragBeelineProcessV3 brightPercentProgress, colorTempProgress;
	private RelativeLayout tempColorLEDDetailLayout;
	TextView currentBrightPercent, currentColorTempPercent;
	
	/**
	 * Packed value: bits 0-7 are brightness and bits 8-15 are colour temperature, e.g. brightness
	 * 80 (0x50) with temperature 30 (0x1E) packs to 0x1E50 = 7760.
	 */
	long para = 0;
	/**
	 * onTick does nothing; only onFinish matters. It always dismisses the loading dialog but
	 * reports CONFIG_FAIL only while isCancle is false, so a call made through cancelTimer, which
	 * sets isCancle first, just closes the dialog.
	 */
	class AdvanSettingTimer extends CountDownTimer
	{
		public AdvanSettingTimer (long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() 
		{
			LoadingDialog.dismissDialog();
			if (isCancle == false)
			{
				isCancle = true;
				advanSettingTimer = null;
				handler.sendEmptyMessage(CONFIG_FAIL);
			}
		}

		@Override
		public void onTick(long arg0) 
		{
			
		}
	}
	AdvanSettingTimer advanSettingTimer;
	
	
	/**
	 * Listener for the circular dimmer: the drag-down flag on both layouts is set while the knob
	 * is held and cleared on release, and each percent report overwrites brightPercent.
	 */
	DimmerActionListener dimmerCallBack = new DimmerActionListener()
	{
		@Override
		public void DragBtnActionDown()
		{
			contentView.setDimmerDragDown(true);
			dimmerPercentLayout.setDimmerDragDown(true);
		}
			
		@Override
		public void ActionUp()
		{
			contentView.setDimmerDragDown(false);
			dimmerPercentLayout.setDimmerDragDown(false);
		}
			
		@Override
		public void percentChange(int percent)
		{
			Logger.logButtonClick(mContext, TAG, "percentChange", "percent:" + percent);
			brightPercent = percent;
		}
		
		@Override
		public void ActionUpPercent(int Event, int percent)
		{
			Logger.logButtonClick(mContext, TAG, "ActionUpPercent", "percent:" + percent);
			brightPercent = percent;
		}
	
		@Override
		public void AddShortCut(int type)
		{
		}
	
		@Override
		public void ActionDown()
		{
			
		}
		
		@Override
		public void ActionUpTextBtnPercent(int percent)
		{
			
		}
	
		@Override
		public void ClickTips(boolean event)
		{
			
		}
		
		@Override
		public void ActionDownPercent(int Event, int percent, boolean addBtn)
		{
			
		}
		
		@Override
		public void ActionUpPercent(int Event, int percent, boolean addBtn)
		{
			Logger.logButtonClick(mContext, TAG, "ActionUpPercent", "percent:" + percent + ", isAddBtn:" + addBtn);
			brightPercent = percent;
		}
	};
	
	/**
	 * Listener for the brightness bar: live changes only refresh the label, and on release para is
	 * rebuilt from both bars so it always holds the pair currently shown.
	 */
	private DimmerActionListener tempLEDBrightCallBack = new DimmerActionListener()
	{
		@Override
		public void DragBtnActionDown()
		{

		}
			
		@Override
		public void ActionUp()
		{
		}
			
		@Override
		public void percentChange(int percent)
		{
			currentBrightPercent.setText("(" + percent + "%)");
		}
		
		@Override
		public void ActionUpPercent(int Event, int percent)
		{
			brightPercent = percent;
			// Each bar value is masked to one byte, so a value above 255 would lose its high bits
			// instead of spilling into the other field.
			para = brightPercentProgress.getPercent() & 0xFF;
			para  = para | (colorTempProgress.getPercent() & 0xFF)<<8;
			Logger.logButtonClick(mContext, TAG, "ActionUpPercent of brightness", "percent:" + percent);
		}
	
		@Override
		public void AddShortCut(int type)
		{
		}
	
		@Override
		public void ActionDown()
		{
			
		}
		
		@Override
		public void ActionUpTextBtnPercent(int percent)
		{
			
		}
	
		@Override
		public void ClickTips(boolean event)
		{
			
		}
		
		@Override
		public void ActionDownPercent(int Event, int percent, boolean addBtn)
		{
			
		}
		
		@Override
		public void ActionUpPercent(int Event, int percent, boolean addBtn)
		{
			
		}
	};
	
	/**
	 * Listener for the colour-temperature bar; it mirrors the brightness listener and rebuilds
	 * para the same way on release.
	 */
	private DimmerActionListener tempLEDTempCallBack = new DimmerActionListener()
	{
		@Override
		public void DragBtnActionDown()
		{

		}
			
		@Override
		public void ActionUp()
		{
		}
			
		@Override
		public void percentChange(int percent)
		{
			currentColorTempPercent.setText("(" + percent + "%)");
		}
		
		@Override
		public void ActionUpPercent(int Event, int percent)
		{
			tempPercent = percent;
			para = brightPercentProgress.getPercent() & 0xFF;
			para  = para | (colorTempProgress.getPercent() & 0xFF)<<8;
			Logger.logButtonClick(mContext, TAG, "ActionUpPercent of temp color", "percent:" + percent);
		}
	
		@Override
		public void AddShortCut(int type)
		{
		}
	
		@Override
		public void ActionDown()
		{
			
		}
		
		@Override
		public void ActionUpTextBtnPercent(int percent)
		{
			
		}
	
		@Override
		public void ClickTips(boolean event)
		{
			
		}
		
		@Override
		public void ActionDownPercent(int Event, int percent, boolean addBtn)
		{
			
		}
		
		@Override
		public void ActionUpPercent(int Event, int percent, boolean addBtn)
		{
			
		}
	};
	
	/**
	 * Created on the UI thread, so these messages are handled there; the loading dialog is
	 * dismissed before either outcome is handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			LoadingDialog.dismissDialog();
			switch (msg.what) 
			{
			case CONFIG_SUCCESS:
				finish();
				break;
			case CONFIG_FAIL:
				OneBtnSmallDialog.showDialog(getString(R.string.main_devlist_fail_string));
				break;
				
			default:
				break;
			}
		}
	};

	//init data
	private void initData()
	{
		// Expects the launching intent to carry extras; a missing "advancedTypeKey" reads as 0,
		// which matches none of the four types.
		Bundle bundle = this.getIntent().getExtras();
		advancedType = bundle.getInt("advancedTypeKey");
		
		para = bundle.getLong("ParaKey");
		// Unpacks para, e.g. 0x1E50 gives brightPercent 0x50 = 80 and tempPercent 0x1E = 30.
		brightPercent = (int)(para & 0xFF);
		tempPercent = (int)((para & 0xFF00) >> 8);
		
		curJackTimerInfo = mApplication.getDataAbstract().getCurJackTimerInfo();
	}
	
	//init view
	private void initView(Context context)
	{
		// find ID
		titleText = (TextView) this.findViewById(R.id.timerTitle);
		returnLayout = (RelativeLayout) this.findViewById(R.id.returnTimerLayout);
		confirmLayout = (RelativeLayout) this.findViewById(R.id.confirmLayout);
		
		//MyRelativeLayout
		contentView = (MyRelativeLayout)this.findViewById(R.id.advanceCotentItem);
		dimmerPercentLayout = (MyRelativeLayout)this.findViewById(R.id.dimmerPercentLayout);
		
		circleDimmerPercent = (DimmerCircle)this.findViewById(R.id.circleDimmerPercent);
		
		tempColorLEDDetailLayout = (RelativeLayout)this.findViewById(R.id.tempColorLEDDetailLayout);
		currentBrightPercent = (TextView)this.findViewById(R.id.currentBrightPercent);
		brightPercentProgress = (DragBeelineProcessV3)this.findViewById(R.id.brightPercentProgressBar);
		currentColorTempPercent = (TextView)this.findViewById(R.id.currentTempColorPercent);
		colorTempProgress = (DragBeelineProcessV3)this.findViewById(R.id.colorTempProgressBar);

		// OnClickListener
		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		
		LoadingDialog = new LoadingDialog(context);
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		
		brightPercentProgress.setDimmerCallBack(tempLEDBrightCallBack);
		colorTempProgress.setDimmerCallBack(tempLEDTempCallBack);
		
		// The circle layout is the default view; only type 4 swaps it for the two-bar layout.
		dimmerPercentLayout.setVisibility(View.VISIBLE);
		tempColorLEDDetailLayout.setVisibility(View.GONE);
		if(advancedType == 1)
		{
			circleDimmerPercent.setDisplayStyle(DisplayMode.DISPLAY_TURN_ON_PERCENT);
			titleText.setText(context.getString(R.string.turn_on_percent));
			// Types 1 and 2 show the device's current stored value instead of the value decoded
			// from para.
			circleDimmerPercent.setPercent(curJackTimerInfo.getInfo().getTurnOnBrightPercent());
		}
		else if(advancedType == 2)
		{
			circleDimmerPercent.setDisplayStyle(DisplayMode.DISPLAY_MIN_PERCENT);
			titleText.setText(context.getString(R.string.minum_percent));
			circleDimmerPercent.setPercent(curJackTimerInfo.getInfo().getMinBrightPercent());
		}
		else if(advancedType == 3)
		{
			circleDimmerPercent.setDisplayStyle(DisplayMode.DISPLAY_TIMER_PERCENT);
			titleText.setText(context.getString(R.string.timer_percent));
			// For the timer percent, the device's minimum brightness bounds the circle, and the
			// start value comes from para.
			circleDimmerPercent.setMinPercent(curJackTimerInfo.getInfo().getMinBrightPercent());
			circleDimmerPercent.setPercent(brightPercent);
		}
		else if(advancedType == 4)
		{
			dimmerPercentLayout.setVisibility(View.GONE);
			tempColorLEDDetailLayout.setVisibility(View.VISIBLE);
			titleText.setText(context.getString(R.string.led_band_control_string));
			
			currentBrightPercent.setText("(" + brightPercent + "%)");
			brightPercentProgress.setPercentNoDelay(brightPercent);
			currentColorTempPercent.setText("(" + tempPercent + "%)");
			colorTempProgress.setPercentNoDelay(tempPercent);
		}
		
		// Attached after the initial setPercent calls, for every type, including type 4 where the
		// circle is hidden.
		circleDimmerPercent.setDimmerCallBack(dimmerCallBack);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.returnTimerLayout://return
			Logger.logButtonClick(this, TAG, "closeButton", null);
			finish();
			break;
			
		case R.id.confirmLayout://confirm
			Logger.logButtonClick(this, TAG, "confirmLayout", null);
			// Type 3 re-reads the circle rather than trusting brightPercent and returns it as an
			// int under "TimerTurnOnBrightPercentKey".
			if(advancedType == 3)
			{
				brightPercent = circleDimmerPercent.getPercent();
				
				Intent intent = new Intent();
				intent.putExtra("TimerTurnOnBrightPercentKey", brightPercent);
				this.setResult(RESULT_OK, intent);
				finish();
			}
			else if(advancedType == 4)
			{
				// Type 4 rebuilds para from both bars at confirm time and returns it as a long
				// under "TempPercentParaKey".
				para = brightPercentProgress.getPercent() & 0xFF;
				para = para | (colorTempProgress.getPercent() & 0xFF) << 8; 
				
				Intent intent = new Intent();
				intent.putExtra("TempPercentParaKey", para);
				this.setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				// The timer is started before the send thread, because setAckCallBack ignores acks
				// while advanSettingTimer is null.
				showTimer(advanceSettingTimeout);	
				LoadingDialog.showDialog(this, getString(R.string.textview_setting_success_1));
				new Thread(new Runnable()
				{	
					@Override
					public void run()
					{
						// sendTriCmd takes the value in a different argument slot for each type:
						// type 1 passes brightPercent first with nulls after it, and type 2 passes
						// it second.
						if(advancedType == 1)
							mApplication.getNetCommunication().sendTriCmd(curJackTimerInfo.getInfo().getSn(),
									curJackTimerInfo.getInfo().getDevType(),curJackTimerInfo.getInfo().getJackIndex(), brightPercent, null, null);
						else if(advancedType == 2)
							mApplication.getNetCommunication().sendTriCmd(curJackTimerInfo.getInfo().getSn(),
									curJackTimerInfo.getInfo().getDevType(),curJackTimerInfo.getInfo().getJackIndex(), null, brightPercent, null);
					}
				}).start();
			}
			
			break;
			
		default:
			break;
		}

	}
	
	//call back of set ack
	private CmdCallbackListener setAckCallBack = new CmdCallbackListener()
	{	
		@Override
		public void cmdCallBack(L1Data l1Data)
		{
			// An ack counts only when its serial number matches this jack's device, the entry is
			// dimmable, a timer is running and one of its trigger ids equals the jack index.
			// cancelTimer runs before CONFIG_SUCCESS is posted, so the timeout path cannot also
			// report failure.
			if(l1Data.getSn().equals(curJackTimerInfo.getInfo().getSn()))
			{
				for(TimerConfig setAckTimer : l1Data.getDevices())
				{
		        	if(DeviceProtocol.isDimmable(setAckTimer.getVersion()))
					{
		        		List<Integer> ls = setAckTimer.getTriggerIds();
						if(ls != null && advanSettingTimer != null)
						{
							for(int i = 0; i < ls.size(); i++)
							{
								if (ls.get(i) == curJackTimerInfo.getInfo().getJackIndex()) 
								{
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
	//show timer
	protected void showTimer(int time)
	{
		// Any earlier timer is cancelled first; its onFinish sees isCancle true and posts no
		// failure. The flag is then reset for the new wait.
		cancelTimer();
		isCancle = false;
		advanSettingTimer = new AdvanSettingTimer(time * 1000, 1000);
		advanSettingTimer.start();
	}

	//cancel timer
	protected void cancelTimer()
	{
		isCancle = true;
		if (advanSettingTimer != null)
		{
			advanSettingTimer.onFinish();
			advanSettingTimer.cancel();
			advanSettingTimer = null;
		}
	}
	/**
	 * Shared between the timer, cancelTimer and showTimer; true means the current wait is over and
	 * no failure should be posted.
	 */
	boolean isCancle = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Logger.logDebug(TAG, "onCreate start");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timer_advanced_set_activity);
		
		// initData must run before initView, because the views are configured from advancedType,
		// para and curJackTimerInfo.
		mContext = AdvancedPercentActivity.this;
		
		initData();
			
		
		initView(mContext);
		
		
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy");
		// Unregisters the ack listener and cancels any pending wait, so no success or failure
		// message is posted for this activity once it is destroyed.
		mApplication.setSetAckCallBack(null);
		cancelTimer();
	}

	@Override
	protected void onStart () 
	{
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		mApplication.setBaseActivity(this);
		// Registered on every start but cleared only in onDestroy, so acks are still handled while
		// the activity is stopped; onStop clears only the base-activity reference.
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
	protected void onResume()
	{
		super.onResume();
		Logger.logDebug(TAG, "onResume");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		Logger.logDebug(TAG, "onPause");
		MobclickAgent.onPause(this);
	}
	

	/**
	 * App background and foreground transitions are forwarded to the application object.
	 */
	@Override
	protected void applicationDidEnterBackground()
	{
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		mApplication.onEnterBackground();
	}
	
	@Override
	protected void applicationDidEnterForeground()
	{
		Logger.logInfo(TAG, "applicationDidEnterForeground");

		mApplication.onActivityResume();
	}
	@Override
	public void updateUI() {
		 
	}
}
