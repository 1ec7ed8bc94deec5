/*
 * Lets the user pick an avatar for the stored user whose type is 0, listing the default avatar
 * names. onCreate runs initData, which loads that user, and then initView. initView styles the top
 * bar and hands the user, the names and RetrunActivityCallBack to the adapter. When the adapter
 * calls back, the screen returns RESULT_OK, optionally carrying a warning message, and closes.
 * onStart and onStop set and clear this screen as the application's current base activity.
 */
package com.obverio.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.ReturnActivityListener;
import com.obverio.timer.UserInfo;
import com.obverio.listview.adapter.AvatarsAdapter;
import com.obverio.log.Logger;
import com.obverio.resource.UserAvatarsResource;

import java.util.List;

public class AvatarsActivity extends BaseActivity implements OnClickListener {
	
	private final String TAG = "AvatarsActivity";
	/**
	 * Null until initData runs. getObveRioApplication fills it on demand.
	 */
	private ObveRioApplication mApplication = null;
	/**
	 * First stored user with type 0. It stays null if none exists, and that null is passed to the
	 * adapter.
	 */
	private UserInfo user;
	
	private LinearLayout returnLayout;
	private TextView returnButton;
	private RelativeLayout top;
	private ListView avatartsListView;
	private AvatarsAdapter  avatarsAdapter;
	private Context mContext;
	
	private void initData() {
		Logger.logDebug(TAG, "initData start");
		this.mApplication = ObveRioApplication.getInstance();
		
		// Scans in list order and stops at the first match, so with several type-0 users only the
		// earliest is used.
		List<UserInfo> userInfoList = ObveRioApplication.getInstance().getDataAbstract().getUserDBInfoList();
		for (UserInfo userInfo : userInfoList){
			if (userInfo.getUserType() == 0) {
				user = userInfo;
				break;
			}
		}
	}
	
	private void initView(Context context) {
		top = (RelativeLayout)findViewById(R.id.top);
		returnButton = (TextView)findViewById(R.id.leftBarTextView);
		returnLayout = (LinearLayout)findViewById(R.id.leftBarLinearLayout);
		avatartsListView = (ListView)findViewById(R.id.avatarsListView);
		
		returnButton.setOnClickListener(this);
		returnLayout.setOnClickListener(this);
		
		// The package name is checked first. Only for other packages does the UI version decide:
		// UI_V30 gets its own color and every other version gets the common one.
		if (this.mApplication.getPackageName().equals("com.keey.activity")){
			top.setBackgroundResource(R.drawable.back_blank_mini_v3_keey);
		} else {
			switch (ObveRioApplication.uiVersion) {
			case UI_V30:
				top.setBackgroundResource(R.color.back_blank_mini_v3_sf);
				break;
			default:
				top.setBackgroundResource(R.color.back_blank_mini_v3);
				break;
			}
		}
		
		avatarsAdapter = new AvatarsAdapter(context,
											this.user,
											UserAvatarsResource.default_user_avatars_names,
											RetrunActivityCallBack);
				
		avatartsListView.setAdapter(avatarsAdapter);
	}
	
	/**
	 * Field initializer, so the callback exists before onCreate builds the adapter that receives
	 * it.
	 */
	ReturnActivityListener RetrunActivityCallBack = new ReturnActivityListener() {
		@Override
		public void RetrunActivity(String msg) {
			Intent resultIntent = new Intent();
			// A null message still finishes with RESULT_OK, but the result intent then carries no
			// extras. A non-null message is readable by the caller under KeyWarningMsg.
			if (msg != null) {
				Bundle bundle = new Bundle();
				bundle.putString("KeyWarningMsg", msg); 
				resultIntent.putExtras(bundle);
			}
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBarLinearLayout:
		case R.id.leftBarTextView:
			Logger.logButtonClick(this, TAG, "closeButton", null);
			finish();
			break;
		}	
	}

	@Override
	public void updateUI() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate start");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.avatars_activity);
		this.mContext = this;
		// initData comes first because initView reads mApplication and user, which initData sets.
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
		this.getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		this.getObveRioApplication().setBaseActivity((BaseActivity) null);
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		this.getObveRioApplication().onActivityResume();
	}

	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		this.getObveRioApplication().onEnterBackground();
	}

	/**
	 * The lifecycle callbacks use this getter instead of the field, so they still get the
	 * application if the field is null.
	 */
	public ObveRioApplication getObveRioApplication() {
		if (this.mApplication == null){
			this.mApplication = ObveRioApplication.getInstance();
		}
		return this.mApplication;
	}

}
