/*
 * Second step of configuring a scene: shows the scene's name and the appliances in the in-progress
 * scene, lets the user select a row, and saves the scene. init reads the same shared scene and
 * current device as SceneAppSelectActivity, with the same fallback to a new blank scene. Return
 * restarts the select screen and finishes this one. Confirm passes the scene's config and the
 * adapter's control list to the shared data object's addScene, then goes home. onStart and onStop
 * register and clear this screen as the application's current activity.
 */
package com.obverio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.device.ActionGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.application.ObveRioApplication;
import com.obverio.listview.SceneAppStateListView;
import com.obverio.listview.adapter.SceneAppStateAdapter;
import com.obverio.log.Logger;

//选择场景中的电器状态
public class SceneAppStateActivity extends BaseActivity {
	private final String TAG = "SceneAppStateActivity";
	private Context mContext = null;
	ObveRioApplication mApplication = null;
	private WifiDeviceInfo curMomInfo = null;
	
	private SceneAppStateListView sceneAppStateListView = null;
	/**
	 * Built in init; the confirm handler reads the control list from it, so confirm needs init to
	 * have finished.
	 */
	SceneAppStateAdapter adapter = null;
	
	private RelativeLayout top = null;
	
	private TextView returnButton = null;
	private LinearLayout returnLayout = null;

	private TextView confirmButton = null;
	private LinearLayout confirmLayout = null;

	private TextView sceneName = null;

	/**
	 * Scene read from the shared data object, or created in init if none is stored.
	 */
	ActionGroup configuringSceneInfo = null;

	private void init(Context mContext) {
		top = (RelativeLayout) findViewById(R.id.top);
		returnButton = (TextView) findViewById(R.id.return_button);
		returnLayout = (LinearLayout) findViewById(R.id.return_layout);
		confirmButton = (TextView) findViewById(R.id.confirm_button);
		confirmLayout = (LinearLayout) findViewById(R.id.confirm_layout);
		sceneName = (TextView) findViewById(R.id.scene_name);
		sceneAppStateListView = (SceneAppStateListView) findViewById(R.id.sa_listview);

		// activityClickListener is a field initialiser, so it is already set when init runs inside
		// onCreate.
		returnButton.setOnClickListener(activityClickListener);
		returnLayout.setOnClickListener(activityClickListener);
		confirmButton.setOnClickListener(activityClickListener);
		confirmLayout.setOnClickListener(activityClickListener);
		
		mApplication = ObveRioApplication.getInstance();
		configuringSceneInfo = mApplication.getDataAbstract().getConfiguringSceneInfo();
		curMomInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		// Same fallback as the select screen: a blank scene tagged with the current device's
		// serial is created and stored, so later calls never see null.
		if (configuringSceneInfo == null) {
			Logger.logError(TAG, "configuring SceneInfo is null!");

			configuringSceneInfo = new ActionGroup();
			configuringSceneInfo.getConfig().setSn(curMomInfo.getSettings().getSn());
			mApplication.getDataAbstract().setConfiguringSceneInfo(configuringSceneInfo);
		}

		// Shows the name stored in the scene's config; for a fallback scene this is whatever a new
		// ActionGroup holds.
		sceneName.setText(configuringSceneInfo.getConfig().getSceneName());
		
		// Unlike the select screen, this adapter gets only the area list, the scene's items and
		// the production ID, with no home-return callback.
		adapter = new SceneAppStateAdapter(mContext, curMomInfo.getAreaInfos(), configuringSceneInfo.getItems(), curMomInfo.getSettings().getProductionID());
		sceneAppStateListView.setAdapter(adapter);
		
		sceneAppStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				Logger.logButtonClick(SceneAppStateActivity.this, TAG, "OnItemClickListener", "position: " + position);
				// Stores the tapped position in the adapter, and notifyDataSetChanged then redraws
				// the rows so the new selection is shown.
				adapter.setSelectPosition(position);
				adapter.notifyDataSetChanged();
			}
		});

		// Only the top bar colour differs between UI versions; the com.keey.activity package gets
		// the orange bar and its own divider in both branches.
		switch(ObveRioApplication.uiVersion){
		case UI_V30:
			if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
				top.setBackgroundResource(R.drawable.orange_top);
				sceneAppStateListView.setDivider(getResources().getDrawable(R.drawable.keey_devlist_divider_bg));
			}else{
				top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);
				sceneAppStateListView.setDivider(getResources().getDrawable(R.drawable.listview_divider_bg));
			}
			break;
		default:
			if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
				top.setBackgroundResource(R.drawable.orange_top);
				sceneAppStateListView.setDivider(getResources().getDrawable(R.drawable.keey_devlist_divider_bg));
			}else{
				top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg);
				sceneAppStateListView.setDivider(getResources().getDrawable(R.drawable.listview_divider_bg));
			}
			break;
		}
	}

	/**
	 * Opens HomeActivity only if the application has none, then finishes so this screen leaves the
	 * back stack.
	 */
	final void returnHome() {
		if(!mApplication.hasHomeActivity()) {
			Intent intent = new Intent(mContext, HomeActivity.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Starts a new select screen instead of going back, because the select screen finished itself
	 * before opening this one.
	 */
	final void returnSceneApplianceSelect() {
		Intent intent = new Intent(mContext, SceneAppSelectActivity.class);
		startActivity(intent);
		finish();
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

	@Override
	public void updateUI() {

	}

	/**
	 * Lazily fetches the singleton so lifecycle callbacks work even if they run before init has
	 * set the field.
	 */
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
		setContentView(R.layout.activity_scene_appliance_state);

		mContext = this;

		init(mContext);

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
		// Registers this screen as the application's current activity while visible; onStop clears
		// it to null.
		getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		getObveRioApplication().setBaseActivity(null);
	}
	
	//点击事件：
	View.OnClickListener activityClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button and the layout around it share the same handling, so a tap on either has
			// the same effect.
			switch(v.getId()) {
			case R.id.return_button:
			case R.id.return_layout:
				Logger.logButtonClick(SceneAppStateActivity.this, TAG, "returnButton", null);
				returnSceneApplianceSelect();
				break;
			case R.id.confirm_button:
			case R.id.confirm_layout:
				Logger.logButtonClick(SceneAppStateActivity.this, TAG, "confirmButton", null);
				// Saves the scene's config together with the control list built by the adapter,
				// not the raw item list, then returns home; the scene is not cleared from the
				// shared data object here.
				mApplication.getDataAbstract().addScene(configuringSceneInfo.getConfig(), adapter.getSceneControlList());
				returnHome();
				break;
			}
		}

	};
}
