/*
 * Screen that scans for sub-devices of one hub, identified by the sn passed in the intent. On
 * create it builds a view handler that runs a three-minute countdown, and a model handler that
 * repeatedly sends RF learn commands and collects acknowledged devices. Callbacks tie them
 * together: each device arrival updates the shown count. When the countdown ends or the user stops
 * it, the collected list is shown, or a failure dialog if nothing was found. Back or confirm stops
 * the learn loop and closes the screen.
 */
package com.obverio.activity.v2.AddDevicePackage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.AreaSelectionListener;
import com.obverio.listview.adapter.v2.AddSonScanAdapter;
import com.obverio.log.Logger;

public class AddSonScanActivity extends BaseActivity implements View.OnClickListener{
	
	private Context mContext;
	private String sn;
	/**
	 * Filled lazily by getObveRioApplication, which onStart calls, so AreaSelectionCallBack can
	 * read this field directly only after the screen has started.
	 */
	ObveRioApplication mApplication;
	
	ViewHandler viewHandler;
	
	//model handler and adapter
	ModelHandler modelHandler;
	private String TAG = "AddSonScanActivity";
	private AddSonScanAdapter addSonScanAdapter;
	
	/***********************************************************************************
	 * 				CallBack Related
	 ***********************************************************************************/
	private ViewHandlerCallBack viewHandlerCallBack = new ActivityViewCallBack(this);
	/**
	 * Attached to each adapter handed to updateViewHandlerAdapter, so list rows can open area
	 * editing.
	 */
	private AreaSelectionListener callBack = new AreaSelectionCallBack(this);
	private ModelHandlerCallBack modelHandlerCallBack = new NewDeviceCallBack(this);
	
	/***********************************************************************************
	 * 				Activity lifecycle
	 ***********************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
	    //cancel the APP title	
	    requestWindowFeature(Window.FEATURE_NO_TITLE);        
        
        setContentView(R.layout.activity_add_son_scan);
        
        // Used as the context for both handlers and for the failure dialog.
        mContext = this;
        
        //get sn code
        sn = this.getIntent().getExtras().getString("KeySN");

        //initialization function(func controller part)
        init();
        
        //initialization function(view part)
        initView(mContext);
        
        //umeng push agent statistics
        PushAgent.getInstance(this).onAppStart();
       
    }//end onCreate
    

	@Override
	protected void onResume() {

		super.onResume();
        MobclickAgent.onResume(this);
        Logger.logDebug(TAG, "onResume");
        mContext = this;
        // Reapplies the last adapter on return to the screen; while no device has been found it is
        // null, and updateViewHandler leaves the loading view showing.
        viewHandler.updateViewHandler(addSonScanAdapter);

	}//end onResume

	@Override
	protected void onStart() {

		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// Registers this screen with the application as its current activity while it is started;
		// onStop clears it to null.
		getObveRioApplication().setBaseActivity(this);
	}//end onStart

	@Override
	protected void onStop() {

		super.onStop();
		Logger.logDebug(TAG, "onStop");
		getObveRioApplication().setBaseActivity(null);
	}//end onStop

	@Override
	public void onPause() {

		super.onPause();
        Logger.logDebug(TAG, "onPause");
        MobclickAgent.onPause(this); 
        
	}//end onPause

	@Override
	public void onDestroy() {

		super.onDestroy();
        
        Logger.logDebug(TAG, "onDestroy");
        // Leaving the screen ends the scan: no more learn commands, and no timeout afterwards.
        viewHandler.stopDeviceScan();
        modelHandler.stopRfLearnCmdLooper();
        
	}//end onDestroy


	/***********************************************************************************
	 * 				Functions
	 ***********************************************************************************/
	//initialization function(func controller part)
	private void init(){
		
	}//end init
	
	//initialization function(view part)
	private void initView(Context context) {//CALLED

		 View view = this.findViewById(android.R.id.content);
		 viewHandler = new ViewHandler(view, context);		 
		 // Set before startDeviceScan so that the timeout message posted after the countdown finds
		 // a callback.
		 viewHandler.setViewHandlerCallBack(viewHandlerCallBack);		 
		 viewHandler.startDeviceScan();
		 
		 // Constructing the model handler already registers its acknowledgement listener with the
		 // application; the learn loop then sends a command right away and again every 18 seconds
		 // until 180 seconds pass, ten sends in all.
		 modelHandler = new ModelHandler(context, sn);		 
		 modelHandler.setModelHandlerCallBack(modelHandlerCallBack);		 
		 modelHandler.startRfLearnCmdLooper();
		 
	}//end initView

	/***********************************************************************************
	 * 				Method
	 ***********************************************************************************/
	final void popUpSearchFailureDialog(){//CALLED

        OneBtnSmallDialog smallDialog2 = new OneBtnSmallDialog(mContext);
        
        smallDialog2.showDialog(getString(R.string.SON_SEARCH_FAILURE_STR));
        
        // Confirming the dialog finishes the screen; cancelling leaves it open on the stopped
        // scan.
        smallDialog2.setDialogCallBack(new SearchFailureDialogCallBack(this));
		
	}//end popUpSearchFailureDialog
	
	final void updateViewHandlerAdapter(AddSonScanAdapter adapter){
		
		if(null != adapter){
			
			// Keeps the adapter so onResume can show it again, and attaches the area selection
			// callback before the list view receives it.
			addSonScanAdapter = adapter;
			
			addSonScanAdapter.setAddSonScanAdapterCallBack(callBack);
			
			viewHandler.updateViewHandler(addSonScanAdapter);
		
		}// end if
	
	}//end updateViewHandlerAdapter
	
	/***********************************************************************************
	 * 				Override Method
	 ***********************************************************************************/
	@Override
	public void updateUI(){

	}//end updateUI

	//function to enter background check
	@Override
	protected void applicationDidEnterBackground() {//CALLED

		Logger.logInfo(TAG, "applicationDidEnterBackground");
		getObveRioApplication().onEnterBackground();
	}//end applicationDidEnterBackground

	//function to enter foreground check
	@Override
	protected void applicationDidEnterForeground() {//CALLED

		Logger.logInfo(TAG, "applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}//end applicationDidEnterForeground

	/**
	 * Caches the application singleton on the first call.
	 */
	public ObveRioApplication getObveRioApplication() {//CALLED
		if (mApplication == null)
			mApplication = ObveRioApplication.getInstance();
		return mApplication;}//end getObveRioApplication


	/***********************************************************************************
	 * 				Widge Operation
	 ***********************************************************************************/
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		switch(id){
		
		}//end switch
		
	}//end onClick

}//end class
