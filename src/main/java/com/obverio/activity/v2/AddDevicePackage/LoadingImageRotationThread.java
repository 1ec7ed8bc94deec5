package com.obverio.activity.v2.AddDevicePackage;

import android.os.SystemClock;

class LoadingImageRotationThread extends Thread {
	final ViewHandler owner;

	volatile long time = 0;
	volatile boolean stopImageRotationFuncIsTrigger = false;
	
	LoadingImageRotationThread(ViewHandler owner){//CALLED
		this.owner = owner;
	}//end LoadingImageRotationThread

	@Override
	public void run() {//CALLED
		
		//180s scan time out, 10ms tick
		while(time < 180000L && !stopImageRotationFuncIsTrigger){
			
			// Whole seconds left, rounded down: at time 500 ms this gives 179.
			owner.countdownRemainSeconds = (180000L - time) / 1000;
			
			// Two messages every 10 ms, about 100 per second of each.
			owner.handler.sendEmptyMessage(1);
			owner.handler.sendEmptyMessage(2);
			
			SystemClock.sleep(10L);
			
			time += 10L;
			
		}//end while
		
		// The flag keeps a user stop from also posting the timeout, which would call searchStopped
		// a second time.
		if(time >= 180000L && !stopImageRotationFuncIsTrigger){
			
			owner.handler.sendEmptyMessage(0);
			
		}//end if
		
		
	}//end run
	
	public void stopImageRotation(){//CALLED
		
		stopImageRotationFuncIsTrigger = true;
		
		time = 180000L;
		
	}//end stopImageRotation
	
}//end LoadingImageRotationThread
