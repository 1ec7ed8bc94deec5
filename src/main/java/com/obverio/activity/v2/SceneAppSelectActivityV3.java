/*
 * Shows the appliances that can be picked for a scene and, on confirm, adds the picked actions to
 * the shared data layer as a scene. init reads the scene being configured and the current wifi
 * device from the application's data abstraction. It then hands both to a SceneSelectedAdapterV3
 * whose last flag is true. Both the return and confirm buttons end in returnHome. Between onStart
 * and onStop the activity is registered with the application as its base activity, and pause and
 * resume are forwarded to analytics.
 */
package com.obverio.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.TwoBtnSmallDialog;
import com.obverio.device.ActionGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.HomeActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.listview.adapter.v2.SceneSelectedAdapterV3;
import com.obverio.log.Logger;

public class SceneAppSelectActivityV3 extends BaseActivity implements View.OnClickListener {
	public final String TAG = "SceneAppSelectActivityV3";

	private Context mContext = null;
	private ObveRioApplication mApplication = ObveRioApplication.getInstance();

	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;
	private WifiDeviceInfo curMomInfo = null;
	private ActionGroup configuringSceneInfo;
	private ListView sceneApplianceSelectedV3;
	private SceneSelectedAdapterV3 adapter;
	private TwoBtnSmallDialog tipsGiveUpDialog;
	private TextView hideView;

	
	
	/**
	 * Must run after setContentView, or every findViewById here returns null; onCreate keeps that
	 * order. curMomInfo is dereferenced without a null check, so a current wifi device must
	 * already be set in the data layer.
	 */
	private void init(Context context) {
		returnLayout = (RelativeLayout)findViewById(R.id.ReturnLayout);
		confirmLayout = (RelativeLayout)findViewById(R.id.ConfirmLayout);
		sceneApplianceSelectedV3 = (ListView)findViewById(R.id.sceneApplianceSelectedV3);
		hideView=(TextView)findViewById(R.id.hideView);

		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		
		configuringSceneInfo = mApplication.getDataAbstract().getConfiguringSceneInfo();
		curMomInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		// With no scene in progress, a new ActionGroup is created under the current device's sn
		// and stored back. Later screens then read this same object.
		if(configuringSceneInfo == null){
			Logger.logError(TAG, "configuring SceneInfo is null!");
			configuringSceneInfo = new ActionGroup();
			configuringSceneInfo.getConfig().setSn(curMomInfo.getSettings().getSn());
			mApplication.getDataAbstract().setConfiguringSceneInfo(configuringSceneInfo);
		}
		// The adapter gets the device's areas, its device type and the configuring scene. The
		// hideView is passed along for the adapter to use.
		adapter = new SceneSelectedAdapterV3(this, curMomInfo.getAreaInfos(), curMomInfo.getSettings().getDevType(), configuringSceneInfo, hideView, true);
		sceneApplianceSelectedV3.setAdapter(adapter);

		tipsGiveUpDialog = new TwoBtnSmallDialog(context);
		tipsGiveUpDialog.setDialogCallBack(new DialogCallBack() {
			@Override
			public void Confirm() {
				returnHome();
			}
			
			@Override
			public void Cancel() {
			}
		});
	}
	
	@Override
	public void updateUI() {
		
	}
	
	/**
	 * Starts HomeActivity only when the application reports none exists, so a home screen is under
	 * this one once it finishes. finish runs in both cases.
	 */
	final void returnHome() {
		if (!mApplication.hasHomeActivity()) {
			startActivity(new Intent(SceneAppSelectActivityV3.this, HomeActivity.class));
		}
		finish();
	}

	@Override
	protected void applicationDidEnterBackground() {
		Logger.logDebug(TAG, "applicationDidEnterBackground");
        ObveRioApplication app = getObveRioApplication();
        app.onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logDebug(TAG, "applicationDidEnterForeground");
        ObveRioApplication app = getObveRioApplication();
        app.onActivityResume();
	}

    /**
     * Re-fetches the singleton if the field was left null, so the lifecycle hooks below always
     * call through a non-null reference.
     */
    public ObveRioApplication getObveRioApplication() {
        if (mApplication == null) {
            mApplication = ObveRioApplication.getInstance();
        }
        return mApplication;
    }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ReturnLayout:		
			Logger.logButtonClick(this, TAG, "cancelButton", null);
			returnHome();
			break;
		case R.id.ConfirmLayout:
			Logger.logButtonClick(this, TAG, "confirmButton", null);
	        // A null group from the adapter skips the add, but the screen still goes home. The
	        // scene's config comes from configuringSceneInfo and its items from the adapter's
	        // group.
	        ActionGroup group = adapter.getSceneInfo();
	        if(group != null)
	        {
	        	mApplication.getDataAbstract().addScene(configuringSceneInfo.getConfig(), group.getItems());
	        }
	        returnHome();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scene_app_select_v3);
		mContext = this;

		init(mContext);
		PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.logInfo(TAG, "onPause");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.logInfo(TAG, "onResume");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logInfo(TAG, "onStart");
		// Paired with onStop, so the application only holds this activity while it is visible.
		getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logInfo(TAG, "onStop");
		getObveRioApplication().setBaseActivity(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
