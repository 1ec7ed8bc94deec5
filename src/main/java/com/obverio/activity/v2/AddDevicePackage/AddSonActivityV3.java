/*
 * Lets the user pick a child-device type for the current gateway, sends the matching learn or
 * pairing command, and reacts to the gateway's acknowledgement. A selection from the type list
 * calls addSonActivity, which resets per-attempt state, registers addSonCallBack with the
 * application and opens a guide dialog or starts learning at once, depending on how DeviceProtocol
 * classifies the type. startConfig sends the command on a worker thread, and addSonCallBack
 * records the learned device's index and posts a message code to handler. On the main thread,
 * handler closes the guide and either moves on to area setup through configSon or shows a test,
 * limit, timeout or failure dialog. RfIndex, SonDevType, StartJackID and addSonResult are shared
 * by all of these paths, and onCreate must build callBack before initView because the list adapter
 * is created with it.
 */
package com.obverio.activity.v2.AddDevicePackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.AddSonGuildDialogV3;
import com.obverio.Dialog.AlarmTestDialog;
import com.obverio.Dialog.AlarmTestDialogCallBack;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.SWTestDialog;
import com.obverio.Dialog.SWTestDialogCallBack;
import com.obverio.R;
import com.obverio.activity.AreaSelectedActivity;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.HomeActivity;
import com.obverio.activity.v2.AreaEditActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.callback.SonSelectionListener;
import com.obverio.callback.TimeoutListener;
import com.obverio.device.AreaTimers;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.log.Logger;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.listview.adapter.SonTypeListAdapter;
import com.obverio.resource.SonTypeResource;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AddSonActivityV3 extends BaseActivity implements View.OnClickListener {
    Context mContext;
    String TAG = "AddSonActivityV3";

    /**
     * Message codes posted to handler. Each value selects one branch in handleMessage, so a new
     * code needs a matching case there or it falls into the empty default.
     */
    private final int ADD_WILINKSON_SUCCESS = 1;
    private final int ADD_SON_FAIL = 2;
    private final int ADD_SW_S_SUCCESS = 3;
    private final int SON_NUM_UPPER_LIMIT = 4;
    private final int ADD_INPUT_SON_SUCCESS = 5;
    private final int FINISH_SCAN_SON = 6;
    private final int ADD_SON_TIMEOUT = 7;

    private RelativeLayout top;
    private TextView titleName;
    private LinearLayout returnLayout;

    private RelativeLayout sonTypeLayout;
    private ListView mListView;
    private SonTypeListAdapter adapter = null;

    /**
     * List position from the selection listener. It is later used to pick the switch-test control
     * name and for the bilateral guide dialog.
     */
    protected int SelectedSonPosition;
    protected int SonDevType;
    protected WifiDeviceInfo curMomInfo;
    protected ObveRioApplication mApplication = null;
    SonSelectionListener callBack; // Son type list selection
    private LoadingDialog loadingDialog;
    OneBtnSmallDialog OneBtnSmallDialog;
    SWTestDialog SWTestDialog;
    AlarmTestDialog alarmTestDialog;
    AddSonGuildDialogV3 addSonGuildDialogV3;

    /**
     * A value of -1 means no acknowledgement has been accepted for the current attempt.
     * addSonActivity resets it, the first accepted acknowledgement sets it, and later
     * acknowledgements are ignored while it is 0 or more.
     */
    int RfIndex = -1;
    /**
     * First jack id of the learned device, computed as switchCount * RfIndex + 1. For example, 2
     * switches and RfIndex 3 give 7, so the device owns jacks 7 and 8.
     */
    int StartJackID;
    /**
     * Set only when an rfSendAck arrives for type 14. The timeout callback then reports success
     * instead of a timeout.
     */
    boolean addSonResult = false;
    /**
     * Jack flags for SonDevType, read from the gateway info at the start of each startConfig run.
     */
    List currentRFInstall;

    /**
     * Confirm son after learn son successfully.
     */
    final void configSon() {
        // For UI versions V10 and V20 this opens AreaSelectedActivity with Operation 11. Otherwise
        // it opens AreaEditActivity with edit way 1 and area id 1. Both branches finish this
        // screen, so Back does not return to the type list.
        switch (ObveRioApplication.uiVersion) {
        case UI_V10:
        case UI_V20:
            Intent intent = new Intent(AddSonActivityV3.this, AreaSelectedActivity.class);
            intent.putExtra("Operation", 11);
            startActivity(intent);
            finish();
            break;
        default:
            // Reuses the intent variable declared in the first case, which stays in scope for the
            // whole switch block.
            intent = new Intent(this, AreaEditActivity.class);
            intent.putExtra("areaEditWayKey", 1);
            intent.putExtra("areaIDKey", 1);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts one add attempt. It clears the results of any earlier attempt, records the chosen
     * type and position, and points the application's command listener at addSonCallBack before
     * any command can be sent.
     */
    final void addSonActivity(int position, int devType) {

        addSonResult = false;
        mApplication.setCmdCallbackListener(addSonCallBack);
        SonDevType = devType;
        SelectedSonPosition = position;
        // Without this reset, an acknowledgement for a second attempt would be dropped as already
        // added.
        RfIndex = -1;

        showAddSonDialog();
    }

    /**
     * Each dialog is null-checked because onDestroy calls this method.
     */
    private void dismissAddSonDialog() {
        if (addSonGuildDialogV3 != null)
            addSonGuildDialogV3.dismissGuild();

        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread. The
     * network callback and the startConfig worker thread post codes here instead of touching views
     * directly.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The guide dialog is closed before every outcome, including the failure and timeout
            // messages.
            addSonGuildDialogV3.dismissGuild();
            switch (msg.what) {
            case ADD_WILINKSON_SUCCESS:
            case ADD_INPUT_SON_SUCCESS:
                configSon();
                break;
            case ADD_SON_FAIL:
                OneBtnSmallDialog.showDialog(mContext.getString(R.string.assign_son_again));
                break;
            case ADD_SW_S_SUCCESS:
                // Momentary types get the alarm test dialog. Extended types need no test and go
                // straight to area setup. All other types get the on/off switch test, labelled
                // from the son type resource.
                if (DeviceProtocol.isMomentaryType(SonDevType))
                    alarmTestDialog.showDialog(AddSonActivityV3.this, null);
                else if (DeviceProtocol.isExtendedType(SonDevType)) {
                    configSon();
                } else
                    SWTestDialog.showDialog(mApplication.getSonTypeResource()
                            .getSWTestControlName(SelectedSonPosition,
                                    SonDevType));
                break;
            case SON_NUM_UPPER_LIMIT:
                OneBtnSmallDialog.showDialog(mContext
                        .getString(R.string.gateway_limit));
                break;
            // Posted only by the timeout callback when SonDevType is -1. It closes the screen
            // without any dialog.
            case FINISH_SCAN_SON:
                finish();
                break;
            case ADD_SON_TIMEOUT:
                OneBtnSmallDialog
                        .showDialog(mContext
                                .getString(R.string.add_son_timeout_tips));
                break;
            default:
                break;
            }
        }
    };

    // Add son result callback
    CmdCallbackListener addSonCallBack = new CmdCallbackListener() {
        // Receives every command reply routed to this screen. Replies that are null or have no
        // command name are ignored.
        @Override
        public void cmdCallBack(L1Data l1Data) {
            if (l1Data != null && l1Data.getCmd() != null) {
                int failure = l1Data.getFailure();
                // Failure code 11 maps to the gateway-limit message. It is checked before the
                // already-added guard, so it is shown even after an earlier acknowledgement was
                // accepted.
                if (failure == 11)
                    handler.sendEmptyMessage(SON_NUM_UPPER_LIMIT);
                else {
                    // Accepts only the first acknowledgement of an attempt. Repeated acks for the
                    // same learn would otherwise rerun the success dialogs.
                    if (RfIndex >= 0) {
                        Logger.logWarn(TAG, "Already add son, devType="
                                + SonDevType + ", RFIndex=" + RfIndex);
                        return;
                    }
                    // Copy the current learn return son to the curDevJackInfo
                    // object
                    AreaTimers curJackInfo = mApplication.getDataAbstract()
                            .getNewDevJackInfo();
                    // If the data layer has no new device record, RfIndex stays -1 and StartJackID
                    // keeps its old value. The success message below is still posted in that case.
                    if (curJackInfo != null) {
                        RfIndex = curJackInfo.getState().getDevIndex();
                        SonDevType = curJackInfo.getState().getDevType();
                        // Example: a type with 1 switch and RfIndex 0 gives StartJackID 1. A type
                        // with 3 switches and RfIndex 2 gives 7.
                        StartJackID = DeviceProtocol.getSwitchCount(SonDevType)
                                * RfIndex + 1;
                        mApplication.getDataAbstract().setCurDevJackInfo(curJackInfo);
                        Logger.logDebug(TAG, "Add Son OK! devType = "
                                + SonDevType + ", rfIndex = " + RfIndex);
                    }

                    // The reply name chooses the next step. rfLearnAck and inputDeviceLearnAck go
                    // straight to area setup. rfSendAck leads to the test dialogs, except for type
                    // 14, which only sets addSonResult so that the guide's timeout reports success
                    // later. Any other reply name posts nothing.
                    if (l1Data.getCmd().equals("rfLearnAck"))
                        handler.sendEmptyMessage(ADD_WILINKSON_SUCCESS);
                    else if (l1Data.getCmd().equals(
                            "rfSendAck")) {
                        if (SonDevType != 14)
                            handler.sendEmptyMessage(ADD_SW_S_SUCCESS);
                        else
                            addSonResult = true;
                    } else if (l1Data.getCmd().equals(
                            "inputDeviceLearnAck")) {
                        handler.sendEmptyMessage(ADD_INPUT_SON_SUCCESS);
                    }
                }
            }
        }
    };

    /**
     * Must run before initView, because curMomInfo supplies the production id used to build the
     * type list. The listener is registered here so replies reach this screen from the start.
     */
    private void init(Context context) {

        mApplication = ObveRioApplication.getInstance();
        curMomInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
        mApplication.setCmdCallbackListener(addSonCallBack);
    }

    private void initView(Context context) {

        sonTypeLayout = (RelativeLayout) findViewById(R.id.sonTypeLayout);
        top = (RelativeLayout) findViewById(R.id.top);
        titleName = (TextView) findViewById(R.id.titleName);
        returnLayout = (LinearLayout) findViewById(R.id.returnLayout);
        returnLayout.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.list);

        SonTypeResource mSonTypeResource = new SonTypeResource(mApplication);

        // Both branches build the same names and ids. They differ only in the icon resource set,
        // with the V3 variant used for newer UI versions.
        switch (ObveRioApplication.uiVersion) {
        case UI_V10:
        case UI_V20:
            adapter = new SonTypeListAdapter(context, callBack,
                    mSonTypeResource.getSonTypeNamesByProduID(curMomInfo
                            .getSettings().getProductionID()),
                    mSonTypeResource.getSonTypeHeadResidsByProduID(curMomInfo
                            .getSettings().getProductionID()),
                    mSonTypeResource.getSonTypeIDsByProduID(curMomInfo
                            .getSettings().getProductionID()));
            mListView.setAdapter(adapter);
            break;
        default:
            adapter = new SonTypeListAdapter(context, callBack,
                    mSonTypeResource.getSonTypeNamesByProduID(curMomInfo
                            .getSettings().getProductionID()),
                    mSonTypeResource.getSonTypeHeadResidsByProduIDV3(curMomInfo
                            .getSettings().getProductionID()),
                    mSonTypeResource.getSonTypeIDsByProduID(curMomInfo
                            .getSettings().getProductionID()));
            mListView.setAdapter(adapter);
        }

        DialogCallBack dialogCallBack;
        TimeoutListener timeouCallBack;

        // Both callbacks are empty, so this dialog only informs the user and leaves the screen as
        // it is.
        OneBtnSmallDialog = new OneBtnSmallDialog(context);
        OneBtnSmallDialog.setDialogCallBack(new DialogCallBack() {

            @Override
            public void Confirm() {

            }

            @Override
            public void Cancel() {

            }
        });

        loadingDialog = new LoadingDialog(context);

        SWTestDialog = new SWTestDialog(context);
        SWTestDialog.setSWTestDialogCallBack(new SWTestDialogCallBack() {

            @Override
            public void swOn() {
                Logger.logButtonClick(AddSonActivityV3.this, TAG, "onButton",
                        "SWTestDialog");
                List<Boolean> targetStatusList = new ArrayList<Boolean>();
                // Builds one flag per jack, from jack 1 up to the new device's last jack. Example:
                // StartJackID 7 and 2 switches give i = 1..8, which is 8 entries: six false, then
                // two true for jacks 7 and 8.
                for (int i = 1; i < StartJackID
                        + DeviceProtocol.getSwitchCount(SonDevType); i++) {
                    if (i >= StartJackID)
                        targetStatusList.add(true);
                    else
                        targetStatusList.add(false);
                }
                // swOn passes the same mask as both arguments. swOff below passes null as the
                // first one, and that argument is the only difference between the two commands.
                mApplication.getNetCommunication().sendListCmd(
                        curMomInfo.getSettings().getSn(), SonDevType,
                        targetStatusList, targetStatusList);
            }

            @Override
            public void swOff() {
                Logger.logButtonClick(AddSonActivityV3.this, TAG, "offButton",
                        "swTestSDialog");
                List<Boolean> targetStatusList = new ArrayList<Boolean>();
                for (int i = 1; i < StartJackID
                        + DeviceProtocol.getSwitchCount(SonDevType); i++) {
                    if (i >= StartJackID)
                        targetStatusList.add(true);
                    else
                        targetStatusList.add(false);
                }
                mApplication.getNetCommunication().sendListCmd(curMomInfo.getSettings().getSn(),
                        SonDevType, null, targetStatusList);
            }

            @Override
            public void reConfig() {
                Logger.logButtonClick(AddSonActivityV3.this, TAG,
                        "reConfigButton", "swTestSDialog");

                // Removes the just-learned device from the gateway by its RfIndex. The local
                // record is deleted only if the gateway call returns true. Learning is not
                // restarted here.
                List<Integer> target = new ArrayList<Integer>();
                target.add(Integer.valueOf(RfIndex));
                if (mApplication.getNetCommunication().deleteRfDevices(
                        curMomInfo.getSettings().getSn(), SonDevType,
                        target, true))
                    mApplication.getDataAbstract().deleteDevice(
                            curMomInfo.getSettings().getSn(), SonDevType,
                            RfIndex);
                else
                    Logger.logWarn(TAG, "Delete son fail! DevType:"
                            + SonDevType + ", rfIndex:" + RfIndex);
            }

            @Override
            public void confirm() {
                configSon();
            }
        });

        // Given to the guide dialog. Its Confirm starts learning, which is how momentary types,
        // whose guide opens without a command, begin pairing.
        dialogCallBack = new DialogCallBack() {

            @Override
            public void Confirm() {

                startConfig();
            }

            @Override
            public void Cancel() {
            }
        };

        // The outcome is chosen in order. Type -1 closes the screen. A deferred type-14 success
        // shows the test dialog. Anything else shows the timeout message.
        timeouCallBack = new TimeoutListener() {
            @Override
            public void timeout() {
                if (SonDevType == -1) {
                    handler.sendEmptyMessage(FINISH_SCAN_SON);
                    return;
                }
                if (addSonResult) {
                    handler.sendEmptyMessage(ADD_SW_S_SUCCESS);
                    return;
                }
                handler.sendEmptyMessage(ADD_SON_TIMEOUT);
            }

        };
        // The guide dialog owns the confirm and timeout callbacks, so both learning and timeout
        // reporting depend on it being shown through showAddSonDialog.
        addSonGuildDialogV3 = new AddSonGuildDialogV3();
        addSonGuildDialogV3.setDialogCallBack(dialogCallBack);
        addSonGuildDialogV3.setTimeouCallBack(timeouCallBack);

        alarmTestDialog = new AlarmTestDialog();
        alarmTestDialog
                .setAlarmTestDialogCallBack(new AlarmTestDialogCallBack() {

                    @Override
                    public void shortWarning() {
                        Logger.logButtonClick(AddSonActivityV3.this, TAG,
                                "shortWarning", "alarmTestDialog");
                        // The short and long warning tests switch the relay at StartJackID with
                        // false and true, so they rely on StartJackID having been set by an
                        // accepted acknowledgement.
                        mApplication.getNetCommunication().setRelayBool(
                                curMomInfo.getSettings().getSn(), SonDevType,
                                StartJackID, false);
                    }

                    @Override
                    public void reConfig() {
                        Logger.logButtonClick(AddSonActivityV3.this, TAG,
                                "reConfig", "alarmTestDialog");
                        // Same delete sequence as the switch-test reConfig: the local record is
                        // removed only after the gateway confirms the deletion.
                        List<Integer> target = new ArrayList<Integer>();
                        target.add(Integer.valueOf(RfIndex));
                        if (mApplication
                                .getNetCommunication().deleteRfDevices(
                                        curMomInfo.getSettings().getSn(),
                                        SonDevType, target, true))
                            mApplication.getDataAbstract().deleteDevice(
                                    curMomInfo.getSettings().getSn(), SonDevType,
                                    RfIndex);
                        else
                            Logger.logWarn(TAG, "Delete son fail! DevType:"
                                    + SonDevType + ", rfIndex:" + RfIndex);
                    }

                    @Override
                    public void longWarning() {
                        Logger.logButtonClick(AddSonActivityV3.this, TAG,
                                "longWarning", "alarmTestDialog");
                        mApplication
                                .getNetCommunication()
                                .setRelayBool(curMomInfo.getSettings().getSn(),
                                        SonDevType, StartJackID, true);
                    }

                    @Override
                    public void confirm() {
                        Logger.logButtonClick(AddSonActivityV3.this, TAG,
                                "confirm", "alarmTestDialog");
                        configSon();
                    }
                });

        // UI versions V10 and V20 hide the return button, so Back is the only way out there. Other
        // versions keep it and restyle the header and background.
        switch (ObveRioApplication.uiVersion) {
        case UI_V10:
        case UI_V20:
            titleName.setText(context.getString(R.string.addNext));
            returnLayout.setVisibility(View.GONE);
            break;
        default:
            sonTypeLayout.setBackgroundDrawable(null);
            sonTypeLayout
                    .setBackgroundColor(0xFFF5F5F7);
            titleName.setText(context.getString(2131361859));
            top.setBackgroundResource(R.drawable.header_v3_bg);
        }

    }

    /**
     * Chooses the flow by type. Bridge types leave for camera setup. Momentary types only show the
     * guide and wait for its Confirm. Other non-simple-switch types start learning at once while
     * the guide is shown. Simple switches get the plug dialog for type 13 and the bilateral guide
     * for all others.
     */
    private void showAddSonDialog() {
        if (DeviceProtocol.isBridgeType(SonDevType)) {
            startActivity(new Intent(AddSonActivityV3.this,
                    AddCameraModeSelectedActivity.class));
            finish();
        } else if (DeviceProtocol.isMomentaryType(SonDevType)) {
            addSonGuildDialogV3.showAddSonGuild(this, SonDevType);
        } else if (!DeviceProtocol.isSimpleSwitch(SonDevType)) {
            startConfig();
            addSonGuildDialogV3.showAddSonGuild(this, SonDevType);
        } else {
            if (SonDevType == 13) {
                addSonGuildDialogV3
                        .showSonPlugDialog1(this, SonDevType);
            } else
                addSonGuildDialogV3
                        .showAddBilateralSonGuild(this, SonDevType,
                                SelectedSonPosition);
        }
    }

    @Override
    public void updateUI() {
    }

    /**
     * Runs the network call off the UI thread. A false return posts ADD_SON_FAIL, while success
     * arrives separately through addSonCallBack. Extended types use learnInputDevice,
     * simple-switch and momentary types use sendRf with the type, and the rest use learnRf with
     * the serial number only.
     */
    protected void startConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The serial number below is read again from the data layer rather than from
                // curMomInfo.
                currentRFInstall = curMomInfo.getJackFlags(SonDevType);
                if (DeviceProtocol.isExtendedType(SonDevType)) {
                    if (!mApplication
                            .getNetCommunication()
                            .learnInputDevice(
                                    mApplication.getDataAbstract()
                                            .getCurWifiDevInfo().getSettings()
                                            .getSn(), SonDevType))
                        handler.sendEmptyMessage(ADD_SON_FAIL);
                } else if (DeviceProtocol.isSimpleSwitch(SonDevType)
                        || DeviceProtocol.isMomentaryType(SonDevType)) {
                    if (!mApplication
                            .getNetCommunication()
                            .sendRf(
                                    mApplication.getDataAbstract()
                                            .getCurWifiDevInfo().getSettings()
                                            .getSn(), SonDevType))
                        handler.sendEmptyMessage(ADD_SON_FAIL);
                } else {
                    if (!mApplication
                            .getNetCommunication()
                            .learnRf(
                                    mApplication.getDataAbstract()
                                            .getCurWifiDevInfo().getSettings()
                                            .getSn()))
                        handler.sendEmptyMessage(ADD_SON_FAIL);
                }

            }
        }).start();
    }

    /**
     * Fetches the application lazily, so lifecycle callbacks that may run before init still get an
     * instance.
     */
    public ObveRioApplication getObveRioApplication() {
        if (mApplication == null) {
            mApplication = ObveRioApplication.getInstance();
        }
        return mApplication;
    }

    /**
     * When app enter foreground
     */
    @Override
    protected void applicationDidEnterForeground() {
        // Forwards app-level foreground and background changes to the application.
        Logger.logInfo(TAG, "applicationDidEnterForeground");
        getObveRioApplication().onActivityResume();
    }

    /**
     * When app enter background
     */
    @Override
    protected void applicationDidEnterBackground() {
        Logger.logInfo(TAG, "applicationDidEnterBackground");
        getObveRioApplication().onEnterBackground();
    }

    private void GoToHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * When a home screen already exists, finishing this one returns to it. Otherwise a new home
     * screen is started and this one closes.
     */
    private void enterHomeActivity() {
        if (mApplication != null && mApplication.hasHomeActivity())
            finish();
        else
            GoToHomeActivity();
    }

    @Override
    public void onClick(View v) {
        // Only the return button is handled, and it is hidden on UI versions V10 and V20.
        switch (v.getId()) {
        case R.id.returnLayout:
            Logger.logButtonClick(this, TAG, "returnLayout", null);
            enterHomeActivity();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_son);
        Logger.logDebug(TAG, "onCreate");
        mContext = this;

        // Order matters here: init sets mApplication and curMomInfo, callBack must exist before
        // initView builds the adapter with it, and initView creates the dialogs that handler uses.
        init(mContext);

        // Selecting a type starts an add attempt. Scanning opens AddSonScanActivity with the
        // gateway's serial number and keeps this screen open underneath.
        callBack = new SonSelectionListener() {

            @Override
            public void selectSonType(int position, int devType) {
                Logger.logDebug(TAG, "add son type: " + devType
                        + ", position: " + position);
                addSonActivity(position, devType);
            }

            @Override
            public void scanSon() {
                Logger.logDebug(TAG, "scan son");
                String deviceSN = mApplication.getDataAbstract().getCurWifiDevInfo()
                        .getSettings().getSn();
                Intent intent = new Intent(AddSonActivityV3.this,
                        AddSonScanActivity.class);
                intent.putExtra("KeySN", deviceSN);
                startActivity(intent);
            }
        };

        initView(mContext);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug(TAG, "onDestroy");
        // Clears the application's command listener, so replies arriving after destruction do not
        // reach this screen's handler.
        mApplication.setCmdCallbackListener((CmdCallbackListener) null);
        if (SWTestDialog != null)
            SWTestDialog.dismissDialog();
        dismissAddSonDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logDebug(TAG, "onStart");
        // Paired with onStop, which clears the reference, so the application points at this
        // activity only while it is visible.
        getObveRioApplication().setBaseActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // If no home screen exists, this redirects to one, so the screen is never the only
        // activity on the back stack.
        if (!mApplication.hasHomeActivity())
            enterHomeActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug(TAG, "onPause");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug(TAG, "onStop");
        getObveRioApplication().setBaseActivity((BaseActivity) null);
    }

}
