/*
 * Shows one scene and lets the user switch between an appliance tab and a timer tab, add
 * appliances, rename it or change its figure type, or delete it. init reads the configuring scene
 * and current device from the application's data abstraction, as the selection screen does, and
 * builds an adapter whose last flag is false. The "more" popup sends its delete and rename clicks
 * back to this activity's onClick. Delete goes through a two-button dialog that calls delScene and
 * finishes. Rename goes through SceneInfoModifyDialog. onResume re-reads the configuring scene and
 * rebuilds the adapter, so changes made in SceneAppSelectActivityV3, which the add button starts,
 * show up on return.
 */
package com.obverio.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.SceneInfoModifyDialog;
import com.obverio.Dialog.TwoBtnSmallDialog;
import com.obverio.device.ActionGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.LengthInputFilter;
import com.obverio.log.Logger;
import com.obverio.listview.adapter.v2.SceneSelectedAdapterV3;
import com.obverio.popupWindow.SceneMorePopupWindow;
import com.obverio.resource.SceneImageResource;

public class SceneDetailActivityV3 extends BaseActivity implements View.OnClickListener {
	public final String TAG = "SceneDetailActivityV3";

	Context mContext = null;
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	private LinearLayout returnLayout;
	private RelativeLayout moreLayout;
	private SceneMorePopupWindow sceneMorePopupWindow;
	private RelativeLayout sceneSettingBtnLayout;
	private RelativeLayout sceneTimmerBtnLayout;
	private TextView sceneSettingBtnArraw;
	private TextView sceneTimmerBtnArraw;
	private RelativeLayout sceneApplianceDetailLayout;
	private RelativeLayout timmerDetailLayout;
	private TextView hideView;
	private RelativeLayout addApplianceLayout;
	private RelativeLayout bottomLayout;
	private ListView sceneApplianceDetailV3;
	TextView sceneNameTextView;
	ImageView sceneModeImageView;
	private WifiDeviceInfo curMomInfo = null;
	ActionGroup configuringSceneInfo;
	private SceneSelectedAdapterV3 adapter;
	SceneInfoModifyDialog sceneInfoModifyDialog = null;
	private TwoBtnSmallDialog TwoBtnSmallDialog;
	private OneBtnSmallDialog OneBtnSmallDialog;
	
	
	/**
	 * Needs setContentView done and mContext assigned first, because both dialogs are built from
	 * mContext. onCreate sets mContext just before calling init.
	 */
	private void init(Context context) {
		returnLayout = (LinearLayout)findViewById(R.id.ReturnLayout);
		moreLayout = (RelativeLayout)findViewById(R.id.MoreLayout);
		sceneNameTextView = (TextView)findViewById(R.id.SceneNameTextView);
		sceneModeImageView = (ImageView)findViewById(R.id.SceneSettingModeImageView);
		sceneSettingBtnLayout = (RelativeLayout)findViewById(R.id.SceneSettingBtn);
		sceneSettingBtnArraw = (TextView)findViewById(R.id.SceneSettingBtnArraw);
		sceneTimmerBtnLayout = (RelativeLayout)findViewById(R.id.SceneTimmerBtn);
		sceneTimmerBtnArraw = (TextView)findViewById(R.id.SceneTimmerBtnArraw);
		sceneApplianceDetailLayout = (RelativeLayout)findViewById(R.id.SceneApplianceDetailLayout);
		sceneApplianceDetailV3 = (ListView)findViewById(R.id.sceneApplianceDetailV3);
	    bottomLayout=(RelativeLayout)findViewById(R.id.bottomLayout);
	    addApplianceLayout=(RelativeLayout)findViewById(R.id.AddApplianceLayout);
	    timmerDetailLayout=(RelativeLayout)findViewById(R.id.TimmerDetailLayout);
	    hideView=(TextView)findViewById(R.id.hideView);

		returnLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		sceneSettingBtnLayout.setOnClickListener(this);
		sceneTimmerBtnLayout.setOnClickListener(this);
		addApplianceLayout.setOnClickListener(this);
		
		configuringSceneInfo = mApplication.getDataAbstract().getConfiguringSceneInfo();
		curMomInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		// Same fallback as the selection screen: a missing scene is created under the device's sn
		// and stored so every screen shares it.
		if(configuringSceneInfo == null){
			Logger.logError(TAG, "configuring SceneInfo is null!");
			configuringSceneInfo = new ActionGroup();
			configuringSceneInfo.getConfig().setSn(curMomInfo.getSettings().getSn());
			mApplication.getDataAbstract().setConfiguringSceneInfo(configuringSceneInfo);
		}
		// onResume runs right after onCreate and replaces this adapter whenever a configuring
		// scene is set, so this one is shown only briefly.
		adapter = new SceneSelectedAdapterV3(this, curMomInfo.getAreaInfos(), curMomInfo.getSettings().getDevType(), configuringSceneInfo, hideView, false);
		sceneApplianceDetailV3.setAdapter(adapter);
		
		sceneMorePopupWindow = new SceneMorePopupWindow(this);
		// The popup's items report to this listener, which is why ClickDialogDelLayout and
		// ClickDialogRenameLayout appear in onClick.
		sceneMorePopupWindow.setOnClickListener(this);
		
		TwoBtnSmallDialog = new TwoBtnSmallDialog(mContext);
		TwoBtnSmallDialog.setDialogCallBack(new DialogCallBack() {
			@Override
			public void Confirm() {
				Logger.logButtonClick(mContext, TAG, "confirmButton2Btn", "delSceneDialog");
				if(configuringSceneInfo != null){
					// Removes the scene from the data layer by its config. The activity then
					// finishes whether or not a scene was set.
					mApplication.getDataAbstract().delScene(configuringSceneInfo.getConfig());
				}
				finish();
			}
			@Override
			public void Cancel() {
			}
		});
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		// Despite its name, this holds the current device's sn from its settings.
		String curDeviceSSID = mApplication.getDataAbstract().getCurWifiDevInfo().getSettings().getSn();
		// Read once at build time. The rename click resets the dialog's name from the title view
		// before each showing, so later renames start from the current title.
		String curSceneName = configuringSceneInfo.getConfig().getSceneName();
		sceneInfoModifyDialog = new SceneInfoModifyDialog(mContext, curDeviceSSID, curSceneName);
		// Caps the name field with LengthInputFilter(100).
		sceneInfoModifyDialog.setSceneNameInputFilter(new InputFilter[] { new LengthInputFilter(100) });
		sceneInfoModifyDialog.setDialogCallBack(new DialogCallBack() {

			@Override
			public void Confirm() {
				Logger.logButtonClick(mContext, TAG, "Confrim", "sceneInfoModifyDialog");
				if(configuringSceneInfo != null){
					// If this device's sn already has a scene with the new name, only the figure
					// type is updated and the stored name stays. Otherwise both are updated.
					// Either way, the title and image below are set from the dialog's new values.
					if(mApplication.getDataAbstract().checkIfContainScene(configuringSceneInfo.getConfig().getSn(), sceneInfoModifyDialog.getSceneNameNew()))
					{
						mApplication.getDataAbstract().updateSceneFigureType(configuringSceneInfo.getConfig(), sceneInfoModifyDialog.getSceneFigureTypeNew());
					}
					else
					{
						mApplication.getDataAbstract().updateSceneFigureType(configuringSceneInfo.getConfig(), sceneInfoModifyDialog.getSceneFigureTypeNew());
						mApplication.getDataAbstract().updateSceneName(configuringSceneInfo.getConfig(), sceneInfoModifyDialog.getSceneNameNew());
					}
					sceneNameTextView.setText(sceneInfoModifyDialog.getSceneNameNew());
					sceneModeImageView.setBackgroundResource(SceneImageResource.getSceneModeTitleImageResId(sceneInfoModifyDialog.getSceneFigureTypeNew()));
				}
			}
			
			@Override
			public void Cancel() {
			}
		});
	}
	@Override
	public void updateUI() {
		
	}

