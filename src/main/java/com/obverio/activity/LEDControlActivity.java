/*
 * Shows a control screen for the current LED jack and turns button presses into commands for it.
 * onCreate reads the selected jack record from the application's data layer, then binds a return
 * row and nine buttons to one click handler. Each press sends either a brightness step or a fixed
 * function value through the application's network communication object, addressed by the record's
 * serial and jack index. onStart and onStop register and clear this screen as the application's
 * current base activity.
 */
package com.obverio.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.timer.JackConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.TempControlListener;
import com.obverio.log.Logger;

public class LEDControlActivity extends BaseActivity implements View.OnClickListener{
	
	private final String TAG = "LEDControlActivity";
    private ObveRioApplication mApplication;
    
    private TextView ledNameAndRemark;
    
    private TextView lightnessMinusBtn;
    private TextView lightnessAddBtn;
    private TextView colortempMinusBtn;
    private TextView colortempAddBtn;
    private TextView coldLightBtn;
    private TextView natureLightBtn;
    private TextView warmLightBtn;
    private TextView nightLightBtn;
	private TextView functionCodeBtn;
    
	/**
	 * Set once by initData and read by the label and every command afterwards. If the data layer
	 * returns null, initView's setText throws a NullPointerException before any button can be
	 * pressed.
	 */
	JackConfig curJackDBInfo = null;
	
	// Start and end of temperature control both send command value 4
	TempControlListener ledControlCallback = new TempControlListener() {

		// Both callbacks send the same value, 4, as the night light button, so starting or ending
		// temperature control reaches the device exactly as that press would.
		@Override
		public void endControlTemp() {
			Logger.logDebug(TAG, "endControlTemp");
			getObveRioApplication().getNetCommunication().sendSonLEDFunction(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), 4);
		}

		@Override
		public void startControlTemp() {
			Logger.logDebug(TAG, "startControlTemp");
			getObveRioApplication().getNetCommunication().sendSonLEDFunction(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), 4);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
		
		// Must run before setContentView: Android rejects window feature requests once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_led_control);
		
		// Order matters: initView reads curJackDBInfo to fill the name label, so the record has to
		// be loaded first.
		initData();
		initView(LEDControlActivity.this);
		
		PushAgent.getInstance(this).onAppStart();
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
		
		Logger.logDebug(TAG, "onResume");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		
		// Paired with onStop, so the application holds this screen as its base activity only while
		// it is visible.
		getObveRioApplication().setBaseActivity(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		
		getObveRioApplication().setBaseActivity(null);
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy");
	}

	/**
	 * Left empty because the screen's only data-bound view, the name label, is filled once in
	 * initView.
	 */
	@Override
	public void updateUI() {

	}
	
	private void initData() {

		curJackDBInfo = getObveRioApplication().getDataAbstract().getCurJackDBInfo();
	}
	
	private void initView(Context context){
		
		LinearLayout returnLayout = (LinearLayout) findViewById(R.id.return_layout);
		returnLayout.setOnClickListener(this);
		
		ledNameAndRemark = (TextView) findViewById(R.id.led_name_and_remark);
		lightnessMinusBtn = (TextView) findViewById(R.id.lightness_minus_btn);
		lightnessAddBtn = (TextView) findViewById(R.id.lightness_add_btn);
		colortempMinusBtn = (TextView) findViewById(R.id.colortemp_minus_btn);
		colortempAddBtn = (TextView) findViewById(R.id.colortemp_add_btn);
		coldLightBtn = (TextView) findViewById(R.id.cold_light_btn);
		natureLightBtn = (TextView) findViewById(R.id.nature_light_btn);
		warmLightBtn = (TextView) findViewById(R.id.warm_light_btn);
		nightLightBtn = (TextView) findViewById(R.id.night_light_btn);
		functionCodeBtn = (TextView) findViewById(R.id.function_code_btn);
		
		lightnessMinusBtn.setOnClickListener(this);
		lightnessAddBtn.setOnClickListener(this);
		colortempMinusBtn.setOnClickListener(this);
		colortempAddBtn.setOnClickListener(this);
		coldLightBtn.setOnClickListener(this);
		natureLightBtn.setOnClickListener(this);
		warmLightBtn.setOnClickListener(this);
		nightLightBtn.setOnClickListener(this);
		functionCodeBtn.setOnClickListener(this);
		
		ledNameAndRemark.setText(curJackDBInfo.getAppliancesName1());
	}

	/**
	 * Fetches the application singleton lazily on first use and caches it in mApplication, so the
	 * lifecycle methods and every click handler share one instance.
	 */
	public ObveRioApplication getObveRioApplication(){
		if(mApplication == null){
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the tapped view's id. The four step buttons call sendSonLEDBright with a
		// boolean direction. The five preset buttons call sendSonLEDFunction with a fixed integer.
		// Ids not listed fall to default and do nothing.
		switch (view.getId()){
		case R.id.return_layout:
			Logger.logButtonClick(LEDControlActivity.this, TAG, "returnLayout", null);
			finish();
			break;
		case R.id.lightness_minus_btn:
			Logger.logButtonClick(LEDControlActivity.this, TAG, "lightnessMinusBtn", null);
			getObveRioApplication().getNetCommunication().sendSonLEDBright(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), false);
			break;
		case R.id.lightness_add_btn:
			Logger.logButtonClick(LEDControlActivity.this, TAG, "lightnessAddBtn", null);
			getObveRioApplication().getNetCommunication().sendSonLEDBright(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), true);
			break;
		case R.id.colortemp_minus_btn:
			Logger.logButtonClick(LEDControlActivity.this, TAG, "colortempMinusBtn", null);
			getObveRioApplication().getNetCommunication().sendSonLEDBright(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), true);
			break;
		case R.id.colortemp_add_btn:
			Logger.logButtonClick(LEDControlActivity.this, TAG, "colortempAddBtn", null);
			getObveRioApplication().getNetCommunication().sendSonLEDBright(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), false);
			break;
		case R.id.cold_light_btn:
			Logger.logButtonClick(LEDControlActivity.this, TAG, "coldLightBtn", null);
			getObveRioApplication().getNetCommunication().sendSonLEDFunction(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), 1);
			break;
		case R.id.nature_light_btn:
			Logger.logButtonClick(LEDControlActivity.this, TAG, "natureLightBtn", null);
			getObveRioApplication().getNetCommunication().sendSonLEDFunction(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), 3);
			break;
		case R.id.warm_light_btn:
			Logger.logButtonClick(LEDControlActivity.this, TAG, "warmLightBtn", null);
			getObveRioApplication().getNetCommunication().sendSonLEDFunction(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), 2);
			break;
		case R.id.night_light_btn:
			Logger.logButtonClick(LEDControlActivity.this, TAG, "nightLightBtn", null);
			getObveRioApplication().getNetCommunication().sendSonLEDFunction(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), 4);
			break;
		// Sends 5, a value no other path in this screen uses.
		case R.id.function_code_btn:
			Logger.logButtonClick(LEDControlActivity.this, TAG, "functionCodeBtn", null);
			getObveRioApplication().getNetCommunication().sendSonLEDFunction(curJackDBInfo.getSn(), curJackDBInfo.getJackIndex(), 5);
			break;
		default:
			break;
		}
	}
}
