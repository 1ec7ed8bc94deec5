/*
 * Coordinates a firmware upgrade of a connected device in two stages. checkVersion runs
 * VersionCheckTask on a new thread, which reads the device version, loads the server offer into
 * checker and posts message 2 or 3 so UpgradeMessageHandler reports checkUpdateCompleted. start2
 * posts message 1, whose handler calls startFwUpgrade; that step needs checker from an earlier
 * check, asks the callback to flash, and arms UpgradeTimeoutTimer, which polls the device until a
 * version comes back or time runs out. Outcomes end in onUpgradeFinished, which reports
 * downloadCompleted.
 */
package com.obverio.fwupgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.obverio.Dialog.LoadingDialog;
import com.obverio.log.Logger;
import com.obverio.resource.FwUpgradeErrorStrResource;

public class FwUpgradeManager {
	@SuppressLint("HandlerLeak")
	Handler handler =new UpgradeMessageHandler(this);
	private Context context=null;
	private LoadingDialog dialog=null;
	
	private final int MSG_START_UPGRADE=1;
	private final int MSG_UPGRADE_AVAILABLE=2;
	private final int MSG_NO_UPGRADE=3;
	
	private final String logTag="UpgradeMom";
	FwUpgradeChecker checker=null;
	FwUpgradeCallback callback=null;
	private UpgradeTimeoutTimer timeoutTimer=null;
	
	/**
	 * 3 minutes, that is 180000 ms, with the timer ticking every 1000 ms.
	 */
	private final long timeoutMillis=1000*60*3;
	private final long warningMillis=1000*60*2+1000*10;
	/**
	 * Set once the timer has reported a result so its later ticks and finish do not report again;
	 * cleared each time a flash starts.
	 */
	boolean timedOut=false;
	String remoteFwVersion;


	public FwUpgradeManager(Context context,FwUpgradeCallback callback) {
		this.context=context;
		this.callback=callback;
		this.createDialog(context);
	}
 
	
	private void createDialog(Context context){
		dialog = new LoadingDialog(context);
	}

	public void start2(){
		handler.sendEmptyMessage(MSG_START_UPGRADE);
	}

	public void onUpgradeFinished(int errCode) {
		
		if(timeoutTimer!=null){
			timeoutTimer.onFinish();
			timeoutTimer.cancel();
			timeoutTimer=null;
		}
		dismissDialog();
		FwUpgradeInfo upgradeInfo=null;
		if(checker!=null){
			upgradeInfo=checker.getUpgradeInfo();
		}
		
		callback.downloadCompleted(errCode, upgradeInfo);		
	}

	/**
	 * Checks the version on the server in a background thread; the result is
	 * reported through the callback. Always returns false.
	 * @param url version description URL, or null for the default one
	 */
	public boolean checkVersion(String url){
		Thread thread=new Thread(new VersionCheckTask(this,url));
		thread.start();
		
		return false;
	}

	public void startFwUpgrade() {
		
		if((checker!=null) && (callback.fwUpgrade(checker.getUpgradeInfo().getVersion().toString()))){
			if(timeoutTimer==null){
				timeoutTimer=new UpgradeTimeoutTimer(this, timeoutMillis, 1000);
			}
			timedOut=false;
			timeoutTimer.start();
		}else{
			this.onUpgradeFinished(FwUpgradeErrorStrResource.FW_UPGRADE_ERR_FAIL_START);
			Logger.logWarn(logTag, "upgrade FW Fail!");		
		}
	}

	public void dismissDialog() {
		dialog.dismissDialog();
	}


}