	@Override
	protected void applicationDidEnterBackground() {
		Logger.logDebug(TAG, "applicationDidEnterBackground");
        mApplication.onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logDebug(TAG, "applicationDidEnterForeground");
        mApplication.onActivityResume();
	}


	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ReturnLayout:		
			Logger.logButtonClick(this, TAG, "cancelButton", null);
			finish();
			break;
		case R.id.MoreLayout:		
			Logger.logButtonClick(this, TAG, "moreLayout", null);
			// Opens the popup anchored to the "more" button.
			sceneMorePopupWindow.showWindow(moreLayout);
			break;
		case R.id.ClickDialogDelLayout:
			Logger.logButtonClick(this, TAG, "delLayout", null);
			TwoBtnSmallDialog.showDialog(mContext.getString(R.string.delete_this_scene));
			break;
		case R.id.ClickDialogRenameLayout:
		{
			Logger.logButtonClick(this, TAG, "renameLayout", null);
			// Seeds the dialog with the title as shown now, which reflects any earlier rename.
			sceneInfoModifyDialog.setSceneName(sceneNameTextView.getText().toString());
			sceneInfoModifyDialog.showSceneInfoModifyDialog();
		}
			break;
		case R.id.SceneSettingBtn:
			Logger.logButtonClick(this, TAG, "sceneSettingBtnLayout", null);
			// The settings tab shows its arrow, the appliance list and the bottom bar that holds
			// the add button. INVISIBLE keeps the hidden panel's space in the layout.
			sceneSettingBtnArraw.setVisibility(View.VISIBLE);
			sceneTimmerBtnArraw.setVisibility(View.INVISIBLE);
			sceneApplianceDetailLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			timmerDetailLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.SceneTimmerBtn:
			Logger.logButtonClick(this, TAG, "sceneTimmerBtnLayout", null);
			// The timer tab is the mirror image: the appliance list and the bottom bar are hidden,
			// so appliances cannot be added from this tab.
			sceneSettingBtnArraw.setVisibility(View.INVISIBLE);
			sceneTimmerBtnArraw.setVisibility(View.VISIBLE);
			sceneApplianceDetailLayout.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.INVISIBLE);
			timmerDetailLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.AddApplianceLayout:
			Logger.logButtonClick(this, TAG, "bottomLayout", null);
			// The selection screen edits the same shared configuring scene. On return, onResume
			// rebuilds the list from it.
			startActivity(new Intent(SceneDetailActivityV3.this, SceneAppSelectActivityV3.class));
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
		setContentView(R.layout.activity_scene_detail_v3);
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
		// Re-read on each resume, because the other screen may have replaced or changed the shared
		// scene while this one was paused. curMomInfo is dereferenced below without a null check.
		configuringSceneInfo = mApplication.getDataAbstract().getConfiguringSceneInfo();
		curMomInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		if(configuringSceneInfo != null){
			sceneNameTextView.setText(configuringSceneInfo.getConfig().getSceneName());
			// Refreshes the title and image from the stored scene, overriding any text set
			// earlier.
			sceneModeImageView.setBackgroundResource(SceneImageResource.getSceneModeTitleImageResId(configuringSceneInfo.getConfig().getFigureType()));
			adapter = null;
			// A fresh adapter is built from the re-read scene rather than refreshing the old one,
			// so the list shows newly added items.
			adapter = new SceneSelectedAdapterV3(this, curMomInfo.getAreaInfos(), curMomInfo.getSettings().getDevType(), configuringSceneInfo, hideView, false);
			sceneApplianceDetailV3.setAdapter(adapter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logInfo(TAG, "onStart");
		// Paired with onStop, so the application only holds this activity while it is visible.
		mApplication.setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logInfo(TAG, "onStop");
		mApplication.setBaseActivity(null);
	}

	
}
