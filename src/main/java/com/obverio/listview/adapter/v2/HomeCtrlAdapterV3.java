/*
 * Builds the rows of a device control list from a list of AreaTimers, each holding a device state
 * and its TimerGroups, and binds each row to a layout chosen by device kind. updateItem flattens
 * the device list into homeCtrlItemDataList, inserting area header rows and per-jack rows in
 * sorted order according to showAreaID and ProductionID. getCount, getItem and getItemViewType
 * read that list, and getView inflates or recycles a view for each row. Row buttons send relay,
 * curtain or status commands through the application's network object, mark the jack's JackConfig
 * with a new ctrl mode and post a redraw through redrawHandler. The rebuilding methods change only
 * the list, so the caller still has to call notifyDataSetChanged afterwards.
 */
package com.obverio.listview.adapter.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.application.AppConfig;
import com.obverio.application.ConnectionState;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.TimeoutListener;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.JackConfig;
import com.obverio.timer.Timer;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.draw.FourStatusButtonV3;
import com.obverio.draw.FourStatusRotateBtn2Icon;
import com.obverio.activity.v2.CameraPlayActivity;
import com.obverio.activity.v2.DeviceDetailControlPackage.DevDetailCtrlActivity;
import com.obverio.listview.itemdata.HomeCtrlItemData;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.resource.AppliancesResource;
import com.obverio.resource.AreaResource;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows are HomeCtrlItemData objects: a Type 0 row carries Dev, the area header's device state, and
 * every other type carries JackTimerInfo; getView reads only the field that matches its Type.
 */
public class HomeCtrlAdapterV3 extends BaseAdapter {
	/**
	 * The three SHOW_* values are sentinels for showAreaID, and updateItem treats any other value
	 * as a concrete area ID, showing only that area's rows and no headers. Because 0 is
	 * SHOW_ALL_COMMON_AREA, area ID 0 cannot be selected on its own.
	 */
	public final static int SHOW_ALL_COMMON_AREA = 0;
	public final static int SHOW_NOT_COMMON_AREA = -1;
	public final static int SHOW_ALL_AREA = -2;
	protected String TAG = "HomeControlAdapterV3";
	/**
	 * Fetched once when the adapter is created; every command, resource lookup and shared current
	 * selection goes through it.
	 */
	protected ObveRioApplication mApplication = ObveRioApplication.getInstance();
	
	/**
	 * Raw list; updateItem and getDevJackInfo cast each element to AreaTimers, so any other
	 * element fails with ClassCastException when iterated.
	 */
	protected List mDevJackList;
	private WifiDeviceInfo curWifiDevInfo = null;
	/**
	 * Flattened rows in display order, cleared and rebuilt by updateItem; getView indexes into it
	 * by position.
	 */
	protected List homeCtrlItemDataList = new ArrayList();
	protected Activity mActivity;
	protected LayoutInflater mInflater;
	/**
	 * Starts as OUTLINE, so every row renders as offline until setMomOnline stores another state
	 * and the list is redrawn.
	 */
	protected ConnectionState momOnlineState = ConnectionState.OUTLINE;
	/**
	 * Used both to filter jacks through AppConfig.isFeatureSupported and to pick type 1 in
	 * getItemType, so changing it needs a rebuild, as updateMomID does.
	 */
	protected int ProductionID;
	/**
	 * Defaults to all areas with headers, showing only visible jacks.
	 */
	protected int showAreaID = SHOW_ALL_COMMON_AREA;
	
