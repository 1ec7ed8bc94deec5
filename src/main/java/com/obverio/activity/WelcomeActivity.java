/*
 * Shows a splash image chosen by package name, starts BridgeService and, on a one-time worker
 * thread, initialises the native layer and runs network detection. GoToNextActivity then waits
 * until at least waitingTime has passed since the worker started, marks the application to reload
 * on resume, and picks the next screen from the count of stored devices. init runs from onStart,
 * and workerStarted keeps later calls from starting a second worker.
 */
package com.obverio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ipcamera.demo.BridgeService;
import com.umeng.analytics.MobclickAgent;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

import java.util.Date;

import vstc2.nativecaller.NativeCaller;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "WelcomeActivity";
	
	private Context mContext = this;
	private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	private ImageView welcomePage;
	
	/**
	 * Set by the worker thread when it starts; GoToNextActivity measures the splash duration from
	 * it.
	 */
	long startTime = 0;
	private boolean workerStarted = false;
	/**
	 * Minimum splash time in milliseconds, 3 * 1000 = 3000.
	 */
	private long waitingTime = 3 * 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_welcome);
		
		Logger.logDebug(TAG, "onCreate");
		
	}
	
	/**
	 * Called from onStart, so each return to this screen repeats the image choice and the service
	 * start; the worker thread is started only once.
	 */
	private void init(){
		
		welcomePage = (ImageView) findViewById(R.id.welcome_imageview_main);
		
		// The image is set only when the layout has this view.
		if (welcomePage != null){
			if (mApplication.getPackageName().equals("com.obverio.activity")){
				welcomePage.setImageResource(R.drawable.welcome_image_obverio);
			}else if (mApplication.getPackageName().equals("com.luxcon.activity")){
				welcomePage.setImageResource(R.drawable.welcome_image_luxcon);
			}else if (mApplication.getPackageName().equals("com.keey.activity")){
				welcomePage.setImageResource(R.drawable.welcome_image_keey);
			}else if (mApplication.getPackageName().equals("com.orico.activity")){
				welcomePage.setImageResource(R.drawable.welcome_image_orico);
			}else if (mApplication.getPackageName().equals("com.sombor.activity")){
				welcomePage.setImageResource(R.drawable.welcome_image_sombor);
			}else if (mApplication.getPackageName().equals("com.sufn.activity")){
				welcomePage.setImageResource(R.drawable.welcome_image_sufn);
			}else if (mApplication.getPackageName().equals("com.wanwusmart.activity")){
				welcomePage.setImageResource(R.drawable.welcome_image_wanwusmart);
			}else if (mApplication.getPackageName().equals("com.jiwu.activity")){
				welcomePage.setImageResource(R.drawable.welcome_image_jiwu);
			}else if (mApplication.getPackageName().equals("com.simart.activity")){
				welcomePage.setImageResource(R.drawable.welcome_image_simart);
			}else if (mApplication.getPackageName().equals("com.xiamenhuating.activity")){
				welcomePage.setImageResource(R.drawable.welcome_image_huating);
			}else{
				welcomePage.setImageResource(R.drawable.welcome_image_stcloudkey);
			}
		}
		
		// The service is started on every onStart, before the worker guard below.
		Intent intent = new Intent();
        intent.setClass(this, BridgeService.class); 
        startService(intent);
		
		if (workerStarted) {
			return;
		}
		workerStarted = true;
		new Thread(new Runnable(){
			@Override
			public void run() {
				startTime = System.currentTimeMillis();
				
				// Called once, with a fixed string argument, before network detection.
				NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
				long startDetectTime = new Date().getTime();
				
				NativeCaller.PPPPNetworkDetect();
				// A detection that returns within 1000 ms adds a 3000 ms sleep. For example, a 400
				// ms detection makes the worker wait about 3400 ms before GoToNextActivity, whose
				// loop then exits at once.
				if (new Date().getTime() - startDetectTime <= 1000) {
					try {
						Thread.sleep(3 * 1000);
					} catch (Exception e) {
					}
				}
				
				GoToNextActivity();
			}
		}).start();
	}
	
	final void GoToNextActivity(){
		long currentTime = System.currentTimeMillis();
		
		// Polls every 200 ms until 3000 ms have passed since startTime. After a 1500 ms detection,
		// with no sleep, it waits about 1500 ms more.
		while(currentTime - startTime <= waitingTime){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			currentTime = System.currentTimeMillis();
		}
		
		// Asks the application to reload when it next resumes, then runs its resume handling
		// before the next screen opens.
		getObveRioApplication().setReloadOnResume(true);
		getObveRioApplication().onActivityResume();
		
		// At least one stored device selects GoToHomeActivity; none selects GoToLearningActivity.
		int wifiModule = mApplication.getDataAbstract().getWifiDevInfoList().getDevices().size();
		if (wifiModule > 0){
			GoToHomeActivity();
		}else{
			GoToLearningActivity();
		}
	}
	
	private void GoToLearningActivity(){
		Intent intent = new Intent(mContext,HomeActivity.class);
		startActivity(intent);
		// finish removes the splash so Back from the next screen does not return here.
		finish();
	}
    
	private void GoToHomeActivity(){
		Intent intent = new Intent(mContext,HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void updateUI() {
		
	}

	
	@Override
	protected void applicationDidEnterBackground() {
		
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		
		getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		
		Logger.logInfo(TAG, "applicationDidEnterForeground");
	}
	
	public ObveRioApplication getObveRioApplication()
	{
		if(mApplication==null)
			mApplication=ObveRioApplication.getInstance();

		return mApplication;
	}

	@Override
	protected void onStart() {

		super.onStart();
		
		Logger.logDebug(TAG, "onStart");
		
		init();
	}
	

	@Override
	protected void onRestart() {
		
		super.onRestart();

		Logger.logDebug(TAG, "onRestart");
	}
	

	@Override
	protected void onResume() {
		
		super.onResume();

		Logger.logDebug(TAG, "onResume");

		MobclickAgent.onResume(this);
		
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
		
		// Clears the application's base activity reference when the splash leaves view.
		getObveRioApplication().setBaseActivity(null);
	}
	

	@Override
	public void onDestroy() {

		super.onDestroy();
		
		Logger.logDebug(TAG, "onDestroy");

	}

	@Override
	public void onClick(View v) {
		
	}
	
	
}
