/*
 * Shows and edits the settings of one sub-device of the current Wi-Fi device, taken from the
 * application's data store. onCreate runs initData to load the current sub-device and its parent
 * device. initView then wires the buttons, builds the list adapter around configCallBack and
 * prepares the dialogs. reflashUI redraws the area title, the icons and the list; it runs again on
 * resume, on a RESULT_OK result and after each edit. Deleting goes through a confirmation dialog
 * into deleteSon. Hiding a list entry is parked in hideJackIndex until its confirmation dialog is
 * answered.
 */
package com.obverio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.InputNameDialog;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.TwoBtnContentDialog;
import com.obverio.Dialog.TwoBtnSmallDialog;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.ApplianceListener;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.device.AreaTimers;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.listview.adapter.DevConfigAdapter;
import com.obverio.log.LengthInputFilter;
import com.obverio.log.Logger;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.resource.AreaResource;
import com.obverio.resource.SonTypeResource;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.JackConfig;

import java.util.ArrayList;
import java.util.List;

public class DevConfigActivity extends BaseActivity implements View.OnClickListener
{
	String TAG = "DevConfigActivity";
	ObveRioApplication mApplication = null;
	/**
	 * The activity itself, used as the context for dialogs, strings and intents.
	 */
	Context mContext = this;
	/**
	 * devType and devIndex are copied from the current sub-device's state in initData.
	 * DeviceProtocol.isZeroState on this pair decides whether deleting removes the whole parent
	 * device or only this sub-device.
	 */
	int devType;
	/**
	 * Read from the "KeyComeFrom" extra. The value 22 shows the finish button and hides both
	 * delete controls.
	 */
	private int comeFrom = 0;

	
	DevConfigAdapter adapter = null;
	private ListView mListView = null;
	private TextView returnButton = null;
	private LinearLayout returnLayout = null;
	private TextView deleteButton = null;
	private LinearLayout deleteLayout = null;
	private LinearLayout finishConfigLayout = null;
	private RelativeLayout jack_dev_type_config = null;
	private TextView emptyTips;
	private TextView areaLocationButton = null;
	private RelativeLayout areaLocationLayout = null;
	private TextView areaNameAndRemark = null;	
	/**
	 * In the zero state, deleteSon removes the parent Wi-Fi device from local data using its
	 * settings and closes, with no network call. Otherwise it asks the network layer to delete
	 * this one sub-device by serial number and type. The local record is removed, keyed on the
	 * parent's serial, type and index, only when that call returns true. On false the loading
	 * dialog is dismissed and a failure dialog shown, and the activity stays open.
	 */
	final void deleteSon()
	{
		String sn = curDevJackInfo.getState().getSn();
		if(DeviceProtocol.isZeroState(devType, devIndex))
		{
			mApplication.getDataAbstract().deleteWifiDev(mApplication.getDataAbstract().getCurWifiDevInfo().getSettings());
			finish();
		}
		else
		{
			LoadingDialog.showDialog(this, getString(R.string.speed_dailog_delete));
			// The list always holds exactly one index: this sub-device's own.
			List<Integer> jacks = new ArrayList<Integer>();
			jacks.add(curDevJackInfo.getState().getDevIndex());
			if(mApplication.getNetCommunication().deleteRfDevices(sn, devType, jacks, true))
			{
				mApplication.getDataAbstract().deleteDevice(curMomInfo.getSettings().getSn(), curDevJackInfo.getState().getDevType(), curDevJackInfo.getState().getDevIndex());
				LoadingDialog.dismissDialog();
				finish();
			}
			else
			{
				LoadingDialog.dismissDialog();
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.speed_message_fail_to_operate));
			}
		}
	}
	private TwoBtnSmallDialog delSonDialog;
	InputNameDialog inputNameDialog;
	/**
	 * These dialog fields share their type names. In calls such as LoadingDialog.showDialog, Java
	 * resolves the simple name to the field before the type, so the calls go through these
	 * instances set up in initView.
	 */
	private LoadingDialog LoadingDialog;
	private OneBtnSmallDialog OneBtnSmallDialog;
	TwoBtnContentDialog TwoBtnContentDialog;
	private TwoBtnSmallDialog delTipsDialog;
	/**
	 * Needs the starting intent to carry extras, since getExtras is dereferenced directly. When no
	 * current sub-device exists, it leaves devType and devIndex at 0 and calls returnHome;
	 * onCreate then skips initView.
	 */
	private void initData()
	{
		comeFrom = getIntent().getExtras().getInt("KeyComeFrom");
		
		mApplication = ObveRioApplication.getInstance();
		curDevJackInfo = mApplication.getDataAbstract().getCurDevJackInfo();
		curMomInfo = mApplication.getDataAbstract().getCurWifiDevInfo();

		if(curDevJackInfo ==null)
		{
			returnHome();
		}
		else
		{
			devType = curDevJackInfo.getState().getDevType();
			devIndex = curDevJackInfo.getState().getDevIndex();
		}
	}
	/**
	 * Depends on initData having set curDevJackInfo and curMomInfo, both of which are dereferenced
	 * here.
	 */
	private void initView(Context context)
	{
		mListView = (ListView) findViewById(R.id.jackConfigList);
		returnButton = (TextView) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(this);
		returnLayout = (LinearLayout) findViewById(R.id.returnLayout);
		returnLayout.setOnClickListener(this);
		deleteButton = (TextView) findViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(this);
		deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
		deleteLayout.setOnClickListener(this);
		finishConfigLayout =(LinearLayout)findViewById(R.id.finishConfigLayout);
		finishConfigLayout.setOnClickListener(this);
		
		emptyTips=(TextView)findViewById(R.id.emptyTips);
		
		jack_dev_type_config=(RelativeLayout)findViewById(R.id.jack_dev_type_config);
		areaLocationButton=(TextView)findViewById(R.id.areaLocationButton);
		areaLocationButton.setOnClickListener(this);
		areaLocationLayout=(RelativeLayout)findViewById(R.id.areaLocationLayout);
		areaLocationLayout.setOnClickListener(this);
		areaNameAndRemark=(TextView)findViewById(R.id.areaNameAndRemark);
		areaNameAndRemark.setOnClickListener(this);

		// In update mode 0 the adapter gets null groups. Under the one package name checked here,
		// the empty tip also shows the add-new text.
		if(AppConfig.getUpdateMode(devType, devIndex, curMomInfo.getSettings().getProductionID())==0){
			adapter = new DevConfigAdapter(context, this.configCallBack, null,curMomInfo.getSettings().getProductionID());
			if(mApplication.getPackageName().equals("com.keey.activity")){
				emptyTips.setVisibility(View.VISIBLE);
				emptyTips.setText(R.string.speed_message_xmini_add_new);
			}
		}else{
			adapter = new DevConfigAdapter(context, this.configCallBack,curDevJackInfo.getGroups(),curMomInfo.getSettings().getProductionID());
		}

		mListView.setAdapter(adapter);
		
		// This overwrites the tip with the menu text in every case except mode 0 under that
		// package name, so the add-new text survives only in that combination.
		if(AppConfig.getUpdateMode(devType, devIndex, curMomInfo.getSettings().getProductionID())!=0
				|| !mApplication.getPackageName().equals("com.keey.activity"))
			emptyTips.setText(AppConfig.getMenuText(mApplication, curMomInfo.getSettings().getProductionID()));
		
		// INVISIBLE rather than GONE keeps the tip's layout space in the non-zero modes.
		if(AppConfig.getUpdateMode(devType, devIndex, curMomInfo.getSettings().getProductionID())==0)
			emptyTips.setVisibility(View.VISIBLE);
		else
			emptyTips.setVisibility(View.INVISIBLE);
		
		
		// Coming from 22 shows only the finish button. Otherwise the delete controls are hidden in
		// the zero state, because deleting there would remove the whole parent device.
		if(comeFrom == 22)
		{
			finishConfigLayout.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
		}else{
			finishConfigLayout.setVisibility(View.GONE);
			if(DeviceProtocol.isZeroState(devType, devIndex))
			{
				deleteButton.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.GONE);
			}
			else
			{
				deleteButton.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.VISIBLE);
			}
		}
		
		
		// Both delSonDialog and delTipsDialog confirm into deleteSon; onClick picks one by the
		// zero state so that each shows its own message.
		delSonDialog = new TwoBtnSmallDialog(context);
		delSonDialog.setDialogCallBack(new DialogCallBack()
		{
			public void Cancel()
			{
				Logger.logButtonClick(mContext, TAG, "Cancel", "delSonDialog");
			}
			
			public void Confirm()
			{
				Logger.logButtonClick(mContext, TAG, "Confirm", "delSonDialog");
				deleteSon();
			}
		});
		
		inputNameDialog = new InputNameDialog(context);
		// Remark input is limited by LengthInputFilter(100).
		inputNameDialog.setFilters(new InputFilter[] { new LengthInputFilter(100) });
		inputNameDialog.setDialogCallBack(new DialogCallBack()
		{
			public void Cancel()
			{
				Logger.logButtonClick(mContext, TAG, "Cancel", "inputNameDialog");
			}
			
			public void Confirm()
			{
				Logger.logButtonClick(mContext, TAG, "Confirm", "inputNameDialog");
				// The remark is written into the shared state object, persisted, and redrawn, so
				// the title becomes "Area(remark)".
				curDevJackInfo.getState().setDevRemark(inputNameDialog.getInputName());
				mApplication.getDataAbstract().updateDev(curDevJackInfo.getState());
				reflashUI();
			}
		});
		
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		delTipsDialog=new TwoBtnSmallDialog(context);
		delTipsDialog.setDialogCallBack(new DialogCallBack()
		{
			public void Cancel()
			{
				Logger.logButtonClick(mContext, TAG, "Cancel", "delTipsDialog");
			}
			
			public void Confirm()
			{
				Logger.logButtonClick(mContext, TAG, "Confirm", "delTipsDialog");
				deleteSon();
			}
		});
		LoadingDialog = new LoadingDialog(context);
		TwoBtnContentDialog = new TwoBtnContentDialog(context);
		// Answers a hide request raised by visiableChange. Cancel sets the entry's timer info back
		// to visible and redraws; confirm stores the entry as hidden. Both reset hideJackIndex to
		// -1.
		TwoBtnContentDialog.setDialogCallBack(new DialogCallBack()
		{
			@Override
			public void Cancel()
			{
				// The jack stays visible when hiding is cancelled
				Logger.logButtonClick(mContext, TAG, "Cancel", "TwoBtnContentDialog");
				curDevJackInfo.findTimer(devType, hideJackIndex).getInfo().setVisable(true);
				hideJackIndex = -1;
				reflashUI();
			}
			
			@Override
			public void Confirm()
			{
				Logger.logButtonClick(mContext, TAG, "Confirm", "TwoBtnContentDialog");
				if(hideJackIndex > 0)
					mApplication.getDataAbstract().setCurDevJackVisiable(hideJackIndex, false);
				hideJackIndex = -1;
			}
		});
		
		//set background
		if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
			areaLocationLayout.setBackgroundResource(R.drawable.area_location_bg_keey);
		}else{
			areaLocationLayout.setBackgroundResource(R.drawable.area_location_bg);
		}
		
		reflashUI();
	}
	
	/**
	 * Builds the title from the area record plus any remark. For example, area "Kitchen" with
	 * remark "Lamp" gives "Kitchen(Lamp)", and an empty remark gives "Kitchen". It then resets the
	 * adapter's current item and refreshes the list. getDevRemark must not return null.
	 */
	final void reflashUI()
	{
		AreaRecord areaItem=mApplication.getDataAbstract().getAreaDBInfo(
				curDevJackInfo.getState().getUserName(), curDevJackInfo.getState().getAreaID());
		String areaNameAndName=areaItem.getAreaName();
		if(curDevJackInfo.getState().getDevRemark().length()>0){
			areaNameAndName=areaNameAndName+"("+curDevJackInfo.getState().getDevRemark()+")";
		}
		areaNameAndRemark.setText(areaNameAndName);
		
		if(mApplication.getPackageName().equals("com.keey.activity")){
			jack_dev_type_config.setBackgroundResource(
					AreaResource.getAeraBG(curDevJackInfo.getState().getAreaID()));
		}
		
		areaLocationButton.setBackgroundResource(AreaResource.getAeraHeadLarge(areaItem.getFigureType()));
		
		adapter.resetCurItem();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Starts HomeActivity only when the application reports none, so no second home screen is
	 * stacked; the activity always finishes.
	 */
	private void returnHome()
	{
		if(!mApplication.hasHomeActivity())
		{
			startActivity(new Intent(mContext, HomeActivity.class));
		}
		finish();
	}

	@Override
	protected void applicationDidEnterBackground()
	{
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		getObveRioApplication().onEnterBackground();
	}
	
	@Override
	protected void applicationDidEnterForeground()
	{
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}

	public ObveRioApplication getObveRioApplication()
	{
		// Fetches the singleton on first use, so the lifecycle hooks below work even if
		// mApplication was never set.
		if(mApplication == null)
			mApplication = ObveRioApplication.getInstance();
		return mApplication;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only resultCode is checked; requestCode is ignored and other codes do nothing.
		// RESULT_CANCELED is passed on to this activity's own caller before it closes.
		switch(resultCode)
		{
			case  Activity.RESULT_OK:
				reflashUI();
				break;
			case  Activity.RESULT_CANCELED:
				Logger.logDebug(TAG, "Fail to get devID");
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = null;

		switch(v.getId())
		{
			// Finish and both return controls share one path to returnHome.
			case R.id.finishConfigLayout:
			case R.id.returnLayout:
			case R.id.returnButton:
				Logger.logButtonClick(this, TAG, "returnButton", null);
				returnHome();
				break;
				
				case R.id.deleteButton:
				case R.id.deleteLayout:
					Logger.logButtonClick(this, TAG, "deleteButton", null);
					if(DeviceProtocol.isZeroState(devType, devIndex))
					{
						delSonDialog.showDialog(getResources().getString(R.string.speed_message_delete_dev));
					}
					else
					{
						// The message appends the sub-device type name for devType and a question
						// mark.
						SonTypeResource sonTypeRes=new SonTypeResource(mApplication,true);
						delTipsDialog.showDialog(getResources().getString(R.string.speed_message_delete_child_dev)+
								sonTypeRes.getSonTypeNameByProduID(devType)+"?");
					}
					
				break;
					
			case R.id.areaLocationButton:
			case R.id.areaLocationLayout:
				Logger.logButtonClick(this, TAG, "areaLocationButton", null);
				if(mApplication.getPackageName().equals("com.keey.activity")){
					intent = new Intent(this, AreaSelectedActivity.class);
				}else{
					intent = new Intent(this, AreaSelectedActivity.class);
				}
				// Operation 12 is passed to the area picker. The chosen area shows on return
				// because onResume calls reflashUI.
				intent.putExtra("Operation", 12);
				startActivity(intent);
				break;
			case R.id.areaNameAndRemark:
				Logger.logButtonClick(this, TAG, "areaNameAndRemark", null);
				// The dialog is pre-filled with the current remark.
				inputNameDialog.showInputNameDialog(mContext.getString(R.string.speed_dailog_edit_name), curDevJackInfo.getState().getDevRemark());
				break;
			}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jack_config_layout);
		Logger.logDebug(TAG, "onCreate");
		initData();
		// initData found no sub-device and has already asked to finish, so views and the push
		// agent are skipped.
		if(curDevJackInfo == null)
			return;
		initView(mContext);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy");
		// Clears the application's command callback when this screen is destroyed.
		mApplication.setCmdCallback((CmdCallbackListener) null);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Logger.logDebug(TAG, "onPause");
		// The analytics pause here pairs with the resume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.logDebug(TAG, "onResume");
		MobclickAgent.onResume(this);
		reflashUI();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// Registers this activity as the application's base activity while it is visible; onStop
		// clears it.
		getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		getObveRioApplication().setBaseActivity((BaseActivity) null);
	}
	


	@Override
	public void updateUI()
	{
	}

	

	/**
	 * -1 means no hide request is waiting for confirmation.
	 */
	int hideJackIndex = -1;


	AreaTimers curDevJackInfo;
	private int devIndex;
	private WifiDeviceInfo curMomInfo;
	
	/**
	 * The adapter calls back into this listener for type selection, saving a sub-device, and
	 * showing or hiding it.
	 */
	ApplianceListener configCallBack = new ApplianceListener()
	{
		
		@Override
		public void selectAppliancesType(JackConfig state,int devType,int devIndex,String name)
		{
			// The selected state becomes the store's current record before the type screen opens.
			// The extras pass devType under "AppliancesTypeIdx" and devIndex under
			// "AppliancesType". "AppliancesClass" is 1 for a dimmable type and 0 otherwise.
			mApplication.getDataAbstract().setCurJackDBInfo(state);
			Intent intent = new Intent(mContext, AppliancesTypeActivity.class);
			intent.putExtra("AppliancesTypeIdx", devType);
			intent.putExtra("AppliancesType", devIndex);
			intent.putExtra("AppliancesName", name);
			if(DeviceProtocol.isDimmable(state.getDevType()))
				intent.putExtra("AppliancesClass", 1);
			else
				intent.putExtra("AppliancesClass", 0);
			startActivity(intent);
		}

		@Override
		public void updateJackDBInfo(JackConfig state)
		{
			// Persists the edited state, then refreshes the list to show it.
			mApplication.getDataAbstract().updateJack(state);
			adapter.notifyDataSetChanged();
		}

		// Showing an entry applies at once. Hiding is deferred until the confirmation dialog is
		// answered. The method returns true in both cases.
		@Override
		public boolean visiableChange(int jackIndex, boolean visiable)
		{
			// Hiding a jack asks for confirmation first
			if(visiable==false)
			{
				hideJackIndex = jackIndex;
				TwoBtnContentDialog.showDialog(mContext.getString(R.string.application_sorry_title),mContext.getString(R.string.dev_config_hide_tips));
			}
			else
				mApplication.getDataAbstract().setCurDevJackVisiable(jackIndex, visiable);
			return true;
		}
	};

}
