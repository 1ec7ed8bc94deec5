/*
 * Lets the user pick an area from a list for the current device jack and stores the choice in the
 * data manager. onCreate calls initData, which reads the optional "Operation" extra, then
 * initView, which builds the list adapter from the stored area list and the current jack's user
 * name and hands it callBack. When the adapter reports a choice, callBack sets the current device
 * by position, opens DevConfigActivity if operation is 11, and finishes. The close controls return
 * home, starting HomeActivity only when none exists.
 */
package com.obverio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.AreaTypeListener;
import com.obverio.log.Logger;
import com.obverio.listview.adapter.AreaSelectedAdapter;

public class AreaSelectedActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "AreaSelectedActivity" ;
	
	private LinearLayout jackLocation;
	private TextView locationCloseButton;
	private LinearLayout locationCloseLayout;
	ObveRioApplication mApplication = null;
	private ListView mListView;
	private AreaSelectedAdapter  adapter = null ;

	/**
	 * Stays 0 when the intent has no "Operation" extra; only the value 11 changes what a selection
	 * does.
	 */
	int operation = 0 ;
	
	/**
	 * Must run before initView, which reads mApplication directly rather than through
	 * getObveRioApplication.
	 */
	private void initData(Context context) {
		mApplication = ObveRioApplication.getInstance();
		Bundle bundle = getIntent().getExtras() ;
    	// Guards against an intent with no extras at all as well as one without this key.
    	if(null != bundle && bundle.containsKey("Operation")){
    		operation = bundle.getInt("Operation") ;
    	}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(Context context) {
		this.jackLocation = (LinearLayout) this.findViewById(R.id.location);
		this.locationCloseButton = (TextView) this.findViewById(R.id.location_close_button);
		this.locationCloseButton.setOnClickListener(this);
		this.locationCloseLayout = (LinearLayout) this.findViewById(R.id.location_close_layout);
		this.locationCloseLayout.setOnClickListener(this);
		
		mListView = (ListView)this.findViewById(R.id.select_area_list);
		// The adapter receives the current jack's user name, so it needs a current device and jack
		// already set in the data manager.
		adapter = new AreaSelectedAdapter(context
				, callBack
				, mApplication.getDataAbstract().getAreaDBInfoList()
				, mApplication.getDataAbstract().getCurDevJackInfo().getState().getUserName());
		
		mListView.setAdapter(adapter);
		
		// The jack location background is one drawable for this package and another for all
		// others.
		if(mApplication.getPackageName().equals("com.keey.activity")) {
            this.jackLocation.setBackgroundResource(2130838304);
        } else {
            this.jackLocation.setBackgroundResource(2130838761);
        }
		
	}

	//应用被切入后台
	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		getObveRioApplication().onEnterBackground();
	}
	
	//应用切换回前台
	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}
	
	/**
	 * Starts HomeActivity only when the application reports none, so no second home screen is
	 * stacked; this activity finishes either way.
	 */
	private void returnHome()
	{
	    if (!mApplication.hasHomeActivity()) {
            startActivity(new Intent(this, HomeActivity.class));
    	}
        finish();
	}

	public ObveRioApplication getObveRioApplication() {
	    if (mApplication == null) {
	        mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close button and its surrounding layout share one handler so either can be tapped.
		case R.id.location_close_layout:
		case R.id.location_close_button:
			Logger.logButtonClick(this, TAG, "locationCloseButton", null);
			returnHome();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_area_selected);
		Logger.logDebug(TAG, "onCreate");
		initData(this);
		initView(this);
		PushAgent.getInstance(this).onAppStart();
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
		getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		getObveRioApplication().setBaseActivity((BaseActivity)null);
	}

	@Override
	public void updateUI() {
	    
	}
	
	/**
	 * Invoked by the adapter with the chosen row's position, which is passed straight to
	 * setCurDevInfor.
	 */
	AreaTypeListener callBack = new AreaTypeListener() {
		@Override
		public void selectAreaType(int position) {
			mApplication.getDataAbstract().setCurDevInfor(position) ;
			if(operation == 11){
				Intent intent = new Intent(AreaSelectedActivity.this, DevConfigActivity.class);
				// Tells DevConfigActivity where it was opened from; this activity finishes right
				// after, so it is not kept on the back stack.
				intent.putExtra("KeyComeFrom", 22);
				startActivity(intent);
			}
			finish();
		}
	};
	
}
