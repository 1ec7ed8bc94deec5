/*
 * Lets the user pick one of three motion-detection sensitivity values and returns the choice to
 * the calling activity. The starting value comes from the intent extra
 * "cameraMovingDetectionSensitivityKey", or 1 when the extra is absent. Each row tap stores 1, 5
 * or 10 through setCameraDetectionSensitivity, which also moves the selection mark. The return row
 * sends the current value back under the same key with RESULT_OK. Nothing here sends the value to
 * a camera.
 */
package com.obverio.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

public class CameraSettingMovingDetectionSensitivityActivity extends BaseActivity implements
		OnClickListener {

	private final String TAG = "CameraSettingMovingDetectionSensitivityActivity";
	
	private Context mContext = null;
	private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	
	private RelativeLayout returnLayout = null;
	private RelativeLayout cameraSettingMovingDetectionSensitivityHighLayout = null;
	private TextView cameraSettingMovingDetectionSensitivityHighSelected = null;
	private RelativeLayout cameraSettingMovingDetectionSensitivityMiddleLayout = null;
	private TextView cameraSettingMovingDetectionSensitivityMiddleSelected = null;
	private RelativeLayout cameraSettingMovingDetectionSensitivityLowLayout = null;
	private TextView cameraSettingMovingDetectionSensitivityLowSelected = null;

	/**
	 * The current choice, set from the intent in initData and by every row tap, and the value
	 * returned on close. Values other than 1, 5 and 10 are kept as they are.
	 */
	private int cameraMovingDetectionSensitivity = 0;

	private void initData() {
		
		Intent intent = getIntent();

		// Without the extra the screen starts on 1, the high row.
		cameraMovingDetectionSensitivity = intent.getIntExtra("cameraMovingDetectionSensitivityKey", 1);
	}

	/**
	 * setCameraDetectionSensitivity needs the three mark views, so it can only run at the end of
	 * this method, after they are looked up.
	 */
	private void initView(Context ctx) {
		returnLayout = (RelativeLayout) findViewById(R.id.return_Layout);
		cameraSettingMovingDetectionSensitivityHighLayout = (RelativeLayout) findViewById(R.id.camera_setting_movingdetection_sensitivity_high_Layout);
		cameraSettingMovingDetectionSensitivityHighSelected = (TextView) findViewById(R.id.camera_setting_movingdetection_sensitivity_high_selected);
		cameraSettingMovingDetectionSensitivityMiddleLayout = (RelativeLayout) findViewById(R.id.camera_setting_movingdetection_sensitivity_middle_Layout);
		cameraSettingMovingDetectionSensitivityMiddleSelected = (TextView) findViewById(R.id.camera_setting_movingdetection_sensitivity_middle_selected);
		cameraSettingMovingDetectionSensitivityLowLayout = (RelativeLayout) findViewById(R.id.camera_setting_movingdetection_sensitivity_low_Layout);
		cameraSettingMovingDetectionSensitivityLowSelected = (TextView) findViewById(R.id.camera_setting_movingdetection_sensitivity_low_selected);
		
		returnLayout.setOnClickListener(this);
		cameraSettingMovingDetectionSensitivityHighLayout.setOnClickListener(this);
		cameraSettingMovingDetectionSensitivityMiddleLayout.setOnClickListener(this);
		cameraSettingMovingDetectionSensitivityLowLayout.setOnClickListener(this);
		
		setCameraDetectionSensitivity(cameraMovingDetectionSensitivity);
	}
	
	/**
	 * Stores the value and shows exactly one mark: high for 1, middle for 5, low for 10. Any other
	 * value hides all three marks but is still stored and later returned. For example, starting at
	 * 5 and tapping the high row calls this with 1, which shows only the high mark.
	 */
	private void setCameraDetectionSensitivity(int cameraDetectionSensitivity) {
	
		cameraMovingDetectionSensitivity = cameraDetectionSensitivity;
		
		switch(cameraDetectionSensitivity) {
			case 1:
			{
				cameraSettingMovingDetectionSensitivityHighSelected.setVisibility(View.VISIBLE);
				cameraSettingMovingDetectionSensitivityMiddleSelected.setVisibility(View.INVISIBLE);
				cameraSettingMovingDetectionSensitivityLowSelected.setVisibility(View.INVISIBLE);
			}
			break;
			case 5:
			{
				cameraSettingMovingDetectionSensitivityHighSelected.setVisibility(View.INVISIBLE);
				cameraSettingMovingDetectionSensitivityMiddleSelected.setVisibility(View.VISIBLE);
				cameraSettingMovingDetectionSensitivityLowSelected.setVisibility(View.INVISIBLE);
			}
			break;
			case 10:
			{
				cameraSettingMovingDetectionSensitivityHighSelected.setVisibility(View.INVISIBLE);
				cameraSettingMovingDetectionSensitivityMiddleSelected.setVisibility(View.INVISIBLE);
				cameraSettingMovingDetectionSensitivityLowSelected.setVisibility(View.VISIBLE);
			}
			break;
			// A value such as 3 from the intent lands here, so no row looks selected.
			default:
			{
				cameraSettingMovingDetectionSensitivityHighSelected.setVisibility(View.INVISIBLE);
				cameraSettingMovingDetectionSensitivityMiddleSelected.setVisibility(View.INVISIBLE);
				cameraSettingMovingDetectionSensitivityLowSelected.setVisibility(View.INVISIBLE);
			}
			break;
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
	 * Row taps only change the local value; the result is built only when the return row is
	 * tapped.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.return_Layout:
			{
				Logger.logButtonClick(this, TAG, "closeButton", null);
				
				// The result carries the value under the same key the caller used for input, so
				// the caller can read it back with getIntExtra. Leaving any other way, such as
				// with the back key, sets no result in this method.
				Intent intent = new Intent();  
				intent.putExtra("cameraMovingDetectionSensitivityKey", cameraMovingDetectionSensitivity);
				setResult(RESULT_OK, intent);
	
				finish();
			}
			
			break;
		case R.id.camera_setting_movingdetection_sensitivity_high_Layout:
			{
				Logger.logButtonClick(this, TAG, "cameraSettingMovingDetectionSensitivityHighLayout", null);
				
				setCameraDetectionSensitivity(1);
			}
			break;
		case R.id.camera_setting_movingdetection_sensitivity_middle_Layout:
			{
				Logger.logButtonClick(this, TAG, "cameraSettingMovingDetectionSensitivityMiddleLayout", null);
				
				setCameraDetectionSensitivity(5);
			}
			break;
		case R.id.camera_setting_movingdetection_sensitivity_low_Layout:
			{
				Logger.logButtonClick(this, TAG, "cameraSettingMovingDetectionSensitivityLowLayout", null);
				
				setCameraDetectionSensitivity(10);
			}
			break;
		default:           
			break;
		}
	}

	/**
	 * requestWindowFeature must come before setContentView. initData runs before initView, so the
	 * first mark drawn matches the value from the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logDebug(TAG, "onCreate start");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_setting_movingdetection_sensitivity);
		mContext = this;

		initData();
		initView(mContext);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
	
	}

	@Override
	public void onPause() {
		super.onPause();
		
		Logger.logDebug(TAG, "onPause");
		
		// Paired with MobclickAgent.onResume so the analytics library can measure time spent on
		// this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Logger.logDebug(TAG, "onResume");
		
		//友盟统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		Logger.logDebug(TAG, "onStart");
		
		// The application treats this as its current activity until onStop sets it back to null.
		mApplication.setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		
		Logger.logDebug(TAG, "onStop");
		
		mApplication.setBaseActivity(null);
	}

	/**
	 * Nothing to refresh from outside: the marks change only through
	 * setCameraDetectionSensitivity.
	 */
	@Override
	public void updateUI() {
		
	}

}