	/**
	 * Rows are built here, so getCount is already correct when the adapter is attached to a list.
	 */
	public HomeCtrlAdapterV3(Activity activity, List devList, int productionID) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mDevJackList = devList;
		ProductionID = productionID;
		curWifiDevInfo = mApplication.getDataAbstract().getCurWifiDevInfo();
		updateItem();
	}
	
	/**
	 * Returns the first AreaTimers whose device type equals the group's and for which
	 * DeviceProtocol.isValidKeyIndex accepts the pairing of indices; returns null when the list is
	 * null or nothing matches, and that null is passed on to setCurDevJackInfo.
	 */
	private AreaTimers getDevJackInfo(TimerGroup timerGroup) {
		if (mDevJackList != null) {
			for (AreaTimers areaTimers : (List<AreaTimers>)mDevJackList) {
				if (areaTimers.getState().getDevType() != timerGroup.getInfo().getDevType()) {
					continue;
				}
				
				if (DeviceProtocol.isValidKeyIndex(areaTimers.getState().getDevType(), areaTimers.getState().getDevIndex(),
						timerGroup.getInfo().getJackIndex(), timerGroup.getInfo().getDevIndex())) {
					return areaTimers;
				}
			}
		}
		return null;
	}
	
	@Override
	public int getCount() {
		return homeCtrlItemDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return homeCtrlItemDataList.size() > position ? homeCtrlItemDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs do not stay with a row across rebuilds, since
		// updateItem recreates every row.
		return position;
	}
	
	/**
	 * Row types for the irregular layouts; getItemType picks one and getView switches on it, while
	 * 0, 1 and 2 are the area header, special-key row and fallback row.
	 */
	final static int IRREGULAR_1S = 3;
	final static int IRREGULAR_1SI = 4;
	final static int IRREGULAR_DIMMER = 5;
	final static int IRREGULAR_CURTAIN = 6;
	final static int IRREGULAR_INPUT = 7;
	final static int IRREGULAR_BRIDGE = 8;
	final static int IRREGULAR_MOMENTARY = 9;
	final static int IRREGULAR_IR = 10;
	final static int IRREGULAR_CurtainLocator = 11;
	/**
	 * The checks run in order and the first predicate that accepts devType wins, so a type
	 * accepted by both isBridgeType and isIrType becomes IRREGULAR_BRIDGE. A null group or a type
	 * no predicate accepts yields 2.
	 */
	protected int getItemType(TimerGroup timerGroup) {
		int itemType = 2;
		if (timerGroup != null) {
			int devType = timerGroup.getInfo().getDevType();
			if (DeviceProtocol.isExtendedType(devType)) {
				itemType = IRREGULAR_INPUT;
			} else if (DeviceProtocol.isBridgeType(devType)) {
				itemType = IRREGULAR_BRIDGE;
			} else if (DeviceProtocol.isMomentaryType(devType)) {
				itemType = IRREGULAR_MOMENTARY;
			} else if (DeviceProtocol.isIrType(devType)) {
				itemType = IRREGULAR_IR;
			} else if (DeviceProtocol.isSimpleSwitch(devType)) {
				// Multi-state simple switches get IRREGULAR_1SI and the rest IRREGULAR_1S; getView
				// has no case for IRREGULAR_1SI, so those rows are drawn by its default branch.
				itemType = DeviceProtocol.isMultiState(devType) ? IRREGULAR_1SI : IRREGULAR_1S;
			} else if (DeviceProtocol.isDimmable(devType)) {
				itemType = IRREGULAR_DIMMER;
			} else if (DeviceProtocol.isCurtainType(devType)) {
				itemType = IRREGULAR_CURTAIN;
			} else if (DeviceProtocol.isCurtainLocator(devType)) {
				itemType = IRREGULAR_CurtainLocator;
			} else if (DeviceProtocol.isSpecialKey(ProductionID, devType)) {
				itemType = 1;
			}
		}
		return itemType;
	}
	
	@Override
	   public int getViewTypeCount() {
	    // Must exceed every value getItemViewType can return; types go up to
	    // IRREGULAR_CurtainLocator (11), so 12 slots cover 0 to 11.
	    return 12;
	   }

	@Override
	public int getItemViewType(int position) {
		// Falling back to 2 for an out-of-range position keeps the value inside the 0 to 11 range
		// the framework expects.
		return homeCtrlItemDataList.size() > position ? ((HomeCtrlItemData)homeCtrlItemDataList.get(position)).Type : 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View contentView, ViewGroup p) {
		// The framework hands back a recycled contentView only of the same view type, so each case
		// can cast getTag() to its own holder. The listeners below are created anew on each bind
		// and capture this row's item, so a recycled view acts on the row it now shows.
		final HomeCtrlItemData mHomeCtrlItemData = (HomeCtrlItemData) getItem(position);

		switch (mHomeCtrlItemData.Type) {
		case IRREGULAR_1S: {
			Holder_1S holder_1s = null;
			if (contentView == null) {
				contentView = mInflater.inflate(R.layout.dev_1s_layout, null);
				holder_1s = new Holder_1S(contentView);
				contentView.setTag(holder_1s);
			} else {
				holder_1s = (Holder_1S)contentView.getTag();
			}
			
			//头像  名称  定时信息   上下线
			holder_1s.item1SDevHead.setNormalBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(
					mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesType1()));
			holder_1s.item1SDevName.setText(mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesName1());
			//定时显示
			setTimerTips(holder_1s.item1STimerTips, mHomeCtrlItemData.JackTimerInfo);	
			//开关状态
			if (isMomOnline()) {
				if(mHomeCtrlItemData.JackTimerInfo.getInfo().isCtrlEnable()) {
					holder_1s.item1SSWOffButtonV3.setCtrlEnable(true);
					holder_1s.item1SSWOnButtonV3.setCtrlEnable(true);
				} else	{
					holder_1s.item1SSWOffButtonV3.setCtrlEnable(false);
					holder_1s.item1SSWOnButtonV3.setCtrlEnable(false);
				}
				holder_1s.item1SDevHeadGg.setBackgroundResource(R.drawable.load_working);
				holder_1s.item1SDevHead.setButtonStatus(1);
				holder_1s.item1SDevHead.setPendingStatus(1);
			} else {
				holder_1s.item1SSWOffButtonV3.setCtrlEnable(false);
				holder_1s.item1SSWOnButtonV3.setCtrlEnable(false);
				holder_1s.item1SDevHeadGg.setBackgroundResource(R.drawable.load_front);
				holder_1s.item1SDevHead.setButtonStatus(0);
				holder_1s.item1SDevHead.setPendingStatus(0);
			}
			// The head is never clickable in this layout, so no status request can start from it.
			holder_1s.item1SDevHeadGg.setEnabled(false);
			holder_1s.item1SDevHead.setEnabled(false);
			
			/* offKey */
			OnClickListener offKeyListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mActivity, TAG, "item1SSWOffButtonV3", null);
					mApplication.getNetCommunication().setRelayBool(mHomeCtrlItemData.JackTimerInfo.getInfo().getSn(),
							mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType(), 
							mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex(), false);
				}
			};
			// Off sends setRelayBool with false and on with true, addressed by serial number,
			// device type and jack index; neither changes the ctrl mode nor posts a redraw.
			holder_1s.item1SSWOffButtonV3.setOnClickListener(offKeyListener);
			
			/* onKey */
			OnClickListener onKeyListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mActivity, TAG, "item1SSWOnButtonV3", null);
					mApplication.getNetCommunication().setRelayBool(mHomeCtrlItemData.JackTimerInfo.getInfo().getSn(), 
						mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType(), 
						mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex(), true);
				}
			};
			holder_1s.item1SSWOnButtonV3.setOnClickListener(onKeyListener);
			//detail
			OnClickListener enterDetailListener = new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Logger.logButtonClick(mActivity, TAG, "enterDetailListener", null);
					enterDevDetailActivity(mHomeCtrlItemData.JackTimerInfo);
				}};
				
			// Only the detail layout opens the detail screen.
			holder_1s.item1SDetailLayout.setOnClickListener(enterDetailListener);
			break;
		}
		case IRREGULAR_CURTAIN:
		// Both curtain kinds share one layout and one listener; only the device type decides which
		// command the buttons send.
		case IRREGULAR_CurtainLocator: {
			Holder_Curtain holder_c = null;
			if (contentView == null) {
				contentView = mInflater.inflate(R.layout.dev_item_curtain_layout, null);
				holder_c = new Holder_Curtain(contentView);
				contentView.setTag(holder_c);
			} else {
				holder_c = (Holder_Curtain)contentView.getTag();
			}

			holder_c.itemCurtainDevHead.setNormalBackgroundResource(AppliancesResource.getDevAppliancesNormalIconResid(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType()));
			holder_c.itemCurtainDevName.setText(mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesName1());
			//set TimeTips
			setTimerTips(holder_c.itemCurtainTimerTips, mHomeCtrlItemData.JackTimerInfo);
			
			// There are four cases, from ctrlEnable and online. Enabled and online: buttons and
			// head are active, the head shows the ctrl mode, and a set state flag disables the
			// three buttons with load_front, otherwise they are enabled with load_working. In the
			// other cases the buttons are disabled, and when disabled but online the head can
			// still be tapped for a status request.
			if (mHomeCtrlItemData.JackTimerInfo.getInfo().isCtrlEnable()) {
				if (isMomOnline()) {
					holder_c.itemCurtainOpenButton.setCtrlEnable(true);
					holder_c.itemCurtainStopButton.setCtrlEnable(true);
					holder_c.itemCurtainCloseButton.setCtrlEnable(true);
					holder_c.itemCurtainDevHeadGg.setEnabled(true);
					holder_c.itemCurtainDevHead.setEnabled(true);
					holder_c.itemCurtainDevHead.setButtonStatus(mHomeCtrlItemData.JackTimerInfo.getInfo().getCtrlMode());
					if (mHomeCtrlItemData.JackTimerInfo.getInfo().isStateFlag()) {
						holder_c.itemCurtainOpenButton.setEnabled(false);
						holder_c.itemCurtainStopButton.setEnabled(false);
						holder_c.itemCurtainCloseButton.setEnabled(false);
						holder_c.itemCurtainDevHeadGg.setBackgroundResource(R.drawable.load_front);
						holder_c.itemCurtainDevHead.setPendingStatus(0);
					} else {
						holder_c.itemCurtainOpenButton.setEnabled(true);
						holder_c.itemCurtainStopButton.setEnabled(true);
						holder_c.itemCurtainCloseButton.setEnabled(true);
						holder_c.itemCurtainDevHeadGg.setBackgroundResource(R.drawable.load_working);
						holder_c.itemCurtainDevHead.setPendingStatus(1);
					}
				} else {
					holder_c.itemCurtainOpenButton.setEnabled(false);
					holder_c.itemCurtainStopButton.setEnabled(false);
					holder_c.itemCurtainCloseButton.setEnabled(false);
					holder_c.itemCurtainDevHeadGg.setEnabled(false);
					holder_c.itemCurtainDevHead.setEnabled(false);
					holder_c.itemCurtainDevHeadGg.setBackgroundResource(R.drawable.load_front);
				}
			} else {
				holder_c.itemCurtainOpenButton.setCtrlEnable(false);
				holder_c.itemCurtainStopButton.setCtrlEnable(false);
				holder_c.itemCurtainCloseButton.setCtrlEnable(false);
				holder_c.itemCurtainOpenButton.setEnabled(false);
				holder_c.itemCurtainStopButton.setEnabled(false);
				holder_c.itemCurtainCloseButton.setEnabled(false);
				if (isMomOnline()) {
					holder_c.itemCurtainDevHeadGg.setEnabled(true);
					holder_c.itemCurtainDevHead.setEnabled(true);
					if (mHomeCtrlItemData.JackTimerInfo.getInfo().isStateFlag()) {
						holder_c.itemCurtainDevHeadGg.setBackgroundResource(R.drawable.load_front);
					} else {
						holder_c.itemCurtainDevHeadGg.setBackgroundResource(R.drawable.load_working);
					}
				} else {
					holder_c.itemCurtainDevHeadGg.setEnabled(false);
					holder_c.itemCurtainDevHead.setEnabled(false);
					holder_c.itemCurtainDevHeadGg.setBackgroundResource(R.drawable.load_front);
				}
			}
			
			// When the head's timeout fires, a jack whose modified flag is still false is put into
			// ctrl mode 3 and the list is redrawn. The click handlers clear the flag, so anything
			// that sets it before the timeout keeps the current mode.
			TimeoutListener timeoutCallBack = new TimeoutListener(){

				@Override
				public void timeout() {
					if (!mHomeCtrlItemData.JackTimerInfo.getInfo().isModifiedFlag()) {
						mHomeCtrlItemData.JackTimerInfo.getInfo().setCtrlMode(3);
						redrawHandler.sendEmptyMessage(0);
					}
				}};
				
			holder_c.itemCurtainDevHead.setTimeouCallBack(timeoutCallBack);
			// One listener serves six views and dispatches on the clicked view's ID. The detail
			// layout opens the detail screen, and every other ID takes the command branch.
			OnClickListener curtainOnClick = new OnClickListener(){

				@Override
				public void onClick(View v) {
					switch(v.getId()) {
					case R.id.item_curtain_detail_layout:
						Logger.logButtonClick(mActivity, TAG, "enterDetailListener", null);
						enterDevDetailActivity(mHomeCtrlItemData.JackTimerInfo);
						break;
					default:
						String sn = mHomeCtrlItemData.JackTimerInfo.getInfo().getSn();
						int devType = mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType();
						int jackIndex = mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex();
						switch(v.getId()) {
						// A head tap only asks for the relay status, yet it still passes through
						// the shared tail below, so it too puts the jack in ctrl mode 2.
						case R.id.item_curtain_dev_head_gg:
						case R.id.item_curtain_dev_head:
							Logger.logButtonClick(mActivity, TAG, "getStatuslistener", null);
							mApplication.getNetCommunication().requestRelayStatus(sn, devType, jackIndex);
							mHomeCtrlItemData.JackTimerInfo.getInfo().setModifiedFlag(false);
							break;
						case R.id.curtain_open_button:
							Logger.logButtonClick(mActivity, TAG, "itemCurtainOpenButton", null);
							// Device type 53 is driven by setCurtainPosition with 100, 0xFF and 0
							// for open, stop and close; every other curtain type uses
							// setCurtainAction with 2, 0 and 1.
							if (devType == 53) {
								mApplication.getNetCommunication().setCurtainPosition(sn, devType, jackIndex, 100);
							} else {
								mApplication.getNetCommunication().setCurtainAction(sn, devType, jackIndex, 2);
							}
							break;
						case R.id.curtain_stop_button:
							Logger.logButtonClick(mActivity, TAG, "itemCurtainStopButton", null);
							if (devType == 53) {
								mApplication.getNetCommunication().setCurtainPosition(sn, devType, jackIndex, 0XFF);
							} else {
								mApplication.getNetCommunication().setCurtainAction(sn, devType, jackIndex, 0);
							}
							break;
						case R.id.curtain_close_button:
							Logger.logButtonClick(mActivity, TAG, "itemCurtainCloseButton", null);
							if (devType == 53) {
								mApplication.getNetCommunication().setCurtainPosition(sn, devType, jackIndex, 0);
							} else {
								mApplication.getNetCommunication().setCurtainAction(sn, devType, jackIndex, 1);
							}
						default:
							break;
						}
						// After any command the jack gets ctrl mode 2 with the modified flag
						// cleared and a redraw is posted, so the row is rebound with that mode
						// until a new state or the timeout changes it.
						mHomeCtrlItemData.JackTimerInfo.getInfo().setCtrlMode(2);
						mHomeCtrlItemData.JackTimerInfo.getInfo().setModifiedFlag(false);
						redrawHandler.sendEmptyMessage(0);
						break;
					}
				}};
				
			//detail
			holder_c.itemCurtainDetailLayout.setOnClickListener(curtainOnClick);
			//getStatus
			holder_c.itemCurtainDevHeadGg.setOnClickListener(curtainOnClick);
			holder_c.itemCurtainDevHead.setOnClickListener(curtainOnClick);
			//open
			holder_c.itemCurtainOpenButton.setOnClickListener(curtainOnClick);
			//stop
			holder_c.itemCurtainStopButton.setOnClickListener(curtainOnClick);
			//close
			holder_c.itemCurtainCloseButton.setOnClickListener(curtainOnClick);
		break;
		}
		case IRREGULAR_INPUT:
		case IRREGULAR_BRIDGE:
		case IRREGULAR_MOMENTARY:
		// Input, bridge, momentary and IR rows share one layout with no control buttons; only a
		// detail click is wired.
		case IRREGULAR_IR: {
			Holder_InputDev holder_input = null;
			if (contentView == null) {
				contentView = mInflater.inflate(R.layout.dev_input_layout, null);
				holder_input = new Holder_InputDev(contentView);
				contentView.setTag(holder_input);
			} else {
				holder_input = (Holder_InputDev)contentView.getTag();
			}
			
			// The state layout shows only for IRREGULAR_INPUT rows. For the other three it is
			// INVISIBLE, so its space stays reserved.
			if (mHomeCtrlItemData.Type == IRREGULAR_BRIDGE) {
				holder_input.itemInputStateLayout.setVisibility(View.INVISIBLE);
			} else if (mHomeCtrlItemData.Type == IRREGULAR_MOMENTARY) {
				holder_input.itemInputStateLayout.setVisibility(View.INVISIBLE);
			} else if (mHomeCtrlItemData.Type == IRREGULAR_IR) {
				holder_input.itemInputStateLayout.setVisibility(View.INVISIBLE);
			} else {
				holder_input.itemInputStateLayout.setVisibility(View.VISIBLE);
			}
			// 头像   定时信息  名字  上下线 锁定
			holder_input.itemInputDevName.setText(mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesName1());
			JackConfig jackConfig = mHomeCtrlItemData.JackTimerInfo.getInfo();
			// Extended types look up an icon by serial number, device index and jack index, so
			// each input can carry its own icon; other types take one icon per device type.
			if (DeviceProtocol.isExtendedType(jackConfig.getDevType())) {
				holder_input.itemInputDevHead.setNormalBackgroundResource(AppliancesResource.getInputDeviceApplianceNormalIconResID(jackConfig.getSn(),
						jackConfig.getDevType(), jackConfig.getDevIndex(), jackConfig.getJackIndex()));
			} else {
				holder_input.itemInputDevHead.setNormalBackgroundResource(AppliancesResource.getDevAppliancesNormalIconResid(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType()));
			}
			//set TimeTips
			setTimerTips(holder_input.itemInputTimerTips, mHomeCtrlItemData.JackTimerInfo);
			// Online input rows reflect ctrlEnable in the head, online bridge, momentary and IR
			// rows always show load_working, and offline rows always show load_front.
			if (isMomOnline()) {
				if (mHomeCtrlItemData.Type == IRREGULAR_INPUT) {
					if(mHomeCtrlItemData.JackTimerInfo.getInfo().isCtrlEnable()) {
						holder_input.itemInputDevHeadGg.setBackgroundResource(R.drawable.load_working);
						holder_input.itemInputDevHead.setButtonStatus(1);
						holder_input.itemInputDevHead.setPendingStatus(1);
					} else {
						holder_input.itemInputDevHeadGg.setBackgroundResource(R.drawable.load_front);
						holder_input.itemInputDevHead.setButtonStatus(0);
						holder_input.itemInputDevHead.setPendingStatus(0);
					}
				} else {
					holder_input.itemInputDevHeadGg.setBackgroundResource(R.drawable.load_working);
					holder_input.itemInputDevHead.setButtonStatus(1);
					holder_input.itemInputDevHead.setPendingStatus(1);
				}
			} else {
				holder_input.itemInputDevHeadGg.setBackgroundResource(R.drawable.load_front);
				holder_input.itemInputDevHead.setButtonStatus(0);
				holder_input.itemInputDevHead.setPendingStatus(0);
			}
			holder_input.itemInputDevHead.setEnabled(false);
			// The enabled and disabled labels swap on ctrlEnable alone, whether or not the device
			// is online.
			if (mHomeCtrlItemData.JackTimerInfo.getInfo().isCtrlEnable()) {
				holder_input.itemInputEnableText.setVisibility(View.VISIBLE);
				holder_input.itemInputDisableText.setVisibility(View.INVISIBLE);
			} else {
				holder_input.itemInputEnableText.setVisibility(View.INVISIBLE);
				holder_input.itemInputDisableText.setVisibility(View.VISIBLE);
			}
			
			//detail layout
			OnClickListener enterDetailListener = new OnClickListener(){

				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mActivity, TAG, "enterDetailListener", null);
					enterDevDetailActivity(mHomeCtrlItemData.JackTimerInfo);
				}};
				
			holder_input.itemInputDetailLayout.setOnClickListener(enterDetailListener);
			break;
		}
		// Area header row; its holder is filled inline instead of through a holder constructor.
		case 0: {
			Holder_Area holder_area = null;
			if (contentView == null) {
				holder_area = new Holder_Area();
				contentView = mInflater.inflate(R.layout.list_dev_area_layout, null);
				
				holder_area.fillFirstItemLayout = (RelativeLayout)contentView.findViewById(R.id.rl_list_fill_first_layout);
				holder_area.areaHead = (TextView)contentView.findViewById(R.id.tv_list_dev_area_icon);
				holder_area.areaName = (TextView)contentView.findViewById(R.id.tv_list_dev_area_head);
				
				contentView.setTag(holder_area);
			} else {
				holder_area = (Holder_Area)contentView.getTag();
			}
			// The area record is looked up by the header's user name and area ID on each bind.
			// When none is found, name and icon are not set, so a recycled view keeps what it
			// showed before.
			AreaRecord areaInfo = mApplication.getDataAbstract().getAreaDBInfo(mHomeCtrlItemData.Dev.getUserName(), mHomeCtrlItemData.Dev.getAreaID());
			if (null != areaInfo) {
				holder_area.areaName.setText(areaInfo.getAreaName());
				holder_area.areaHead.setBackgroundResource(AreaResource.getAeraHeadSmall(areaInfo.getFigureType()));
			}
			// The filler layout appears only above the first row of the list.
			if (position == 0) {
				holder_area.fillFirstItemLayout.setVisibility(View.VISIBLE);
			} else {
				holder_area.fillFirstItemLayout.setVisibility(View.GONE);
			}
			break;
		}
		// Handles types 1 and 2 and any type without a case of its own, such as IRREGULAR_1SI.
		default: {
			Holder_1D holder_1d = null;
			if (contentView == null) {
				// The layout is chosen only at inflation. This works because types 1 and 2 are
				// separate view types, so a recycled view always has the layout of its own type.
				int resId = R.layout.dev_common_layout;
				if (mHomeCtrlItemData.Type == 1)
					resId = R.layout.dev_item_v3_layout;
				contentView = mInflater.inflate(resId, null);
				holder_1d = new Holder_1D(contentView);
				contentView.setTag(holder_1d);
			} else {
				holder_1d = (Holder_1D)contentView.getTag();
			}
			
			holder_1d.item1DDevHead.setNormalBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(
					mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesType1()));
			// Type 1 rows show two appliances. The head gets a second icon and the name joins both
			// names with "&", e.g. "Lamp&Fan". The cast holds only while dev_item_v3_layout puts a
			// FourStatusRotateBtn2Icon in the head slot.
			if (mHomeCtrlItemData.Type == 1) {
				((FourStatusRotateBtn2Icon)(holder_1d.item1DDevHead)).setNormal2BackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(
						mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesType2()));
				holder_1d.item1DDevName.setText(mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesName1() + "&" 
						+ mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesName2());
			} else {
				holder_1d.item1DDevName.setText(mHomeCtrlItemData.JackTimerInfo.getInfo().getAppliancesName1());
			}
			
			//定时信息
			setTimerTips(holder_1d.item1DTimerTips, mHomeCtrlItemData.JackTimerInfo);
			// With ctrlEnable set and online, the button and head show the ctrl mode. A set state
			// flag on a jack that isSingleKeyIndex rejects forces the button to state 3 and
			// disables it. Otherwise the background follows ctrlModeBackup: 1 gives load_working
			// and any other value load_front.
			if (mHomeCtrlItemData.JackTimerInfo.getInfo().isCtrlEnable()) {
				holder_1d.item1DSWButtonV3.setCtrlEnable(true);
				if (isMomOnline()) {
					holder_1d.item1DDevHeadGg.setEnabled(true);
					holder_1d.item1DDevHead.setEnabled(true);
					holder_1d.item1DSWButtonV3.setCheckedNotOnclick(mHomeCtrlItemData.JackTimerInfo.getInfo().getCtrlMode());
					holder_1d.item1DDevHead.setButtonStatus(mHomeCtrlItemData.JackTimerInfo.getInfo().getCtrlMode());
					if (mHomeCtrlItemData.JackTimerInfo.getInfo().isStateFlag() &&
							!DeviceProtocol.isSingleKeyIndex(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType(), mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex())) {
						holder_1d.item1DSWButtonV3.setEnabled(false);
						holder_1d.item1DSWButtonV3.setCheckedNotOnclick(3);
						holder_1d.item1DDevHeadGg.setBackgroundResource(R.drawable.load_front);
					} else {
						holder_1d.item1DSWButtonV3.setEnabled(true);
						if (mHomeCtrlItemData.JackTimerInfo.getInfo().getCtrlModeBackup() == 1) {
							holder_1d.item1DDevHeadGg.setBackgroundResource(R.drawable.load_working);
							holder_1d.item1DDevHead.setPendingStatus(1);
						} else {
							holder_1d.item1DDevHeadGg.setBackgroundResource(R.drawable.load_front);
							holder_1d.item1DDevHead.setPendingStatus(0);
						}
					}
				} else {
					holder_1d.item1DSWButtonV3.setEnabled(false);
					holder_1d.item1DDevHeadGg.setEnabled(false);
					holder_1d.item1DDevHead.setEnabled(false);
					holder_1d.item1DDevHeadGg.setBackgroundResource(R.drawable.load_front);
				}
			} else {
				// Without ctrlEnable the switch is inert. When online, the head still shows the
				// ctrl mode and stays tappable for a status request, with the same background
				// rules as above.
				holder_1d.item1DSWButtonV3.setCtrlEnable(false);
				if (isMomOnline()) {
					holder_1d.item1DDevHeadGg.setEnabled(true);
					holder_1d.item1DDevHead.setEnabled(true);
					holder_1d.item1DDevHead.setButtonStatus(mHomeCtrlItemData.JackTimerInfo.getInfo().getCtrlMode());
					if (mHomeCtrlItemData.JackTimerInfo.getInfo().isStateFlag() &&
							!DeviceProtocol.isSingleKeyIndex(mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType(), mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex())) {
						holder_1d.item1DDevHeadGg.setBackgroundResource(R.drawable.load_front);
					} else if (mHomeCtrlItemData.JackTimerInfo.getInfo().getCtrlModeBackup() == 1) {
						holder_1d.item1DDevHeadGg.setBackgroundResource(R.drawable.load_working);
						holder_1d.item1DDevHead.setPendingStatus(1);	
					} else {
						holder_1d.item1DDevHeadGg.setBackgroundResource(R.drawable.load_front);
						holder_1d.item1DDevHead.setPendingStatus(0);
					}
				} else {
					holder_1d.item1DDevHeadGg.setEnabled(false);
					holder_1d.item1DDevHead.setEnabled(false);
					// Offline rows without ctrlEnable show state 3 on the switch. Offline rows
					// with ctrlEnable keep whatever state the button last had.
					holder_1d.item1DSWButtonV3.setCheckedNotOnclick(3);
					holder_1d.item1DDevHeadGg.setBackgroundResource(R.drawable.load_front);
				}
			}
			
			// Same timeout rule as the curtain rows: ctrl mode 3 and a redraw, unless the modified
			// flag was set in the meantime.
			TimeoutListener timeoutCallBack = new TimeoutListener(){

				@Override
				public void timeout() {
					if (!mHomeCtrlItemData.JackTimerInfo.getInfo().isModifiedFlag()) {
						mHomeCtrlItemData.JackTimerInfo.getInfo().setCtrlMode(3);
						redrawHandler.sendEmptyMessage(0);
					}
				}};
				
			holder_1d.item1DDevHead.setTimeouCallBack(timeoutCallBack);
			
			OnClickListener enterDetailListener = new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Logger.logButtonClick(mActivity, TAG, "enterDetailListener", null);
					enterDevDetailActivity(mHomeCtrlItemData.JackTimerInfo);
				}};
				
			holder_1d.item1DDetailLayout.setOnClickListener(enterDetailListener);
			
			// A head tap asks for the relay status and clears the modified flag, but unlike the
			// curtain head it neither changes the ctrl mode nor redraws.
			OnClickListener getDevStatus = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mActivity, TAG, "getStatuslistener", null);
					mApplication.getNetCommunication().requestRelayStatus(
							mHomeCtrlItemData.JackTimerInfo.getInfo().getSn(), 
							mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType(), 
							mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex());
					mHomeCtrlItemData.JackTimerInfo.getInfo().setModifiedFlag(false);
				}
			};
			holder_1d.item1DDevHeadGg.setOnClickListener(getDevStatus);
			holder_1d.item1DDevHead.setOnClickListener(getDevStatus);
			OnClickListener swtichListener = new OnClickListener(){

				@Override
				public void onClick(View v) {
					int devtype = mHomeCtrlItemData.JackTimerInfo.getInfo().getDevType();
					int jackIndex = mHomeCtrlItemData.JackTimerInfo.getInfo().getJackIndex();
					String sn = mHomeCtrlItemData.JackTimerInfo.getInfo().getSn();
					// The status is read before setCheckedNotOnclick(2) overwrites it. A status of
					// 0 sends setRelayBool(true) and 1 sends setRelayBool(false); 2 and 3 send
					// nothing but still reach the ctrl-mode update below. Example: a button
					// showing 1 sends false and is then drawn as 2.
					int status = ((FourStatusButtonV3)v).getBtnStatus();
					((FourStatusButtonV3)v).setCheckedNotOnclick(2);
					Logger.logButtonClick(mActivity, TAG, "onClicklistener status: " + status, null);
					switch(status) {
					case 0:
						mApplication.getNetCommunication().setRelayBool(sn, devtype, jackIndex, true);
						break;
					case 1:
						mApplication.getNetCommunication().setRelayBool(sn, devtype, jackIndex, false);
						break;
					case 3:
					case 2:
					default:
						break;
					}
					mHomeCtrlItemData.JackTimerInfo.getInfo().setCtrlMode(2);
					mHomeCtrlItemData.JackTimerInfo.getInfo().setModifiedFlag(false);
					redrawHandler.sendEmptyMessage(0);
				}
			};
			holder_1d.item1DSWButtonV3.setOnClickListener(swtichListener);
			break;
		}
		}
		return contentView;
	}

	/**
	 * Handler() binds to the Looper of the thread that constructs the adapter, so sendEmptyMessage
	 * from any callback runs notifyDataSetChanged on that thread. The message contents are
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler redrawHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}};
		
	/**
	 * Any state other than OUTLINE counts as online.
	 */
	public boolean isMomOnline() {
		return momOnlineState != ConnectionState.OUTLINE;
	}

	/**
	 * Only stores the state; rows change after the next notifyDataSetChanged.
	 */
	public void setMomOnline(ConnectionState state) {
		momOnlineState = state;
	}
	
	/**
	 * Rebuilds the rows for the new filter; the caller still has to notify the list view.
	 */
	public void setShowArea(int showArea) {
		showAreaID = showArea;
		updateItem();
	}
	
	/**
	 * There are three outcomes: the next timer's action text, no_timer_active when timers exist
	 * but none is next, and no_timer_plan when the group has no timers.
	 */
	public void setTimerTips(TextView tipsView, TimerGroup timerGroup) {
		Timer nextTimer = timerGroup.getNextTimer();
		if (nextTimer != null) {
			tipsView.setText(nextTimer.getNearestTimerActionString(timerGroup));
		} else if (timerGroup.getTimers().size() > 0) {
			tipsView.setText(mActivity.getString(R.string.no_timer_active));
		} else {
			tipsView.setText(mActivity.getString(R.string.no_timer_plan));
		}
	}
	
	/**
	 * Replaces the list, the product ID and the area filter together and rebuilds once.
	 */
	public void updateAdapter(List devList, int productionID, int areaID) {
		mDevJackList = devList;
		ProductionID = productionID;
		showAreaID = areaID;
		updateItem();
	}
	
	/**
	 * Rebuilds in two passes: first the area headers, only in the three SHOW_* modes, then one row
	 * per qualifying jack inserted after its header. A jack qualifies when its visibility suits
	 * the mode (visible for common, hidden for not-common, either for all),
	 * AppConfig.isFeatureSupported accepts it and its enabled flag is set.
	 */
	protected void updateItem() {
		homeCtrlItemDataList.clear();
		if (mDevJackList != null) {
			if (showAreaID == SHOW_ALL_COMMON_AREA || showAreaID == SHOW_ALL_AREA || showAreaID == SHOW_NOT_COMMON_AREA) {
				for (AreaTimers areaTimers : (List<AreaTimers>)mDevJackList) {
					int idx = 0;
					boolean areaFound = false;
					// Headers stay ascending by area ID. The scan stops at an equal ID, meaning
					// the header exists, or at the first larger one, which is the insertion point.
					// Example: areas met in the order 3, 1, 3, 2 give [3], then [1, 3], then no
					// change, then [1, 2, 3].
					for (; idx < homeCtrlItemDataList.size(); idx++) {
						if (areaTimers.getState().getAreaID() == ((HomeCtrlItemData)homeCtrlItemDataList.get(idx)).Dev.getAreaID()) {
							areaFound = true;
							break;
						} else if (areaTimers.getState().getAreaID() < ((HomeCtrlItemData)homeCtrlItemDataList.get(idx)).Dev.getAreaID()) {
							break;
						}
					}
					
					if (areaFound) {
						continue;
					}
					// The same three tests as the second pass decide the header, so an area gets a
					// header exactly when some jack in it will get a row.
					boolean addAreaFlag = false;
					for (TimerGroup timerGroup : areaTimers.getGroups()) {
						if (!(AppConfig.isFeatureSupported(areaTimers.getState().getDevType(), ProductionID, timerGroup.getInfo().getJackIndex()))) {
							continue;
						}
						if (!timerGroup.getInfo().isEnabledFlag()) {
							continue;
						}
						if (showAreaID == SHOW_NOT_COMMON_AREA) {
							if (timerGroup.getInfo().isVisable()) {
								continue;
							}
							addAreaFlag = true;
						} else if (showAreaID == SHOW_ALL_AREA) {
							addAreaFlag = true;
						} else if (showAreaID == SHOW_ALL_COMMON_AREA) {
							if (timerGroup.getInfo().isVisable()) {
								addAreaFlag = true;
							}
						}
						
						if (addAreaFlag) {
							break;
						}
					}
					
					if (addAreaFlag) {
						HomeCtrlItemData mItemData = new HomeCtrlItemData();
						mItemData.Type = 0;
						mItemData.Dev = areaTimers.getState();
						homeCtrlItemDataList.add(idx, mItemData);
					}
				}
			}
			// Second pass. For a concrete area ID, entries from other areas are skipped; in the
			// three SHOW_* modes every entry is placed.
			for (AreaTimers areaTimers : (List<AreaTimers>)mDevJackList) {
				if (showAreaID != SHOW_ALL_COMMON_AREA && showAreaID != SHOW_NOT_COMMON_AREA && showAreaID != SHOW_ALL_AREA &&
						areaTimers.getState().getAreaID() != showAreaID) {
					continue;
				}
				boolean areaFound = false;
				int idx = 0;
				// Finds this device's slot: past its own header, it stops at the next header or at
				// the first row with a larger device type, or the same type and a larger device
				// index. Example: with [A1, t5, A2], a type 3 device in area 1 stops at index 1,
				// giving [A1, t3, t5, A2]. With a concrete area there are no headers, so the scan
				// runs to the end and rows keep device-list order.
				for (; idx < homeCtrlItemDataList.size(); idx++) {
					if (((HomeCtrlItemData)homeCtrlItemDataList.get(idx)).Type == 0) {
						if (areaTimers.getState().getAreaID() == ((HomeCtrlItemData)homeCtrlItemDataList.get(idx)).Dev.getAreaID()){
							areaFound = true;
						} else if (areaTimers.getState().getAreaID() < ((HomeCtrlItemData)homeCtrlItemDataList.get(idx)).Dev.getAreaID()) {
							break;
						} 
					} else if (areaFound) {					
						if ((areaTimers.getState().getDevType() < ((HomeCtrlItemData)homeCtrlItemDataList.get(idx)).JackTimerInfo.getInfo().getDevType()) || 
								(areaTimers.getState().getDevType() == ((HomeCtrlItemData)homeCtrlItemDataList.get(idx)).JackTimerInfo.getInfo().getDevType() &&
								areaTimers.getState().getDevIndex() < ((HomeCtrlItemData)homeCtrlItemDataList.get(idx)).JackTimerInfo.getInfo().getDevIndex())) {
							break;
						}
					}
				}
				
				// Groups are sorted by jack index so each AreaTimers' rows come out in ascending
				// jack order. The subtraction comparator holds only while jack indices are small
				// enough not to overflow an int. A copy is sorted: the device's own list is walked
				// by the network threads as replies come in.
				List<TimerGroup> groups = new ArrayList<TimerGroup>(areaTimers.getGroups());
				Collections.sort(groups, new Comparator<TimerGroup>() {
		            @Override
		            public int compare(TimerGroup lhs, TimerGroup rhs) {
		               return  lhs.getInfo().getJackIndex() - rhs.getInfo().getJackIndex();
		            }
		        });
				
				for (TimerGroup timerGroup : groups) {
					// Same visibility rule as the first pass; with a concrete area ID the else
					// branch applies, so only visible jacks are shown.
					boolean addAreaFlag = false;
					if (showAreaID == SHOW_NOT_COMMON_AREA) {
						if (!timerGroup.getInfo().isVisable()) {
							addAreaFlag = true;
						}
					} else if (showAreaID == SHOW_ALL_AREA) {
						addAreaFlag = true;
					} else {
						if (timerGroup.getInfo().isVisable()) {
							addAreaFlag = true;
						}
					}
					
					if (!addAreaFlag) {
						continue;
					}
					
					if (!(AppConfig.isFeatureSupported(areaTimers.getState().getDevType(), ProductionID, timerGroup.getInfo().getJackIndex()))) {
						continue;
					}
					
					if (!timerGroup.getInfo().isEnabledFlag()) {
						continue;
					}
					
					HomeCtrlItemData mItemData = new HomeCtrlItemData();
					mItemData.Type = getItemType(timerGroup);
					mItemData.JackTimerInfo = timerGroup;
					// Advancing idx before inserting at idx - 1 puts each jack right after the
					// previous one, keeping one device's jacks together in sorted order; e.g.
					// jacks 1 and 2 starting at idx 3 land at 3 and 4.
					idx++;
					homeCtrlItemDataList.add(idx - 1, mItemData);
				}
			}
		}
	}
	
	/**
	 * Rebuilds only when the product ID changes; an equal value leaves the rows untouched.
	 */
	public void updateMomID(int productionId) {
		if (ProductionID != productionId) {
			ProductionID = productionId;
			updateItem();
		}
	}
	
	/**
	 * Stores the matching device entry and the jack as the application's current selection before
	 * the next screen is started.
	 */
	final void enterDevDetailActivity(TimerGroup timerGroup) {
		
		mApplication.getDataAbstract().setCurDevJackInfo(getDevJackInfo(timerGroup));
		mApplication.getDataAbstract().setCurJackTimerInfo(timerGroup);
		int devType = timerGroup.getInfo().getDevType();
		// Dimmable and temp-LED jacks also get a status request at this point.
		if (DeviceProtocol.isDimmable(devType) || DeviceProtocol.isTempLedType(devType)) {
			mApplication.getNetCommunication().requestRelayStatus(timerGroup.getInfo().getSn(), devType, timerGroup.getInfo().getJackIndex());
		}
		Intent intent = null;
		if (DeviceProtocol.isBridgeType(devType)) {
			intent = new Intent(mActivity, CameraPlayActivity.class);
		} else {
			intent = new Intent(mActivity, DevDetailCtrlActivity.class);
		}
		// Bridge jacks open CameraPlayActivity and all others DevDetailCtrlActivity, both with
		// request code 5, so the result comes back to mActivity's onActivityResult.
		mActivity.startActivityForResult(intent, 5);
	}
}
