package com.obverio.activity.v2.AddDevicePackage;

import android.content.Context;
import android.os.Handler;

import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.listview.adapter.v2.AddSonScanAdapter;
import com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * create thread with
 * start
 * stop
 * command callback listener
 * message handler for send out new device received message
 */
class ModelHandler {

	Context mContext;
	String sn;
	List dataModelList;
	
	private String TAG = "AddSonScanActivity.ModelHandler";
	ObveRioApplication mApplication;
	private RfLearnCmdLooperThread cmdLooperThread;
	private CmdCallbackListener addSonAckCallBack;
	private AddSonScanAdapter adapterNew;
	
	ModelHandlerCallBack callBack;
	
	//message handler message ID
	private final int HANDLER_CMD_LOOPER_TIME_OUT_MSG = 0;
	private final int HANDLER_CMD_LOOPER_ON_TICK_MSG = 1;
	private final int HANDLER_GET_NEW_DEVICE = 2;
	
	//message handler
	Handler handler = new ModelMessageHandler(this);
	
	/**
	 * RfLearnCmdLooperThread reads the timeout and the period on every pass.
	 */
	long cmdLopperTimeOutMilliseconds = 180 * 1000;
	long cmdLopperTimerDuration = 18 * 1000;
	
	public ModelHandler(Context context, String sn){//CALLED
		
		dataModelList = new ArrayList<SonScanDeviceAdapterDataModel>();
		
		//add call back
		addSonAckCallBack = new AddSonAckCallBack(this);
		
		mContext = context;
		
		this.sn = sn;
		
		mApplication = ObveRioApplication.getInstance();
		// Registers for every command reply. AddSonAckCallBack keeps only rfLearnAck replies for
		// this sn.
		mApplication.setCmdCallbackListener(addSonAckCallBack);
		
	}//end ModelHandler

	/***********************************************************************************
	 * 				Method
	 ***********************************************************************************/
	final void sendOutRfLearnCmd(){//CALLED
		
		// Runs on a new thread so the send does not block the main-thread handler that calls it.
		new Thread(new CmdSendRunnable(this)).start();
		
	}//end sendOutRfLearnCmd
	
	/**
	 * Returns null while the list is empty. Otherwise it builds the adapter once and later
	 * refreshes that same adapter with the list.
	 */
	public AddSonScanAdapter getAdapterNew(){//CALLED
		
		if(dataModelList.size() > 0){
			
			if(null == adapterNew){
				
				adapterNew = new AddSonScanAdapter(mContext, dataModelList);
			}else{
				
				adapterNew.updateDataSources(dataModelList);
			}//end if
			
		}//end if
		
		return adapterNew;
		
	}//end getAdapterNew

	//set model handler call back
	public void setModelHandlerCallBack(ModelHandlerCallBack callBack){//CALLED
		
		if(null != callBack){
			this.callBack = callBack;
		}//end if
		
	}//end setModelHandlerCallBack

	//start looper thread
	public void startRfLearnCmdLooper(){//CALLED
		
		// The guard stops repeated calls from starting a second looper. A stopped looper is never
		// replaced, so this instance cannot restart the scan.
		if(null == cmdLooperThread){
			cmdLooperThread = new RfLearnCmdLooperThread(this);
			cmdLooperThread.start();
		}//end if
		
	}//end startRfLearnCmdLooper

	//stop looper thread
	public void stopRfLearnCmdLooper(){//CALLED
		
		if(null != cmdLooperThread){
			// Only moves the counter. The thread sees it at its next check, up to 18 s later, and
			// exits without another tick.
			cmdLooperThread.stopLooper();
		}//end if
		
	}//end stopRfLearnCmdLooper

}//end ModelHandler
