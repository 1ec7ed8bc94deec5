/*
 * Guides the user through pairing a sub-device with the current Wi-Fi device and then hands the
 * new device to area setup. A type picked from the list passes through addSonActivity and
 * showAddSonDialog, which either leaves for camera setup, starts pairing at once, or first shows a
 * guide dialog whose confirm button calls startConfig. startConfig starts a countdown and sends a
 * learn or send request on a background thread. Replies arrive in addSonCallBack, which records
 * the new device and posts a message code to handler. handler closes every pairing dialog and then
 * opens area setup, a switch test dialog or an error dialog. SonDevType, RfIndex, addSWSStep and
 * addSonResult are the shared state, and addSonActivity resets them at the start of each attempt.
 */
package com.obverio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.ant.liao.GifImageType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.SWTestDialog;
import com.obverio.Dialog.SWTestDialogCallBack;
import com.obverio.activity.v2.AddDevicePackage.AddCameraModeSelectedActivity;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.callback.SonSelectionListener;
import com.obverio.log.Logger;
import com.obverio.listview.adapter.SonTypeListAdapter;
import com.obverio.device.AreaTimers;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.resource.SonTypeResource;

import java.util.ArrayList;
import java.util.List;

public class AddSonActivity extends BaseActivity implements OnClickListener {
	String TAG = "AddSonActivity";
	/**
	 * Wi-Fi device selected in the data layer, read once in init; its settings supply the
	 * production ID for the type list and the serial number for the test and delete commands.
	 */
	protected WifiDeviceInfo curMomInfo;
	/**
	 * Snapshot of the jack flags for the selected type, taken on the background thread in
	 * startConfig.
	 */
	List currentRFInstall;
	/**
	 * First jack number of the newly added device, computed in addSonCallBack as switch count
	 * times RfIndex plus one; for a 3-switch device at RfIndex 2 it is 7.
	 */
	int StartJackID;
	LoadingDialog loadingDialog;
	SWTestDialog SWTestDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	Context mContext;

	/**
	 * Message codes posted to handler; each is handled only after cancelAddSon has stopped the
	 * countdown and closed the dialogs.
	 */
	private final int ADD_WILINKSON_SUCCESS = 1;
	private final int ADD_SON_FAIL = 2;
	private final int ADD_SW_S_SUCCESS = 3;
	private final int SON_NUM_UPPER_LIMIT = 4;
	private final int ADD_INPUT_SON_SUCCESS = 5;
	private final int FINISH_SCAN_SON = 6;
	/**
	 * Type being paired; -1 marks a scan, and addSonCallBack replaces it with the type the new
	 * device reports.
	 */
	protected int SonDevType;
	/**
	 * List row of the chosen type, used to tell the cassette row of type 12 apart and to name the
	 * switch test controls.
	 */
	protected int SelectedSonPosition;
	private LinearLayout returnLayout;
	private TextView titleName;
	private ListView mListView;
	private SonTypeListAdapter adapter = null;
	private RelativeLayout sonTypeLayout;
	private RelativeLayout top;

	private GifView plugBlinkGif = null;

	/**
	 * Guide titles and button labels indexed by addSWSStep, so only steps 0 and 1 are valid
	 * indexes.
	 */
	String[] sonsw_title;
	String[] sonsw_btn_text;
	String[] sonlight_1s_443_1527_sc_title;
	String[] sonlight_1s_443_1527_sc_btn_text;
	String[] sonled_1s_title;
	String[] sonled_1s_btn_text;

	private ListView smartSWListView = null;
	private ListView smartLightListView = null;
	private ListView smartSecurityListView = null;
	private ListView smartCtrlListView = null;
	private ListView otherDevListView = null;

	/**
	 * Index of the device added in this attempt; -1 until addSonCallBack records one, and once it
	 * is 0 or more any later reply is ignored.
	 */
	int RfIndex = -1;

	protected ObveRioApplication mApplication = null;
	private AddSonTimer addSonTimer = null;
	/**
	 * Countdown lengths in seconds, chosen by showAddSonTimer: 60 for learnRf pairing, 15 for
	 * extended types and most switch or momentary types, 20 for type 14 and 10 for a scan.
	 */
	private int addSonDWaittingTimer = 60;
	int addSonSWaittingTimer = 15;
	private int addSonLEDWaittingTimer = 20;
	private int scanSonWaittingTimer = 10;
	/**
	 * Set only by an rfSendAck for type 14; that type waits for the countdown to end, and onFinish
	 * then posts ADD_SW_S_SUCCESS instead of only closing the dialogs.
	 */
	boolean addSonResult = false;
	/**
	 * Page of the picture guide: 0 and 1 pick the page shown, and 2 means the user confirmed the
	 * last page and pairing has started.
	 */
	int addSWSStep = 0;

	/**
	 * Two pictures per switch type, indexed by addSWSStep like the title arrays.
	 */
	int sonsw_1s_resid[] = { R.drawable.sonsw_1s_1, R.drawable.sonsw_1s_2 };
	int sonsw_2s_resid[] = { R.drawable.sonsw_2s_1, R.drawable.sonsw_2s_2 };
	int sonsw_3s_resid[] = { R.drawable.sonsw_3s_1, R.drawable.sonsw_3s_2 };
	int son86_1s_resid[] = { R.drawable.sonsw_1s_1, R.drawable.sonsw_1s_2 };
	int sonlight_1s_443_1527_sc_resid[] = { R.drawable.sonsw_150_173_1, R.drawable.sonsw_150_173_2 };

