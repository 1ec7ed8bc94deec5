/*
 * Adapter that lists device jacks grouped under area headers so the user can add them to a scene
 * (an ActionGroup) and set what each does, and shows the scene's current settings. The constructor
 * chooses one of two modes. With the select button shown, filterJack lists every eligible jack.
 * Without it, the list is rebuilt from the scene's own items by getSceneDetailList each time
 * redrawSceneHandler runs. The row click listeners store the jack being edited in
 * curSceneControlDBInfo and open SceneDetailCtrlPopupWindow, whose confirm and delete buttons
 * write that entry back into mSceneInfo's item list and, in the second mode, into the data layer
 * as well.
 */
package com.obverio.listview.adapter.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.TwoBtnLargeDialog;
import com.obverio.application.ObveRioApplication;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.IrParaRecord;
import com.obverio.timer.JackConfig;
import com.obverio.timer.SceneControl;
import com.obverio.device.ActionGroup;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.draw.SelectStatusButtonV3;
import com.obverio.listview.itemdata.HomeCtrlItemData;
import com.obverio.popupWindow.SceneDetailCtrlPopupWindow;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.resource.AppliancesResource;
import com.obverio.resource.AreaResource;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneSelectedAdapterV3 extends HomeCtrlAdapterV3 
{
	protected ObveRioApplication mApplication = ObveRioApplication.getInstance();
	private TwoBtnLargeDialog TwoBtnLargeDialog;
	
	/**
	 * Scene being edited. Its getItems() list is changed in place by add, update and remove, so
	 * the caller's ActionGroup sees every change.
	 */
	private ActionGroup mSceneInfo;   
	/**
	 * Mode flag. True lists all eligible jacks for picking. False lists only jacks already in the
	 * scene and saves each change to the data layer at once.
	 */
	boolean ShowSelectBtn = true; 
	/**
	 * sn of the first area's state, read in the constructor and stamped on every SceneControl made
	 * by createSceneControl. It stays null when the list is null or empty.
	 */
	private String sn;
	
	/**
	 * devJackList must hold AreaTimers items. When showSelectBtn is false, sceneInfo and its item
	 * list must not be null, because updateSceneControl() reads them straight away.
	 */
	public SceneSelectedAdapterV3 (Activity activity,
			List devJackList, int productionID, ActionGroup sceneInfo, TextView SceneCtrlTxtView, boolean showSelectBtn) 
	{
		super(activity, devJackList, productionID);
		// Passed unchanged to every updateAdapter call in this class.
		showAreaID = -2;
		
		TAG = "SceneSelectedAdapterV3";
		mSceneInfo = sceneInfo;	    	
		ShowSelectBtn = showSelectBtn;
		
		if (devJackList!=null && devJackList.size()>0) {
			AreaTimers timers = (AreaTimers)devJackList.get(0);
			sn = timers.getState().getSn();
		}
	    
	    
		TwoBtnLargeDialog = new TwoBtnLargeDialog(activity);
		// The dialog's cancel button closes the hosting activity. Confirm does nothing.
		TwoBtnLargeDialog.setDialogCallBack(new DialogCallBack(){
			@Override
			public void Cancel() { 
				mActivity.finish();
			}
			@Override
			public void Confirm() { 

			}
		}); 
		// The list is built before the popup is created, so PupupWindow is not yet set while the
		// first rows are prepared.
		if (ShowSelectBtn==false) {
			updateSceneControl();
		}else{
			filterJack();
		}
		initPopupWindow(SceneCtrlTxtView);
	}
	
	SceneDetailCtrlPopupWindow PupupWindow;
	@SuppressLint("InflateParams")
	private void initPopupWindow(TextView SceneCtrlTxtView) 
	{
		PupupWindow = new SceneDetailCtrlPopupWindow(mActivity, SceneCtrlTxtView);
		PupupWindow.setOnClickListener(OnClickListener);
	}
	/**
	 * Handles both buttons in the popup. Both act on curSceneControlDBInfo, which a row click must
	 * have set first.
	 */
	private View.OnClickListener OnClickListener = new View.OnClickListener() { 
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.sceneCtrlConfirmBtun:
				Logger.logButtonClick(mActivity,TAG,"sceneCtrlConfirmBtun",null);
				// The popup's switch state and parameter are copied onto the entry being edited.
				// It is then merged into the scene: an entry with the same devType and jackIndex
				// is updated, and otherwise this one is added.
				curSceneControlDBInfo.setAction(PupupWindow.getSWStatus());
				curSceneControlDBInfo.setBrightPercent(PupupWindow.getPara());
				updateSceneControl(curSceneControlDBInfo);
				// Only the scene-detail mode saves at once. In select mode the changes stay in
				// mSceneInfo until the caller reads getSceneInfo().
				if(ShowSelectBtn==false){					
					mApplication.getDataAbstract().updateSceneControl(curSceneControlDBInfo);
				}
				redrawSceneHandler.sendEmptyMessage(0);
				break; 
			case R.id.sceneCtrlDeleteBtun:	
				Logger.logButtonClick(mActivity,TAG,"sceneCtrlDeleteBtun",null);
				// Deleting a jack that was never added, for example a fresh entry opened from an
				// unselected row, only logs an error.
				removeSelectedJack(curSceneControlDBInfo.getDevType(), curSceneControlDBInfo.getJackIndex());
				if(ShowSelectBtn==false){
					mApplication.getDataAbstract().delSceneControl(curSceneControlDBInfo);
					
				}
				redrawSceneHandler.sendEmptyMessage(0);
				break;
			} 
		} 
	};
	
	/**
	 * Needs initPopupWindow to have run, as the constructor does.
	 */
	public void dismissWindow()
	{ 
		PupupWindow.dismissWindow(); 
	} 
	
	/**
	 * Redraws are posted as a message instead of run directly, so they happen after the current
	 * click handler has returned. The handler is bound to the looper of the thread that built the
	 * adapter.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler redrawSceneHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{  
			// In scene-detail mode the rows come from the scene items, so they are rebuilt first.
			// Otherwise a jack that was just removed would still be shown.
			if(ShowSelectBtn==false){
				updateSceneControl();
			}			
			notifyDataSetChanged();
		}
	};
	 
	/**
	 * Entry the popup is editing. It is either a fresh object from createSceneControl or the very
	 * object stored in the scene. In the second case the popup's confirm edits it in place before
	 * it is merged.
	 */
	SceneControl curSceneControlDBInfo;
	
	/**
	 * Makes an entry that is not yet part of the scene. It only joins mSceneInfo when the popup is
	 * confirmed.
	 */
	final SceneControl createSceneControl(int DevType, int JackIndex)
	{
		SceneControl SceneControl = new SceneControl();
		SceneControl.setSn(sn);
		SceneControl.setDevType(DevType);
		SceneControl.setJackIndex(JackIndex);
		return SceneControl;
	}
	 
	/**
	 * Does nothing when there is no scene. It does not check for an existing entry for the same
	 * jack; updateSceneControl(SceneControl) does that check before calling it.
	 */
	private void addSelectedSceneControl(SceneControl SceneControl)
	{
		if (this.mSceneInfo != null)
		{
			this.mSceneInfo.getItems().add(SceneControl);
			Logger.logDebug(TAG, "addSelectedSceneControl: devType"+SceneControl.getDevType()+", jackIndex:"+SceneControl.getJackIndex()+", action:"+SceneControl.isAction()+", para:"+SceneControl.getBrightPercentPacked());
		} 
	}
	
	/**
	 * Jacks are matched on devType and jackIndex only, and only the first match is removed.
	 */
	final void removeSelectedJack(int DevType, int JackIndex)
	{
		boolean found = false;
		if (this.mSceneInfo != null && this.mSceneInfo.getItems() != null)
		{
			Iterator<SceneControl> iterator = this.mSceneInfo.getItems().iterator();
			SceneControl SceneControl;
			while (iterator.hasNext()) {
				SceneControl = iterator.next();
				if( SceneControl.getDevType() == DevType && SceneControl.getJackIndex() == JackIndex )
				{
					found = true;
					// The break right after the removal keeps the iterator from being advanced
					// again over a list that has changed underneath it.
					this.mSceneInfo.getItems().remove(SceneControl);
					Logger.logDebug(TAG, "removeSelectedJack: devType"+SceneControl.getDevType()+", jackIndex:"+SceneControl.getJackIndex()+", action:"+SceneControl.isAction()+", para:"+SceneControl.getBrightPercentPacked());
					break;
				} 
			}
		}
		if( !found )
		{
			Logger.logError(TAG, "Can not found devType="+DevType+", jackIndex="+JackIndex+" in scene");
		}
	}
	
	/**
	 * Merges by devType and jackIndex. If an entry matches, the new values are copied into it with
	 * updateFrom, so the object already in the list is kept. If none matches, the new item itself
	 * is appended. Nothing happens when the scene or its items are null.
	 */
	final void updateSceneControl(SceneControl newSceneItem) {		 
		
	    if(this.mSceneInfo  != null && this.mSceneInfo.getItems() != null)
	    {
	    	boolean found = false;
	    	for (SceneControl oldSceneDBItem: this.mSceneInfo.getItems()) 
	    	{ 
	    		if( oldSceneDBItem.getDevType() == newSceneItem.getDevType() && oldSceneDBItem.getJackIndex() == newSceneItem.getJackIndex() )
	    		{
	    			oldSceneDBItem.updateFrom(newSceneItem, false);
	    			found = true;
	    			break;
	    		}
	    	}
	    	if( !found )
	    	{
	    		addSelectedSceneControl(newSceneItem);
	    	}
	    }
	}
	/**
	 * Rebuilds the adapter rows so that only jacks present in the scene are shown.
	 */
	final void updateSceneControl()
	{
		List AreaTimersList = this.getSceneDetailList(this.mDevJackList, this.mSceneInfo.getItems());
		updateAdapter(AreaTimersList, ProductionID ,showAreaID);
	}
	
	/**
	 * Returns new AreaTimers entries that hold only the jacks found in SceneControlList, regrouped
	 * by device. Example: if the scene holds (devType 5, jack 0) and (5, 1) and one area has jacks
	 * 0, 1 and 2 of devType 5, jack 0 starts a new entry. Jack 1 joins that entry if
	 * DeviceProtocol.isValidKeyIndex accepts it, and otherwise starts a second entry. Jack 2 is
	 * skipped.
	 */
	private List getSceneDetailList(List AreaTimersList, List SceneControlList)
	{
		List SceneDetailList = new ArrayList();  
	    boolean found;
		for (Iterator it = AreaTimersList.iterator(); it.hasNext();) {  
			AreaTimers areaTimer = (AreaTimers) it.next();
			for (TimerGroup jackTimer : areaTimer.getGroups()) {
				found = false;
				// A jack counts as selected when any scene item has the same devType and
				// jackIndex. devIndex and sn are not compared.
				for (SceneControl sceneControlDBInfo : (List<SceneControl>)SceneControlList) {	
					if( jackTimer.getInfo().getDevType() == sceneControlDBInfo.getDevType() &&
							  jackTimer.getInfo().getJackIndex() == sceneControlDBInfo.getJackIndex()   )
					{
						found = true;
						break;
					}
				}
				if(found)
				{
					// A matched jack joins the first entry already built whose state has the same
					// devType and for which isValidKeyIndex accepts the pairing of the two
					// devIndex values and the jackIndex.
					boolean added = false;
					for (Iterator sceneIt = SceneDetailList.iterator(); sceneIt.hasNext();) {
						AreaTimers sceneAreaTimer = (AreaTimers) sceneIt.next();
						// 同一个设备内
						if( sceneAreaTimer.getState().getDevType() == jackTimer.getInfo().getDevType() && 
								DeviceProtocol.isValidKeyIndex(sceneAreaTimer.getState().getDevType(), sceneAreaTimer.getState().getDevIndex() , jackTimer.getInfo().getJackIndex(), jackTimer.getInfo().getDevIndex()))
						{	  
								sceneAreaTimer.getGroups().add(jackTimer);
								added = true;
								break;
						} 
					}
					if(!added)
					{
						AreaTimers newAreaTimer = new AreaTimers();
						// The new entry reuses the source area's state object rather than a copy
						// of it.
						newAreaTimer.setState(areaTimer.getState());
						newAreaTimer.getGroups().add(jackTimer);
						SceneDetailList.add(newAreaTimer);
					} 
				}
			}
		}
		return SceneDetailList;
	}

	/**
	 * Row types run from 0 to 11. Type 0 is an area header, and the rest use the jack row layouts.
	 */
	@Override
	public int getViewTypeCount() 
	{
		return 12;
	}

	/**
	 * Positions past the end of the list report type 2.
	 */
	@Override
	public int getItemViewType(int position) 
	{
		return homeCtrlItemDataList.size()>position?
				((HomeCtrlItemData) homeCtrlItemDataList.get(position)).Type : 2;
	}
	
	@Override
	public int getCount() 
	{
		return homeCtrlItemDataList.size();
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		final HomeCtrlItemData mHomeCtrlItemData = (HomeCtrlItemData) getItem(position);
		
		switch (mHomeCtrlItemData.Type)
		{
			case 0:
			{
				Holder_Area mHolder_Area;
				if (v == null)
				{
					mHolder_Area = new Holder_Area();
        			v = mInflater.inflate(R.layout.fragment_scene_area_head_item, null);
        			mHolder_Area.fillFirstItemLayout = (RelativeLayout)v.findViewById(R.id.fillFirstItemLayout);
        			mHolder_Area.areaHead = (TextView)v.findViewById(R.id.areaHead);
					mHolder_Area.areaName = (TextView)v.findViewById(R.id.areaName);
					v.setTag(mHolder_Area);
				}
				else
				{
					mHolder_Area = (Holder_Area) v.getTag();
				}
				// The header name and icon are looked up by the device's user name and area ID. If
				// no record is found, the recycled view keeps whatever text and background it
				// already had.
				AreaRecord mAreaInfo = mApplication.getDataAbstract()
						.getAreaDBInfo(mHomeCtrlItemData.Dev.getUserName(), 
								mHomeCtrlItemData.Dev.getAreaID());
	        	if(mAreaInfo!=null)
	        	{
	        		mHolder_Area.areaName.setText(mAreaInfo.getAreaName());
	        		mHolder_Area.areaHead.setBackgroundResource(
	        				AreaResource.getAeraHeadSmall(mAreaInfo.getFigureType()));
	        	}
	        	// The spacer above the header is shown only for the first row of the list.
	        	if(position==0)
	        	{
	        		mHolder_Area.fillFirstItemLayout.setVisibility(View.VISIBLE);
	        	}
	        	else
	        	{
	        		mHolder_Area.fillFirstItemLayout.setVisibility(View.GONE);
	        	}
				break;
			}
			default:
			{
				SceneAppSelect1DHolder mHolder;
				if (v == null)
				{
					// Type 1 rows use the two-appliance layout, and every other type uses the
					// single-appliance layout. The layout is fixed when the view is first
					// inflated, and getItemViewType keeps recycled views within the same type.
					if(mHomeCtrlItemData.Type==1)
					{
						v = mInflater.inflate(R.layout.timers_platform_2d_select, null);
					}
					else
					{ 
						v = mInflater.inflate(R.layout.timers_platform_1d_select, null);
					}
					mHolder = new SceneAppSelect1DHolder(v, ShowSelectBtn);
					
					v.setTag(mHolder);
				}
				else
				{
					mHolder = (SceneAppSelect1DHolder) v.getTag();
				}
				
				if (mHomeCtrlItemData.JackTimerInfo != null)
				{   
					JackConfig curDevJackInfo = mHomeCtrlItemData.JackTimerInfo.getInfo();
					// Extended-type devices get an icon chosen by sn, device index and jack index.
					// Other devices get one icon per devType.
					if( DeviceProtocol.isExtendedType(curDevJackInfo.getDevType()) )
					{
						mHolder.appliance1Head.setBackgroundResource(
		        				AppliancesResource.getInputDeviceApplianceNormalIconResID(curDevJackInfo.getSn(),
		        						curDevJackInfo.getDevType(), 
		        						curDevJackInfo.getDevIndex(), 
		        						curDevJackInfo.getJackIndex()) );					
					}
					else
					{
		        		mHolder.appliance1Head.setBackgroundResource(
		        				AppliancesResource.getDevAppliancesNormalIconResid(
		        						mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType()));
					}
					// A type 1 row shows both appliances, with the names joined by "&" and a
					// second icon.
					if(mHomeCtrlItemData.Type==1)
					{
			    		mHolder.appliance2Head.setBackgroundResource(mApplication.getAppliancesResource().
			    				getNormalIconResid(mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesType2()));
			    		mHolder.applianceName.setText(mHomeCtrlItemData.JackTimerInfo.getInfo()
	        					.getAppliancesName1()+"&"+ mHomeCtrlItemData.JackTimerInfo.getInfo()
	        					.getAppliancesName2());
					}else{
						mHolder.applianceName.setText(mHomeCtrlItemData.JackTimerInfo.getInfo()
	        					.getAppliancesName1());//定时列表以1号名显示
					}
					
					
	        		// Brightness is shown for dimmable, temperature-LED and curtain-locator
	        		// devices. The temperature field is shown only for temperature LEDs. The order
	        		// of the checks decides which branch wins when a devType passes more than one
	        		// test.
	        		int devType = mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType();
					if( DeviceProtocol.isDimmable(devType) ){						
						mHolder.applianceBrightLayout.setVisibility(View.VISIBLE);
						mHolder.applianceTemperatureLayout.setVisibility(View.GONE); 
					}else if( DeviceProtocol.isRgbLedType(devType) ){  
						mHolder.applianceBrightLayout.setVisibility(View.GONE);
						mHolder.applianceTemperatureLayout.setVisibility(View.GONE); 
					}else if( DeviceProtocol.isTempLedType(devType) ){  
						mHolder.applianceBrightLayout.setVisibility(View.VISIBLE);
						mHolder.applianceTemperatureLayout.setVisibility(View.VISIBLE); 

						
					}else if(DeviceProtocol.isCurtainLocator(devType) ){ //Curtain 窗帘
						mHolder.applianceBrightLayout.setVisibility(View.VISIBLE);			
						mHolder.applianceTemperatureLayout.setVisibility(View.GONE); 

					}else{
						mHolder.applianceBrightLayout.setVisibility(View.GONE);
						mHolder.applianceTemperatureLayout.setVisibility(View.GONE); 										
					} 
					// Captured once, when the row is bound. The click listeners below use this
					// snapshot until the next redraw binds the row again.
					final SceneControl sceneControlDBInfo = getSceneControlDBInfo(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType(), 
							mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex());



					mHolder.selectButton.setCtrlDisable(false);
					mHolder.selectButton.setEnabled(true);
					// The button reflects scene membership without firing its click listener. A
					// jack that was checked but whose popup was not confirmed has no scene entry,
					// so it shows as unchecked again on the next bind.
					mHolder.selectButton.setCheckedNotOnclick(sceneControlDBInfo != null);

					mHolder.selectButton.setOnClickListener(new View.OnClickListener() {  
						public void onClick(View v) { 
							Logger.logButtonClick(mActivity,TAG,"selectButton","position:"+position+". isCheck:"+((SelectStatusButtonV3) v).isChecked());
							// Checking the button opens the popup with a fresh entry. Nothing is
							// added until the popup is confirmed. Unchecking removes the jack's
							// entry from the scene straight away.
							if (((SelectStatusButtonV3) v).isChecked())
							{  
								curSceneControlDBInfo = createSceneControl(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType(),mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex());
								List WifiDeviceInfoList = null;
								if(DeviceProtocol.isIrType(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType())){ 
									WifiDeviceInfo curWifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
									if(curWifiDevInfo!=null){
										WifiDeviceInfoList = curWifiDevInfo.getDevicesByJack(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType() ,mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex());
									}
								}
								PupupWindow.showPopupWindow(
										mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesName1(),
										mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesName2(),  
										mHomeCtrlItemData.JackTimerInfo.getInfo().getMinBrightPercent(),
										curSceneControlDBInfo.getDevType(), curSceneControlDBInfo.isAction(), curSceneControlDBInfo.getBrightPercentPacked(),WifiDeviceInfoList,ShowSelectBtn
										);
							}else{
								// In scene-detail mode this change is not saved to the data layer
								// here. Only the popup's delete button does that.
								removeSelectedJack(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType(), mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex());
							}  
							// Sent on both branches, so the row is bound again and picks up the
							// new state of the scene.
							redrawSceneHandler.sendEmptyMessage(0);
						}
					});
					mHolder.sceneCtrlDetailLayout.setOnClickListener(new View.OnClickListener() { 
						public void onClick(View v) {

							Logger.logButtonClick(mActivity,TAG,"sceneCtrlDetailLayout","position:"+position);
	
								// Editing a jack that is already in the scene works on the stored
								// entry itself. A jack not yet in the scene gets a fresh entry
								// that the popup can add.
								if (sceneControlDBInfo == null)
								{ 
									curSceneControlDBInfo = createSceneControl(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType(),mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex());
								}
								else
								{  
									curSceneControlDBInfo = sceneControlDBInfo;
								} 

								// Only IR-type jacks pass a device list to the popup. The list
								// stays null when no current Wi-Fi device is known.
								List WifiDeviceInfoList = null;
								if(DeviceProtocol.isIrType(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType())){ 
									WifiDeviceInfo curWifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
									if(curWifiDevInfo!=null){
										WifiDeviceInfoList = curWifiDevInfo.getDevicesByJack(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType() ,mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex());
									}
								}
								PupupWindow.showPopupWindow(
										mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesName1(),
										mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesName2(),  
										mHomeCtrlItemData.JackTimerInfo.getInfo().getMinBrightPercent(),
										curSceneControlDBInfo.getDevType(), curSceneControlDBInfo.isAction(), curSceneControlDBInfo.getBrightPercentPacked(),WifiDeviceInfoList,ShowSelectBtn
										);
						}
					});
					if (sceneControlDBInfo != null)
					{
						// Type 6 rows count as started only when the packed parameter is exactly
						// 2.
						if(mHomeCtrlItemData.Type ==6){
							if(sceneControlDBInfo.getBrightPercentPacked() ==2 ){
								mHolder.applianceSWState.setText(mActivity.getString(R.string.StrStart));
								mHolder.appliance1HeadGg.setBackgroundResource(R.drawable.selected);
							}else{
								mHolder.applianceSWState.setText(mActivity.getString(R.string.StrStop));
								mHolder.appliance1HeadGg.setBackgroundResource(R.drawable.unselected);
							}
						}else{
							// Type 11 rows always show the stop text with the selected icon,
							// whatever the entry's action.
							if(mHomeCtrlItemData.Type ==11){
								mHolder.applianceSWState.setText(mActivity.getString(R.string.StrStop));
								mHolder.appliance1HeadGg.setBackgroundResource(R.drawable.selected);
							}else if(DeviceProtocol.isIrType(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType())){  
								WifiDeviceInfo wifiDeviceInfo = mApplication.getDataAbstract().getCurWifiDevInfo();  
								IrParaRecord irParaRecord = null;
								if (wifiDeviceInfo != null){ 
									irParaRecord = wifiDeviceInfo.findDevice(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType(),mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex(), (int)(sceneControlDBInfo.getBrightPercentPacked() & 0xFFF));
								} 
									
								if (irParaRecord != null){
									mHolder.applianceSWState.setText(irParaRecord.getREMARK());
								}else{
									mHolder.applianceSWState.setText("");
								}
								mHolder.appliance1HeadGg.setBackgroundResource(R.drawable.selected);
							}else if(DeviceProtocol.isMomentaryType(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType()))
							{
								// Momentary jacks use the presence texts instead of start and
								// stop.
								if(sceneControlDBInfo.isAction()){ 
									mHolder.applianceSWState.setText(mActivity.getString(R.string.strHasMan));
									mHolder.appliance1HeadGg.setBackgroundResource(R.drawable.selected);
								}else{
									mHolder.applianceSWState.setText(mActivity.getString(R.string.strNoMan));
									mHolder.appliance1HeadGg.setBackgroundResource(R.drawable.unselected);
								}

							}else{
								if(sceneControlDBInfo.isAction()){ 
									mHolder.applianceSWState.setText(mActivity.getString(R.string.StrStart));
									mHolder.appliance1HeadGg.setBackgroundResource(R.drawable.selected);
								}else{
									mHolder.applianceSWState.setText(mActivity.getString(R.string.StrStop));
									mHolder.appliance1HeadGg.setBackgroundResource(R.drawable.unselected);
								}
							}
						}						
						// The low half of the packed parameter is shown as brightness and the high
						// half as temperature, both as percentages.
						mHolder.applianceBrightPercent.setText(sceneControlDBInfo.getBrightPercentLow()+"%");
						mHolder.applianceTemperaturePercent.setText(sceneControlDBInfo.getBrightPercentHigh()+"%");
					}
					else
					{  
						// A jack that is not in the scene shows its off text, the unselected icon
						// and 0% for both values.
						if(DeviceProtocol.isMomentaryType(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType()))
						{
							mHolder.applianceSWState.setText(mActivity.getString(R.string.strNoMan));
						}else{
							mHolder.applianceSWState.setText(mActivity.getString(R.string.StrStop));
						}
						
						mHolder.appliance1HeadGg.setBackgroundResource(R.drawable.unselected);
						mHolder.applianceBrightPercent.setText("0%"); 
						mHolder.applianceTemperaturePercent.setText("0%");
					} 
				}  
				break;
			}
		}
		
		return v;
	}


	/**
	 * Returns the first scene item with the same devType and jackIndex, or null when there is none
	 * or no scene.
	 */
	private SceneControl getSceneControlDBInfo(int devType, int jackIndex)
	{
	     if(mSceneInfo  != null && mSceneInfo.getItems() != null)
	     {
		     for (SceneControl tempSceneItem: mSceneInfo.getItems()) 
		     {
		    	 if( tempSceneItem.getDevType() == devType && tempSceneItem.getJackIndex() == jackIndex )
		    	 {
		    		 return tempSceneItem;
		    	 }
		     }
	     }
		 return null;
	}
	
	public ActionGroup getSceneInfo()
	{ 
		return mSceneInfo;
	}
	 
	
	/**
	 * Replaces the data set and the scene together, lets the base class refresh through
	 * updateItem, and then posts a redraw. In scene-detail mode that redraw rebuilds the rows from
	 * the new scene.
	 */
	public void updateSceneInfo(List areaTimerList, int productionID,
			ActionGroup sceneInfo) 
	{
		 mDevJackList = areaTimerList;
		 ProductionID = productionID;
		 mSceneInfo = sceneInfo;
		 this.updateItem();
		 redrawSceneHandler.sendEmptyMessage(0);
	}

	/**
	 * Needs PupupWindow, which the constructor always creates.
	 */
	public boolean isPopupWindowShowing() { 
		return PupupWindow.isPopupWindowShowing();
	}
	
	/**
	 * Builds the rows for select mode from mDevJackList. Whole areas of bridge type are dropped,
	 * and so is every jack whose info reports isNoDisableTrigger.
	 */
	private void filterJack(){ 
		List areaTimersList = new ArrayList();   
		for( Iterator areaIt = mDevJackList.iterator(); areaIt.hasNext(); )
		{
			AreaTimers AreaTimers = (AreaTimers)areaIt.next(); 
			if(DeviceProtocol.isBridgeType(AreaTimers.getState().getDevType())){   //delete camera
				Logger.logDebug(TAG, "Remove camera from scene selected applicance.");
				continue;
			} 
			
			// Jacks are removed from a clone of each area, not from the entry stored in
			// mDevJackList.
			AreaTimers AreaTimersTemp = (AreaTimers) AreaTimers.clone(); 
			for( Iterator groupIt = AreaTimersTemp.getGroups().iterator(); groupIt.hasNext(); )
			{
				TimerGroup timerGroup = (TimerGroup)groupIt.next();
				
				if (timerGroup.getInfo().isNoDisableTrigger()) 
				{
					Logger.logDebug(TAG, "Remove emergency zone jack, devType: "+timerGroup.getInfo().getDevType()+", jackIndex:"+timerGroup.getInfo().getJackIndex()+", devIndex:"+timerGroup.getInfo().getDevIndex());
					groupIt.remove();
				}
			}
			// An area whose jacks were all removed gets no entry, so no empty header is shown for
			// it.
			if (AreaTimersTemp.getGroups().size() == 0) 
			{ 
				Logger.logDebug(TAG, "all jack is emergency zone! devType:"+AreaTimers.getState().getDevType()+", devIndex:"+AreaTimers.getState().getDevIndex());
			}
			else
			{  
				areaTimersList.add(AreaTimersTemp);
			}	 
		} 
		updateAdapter(areaTimersList, ProductionID ,showAreaID); 
	}
}
