/*
 * Drives two device configuration flows for one serial number: adding user actions, and linkage
 * configuration, which adds actions and then sends a trigger command for one jack. addAction or
 * startLinkageConfig copies each StatusRecord into an AddSetActionCmdResult, starts a SettingTimer
 * and sends commands on a worker thread through sendSetActionCmd. Device replies come to
 * addActionCallBack, matched by sequence number, and to setTriggerCallBack. The timer's ticks
 * resend unanswered add commands and, in linkage mode, start the trigger command once every add
 * has an index. The handler ends each run on success or timeout, and all parts share the flags and
 * CmdResList.
 */
package com.obverio.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.R;
import com.obverio.application.StatusRecord;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.ActionListener;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.device.StateEntry;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.timer.UserAction;
import com.obverio.timer.UserActionPara;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.protocol.L1Data;
import com.obverio.log.DataUtils;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddSetAction {
	private final String TAG = "AddSetAction";
	
	/**
	 * Values of OperationType; the add-action callback, sendSetActionCmd and the timer's ticks
	 * branch on it to choose what follows each step.
	 */
	private final int OPERATION_TYPE_ADD_ACTION = 1;
	private final int OPERATION_TYPE_LINKAGE_CONFIG = 2;
	int OperationType = OPERATION_TYPE_ADD_ACTION;
	
	/**
	 * Timeouts in milliseconds; the fixed part plus three attempts of ONE_ADD_ACTION_TIMEOUT per
	 * record gives the countdown length, e.g. 2 records give 3000 + 2*3*2000 = 15000.
	 */
	private final long ADD_ACTION_FIX_TIMEOUT = 3000;
	private final long ONE_ADD_ACTION_TIMEOUT = 2000;
	private final long SET_TRIGGER_TIMEOUT = 6000;
	private final int RepeatAddActionTimes = 3;
	
	private long TotalAddActionTimeout = 0;
	/**
	 * Window for one round of add commands, 2000 per command sent; onTick resends once this much
	 * time has passed since AddActionCounterStartTime, the remaining time seen at the first tick
	 * after a send.
	 */
	long CurAddActionTimeout = 0;
	long AddActionCounterStartTime = 0;
	/**
	 * finishAddAction stops retries of add commands; sendSetTriggerActionCmd stops onTick from
	 * sending the trigger command twice; showTimer clears both at the start of a run.
	 */
	boolean finishAddAction = false;
	boolean sendSetTriggerActionCmd = false;
	
	private final int CONFIG_SUCCESS = 1;
	private final int CONFIG_FAIL = 2;
	
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	ActionListener AddSetActionResult;
	
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	String SN = "";
	String UserName = "";
	
	/**
	 * Set while a worker thread is sending, so overlapping calls from onTick are dropped with a
	 * log line instead of sending twice.
	 */
	boolean sendingCmd = false;
	/**
	 * One AddSetActionCmdResult per record, in the order given; init clears it for each run.
	 */
	List CmdResList = new ArrayList();
	String failStr = "";
	private Context Context;
	private SettingTimer settingTimer;
	private String configuringStr = "";
	/**
	 * Jack whose timer group is updated in linkage mode; set only by startLinkageConfig.
	 */
	int JackIndex;
	
	@SuppressLint("HandlerLeak")
    Handler handler= new Handler() {
        public void handleMessage(Message msg) { 
        	
            LoadingDialog.dismissDialog();
            switch (msg.what) { 
            case CONFIG_SUCCESS: 
				cancelTimer();
				if(AddSetActionResult != null)
					AddSetActionResult.addSetActionSuccess();
            	break; 
            case CONFIG_FAIL: 
            	cancelTimer();
  				OneBtnSmallDialog.showDialog(failStr);
                break;
            }
            
        } 
    }; 
    
	public AddSetAction(String sn, String userName)
	{
		SN = sn;
		UserName = userName;
	}
	
	/**
	 * Resets per-run state: dismisses dialogs from an earlier run, builds new ones on this
	 * context, clears CmdResList and registers the add-action callback. Both entry points call it
	 * first, so one instance can be reused.
	 */
	private void init(Context context)
	{
		Context = context;
		
		failStr = Context.getString(R.string.str_operationFail);
		configuringStr = context.getString(R.string.str_configuring);
		
		if(OneBtnSmallDialog!=null)
			OneBtnSmallDialog.dismissDialog();
		if(LoadingDialog!=null)
			LoadingDialog.dismissDialog();
		
      	OneBtnSmallDialog = new OneBtnSmallDialog(context);
        LoadingDialog = new LoadingDialog(context);
        OneBtnSmallDialog.setDialogCallBack(new DialogCallBack(){

			@Override
			public void Cancel() {
			}

			@Override
			public void Confirm() {
				// Failure reaches the listener only when the user confirms the fail dialog.
				if(AddSetActionResult !=null)
					AddSetActionResult.addSetActionFail();
			}
      		
      	});
        
		CmdResList.clear();
		mApplication.registerAddActionCallBack(addActionCallBack);
	}
	
	/**
	 * True when every record of a non-extended device type has an action index; extended-type
	 * records get no add command, so they are skipped. An empty list gives true.
	 */
	final boolean isFinishAddAction()
	{
		int count = 0;
		for(int i=0;i<CmdResList.size();i++)
		{
			AddSetActionCmdResult addActionResult = (AddSetActionCmdResult)CmdResList.get(i);
			if(!DeviceProtocol.isExtendedType(addActionResult.DevCmd.devType) && addActionResult.ActionIndex<0)
				++count;
		}
		return count==0 ? true : false;
	}
	
	/**
	 * Queues one add command per record and starts the countdown; with a null or empty list
	 * nothing is sent and no timer starts, so the listener is never called.
	 */
	public void addAction(Context context, List recordList) {
		init(context);
		
		OperationType = OPERATION_TYPE_ADD_ACTION;
		if (recordList != null && recordList.size() > 0) {
			for (int i = 0; i < recordList.size(); i++) {
				StatusRecord record = (StatusRecord) recordList.get(i);
				AddSetActionCmdResult cmdResult = new AddSetActionCmdResult(
						record);
				CmdResList.add(cmdResult);
			}

			TotalAddActionTimeout = ADD_ACTION_FIX_TIMEOUT
					+ recordList.size() * RepeatAddActionTimes
					* ONE_ADD_ACTION_TIMEOUT;
			showTimer(TotalAddActionTimeout);
			sendSetActionCmd(true);
		}
	}
	
	/**
	 * Handles each add-action reply: finds the entry whose Seq matches and, only if it has no
	 * index yet, stores the reply's index and lists, so a second reply for that entry is ignored.
	 */
	CmdCallbackListener addActionCallBack = new CmdCallbackListener()
	{

		@Override
		public void cmdCallBack(L1Data l1Data) 
		{
			Logger.logWarn(TAG, "addActionCallBack");
			for(int i=0;i<CmdResList.size();i++)
			{
				AddSetActionCmdResult deviceCmdInfo = (AddSetActionCmdResult)CmdResList.get(i);
				if(deviceCmdInfo.Seq != l1Data.getSeq())
					continue;
				
				if(deviceCmdInfo.ActionIndex<0)
				{
					int actionIndex = l1Data.getActionIndex();
					List rlyMaskList = l1Data.getRlyMask();
					List rlyActionList = l1Data.getRlyAction();
					List paraMaskList = l1Data.getParaMask();
					List paraList = l1Data.getPara();
					int devType = l1Data.getDevType();
					
					deviceCmdInfo.ActionIndex = actionIndex;
					deviceCmdInfo.setRlyAction(rlyActionList);
					deviceCmdInfo.setRlyMask(rlyMaskList);
					deviceCmdInfo.setPara(paraList);
					deviceCmdInfo.setParaMask(paraMaskList);
					
					// Builds the stored user action with one UserActionPara per chosen jack, jack
					// numbers being the mask position plus one.
					StateEntry stateEntry = new StateEntry();
					UserAction userAction = new UserAction();
					userAction.setActionIndex(actionIndex);
					userAction.setSn(SN);
					userAction.setUserName(UserName);
					stateEntry.setStatus(userAction);
					
					//Keep userAction record
					Logger.logError(TAG, "actionIndex:" + actionIndex + ", devType:" + devType + ", rlyMask:" + rlyMaskList
							+ ", rlyAction:" + rlyActionList + ", paraMask:" + paraMaskList + ", paraList:"+ paraList);
					
					// Relay mask bits choose the jacks when any are set; otherwise the parameter
					// mask bits do, and those entries carry no on/off action.
					if( DataUtils.countTrueBits(rlyMaskList) > 0 )
					{
						for(int v=0;v<rlyMaskList.size();v++)
						{
							if((Boolean)rlyMaskList.get(v))
							{
								UserActionPara userActionPara = new UserActionPara();
								userActionPara.setActionIndex(actionIndex);
								userActionPara.setSn(SN);
								userActionPara.setUserName(UserName);
								userActionPara.setDevType(devType);
								userActionPara.setJackIndex(v+1);
								// The action stays unset when the action list is shorter than the
								// mask.
								if(rlyActionList.size() > v)
									userActionPara.setAction((Boolean)rlyActionList.get(v));
								
								//Get the parameter index
								int paraIndex = -1;
								for(int maskIndex=0;maskIndex<paraMaskList.size();maskIndex++)
								{
									if(maskIndex > v)
										break;
									
									if((Boolean)paraMaskList.get(maskIndex))
										++paraIndex;
								}
								
								// A value is taken only when v's own mask bit is set and the list
								// is long enough; otherwise para stays unset.
								if(paraIndex >= 0 && paraIndex < paraMaskList.size() &&
										v < paraMaskList.size() && 
										(Boolean)paraMaskList.get(v) && paraList.size()> paraIndex)
								{
									int para = (Integer)paraList.get(paraIndex);
									userActionPara.setPara(para);
								}
								
								stateEntry.getEntries().add(userActionPara);
								Logger.logWarn(TAG, "new user action para 1," + userActionPara.toString());
							}
						}
					}
					else
					{
						for(int v=0;v<paraMaskList.size();v++)
						{
							if((Boolean)paraMaskList.get(v))
							{
								UserActionPara userActionPara = new UserActionPara();
								userActionPara.setActionIndex(actionIndex);
								userActionPara.setSn(SN);
								userActionPara.setUserName(UserName);
								userActionPara.setDevType(devType);
								userActionPara.setJackIndex(v+1);
								
								//Get the parameter index
								int paraIndex = -1;
								for(int maskIndex=0;maskIndex<paraMaskList.size();maskIndex++)
								{
									if(maskIndex > v)
										break;
									
									if((Boolean)paraMaskList.get(maskIndex))
										++paraIndex;
								}
								
								if(paraIndex >= 0 && paraIndex < paraMaskList.size() &&
										v < paraMaskList.size() && 
										(Boolean)paraMaskList.get(v) && paraList.size()> paraIndex)
								{
									int para = (Integer)paraList.get(paraIndex);
									userActionPara.setPara(para);
								}
								
								stateEntry.getEntries().add(userActionPara);
								Logger.logWarn(TAG, "new user action para 2," + userActionPara.toString());
							}
						}
					}
					
					// Stored before the mode branch, so both flows keep the action.
					mApplication.getDataAbstract().addUserAction(stateEntry);
					
					// Add mode hands the index to the listener; linkage mode marks the index in
					// the jack's user-action mask and saves the jack.
					if(OperationType == OPERATION_TYPE_ADD_ACTION)
					{
						if(AddSetActionResult != null)
							AddSetActionResult.getActionIndex(actionIndex);
					}
					else if(OperationType == OPERATION_TYPE_LINKAGE_CONFIG){
						WifiDeviceInfo wifiDeviceInfo = mApplication.getDataAbstract().getWifiDevInfo(SN);
						if(wifiDeviceInfo != null){
							TimerGroup timerGroup = wifiDeviceInfo.findTimerByIndex(JackIndex);
							if(timerGroup != null){
								timerGroup.getInfo().setUserActionMaskBit(actionIndex, true);
								mApplication.getDataAbstract().updateJack(timerGroup.getInfo());
							}
						}
					}
					
					// One reply fills at most one entry.
					break;
				}
			}
		}
	};
	
	/**
	 * With true, sends an add command for each non-extended record still lacking an index and sets
	 * the retry window; if none remain, add mode ends in success at once while linkage mode leaves
	 * the trigger command to onTick. With false in linkage mode, sends the trigger command.
	 */
	public void sendSetActionCmd(final boolean sendAddAction)
	{
		if(!sendingCmd)
		{
			sendingCmd = true;
			
			new Thread(new Runnable() {   
			    public void run() {
			    	if(sendAddAction)
					{
						int count = 0;
						for(int i=0;i<CmdResList.size();i++)
						{
							AddSetActionCmdResult addActionResult = (AddSetActionCmdResult)CmdResList.get(i);
							if(!DeviceProtocol.isExtendedType(addActionResult.DevCmd.devType) && addActionResult.ActionIndex<0)
							{
								// Keeps the returned seq so the reply can be matched; a resend
								// replaces it, so only a reply to the latest send matches.
								addActionResult.Seq = mApplication.getNetCommunication().sendSetCmdRet(SN, addActionResult.DevCmd.devType, addActionResult.DevCmd.rlyActionList, addActionResult.DevCmd.rlyMaskList, addActionResult.DevCmd.paraList, addActionResult.DevCmd.paraMaskList);
								Logger.logDebug(TAG, "Send addUserAction command, seq:" + addActionResult.Seq);
								++count;
							}
						}
						if(count > 0 )
						{
							AddActionCounterStartTime = 0; //Restart the add-action retry counter
							// e.g. 3 pending commands give a 6000 ms window.
							CurAddActionTimeout = ONE_ADD_ACTION_TIMEOUT * count;
						}
						else
						{
							finishAddAction = true;
							if(OperationType == OPERATION_TYPE_ADD_ACTION)
							{
								sendingCmd = false;
								handler.sendEmptyMessage(CONFIG_SUCCESS);
								return;
							}
						}
			    		sendingCmd = false;
					}
					else if(OperationType == OPERATION_TYPE_LINKAGE_CONFIG)
					{
						//Set action and read parameters
						List actionList = new ArrayList();
						List readList = new ArrayList();
						List writeList = new ArrayList();
						// Extended-type records are merged into shared read and write lists by OR
						// of their set bits, padded with false; other records add their action
						// index as a true bit, e.g. indexes 0 and 3 give [true,false,false,true].
						for (int i = 0; i < CmdResList.size(); i++) {
							AddSetActionCmdResult addActionResult = (AddSetActionCmdResult)CmdResList.get(i);
							if(DeviceProtocol.isExtendedType(addActionResult.DevCmd.devType))
							{
								for(int v=0;v<addActionResult.DevCmd.rlyActionList.size();v++)
								{
									if((Boolean)addActionResult.DevCmd.rlyActionList.get(v))
									{
										while(writeList.size() <= v)
										{
											writeList.add(false);
										}
										writeList.set(v, (Boolean)addActionResult.DevCmd.rlyActionList.get(v));
									}
								}
								
								for(int v=0;v<addActionResult.DevCmd.rlyMaskList.size();v++)
								{
									if((Boolean)addActionResult.DevCmd.rlyMaskList.get(v))
									{
										while(readList.size() <= v)
										{
											readList.add(false);
										}
										readList.set(v, (Boolean)addActionResult.DevCmd.rlyMaskList.get(v));
									}
								}
							}
							else
							{
								int actionIndex = ((AddSetActionCmdResult)CmdResList.get(i)).ActionIndex;
								if(actionIndex >= 0)
								{
									while(actionList.size() <= actionIndex){
										actionList.add(false);
									}
									actionList.set(actionIndex, true);
								}
							}
						}
						
						mApplication.getNetCommunication().sendCmdLists(SN, JackIndex, actionList, readList, writeList);
						
						// Marks the trigger as sent so onTick does not send it again; the run then
						// ends through setTriggerCallBack or the timeout.
						sendSetTriggerActionCmd = true;
					}
			    	sendingCmd = false;
			    } 
			}).start();
		}
		else
		{
			Logger.logDebug(TAG, "Sending command!...");
		}
	}
	
	public void setAddSetActionResult(ActionListener listener) {
		AddSetActionResult = listener;
	}
    
    /**
     * Starts a fresh countdown with 500 ms ticks after clearing both phase flags and stopping any
     * earlier timer; isCancle is cleared after cancelTimer because cancelTimer sets it.
     */
    protected void showTimer(long lTimeout)
    {
    	sendSetTriggerActionCmd = false;
    	finishAddAction = false;
		cancelTimer();
		isCancle=false;
		settingTimer = new SettingTimer(lTimeout, 500);
		settingTimer.start();
		Logger.logDebug(TAG, "Start countdown " + lTimeout);
    }
    
    protected void cancelTimer()
    {
        // Set first so the onFinish call below only dismisses the loading dialog and posts no
        // CONFIG_FAIL.
        isCancle = true;
        if(settingTimer!=null)
        {
        	settingTimer.onFinish();
 	  		settingTimer.cancel();
 	  		settingTimer = null;
        }
    }
    
	/**
	 * Set once a run has ended, by success or timeout, so onFinish reports failure at most once.
	 */
	boolean isCancle = false;
	
	/**
	 * With records, adds actions first and allows SET_TRIGGER_TIMEOUT more, e.g. 2 records give
	 * 21000 ms; with none, goes straight to the trigger command with 6000 ms.
	 */
	public void startLinkageConfig(Context context, int jackIndex, List recordList) {
		
		init(context);
		OperationType = OPERATION_TYPE_LINKAGE_CONFIG;
		JackIndex = jackIndex;
		mApplication.registerSetTriggerCallBack(setTriggerCallBack);
		
		if (recordList != null && recordList.size() > 0) {
			for (int i = 0; i < recordList.size(); i++) {
				StatusRecord record = (StatusRecord) recordList.get(i);
				AddSetActionCmdResult cmdResult = new AddSetActionCmdResult(
						record);
				CmdResList.add(cmdResult);
			}

			TotalAddActionTimeout = ADD_ACTION_FIX_TIMEOUT
					+ recordList.size() * RepeatAddActionTimes
					* ONE_ADD_ACTION_TIMEOUT;
			showTimer(TotalAddActionTimeout + SET_TRIGGER_TIMEOUT);
			LoadingDialog.showDialog(Context, configuringStr);
			sendSetActionCmd(true);
		}
		else{
			showTimer(SET_TRIGGER_TIMEOUT);
			LoadingDialog.showDialog(Context, configuringStr);
			sendSetActionCmd(false);
		}
	}
	
	/**
	 * Trigger reply: copies the trigger and action masks into the jack's timer group and saves it;
	 * if the device or group is not found the update is skipped, but success is still posted.
	 */
	CmdCallbackListener setTriggerCallBack = new CmdCallbackListener()
	{

		@Override
		public void cmdCallBack(L1Data l1Data) 
		{
			Logger.logWarn(TAG, "setTriggerAck, update jack");
			WifiDeviceInfo wifiDeviceInfo = mApplication.getDataAbstract().getWifiDevInfo(SN);
			if(wifiDeviceInfo != null){
				TimerGroup timerGroup = wifiDeviceInfo.findTimerByIndex(JackIndex);
				if(timerGroup != null){
					timerGroup.getInfo().setTriggerMaskList(l1Data.getTriggerMask());
					timerGroup.getInfo().setTriggerStatusList(l1Data.getTriggerStatus());
					timerGroup.getInfo().setUserActionMaskList(l1Data.getActionMask());
					mApplication.getDataAbstract().updateJack(timerGroup.getInfo());
				}
			}
			handler.sendEmptyMessage(CONFIG_SUCCESS);
		}
	};
	
	/**
	 * Countdown whose ticks drive retries and the move to the trigger phase; reaching zero fails
	 * the run unless it has already ended.
	 */
	class SettingTimer extends CountDownTimer
	{
	 
		public SettingTimer(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() 
		{
			LoadingDialog.dismissDialog();
			if(!isCancle)
			{
				Logger.logWarn(TAG, "Timeout ");
				isCancle = true;
				handler.sendEmptyMessage(CONFIG_FAIL);
			}
		}

		@Override
		public void onTick(long arg0) 
		{
			Logger.logDebug(TAG, "onTick " + arg0);
			// The first tick after a send records the remaining time as the start of the retry
			// window, since sendSetActionCmd resets it to 0.
			if(AddActionCounterStartTime==0)
			{
				Logger.logDebug(TAG, "start counter of addAction: " + arg0);
				AddActionCounterStartTime = arg0;
			}
			else
			{
				// If a send in progress drops this call, sendSetTriggerActionCmd stays false and
				// the next tick tries again.
				if(OperationType == OPERATION_TYPE_LINKAGE_CONFIG && !sendSetTriggerActionCmd)
				{
					if(isFinishAddAction())
					{
						Logger.logDebug(TAG, "finish addAction, setTriggerAction now");
						finishAddAction = true;
						sendSetActionCmd(false); //OK, begin to setTriggerAction command
					}
				}
				
				// Resends once the window has passed, e.g. start 14500 and window 4000 resend at
				// 10500 or less; a resend with pending commands resets the start.
				if(!finishAddAction && arg0 <= (AddActionCounterStartTime - CurAddActionTimeout))
				{
					Logger.logDebug(TAG, "retry send addAction");
					sendSetActionCmd(true);
				}
			} 
		}
		
	}

}
