/*
 * Shows the first step of adding a camera over Wi-Fi. Tapping the confirm area opens a two-button
 * dialog with a prompt to continue. The dialog's Confirm callback starts AddCameraStepTwoActivity
 * and finishes this screen, Cancel does nothing here, and the back area simply finishes. Like the
 * other add-camera screens, it reports lifecycle events to the analytics agent and registers
 * itself with the shared application object while visible.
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
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.TwoBtnLargeDialog;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

public class AddCameraStepOneActivity extends BaseActivity implements OnClickListener
{
	 private final String TAG = "AddCameraStepOneActivity";
	 private RelativeLayout returnLayout;
	 private RelativeLayout wifiConfirmLayout;
	 
	 private Context mContext;
	 
	 /**
	  * One dialog, built with its callback in initView, is reused on every tap of the confirm
	  * area; onCreate creates it before any click can arrive.
	  */
	 private TwoBtnLargeDialog TwoBtnLargeDialog;
	 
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

	private void initView(Context context) {
		returnLayout = (RelativeLayout) this.findViewById(R.id.returnLayout);
		wifiConfirmLayout = (RelativeLayout) this.findViewById(R.id.wifiConfirmLayout);
		returnLayout.setOnClickListener(this);
		wifiConfirmLayout.setOnClickListener(this);
		
		TwoBtnLargeDialog = new TwoBtnLargeDialog(context);
		TwoBtnLargeDialog.setDialogCallBack(new DialogCallBack(){
			@Override
			public void Cancel() {
			}
			@Override
			public void Confirm() {
				// Finishing after starting step two means pressing back from step two does not
				// return to this screen.
				Intent intent = new Intent(AddCameraStepOneActivity.this, AddCameraStepTwoActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.returnLayout :
				Logger.logButtonClick(this, TAG, "returnLayout", null);
				finish();
			break;
			case R.id.wifiConfirmLayout :
				Logger.logButtonClick(this, TAG, "wifiConfirmLayout", null);
				// Only shows the prompt; moving on happens in the dialog's Confirm callback.
				TwoBtnLargeDialog.showDialog(getString(R.string.String_PleaseNextOperation));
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
	   	// Requested before setContentView, while Android still accepts window features.
	   	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.page_addcamera_step_one);
	    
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
		// Registered as the application's current activity only while visible; onStop clears it to
		// null.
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
