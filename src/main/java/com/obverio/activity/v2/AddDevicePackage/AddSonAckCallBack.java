/*
 * Turns acknowledged RF learn replies for the scanned hub into new list entries. On each matching
 * reply it reads the newly learned device's jack info from the application data and appends it to
 * the owner's list unless it is already there. It then posts message 2, which the model's message
 * handler turns into a device-count update.
 */
package com.obverio.activity.v2.AddDevicePackage;

import com.obverio.callback.CmdCallbackListener;
import com.obverio.device.AreaTimers;
import com.obverio.listview.itemdata.SonScanDeviceAdapterDataModel;
import com.obverio.protocol.L1Data;

import java.util.Iterator;

class AddSonAckCallBack implements CmdCallbackListener {
	
	final ModelHandler owner;

	AddSonAckCallBack(ModelHandler owner){//CALLED
		this.owner = owner;
	}//end AddSonAckCallBack

	@Override
	public void cmdCallBack(L1Data payload) {//CALLED
		
		// Replies for other hubs or other commands are ignored.
		if(payload.getSn().equals(owner.sn) && payload.getCmd().equals("rfLearnAck")){
			
			AreaTimers areaTimers = owner.mApplication.getDataAbstract().getNewDevJackInfo();
			
			if(null != areaTimers){
				
				int devType = areaTimers.getState().getDevType();
				
				int devIndex = areaTimers.getState().getDevIndex();
				
				boolean alreadyExists = false;
				
				for(Iterator lt = owner.dataModelList.iterator(); lt.hasNext();){
					
					SonScanDeviceAdapterDataModel model = (SonScanDeviceAdapterDataModel)lt.next();
					
					// A duplicate needs hub sn, type and index all equal, so a repeated
					// acknowledgement adds no row.
					if(model.mSn.equals(owner.sn) && model.mDevType == devType && model.mDevIndex == devIndex){
						
						alreadyExists = true;
						
						break;
					}//end if
					
				}//end for
				
				if(!alreadyExists){
					
					SonScanDeviceAdapterDataModel model = new SonScanDeviceAdapterDataModel(owner.mContext, owner.sn, devType, devIndex);
					
					owner.dataModelList.add(model);
					
					//new device message
					owner.handler.sendEmptyMessage(2);
				}//end if
				
			}//end if
			
		}//end if
		
	}//end cmdCallBack

}//end AddSonAckCallBack
