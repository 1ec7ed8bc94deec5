/*
 * Activity version of the device-info popup, built from the device currently selected in the app's
 * data rather than from arguments. A zero-state device gets its name and firmware text from the
 * parent Wi-Fi device and has no delete row. Delete calls the network layer on a worker thread; on
 * success it also removes the local record. The activity closes one second later, while a failure
 * keeps it open and shows a dialog. A touch that reaches the activity itself closes it at once.
 */
package com.obverio.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.device.AreaTimers;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.log.Logger;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.resource.SonTypeResource;

import java.util.ArrayList;
import java.util.List;

public class DevInfoPopupWindow extends Activity implements OnClickListener
{
	public final static String TAG = "DevInfoPopupWindow";
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	private RelativeLayout devInfoDelDevLayout;
	private TextView devNameLabel;
	private TextView devVerText;
	private SonTypeResource SonTypeResource;
	AreaTimers curDevJackInfo;
	/**
	 * Parent Wi-Fi device; it supplies the name and version text shown for a zero-state device.
	 */
	private WifiDeviceInfo curMomInfo;
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	private static final int DEL_SUCCESS = 1;
	private static final int DEL_FAIL = 2;
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		
			case R.id.devInfoDelDevLayout:
				Logger.logButtonClick(this, TAG, "delDevLayout", null);			
				// The loading dialog stays up until the worker thread dismisses it on either
				// outcome.
				LoadingDialog.showDialog(this, getString(2131362443));
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<Integer> JackIDList = new ArrayList<Integer>();
						JackIDList.add(curDevJackInfo.getState().getDevIndex());
						// Unlike the popup class, every device type here uses the list-based
						// remote delete with a single index.
						if(mApplication.getNetCommunication().
								deleteRfDevices(curDevJackInfo.getState().getSn(),curDevJackInfo.getState().getDevType(), JackIDList , true))
						{
							LoadingDialog.dismissDialog();
							// The local record is removed only after the remote delete succeeds;
							// on failure it is kept.
							mApplication.getDataAbstract().deleteDevice(
									curDevJackInfo.getState().getSn(),
									curDevJackInfo.getState().getDevType(),
									curDevJackInfo.getState().getDevIndex());
							handler.sendEmptyMessageDelayed(DEL_SUCCESS, 1000);	
						}else
						{
							LoadingDialog.dismissDialog();
							handler.sendEmptyMessage(DEL_FAIL);
						}
					}
				}).start();
				break;
				default:
					break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_info_pop_window);
		devInfoDelDevLayout = (RelativeLayout) findViewById(R.id.devInfoDelDevLayout);
		devNameLabel = (TextView) findViewById(R.id.devNameLabel);
		devVerText = (TextView) findViewById(R.id.devVerText);
		devInfoDelDevLayout.setOnClickListener(this);
		LoadingDialog = new LoadingDialog(this);
		OneBtnSmallDialog = new OneBtnSmallDialog(this);
		// Read once at creation, so later changes to the selection do not update this screen.
		curDevJackInfo = mApplication.getDataAbstract().getCurDevJackInfo();
		curMomInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		if(DeviceProtocol.isZeroState(curDevJackInfo.getState().getDevType(),curDevJackInfo.getState().getDevIndex()))
		{
			devNameLabel.setText(AppConfig.getTipText(this.mApplication, curMomInfo.getSettings().getProductionID()));
		}else
		{
			SonTypeResource = new SonTypeResource(this.mApplication, true);
			devNameLabel.setText(SonTypeResource.getSonTypeNameByProduID(curDevJackInfo.getState().getDevType()));
		}
		// A zero-state device hides the delete row, so onClick only runs the delete for other
		// devices.
		if(DeviceProtocol.isZeroState(curDevJackInfo.getState().getDevType(),curDevJackInfo.getState().getDevIndex()))
		{
			devInfoDelDevLayout.setVisibility(View.GONE);
			devVerText.setText(curMomInfo.getSettings().getFwVersionText());
		}else
		{
			devVerText.setText(curDevJackInfo.getState().getFwVersion());
		}
		setParams();
	}
	
	/**
	 * Writes the full display width in pixels into the window's attribute object.
	 */
	private void setParams()
	{  
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();  
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		params.width = dm.widthPixels;
	}  
	/**
	 * DEL_SUCCESS closes the activity; DEL_FAIL shows the dialog and keeps the activity open.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{  
		@Override  
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case DEL_SUCCESS:
					finish();
					break;
				case DEL_FAIL:
					OneBtnSmallDialog.showDialog(DevInfoPopupWindow.this.getString(R.string.delete_dev_fail));
					break;
			}
		};  
	};  
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
