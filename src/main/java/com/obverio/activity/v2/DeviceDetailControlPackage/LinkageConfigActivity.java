/*
 * Builds and edits the list of actions linked to the current jack, then sends them to the device.
 * initData flattens two sources into one UserActionPara list: state entries for each set
 * user-action mask bit, and one entry per set trigger mask bit. The list feeds
 * LinkageConfigAdapter. Detail mode shows the jack's name and icon plus an add row that opens this
 * same activity in select mode (linkageKey 1). On confirm, the adapter's list is grouped into
 * StatusRecords by device kind and handed to AddSetAction; success closes the screen and failure
 * shows a dialog. onResume rebuilds the list so that additions made in select mode appear on
 * return.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.StatusRecord;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.ActionListener;
import com.obverio.log.Logger;
import com.obverio.timer.UserActionPara;
import com.obverio.device.StateEntry;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.listview.adapter.v2.LinkageConfigAdapter;
import com.obverio.network.AddSetAction;
import com.obverio.protocol.DeviceProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinkageConfigActivity extends BaseActivity implements OnClickListener{
	public final String TAG = "LinkageConfigActivity";
	private Context mContext = null;
	private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	
	private TextView applianceIcon;
	private TextView applianceName;
	private TextView hideView;
	private TextView titleText;
	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;
	private RelativeLayout addApplianceLayout;
	private ListView linkageAppliance;
	private LinkageConfigAdapter adapter;
	OneBtnSmallDialog OneBtnSmallDialog;
	private AddSetAction addSetAction;
	
	private WifiDeviceInfo curMomInfo = null;
	private TimerGroup curJackTimerInfo = null;
	
	/**
	 * Per-index Boolean flags; true at index i pulls in the entries of the Wi-Fi device's state
	 * with index i.
	 */
	private List userActionMask;
	/**
	 * Rebuilt by every initData call and replaced by the adapter's list when confirm is pressed.
	 */
	private List UserActionParaList = new ArrayList();
	private List triggerMask;
	private List triggerStatus;

	
	/**
	 * Shared setup for both layouts; each layout must provide the cancel, confirm, list and
	 * hideView views.
	 */
	private void init(Context context){
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		
		returnLayout = (RelativeLayout)findViewById(R.id.cancelLayout);
		confirmLayout = (RelativeLayout)findViewById(R.id.confirmLayout);
		linkageAppliance = (ListView)findViewById(R.id.linkageAppliance);
		hideView = (TextView) findViewById(R.id.hideView);
		
		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
	}
	
	private void initData(){
		curMomInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		curJackTimerInfo = mApplication.getDataAbstract().getCurJackTimerInfo();
		
		// initData runs in onCreate and again on every resume, so clearing first keeps entries
		// from piling up.
		UserActionParaList.clear();
		userActionMask = curJackTimerInfo.getInfo().getUserActionMaskList();
		for(int i=0; i<userActionMask.size(); i++){
			if((Boolean) userActionMask.get(i)){
				StateEntry tempState = curMomInfo.findStateByIndex(i);
				// Mask indexes with no matching state are skipped without notice.
				if(tempState != null){
					UserActionParaList.addAll(tempState.getEntries());
				}
			}
		}
		triggerMask = curJackTimerInfo.getInfo().getTriggerMaskList();
		triggerStatus = curJackTimerInfo.getInfo().getTriggerStatusList();
		
		// Trigger masks are 0-based while jack indexes are 1-based, so bit 0 yields a param for
		// jack 1.
		for(int i=0; i<triggerMask.size(); i++){
			if((Boolean) triggerMask.get(i)){
				UserActionPara tempPara = new UserActionPara();
				tempPara.setJackIndex(i + 1);
				// This default type is always replaced before the param is added, because params
				// whose jack cannot be found are dropped.
				tempPara.setDevType(203);
				TimerGroup tempTimerGroup = curMomInfo.findTimerByIndex(i + 1);
				if(tempTimerGroup != null){
					tempPara.setDevType(tempTimerGroup.getInfo().getDevType());
					// The status list may be shorter than the mask; then the action keeps
					// UserActionPara's default.
					if(triggerStatus.size() > i){
						tempPara.setAction((Boolean) triggerStatus.get(i));
					}
					UserActionParaList.add(tempPara);
				}else{
					Logger.logError(TAG, "Can not get this input device!");
				}
			}
		}
		
		// A new AddSetAction is created on each initData, so confirm always uses the one built
		// from the latest jack data.
		addSetAction = new AddSetAction(curJackTimerInfo.getInfo().getSn(), curJackTimerInfo.getInfo().getUserName());
		addSetAction.setAddSetActionResult(new ActionListener(){

			@Override
			public void addSetActionFail() {
				OneBtnSmallDialog.showDialog(getString(R.string.control_response_fail));
			}

			@Override
			public void getActionIndex(int idx) {
			}

			@Override
			public void addSetActionSuccess() {
				finish();
			}
		});
	}
	
	private void initDetailView(Context context){
		applianceIcon = (TextView)findViewById(R.id.applianceIcon);
		applianceName = (TextView) findViewById(R.id.applianceName);
		addApplianceLayout = (RelativeLayout)findViewById(R.id.addApplianceLayout);
		addApplianceLayout.setOnClickListener(this);
		
		init(context);
		if(curJackTimerInfo != null){
			applianceName.setText(curJackTimerInfo.getInfo().getAppliancesName1());
			applianceIcon.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(curJackTimerInfo.getInfo().getAppliancesType1()));
		}
		// Detail mode passes false to the adapter, and select mode passes true.
		adapter = new LinkageConfigAdapter(this, curMomInfo.getAreaInfos(), curMomInfo.getSettings().getProductionID(), UserActionParaList, hideView, false, curJackTimerInfo.getInfo());
		linkageAppliance.setAdapter(adapter);
	}
	
	private void initSelectView(Context context){
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText(R.string.add_linkage);
		
		init(context);
		adapter = new LinkageConfigAdapter(this, curMomInfo.getAreaInfos(), curMomInfo.getSettings().getProductionID(), UserActionParaList, hideView, true, curJackTimerInfo.getInfo());
		linkageAppliance.setAdapter(adapter);
	}
	
	/**
	 * Called from every onResume, after onCreate has created the adapter in either mode, so the
	 * adapter is never null here.
	 */
	private void  updateUserActionList(){
		initData();
		adapter.updateUserActionInfo(curMomInfo.getAreaInfos(), curMomInfo.getSettings().getProductionID(), UserActionParaList);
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
	
	public ObveRioApplication getObveRioApplication(){
    	// Fetches the application singleton again if the field has been cleared.
    	if(null == this.mApplication){
    		mApplication = ObveRioApplication.getInstance();
    	}
    	return mApplication;
    }
	
	// Groups the actions by device type, one command record per type
	private List getActionDevCmdList(List actionParam) {
		// Records are matched by device kind in order of first appearance. Example: switch actions
		// on jacks 1 and 2 share one record, and a following curtain action on jack 3 adds a
		// second record.
		List cmdList = new java.util.ArrayList();
		for(Iterator iterator = actionParam.iterator(); iterator.hasNext();)
		{
			UserActionPara userInfo = (UserActionPara)iterator.next();
			boolean isExistCmdInfo = false;
			StatusRecord devCmdInfo;
			for(Iterator iterator1 = cmdList.iterator(); iterator1.hasNext();)
			{
				devCmdInfo = (StatusRecord)iterator1.next();
				// The action joins the first record whose kind matches its device type; the break
				// stops the search after one record is updated.
				if(devCmdInfo.matchesKind(userInfo.getDevType()))
				{
					// Dimmable, colour-temperature LED, RGB LED and IR types store an on/off flag
					// plus the parameter as a Long.
					if(DeviceProtocol.isDimmable(userInfo.getDevType())
							|| DeviceProtocol.isTempLedType(userInfo.getDevType())
							|| DeviceProtocol.isRgbLedType(userInfo.getDevType())
							|| DeviceProtocol.isIrType(userInfo.getDevType()))
					{
						devCmdInfo.setFlag(userInfo.getJackIndex(), userInfo.isAction(), Long.valueOf(userInfo.getPara()));
						isExistCmdInfo = true;
						break;
					}
					// Curtain and curtain-locator types store only the parameter value under the
					// jack index.
					if(DeviceProtocol.isCurtainType(userInfo.getDevType()))
					{
						devCmdInfo.putValue(userInfo.getJackIndex(), userInfo.getPara());
						isExistCmdInfo = true;
						break;
					}
					if(DeviceProtocol.isCurtainLocator(userInfo.getDevType()))
					{
						devCmdInfo.putValue(userInfo.getJackIndex(), userInfo.getPara());
						isExistCmdInfo = true;
						break;
					} else
					{
						// Any other type in a matching record stores just the on/off flag, with no
						// value.
						devCmdInfo.setFlag(userInfo.getJackIndex(), userInfo.isAction(), null);
						isExistCmdInfo = true;
						break;
					}
				}
			}
		
			// No record matched, so a new one is created for this device type, filled by the same
			// per-type rules, and appended.
			if(!isExistCmdInfo)
			{
				devCmdInfo = new StatusRecord(userInfo.getDevType());
				if(DeviceProtocol.isDimmable(userInfo.getDevType())
						|| DeviceProtocol.isTempLedType(userInfo.getDevType())
						|| DeviceProtocol.isRgbLedType(userInfo.getDevType())
						|| DeviceProtocol.isIrType(userInfo.getDevType()))
				{
					devCmdInfo.setFlag(userInfo.getJackIndex(), userInfo.isAction(), Long.valueOf(userInfo.getPara()));
				} else
				if(DeviceProtocol.isCurtainType(userInfo.getDevType()))
				{
					devCmdInfo.putValue(userInfo.getJackIndex(), userInfo.getPara());
				} else
				if(DeviceProtocol.isCurtainLocator(userInfo.getDevType()))
				{
					devCmdInfo.putValue(userInfo.getJackIndex(), userInfo.getPara());
				} else
				{
					devCmdInfo.setFlag(userInfo.getJackIndex(), userInfo.isAction(), null);
				}
				cmdList.add(devCmdInfo);
			}
		}

		return cmdList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelLayout:
			Logger.logButtonClick(LinkageConfigActivity.this, TAG, "cancelButton", null);
			finish();
			break;
		case R.id.confirmLayout:
			Logger.logButtonClick(LinkageConfigActivity.this, TAG, "confirmButton", null);
			// The adapter's list, including the user's edits, is what gets sent; the field is
			// replaced with it.
			UserActionParaList = adapter.getUserActionParaDBInfoList();
			List devCmdList = getActionDevCmdList(UserActionParaList);
			// The record list is addressed to this jack's index; completion arrives through the
			// listener set in initData.
			addSetAction.startLinkageConfig(this, curJackTimerInfo.getInfo().getJackIndex(), devCmdList);
			break;
		case R.id.addApplianceLayout:
			Logger.logButtonClick(LinkageConfigActivity.this, TAG, "bottomLayout", null);
			// Opens another instance of this screen in select mode; returning triggers onResume,
			// which refreshes this list.
			Intent addApplianceIntent = new Intent(this,LinkageConfigActivity.class);
			addApplianceIntent.putExtra("linkageKey", 1);
			startActivity(addApplianceIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        // Must run before the views are built, because both adapters read curMomInfo,
        // curJackTimerInfo and the list built here.
        initData();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Any value other than 1, including the 0 that getInt returns for a missing key, selects
		// detail mode.
		int type = bundle.getInt("linkageKey");
        if(type == 1){
        	setContentView(R.layout.v2_activity_add_appliance);
        	initSelectView(mContext);
        }else{
			setContentView(R.layout.v2_activity_linkage_config);
			initDetailView(mContext);
        }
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
		// Rebuilds the action list from the stored jack data every time the screen returns to the
		// foreground.
		updateUserActionList();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
	    // Registers this screen as the current base activity while it is visible; onStop clears it
	    // again.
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
