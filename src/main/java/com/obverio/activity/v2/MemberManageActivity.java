/*
 * Shows the list of users held in the application's data layer and lets the user go back or open
 * UserAuthorizeActivity to add a member. init wires the views and click handling once from
 * onCreate. onResume builds the list adapter the first time and refills it on every later resume,
 * so the list reflects changes made while the add screen was open. A result returned from that
 * screen is shown on a fading warning line, and onStart and onStop register and clear this
 * activity as the application's current one.
 */
package com.obverio.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.listview.adapter.UserAuthorizeAdapter;
import com.obverio.listview.compat.ListViewCompat;
import com.obverio.toast.FadeToast;

public class MemberManageActivity extends BaseActivity implements
View.OnClickListener{
	private final String TAG = "MemberManageActivity";
	/**
	 * Fading message line bound to warningTip in init; it is also handed to the adapter, so list
	 * rows report through the same line.
	 */
	private FadeToast TopLineWarningAnimation;
	/**
	 * Stays null until the first onResume, which is how onResume tells the first display apart
	 * from a later return.
	 */
	private UserAuthorizeAdapter sendAuthUserAdapter;

	private ObveRioApplication mApplication;
	private TextView addMemberButton;
	
	private RelativeLayout top; 
	private RelativeLayout returnLayout;
	private RelativeLayout addMemberLayout;
	private TextView warningTip;
	private ListViewCompat sendOutAuthUserListView;
	
	/**
	 * Must run after setContentView, because each findViewById here looks in the layout set in
	 * onCreate.
	 */
	private void init(){
		warningTip=(TextView)findViewById(R.id.warningTip);
		
		top = (RelativeLayout)findViewById(R.id.top);
		returnLayout=(RelativeLayout)findViewById(R.id.returnLayout);
		addMemberLayout=(RelativeLayout)findViewById(R.id.addMember);
		addMemberButton=(TextView)findViewById(R.id.addMemberButton);
		sendOutAuthUserListView=(ListViewCompat) findViewById(R.id.sendOutAuthUserListView);
		
		TopLineWarningAnimation = new FadeToast();
		TopLineWarningAnimation.setTextView(warningTip);
		
		returnLayout.setOnClickListener(this);
		addMemberLayout.setOnClickListener(this);
		addMemberButton.setOnClickListener(this);
		// The top bar background depends on the running package name: one literal gets its own
		// drawable, and every other package gets the default.
		if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
			top.setBackgroundResource(R.drawable.top_bg_buster);
		}else{
			top.setBackgroundResource(R.drawable.bg_top);
		}
	}
	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG,"applicationDidEnterBackground");
		getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG,"applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}
	
	public ObveRioApplication getObveRioApplication(){
		// Lazily caches the application singleton; the lifecycle methods and the adapter setup all
		// reach it through here.
		if(mApplication==null)
		mApplication = ObveRioApplication.getInstance();
		return mApplication;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result that carries data is shown; a cancelled return or null data
		// leaves the warning line untouched.
		if(resultCode == RESULT_OK && data != null){
			Bundle bundle=data.getExtras();
			String strResult=bundle.getString("result");
			Logger.logInfo(TAG, "Result:" + strResult);
			TopLineWarningAnimation.show(strResult);
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.returnLayout:
			Logger.logButtonClick(this,TAG, "returnLayout",null);
			finish();
			break;
		// The button and its surrounding layout both open the add screen; request code 0 is not
		// checked in onActivityResult, so any OK result with data is shown.
		case R.id.addMemberButton:
		case R.id.addMember:
			Logger.logButtonClick(this,TAG, "addMemberLayout",null);
			Intent intent=new Intent(this,UserAuthorizeActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_member_manage);

		init();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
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

		// Android delivers onActivityResult before onResume, so after adding a member the warning
		// is shown first, and then this branch reloads the user list from the data layer and
		// redraws it.
		if(sendAuthUserAdapter==null){
			sendAuthUserAdapter = new UserAuthorizeAdapter(this, getObveRioApplication().getDataAbstract().getUserDBInfoList());
			sendAuthUserAdapter.setTopLineWarningAnimation(TopLineWarningAnimation);
			sendOutAuthUserListView.setAdapter(sendAuthUserAdapter);
		}else{
			sendAuthUserAdapter.updateUser(getObveRioApplication().getDataAbstract().getUserDBInfoList());
			sendAuthUserAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// Paired with onStop clearing the reference, so the application points at this activity
		// only while it is started.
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
