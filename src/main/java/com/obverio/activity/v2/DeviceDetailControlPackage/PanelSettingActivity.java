/*
 * Screen for viewing and editing a device panel's configured items, for the serial number, device
 * type and jack index passed in the launching intent. onCreate reads those extras, then builds a
 * ScreenItemHandler over the content view and a CommandHandler for the device, which at once
 * requests the panel info. The reply comes back through commandHandlerCallback as an adapter that
 * is stored and passed to the screen handler for display. Button presses come back through
 * screenItemHandlerCallback and are turned into learning or modify-confirm commands sent through
 * the same CommandHandler.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.listview.adapter.v2.PanelSettingInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class PanelSettingActivity extends BaseActivity implements OnClickListener {
    
    private Context mContext;
    private String TAG = "PanelSettingActivity";
	private ObveRioApplication mApplication;
	
	private int jackIndex;
	private String sn;
	private int devType;
	
	PanelSettingInfoAdapter panelSettingInfoAdapter;
	
	ScreenItemHandler screenItemHandler;
	
	/**
	 * Receives button events from ScreenItemHandler; it is attached in initView, so these methods
	 * can fire only after both handlers exist.
	 */
	ScreenItemHandlerCallback screenItemHandlerCallback = new ScreenItemHandlerCallback() {

		@Override
		public void backButtonPressed() {
			finish();
		}

		@Override
		public void startLearningButtonPressed() {
	        // The learning command carries no address list; its only extra value is the action
	        // type currently selected on screen.
	        List<Long> extendData = new ArrayList<Long>();
	        long actionType = screenItemHandler.getPanelSelectedActionType();
	        extendData.add(actionType);
			commandHandler.sentoutCommand(PANEL_CMD_TYPE.PANEL_CMD_TYPE_START_LEARNNING, null, extendData);
		}

		@Override
		public void modifyConfirmButtonPressed() {
			// Reads the pending edits from the adapter stored by commandReceived, so a panel-info
			// reply must have arrived first.
			List<Long> addressList = panelSettingInfoAdapter.getPanelDelAddrList();
			List<Long> panelModifyAddrList = panelSettingInfoAdapter.getPanelModifyAddrList();
			List<Long> panelModifyActionList = panelSettingInfoAdapter.getPanelModifyActionList();
			// Deleted addresses are sent without actions
			if (addressList.size() > 0)
			{
				commandHandler.sentoutCommand(PANEL_CMD_TYPE.PANEL_CMD_TYPE_MODIFY_CONFIRM, addressList, null);
			}
			
			// Modified entries go out as a second, separate confirm command that pairs the address
			// list with its action list, sent only when both are non-empty; with one deletion and
			// no edits, only the first command is sent.
			if (panelModifyAddrList.size() > 0 && panelModifyActionList.size() > 0)
			{
				commandHandler.sentoutCommand(PANEL_CMD_TYPE.PANEL_CMD_TYPE_MODIFY_CONFIRM, panelModifyAddrList, panelModifyActionList);
			}
		}
	};
	
	CommandHandler commandHandler;
	
	CommandHandlerCallback commandHandlerCallback = new CommandHandlerCallback() {

		@Override
		public void commandReceived(PanelSettingInfoAdapter adapter) {
			// Keeps the adapter so later confirm presses read their edits from the same data the
			// screen shows.
			panelSettingInfoAdapter = adapter;
			screenItemHandler.screenItemUpdate(panelSettingInfoAdapter);
		}

		@Override
		public void commandReceiveTimeOutAndDismissView() {
			// A timeout that dismisses the view closes the screen; the plain timeout below does
			// nothing.
			finish();
		}

		@Override
		public void commandReceiveTimeOut() {
			
		}
	};
    
    private void init()
    {
    	
    }
    
    private void initView(Context context)
    {
        View layoutView =findViewById(android.R.id.content);
        screenItemHandler  = new ScreenItemHandler(layoutView, context, devType);
        screenItemHandler.setScreenItemHandlerCallback(screenItemHandlerCallback);
        // Uses the sn, devType and jackIndex fields, so onCreate must read the intent extras
        // before calling initView.
        commandHandler = new CommandHandler(mContext,sn,devType, jackIndex);
        commandHandler.setCommandHandlerCallBack(commandHandlerCallback);
        // Starts the load; the screen has no panel data until commandReceived delivers an adapter.
        commandHandler.sentoutCommand(PANEL_CMD_TYPE.PANEL_CMD_TYPE_GET_PANEL_INFO, null, null);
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
	public void updateUI() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_panel_set_customItem_layout);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        sn = extras.getString("KeySN");
		devType = extras.getInt("DevType");
		jackIndex = extras.getInt("JackIndex");
        init();
        initView(mContext);
        
        PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	
	@Override
    public void onDestroy()
    {
    	super.onDestroy();
        Logger.logDebug(TAG, "onDestroy");
    }

    @Override
    public void onPause()
    {
    	super.onPause();
        Logger.logDebug(TAG, "onPause");
        MobclickAgent.onPause(PanelSettingActivity.this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(PanelSettingActivity.this);
        Logger.logDebug(TAG, "onResume");
        mContext = this;
    }

    @Override
    protected void onStart()
    {
    	super.onStart();

        Logger.logDebug(TAG, "onStart");

        // Registers this screen as the application's current activity while it is visible; onStop
        // clears it again.
        getObveRioApplication().setBaseActivity(this);
    }

    @Override
    protected void onStop()
    {
    	super.onStop();
        Logger.logDebug(TAG, "onStop");
        getObveRioApplication().setBaseActivity(null);
    }

}
