package com.obverio.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.listview.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * User manual: one swipe page per help image of ObveRioApplication.userManual, in its order.
 */
public class UserManualViewPagerActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "UserManualViewPagerActivity";
	private ObveRioApplication mApplication;

	private LinearLayout returnLayout;
	private ViewPager userManualViewPager;
	private List views;

	private void initView(Context context) {
		returnLayout = (LinearLayout) findViewById(R.id.returnLayout);
		returnLayout.setOnClickListener(this);

		views = new ArrayList();
		LayoutInflater inflater = getLayoutInflater();
		int[] pictures = getObveRioApplication().userManual.getUserManualViewResource();
		for (int i = 0; i < pictures.length; i++) {
			View page = inflater.inflate(R.layout.user_manual_view, null);
			page.findViewById(R.id.userManualImage).setBackgroundResource(pictures[i]);
			views.add(page);
		}
		userManualViewPager = (ViewPager) findViewById(R.id.userManualViewPager);
		userManualViewPager.setAdapter(new MyPagerAdapter(views));
		userManualViewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnLayout:
			Logger.logButtonClick(this, TAG, "returnLayout", null);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}

	public ObveRioApplication getObveRioApplication() {
		if (mApplication == null) {
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_manual_viewpager);
		initView(this);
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
		getObveRioApplication().setBaseActivity(null);
	}

	@Override
	public void updateUI() {
	}
}
