/*
 * Shows the areas for the current device's user and lets the user pick one or add one, writing the
 * chosen area back into the application's shared data. onCreate first reads the launch extras in
 * initData, then builds the header and list in initView. initView depends on the mode and area ID
 * that initData has just set. The adapter reports a pick through areaSelectedCallBack, which
 * updates shared state according to the mode and closes the screen. onStart and onStop set and
 * clear this screen as the application's current base activity.
 */
package com.obverio.activity.v2;

import android.content.Context;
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
import com.obverio.callback.AreaTypeListener;
import com.obverio.timer.AreaRecord;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.listview.adapter.v2.AreaEditAdapterV3;
import com.obverio.log.Logger;
import com.obverio.resource.AreaResource;

import java.util.List;

public class AreaEditActivity extends BaseActivity implements OnClickListener {
	
	private final String TAG = "AreaEditActivity";
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	/**
	 * Mode from the launch extras. With 2, the add row is hidden, the list shows the current
	 * device's areas, and a pick returns RESULT_OK. With any other value, the list shows the
	 * user's stored areas.
	 */
	int areaEditWay = 0;
	/**
	 * Area shown in the header: 0 means the default area, -1 means all areas, and any other value
	 * is looked up in the stored area records.
	 */
	private int areaID = 0; 
	private WifiDeviceInfo curWifiDevInfo = null;
	private String userName = "default_user";
	
	private LinearLayout returnLayout;
	private TextView returnButton;
	private TextView areaIcon;
	private TextView areaName;
	private RelativeLayout addAreaLayout;
	private ListView areaEditListView;
	private AreaEditAdapterV3  areaEditAdapterV3;
	private Context mContext;
	
	/**
	 * Bundle.getInt yields 0 for a missing key, so an absent mode or area ID falls into the
	 * default-area and non-2 branches. userName here replaces the field's initial value.
	 */
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		this.areaEditWay = bundle.getInt("areaEditWayKey");
		this.areaID = bundle.getInt("areaIDKey");
		this.curWifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		this.userName = this.curWifiDevInfo.getSettings().getUserName();
	}
	
	private void initView(Context context) {
		returnButton = (TextView)findViewById(R.id.leftBarTextView);
		returnLayout = (LinearLayout)findViewById(R.id.leftBarLinearLayout);
		areaIcon = (TextView)findViewById(R.id.areaIcon);
		areaName = (TextView)findViewById(R.id.areaName);
		addAreaLayout = (RelativeLayout)findViewById(R.id.addAreaLayout);
		areaEditListView = (ListView)findViewById(R.id.areaEditListView);
		
		returnButton.setOnClickListener(this);
		returnLayout.setOnClickListener(this);
		addAreaLayout.setOnClickListener(this);
		
		List<AreaRecord> areaRecordList;
		
		if (areaEditWay == 2){
			this.addAreaLayout.setVisibility(View.INVISIBLE);
			areaRecordList = this.mApplication.getDataAbstract().getCurWifiUseAreaList();
		} else {
			areaRecordList = this.mApplication.getDataAbstract().getAreaDBInfoList(this.userName);
		}
		
		if (areaID == 0) {
			areaIcon.setBackgroundResource(R.drawable.area_default);
			areaName.setText(this.mApplication.getString(R.string.AreaDefaultName));
		} else if (areaID == -1) {
			// The all-areas header reuses the large icon for figure type 1.
			areaIcon.setBackgroundResource(AreaResource.getAeraHeadLarge(1));
			areaName.setText(this.mApplication.getString(R.string.AllArea));
		} else {
			AreaRecord area = this.mApplication.getDataAbstract().getAreaDBInfo(this.userName, areaID);
			// An ID with no stored record leaves the header icon and name as the layout defines
			// them.
			if (area != null) {
				areaIcon.setBackgroundResource(AreaResource.getAeraHeadLarge(area.getFigureType()));
				areaName.setText(area.getAreaName());
			}
		}
		
		// The adapter receives the mode, this callback, the list chosen above and the user name.
		// Adding an area in onClick is also delegated to it.
		areaEditAdapterV3 = new AreaEditAdapterV3(context, this.areaEditWay, this.areaSelectedCallBack, areaRecordList, this.userName);
		areaEditListView.setAdapter(areaEditAdapterV3);
	}
	
	private AreaTypeListener areaSelectedCallBack = new AreaTypeListener() {
		@Override
		public void selectAreaType(int areaID) {
			if (areaEditWay == 2){
				mApplication.getDataAbstract().setCurCtrlViewAreaID(areaID);
				setResult(RESULT_OK);
			} else {
				mApplication.getDataAbstract().setCurDevInfor(areaID);  
			}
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
		case R.id.addAreaLayout:
			Logger.logButtonClick(this, TAG, "addAreaLayout", null);
			// Adding an area is left to the adapter, which was given the displayed list.
			areaEditAdapterV3.addArea();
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
		setContentView(R.layout.arearegion_activity);
		this.mContext = this;
		// initData must run before initView, since initView reads areaEditWay, areaID and
		// userName.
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
		// The base-activity reference is cleared on stop, so it is only set while this screen is
		// started.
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
	 * Fetches the singleton again if the field is null. Here the field is set at construction, so
	 * this normally just returns it.
	 */
	public ObveRioApplication getObveRioApplication() {
		if (this.mApplication == null){
			this.mApplication = ObveRioApplication.getInstance();
		}
		return this.mApplication;
	}

}
