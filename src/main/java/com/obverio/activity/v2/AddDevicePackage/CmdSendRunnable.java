package com.obverio.activity.v2.AddDevicePackage;

class CmdSendRunnable implements Runnable {
	final ModelHandler owner;

	CmdSendRunnable(ModelHandler owner){//CALLED
		this.owner = owner;
	}//end CmdSendRunnable

	@Override
	public void run() {//CALLED
		// sn is the parent device the RF learn command targets. It is set once in the ModelHandler
		// constructor.
		owner.mApplication.getNetCommunication().learnRf(owner.sn);
	}//end run
	
}//end CmdSendRunnable
