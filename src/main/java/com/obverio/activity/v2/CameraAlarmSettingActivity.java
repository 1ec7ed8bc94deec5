/*
 * Edits two camera motion-detection settings, an on/off flag and a sensitivity level, and returns
 * both to the screen that opened it. initData reads the starting values from the intent, and
 * initView shows them and wires the switch to enableCameraAlarm. Tapping the sensitivity row opens
 * CameraSettingMovingDetectionSensitivityActivity with the current value, and onActivityResult
 * stores and relabels the value it returns. The back bar packs both values into a RESULT_OK intent
 * under the same keys they were read from, then closes.
 */
package com.obverio.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.switchbtn.SwitchButtonV2;

public class CameraAlarmSettingActivity extends BaseActivity implements OnClickListener {
	
	private final String TAG = "CameraAlarmSettingActivity";
	private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	/**
	 * Sensitivity level passed in and out under cameraMovingDetectionSensitivityKey. It defaults
	 * to 1 when the extra is absent.
	 */
	private int cameraMovingDetectionSensitivity = 0;
	/**
	 * Any nonzero starting value turns the switch on, and the switch listener only writes 1 or 0.
	 * Until the switch is toggled, an incoming value such as 3 is returned unchanged.
	 */
	int enableCameraAlarm = 0;

	
	private RelativeLayout returnLayout;
	private RelativeLayout movingDetectionStatusLayout;
	private SwitchButtonV2 enableMovingDetectionButton;
	private RelativeLayout movingDetectionSensitivityLayout;
	private TextView movingDetectionSensitivityText;
	
	private Context mContext;
	
	private void initData() {
		Intent intent = this.getIntent();
		this.cameraMovingDetectionSensitivity = intent.getIntExtra("cameraMovingDetectionSensitivityKey", 1);
		this.enableCameraAlarm = intent.getIntExtra("cameraMovingDetectionEnableKey", 0);
	}
	
	private void initView(Context context) {
		returnLayout = (RelativeLayout)findViewById(R.id.leftBarLinearLayout);
		movingDetectionStatusLayout = (RelativeLayout)findViewById(R.id.movingDetectionStatusLayout);
		enableMovingDetectionButton = (SwitchButtonV2)findViewById(R.id.enableMovingDetectionButton);
		movingDetectionSensitivityLayout = (RelativeLayout)findViewById(R.id.movingDetectionSensitivityLayout);
		movingDetectionSensitivityText = (TextView)findViewById(R.id.movingDetectionSensitivityText);
		
		returnLayout.setOnClickListener(this);
		movingDetectionSensitivityLayout.setOnClickListener(this);
				
		this.setMovingDetectionSensitivity(this.cameraMovingDetectionSensitivity);
	
		// The starting state is set before the listener is attached, so only later toggles reach
		// enableCameraAlarm through this listener.
		enableMovingDetectionButton.setCheckedNotOnclick(this.enableCameraAlarm != 0);
		enableMovingDetectionButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				enableCameraAlarm = isChecked?1:0;
			}
		});
	}
	
	/**
	 * Only 1 (high), 5 (medium) and 10 (low) have labels, as the sensitivity picker sets them. Any other value shows empty text but is
	 * still stored and returned.
	 */
	private void setMovingDetectionSensitivity(int sensitivity) {
		switch (sensitivity) {
		case 1:
			this.movingDetectionSensitivityText.setText(R.string.movingDetectionHightText);
			break;
		case 5:
			this.movingDetectionSensitivityText.setText(R.string.movingDetectionMediumText);
			break;
		case 10:
			this.movingDetectionSensitivityText.setText(R.string.movingDetectionLowText);
			break;
		default:
			this.movingDetectionSensitivityText.setText("");
			break;
		}
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		// These two callbacks use the field directly, which is set when the activity object is
		// created.
		this.mApplication.onActivityResume();
	}

	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		this.mApplication.onEnterBackground();
	}

	/**
	 * Any request code is accepted, but only RESULT_OK changes the value, so cancelling the picker
	 * keeps the current sensitivity. A missing extra falls back to 1, which shows the high label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			this.cameraMovingDetectionSensitivity = data.getIntExtra("cameraMovingDetectionSensitivityKey", 1);
			this.setMovingDetectionSensitivity(this.cameraMovingDetectionSensitivity);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movingDetectionStatusLayout:
			Logger.logButtonClick(this.mContext, this.TAG, "movingDetectionStatusLayout", null);
			break;
		case R.id.movingDetectionSensitivityLayout:
			Logger.logButtonClick(this.mContext, this.TAG, "movingDetectionSensitivityLayout", null);
			Intent intent = new Intent(this.mContext, CameraSettingMovingDetectionSensitivityActivity.class);
			// The current level is sent under the same key that the reply is read from in
			// onActivityResult.
			intent.putExtra("cameraMovingDetectionSensitivityKey" ,this.cameraMovingDetectionSensitivity);
			startActivityForResult(intent, 0);
			break;
		case R.id.leftBarLinearLayout:
			Logger.logButtonClick(this.mContext, this.TAG, "returnLayout", null);
			Intent result = new Intent();
			// Example: entering with sensitivity 5 and enable 0, picking 10 and turning the switch
			// on returns 10 and 1.
			result.putExtra("cameraMovingDetectionSensitivityKey" ,this.cameraMovingDetectionSensitivity);
			result.putExtra("cameraMovingDetectionEnableKey", this.enableCameraAlarm);
			setResult(RESULT_OK, result);
			finish();
			break;
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate start");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cameraalarmsetting_activity);
		this.mContext = this;
		// initData runs before initView because initView displays the values initData reads.
		initData();
		initView(this.mContext);
		PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
	public void onPause(){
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
		// The application holds this screen as its base activity from onStart until onStop clears
		// it.
		this.mApplication.setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		this.mApplication.setBaseActivity((BaseActivity) null);
	}

	@Override
	public void updateUI() {
		
	}

}