	/**
	 * Returns the cached application, fetching the singleton on first use.
	 */
	public ObveRioApplication getObveRioApplication() {
		if (mApplication == null)
			mApplication = ObveRioApplication.getInstance();
		return mApplication;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // must be called before setContentView
		setContentView(R.layout.activity_add_son);
		Logger.logDebug(TAG, "onCreate");
		mContext = this;
		// init must run before initView, which reads curMomInfo to pick the types for its
		// production ID.
		init(mContext);
		initView(mContext);
		initAddSonGuild(mContext);

		PushAgent.getInstance(this).onAppStart();
	}

	private void init(Context context) {
		// Registering here lets replies to a scan reach this screen too, since a scan does not go
		// through addSonActivity.
		mApplication = ObveRioApplication.getInstance();
		curMomInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		mApplication.setCmdCallbackListener(addSonCallBack);
	}

	/**
	 * Fills the guide page text from string resources; index 0 is the first page and index 1 the
	 * second.
	 */
	private void initAddSonGuild(Context context) {
		sonsw_title = new String[] { context.getString(R.string.AddSonSWTitle1), context.getString(R.string.AddSonSWTitle2), };
		sonsw_btn_text = new String[] { context.getString(R.string.SureButton), context.getString(R.string.CancelButton), };

		sonlight_1s_443_1527_sc_title = new String[] { context.getString(R.string.AddSonLight_1s_443_1527_sc_Title1), context.getString(R.string.AddSonLight_1s_443_1527_sc_Title2), };
		sonlight_1s_443_1527_sc_btn_text = new String[] { context.getString(R.string.SureButton), context.getString(R.string.NextGuideBubbleText), };

		sonled_1s_title = new String[] { context.getString(R.string.AddSonLED_1s_Title1), context.getString(R.string.AddSonLED_1s_Title2), };
		sonled_1s_btn_text = new String[] { context.getString(R.string.AlreadySetBubbleText), context.getString(R.string.ConfirmBubbleButtonText), };

	}

	private void initView(Context context) {
		sonTypeLayout = (RelativeLayout) findViewById(R.id.addSonTypeLayout);
		top = (RelativeLayout) findViewById(R.id.top);

		titleName = (TextView) findViewById(R.id.title_next);
		returnLayout = (LinearLayout) findViewById(R.id.return_layout);
		returnLayout.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.sonTypeListView);
		// select son dev
		SonTypeResource res = new SonTypeResource(mApplication);
		// V10 and V20 use the older heading pictures and every other UI version the V3 set; names
		// and type IDs come from the same lookups in both branches.
		switch (ObveRioApplication.uiVersion) {
		case UI_V10:
		case UI_V20:
			adapter = new SonTypeListAdapter(context, callBack, res.getSonTypeNamesByProduID(curMomInfo.getSettings().getProductionID()), res.getSonTypeHeadResidsByProduID(curMomInfo.getSettings().getProductionID()), res.getSonTypeIDsByProduID(curMomInfo
					.getSettings().getProductionID()));
			mListView.setAdapter(adapter);
			break;
		default:
			adapter = new SonTypeListAdapter(context, callBack, res.getSonTypeNamesByProduID(curMomInfo.getSettings().getProductionID()), res.getSonTypeHeadResidsByProduIDV3(curMomInfo.getSettings().getProductionID()), res.getSonTypeIDsByProduID(curMomInfo
					.getSettings().getProductionID()));
			mListView.setAdapter(adapter);
			break;
		}

		// show bubble
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		// Shows failure and limit messages; Cancel does nothing, and Confirm leaves the screen.
		OneBtnSmallDialog.setDialogCallBack(new DialogCallBack() {

			public void Cancel() {
			}

			// Abandons the attempt: the countdown is stopped and the dialogs
			// are closed before leaving.
			public void Confirm() {
				cancelAddSon();
				enterHomeActivity();
			}
		});

		loadingDialog = new LoadingDialog(context);

		SWTestDialog = new SWTestDialog(context);
		// Callbacks of the switch test dialog shown after a switch answers rfSendAck; they use
		// RfIndex, StartJackID and SonDevType as set by addSonCallBack.
		SWTestDialog.setSWTestDialogCallBack(new SWTestDialogCallBack() {

			public void confirm() {
				// complete add son
				configSon();
			}

			public void reConfig() {
				// delete the son
				Logger.logButtonClick(AddSonActivity.this, TAG, "reConfigButton", "swTestSDialog");
				// Deletes the just added device on the hub first and removes it from local data
				// only when that request succeeds, so both agree.
				List rfIndexs = new ArrayList();
				rfIndexs.add(RfIndex);
				if (mApplication.getNetCommunication().deleteRfDevices(curMomInfo.getSettings().getSn(), SonDevType, rfIndexs, true))
					mApplication.getDataAbstract().deleteDevice(curMomInfo.getSettings().getSn(), SonDevType, RfIndex);
				else
					Logger.logWarn(TAG, "Delete son fail! DevType:" + SonDevType + ", rfIndex:" + RfIndex);
			}

			public void swOff() {
				Logger.logButtonClick(AddSonActivity.this, TAG, "offButton", "swTestSDialog");
				List setBits = new ArrayList();
				// Builds one entry per jack from 1 up to the new device's last jack, true only for
				// the device's own jacks; with StartJackID 7 and 3 switches, entries 1 to 6 are
				// false and 7 to 9 true.
				for (int i = 1; i < StartJackID + DeviceProtocol.getSwitchCount(SonDevType); i++) {
					if (i >= StartJackID)
						setBits.add(true);
					else
						setBits.add(false);
				}
				// The mask goes only in the second argument here, with null in the first; swOn
				// passes the same mask in both, which is all that separates the two commands.
				mApplication.getNetCommunication().sendListCmd(curMomInfo.getSettings().getSn(), SonDevType, null, setBits);
			}

			public void swOn() {
				Logger.logButtonClick(AddSonActivity.this, TAG, "onButton", "SWTestDialog");

				List setBits = new ArrayList();

				for (int i = 1; i < StartJackID + DeviceProtocol.getSwitchCount(SonDevType); i++) {
					if (i >= StartJackID)
						setBits.add(true);
					else
						setBits.add(false);
				}
				mApplication.getNetCommunication().sendListCmd(curMomInfo.getSettings().getSn(), SonDevType, setBits, setBits);
			}
		});

