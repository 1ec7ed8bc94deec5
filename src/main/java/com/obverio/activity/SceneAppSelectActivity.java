/*
 * Shows the appliances of the Wi-Fi device currently in use, grouped by area in an expandable
 * list, for the scene being configured. onCreate sets the layout and calls init. init reads the
 * in-progress scene and the current device from the application's shared data object, creates and
 * stores an empty scene when none exists, and hands the scene's item list to the adapter. Confirm
 * opens SceneAppStateActivity and closes this screen; cancel asks through a two-button dialog
 * before returning home. onStart and onStop register and clear this activity as the application's
 * current activity.
 */
package com.obverio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.TwoBtnSmallDialog;
import com.obverio.callback.HomeReturnListener;
import com.obverio.device.ActionGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.application.ObveRioApplication;
import com.obverio.listview.adapter.SceneAppSelectAdapter;
import com.obverio.log.Logger;

//选择场景中的电器
public class SceneAppSelectActivity extends BaseActivity
		implements View.OnClickListener {
	private final String TAG = "SceneAppSelectActivity";
	private Context mContext = null;
	private ObveRioApplication mApplication = null;
	/**
	 * Current device taken from the shared data object; it supplies the area lists, serial and
	 * IDs. init dereferences it with no null check, so it must already be set when this screen
	 * opens.
	 */
	private WifiDeviceInfo curMomInfo = null;
	
	private RelativeLayout top = null;
	
	private ExpandableListView listView = null;
	private TextView cancelButton = null;
	private LinearLayout cancelLayout = null;
	private TextView confirmButton = null;
	private LinearLayout confirmLayout = null;

	// 两个按钮的询问框
	private TwoBtnSmallDialog tipsGiveUpDialog;

	//正在配置的情景信息
	private ActionGroup configuringSceneInfo = null;
	
	/**
	 * Built once in init over the scene's item list, so this screen and SceneAppStateActivity both
	 * read the scene stored in the shared data object.
	 */
	private SceneAppSelectAdapter adapter;

	/**
	 * Finishes after starting the state screen, so Back there does not land here; that screen's
	 * return button starts a new instance of this activity instead.
	 */
	private void enterSceneAppStateActivity(){
		Intent intent = new Intent(mContext, SceneAppStateActivity.class);
		startActivity(intent);
		finish();
	}

	private void init(Context mContext) {
		top = (RelativeLayout) findViewById(R.id.top);
		listView = (ExpandableListView) findViewById(R.id.e_listview);
		cancelButton = (TextView) findViewById(R.id.cancel_button);
		cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
		confirmButton = (TextView) findViewById(R.id.confirm_button);
		confirmLayout = (LinearLayout) findViewById(R.id.confirm_layout);

		cancelButton.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		
		mApplication = ObveRioApplication.getInstance();
		configuringSceneInfo = mApplication.getDataAbstract().getConfiguringSceneInfo();
		curMomInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		// Fallback when this screen is opened without a scene in progress: a blank scene is
		// created and stored so the adapter and the next screen have a non-null scene to work on.
		if (configuringSceneInfo == null) {
			Logger.logError(TAG, "configuring SceneInfo is null!");
			
			configuringSceneInfo = new ActionGroup();
			// Copies the current device's serial into the new scene so it is tied to that device.
			configuringSceneInfo.getConfig().setSn(curMomInfo.getSettings().getSn());
			mApplication.getDataAbstract().setConfiguringSceneInfo(configuringSceneInfo);
		}
		// The adapter gets callBack so that it can close this screen through returnHome.
		adapter = new SceneAppSelectAdapter(mContext, callBack, curMomInfo.getExtraAreas(), curMomInfo.getAreaInfos(), configuringSceneInfo.getItems());
		adapter.updateMomID(curMomInfo.getSettings().getFactoryID(), curMomInfo.getSettings().getProductionID());
		
		listView.setAdapter(adapter);
		// Expands every area group at start, so all appliances show without tapping a header; with
		// zero groups the loop does nothing.
		for ( int i = 0; i < adapter.getGroupCount(); i++ ) {  
			   listView.expandGroup(i);  
		} 
		
		tipsGiveUpDialog = new TwoBtnSmallDialog(mContext);
		tipsGiveUpDialog.setDialogCallBack(new DialogCallBack() {

			@Override
			public void Cancel() {
			}

			@Override
			public void Confirm() {
				returnHome();
			}
		});
		
		// Only the top bar colour differs between UI versions; the com.keey.activity package gets
		// the same orange bar and divider in both branches.
		switch(ObveRioApplication.uiVersion){
		case UI_V30:
			if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
				top.setBackgroundResource(R.drawable.orange_top);
				listView.setChildDivider(getResources().getDrawable(R.drawable.keey_devlist_divider_bg));
			}else{
				top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);
				listView.setChildDivider(getResources().getDrawable(R.drawable.listview_divider_bg));
			}
			break;
		default:
			if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
				top.setBackgroundResource(R.drawable.orange_top);
				listView.setChildDivider(getResources().getDrawable(R.drawable.keey_devlist_divider_bg));
			}else{
				top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg);
				listView.setChildDivider(getResources().getDrawable(R.drawable.listview_divider_bg));
			}
			break;
		}
	}

	/**
	 * Starts HomeActivity only when the application reports it has none, then finishes in either
	 * case so this screen leaves the back stack.
	 */
	final void returnHome() {
		if(!mApplication.hasHomeActivity()) {
			Intent intent = new Intent(mContext, HomeActivity.class);
			startActivity(intent);
		}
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
	 * Fetches the singleton lazily so lifecycle callbacks get a non-null application even if they
	 * run before init has set the field.
	 */
	public ObveRioApplication getObveRioApplication() {
		if (mApplication == null) {
			mApplication = ObveRioApplication.getInstance();
		}

		return mApplication;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
		case R.id.cancel_layout:
			Logger.logButtonClick(this, TAG, "cancelButton", null);
			// Dialog Confirm calls returnHome and Cancel does nothing; the scene stays in the
			// shared data object either way.
			tipsGiveUpDialog.showDialog(mContext.getString(R.string.dialog_tips_give_up));
			break;
		case R.id.confirm_button:
		case R.id.confirm_layout:
			Logger.logButtonClick(this, TAG, "confirmButton", null);
			enterSceneAppStateActivity();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scene_appliance_select);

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
	
	/**
	 * A field initialiser, so it is set at construction, before onCreate runs init and passes it
	 * to the adapter.
	 */
	HomeReturnListener callBack = new HomeReturnListener() {
		@Override
		public void returnHome() {
			SceneAppSelectActivity.this.returnHome();
		}
	};
}
