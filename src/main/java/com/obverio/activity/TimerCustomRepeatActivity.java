/*
 * Lets the user pick which of the seven weekdays a timer repeats on, and returns the choice to the
 * caller. The caller passes a boolean array under "KeyTimeRepeat", indexed Sunday (0) through
 * Saturday (6). init copies each entry onto a day's status button, and tapping a day row flips
 * that button. Confirm reads the buttons back into the same array and returns it under the same
 * key with RESULT_OK, while cancel returns RESULT_CANCELED with no data; both then finish. The top
 * bar background depends on the UI version and the package name, and the lifecycle hooks register
 * the activity with the application object and report sessions to Umeng analytics.
 */
package com.obverio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.statusbtn.TimerRepeatSelectStatusButton;

/**
 * Acts as the click listener for the cancel row, the confirm row and the seven day rows.
 */
public class TimerCustomRepeatActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = "TimerCustomRepeatActivity";
	private Context mContext = null;
	private ObveRioApplication mApplication = null;
	
	/** 周日 周一 周二 周三 周四 周五 周六  */
	private boolean[] repeatState;
	
	/** 周日 周一 周二 周三 周四 周五 周六 重复按钮 */
	private TimerRepeatSelectStatusButton SundayButton, MondayButton,
	TuesdayButton, WednesdayButton, ThursdayButton, FridayButton, SaturdayButton;
	
	/** 顶部背景的布局 */
	private RelativeLayout top;
	
	@Override
	protected void applicationDidEnterBackground() {
		// Forwards the move to the background to the application object through the getter, which
		// refills a null field.
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timer_custom_repeat);
		
		Logger.logDebug(TAG, "onCreate");
		mContext = this;
		
		// Runs after setContentView so that every findViewById inside init finds the inflated
		// views.
		init(mContext);
		// Reports an app start to the Umeng push agent each time this screen is created.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	/**
	 * Description: init view
	 */
	private void init(Context context)
	{
		mApplication = ObveRioApplication.getInstance();
		// Precondition: the caller must supply a boolean array of at least seven entries under
		// this key, because init reads indices 0 to 6 directly.
		repeatState = getIntent().getBooleanArrayExtra("KeyTimeRepeat");
		
		top = (RelativeLayout)findViewById(R.id.main_top_layout);
		
		SundayButton = (TimerRepeatSelectStatusButton)findViewById(R.id.activity_set_timing_custom_repeat_sunday_status_button);
		MondayButton = (TimerRepeatSelectStatusButton)findViewById(R.id.activity_set_timing_custom_repeat_monday_status_button);
		TuesdayButton = (TimerRepeatSelectStatusButton)findViewById(R.id.activity_set_timing_custom_repeat_tuesday_status_button);
		WednesdayButton = (TimerRepeatSelectStatusButton)findViewById(R.id.activity_set_timing_custom_repeat_wednesday_status_button);
		ThursdayButton = (TimerRepeatSelectStatusButton)findViewById(R.id.activity_set_timing_custom_repeat_thursday_status_button);
		FridayButton = (TimerRepeatSelectStatusButton)findViewById(R.id.activity_set_timing_custom_repeat_friday_status_button);
		SaturdayButton = (TimerRepeatSelectStatusButton)findViewById(R.id.activity_set_timing_custom_repeat_saturday_status_button);
   		
		((LinearLayout)findViewById(R.id.activity_title_cancel_layout)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.activity_title_confirm_layout)).setOnClickListener(this);
    
		((RelativeLayout)findViewById(R.id.activity_set_timing_sunday_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.activity_set_timing_monday_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.activity_set_timing_tuesday_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.activity_set_timing_wednesday_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.activity_set_timing_thursday_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.activity_set_timing_friday_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.activity_set_timing_saturday_layout)).setOnClickListener(this);
   
		// Copies the incoming selection onto the buttons; for example,
		// {false,true,true,true,true,true,false} leaves Monday to Friday checked and both weekend
		// buttons clear.
		if (repeatState[0])
			SundayButton.setCheckedNotOnclick(true);
		else
			SundayButton.setCheckedNotOnclick(false);

		if (repeatState[1])
			MondayButton.setCheckedNotOnclick(true);
		else
			MondayButton.setCheckedNotOnclick(false);

		if (repeatState[2])
			TuesdayButton.setCheckedNotOnclick(true);
		else
			TuesdayButton.setCheckedNotOnclick(false);

		if (repeatState[3])
			WednesdayButton.setCheckedNotOnclick(true);
		else
			WednesdayButton.setCheckedNotOnclick(false);

		if (repeatState[4])
			ThursdayButton.setCheckedNotOnclick(true);
		else
			ThursdayButton.setCheckedNotOnclick(false);

		if (repeatState[5])
			FridayButton.setCheckedNotOnclick(true);
		else
			FridayButton.setCheckedNotOnclick(false);

		if (repeatState[6])
			SaturdayButton.setCheckedNotOnclick(true);
		else
			SaturdayButton.setCheckedNotOnclick(false);
		
		// When the package name equals the one checked, both branches use the same drawable;
		// otherwise UI_V30 gets the k300c colour and every other version gets the k300 colour.
		switch(ObveRioApplication.uiVersion)
		{
			case UI_V30:
			{
				if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity"))
				{
					top.setBackgroundResource(R.drawable.obverio_top_background);
				}
				else
				{
					top.setBackgroundResource(R.color.k300c_top_background);
				}
			}
			break;
			default:
			{
				if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity"))
				{
					top.setBackgroundResource(R.drawable.obverio_top_background);
				}
				else
				{
					top.setBackgroundResource(R.color.k300_top_background);
				}				
			}
		}
		
	}
	
	/**
	 * Description: 获取各重复按钮状态
	 */
	private void getRepeatButtonState()
	{
		// Writes into the array received from the intent rather than a new one, so the result
		// intent carries that same array object with all seven entries replaced.
		if (SundayButton.isCheck())
			repeatState[0] = true;
		else
			repeatState[0] = false;

		if (MondayButton.isCheck())
			repeatState[1] = true;
		else
			repeatState[1] = false;

		if (TuesdayButton.isCheck())
			repeatState[2] = true;
		else
			repeatState[2] = false;

		if (WednesdayButton.isCheck())
			repeatState[3] = true;
		else
			repeatState[3] = false;

		if (ThursdayButton.isCheck())
			repeatState[4] = true;
		else
			repeatState[4] = false;

		if (FridayButton.isCheck())
			repeatState[5] = true;
		else
			repeatState[5] = false;

		if (SaturdayButton.isCheck())
			repeatState[6] = true;
		else
			repeatState[6] = false;
	}
	
	/**
	 * Description: 传递结果给上一层
	 * @param isCancel true:取消  false:确定
	 */
	private void setResult(boolean isCancel)
	{
		// Overloads Activity.setResult(int) by taking a boolean. On cancel, repeatState is never
		// rewritten from the buttons, so toggles made on screen are dropped.
		if (isCancel)
		{
			setResult(RESULT_CANCELED);
		}
		else
		{
			// The buttons must be read back before the array is put in the intent, or the caller
			// would receive the selection it sent in.
			getRepeatButtonState();
			Intent intent = new Intent();
			intent.putExtra("KeyTimeRepeat", repeatState);
			setResult(RESULT_OK, intent);
		}
		
		// Runs for both outcomes, after the result is set, so the result is in place when the
		// screen closes.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// The cancel and confirm button ids share cases with their rows, so either id gives the
		// same outcome.
		switch (v.getId()) {
		case R.id.activity_title_cancel_layout:
		case R.id.activity_title_cancel_button:
		{
			Logger.logButtonClick(this, TAG, "cancelRepeatButton", null);
			setResult(true);
		}
			break;
		case R.id.activity_title_confirm_layout:
		case R.id.activity_title_confirm_button:
		{
			Logger.logButtonClick(this, TAG, "confirmRepeatButton", null);
			setResult(false);
		}
			break;
		case R.id.activity_set_timing_sunday_layout:
		{
			Logger.logButtonClick(this, TAG, "SundayLayout", null);
			// Flips only the on-screen state; repeatState changes only when confirm calls
			// getRepeatButtonState.
			SundayButton.setCheckedNotOnclick(!SundayButton.isCheck());
		}
			break;
		case R.id.activity_set_timing_monday_layout:
		{
			Logger.logButtonClick(this, TAG, "MondayLayout", null);
			MondayButton.setCheckedNotOnclick(!MondayButton.isCheck());
		}
			break;
		case R.id.activity_set_timing_tuesday_layout:
		{
			Logger.logButtonClick(this, TAG, "TuesdayLayout", null);
			TuesdayButton.setCheckedNotOnclick(!TuesdayButton.isCheck());
		}
			break;
		case R.id.activity_set_timing_wednesday_layout:
		{
			Logger.logButtonClick(this, TAG, "WednesdayLayout", null);
			WednesdayButton
					.setCheckedNotOnclick(!WednesdayButton.isCheck());
		}
			break;
		case R.id.activity_set_timing_thursday_layout:
		{
			Logger.logButtonClick(this, TAG, "ThursdayLayout", null);
			ThursdayButton.setCheckedNotOnclick(!ThursdayButton.isCheck());
		}
			break;
		case R.id.activity_set_timing_friday_layout:
		{
			Logger.logButtonClick(this, TAG, "FridayLayout", null);
			FridayButton.setCheckedNotOnclick(!FridayButton.isCheck());
		}
			break;
		case R.id.activity_set_timing_saturday_layout:
		{
			Logger.logButtonClick(this, TAG, "SaturdayLayout", null);
			SaturdayButton.setCheckedNotOnclick(!SaturdayButton.isCheck());
		}
			break;
		}
	}
	
	@Override
	public void updateUI() {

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
		// Paired with MobclickAgent.onResume in onResume so Umeng can measure the time spent on
		// this screen.
		MobclickAgent.onPause(this); // 统计时长
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		Logger.logDebug(TAG, "onResume");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// The activity is registered with the application while it is visible, and onStop clears
		// it.
		getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		getObveRioApplication().setBaseActivity(null);
	}
	
	/**
	 * Returns the application object set in init, fetching the singleton again if the field is
	 * still null, for example when a hook runs before init.
	 */
	public ObveRioApplication getObveRioApplication() {
		if (mApplication == null) {
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}	
	
}