		// V10 and V20 keep the old title and hide the return control; other versions set a white
		// background and the V2 header color.
		switch (ObveRioApplication.uiVersion) {
		case UI_V10:
		case UI_V20:
			titleName.setText(context.getString(R.string.SonTitle));
			returnLayout.setVisibility(View.GONE);
			break;
		default:
			sonTypeLayout.setBackgroundColor(Color.WHITE);
			sonTypeLayout.setBackgroundDrawable(null);
			titleName.setText(context.getString(R.string.V3AddADevice));
			top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);
			break;
		}

	}

	// select son type
	SonSelectionListener callBack = new SonSelectionListener() {

		// Scan mode: SonDevType -1 selects the 10-second countdown, whose end closes the screen
		// through FINISH_SCAN_SON; the scan request runs on its own thread.
		public void scanSon() {
			Logger.logDebug(TAG, "scan son");
			SonDevType = -1;
			showAddSonTimer(SonDevType);
			loadingDialog.showDialog(AddSonActivity.this, getString(R.string.DetectingSonAreas));
			new Thread(new Runnable() {
				public void run() {
					mApplication.getNetCommunication().scanRf(mApplication.getDataAbstract().getCurWifiDevInfo().getSettings().getSn());
				}
			}).start();
		}

		public void selectSonType(int position, int sonType) {
			Logger.logDebug(TAG, "add son type: " + sonType + ", position: " + position);
			addSonActivity(position, sonType);
		}
	};

	/**
	 * Resets the per-attempt state before routing; RfIndex must return to -1, or addSonCallBack
	 * would ignore the new device's reply.
	 */
	final void addSonActivity(int position, int sonType) {
		addSonResult = false;
		mApplication.setCmdCallbackListener(addSonCallBack);
		addSWSStep = 0;
		SonDevType = sonType;
		SelectedSonPosition = position;
		RfIndex = -1;
		showAddSonDialog();
	}

	/**
	 * Routing order matters. Bridge types leave for camera setup and finish. Extended types start
	 * pairing at once. Other types that are not simple switches get the timed ObveRio dialog.
	 * Simple switches reach the per-type picture guide below. Momentary types start pairing and
	 * then still pass through that switch.
	 */
	private void showAddSonDialog() {
		if (DeviceProtocol.isBridgeType(SonDevType)) {
			Intent camera_config = new Intent(AddSonActivity.this, AddCameraModeSelectedActivity.class);
			startActivity(camera_config);
			finish();
		} else if (DeviceProtocol.isExtendedType(SonDevType)) {
			// Extended types skip every guide and show only the loading dialog while pairing.
			loadingDialog.showDialog(this, getString(R.string.camera_configing));
			startConfig();
		} else {
			if (DeviceProtocol.isMomentaryType(SonDevType)) {
				loadingDialog.showDialog(this, getString(R.string.camera_configing));
				startConfig();
			} else if (!DeviceProtocol.isSimpleSwitch(SonDevType)) {
				startConfig();
				// show dialog
				showObveRioSonDialog(SonDevType);
				return;
			}
			// addSWSStep is 0 here because addSonActivity reset it, so the first picture of each
			// pair is used.
			int resid;
			switch (SonDevType) {
			case 3:
				resid = son86_1s_resid[addSWSStep];
				break;
			case 5:
				resid = sonsw_1s_resid[addSWSStep];
				break;
			case 7:
				resid = sonsw_2s_resid[addSWSStep];
				break;
			case 9:
				resid = sonsw_3s_resid[addSWSStep];
				break;
			// Types 10 and 11 skip the guide and start pairing with only the loading dialog.
			case 10:
			case 11:
				startConfig();
				loadingDialog.showDialog(this, getString(R.string.camera_configing));
				return;
			case 12:
				resid = sonlight_1s_443_1527_sc_resid[addSWSStep];
				break;
			// Type 13 uses the two-page plug guide, whose second page starts pairing.
			case 13:
				showSonPlugDialog1();
				return;
			// Type 14 has no picture; a zero id makes showSWSDialog hide the picture area.
			case 14:
				resid = 0;
				break;
			// Any other type shows no guide; a momentary type that lands here has already started
			// pairing above.
			default:
				return;
			}
			// The cassette row of type 12 gets a text-only guide whose confirm starts pairing
			// directly.
			if (SonDevType == 12) {
				if (mApplication.getSonTypeResource().SON_TYPE_INDEX_SON_CASSETTE == SelectedSonPosition) {
					showSonTextGuild(R.string.AddSonLight_CASSETTE_Title1, R.string.AddSonSubDevTypeString);
				} else {
					showSWSDialog(sonlight_1s_443_1527_sc_title[addSWSStep], resid, sonlight_1s_443_1527_sc_btn_text[addSWSStep]);
				}
			} else if (SonDevType == 14) {
				showSWSDialog(sonled_1s_title[addSWSStep], resid, sonled_1s_btn_text[addSWSStep]);
			} else {
				showSWSDialog(sonsw_title[addSWSStep], resid, sonsw_btn_text[addSWSStep]);
			}
		}
	}

	/**
	 * Starts the countdown on the calling thread, then sends the request on a new thread; a false
	 * return posts ADD_SON_FAIL, while success arrives later through addSonCallBack.
	 */
	protected void startConfig() {
		showAddSonTimer(SonDevType);
		new Thread(new Runnable() {
			public void run() {
				currentRFInstall = curMomInfo.getJackFlags(SonDevType);

				// The request follows the type: extended types use learnInputDevice, simple
				// switches and momentary types use sendRf with the type, and all others use
				// learnRf without one.
				if (DeviceProtocol.isExtendedType(SonDevType)) {
					if (mApplication.getNetCommunication().learnInputDevice(mApplication.getDataAbstract().getCurWifiDevInfo().getSettings().getSn(), SonDevType) == false)
						handler.sendEmptyMessage(ADD_SON_FAIL);
				} else if (DeviceProtocol.isSimpleSwitch(SonDevType) || DeviceProtocol.isMomentaryType(SonDevType)) {
					if (mApplication.getNetCommunication().sendRf(mApplication.getDataAbstract().getCurWifiDevInfo().getSettings().getSn(), SonDevType) == false)
						handler.sendEmptyMessage(ADD_SON_FAIL);
				} else {
					if (mApplication.getNetCommunication().learnRf(mApplication.getDataAbstract().getCurWifiDevInfo().getSettings().getSn()) == false)
						handler.sendEmptyMessage(ADD_SON_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Starts a new home screen and closes this one; used when the application reports no home
	 * screen.
	 */
	private void GoToHomeActivity() {
		Intent HomeActivity = new Intent(this, HomeActivity.class);
		startActivity(HomeActivity);
		finish();
	}

	/**
	 * Stops the countdown before closing the dialogs so onFinish cannot post a result for an
	 * attempt that has already ended.
	 */
	final void cancelAddSon() {
		cancelTimer();
		dismissAddSonDialog();
	}

	/**
	 * Picks the countdown length from the type, with branches in the same order as startConfig; a
	 * type 14 that is a simple switch or momentary type gets 20 seconds.
	 */
	final void showAddSonTimer(int SonDevType) {
		if (SonDevType == -1)
			showTimer(scanSonWaittingTimer);
		else if (DeviceProtocol.isExtendedType(SonDevType))
			showTimer(addSonSWaittingTimer);
		else if (DeviceProtocol.isSimpleSwitch(SonDevType) || DeviceProtocol.isMomentaryType(SonDevType)) {
			if (SonDevType == 14)
				showTimer(addSonLEDWaittingTimer);
			else
				showTimer(addSonSWaittingTimer);
		} else {
			showTimer(addSonDWaittingTimer);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result first stops the countdown and closes all pairing dialogs.
			cancelAddSon();
			switch (msg.what) {
			case ADD_INPUT_SON_SUCCESS:
			case ADD_WILINKSON_SUCCESS:
				configSon();
				break;
			case ADD_SON_FAIL:
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.ObveRioSonDefaultConfigFail));
				break;
			// Extended and momentary types go straight to area setup; other types first let the
			// user test the new switch, with control names taken from the selected row.
			case ADD_SW_S_SUCCESS:
				if (DeviceProtocol.isExtendedType(SonDevType) || DeviceProtocol.isMomentaryType(SonDevType)) {
					configSon();
				} else {
					SWTestDialog.showDialog(mApplication.getSonTypeResource().getSWTestControlName(SelectedSonPosition, SonDevType));
				}
				break;
			case SON_NUM_UPPER_LIMIT:
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.SonNumberUpperLimit));
				break;
			// Ends the scan screen once the scan countdown runs out.
			case FINISH_SCAN_SON:
				finish();
				break;
			}
		};
	};

	/**
	 * Hands the new device to area setup: V10 and V20 open the area picker with Operation 11,
	 * other versions the area editor with both extras set to 1, and this screen closes.
	 */
	final void configSon() {
		switch (ObveRioApplication.uiVersion) {
		case UI_V10:
		case UI_V20:
			Intent intent = new Intent(AddSonActivity.this, AreaSelectedActivity.class);
			intent.putExtra("Operation", 11);
			startActivity(intent);
			finish();
			break;
		default:
			Intent area_edit = new Intent(AddSonActivity.this, AreaEditActivity.class);
			area_edit.putExtra("areaEditWayKey", 1);
			area_edit.putExtra("areaIDKey", 1);
			startActivity(area_edit);
			finish();
			break;
		}
	}

	/**
	 * Pairing dialog built by showObveRioSonDialog; popupTimer is its countdown label, written by
	 * timerOnTick.
	 */
	private Dialog addObveRioSonDialog = null;
	private TextView addObveRioSonConfirmButton = null;
	private TextView popupTimer;
	private TextView popupGuild;

	/**
	 * Picture guide dialog built by showSWSDialog and reused across its pages.
	 */
	private Dialog addSWSDialog = null;
	private TextView confirmButton = null;

	private TextView popupTitle;
	private RelativeLayout popupBG;

	/* countdown while adding or scanning son devices */
	private class AddSonTimer extends CountDownTimer {
		public AddSonTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * On timeout a failed pairing only closes the dialogs, with no message; only type 14 with
		 * addSonResult set counts the end of the countdown as success.
		 */
		@Override
		public void onFinish() {
			// End of a scan: closes the loading dialog and posts FINISH_SCAN_SON, which closes the
			// screen.
			if (SonDevType == -1) {
				loadingDialog.dismissDialog();
				handler.sendEmptyMessage(FINISH_SCAN_SON);
			} else if (addSonResult)
				handler.sendEmptyMessage(ADD_SW_S_SUCCESS);
			else dismissAddSonDialog();
		}

		public void onTick(long millisUntilFinished) {
			Logger.logDebug(TAG, "add son onTick " + millisUntilFinished);
			timerOnTick(millisUntilFinished);
		}
	}

	/**
	 * Replaces any running countdown; with 15 seconds the timer runs 15000 ms and ticks once per
	 * second.
	 */
	protected void showTimer(int second) {
		cancelTimer();
		addSonTimer = new AddSonTimer(second * 1000, 1000);
		addSonTimer.start();
	}

	protected void cancelTimer() {
		if (addSonTimer != null) {
			// Stopping the countdown drops it without running its finish actions.
			addSonTimer.cancel();
			addSonTimer = null;
		}
	}

	/**
	 * Clears the cache only when the dialog was showing, so the next showObveRioSonDialog builds a
	 * fresh view for the new type.
	 */
	protected void dismissObveRioSonDialog() {
		if (addObveRioSonDialog != null && addObveRioSonDialog.isShowing()) {
			addObveRioSonDialog.dismiss();
			addObveRioSonDialog = null;
		}
	}

	// add son
	@SuppressLint("InflateParams")
	protected void showObveRioSonDialog(int sonType) {
		// Built once and cached, so sonType picks the layout only on that first build.
		// dismissObveRioSonDialog clears the cache so the next call rebuilds it.
		if (addObveRioSonDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View popupView = null;
			// Layout depends on the type number: 1 has its own guide, 15 to 17 and 24 to 29 share
			// the dimmer layout, 18 to 23 use a guide whose title and picture are set per type,
			// and all others the plug layout.
			switch (sonType) {
			case 1:
				popupView = inflater.inflate(R.layout.popup_add_son_guild, null);
				break;
			case 15:
			case 16:
			case 17:
				popupView = inflater.inflate(R.layout.popup_add_son_dimmer_guild, null);
				break;
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
				popupView = inflater.inflate(R.layout.add_wilinkson_guide_2, null);
				TextView devName = (TextView) popupView.findViewById(R.id.add_son_guide_title);
				popupGuild = (TextView) popupView.findViewById(R.id.add_son_guide);

				switch (sonType) {
				case 18:
					devName.setText(2131361867);
					popupGuild.setBackgroundResource(2130838487);
					break;
				case 19:
					devName.setText(2131361867);
					popupGuild.setBackgroundResource(2130838488);
					break;
				case 20:
					devName.setText(2131361867);
					popupGuild.setBackgroundResource(2130838489);
					break;
				case 21:
					devName.setText(2131361890);
					popupGuild.setBackgroundResource(2130838493);
					break;
				case 22:
					devName.setText(2131361890);
					popupGuild.setBackgroundResource(2130838494);
					break;
				case 23:
					devName.setText(2131361890);
					popupGuild.setBackgroundResource(2130838495);
					break;
				}

				break;
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
				popupView = inflater.inflate(R.layout.popup_add_son_dimmer_guild, null);
				((TextView) popupView.findViewById(R.id.add_son_guide_title)).setText(2131361861);
				break;
			default:
				popupView = inflater.inflate(R.layout.popup_add_son_plug_1d_guild, null);
				break;
			}

			// Every layout above must contain the confirm button id, because its listener is set
			// without a null check.
			if (popupView != null) {
				popupView.setFocusable(true);
				popupTimer = (TextView) popupView.findViewById(R.id.popup_timer);
				addObveRioSonConfirmButton = (TextView) popupView.findViewById(2131297732);
				addObveRioSonConfirmButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Logger.logButtonClick(AddSonActivity.this, TAG, "addObveRioSonDialog Confirm", null);
						// Confirms pairing on the current device, then stops the countdown and
						// closes the dialogs.
						mApplication.getNetCommunication().cancelRfLearn(mApplication.getDataAbstract().getCurWifiDevInfo().getSettings().getSn());
						cancelAddSon();
					}
				});
				addObveRioSonDialog = new Dialog(mContext, R.style.ControlDialog);
				addObveRioSonDialog.setContentView(popupView);
				// Not cancelable, so the back key cannot close it; only the confirm button,
				// cancelAddSon or onDestroy do.
				addObveRioSonDialog.setCancelable(false);
				// The application's package name selects which background the confirm button gets.
				if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity"))
					addObveRioSonConfirmButton.setBackgroundResource(2130838361);
				else
					addObveRioSonConfirmButton.setBackgroundResource(2130838835);
			}
		}
		if (addObveRioSonDialog != null)
			addObveRioSonDialog.show();
	}

	/**
	 * Simple or momentary types update only the loading text, and only for type 14. Other types
	 * write into popupTimer, which exists only after showObveRioSonDialog has built its view.
	 * Integer division drops the fraction, so 59400 ms shows as 59.
	 */
	public void timerOnTick(long millisUntilFinished) {
		if (DeviceProtocol.isSimpleSwitch(SonDevType) || DeviceProtocol.isMomentaryType(SonDevType)) {
			if (SonDevType == 14) {
				if (loadingDialog != null)
					loadingDialog.setText(mContext.getString(R.string.DetectingSonAreas1) + millisUntilFinished / 1000 + mContext.getString(R.string.DetectingSonAreas2));
			}
		} else {
			if (popupTimer != null)
				popupTimer.setText(millisUntilFinished / 1000 + " " + mContext.getString(R.string.ObveRioSonSecond));
		}
	}

	/**
	 * Only updates fields and posts message codes to handler, leaving all dialog work to it.
	 */
	CmdCallbackListener addSonCallBack = new CmdCallbackListener() {
		public void cmdCallBack(L1Data msg) {
			if (msg != null && msg.getCmd() != null) {
				// failure code 11: son number upper limit reached
				if (msg.getFailure() == 11)
					handler.sendEmptyMessage(SON_NUM_UPPER_LIMIT);
				else if (RfIndex >= 0)
					Logger.logWarn(TAG, "Already add son, devType=" + SonDevType + ", RFIndex=" + RfIndex);
				else {

					// Reads the device the hub reported; if none is there, RfIndex stays -1 and
					// SonDevType keeps the chosen value, but the reply below is still dispatched.
					AreaTimers areaTimer = mApplication.getDataAbstract().getNewDevJackInfo();

					if (areaTimer != null) {
						RfIndex = areaTimer.getState().getDevIndex();
						SonDevType = areaTimer.getState().getDevType();
						// Jack numbers run in blocks per device: with 2 switches, RfIndex 0 starts
						// at jack 1 and RfIndex 3 at jack 7.
						StartJackID = DeviceProtocol.getSwitchCount(SonDevType) * RfIndex + 1;
						mApplication.getDataAbstract().setCurDevJackInfo(areaTimer);
						Logger.logDebug(TAG, "Add Son OK! devType = " + SonDevType + ", rfIndex = " + RfIndex);
					}
					// The reply name decides the next step: rfLearnAck and inputDeviceLearnAck go
					// to area setup, and rfSendAck to the switch test, except for type 14, which
					// only marks success and waits for the countdown.
					if (msg.getCmd().equals("rfLearnAck")) {
						handler.sendEmptyMessage(ADD_WILINKSON_SUCCESS);
					} else if (msg.getCmd().equals("rfSendAck")) {
						if (SonDevType != 14)
							handler.sendEmptyMessage(ADD_SW_S_SUCCESS);
						else addSonResult = true;
					} else if (msg.getCmd().equals("inputDeviceLearnAck")) {
						handler.sendEmptyMessage(ADD_INPUT_SON_SUCCESS);
					}
				}
			}
		}
	};

	@Override
	public void updateUI() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// Registers this screen with the application while visible; onStop clears it.
		getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		getObveRioApplication().setBaseActivity(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy");
		// Clears the listener and stops the countdown first so no reply or onFinish posts to a
		// destroyed screen, then closes every dialog it may still show.
		mApplication.setCmdCallbackListener(null);
		cancelTimer();
		SWTestDialog.dismissDialog();
		dismissObveRioSonDialog();
		loadingDialog.dismissDialog();
		dismissAddSonSGuildDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// If the application reports no home screen, enterHomeActivity starts one and this screen
		// closes.
		if (!mApplication.hasHomeActivity()) {
			enterHomeActivity();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.logDebug(TAG, "onPause");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeSet_layout:
		case R.id.return_layout:
			Logger.logButtonClick(AddSonActivity.this, TAG, "closeButton", null);
			enterHomeActivity();
			break;
		}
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

	/**
	 * Finishing reveals the existing home screen; otherwise a new one is started.
	 */
	final void enterHomeActivity() {
		if (mApplication != null && mApplication.hasHomeActivity()) {
			finish();
		} else GoToHomeActivity();
	}

	private TextView addSonGuildText;
	private RelativeLayout guildTipsLayout;
	private Dialog addSonTextGuildDialog;
	private Dialog addSonPlugSDialog1;
	private Dialog addSonPlugSDialog2;

	/**
	 * Builds the dialog once, then refreshes title, picture and button text on every call; the
	 * confirm listener reads addSWSStep when clicked, so the same button moves from page 0 to page
	 * 1 and then starts pairing.
	 */
	final void showSWSDialog(String swTitle, int bgResId, String swBtnText) {
		if (addSWSDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View popupView = inflater.inflate(R.layout.addswsswitch_confirm, null);
			popupView.setFocusable(true);
			popupTitle = (TextView) popupView.findViewById(R.id.addswsswitch_confirm_title);
			popupBG = (RelativeLayout) popupView.findViewById(R.id.popup_bg);

			confirmButton = (TextView) popupView.findViewById(R.id.confirmButton);
			guildTipsLayout = (RelativeLayout) popupView.findViewById(R.id.sonGuild);
			confirmButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					switch (addSWSStep) {
					default:
						Logger.logButtonClick(AddSonActivity.this, TAG, "ConfirmDialog ", "addSWSDialog unknow step");
						dismissSWSDialog();
						break;
					case 0:
						Logger.logButtonClick(AddSonActivity.this, TAG, "ConfirmDialog", "addSWSDialog step 1");
						addSWSStep = 1;
						int resid = 0;
						String title = null;
						String btnText = null;

						// The cassette row of type 12 starts pairing from the first page instead
						// of showing a second.
						if (SonDevType == 12) {
							if (mApplication.getSonTypeResource().SON_TYPE_INDEX_SON_CASSETTE == SelectedSonPosition) {
								startConfig();
								loadingDialog.showDialog(AddSonActivity.this, getString(R.string.camera_configing));
								break;
							}
							title = sonlight_1s_443_1527_sc_title[addSWSStep];
							btnText = sonlight_1s_443_1527_sc_btn_text[addSWSStep];
						} else if (SonDevType == 14) {
							title = sonled_1s_title[addSWSStep];
							btnText = sonled_1s_btn_text[addSWSStep];
						} else {
							title = sonsw_title[addSWSStep];
							btnText = sonsw_btn_text[addSWSStep];
						}

						// Types other than 3, 5, 7, 9 and 12 keep resid 0, which hides the
						// picture.
						switch (SonDevType) {
						case 12:
							resid = sonlight_1s_443_1527_sc_resid[addSWSStep];
							break;
						case 9:
							resid = sonsw_3s_resid[addSWSStep];
							break;
						case 7:
							resid = sonsw_2s_resid[addSWSStep];
							break;
						case 5:
							resid = sonsw_1s_resid[addSWSStep];
							break;
						case 3:
							resid = son86_1s_resid[addSWSStep];
						default:
							break;
						}
						showSWSDialog(title, resid, btnText);
						break;
					case 1:
						Logger.logButtonClick(AddSonActivity.this, TAG, "ConfirmDialog", "addSWSDialog step 2");
						// Step 2 starts pairing; the guide stays open under the loading dialog
						// until a result or cancelAddSon closes both.
						addSWSStep = 2;
						startConfig();
						if (SonDevType == 14)
							loadingDialog.showDialog(AddSonActivity.this, getString(R.string.DetectingSonAreas1) + addSonLEDWaittingTimer + mContext.getString(R.string.DetectingSonAreas2));
						else loadingDialog.showDialog(AddSonActivity.this, getString(R.string.camera_configing));
						break;
					}
				}
			});
			if (getObveRioApplication().getPackageName().equals("com.keey.activity"))
				confirmButton.setBackgroundResource(R.drawable.keey_confirm_selector);
			else
				confirmButton.setBackgroundResource(R.drawable.confirm_selector);
			addSWSDialog = new Dialog(mContext, R.style.ControlDialog);
			addSWSDialog.setContentView(popupView);
		}

		popupTitle.setText(swTitle);
		confirmButton.setText(swBtnText);
		if (bgResId != 0)
			popupBG.setBackgroundResource(bgResId);
		else popupBG.setVisibility(View.GONE);

		// Tips appear only on page 1 of types 5, 7 and 9; at step 2 their visibility stays as it
		// was.
		if (addSWSStep == 0) {
			guildTipsLayout.setVisibility(View.GONE);
		} else if (addSWSStep == 1) {
			if (SonDevType == 5 || SonDevType == 7 || SonDevType == 9) {
				guildTipsLayout.setVisibility(View.VISIBLE);
			} else guildTipsLayout.setVisibility(View.GONE);
		}

		if (!addSWSDialog.isShowing()) {
			addSWSDialog.show();
		}
	}

	/**
	 * Clears the cache only if the dialog was showing, so the next call rebuilds it from page data
	 * passed in.
	 */
	final void dismissSWSDialog() {
		if (addSWSDialog != null && addSWSDialog.isShowing()) {
			addSWSDialog.dismiss();
			addSWSDialog = null;
		}
	}

	/**
	 * First page of the type 13 plug guide; it is built once and kept, since dismissSonPlugDialog1
	 * does not clear it.
	 */
	private void showSonPlugDialog1() {
		if (addSonPlugSDialog1 == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View popupView = inflater.inflate(R.layout.add_son_plug_guild_screen_error, null);
			popupView.setFocusable(true);

			TextView confirmButton = (TextView) popupView.findViewById(R.id.confirmButton);
			confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissSonPlugDialog1();
					showSonPlugDialog2();
				}
			});
			if (getObveRioApplication().getPackageName().equals("com.keey.activity"))
				confirmButton.setBackgroundResource(R.drawable.keey_confirm_selector);
			else
				confirmButton.setBackgroundResource(R.drawable.confirm_selector);
			addSonPlugSDialog1 = new Dialog(mContext, R.style.ControlDialog);
			addSonPlugSDialog1.setContentView(popupView);
		}
		if (addSonPlugSDialog1 != null && !addSonPlugSDialog1.isShowing()) {
			addSonPlugSDialog1.show();
		}
	}

	final void dismissSonPlugDialog1() {
		if (addSonPlugSDialog1 != null && addSonPlugSDialog1.isShowing()) {
			addSonPlugSDialog1.dismiss();
		}
	}

	/**
	 * Always dismisses and rebuilds the second page, so each show gets a new view and animation;
	 * the loading dialog appears as soon as the page is built.
	 */
	final void showSonPlugDialog2() {
		dismissSonPlugDialog2();
		if (addSonPlugSDialog2 == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View popupView = inflater.inflate(R.layout.add_son_plug_guild_screen_error2, null);
			popupView.setFocusable(true);
			plugBlinkGif = (GifView) popupView.findViewById(R.id.SB_Image);
			plugBlinkGif.setGifImageType(GifImageType.COVER);
			plugBlinkGif.setGifImage(R.drawable.sonsw_plug_blink);
			loadingDialog.showDialog(this, getString(R.string.camera_configing));

			TextView confirmButton = (TextView) popupView.findViewById(R.id.confirmButton);
			confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissSonPlugDialog2();
					startConfig();
					if (SonDevType == 14)
						loadingDialog.showDialog(AddSonActivity.this, getString(R.string.DetectingSonAreas1) + addSonLEDWaittingTimer + mContext.getString(R.string.DetectingSonAreas2));
					else loadingDialog.showDialog(AddSonActivity.this, getString(R.string.camera_configing));
				}
			});
			if (getObveRioApplication().getPackageName().equals("com.keey.activity"))
				confirmButton.setBackgroundResource(R.drawable.keey_confirm_selector);
			else
				confirmButton.setBackgroundResource(R.drawable.confirm_selector);
			addSonPlugSDialog2 = new Dialog(mContext, R.style.ControlDialog);
			addSonPlugSDialog2.setContentView(popupView);
		}
		if (addSonPlugSDialog2 != null && !addSonPlugSDialog2.isShowing()) {
			addSonPlugSDialog2.show();
		}
	}

	/**
	 * Stops and recycles the animation before dropping the view, and clears the cache even when
	 * the dialog was not showing.
	 */
	final void dismissSonPlugDialog2() {
		if (addSonPlugSDialog2 != null && addSonPlugSDialog2.isShowing()) {
			addSonPlugSDialog2.dismiss();
		}
		if (plugBlinkGif != null) {
			plugBlinkGif.stopThread();
			plugBlinkGif.recycle();
			plugBlinkGif = null;
		}
		addSonPlugSDialog2 = null;
	}

	/**
	 * Text guide for the cassette row; title and text are resource ids, and a value of 0 or less
	 * leaves the title unchanged or hides the text.
	 */
	private void showSonTextGuild(int title, int guildText) {
		if (addSonTextGuildDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View popupView = inflater.inflate(R.layout.addswsswitch_confirm_text, null);
			popupView.setFocusable(true);
			TextView confirmButton = (TextView) popupView.findViewById(R.id.confirmButton);
			addSonGuildText = (TextView) popupView.findViewById(R.id.addswsswitch_confirm_text);
			popupTitle = (TextView) popupView.findViewById(R.id.addswsswitch_confirm_title);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismissSonTextGuild();
					startConfig();
					if (SonDevType == 14)
						loadingDialog.showDialog(AddSonActivity.this, getString(R.string.DetectingSonAreas1) + addSonLEDWaittingTimer + mContext.getString(R.string.DetectingSonAreas2));
					else loadingDialog.showDialog(AddSonActivity.this, getString(R.string.camera_configing));
				}
			});

			if (getObveRioApplication().getPackageName().equals("com.keey.activity"))
				confirmButton.setBackgroundResource(R.drawable.keey_confirm_selector);
			else
				confirmButton.setBackgroundResource(R.drawable.confirm_selector);
			addSonTextGuildDialog = new Dialog(mContext, R.style.ControlDialog);
			addSonTextGuildDialog.setContentView(popupView);
		}
		if (title > 0) {
			popupTitle.setText(title);
		}
		if (guildText > 0) {
			addSonGuildText.setVisibility(View.VISIBLE);
			addSonGuildText.setText(guildText);
		} else {
			addSonGuildText.setVisibility(View.GONE);
		}
		if (!addSonTextGuildDialog.isShowing()) {
			addSonTextGuildDialog.show();
		}
	}

	final void dismissSonTextGuild() {
		if (addSonTextGuildDialog != null && addSonTextGuildDialog.isShowing()) {
			addSonTextGuildDialog.dismiss();
			addSonTextGuildDialog = null;
		}
	}

	/**
	 * Closes every guide dialog; each dismiss method checks its own state, so this can run when
	 * none is open.
	 */
	private void dismissAddSonSGuildDialog() {
		dismissSWSDialog();
		dismissSonPlugDialog1();
		dismissSonPlugDialog2(); // add son plug2
		dismissSonTextGuild();
	}

	/**
	 * Closes the pairing dialog, the loading dialog and the guides; cancelAddSon and onFinish both
	 * call it.
	 */
	final void dismissAddSonDialog() {
		dismissObveRioSonDialog();
		loadingDialog.dismissDialog();
		dismissAddSonSGuildDialog();
	}

}
