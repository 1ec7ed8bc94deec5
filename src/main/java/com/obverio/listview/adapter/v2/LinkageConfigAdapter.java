/*
 * Backs a list screen where the user picks which device jacks a linkage trigger (CurJackDBInfo)
 * should drive, and what each one should do. The chosen actions live in UserActionParaList. The
 * constructor keeps only incoming actions whose jack exists among the given devices, and
 * filterCurTrigger removes the trigger's own jack, no-disable-trigger jacks and bridge devices
 * from what is shown. With ShowSelectBtn true, every remaining jack is listed with a select
 * button; with it false, only jacks that have an action are listed, regrouped by
 * getUserActionDetailList. Row clicks open SceneDetailCtrlPopupWindow, whose confirm and delete
 * buttons edit the list, and every change posts to redrawSceneHandler, which rebuilds rows when
 * needed and refreshes the view.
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
import com.obverio.log.Logger;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.device.WifiDeviceInfo;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.IrParaRecord;
import com.obverio.timer.JackConfig;
import com.obverio.timer.UserActionPara;
import com.obverio.draw.SelectStatusButtonV3;
import com.obverio.listview.itemdata.HomeCtrlItemData;
import com.obverio.popupWindow.SceneDetailCtrlPopupWindow;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.resource.AppliancesResource;
import com.obverio.resource.AreaResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HomeCtrlAdapterV3 supplies mDevJackList, ProductionID, showAreaID, homeCtrlItemDataList,
 * mInflater, mActivity, TAG and updateAdapter; this class decides which AreaTimers reach
 * updateAdapter and how each row is bound.
 */
public class LinkageConfigAdapter extends HomeCtrlAdapterV3 {
	
	protected ObveRioApplication mApplication = ObveRioApplication.getInstance();
	/**
	 * Trigger jack being configured; its jackIndex and devIndex decide which device's jacks
	 * filterCurTrigger prunes and which jack it hides.
	 */
	private JackConfig CurJackDBInfo;
	/**
	 * Action currently open in the popup, set by a row click and then read by the popup's confirm
	 * and delete buttons, so those buttons act on whichever row was clicked last.
	 */
	UserActionPara CurUserActionParaDBInfo;
	
	/**
	 * Selected actions as raw UserActionPara objects; an entry matches a jack when jackIndex is
	 * equal and devType is equal or both types are extended.
	 */
	private List UserActionParaList;
	/**
	 * Serial from the first device entry, stamped on each new action; stays null when the device
	 * list is empty.
	 */
	private String SN;
	/**
	 * True lists every eligible jack with a select button; false lists only jacks that already
	 * have an action.
	 */
	boolean ShowSelectBtn = true;
	SceneDetailCtrlPopupWindow PupupWindow;
	/**
	 * Its Cancel callback finishes the hosting activity, and Confirm does nothing.
	 */
	private TwoBtnLargeDialog TwoBtnLargeDialog;
	
