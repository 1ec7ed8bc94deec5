/*
 * Lets the user choose how to add a camera: the Wi-Fi option opens AddCameraStepOneActivity, the
 * LAN option opens SearchCameraActivity, and the back area closes the screen. Each of the three
 * choices finishes this activity, so the chooser is not left behind on the back stack. While the
 * screen is visible it is registered with the shared application object. App background and
 * foreground events are forwarded to that object, and onResume and onPause report to the analytics
 * agent.
 */
package com.obverio.activity.v2.AddDevicePackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

public class AddCameraModeSelectedActivity extends BaseActivity implements OnClickListener
{
	 private final String TAG = "SearchCameraActivity";
	 private RelativeLayout returnLayout;
	 private RelativeLayout wifiConfirmLayout;
	 private RelativeLayout lanConfirmLayout;
	 
	 private Context mContext;
	 
	 /**
	  * Shared application object, fetched once when the activity is constructed; the lifecycle
	  * hooks below report to it.
	  */
	 private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	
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
	
	private void initData() {
	}

	/**
	 * Binds the three tappable areas to this activity as their single listener; onClick tells them
	 * apart by view id.
	 */
	private void initView(Context context) {
		returnLayout = (RelativeLayout) this.findViewById(R.id.returnLayout);
		wifiConfirmLayout = (RelativeLayout) this.findViewById(R.id.wifiConfirmLayout);
		lanConfirmLayout = (RelativeLayout) this.findViewById(R.id.lanConfirmLayout);
		returnLayout.setOnClickListener(this);
		wifiConfirmLayout.setOnClickListener(this);
		lanConfirmLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch(view.getId())
		{
			case R.id.returnLayout :
				Logger.logButtonClick(this, TAG, "returnLayout", null);
				finish();
			break;
			case R.id.wifiConfirmLayout :
				Logger.logButtonClick(this, TAG, "wifiConfirmLayout", null);
				intent = new Intent(this, AddCameraStepOneActivity.class);
				this.startActivity(intent);
				// The next screen is started before finishing, so pressing back from it skips this
				// chooser.
				finish();
			break;
			case R.id.lanConfirmLayout :
				Logger.logButtonClick(this, TAG, "lanConfirmLayout", null);
				intent = new Intent(this, SearchCameraActivity.class);
				this.startActivity(intent);
				finish();
			break;
			default :break;
		}
	}

	@Override
	public void updateUI() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Logger.logDebug(TAG, "onCreate start");
	   	// Must run before setContentView, because Android rejects window features requested after
	   	// content has been added.
	   	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.page_addcamera_mode_selected);
	    
	    mContext = this;
	 
	    initData();
	    initView(mContext);
	    
	    PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
	public void onPause()
	{
		 super.onPause();
		 Logger.logDebug(TAG, "onPause");
		 MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.logDebug(TAG, "onResume");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// The application object refers to this activity only between onStart and onStop, where it
		// is set back to null.
		mApplication.setBaseActivity(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		mApplication.setBaseActivity(null);
	}
}
