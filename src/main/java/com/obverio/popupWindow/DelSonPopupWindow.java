/*
 * Shows a bottom-anchored popup with one device's name, firmware version and an optional delete
 * row. The popup is built once in the constructor. showPopupWindow must run before a delete click,
 * since it fills the labels and sets the device the click reads. A delete either calls the network
 * layer on a background thread or removes the local record directly. The outcome then goes to a
 * Handler, which refreshes the home lists on success or shows a one-button failure dialog. After
 * its own handling, each click is also passed to the external listener, if one is set.
 */
package com.obverio.popupWindow;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.HomeActivity;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.device.AreaTimers;
import com.obverio.timer.UserInfo;
import com.obverio.log.Logger;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.resource.SonTypeResource;

import java.util.ArrayList;
import java.util.List;

public class DelSonPopupWindow 
{
	private final static String TAG = "DelSonPopupWindow";
	protected BaseActivity mActivity;
	protected LayoutInflater mInflater;
	/**
	 * Shown only while a remote delete runs; the hide click and every handler message dismiss it.
	 */
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	//-----------------------dev Info popup window <start>---------------------//
	private PopupWindow PopupWindow;
	private TextView ParentView;
	private View PopupView;
	
	private RelativeLayout devInfoDelDevLayout;
	
	private RelativeLayout hideViewLayout;
	private TextView devNameLabel;
	private TextView devVerText;
	private SonTypeResource SonTypeResource;
	/**
	 * Device from the most recent showPopupWindow call; it stays null until that call.
	 */
	AreaTimers curDevJackInfo;
	//-----------------------dev Info popup window <end>---------------------//
	private static final int DEL_SUCCESS = 1;
	private static final int DEL_FAIL = 2;
	public DelSonPopupWindow(BaseActivity activity, TextView parentView)
	{
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		ParentView = parentView;
		initPopupWindow();
	}
	@SuppressLint("InflateParams")
	private void initPopupWindow()
	{
		// Inflated with a null root; the popup's size comes from the PopupWindow constructor
		// below.
		PopupView = mInflater.inflate(R.layout.dev_info_pop_window, null);
		hideViewLayout = (RelativeLayout) PopupView.findViewById(R.id.hidePopupWindowLayout);
		devInfoDelDevLayout = (RelativeLayout) PopupView.findViewById(R.id.devInfoDelDevLayout);
		
		devNameLabel = (TextView) PopupView.findViewById(R.id.devNameLabel);
		devVerText = (TextView) PopupView.findViewById(R.id.devVerText);
		
		devInfoDelDevLayout.setOnClickListener(OnClickListener);
		hideViewLayout.setOnClickListener(OnClickListener);
		
		PopupView.setFocusableInTouchMode(true);
		PopupWindow = new PopupWindow(PopupView, LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT, true);
        // 设置弹出窗体的背景
		PopupWindow.setBackgroundDrawable(new BitmapDrawable());
		PopupWindow.setFocusable(true);
		PopupWindow.setTouchable(true);
		PopupWindow.setOutsideTouchable(true);
		PopupWindow.setAnimationStyle(R.style.popup_window_anim);
		
		// Created once and reused to report delete failures.
		OneBtnSmallDialog = new OneBtnSmallDialog(mActivity);
		OneBtnSmallDialog.setDialogCallBack(new DialogCallBack() {
			@Override
			public void Cancel() {
				
			}
			@Override
			public void Confirm() {
				Logger.logButtonClick(mActivity, TAG, "Confirm", "OneBtnSmallDialog");
			}
		});
		LoadingDialog = new LoadingDialog(mActivity);
		
	}
	private OnClickListener OnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.hidePopupWindowLayout:
					Logger.logButtonClick(mActivity, TAG, "hideViewLayout", null);
					LoadingDialog.dismissDialog();
					dismissWindow();
					break;
				case R.id.devInfoDelDevLayout:
					Logger.logButtonClick(mActivity, TAG, "devInfoDelDevLayout", null);
					// Device types that need a remote delete go through the network on a worker
					// thread; all others are removed from local data at once.
					if(DeviceProtocol.needsRemoteDelete(curDevJackInfo.getState().getDevType()))
					{
						LoadingDialog.showDialog(mActivity, mActivity.getString(R.string.aisa_wait_delete));
						new Thread(new Runnable() {
							@Override
							public void run() {
								List<Integer> JackIDList = new ArrayList<Integer>();
								JackIDList.add(curDevJackInfo.getState().getDevIndex());
								// Extended types are deleted by single index; the other types use
								// the list form with one entry.
								if(DeviceProtocol.isExtendedType(curDevJackInfo.getState().getDevType()))
								{
									if(mApplication.getNetCommunication().
											deleteInputDevice(curDevJackInfo.getState().getSn(),curDevJackInfo.getState().getDevIndex(), true))
									{
										// Success is posted after a 1000 ms delay, while failure
										// is posted at once.
										handler.sendEmptyMessageDelayed(DEL_SUCCESS, 1000);	
									}else
									{
										handler.sendEmptyMessage(DEL_FAIL);
									}
								}else
								{
									if(mApplication.getNetCommunication().
											deleteRfDevices(curDevJackInfo.getState().getSn(),curDevJackInfo.getState().getDevType(), JackIDList, true))
									{
										handler.sendEmptyMessageDelayed(DEL_SUCCESS, 1000);	
									}else
									{
										handler.sendEmptyMessage(DEL_FAIL);
									}
								}
							}
						}).start();
					}else
					{
						// The local delete runs on the click thread and always ends in the success
						// message.
						mApplication.getDataAbstract().deleteDevice(curDevJackInfo.getState().getSn(),
								curDevJackInfo.getState().getDevType(),
								curDevJackInfo.getState().getDevIndex());
						handler.sendEmptyMessageDelayed(DEL_SUCCESS, 1000);	
					}
					// The popup closes right away, but the loading dialog stays up until handler
					// gets a message.
					dismissWindow();
					break;
				default:
					break;
			}
			// Also reached for the default case, so the external listener sees every click.
			if(ViewOnClickListener != null)
			{
				ViewOnClickListener.onClick(v);
			}
		}
	};
	
	/**
	 * Each message first dismisses the loading dialog. A success message casts mActivity to
	 * HomeActivity, so this class expects to be built with that activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{  
		@Override  
		public void handleMessage(Message msg) 
		{
			LoadingDialog.dismissDialog();
			switch(msg.what)
			{
				case DEL_SUCCESS:
					((HomeActivity)mActivity).updateJackConfigListAdapter();
					((HomeActivity)mActivity).updateJackListAdapter();
					break;
				case DEL_FAIL:
					OneBtnSmallDialog.showDialog(mActivity.getString(R.string.delete_dev_fail));
					break;
			}
		};  
	};  
	/**
	 * Does nothing when the popup is not showing.
	 */
	public void dismissWindow()
	{
		if(isPopupWindowShowing())
		{
			PopupWindow.dismiss();
		}
	}
	/**
	 * Null means no external listener.
	 */
	View.OnClickListener ViewOnClickListener = null;
	public boolean isPopupWindowShowing()
	{
		return PopupWindow.isShowing();
	}
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		ViewOnClickListener = onClickListener;
	}
	/**
	 * Affects only the next showWindow; a popup already on screen is not moved.
	 */
	public void setParentView(TextView parentView)
	{
		ParentView = parentView;
	}
	/**
	 * dev_name_tip_id and nonSelfDevFirVerValue are used only for a zero-state device; every other
	 * device gets its name from its type and its version from its state.
	 */
	public void showPopupWindow(AreaTimers devJackInfo, int dev_name_tip_id, String nonSelfDevFirVerValue)
	{
		curDevJackInfo = devJackInfo;
		if(DeviceProtocol.isZeroState(devJackInfo.getState().getDevType(), devJackInfo.getState().getDevIndex()))
		{
			devNameLabel.setText(AppConfig.getTipText(this.mActivity, dev_name_tip_id));
		}else
		{
			SonTypeResource = new SonTypeResource(this.mActivity, true);
			devNameLabel.setText(SonTypeResource.getSonTypeNameByProduID(devJackInfo.getState().getDevType()));
		}
		// first stored user whose type is 0
		UserInfo UserDBInfo = null;
		List<UserInfo> UserDBInfoList = ObveRioApplication.getInstance().getDataAbstract().getUserDBInfoList();
    	for(UserInfo user : UserDBInfoList)
    	{
    		if(user.getUserType() == 0)
    		{
    			UserDBInfo = user;
    			break;
    		}
    	}
    	// With no such user, delete is allowed; otherwise the device's user name must equal that
    	// user's name.
    	boolean isCurUserCanCare = false;
    	if(UserDBInfo != null)
    	{
			isCurUserCanCare = devJackInfo.getState().getUserName().equals(UserDBInfo.getUserName());
    	}else
    	{
    		isCurUserCanCare = true;
    	}   
		// The delete row is visible only for a device that is not zero-state and passes the user
		// check above.
		if(!DeviceProtocol.isZeroState(devJackInfo.getState().getDevType(), devJackInfo.getState().getDevIndex()) && isCurUserCanCare)
		{
			devInfoDelDevLayout.setVisibility(View.VISIBLE);
		}else 
		{
			devInfoDelDevLayout.setVisibility(View.GONE);
		}
		if(DeviceProtocol.isZeroState(devJackInfo.getState().getDevType(),devJackInfo.getState().getDevIndex()))
		{
			devVerText.setText(nonSelfDevFirVerValue);
		}else
		{
			devVerText.setText(devJackInfo.getState().getFwVersion());
		}
		showWindow();
	}
	/**
	 * Placed at the bottom of ParentView with no offset; a second call while showing is ignored.
	 */
	public void showWindow()
	{
		if(!isPopupWindowShowing())
		{
			PopupWindow.showAtLocation(ParentView, Gravity.BOTTOM, 0, 0);
		}
	}
	
}
