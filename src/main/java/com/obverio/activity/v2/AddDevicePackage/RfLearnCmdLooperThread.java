package com.obverio.activity.v2.AddDevicePackage;

import android.os.SystemClock;

/**
 * send out command in a fix time period until the time out.
 */
class RfLearnCmdLooperThread extends Thread {
	final ModelHandler owner;

	volatile long time = 0;

	private final Object timeLock = new Object();

	RfLearnCmdLooperThread(ModelHandler owner){//CALLED
		this.owner = owner;
	}//end RfLearnCmdLooperThread

	@Override
	public void run() {//CALLED

		// Sends a tick and then sleeps, so the first command goes out at once. With 180000 /
		// 18000, ticks fall at 0, 18, ... 162 s, which is 10 in all.
		while (time < owner.cmdLopperTimeOutMilliseconds) {

			//on tick message
			owner.handler.sendEmptyMessage(1);

			SystemClock.sleep(owner.cmdLopperTimerDuration);

			synchronized (timeLock) {
				time += owner.cmdLopperTimerDuration;
			}

		}//end while

		// This also holds after stopLooper, so a stopped looper still posts message 0, which
		// ModelMessageHandler ignores.
		if (time >= owner.cmdLopperTimeOutMilliseconds) {

			//time out message
			owner.handler.sendEmptyMessage(0);

		}// end if

	}//end run
	
	public void stopLooper(){//CALLED
		
		// Ends the loop at its next condition check instead of interrupting the sleep.
		synchronized (timeLock) {
			time = owner.cmdLopperTimeOutMilliseconds;
		}
		
	}//end stopLooper
	
}//end RfLearnCmdLooperThread
