/*
 * Sends a panel command for one device jack over the application's network layer. It then shows a
 * loading dialog with a countdown and reports either the reply or a timeout to a
 * CommandHandlerCallback. The constructor registers a command listener with the application, and
 * replies for this serial number build or refresh a PanelSettingInfoAdapter. Both the reply path
 * and the timer post to one Handler, which calls the callback and closes the dialog. Call
 * setCommandHandlerCallBack before sentoutCommand, because the handler calls the callback without
 * a null check.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.obverio.Dialog.LoadingDialog;
import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.log.DataUtils;
import com.obverio.protocol.L1Data;
import com.obverio.protocol.message.TimerConfig;
import com.obverio.listview.adapter.v2.PanelSettingInfoAdapter;

import java.util.List;

class CommandHandler {
    private String TAG = "PanelSettingActivity : CommandHandler";

    private ObveRioApplication mApplication;

    private LoadingDialog loadingDialog;
    private LoadingDialogTimer loadingDialogTimer;

    private CmdCallbackListener panelAckCallBack;
    /**
     * Created by the first usable reply and reused afterwards, so later commands refresh the same
     * adapter through updateDataModel.
     */
    PanelSettingInfoAdapter adapterNew;

    /**
     * Set by sentoutCommand and read later by the dialog text and the timeout branch, so it must
     * hold the type of the command in flight.
     */
    PANEL_CMD_TYPE mCommandType;

    private Context mContext;
    private String sn;
    private int devType;
    private int jackIndex;

    /**
     * Message codes for loadingDialogHandler: 1 means the countdown expired, 2 means a matching
     * reply arrived.
     */
    private final int LOADING_DIALOG_TIMEOUT_FINISHED = 1;
    private final int LOADING_DIALOG_RECEIVED_ACK = 2;

    /**
     * With 10 seconds, showLoadingDialog builds a timer of 10 * 1000 = 10000 ms that ticks every
     * 1000 ms.
     */
    private int loadingDialogTimeoutSeconds = 10;

    CommandHandlerCallback callback;
    public CommandHandler(Context context, String SN, int deviceType, int jackIndex) {
        // initialize data
        this.mContext = context;
        this.sn = SN;
        this.devType = deviceType;
        this.jackIndex = jackIndex;

        mApplication =  ObveRioApplication.getInstance();
        // Replies arrive through this listener and are forwarded to setPanelAckCallBackHandler.
        panelAckCallBack = new CmdCallbackListener() {
            public void cmdCallBack(L1Data l1Data) {setPanelAckCallBackHandler(l1Data);}
        };
        mApplication.setCmdCallback(panelAckCallBack);
    }

    /**
     * The null checks let this run before any dialog exists. Cancelling the timer stops its
     * onFinish from posting a timeout after the dialog was closed.
     */
    final void closeLoadingDialog() {
        if(loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
        if (loadingDialogTimer != null) {
            loadingDialogTimer.cancel();
        }
    }

    private String getLoadingDialogNotice() {
        int id = 0;

        // Picks the dialog text from the type of the command in flight.
        switch (mCommandType) {
            case PANEL_CMD_TYPE_GET_PANEL_INFO:
                id = R.string.panel_q_panel_conf;
                break;
            case PANEL_CMD_TYPE_MODIFY_CONFIRM:
                id = R.string.dialogWaitPanelSettingReturn;
                break;
            case PANEL_CMD_TYPE_START_LEARNNING:
                id = R.string.learnning_start;
                break;

            default:
                break;
        }

        return mContext.getString(id);
    }

    /**
     * Each call closes any earlier dialog and timer, then builds a new dialog and timer.
     */
    private void showLoadingDialog(int seconds) {
        // Clearing first keeps only one dialog and timer live, so a timer from an earlier command
        // cannot report a timeout for the new one.
        closeLoadingDialog();
        loadingDialog = new LoadingDialog(mContext);
        loadingDialogTimer = new LoadingDialogTimer(seconds*1000, 1000);

        String text = getLoadingDialogNotice();
        loadingDialog.showDialog(mContext, text);
        loadingDialogTimer.start();
    }

    /**
     * handle timer out event
     */
    class LoadingDialogTimer extends CountDownTimer {
        public LoadingDialogTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // onTick does nothing, so only expiry matters; the work is posted to
            // loadingDialogHandler rather than done here.
            loadingDialogHandler.sendEmptyMessage(LOADING_DIALOG_TIMEOUT_FINISHED);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Ignores replies for other serial numbers. Each TimerConfig carrying both mask lists updates
     * the adapter and posts one ack message, so a reply with two such entries posts two. Entries
     * missing either list are skipped, and if none qualify no ack is posted and the timer later
     * reports a timeout.
     */
    final void setPanelAckCallBackHandler(L1Data l1Data) {
        String deviceSN = l1Data.getSn();
        if (!deviceSN.equals(sn)) {
            // not the same device
            return;
        }
        List<TimerConfig> l1Devices = l1Data.getDevices();
        for (TimerConfig l1Device : l1Devices) {
            List holidayJacks = l1Device.getHolidayMasks();
            List workdayJacks = l1Device.getExtraMasks();
            if (holidayJacks == null || workdayJacks == null) {
                continue;
            }
            if (adapterNew == null) {
                // The holiday list comes from getHolidayMasks and the workday list from
                // getExtraMasks.
                adapterNew = new PanelSettingInfoAdapter(mContext, devType, holidayJacks, workdayJacks);
            }
            else {
                adapterNew.updateDataModel(holidayJacks, workdayJacks);
            }

            loadingDialogHandler.sendEmptyMessage(LOADING_DIALOG_RECEIVED_ACK);
        }
    }

    /**
     * handler loading dialog and timer
     */
    @SuppressLint("HandlerLeak")
    Handler loadingDialogHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADING_DIALOG_TIMEOUT_FINISHED:
                    {
                        // Only a timed-out panel-info query asks the callback to dismiss the view;
                        // modify and learning timeouts use commandReceiveTimeOut.
                        if (mCommandType == PANEL_CMD_TYPE.PANEL_CMD_TYPE_GET_PANEL_INFO) {
                            callback.commandReceiveTimeOutAndDismissView();
                        }
                        else {
                            callback.commandReceiveTimeOut();
                        }
                        closeLoadingDialog();
                        break;
                    }
                case LOADING_DIALOG_RECEIVED_ACK:
                    {
                        // The dialog is closed even when no adapter exists, and in that case the
                        // callback is not told.
                        if (adapterNew != null) {
                            callback.commandReceived(adapterNew);
                        }
                        closeLoadingDialog();
                        break;
                    }
            }
        };
    };

    /**
     * Records the type and sends the matching command. It then shows the dialog for every type,
     * even when no command was sent.
     */
    public void sentoutCommand(PANEL_CMD_TYPE type, List workdayJacks, List holidayJacks) {
        mCommandType = type;
        // The jack index, encoded by DataUtils.bitsToHexString, is passed as the position to
        // every command.
        String position = DataUtils.bitsToHexString(jackIndex, Boolean.valueOf(true), 1);
        switch (mCommandType) {
            case PANEL_CMD_TYPE_GET_PANEL_INFO:
            {
                mApplication.getNetCommunication().sendStringCmd(sn, devType, position, true);
            }
            break;
            case PANEL_CMD_TYPE_MODIFY_CONFIRM:
            {
                // Modify sends both lists with sendCmdWithParams, or only the workday list with
                // sendCmdList when the holiday list is null. It sends nothing when the workday
                // list is null, and the dialog then runs until timeout.
                if (holidayJacks != null && workdayJacks != null) {
                    mApplication.getNetCommunication().sendCmdWithParams(sn, devType, position, workdayJacks, holidayJacks, true);
                }
                else if (holidayJacks == null && workdayJacks != null) {
                    mApplication.getNetCommunication().sendCmdList(sn, devType, position, workdayJacks, true);
                }
            }
            break;
            case PANEL_CMD_TYPE_START_LEARNNING:
            {
                // Learning sends only the holiday list; the workday list is ignored.
                if (holidayJacks != null) {
                    mApplication.getNetCommunication().sendSetList(sn, devType, position, holidayJacks, true);
                }
            }
            break;
            default:
                break;
        }
        showLoadingDialog(loadingDialogTimeoutSeconds);
    }

    /**
     * A null argument keeps the previous callback, so a callback that was set cannot be cleared
     * here.
     */
    public void setCommandHandlerCallBack(CommandHandlerCallback callback) {
        if (null != callback) {
            this.callback = callback;
        }
    }
}
