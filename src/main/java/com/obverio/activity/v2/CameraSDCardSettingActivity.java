/*
 * Shows the SD card state of the current camera. initData registers this activity with
 * BridgeService for SD card callbacks and asks the camera for its parameters through NativeCaller.
 * callBackRecordSchParams then copies the answer into an SdcardBean and sets the status texts on
 * the main thread. The device id comes from the application's current device, so a device must be
 * set before this screen opens. The registration is undone in onDestroy, and the application holds
 * this activity as its current one between onStart and onStop.
 */
package com.obverio.activity.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.BridgeService.SDCardInterface;
import com.ipcamera.demo.bean.SdcardBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.device.AreaTimers;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements SDCardInterface so BridgeService can pass it the camera's record parameters and the
 * results of parameter writes.
 */
public class CameraSDCardSettingActivity extends BaseActivity implements
		OnClickListener, SDCardInterface {

	private final String TAG = "SDCardSettingActivity";
	private Context mContext = null;
	private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	private RelativeLayout returnLayout = null;
	private RelativeLayout cameraSettingSDCardStatusLayout = null;
	private TextView cameraSettingSDCardStatus = null;
	private RelativeLayout cameraSettingSDCardRecordStatusLayout = null;
	private TextView cameraSettingSDCardRecordStatus = null;

	/**
	 * The current device, taken from the application in initData; the remark of its state is the
	 * device id used for the native request.
	 */
	private AreaTimers curDevJackInfo = null;
	/**
	 * Filled field by field from each callBackRecordSchParams answer; a later answer overwrites
	 * the earlier values in the same object.
	 */
	private SdcardBean sdcardBean;
	private String strName = null;
	private String strDID = null;
	private String strPwd = null;

	/**
	 * The bean is created and the listener registered before the request is sent, so an answer can
	 * never reach callBackRecordSchParams while sdcardBean is still null.
	 */
	private void initData() {
		sdcardBean = new SdcardBean();
		BridgeService.setSDCardInterface(this);
		curDevJackInfo = mApplication.getDataAbstract().getCurDevJackInfo();
		// getState is called on the result without a check, so a null current device would throw
		// here.
		strDID = curDevJackInfo.getState().getDevRemark();

		strName = getResources().getString(R.string.tips_cue_authority);
		strPwd = getResources().getString(R.string.tips_cue);

		// request the SD card record parameters; the answer arrives in callBackRecordSchParams
		NativeCaller.PPPPGetSystemParams(strDID, 22);
	}

	/**
	 * Looks up the views the callback writes to. Only the return row gets a click listener; the
	 * two status rows are for display only.
	 */
	private void initView(Context ctx) {
		returnLayout = (RelativeLayout) findViewById(R.id.return_Layout);
		cameraSettingSDCardStatusLayout = (RelativeLayout) findViewById(R.id.camera_setting_sdcard_status_Layout);
		cameraSettingSDCardStatus = (TextView) findViewById(R.id.camera_setting_sdcard_status_value);
		cameraSettingSDCardRecordStatusLayout = (RelativeLayout) findViewById(R.id.camera_setting_sdcard_record_status_Layout);
		cameraSettingSDCardRecordStatus = (TextView) findViewById(R.id.camera_setting_sdcard_record_status_value);

		returnLayout.setOnClickListener(this);

	}

	/**
	 * Passes the move to background on to the application singleton; the matching foreground call
	 * is applicationDidEnterForeground.
	 */
	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		mApplication.onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		mApplication.onActivityResume();
	}

	/**
	 * Receives the camera's record parameters from BridgeService. Every value is stored in
	 * sdcardBean before the views change, so the bean stays complete even though only
	 * record_sd_status, sdtotal and sdfree reach the screen.
	 */
	@Override
	public void callBackRecordSchParams(String did,
			int record_cover_enable, int record_timer, int record_size,
			int record_time_enable, int record_schedule_sun_0,
			int record_schedule_sun_1, int record_schedule_sun_2,
			int record_schedule_mon_0, int record_schedule_mon_1,
			int record_schedule_mon_2, int record_schedule_tue_0,
			int record_schedule_tue_1, int record_schedule_tue_2,
			int record_schedule_wed_0, int record_schedule_wed_1,
			int record_schedule_wed_2, int record_schedule_thu_0,
			int record_schedule_thu_1, int record_schedule_thu_2,
			int record_schedule_fri_0, int record_schedule_fri_1,
			int record_schedule_fri_2, int record_schedule_sat_0,
			int record_schedule_sat_1, int record_schedule_sat_2,
			int record_sd_status, int sdtotal, int sdfree) {

		Logger.logInfo(TAG, "---record_cover_enable" + record_cover_enable + "---record_time_enable"
				+ record_time_enable + "---record_timer" + record_timer);
		Logger.logInfo(TAG, "record_schedule_sun_0:" + record_schedule_sun_0
				+ ",record_schedule_sun_1:" + record_schedule_sun_1
				+ ",record_schedule_sun_2:" + record_schedule_sun_2
				+ ",record_schedule_mon_0:" + record_schedule_mon_0
				+ ",record_schedule_mon_1:" + record_schedule_mon_1
				+ ",record_schedule_mon_2:" + record_schedule_mon_2);

		sdcardBean.setDid(did);
		sdcardBean.setRecord_conver_enable(record_cover_enable);
		sdcardBean.setRecord_timer(record_timer);
		sdcardBean.setRecord_size(record_size);
		sdcardBean.setRecord_time_enable(record_time_enable);
		sdcardBean.setRecord_sd_status(record_sd_status);
		sdcardBean.setSdtotal(sdtotal);
		sdcardBean.setSdfree(sdfree);
		// Each day's three schedule values, _0 to _2, are copied unchanged and without range
		// checks.
		sdcardBean.setSun_0(record_schedule_sun_0);
		sdcardBean.setSun_1(record_schedule_sun_1);
		sdcardBean.setSun_2(record_schedule_sun_2);
		sdcardBean.setMon_0(record_schedule_mon_0);
		sdcardBean.setMon_1(record_schedule_mon_1);
		sdcardBean.setMon_2(record_schedule_mon_2);
		sdcardBean.setTue_0(record_schedule_tue_0);
		sdcardBean.setTue_1(record_schedule_tue_1);
		sdcardBean.setTue_2(record_schedule_tue_2);
		sdcardBean.setWed_0(record_schedule_wed_0);
		sdcardBean.setWed_1(record_schedule_wed_1);
		sdcardBean.setWed_2(record_schedule_wed_2);
		sdcardBean.setThu_0(record_schedule_thu_0);
		sdcardBean.setThu_1(record_schedule_thu_1);
		sdcardBean.setThu_2(record_schedule_thu_2);
		sdcardBean.setFri_0(record_schedule_fri_0);
		sdcardBean.setFri_1(record_schedule_fri_1);
		sdcardBean.setFri_2(record_schedule_fri_2);
		sdcardBean.setSat_0(record_schedule_sat_0);
		sdcardBean.setSat_1(record_schedule_sat_1);
		sdcardBean.setSat_2(record_schedule_sat_2);

		// The camera answers on its own thread: the views are set on the main thread.
		runOnUiThread(new Runnable() { public void run() {
		// Statuses 0 and 4 hide the record-status row and show a fixed text in place of the sizes.
		// Statuses 1, 2, 3 and any other value show the row with its own text and the sizes, total
		// first: sdtotal 7600 and sdfree 2048 give "(7600MB/2048MB)".
		switch (record_sd_status) {
		case 0:
			cameraSettingSDCardRecordStatusLayout.setVisibility(View.INVISIBLE);
			cameraSettingSDCardStatus.setText(R.string.tips_explorer);
			break;
		case 1:
			cameraSettingSDCardRecordStatusLayout.setVisibility(View.VISIBLE);
			cameraSettingSDCardStatus.setText("(" + sdtotal + "MB" + "/" + sdfree + "MB)");
			cameraSettingSDCardRecordStatus.setText(R.string.tips_explorer_status_3);
			break;
		case 2:
			cameraSettingSDCardRecordStatusLayout.setVisibility(View.VISIBLE);
			cameraSettingSDCardStatus.setText("(" + sdtotal + "MB" + "/" + sdfree + "MB)");
			cameraSettingSDCardRecordStatus.setText(R.string.tips_explorer_error);
			break;
		case 3:
			cameraSettingSDCardRecordStatusLayout.setVisibility(View.VISIBLE);
			cameraSettingSDCardStatus.setText("(" + sdtotal + "MB" + "/" + sdfree + "MB)");
			cameraSettingSDCardRecordStatus.setText(R.string.tips_explorer_status_6);
			break;
		case 4:
			cameraSettingSDCardRecordStatusLayout.setVisibility(View.INVISIBLE);
			cameraSettingSDCardStatus.setText(R.string.tips_cue_other);
			break;
		// Values outside 0 to 4 land here and share the layout of cases 1 to 3, with a text of
		// their own.
		default:
			cameraSettingSDCardRecordStatusLayout.setVisibility(View.VISIBLE);
			cameraSettingSDCardStatus.setText("(" + sdtotal + "MB" + "/" + sdfree + "MB)");
			cameraSettingSDCardRecordStatus.setText(R.string.tips_explorer_status_1);
			break;
		}
		} });

	}

	/**
	 * Only logs the outcome; this screen sends a read request and no writes, so nothing here
	 * depends on the result.
	 */
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {
		Logger.logDebug(TAG, "result:" + result + " paramType:" + paramType);

	}

	/**
	 * Only the return row is registered, so any other id falls to the default and does nothing.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.return_Layout:
			Logger.logButtonClick(this, TAG, "closeButton", null);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * requestWindowFeature has to come before setContentView, and initView after it, because the
	 * views are looked up in the inflated layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logDebug(TAG, "onCreate start");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_sdcard_setting);
		mContext = this;

		initData();
		initView(mContext);

        // Tells the push agent that the app has started, each time this screen is created.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
	
	}

	@Override
	public void onPause() {
		super.onPause();
		
		Logger.logDebug(TAG, "onPause");
		
		// Paired with MobclickAgent.onResume in onResume so the analytics library can time the
		// visit.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Logger.logDebug(TAG, "onResume");
		
		//友盟统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		Logger.logDebug(TAG, "onStart");
		
		// The application keeps this as its current activity until onStop sets it back to null.
		mApplication.setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		
		Logger.logDebug(TAG, "onStop");
		
		mApplication.setBaseActivity(null);
	}

	@Override
	protected void onDestroy() {
		// Passes null to BridgeService in place of this activity, undoing the registration made in
		// initData, before the superclass tears down.
		BridgeService.setSDCardInterface(null);
		super.onDestroy();
	}

	/**
	 * Left empty: the screen is refreshed only from callBackRecordSchParams.
	 */
	@Override
	public void updateUI() {
		
	}

}
