/*
 * Drives the scan screen's widgets through one Handler. A background rotation thread posts a tick
 * every 10 ms for up to 180 s; each tick spins the loading icon and refreshes the seconds-left
 * text. Button clicks are posted as messages too. ViewMessageHandler turns timeouts and button
 * presses into a stop of that thread plus a call to the activity's callback. The activity may then
 * hand back an adapter that replaces the loading view with the device list.
 */
package com.obverio.activity.v2.AddDevicePackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.listview.adapter.v2.AddSonScanAdapter;
import com.obverio.listview.compat.ListViewCompat;

class ViewHandler {
	
	private Context mContext;
	private String TAG = "AddSonScanActivity.ViewHandler";
	
	//Call Back
	ViewHandlerCallBack callBack;
	
	//Message Constant
	private final int LOADING_TIME_OUT_MSG = 0;
	/**
	 * These ids, with 0 for timeout, match the literal values that LoadingImageRotationThread and
	 * ViewClickListener post and that ViewMessageHandler switches on.
	 */
	private final int LOADING_UPDATE_LOADING_IMAGE = 1;
	private final int LOADING_UPDATE_LOADING_COUNTER = 2;
	private final int BACK_BUTTON_PRESSED_MSG = 3;
	private final int CONFIRM_BUTTON_PRESSED_MSG = 4;
	private final int STOP_SEARCH_BUTTON_PRESSED_MSG = 5;
	
	private final long sonScanTimeOutMillis = 180 * 1000;
	private final long timerTickDurationMillis = 10; //10ms

	//Layout and Widge related
	private View mView;
	
	private RelativeLayout sonScanTopLayout;
	private RelativeLayout backButtonLayout;
	private RelativeLayout confirmButtonLayout;
		
	private RelativeLayout sonScanLoadingLayout;
	private ImageView sonScanLoadingImage; 
	
	private TextView sonScanSearchingCounter;
	
	private TextView sonScanDeviceAmount;
	private RelativeLayout sonScanStopSearchButton;
	
	private ListViewCompat sonScanDeviceListView;
	
	//device amount
	private int mDeviceAmount = 0;
	
	/**
	 * Null until startDeviceScan and again after stopDeviceScan, so a later start creates a fresh
	 * thread instead of restarting a finished one.
	 */
	private LoadingImageRotationThread rotationThread;
	
	/**
	 * Created on the thread that builds this object, the activity's main thread in onCreate, so
	 * messages posted from the background thread run their UI updates there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ViewMessageHandler(this);
	private float loadingImageRotateDegree = 0;
	/**
	 * 3.6 degrees per 10 ms tick gives 100 ticks, one full turn, per second.
	 */
	private final float imageRotateDegreeDelta = 3.6f;
	
	/**
	 * Written by the rotation thread and read when message 2 arrives; for example, after 500 ms it
	 * is (180000 - 500) / 1000 = 179.
	 */
	long countdownRemainSeconds = 0;
	
	/***********************************************************************************
	 * 				Constructor
	 ***********************************************************************************/
	/**
	 * Constructor
	 * initialize layout and widge
	 *
	 */
	public ViewHandler(View v, Context context){
		
		//set activity context
		mContext = context;
		
		mView = v;
		
		sonScanTopLayout = (RelativeLayout) mView.findViewById(R.id.rl_son_scan_top_layout);
		
		backButtonLayout = (RelativeLayout) mView.findViewById(R.id.rl_son_scan_back_button);
		confirmButtonLayout = (RelativeLayout) mView.findViewById(R.id.rl_son_scan_confirm_button);
		
		sonScanLoadingLayout = (RelativeLayout) mView.findViewById(R.id.rl_son_scan_anim_layout);
		sonScanLoadingImage = (ImageView) mView.findViewById(R.id.iv_son_scan_loading_icon);
		
		sonScanSearchingCounter = (TextView) mView.findViewById(R.id.tv_son_scan_countdown_counter);
		
		sonScanDeviceAmount = (TextView) mView.findViewById(R.id.tv_son_scan_device_amount_str);
		sonScanStopSearchButton = (RelativeLayout) mView.findViewById(R.id.rl_son_scan_stop_scan_button);
		
		sonScanDeviceListView = (ListViewCompat) mView.findViewById(R.id.lvc_son_scan);
		
		//set button call back
		backButtonLayout.setOnClickListener(onClickListener);
		// The click listener field is declared further down, but field initializers run before the
		// constructor body, so it is already set here.
		confirmButtonLayout.setOnClickListener(onClickListener);
		sonScanStopSearchButton.setOnClickListener(onClickListener);
		
		//set amount of the new devices received
		updateScanDeviceAmount(0);
		
	}//end Constructor
	
	/***********************************************************************************
	 * 				Handler
	 ***********************************************************************************/
	final void stopDeviceScan(){//CALLED
		
		if(null != rotationThread){
			// Sets the thread's stop flag, so the thread exits within one tick without posting the
			// timeout message.
			rotationThread.stopImageRotation();
			rotationThread = null;
		}//end if
		
	}//end stopDeviceScan
	
	final void updateLoadingImage(){//CALLED
		
		loadingImageRotateDegree += imageRotateDegreeDelta;
		
		// Resets to 0 at or past 360 instead of carrying the remainder, since repeated float
		// additions of 3.6 may not land exactly on 360.
		if(loadingImageRotateDegree >= 360){
			loadingImageRotateDegree = 0;
		}//end if
		
		sonScanLoadingImage.setRotation(loadingImageRotateDegree);
		
	}//end updateLoadingImage
	
	final void updateSonScanCounter(){//CALLED
		
		String strSec = String.valueOf(countdownRemainSeconds);
		String str = mContext.getString(R.string.SON_SCAN_COUNTDOWN_CONTENT_STR);
		
		// The number comes first, for example 179 followed by the resource text.
		sonScanSearchingCounter.setText(strSec + str);
		
	}//end updateSonScanCounter
	
	private View.OnClickListener onClickListener = new ViewClickListener(this);
	
	/***********************************************************************************
	 * 				Method
	 ***********************************************************************************/

	//set view handler call back
	public void setViewHandlerCallBack(ViewHandlerCallBack callBack){//CALLED
		
		if(null != callBack){
			
			this.callBack = callBack;
			
		}//end if
		
	}//end setViewHandlerCallBack
	
	//start device scan
	public void startDeviceScan(){//CALLED
		
		if(null == rotationThread){
			rotationThread = new LoadingImageRotationThread(this);
			rotationThread.start();
		}//end if
		
	}//end startDeviceScan
	
	//update son device amount
	public void updateScanDeviceAmount(int amount){//CALLED
		
		mDeviceAmount = amount;
		
		String strNum = String.valueOf(mDeviceAmount);
		
		String deviceStr = mContext.getString(R.string.SON_SEARCHED_AMOUNT_STR);
		
		sonScanDeviceAmount.setText(strNum + deviceStr);
		
	}//end updateScanDeviceAmount
	
	//update adapter for the view
	public void updateViewHandler(AddSonScanAdapter adapter){//CALLED
		
		// A null adapter is ignored, so the loading layout stays until the activity hands in an
		// adapter from a scan that collected devices.
		if(null != adapter){
			
			sonScanLoadingLayout.setVisibility(View.GONE);
			
			sonScanDeviceListView.setVisibility(View.VISIBLE);
			
			sonScanDeviceListView.setAdapter(adapter);
			
		}//end if
		
	}//end updateViewHandler
	
}//end ViewHandler
