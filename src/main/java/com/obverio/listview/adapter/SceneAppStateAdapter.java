/*
 * Backs a list of scene controls, each shown as one of three row layouts picked from its device
 * type: a two-appliance row, a one-appliance row, or a dimmer row with a brightness slider. The
 * constructor runs updateList once. It copies the devices, putting zero-state ones first, and
 * places each scene control into a list grouped by device type and jack index. Controls whose jack
 * matches no device are dropped. getView finds each control's TimerGroup in the device list to
 * fill in icons, names and the area. The toggle buttons write the action flag back into the
 * control. For dimmer rows, SelectPosition, viewList and the shared dimmerCallBack work together:
 * the slider's callbacks store the percent and, on release, send it to the device.
 */
package com.obverio.listview.adapter;

import com.obverio.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.timer.SceneControl;
import com.obverio.timer.IndexedName;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.DimmerActionListener;
import com.obverio.draw.DragBeelineProcess;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.log.Logger;
import com.obverio.statusbtn.TwoStatusButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneAppStateAdapter extends BaseAdapter {
	String TAG = "SceneAppStateAdapter";
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	Context mContext = null;
	/**
	 * Holds AreaTimers entries with zero-state devices at the front; getDevName and
	 * getJackTimerInfo scan it in order, so the first device with a matching timer wins.
	 */
	private List mDevJackList = new ArrayList();
	/**
	 * Filtered and ordered SceneControl list; every position used by getItem, getView and
	 * SelectPosition is an index into it.
	 */
	private List mSceneControlList = new ArrayList();
	private LayoutInflater mInflater;
	/**
	 * Gets every newly inflated row view in creation order. Reused views are never added again.
	 * The dimmer callback finds the row to relabel by searching this list for the dimmer holder
	 * bound to SelectPosition.
	 */
	List viewList;
	/**
	 * Passed to DeviceProtocol.isSpecialKey together with the device type to decide whether a row
	 * uses the two-appliance layout.
	 */
	private int ProductionID;

	class ChildrenItem2DViewHolder {
		public RelativeLayout bg;
		public TextView item2DDevHead1;
		public TextView item2DDevHead2;
		public TextView item2DDevName;
		public TextView item2DAreaName;
		public TwoStatusButton stateButton;
	}

	/**
	 * isInit records whether setIconMode has already run on this view's slider. position is the
	 * row this view was last bound to, which findDimmerHolder compares with SelectPosition.
	 */
	class ChildrenDimmerViewHolder {
		public RelativeLayout bg;
		public RelativeLayout stateLayout;
		public TextView itemDimmerDevHead;
		public TextView itemDimmerDevName;
		public TextView itemDimmerAreaName;
		public TextView itemDimmerBrightPercent;
		public RelativeLayout brightPercentLayout;
		public TwoStatusButton stateItemDimmerButton;
		public DragBeelineProcess dragBeelineProcess;
		public boolean isInit;
		public int position;
	}

	class ChildrenItem1S_1DViewHolder {
		public RelativeLayout bg;
		public TextView item1D_1SDevHead;
		public TextView item1D_1SDevName;
		public TextView item1D_1SAreaName;
		public TwoStatusButton stateButton;
	}

	/**
	 * -1 means no dimmer row is expanded; checking a dimmer toggle or calling setSelectPosition
	 * changes it.
	 */
	int SelectPosition = -1;
	/**
	 * True from DragBtnActionDown until ActionUp, that is, while the slider's drag button is held.
	 */
	public Boolean dimmer_drag_down = false;
	/**
	 * A single listener shared by every expanded dimmer slider; each handler acts on the row at
	 * SelectPosition, not on the view that fired.
	 */
	private DimmerActionListener dimmerCallBack = new DimmerActionListener() {

		@Override
		public void ClickTips(boolean is_dimmer_lighten) {
		}

		@Override
		public void ActionUp() {
			dimmer_drag_down = false;
		}

		@Override
		public void AddShortCut(int key_index) {
		}

		@Override
		public void ActionDown() {
		}

		@Override
		public void percentChange(int percent) {
			// Only stores and displays the value while dragging; nothing goes to the device. An
			// unchanged percent is skipped, so repeated events with the same value do no work.
			SceneControl sce = (SceneControl) getItem(SelectPosition);
			if (sce != null && sce.getBrightPercentLow() != percent) {
				sce.setBrightPercentLow(percent);
				ChildrenDimmerViewHolder holder = findDimmerHolder(SelectPosition);
				if (holder != null)
					holder.itemDimmerBrightPercent.setText(mApplication
							.getString(R.string.current_brightness) + ": "
							+ percent + "%");
			}

		}

		@Override
		public void DragBtnActionDown() {
			dimmer_drag_down = true;
		}

		@Override
		public void ActionDownPercent(int key, int percent, boolean dim) {
		}

		// Fires on release and sends the percent to the device once. It sends on every release,
		// since percentChange has already stored the value while dragging. The value is stored
		// after sending.
		@Override
		public void ActionUpPercent(int key, int percent) {
			Logger.logButtonClick(mContext, TAG, "ActionUpPercent", "percent:" + percent);
			SceneControl sce = (SceneControl) getItem(SelectPosition);
			if (sce != null) {
				mApplication
						.getNetCommunication()
						.sendRelayParam(sce.getSn(), sce.getDevType(), percent,
								sce.getJackIndex(), true, true);
				sce.setBrightPercentLow(percent);

				// The label is rewritten only if a visible dimmer view for this row still exists;
				// otherwise the stored percent shows on the next bind.
				ChildrenDimmerViewHolder holder = findDimmerHolder(SelectPosition);
				if (holder != null)
					holder.itemDimmerBrightPercent.setText(mApplication
							.getString(R.string.current_brightness) + ": "
							+ percent + "%");
			}
		}

		@Override
		public void ActionUpPercent(int key, int percent, boolean dim) {
		}

		@Override
		public void ActionUpTextBtnPercent(int key) {
		}
	};

	@Override
	public int getCount() {
		if (mSceneControlList != null)
			return mSceneControlList.size();
		return 0;
	}

	/**
	 * Returns the area name of the first device holding a timer for (jackType, jackIndex), or an
	 * empty string when the list is null or nothing matches.
	 */
	public String getDevName(int jackType, int jackIndex) {
		String roomName = "";
		if (mDevJackList != null) {
			for (Iterator iterator = mDevJackList.iterator(); iterator
					.hasNext();) {
				AreaTimers devList = (AreaTimers) iterator.next();
				TimerGroup jackInfo = devList.findTimer(jackType, jackIndex);
				if (jackInfo != null) {
					// The area is looked up by the device state's user name and area id, and
					// getAreaName is called on the lookup result without a null check.
					roomName = mApplication.getDataAbstract().getAreaDBInfo(
							devList.getState().getUserName(), devList.getState().getAreaID())
							.getAreaName();
					break;
				}
			}
		}
		return roomName;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null, and each caller in this class checks for null
		// before using the result.
		if (mSceneControlList != null && mSceneControlList.size() > position) {
			return mSceneControlList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The special-key test comes first, so a type that is both special and dimmable gets
		// TYPE_2D. A missing item falls through to TYPE_1D_1S after logging.
		SceneControl sce = (SceneControl) getItem(position);
		if (sce != null) {
			int devType = sce.getDevType();

			if (DeviceProtocol.isSpecialKey(ProductionID, devType))
				return TYPE_2D;
			else if (DeviceProtocol.isDimmable(devType))
				return TYPE_DIMMER;
			else
				return TYPE_1D_1S;
		} else {
			Logger.logDebug(TAG, "position:" + position + " is null");
		}

		return TYPE_1D_1S;
	}

	/**
	 * Same scan as getDevName, but returns the matching TimerGroup itself, or null when no device
	 * has it.
	 */
	public TimerGroup getJackTimerInfo(int jackType, int jackIndex) {
		TimerGroup jackInfo;
		if (mDevJackList != null) {
			for (Iterator iterator = mDevJackList.iterator(); iterator
					.hasNext(); ) {
				AreaTimers devList = (AreaTimers) iterator.next();
				jackInfo = devList.findTimer(jackType, jackIndex);
				if (jackInfo != null) {
					return jackInfo;
				}
			}
		}
		return null;
	}

	public List getSceneControlList() {
		// Returns the internal list itself, so callers see the action and percent changes the row
		// buttons and slider write into its controls.
		return mSceneControlList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SceneControl sce = (SceneControl) getItem(position);
		// A row is built only when both the control and its jack exist; either missing makes this
		// method return null instead of a view.
		if (sce == null) {
			return null;
		}
		TimerGroup jackInfo;
		jackInfo = getJackTimerInfo(sce.getDevType(), sce.getJackIndex());
		if (jackInfo == null) {
			return null;
		}

		// Each case inflates only when convertView is null, keeps its holder in the view tag and
		// records the new view in viewList. A recycled view is cast to the holder of the same
		// case, which relies on getItemViewType returning the same value as when the view was
		// built.
		switch (getItemViewType(position)) {
			case TYPE_2D: {
				ChildrenItem2DViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.item_app_child, null);

					holder = new ChildrenItem2DViewHolder();
					holder.bg = (RelativeLayout) convertView
							.findViewById(R.id.app_item_child_bg);
					holder.item2DDevHead1 = (TextView) convertView
							.findViewById(R.id.item_app_child_2d_head_1);
					holder.item2DDevHead2 = (TextView) convertView
							.findViewById(R.id.item_app_child_2d_head_2);
					holder.item2DDevName = (TextView) convertView
							.findViewById(R.id.item_app_child_2d_name);
					holder.item2DAreaName = (TextView) convertView
							.findViewById(R.id.item_app_child_2d_area_name);
					holder.stateButton = (TwoStatusButton) convertView
							.findViewById(R.id.item_app_child_2d_stateBtn);
					// The row background depends on the running package name, and it is set once,
					// when the view is inflated.
					if (ObveRioApplication.getInstance().getPackageName()
							.equals("com.keey.activity"))
						holder.bg.setBackgroundResource(R.drawable.stroke_bin_bg);
					else
						holder.bg.setBackgroundResource(R.drawable.stroke_gory_bg);
					convertView.setTag(holder);
					viewList.add(convertView);
				} else {
					holder = (ChildrenItem2DViewHolder) convertView.getTag();
				}

				holder.item2DDevHead1
						.setBackgroundResource(mApplication
								.getAppliancesResource()
								.getNormalIconResid(
										jackInfo.getInfo().getAppliancesType1()));
				holder.item2DDevHead2
						.setBackgroundResource(mApplication
								.getAppliancesResource()
								.getNormalIconResid(
										jackInfo.getInfo().getAppliancesType2()));
				// Two-appliance rows show both appliance names joined as "name1 & name2".
				holder.item2DDevName.setText(jackInfo.getInfo().getAppliancesName1() + " & "
						+ jackInfo.getInfo().getAppliancesName2());
				holder.item2DAreaName.setText(getDevName(sce.getDevType(),
						sce.getJackIndex()));

				holder.stateButton.setCheckedNotOnclick(sce.isAction());
				// A new listener is attached on every bind so that it captures this row's control
				// and position, not those of the view's earlier row.
				holder.stateButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View currentView) {
						TwoStatusButton btn = (TwoStatusButton) currentView;
						Logger.logButtonClick(mContext, TAG, "stateButton", "position:" + position + ". isCheck:" + btn.isCheck());
						// The toggle changes only the in-memory control; no message is sent to the
						// device here.
						sce.setAction(btn.isCheck());
					}
				});
				break;
			}

			case TYPE_1D_1S: {
				ChildrenItem1S_1DViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.item_app_child_1s_1d, null);
					holder = new ChildrenItem1S_1DViewHolder();
					holder.bg = (RelativeLayout) convertView
							.findViewById(R.id.app_item_child_bg);
					holder.item1D_1SDevHead = (TextView) convertView
							.findViewById(R.id.item_app_child_1s_1d_head);
					holder.item1D_1SDevName = (TextView) convertView
							.findViewById(R.id.item_app_child_1s_1d_name);
					holder.item1D_1SAreaName = (TextView) convertView
							.findViewById(R.id.item_app_child_1s_1d_area_name);
					holder.stateButton = (TwoStatusButton) convertView
							.findViewById(R.id.item_app_child_1s_1d_stateBtn);
					if (ObveRioApplication.getInstance().getPackageName()
							.equals("com.keey.activity"))
						holder.bg.setBackgroundResource(R.drawable.stroke_bin_bg);
					else
						holder.bg.setBackgroundResource(R.drawable.stroke_gory_bg);
					convertView.setTag(holder);
					viewList.add(convertView);
				} else {
					holder = (ChildrenItem1S_1DViewHolder) convertView.getTag();
				}

				holder.item1D_1SDevHead
						.setBackgroundResource(mApplication
								.getAppliancesResource()
								.getNormalIconResid(
										jackInfo.getInfo().getAppliancesType1()));
				holder.item1D_1SDevName.setText(jackInfo.getInfo().getAppliancesName1());
				holder.item1D_1SAreaName.setText(getDevName(sce.getDevType(),
						sce.getJackIndex()));

				holder.stateButton.setCheckedNotOnclick(sce.isAction());
				holder.stateButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View currentView) {
						TwoStatusButton btn = (TwoStatusButton) currentView;
						Logger.logButtonClick(mContext, TAG, "stateButton", "position:" + position + ". isCheck:" + btn.isCheck());
						sce.setAction(btn.isCheck());
					}
				});
				break;
			}
			case TYPE_DIMMER: {
				ChildrenDimmerViewHolder holder;
				if (convertView == null) {
					convertView = mInflater
							.inflate(R.layout.item_app_child_dimmer, null);

					holder = new ChildrenDimmerViewHolder();
					holder.bg = (RelativeLayout) convertView
							.findViewById(R.id.item_app_child_dimmer_bg);
					holder.stateLayout = (RelativeLayout) convertView
							.findViewById(R.id.item_app_child_dimmer_child);
					holder.itemDimmerDevHead = (TextView) convertView
							.findViewById(R.id.item_app_child_dimmer_head);
					holder.itemDimmerDevName = (TextView) convertView
							.findViewById(R.id.item_app_child_dimmer_name);
					holder.itemDimmerAreaName = (TextView) convertView
							.findViewById(R.id.item_app_child_dimmer_area_name);
					holder.itemDimmerBrightPercent = (TextView) convertView
							.findViewById(R.id.item_app_child_dimmer_brightness_text);
					holder.stateItemDimmerButton = (TwoStatusButton) convertView
							.findViewById(R.id.item_app_child_dimmer_stateBtn);
					holder.brightPercentLayout = (RelativeLayout) convertView
							.findViewById(R.id.item_bright_percent_layout);
					holder.dragBeelineProcess = (DragBeelineProcess) convertView
							.findViewById(R.id.item_dimmer_drag_Beelineprocess);
					holder.isInit = false;
					if (ObveRioApplication.getInstance().getPackageName()
							.equals("com.keey.activity")) {
						holder.bg.setBackgroundResource(R.drawable.stroke_bin_bg);
						holder.stateLayout.setBackgroundResource(R.drawable.stroke_bin_bg);
					} else {
						holder.bg.setBackgroundResource(R.drawable.stroke_gory_bg);
						holder.stateLayout.setBackgroundResource(R.drawable.stroke_gory_bg);
					}
					convertView.setTag(holder);
					viewList.add(convertView);
				} else {
					holder = (ChildrenDimmerViewHolder) convertView.getTag();
				}
				// Refreshed on every bind so that a reused view always reports the row it now
				// shows.
				holder.position = position;
				holder.itemDimmerDevHead
						.setBackgroundResource(mApplication
								.getAppliancesResource()
								.getNormalIconResid(
										jackInfo.getInfo().getAppliancesType1()));
				holder.itemDimmerDevName.setText(jackInfo.getInfo().getAppliancesName1());
				holder.itemDimmerAreaName.setText(getDevName(sce.getDevType(),
						sce.getJackIndex()));

				// A negative stored percent is clamped to 0 and written back into the control, so
				// the label never shows a negative value.
				if (sce.getBrightPercentLow() < 0) {
					sce.setBrightPercentLow(0);
				}
				holder.itemDimmerBrightPercent.setText(mApplication
						.getString(R.string.current_brightness) + ": "
						+ sce.getBrightPercentLow() + "%");

				holder.stateItemDimmerButton.setCheckedNotOnclick(sce.isAction());
				holder.stateItemDimmerButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View currentView) {
						TwoStatusButton btn = (TwoStatusButton) currentView;
						boolean flag = btn.isCheck();
						Logger.logButtonClick(mContext, TAG, "stateButton", "position:" + position + ". isCheck:" + flag);
						sce.setAction(flag);

						// Checking a dimmer selects it. Unchecking leaves SelectPosition alone,
						// but the row still collapses because the expand test below also needs
						// isAction. notifyDataSetChanged rebinds all rows. For example, with
						// dimmers at rows 1 and 3 and row 1 open, checking row 3 sets
						// SelectPosition to 3 and row 1 is rebound with its slider hidden.
						if (flag == true) {
							SelectPosition = position;
						}

						notifyDataSetChanged();
					}
				});

				// A dimmer row shows its slider only when it is the selected row and its action is
				// on.
				if (position == SelectPosition && sce.isAction() == true) {
					// setIconMode runs once per inflated view; later binds of the same view skip
					// it.
					if (holder.isInit == false) {
						holder.isInit = true;
						holder.dragBeelineProcess.setIconMode();
					}
					holder.brightPercentLayout
							.setVisibility(RelativeLayout.VISIBLE);

					// Dimmer levels are copied into an array for the slider's shortcut buttons.
					// With a null or empty list the call is skipped and the slider keeps whatever
					// shortcuts it already had.
					List btulist = jackInfo.getInfo().getDimmerLevels();
					if (null != btulist && btulist.size() > 0) {
						IndexedName[] iArray = new IndexedName[btulist.size()];
						iArray = (IndexedName[]) btulist.toArray(iArray);
						holder.dragBeelineProcess.setShortcurtBtu(iArray);
					}
					// The shared callback and the device's minimum brightness are applied on each
					// expanded bind, then the slider jumps straight to the stored percent.
					holder.dragBeelineProcess.setDimmerCallBack(dimmerCallBack);
					holder.dragBeelineProcess.setMinPercent(jackInfo.getInfo().getMinBrightPercent());
					if (sce.getBrightPercentLow() >= 0)
						holder.dragBeelineProcess.setPercentNoDelay(sce.getBrightPercentLow());

				} else {
					holder.brightPercentLayout
							.setVisibility(RelativeLayout.GONE);
				}
				break;
			}
			default:
				Logger.logDebug(TAG, "unknow type");
				break;
		}
		return convertView;
	}

	/**
	 * BaseAdapter needs each value from getItemViewType to lie from 0 up to getViewTypeCount() -
	 * 1, so new types must stay below TYPE_COUNT.
	 */
	public final int TYPE_2D = 0;
	public final int TYPE_1D_1S = 1;
	public final int TYPE_DIMMER = 2;
	public final int TYPE_COUNT = TYPE_DIMMER + 1;

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * viewList must exist before any getView call. updateList copies the given lists into this
	 * adapter's own lists, so later changes to the caller's lists do not show here.
	 */
	public SceneAppStateAdapter(Context context, List devList,
								List sceneControlList, int ProductionID) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		viewList = new ArrayList();
		this.ProductionID = ProductionID;
		updateList(devList, sceneControlList);
	}

	private void updateList(List devList, List sceneControlList) {
		// Both internal lists are cleared first, so each call rebuilds them fully from its
		// arguments.
		mDevJackList.clear();
		mSceneControlList.clear();
		if (devList != null) {
			// Zero-state devices are put at the front of the device list
			for (Iterator iterator = devList.iterator(); iterator
					.hasNext(); ) {
				AreaTimers devInfo = (AreaTimers) iterator
						.next();
				// Each zero-state device is inserted at index 0, so these devices end up in
				// reverse input order. For example, A(zero), B, C(zero) becomes C, A, B.
				if (DeviceProtocol.isZeroState(devInfo.getState()
						.getDevType(), devInfo.getState().getDevIndex())) {
					mDevJackList.add(0, devInfo);
				} else {
					mDevJackList.add(devInfo);
				}
			}
		}
		if (sceneControlList != null) {
			// Add all exist jack to control list
			int insertPosition = 0;
			for (Iterator iterator = sceneControlList
					.iterator(); iterator.hasNext(); ) {
				SceneControl sce = (SceneControl) iterator
						.next();
				// find the insert position, keeping controls grouped by device type
				for (insertPosition = 0; insertPosition < mSceneControlList
						.size(); insertPosition++) {
					if (sce.getDevType() == ((SceneControl) mSceneControlList.get(
							insertPosition)).getDevType()) {
						if (sce.getJackIndex() < ((SceneControl) mSceneControlList
								.get(insertPosition)).getJackIndex()) {
							break;
						}
						if ((insertPosition + 1) < mSceneControlList
								.size() && sce.getDevType() != ((SceneControl) mSceneControlList
								.get(insertPosition + 1)).getDevType()) {
							insertPosition++;
							break;
						}
					} else if (sce.getDevType() < ((SceneControl) mSceneControlList
							.get(insertPosition)).getDevType()) {
						break;
					}
				}

				// check jack of this scene control is exist
				boolean exist = false;
				// A control is kept only if some device of the same type has a group whose jack
				// index equals the control's.
				for (Iterator dit = mDevJackList.iterator(); dit
						.hasNext(); ) {
					AreaTimers devInfo = (AreaTimers) dit
							.next();
					if (devInfo.getState().getDevType() == sce.getDevType()) {
						Iterator git = devInfo.getGroups()
								.iterator();
						while (git.hasNext()) {
							TimerGroup jackInfo = (TimerGroup) git
									.next();
							if (jackInfo.getInfo().getJackIndex() == sce.getJackIndex()) {
								exist = true;
								break;
							}
						}
					}
					if (exist == true) {
						break;
					}
				}
				if (exist == true) {
					// A control that would go at the end and whose jack is a single-key index is
					// put at the front instead.
					if (insertPosition == mSceneControlList.size()
							&& DeviceProtocol.isSingleKeyIndex(sce.getDevType(), sce.getJackIndex())) {
						mSceneControlList.add(0, sce);
					} else {
						mSceneControlList.add(insertPosition, sce);
					}
				} else {
					// A control whose jack is not found is left out of the list; only a warning is
					// logged.
					Logger.logWarn(
							TAG,
							"SceneControl's jack is not exist! devType:"
									+ sce.getDevType() + ", jackIndex: " + sce.getJackIndex());
				}
			}
		}
	}

	/**
	 * Scans every view inflated so far and returns the first dimmer holder bound to the given
	 * position whose slider layout is visible, or null if there is none.
	 */
	private ChildrenDimmerViewHolder findDimmerHolder(int position) {
		for (Object view : viewList) {
			Object tag = ((View) view).getTag();
			if (tag instanceof ChildrenDimmerViewHolder
					&& ((ChildrenDimmerViewHolder) tag).position == position
					&& ((ChildrenDimmerViewHolder) tag).brightPercentLayout.getVisibility() == View.VISIBLE)
				return (ChildrenDimmerViewHolder) tag;
		}
		return null;
	}

	public void updateDimmerItem(int position) {
	}

	/**
	 * Calling this again with the same position clears the selection to -1. It does not refresh
	 * the list; the rows change only on their next getView.
	 */
	public void setSelectPosition(int position) {
		if (SelectPosition != position)
			SelectPosition = position;
		else
			SelectPosition = -1;
	}
}