	private View.OnClickListener OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(android.view.View v) {
			switch (v.getId()) {
			case R.id.sceneCtrlConfirmBtun:
				Logger.logButtonClick(mActivity,TAG,"sceneCtrlConfirmBtun",null);
				// Copies the popup's on/off state and parameter into the current action, then
				// merges it into a matching entry or appends it, so confirming on an unselected
				// jack selects it.
				CurUserActionParaDBInfo.setAction(PupupWindow.getSWStatus());
				CurUserActionParaDBInfo.setPara(PupupWindow.getPara());
				updateUserActionPara(CurUserActionParaDBInfo);
				if(!ShowSelectBtn) {
				}
				redrawSceneHandler.sendEmptyMessage(0);
				break;
				
			case R.id.sceneCtrlDeleteBtun:
				Logger.logButtonClick(mActivity,TAG,"sceneCtrlDeleteBtun",null);
				// Removal goes by devType and jackIndex with the same match rule as selection, not
				// by object identity.
				removeSelectedJack(CurUserActionParaDBInfo.getDevType(), CurUserActionParaDBInfo.getJackIndex());
				if(!ShowSelectBtn) {
				}
				redrawSceneHandler.sendEmptyMessage(0);
				break;
			}
		}

	};
	
	/**
	 * A no-argument Handler uses the looper of the thread that built the adapter. In selected-only
	 * mode the set of rows itself depends on the action list, so it is rebuilt before
	 * notifyDataSetChanged; otherwise only the row bindings change.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler redrawSceneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!ShowSelectBtn) {
				Logger.logDebug(TAG,"redrawSceneHandler");
				updateUserActionPara();				
			}
			notifyDataSetChanged();
		}
	};
	
	/**
	 * Steps run in order: copy matching actions, take SN, set up the dialog, build rows, then
	 * create the popup. A ListForAdapter entry whose jack is absent from every group is logged and
	 * dropped, e.g. an action for jackIndex 3 when no group has jackIndex 3.
	 */
	public LinkageConfigAdapter(Activity activity, List mDevJackList, int ProductionID, 
			List ListForAdapter, TextView ModeName, boolean ShowSelectBtn, JackConfig CurJackDBInfo) {
		super(activity, mDevJackList, ProductionID);
		TAG = "LinkageConfigAdapter";
		this.showAreaID = -2;
		this.UserActionParaList = new ArrayList();
		if (ListForAdapter != null) {
			// Each action is added at most once: the inner break stops at the first matching
			// group, and the found check ends the device loop.
			for (Iterator iterator = ListForAdapter.iterator(); iterator.hasNext();) {
				UserActionPara para = (UserActionPara) iterator.next();

				boolean found = false;
				for (Iterator iterator2 = mDevJackList.iterator(); iterator2.hasNext();) {
					AreaTimers areaTimers = (AreaTimers) iterator2.next();
					for (Iterator iterator3 = areaTimers.getGroups().iterator(); iterator3.hasNext();) {
						TimerGroup timerGroup = (TimerGroup) iterator3.next();
						if (timerGroup.getInfo().getJackIndex() == para.getJackIndex()) {
							// Extended types match each other whatever their exact devType; every
							// other type needs an equal devType.
							if (DeviceProtocol.isExtendedType(para.getDevType())) {
								if (DeviceProtocol.isExtendedType(timerGroup.getInfo().getDevType())) {
									found = true;
									this.UserActionParaList.add(para);
									break;
								}								
							} else {
								if (timerGroup.getInfo().getDevType() == para.getDevType()) {
									found = true;
									this.UserActionParaList.add(para);
									break;
								}
							}
						}
					}

					if (found)
						break;
				}

				if (!found) {
					Logger.logWarn(TAG, "Can not found the jack of userActionPara, devType:" + para.getDevType() + ", jackIndex:" + para.getJackIndex());
				}
			}
		}
		this.ShowSelectBtn = ShowSelectBtn;
		this.CurJackDBInfo = CurJackDBInfo;
		if (mDevJackList != null) {
			if (mDevJackList.size() > 0) {
				SN = ((AreaTimers) mDevJackList.get(0)).getState().getSn();
			}
		}
		
		this.TwoBtnLargeDialog = new TwoBtnLargeDialog(activity);
		this.TwoBtnLargeDialog.setDialogCallBack(new DialogCallBack() {
			@Override
			public void Cancel() {
				LinkageConfigAdapter.this.mActivity.finish();
			}

			@Override
			public void Confirm() {
			}
		});
		
		
		// Selected-only mode builds rows from the actions; otherwise rows come from all jacks left
		// by filterCurTrigger.
		if (!ShowSelectBtn) 
			updateUserActionPara();
		else 
			updateAdapter(filterCurTrigger(mDevJackList, CurJackDBInfo), this.ProductionID, showAreaID);
		// The popup is created last because only the click handlers use it.
		initPopupWindow(ModeName);
	}

	/**
	 * Counts the rows built by updateAdapter, not the device entries.
	 */
	@Override
	public int getCount() {
		return homeCtrlItemDataList.size();
	}
	
	/**
	 * Its only caller, updateUserActionPara, has already searched for a matching entry, so no
	 * duplicate check is done here.
	 */
	private void addSelectedUserActionPara(UserActionPara info) {
		if (this.UserActionParaList != null) {
			this.UserActionParaList.add(info);
			Logger.logDebug(TAG, "addSelectedUserActionPara: devType" + info.getDevType() 
				+ ", jackIndex:" + info.getJackIndex()
					+ ", action:" + info.isAction()
					+ ", para:" + info.getPara());
		}
	}
	
	/**
	 * Removes the first entry with the same jackIndex and either an equal devType or both types
	 * extended. The break right after remove stops the loop, so the iterator is never advanced
	 * after the list changes structurally. A miss only logs an error.
	 */
	final void removeSelectedJack(int jackType, int jackIndex) {
		boolean found = false;
		if (this.UserActionParaList != null) {
			for (Iterator iterator = this.UserActionParaList.iterator(); iterator.hasNext();) {
				UserActionPara para = (UserActionPara) iterator.next();
				if (para.getJackIndex() == jackIndex) {
					if (para.getDevType() == jackType || (DeviceProtocol.isExtendedType(jackType) && DeviceProtocol.isExtendedType(para.getDevType()))) {
						this.UserActionParaList.remove(para);
						Logger.logDebug(TAG, "removeSelectedJack: devType" + para.getDevType() 
								+ ", jackIndex:" + para.getJackIndex()
									+ ", action:" + para.isAction()
									+ ", para:" + para.getPara());
						found = true;
						break;
					}
				}
			}
		}
		
		if (!found) {
			Logger.logError(TAG, "Can not found devType=" + jackType + ", jackIndex=" + jackIndex + " in UserAction");
		}
	}

	/**
	 * Only serial, devType and jackIndex are set here; action and para are filled from the popup
	 * on confirm.
	 */
	final UserActionPara createUserActionPara(int devType, int jackIndex) {
		UserActionPara info = new UserActionPara();
		info.setSn(SN);
		info.setDevType(devType);
		info.setJackIndex(jackIndex);
		return info;
	}

	/**
	 * Merges into the first matching entry with merge(para, false), or appends para itself when
	 * none matches, in which case the list holds the caller's object.
	 */
	final void updateUserActionPara(UserActionPara para) {
		if (this.UserActionParaList != null) {
			boolean found = false;
			for (Iterator iterator = this.UserActionParaList.iterator(); iterator.hasNext();) {
				UserActionPara paraItem = (UserActionPara) iterator.next();
				if (paraItem.getJackIndex() == para.getJackIndex()) {
					if (paraItem.getDevType() == para.getDevType() 
							|| (DeviceProtocol.isExtendedType(para.getDevType()) && DeviceProtocol.isExtendedType(paraItem.getDevType()))) {
						paraItem.merge(para, false);
						found = true;
						break;
					}
				}
			}

			if (!found) {
				addSelectedUserActionPara(para);
			}
		}
	}

	/**
	 * Rebuilds rows from only the jacks that have an action, regrouped per device.
	 */
	final void updateUserActionPara() {
		updateAdapter(getUserActionDetailList(mDevJackList, CurJackDBInfo, UserActionParaList), ProductionID, showAreaID);
	}
	
	/**
	 * Returns the adapter's own list rather than a copy; updateUserActionInfo may later replace or
	 * clear it.
	 */
	public List getUserActionParaDBInfoList() {
		return UserActionParaList;
	}
	
	/**
	 * 过滤掉当前触发器，以及不关心的设备，比如紧急区
	 */
	private List filterCurTrigger(List list, JackConfig CurJackDBInfo){
		// Builds a new list of cloned entries. An extended device whose key index matches the
		// trigger loses the trigger's jack and its no-disable-trigger jacks, and is kept only if a
		// jack remains. Bridge devices are dropped. Other extended devices lose no-disable-trigger
		// jacks and are skipped when none remain, and every other device is kept whole.
		List newList = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			AreaTimers areaTimers = (AreaTimers) iterator.next();
			if (DeviceProtocol.isExtendedType(areaTimers.getState().getDevType()) 
					&& DeviceProtocol.isValidKeyIndex(areaTimers.getState().getDevType(), areaTimers.getState().getDevIndex(), CurJackDBInfo.getJackIndex(), CurJackDBInfo.getDevIndex())) {
				AreaTimers newAreaTimers = (AreaTimers) areaTimers.clone();
				for (Iterator iterator2 = newAreaTimers.getGroups().iterator(); iterator2.hasNext();) {
					TimerGroup timerGroup = (TimerGroup) iterator2.next();
					if(timerGroup.getInfo().getJackIndex() == CurJackDBInfo.getJackIndex()){
						Logger.logDebug(TAG, "Remove itself from the UI.");
						// Iterator.remove lets the group list shrink while it is being walked.
						iterator2.remove();
						continue;
					}
					if (timerGroup.getInfo().isNoDisableTrigger()) {
						Logger.logDebug(TAG, "Remove emergency zone jack from the UI.");
						iterator2.remove();
						continue;
					}
				}
				
				if (newAreaTimers.getGroups().size() > 0) {
					newList.add(newAreaTimers);
				}
				
			} else if (!DeviceProtocol.isBridgeType(areaTimers.getState().getDevType())){
				AreaTimers newAreaTimers = (AreaTimers) areaTimers.clone();
				if (DeviceProtocol.isExtendedType(areaTimers.getState().getDevType())) {
					for (Iterator iterator2 = newAreaTimers.getGroups().iterator(); iterator2.hasNext();) {
						TimerGroup timerGroup = (TimerGroup) iterator2.next();
						if(timerGroup.getInfo().isNoDisableTrigger()){
							iterator2.remove();
							continue;
						}
					}
					
					if (newAreaTimers.getGroups().size() == 0) {
						Logger.logDebug(TAG, "all jack is emergency zone! devType:" + areaTimers.getState().getDevType()
								+ ", devIndex:" + areaTimers.getState().getDevIndex());
						continue;
					}
				}
				
				newList.add(newAreaTimers);
			}
		}
		return newList;
	}

	/**
	 * 穿件跟Adapte匹配的AreaTimers，把跟Timers匹配的设备统一放一个AreaTimers
	 */
	private List getUserActionDetailList(List areaTimerList, JackConfig JackConfig, List UserActionParaList) {
		// A group is kept only if it has an action. It joins an earlier output entry with the same
		// devType whose key index accepts the group's jack and devIndex, or otherwise starts a new
		// entry, so two selected groups share one entry only when isValidKeyIndex accepts the
		// second against the entry made for the first.
		List filterList = filterCurTrigger(areaTimerList, JackConfig);
		List newList = new ArrayList();
		for (Iterator iterator = filterList.iterator(); iterator.hasNext();) {
			AreaTimers timer = (AreaTimers) iterator.next();
			for (Iterator iterator2 = timer.getGroups().iterator(); iterator2.hasNext();) {
				TimerGroup group = (TimerGroup) iterator2.next();
				boolean found = false;
				for (Iterator iterator3 = UserActionParaList.iterator(); iterator3.hasNext();) {
					UserActionPara para = (UserActionPara) iterator3.next();
					// Same match rule as the constructor: equal jackIndex, then both extended or
					// equal devType.
					if (group.getInfo().getJackIndex() == para.getJackIndex()) {
						if (DeviceProtocol.isExtendedType(para.getDevType())) {
							if (DeviceProtocol.isExtendedType(group.getInfo().getDevType())) {
								found = true;
								break;
							}
						} else {
							if (group.getInfo().getDevType() == para.getDevType()) {
								found = true;
								break;
							}
						}
					}
				}

				if (!found) {
					continue;
				}

				boolean existGroup = false;
				for (Iterator iterator3 = newList.iterator(); iterator3.hasNext();) {
					AreaTimers amAreaTimer = (AreaTimers) iterator3.next();
					if (amAreaTimer.getState().getDevType() == group.getInfo().getDevType()) {
						if (DeviceProtocol.isValidKeyIndex(amAreaTimer.getState().getDevType(), amAreaTimer.getState().getDevIndex(), 
								group.getInfo().getJackIndex(), group.getInfo().getDevIndex())) {
							// The group object itself is added, not a copy.
							amAreaTimer.getGroups().add(group);
							existGroup = true;
							break;
						}
					}
				}

				if (!existGroup) {
					AreaTimers tmpAreaT = new AreaTimers();
					// The new entry reuses the source entry's state object.
					tmpAreaT.setState(timer.getState());
					tmpAreaT.getGroups().add(group);
					newList.add(tmpAreaT);
				}

			}
		}
		return newList;
	}

	/**
	 * Finds a jack's action with the shared match rule, or returns null; getView treats null as
	 * unselected.
	 */
	private UserActionPara getUserActionPara(int devType, int jackIndex) {
		if (this.UserActionParaList != null) {
			for (Iterator iterator = this.UserActionParaList.iterator(); iterator.hasNext();) {
				UserActionPara para = (UserActionPara) iterator.next();
				if (para.getJackIndex() == jackIndex) {
					if (DeviceProtocol.isExtendedType(devType)) {
						if (DeviceProtocol.isExtendedType(para.getDevType())) {
							return para;
						}				
					} else {
						if (para.getDevType() == devType) {
							return para;
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Type 0 rows are area headers, and every other type is an appliance row, with Type 1
		// using the two-appliance layout.
		UserActionAppSelect1DHolder holder = null;
		final HomeCtrlItemData ItemData = (HomeCtrlItemData) getItem(position);
		switch (ItemData.Type) {
		case 0: {
			Holder_Area Holder_area;
			if (convertView == null) {
				Holder_area = new Holder_Area();
				convertView = mInflater.inflate(R.layout.list_item_add_area, null);
				Holder_area.fillFirstItemLayout = (RelativeLayout) convertView.findViewById(R.id.fillFirstItemLayout);
				Holder_area.areaHead = (TextView) convertView.findViewById(R.id.areaadd_head);
				Holder_area.areaName = (TextView) convertView.findViewById(R.id.areaadd_name);
			} else {
				Holder_area = (Holder_Area) convertView.getTag();
			}
			// When no area record is found, the name and icon keep whatever the recycled view
			// showed.
			AreaRecord area = mApplication.getDataAbstract().getAreaDBInfo(ItemData.Dev.getUserName(), ItemData.Dev.getAreaID());
			if (area != null) {
				Holder_area.areaName.setText(area.getAreaName());
				Holder_area.areaHead.setBackgroundResource(AreaResource.getAeraHeadSmall(area.getFigureType()));
			}
			// The filler layout is visible only above the first row.
			if (position == 0) {
				Holder_area.fillFirstItemLayout.setVisibility(View.VISIBLE);
			} else {
				Holder_area.fillFirstItemLayout.setVisibility(View.GONE);
			}
			convertView.setTag(Holder_area);
			break;
		}
		default:
		{
			if (convertView == null) {
				View itemView;
				if(ItemData.Type == 1)
					itemView = mInflater.inflate(R.layout.list_item_twoappliances, null);
				else
					itemView = mInflater.inflate(R.layout.list_item_usr_action_appsel_item_v2, null);
				holder = new UserActionAppSelect1DHolder(itemView, ShowSelectBtn);
				convertView = itemView;
			} else {
				holder = (UserActionAppSelect1DHolder) convertView.getTag();
			}
			if (ItemData.JackTimerInfo != null) {
				// Types 6 through 9 use a device icon, with extended input devices getting a
				// per-jack icon; other types use the icon for the appliance type.
				if(ItemData.Type != 8 && ItemData.Type != 9 && ItemData.Type != 7 && ItemData.Type != 6) {
					holder.appliance1Head.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(ItemData.JackTimerInfo.getInfo().getAppliancesType1()));
				} else {
					JackConfig info = ItemData.JackTimerInfo.getInfo();
					if (DeviceProtocol.isExtendedType(info.getDevType())) {
						holder.appliance1Head.setBackgroundResource(AppliancesResource.getInputDeviceApplianceNormalIconResID(info.getSn(),
								info.getDevType(), info.getDevIndex(), info.getJackIndex()));
					} else {
						holder.appliance1Head.setBackgroundResource(AppliancesResource.getDevAppliancesNormalIconResid(ItemData.JackTimerInfo.getInfo().getDevType()));
					}
				}
				if(ItemData.Type == 1) {
					holder.appliance2Head.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(ItemData.JackTimerInfo.getInfo().getAppliancesType2()));
					holder.applianceName.setText(ItemData.JackTimerInfo.getInfo().getAppliancesName1() + "&" + ItemData.JackTimerInfo.getInfo().getAppliancesName2());
				} else {
					holder.applianceName.setText(ItemData.JackTimerInfo.getInfo().getAppliancesName1());
				}
				// Brightness and colour temperature fields only apply to some device types
				int devType = ItemData.JackTimerInfo.getInfo().getDevType();
				// The first matching check decides, so a type that passes several checks gets the
				// earliest branch's layout.
				if (DeviceProtocol.isDimmable(devType)) {
					holder.applianceBrightLayout.setVisibility(View.VISIBLE);
					holder.applianceTemperatureLayout.setVisibility(View.GONE);
				} else if (DeviceProtocol.isRgbLedType(devType)) {
					holder.applianceBrightLayout.setVisibility(View.GONE);
					holder.applianceTemperatureLayout.setVisibility(View.GONE);
				} else if (DeviceProtocol.isTempLedType(devType)) {
					holder.applianceBrightLayout.setVisibility(View.VISIBLE);
					holder.applianceTemperatureLayout.setVisibility(View.VISIBLE);
				} else if (DeviceProtocol.isCurtainType(devType)) {
					holder.applianceBrightLayout.setVisibility(View.VISIBLE);
					holder.applianceTemperatureLayout.setVisibility(View.GONE);
				} else {
					holder.applianceBrightLayout.setVisibility(View.GONE);
					holder.applianceTemperatureLayout.setVisibility(View.GONE);
				}
				// Looked up once per bind and captured by both listeners below, so it reflects the
				// list as it was at bind time.
				final UserActionPara userActionPara = getUserActionPara(ItemData.JackTimerInfo.getInfo().getDevType(), ItemData.JackTimerInfo.getInfo().getJackIndex());
				holder.selectButton.setCtrlDisable(false);
				holder.selectButton.setEnabled(true);
				// Checked state comes from list membership on every bind, so after the redraw a
				// newly checked row stays checked only once the popup's confirm has added its
				// action.
				holder.selectButton.setCheckedNotOnclick(userActionPara != null);

				holder.selectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.logButtonClick(mActivity, TAG, "selectButton", "position:" + position + ". isCheck:" + ((SelectStatusButtonV3)v).isChecked());
						// Checking only opens the popup with a new, unsaved action; nothing is
						// added until confirm. Unchecking removes the action at once.
						if (((SelectStatusButtonV3) v).isChecked()) {
							CurUserActionParaDBInfo = createUserActionPara(ItemData.JackTimerInfo.getInfo().getDevType(), ItemData.JackTimerInfo.getInfo().getJackIndex());
							List irinfo = null;
							// For IR jacks the popup gets the current Wi-Fi device's entries for
							// this jack; irinfo stays null when there is no current Wi-Fi device.
							if (DeviceProtocol.isIrType(ItemData.JackTimerInfo.getInfo().getDevType())) {
								WifiDeviceInfo wdi = mApplication.getDataAbstract().getCurWifiDevInfo();
								if (wdi != null) {
									irinfo = wdi.getDevicesByJack(ItemData.JackTimerInfo.getInfo().getDevType(), ItemData.JackTimerInfo.getInfo().getJackIndex());
								}
							}
							PupupWindow.showPopupWindow(ItemData.JackTimerInfo.getInfo().getAppliancesName1(), ItemData.JackTimerInfo.getInfo().getAppliancesName2(),
									ItemData.JackTimerInfo.getInfo().getMinBrightPercent(), CurUserActionParaDBInfo.getDevType(), CurUserActionParaDBInfo.isAction(), CurUserActionParaDBInfo.getPara(), irinfo, ShowSelectBtn);
						} else {
							removeSelectedJack(ItemData.JackTimerInfo.getInfo().getDevType(), ItemData.JackTimerInfo.getInfo().getJackIndex());
						}
						redrawSceneHandler.sendEmptyMessage(0);
					}
				});
				
				holder.sceneCtrlDetailLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.logButtonClick(mActivity,TAG,"sceneCtrlDetailLayout", "position:" + position);
						// An existing action is edited in place, because CurUserActionParaDBInfo
						// then refers to the list's own entry.
						if(userActionPara == null)
							CurUserActionParaDBInfo = createUserActionPara(ItemData.JackTimerInfo.getInfo().getDevType(), ItemData.JackTimerInfo.getInfo().getJackIndex());
						else
							CurUserActionParaDBInfo = userActionPara;
						List irinfo = null;
						if (DeviceProtocol.isIrType(ItemData.JackTimerInfo.getInfo().getDevType())) {
							WifiDeviceInfo wdi = mApplication.getDataAbstract().getCurWifiDevInfo();
							if (wdi != null) {
								irinfo = wdi.getDevicesByJack(ItemData.JackTimerInfo.getInfo().getDevType(), ItemData.JackTimerInfo.getInfo().getJackIndex());
							}
						}
						PupupWindow.showPopupWindow(ItemData.JackTimerInfo.getInfo().getAppliancesName1(), ItemData.JackTimerInfo.getInfo().getAppliancesName2(), 
								ItemData.JackTimerInfo.getInfo().getMinBrightPercent(), CurUserActionParaDBInfo.getDevType(), 
								CurUserActionParaDBInfo.isAction(), CurUserActionParaDBInfo.getPara(), irinfo, ShowSelectBtn);
					}
				});
				if(userActionPara != null) {
					if(ItemData.Type == 6) {
						// For Type 6, a para of 2 shows arming and any other value shows
						// disarming.
						if(userActionPara.getPara() == 2L) {
							holder.applianceSWState.setText(mActivity.getString(R.string.defence_arming));
							holder.appliance1HeadGg.setBackgroundResource(R.drawable.am_status_button_usr_act_sw_on);								
						} else {
							holder.applianceSWState.setText(mActivity.getString(R.string.defence_disarming));
							holder.appliance1HeadGg.setBackgroundResource(R.drawable.am_status_button_usr_act_sw_off);							
						}
					} else if(ItemData.Type == 11) {
						holder.applianceSWState.setText(mActivity.getString(R.string.defence_disarming));
						holder.appliance1HeadGg.setBackgroundResource(R.drawable.am_status_button_usr_act_sw_on);
					} else if (DeviceProtocol.isIrType(ItemData.JackTimerInfo.getInfo().getDevType())) {
						WifiDeviceInfo wdi = mApplication.getDataAbstract().getCurWifiDevInfo();
						IrParaRecord record;
						if (wdi != null) {
							// The low 12 bits of para select the IR record, e.g. para 0x2005 looks
							// up 0x005, which is 5; a missing record leaves the text empty.
							record = wdi.findDevice(ItemData.JackTimerInfo.getInfo().getDevType(), ItemData.JackTimerInfo.getInfo().getJackIndex(), (int) (userActionPara.getPara() & 0xFFFL));
						} else {
							record = null;
						}
						if (record != null) {
							holder.applianceSWState.setText(record.getREMARK());
						} else {
							holder.applianceSWState.setText("");
						}
						holder.appliance1HeadGg.setBackgroundResource(R.drawable.am_status_button_usr_act_sw_on);								
					} else if(DeviceProtocol.isMomentaryType(ItemData.JackTimerInfo.getInfo().getDevType())) {
						if(userActionPara.isAction()) {
							holder.applianceSWState.setText(mActivity.getString(R.string.status_btn_try));
							holder.appliance1HeadGg.setBackgroundResource(R.drawable.am_status_button_usr_act_sw_on);								
						} else {
							holder.applianceSWState.setText(mActivity.getString(R.string.status_btn_reset));
							holder.appliance1HeadGg.setBackgroundResource(R.drawable.am_status_button_usr_act_sw_off);								
						}
					} else if (userActionPara.isAction()) {
						holder.applianceSWState.setText(mActivity.getString(R.string.defence_arming));
						holder.appliance1HeadGg.setBackgroundResource(R.drawable.am_status_button_usr_act_sw_on);								
					} else {
						holder.applianceSWState.setText(mActivity.getString(R.string.defence_disarming));
						holder.appliance1HeadGg.setBackgroundResource(R.drawable.am_status_button_usr_act_sw_off);							
					}
					// Brightness shows para's low byte and colour temperature its high byte.
					holder.applianceBrightPercent.setText(userActionPara.getParaLowByte() + "%");
					holder.applianceTemperaturePercent.setText(userActionPara.getParaHighByte() + "%");			
				} else {
					// Unselected rows show the off state and 0% for both levels.
					if(DeviceProtocol.isMomentaryType(ItemData.JackTimerInfo.getInfo().getDevType())) {
						holder.applianceSWState.setText(mActivity.getString(R.string.status_btn_reset));
					} else {
						holder.applianceSWState.setText(mActivity.getString(R.string.defence_disarming));
					}
					holder.appliance1HeadGg.setBackgroundResource(R.drawable.am_status_button_usr_act_sw_off);								
					holder.applianceBrightPercent.setText("0%");
					holder.applianceTemperaturePercent.setText("0%");			
				}
			}
			convertView.setTag(holder);
		}
			break;
		}
		return convertView;
	}
	
	/**
	 * The popup gets the mode-name TextView and shares OnClickListener, so its confirm and delete
	 * buttons reach the switch above.
	 */
	@SuppressLint("InflateParams")
	private void initPopupWindow(TextView view) {
		PupupWindow = new SceneDetailCtrlPopupWindow(mActivity, view);
		PupupWindow.setOnClickListener(OnClickListener);
	}
	
	/**
	 * Replaces the device list with its filtered form and the actions with a copy of
	 * CurUserActionList. A null list instead clears the current list in place, which also empties
	 * a list obtained earlier from getUserActionParaDBInfoList. updateItem runs before the redraw
	 * is posted, so the handler sees the new data.
	 */
	public void updateUserActionInfo(List mDevJackList, int ProductionID, List CurUserActionList){
		Logger.logDebug(TAG, "updateUserActionInfo");
		this.mDevJackList = filterCurTrigger(mDevJackList, CurJackDBInfo);
		this.ProductionID = ProductionID;
		if (CurUserActionList != null) {
			this.UserActionParaList = new ArrayList(CurUserActionList);
		} else {
			this.UserActionParaList.clear();
		}
		updateItem();
		redrawSceneHandler.sendEmptyMessage(0);
	}
}
