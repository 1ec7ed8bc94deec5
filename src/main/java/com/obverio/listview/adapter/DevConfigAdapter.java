/*
 * Builds the rows of a list of a panel's jack timer groups, each row showing one to three
 * appliance slots with per-slot delete and edit actions. The constructor filters the given groups
 * and orders them by device type and jack index, and getCount, getItem and getView read that list.
 * A multi-key row binds the entry at its own index plus the next one or two. Tapping an empty slot
 * asks the ApplianceListener to pick an appliance type. Tapping an assigned slot records it
 * through setCurItem in curPosition and curDevIdx, which getView reads to decide which action
 * buttons to show. The shared onClickListener turns those actions into changes on the selected
 * entry's info and into callback calls.
 */
package com.obverio.listview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverio.activity.R;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.ApplianceListener;
import com.obverio.device.TimerGroup;
import com.obverio.log.Logger;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.statusbtn.seeLargeButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row's holder is stored as the view's tag, so a recycled view skips the findViewById
 * lookups. The holder class a row uses follows from the device type of the entry at its position.
 */
public class DevConfigAdapter extends BaseAdapter{
	String TAG = "DevConfigAdapter";
	private LayoutInflater mInflater;
	Context mContext;
	/**
	 * Receives every change this adapter cannot finish alone: visibility toggles, appliance type
	 * selection and storing an entry's changed info.
	 */
	ApplianceListener mCallBack;
	/**
	 * Row whose slot actions are shown, or -1 when no slot is selected. It is also the base index
	 * that onClickListener reads entries from.
	 */
	int curPosition = -1;
	/**
	 * Slot within the selected row, 1 to 3, or -1. getView compares it with 1, 2 and 3 to pick
	 * which pair of action buttons to show.
	 */
	private int curDevIdx = -1;
	/**
	 * Raw list holding TimerGroup objects. Every read casts the element back to TimerGroup.
	 */
	private List JackTimerList;
	
	/**
	 * Panel type id from the constructor. It is passed with each device type to AppConfig and
	 * DeviceProtocol, which decide support, layout and row count.
	 */
	private int ProductionID;
	ObveRioApplication mApplication = ObveRioApplication.getInstance();
	
	
	/**
	 * Copies into a new list only the groups whose info is enabled and whose device type and jack
	 * index AppConfig supports for this panel type. The caller's list is read but not changed. A
	 * null input leaves the list empty, so getCount returns 0.
	 */
	public DevConfigAdapter(Context context, ApplianceListener callBack, List ListJackTimer, int panelTypeid) {  
    	mContext = context;
        mInflater = LayoutInflater.from(context);
        mCallBack = callBack;
        ProductionID = panelTypeid;
        
        JackTimerList = new ArrayList();
        if(ListJackTimer != null){
	        for (int i = 0; i < ListJackTimer.size(); i++) {
	        	// Each element of the given list must be a TimerGroup, or this cast throws.
	        	TimerGroup AtimerGroup = (TimerGroup)ListJackTimer.get(i);
	        	// A group failing either test is dropped here and never appears in any row.
	        	if(AtimerGroup.getInfo().isEnabledFlag() &&
	        			AppConfig.isFeatureSupported(AtimerGroup.getInfo().getDevType(), ProductionID, AtimerGroup.getInfo().getJackIndex())){
		        	// Insertion keeps entries of one type next to each other. The search stops
		        	// inside that run or right after its last entry, so the new entry joins it.
		        	// A type not yet in the list reaches the end and is appended. getView depends
		        	// on this, because it reads the entries after a row's own index as that row's
		        	// further keys.
		        	int insertPos=0;
		        	// skip other types, and entries of the same type with a lower or equal id
		        	while(insertPos<JackTimerList.size()
		        			&& ((AtimerGroup.getInfo().getDevType() != ((TimerGroup)JackTimerList.get(insertPos)).getInfo().getDevType()
		        			&& (insertPos==0 || AtimerGroup.getInfo().getDevType() != ((TimerGroup)JackTimerList.get(insertPos-1)).getInfo().getDevType()))
		        			|| (AtimerGroup.getInfo().getDevType() == ((TimerGroup)JackTimerList.get(insertPos)).getInfo().getDevType()
		        			&& AtimerGroup.getInfo().getJackIndex() >= ((TimerGroup)JackTimerList.get(insertPos)).getInfo().getJackIndex()))) {
		        		// The scan moves past an entry of another type unless the entry before it
		        		// has the new entry's type. It also moves past an entry of the same type
		        		// whose jack index is lower or equal. The first position where both tests
		        		// fail, or the end, is the insert point.
		        		insertPos++;
		        	}
		        	// Worked example with (type, jack index) pairs and the list [A1, A3, B2].
		        	// Inserting A2 passes index 0 (same type, 2 >= 1) and stops at index 1 (2 <
		        	// 3), giving [A1, A2, A3, B2]. Inserting A5 passes indexes 0 and 1 and stops
		        	// at 2, where B follows an A. Inserting C1 passes every index and is appended.
		        	// An equal jack index keeps scanning, so a duplicate lands after the earlier
		        	// entry.
		        	JackTimerList.add(insertPos, AtimerGroup);
	        	}
	        }
        }
    }

	/**
	 * Toggles the selection: choosing the same row and slot again clears both fields to -1, and
	 * any other choice replaces them. Example: (0, 1) then (0, 1) clears; (0, 1) then (0, 2) moves
	 * the actions to slot 2. notifyDataSetChanged makes the list rebind, so getView redraws the
	 * action buttons from the new values.
	 */
	final void setCurItem(int position, int idx) {
		if(curPosition == position && curDevIdx == idx) {
			curPosition = -1;
			curDevIdx = -1;
		} else {
			curPosition = position;
			curDevIdx = idx;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Only the first entry decides the count. When its device type is 1 and DeviceProtocol treats
	 * type 1 as a special key for this panel, each entry gets its own row. In every other case the
	 * list shows a single row, which getView fills from index 0 and, for two- or three-key types,
	 * from indexes 1 and 2. An empty list gives 0.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if(JackTimerList != null && JackTimerList.size()>0) {
			switch(((TimerGroup)JackTimerList.get(0)).getInfo().getDevType()) {
			case 1:
				if(DeviceProtocol.isSpecialKey(ProductionID, ((TimerGroup)JackTimerList.get(0)).getInfo().getDevType())) {
					count = JackTimerList.size();
				} else {
					count = 1;
				}
			break;
			default:
				count = 1;
			break;
			}
		}
		return count;
	}
	
	/**
	 * Returns null for a position at or past the end of the list. getView relies on this to leave
	 * the second and third slots unbound when fewer entries follow a row.
	 */
	@Override
	public Object getItem(int position) {
		if(JackTimerList != null && JackTimerList.size()>position) {
			return JackTimerList.get(position);
		}
		return null;
	}
	
	/**
	 * The position itself serves as the row id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Picks one of four layouts from the entry's device type. A special key gets two appliance
	 * slots stored on the same entry. Otherwise the one-, two- or three-key layout is used, and
	 * its extra slots come from the entries that follow. A null entry yields null. A type that is
	 * not special and whose key count is not 1, 2 or 3 gets convertView back unchanged.
	 */
	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final TimerGroup item = (TimerGroup)getItem(position);
		DevConfigHolder_MOM_SON holder1;
		DevConfigHolder_1Item holder2;
		DevConfigHolder_2Item holder3;
		DevConfigHolder_3Item holder4;
		if(item == null) {
			return null;
		}
		int type = item.getInfo().getDevType();
		// Special keys are tested first, so their layout is used whatever key count DeviceProtocol
		// gives the type.
		if(DeviceProtocol.isSpecialKey(ProductionID, type)) {
			// Lookups and theme backgrounds run only when a view is inflated. The cast in the else
			// branch requires a recycled view to have been built by this same branch.
			if (view == null) {
				view = mInflater.inflate(R.layout.child_list_keey_config_2d, null);
				holder1 = new DevConfigHolder_MOM_SON();
				holder1.number = (TextView) view.findViewById(R.id.autoscene_group_item);
				holder1.visiable = (seeLargeButton) view.findViewById(R.id.autoscene_group_visible);
				holder1.deviceHead1 = (TextView) view.findViewById(R.id.appliance_head);
				holder1.deviceName1 = (TextView) view.findViewById(R.id.appliance_name);
				holder1.twoHoleButton = (TextView) view.findViewById(R.id.appliance_button);
				holder1.appliance2DDel1 = (TextView) view.findViewById(R.id.appliance2DDel1);
				holder1.appliance2DEdit1 = (TextView) view.findViewById(R.id.appliance2DEdit1);
				
				holder1.deviceHead2 = (TextView) view.findViewById(R.id.appliance_head2);
				holder1.deviceName2 = (TextView) view.findViewById(R.id.appliance_name2);
				holder1.threeHoleButton = (TextView) view.findViewById(R.id.appliance_button2);
				holder1.appliance2DDel2 = (TextView) view.findViewById(R.id.appliance2DDel2);
				holder1.appliance2DEdit2 = (TextView) view.findViewById(R.id.appliance2DEdit2);
				
				// The package name chooses between the two drawable sets: the unprefixed ones for
				// the package tested here, the gm_ ones for any other package.
				if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
					holder1.twoHoleButton.setBackgroundResource(R.drawable.appliance_demo_two);
					holder1.threeHoleButton.setBackgroundResource(R.drawable.appliance_demo_three);
				} else {
					holder1.twoHoleButton.setBackgroundResource(R.drawable.gm_appliance_demo_two);
					holder1.threeHoleButton.setBackgroundResource(R.drawable.gm_appliance_demo_three);
				}
				
				view.setTag(holder1);
			} else {
				holder1 = (DevConfigHolder_MOM_SON) view.getTag();
			}
			
			// Only positions 0, 1 and 2 set a background on the number view. For higher positions
			// no background call is made here.
			if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
				switch(position) {
					case 0:
						holder1.number.setBackgroundResource(R.drawable.autoscene_group_a_bg);
					break;
					
					case 1:
						holder1.number.setBackgroundResource(R.drawable.autoscene_group_b_bg);
					break;
					
					case 2:
						holder1.number.setBackgroundResource(R.drawable.autoscene_group_c_bg);
					break;
				}
			} else {
				switch(position) {
					case 0:
						holder1.number.setBackgroundResource(R.drawable.gm_autoscene_group_a_bg);
					break;
					
					case 1:
						holder1.number.setBackgroundResource(R.drawable.gm_autoscene_group_b_bg);
					break;
					
					case 2:
						holder1.number.setBackgroundResource(R.drawable.gm_autoscene_group_c_bg);
					break;
				}
			}
			// setCheckedNotOnclick shows the stored visibility state. The listener is set again on
			// every bind because it captures this call's item, so a recycled view acts on the
			// entry it now shows, not on an earlier one.
			holder1.visiable.setCheckedNotOnclick(item.getInfo().isVisable());
			holder1.visiable.setOnClickListener(new View.OnClickListener() {
		 
		 		@Override
		 		public void onClick(View v) {
		 			// The button's current state is read and then passed with the entry's jack
		 			// index to visiableChange.
		 			final boolean isCheck = ((seeLargeButton)v).isCheck();
		 			
		 			Logger.logButtonClick(mContext, TAG, "visiable", "isCheck:"+isCheck);
		 			// The state is written to the entry only when visiableChange returns true, so
		 			// only an accepted change survives the next bind.
		 			if(!mCallBack.visiableChange(item.getInfo().getJackIndex(), isCheck)) {
		 				((seeLargeButton)v).setCheckedNotOnclick(isCheck);
		 			} else {
		 				item.getInfo().setVisable(((seeLargeButton)v).isCheck());
		 			}
		 		}
		 	});
			
			// Appliance type 0 marks an empty slot. It gets the default head icon, and tapping its
			// button asks the callback to choose a type instead of selecting the slot.
			if(item.getInfo().getAppliancesType1()==0) {
				holder1.deviceHead1.setBackgroundResource(R.drawable.dev_head_icon);
			} else {
				holder1.deviceHead1.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(item.getInfo().getAppliancesType1()));
			}
			holder1.deviceName1.setText(item.getInfo().getAppliancesName1());
			//appliance_button
			holder1.twoHoleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "twoHoleButton", null);
					// For an empty slot, selectAppliancesType gets the entry's info, slot 1 and
					// the current type and name. For an assigned slot, setCurItem(position, 1)
					// selects the slot, or clears it if it is already selected.
					if(item.getInfo().getAppliancesType1() == 0){
						mCallBack.selectAppliancesType(item.getInfo(), 1, 
								item.getInfo().getAppliancesType1(),item.getInfo().getAppliancesName1());
					} else {
						setCurItem(position, 1);
					}
				}
			});
			
			// The second slot reads the type2 and name2 fields of the same entry. Its button
			// passes slot 2 both to the callback and to setCurItem.
			if(item.getInfo().getAppliancesType2()==0) {
				holder1.deviceHead2.setBackgroundResource(R.drawable.dev_head_icon);
			} else {
				holder1.deviceHead2.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(item.getInfo().getAppliancesType2()));
			}
			holder1.deviceName2.setText(item.getInfo().getAppliancesName2());
			//appliance_button2
			holder1.threeHoleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "threeHoleButton", null);
					if(item.getInfo().getAppliancesType2() == 0) {
						mCallBack.selectAppliancesType(item.getInfo(), 2, 
								item.getInfo().getAppliancesType2(),item.getInfo().getAppliancesName2());
					} else {
						setCurItem(position, 2);
					}
				}
			});
			
			// All four action buttons share onClickListener. It tells them apart by view id and
			// finds the entry through curPosition, not through the row that was clicked.
			holder1.appliance2DDel1.setOnClickListener(onClickListener);
			holder1.appliance2DEdit1.setOnClickListener(onClickListener);
			holder1.appliance2DDel2.setOnClickListener(onClickListener);
			holder1.appliance2DEdit2.setOnClickListener(onClickListener);
			
			// Actions show only on the selected row: curDevIdx 1 shows slot one's pair and 2 shows
			// slot two's pair. Any other value on the selected row leaves all four as they were.
			// Every other row hides all four.
			if(curPosition == position){
				if(curDevIdx == 1) {
					holder1.appliance2DDel1.setVisibility(View.VISIBLE);
					holder1.appliance2DEdit1.setVisibility(View.VISIBLE);
					holder1.appliance2DDel2.setVisibility(View.GONE);
					holder1.appliance2DEdit2.setVisibility(View.GONE);
				}else if(curDevIdx == 2){
					holder1.appliance2DDel1.setVisibility(View.GONE);
					holder1.appliance2DEdit1.setVisibility(View.GONE);
					holder1.appliance2DDel2.setVisibility(View.VISIBLE);
					holder1.appliance2DEdit2.setVisibility(View.VISIBLE);
				}

			}else{
				holder1.appliance2DDel1.setVisibility(View.GONE);
				holder1.appliance2DEdit1.setVisibility(View.GONE);
				holder1.appliance2DDel2.setVisibility(View.GONE);
				holder1.appliance2DEdit2.setVisibility(View.GONE);
			}
			
		} else if(DeviceProtocol.getKeyCount(ProductionID, type) == 1) {
			if (view == null) {
				view = mInflater.inflate(R.layout.child_list_keey_config_1d, null);
				holder2 = new DevConfigHolder_1Item();
				holder2.visiable1Item = (seeLargeButton) view.findViewById(R.id.autoscene_group1item_visible);
				holder2.deviceHead1Item = (TextView) view.findViewById(R.id.appliance_head1item);
				holder2.deviceName1Item = (TextView) view.findViewById(R.id.appliance_name1item);
				holder2.button1Item = (TextView) view.findViewById(R.id.appliance_button_1item);
				holder2.appliance1SDel1 = (TextView) view.findViewById(R.id.appliance1SDel);
				holder2.appliance1SEdit1 = (TextView) view.findViewById(R.id.appliance1SEdit);
				
				if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
					holder2.button1Item.setBackgroundResource(R.drawable.appliance_demo);
				} else {
					holder2.button1Item.setBackgroundResource(R.drawable.gm_appliance_demo);
				}
				
				view.setTag(holder2);
			} else {
				holder2 = (DevConfigHolder_1Item) view.getTag();
			}
			holder2.visiable1Item.setCheckedNotOnclick(item.getInfo().isVisable());
			holder2.visiable1Item.setOnClickListener(new View.OnClickListener() {
		 
		 		@Override
		 		public void onClick(View v) {
		 			final boolean isCheck = ((seeLargeButton)v).isCheck();
		 			
		 			Logger.logButtonClick(mContext, TAG, "visiable", "isCheck:"+isCheck);
		 			// Same accept-then-store rule as the special-key toggle.
		 			if(!mCallBack.visiableChange(item.getInfo().getJackIndex(), isCheck)) {
		 				((seeLargeButton)v).setCheckedNotOnclick(isCheck);
		 			} else {
		 				item.getInfo().setVisable(((seeLargeButton)v).isCheck());
		 			}
		 		}
		 	});
			if(item.getInfo().getAppliancesType1()==0) {
				holder2.deviceHead1Item.setBackgroundResource(R.drawable.dev_head_icon);
			} else {
				holder2.deviceHead1Item.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(item.getInfo().getAppliancesType1()));
			}
			holder2.deviceName1Item.setText(item.getInfo().getAppliancesName1());
			//appliance_button
			holder2.button1Item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "button1Item", null);
					if(item.getInfo().getAppliancesType1() == 0){
						mCallBack.selectAppliancesType(item.getInfo(), 1, 
								item.getInfo().getAppliancesType1(),item.getInfo().getAppliancesName1());
					} else {
						setCurItem(position, 1);
					}
				}
			});
			// Both actions appear only when this row is selected with slot 1. In every other case
			// both are hidden.
			if(curPosition == position && curDevIdx == 1){
				// type 14 offers no delete action
				if(type != 14) {
					holder2.appliance1SDel1.setVisibility(View.VISIBLE);
				}
				holder2.appliance1SEdit1.setVisibility(View.VISIBLE);
			} else {
				holder2.appliance1SDel1.setVisibility(View.GONE);
				holder2.appliance1SEdit1.setVisibility(View.GONE);
			}
			
			holder2.appliance1SDel1.setOnClickListener(onClickListener);
			holder2.appliance1SEdit1.setOnClickListener(onClickListener);
		} else if(DeviceProtocol.getKeyCount(ProductionID, type) == 2) {
			if (view == null) {
				view = mInflater.inflate(R.layout.child_list_keey_config_2s, null);
				holder3 = new DevConfigHolder_2Item();
				holder3.deviceHead2Item1 = (TextView) view.findViewById(R.id.appliance_head2item);
				holder3.deviceName2Item1 = (TextView) view.findViewById(R.id.appliance_name2item);
				holder3.button2Item1 = (TextView) view.findViewById(R.id.appliance_button_2item);
				holder3.visiable2Item1 = (seeLargeButton) view.findViewById(R.id.autoscene_group2item_1_visible);
				holder3.appliance2SDel1 = (TextView) view.findViewById(R.id.appliance2SDel);
				holder3.appliance2SEdit1 = (TextView) view.findViewById(R.id.appliance2SEdit);
				
				holder3.deviceHead2Item2 = (TextView) view.findViewById(R.id.appliance_head2item2);
				holder3.deviceName2Item2 = (TextView) view.findViewById(R.id.appliance_name2item2);
				holder3.button2Item2 = (TextView) view.findViewById(R.id.appliance_button_2item2);
				holder3.visiable2Item2 = (seeLargeButton) view.findViewById(R.id.autoscene_group2item_2_visible);
				
				holder3.appliance2SDel2 = (TextView) view.findViewById(R.id.appliance2SDel2);
				holder3.appliance2SEdit2 = (TextView) view.findViewById(R.id.appliance2SEdit2);
				
				if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
					holder3.button2Item1.setBackgroundResource(R.drawable.appliance_demo);
					holder3.button2Item2.setBackgroundResource(R.drawable.appliance_demo);
				} else {
					holder3.button2Item1.setBackgroundResource(R.drawable.gm_appliance_demo);
					holder3.button2Item2.setBackgroundResource(R.drawable.gm_appliance_demo);
				}
					
				
				view.setTag(holder3);
			} else {
				holder3 = (DevConfigHolder_2Item) view.getTag();
			}
			holder3.visiable2Item1.setCheckedNotOnclick(item.getInfo().isVisable());
			holder3.visiable2Item1.setOnClickListener(new View.OnClickListener() {
		 		@Override
		 		public void onClick(View v) {
		 			final boolean isCheck = ((seeLargeButton)v).isCheck();
		 			
		 			Logger.logButtonClick(mContext, TAG, "visiable2Item1", "isCheck:"+isCheck);
		 			if(!mCallBack.visiableChange(item.getInfo().getJackIndex(), isCheck)) {
		 				((seeLargeButton)v).setCheckedNotOnclick(isCheck);
		 			} else {
		 				item.getInfo().setVisable(((seeLargeButton)v).isCheck());
		 			}
		 		}
		 	});
			if(item.getInfo().getAppliancesType1()==0) {
				holder3.deviceHead2Item1.setBackgroundResource(R.drawable.dev_head_icon);
			} else {
				holder3.deviceHead2Item1.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(item.getInfo().getAppliancesType1()));
			}
			holder3.deviceName2Item1.setText(item.getInfo().getAppliancesName1());
			//appliance_button
			holder3.button2Item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "button2Item1", null);
					if(item.getInfo().getAppliancesType1() == 0){
						mCallBack.selectAppliancesType(item.getInfo(), 1, 
								item.getInfo().getAppliancesType1(),item.getInfo().getAppliancesName1());
					} else {
						setCurItem(position, 1);
					}
				}
			});
			
			// With no entry at position + 1, getItem gives null, and slot two's views and
			// listeners are not touched in this bind.
			final TimerGroup item2 = (TimerGroup) getItem(position+1);
			if(item2 != null) {
				holder3.visiable2Item2.setCheckedNotOnclick(item2.getInfo().isVisable());
				holder3.visiable2Item2.setOnClickListener(new View.OnClickListener() {
			 		@Override
			 		public void onClick(View v) {
			 			final boolean isCheck = ((seeLargeButton)v).isCheck();
			 			
			 			Logger.logButtonClick(mContext, TAG, "visiable2Item2", "isCheck:"+isCheck);
			 			if(!mCallBack.visiableChange(item2.getInfo().getJackIndex(), isCheck)) {
			 				((seeLargeButton)v).setCheckedNotOnclick(isCheck);
			 			} else {
			 				item2.getInfo().setVisable(((seeLargeButton)v).isCheck());
			 			}
			 		}
			 	});
				if(item2.getInfo().getAppliancesType1()==0) {
					holder3.deviceHead2Item2.setBackgroundResource(R.drawable.dev_head_icon);
				} else {
					holder3.deviceHead2Item2.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(item2.getInfo().getAppliancesType1()));
				}
				holder3.deviceName2Item2.setText(item2.getInfo().getAppliancesName1());
				//appliance_button
				holder3.button2Item2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.logButtonClick(mContext, TAG, "button2Item2", null);
						// The following entry is passed with slot 1, because each entry in this
						// layout holds its appliance in its own first slot. setCurItem still
						// records this row with slot 2, and onClickListener then reads curPosition
						// + 1.
						if(item2.getInfo().getAppliancesType1() == 0){
							mCallBack.selectAppliancesType(item2.getInfo(), 1, 
									item2.getInfo().getAppliancesType1(),item2.getInfo().getAppliancesName1());
						} else {
							setCurItem(position, 2);
						}
					}
				});
			}
			
			// The action listeners are set whether or not slot two has an entry.
			holder3.appliance2SDel1.setOnClickListener(onClickListener);
			holder3.appliance2SEdit1.setOnClickListener(onClickListener);
			
			holder3.appliance2SDel2.setOnClickListener(onClickListener);
			holder3.appliance2SEdit2.setOnClickListener(onClickListener);
			
			// In this branch the visibility depends on curDevIdx alone, without comparing
			// curPosition to this row's position.
			if(curDevIdx == 1){
				holder3.appliance2SDel1.setVisibility(View.VISIBLE);
				holder3.appliance2SEdit1.setVisibility(View.VISIBLE);
				holder3.appliance2SDel2.setVisibility(View.GONE);
				holder3.appliance2SEdit2.setVisibility(View.GONE);
			}else if(curDevIdx == 2){
				holder3.appliance2SDel1.setVisibility(View.GONE);
				holder3.appliance2SEdit1.setVisibility(View.GONE);
				holder3.appliance2SDel2.setVisibility(View.VISIBLE);
				holder3.appliance2SEdit2.setVisibility(View.VISIBLE);
			}else{
				holder3.appliance2SDel1.setVisibility(View.GONE);
				holder3.appliance2SEdit1.setVisibility(View.GONE);
				holder3.appliance2SDel2.setVisibility(View.GONE);
				holder3.appliance2SEdit2.setVisibility(View.GONE);
			}
		} else if(DeviceProtocol.getKeyCount(ProductionID, type) == 3) {
			if (view == null) {
				view = mInflater.inflate(R.layout.child_list_keey_config_3s, null);
				holder4 = new DevConfigHolder_3Item();
				holder4.deviceHead3Item1 = (TextView) view.findViewById(R.id.appliance_head3item);
				holder4.deviceName3Item1 = (TextView) view.findViewById(R.id.appliance_name3item);
				holder4.button3Item1 = (TextView) view.findViewById(R.id.appliance_button_3item);
				holder4.visiable3Item1 = (seeLargeButton) view.findViewById(R.id.autoscene_group3item_1_visible);
				holder4.appliance3SDel1 = (TextView) view.findViewById(R.id.appliance3SDel);
				holder4.appliance3SEdit1 = (TextView) view.findViewById(R.id.appliance3SEdit);
				
				holder4.deviceHead3Item2 = (TextView) view.findViewById(R.id.appliance_head3item2);
				holder4.deviceName3Item2 = (TextView) view.findViewById(R.id.appliance_name3item2);
				holder4.button3Item2 = (TextView) view.findViewById(R.id.appliance_button_3item2);
				holder4.visiable3Item2 = (seeLargeButton) view.findViewById(R.id.autoscene_group3item_2_visible);
				
				holder4.appliance3SDel2 = (TextView) view.findViewById(R.id.appliance3SDel2);
				holder4.appliance3SEdit2 = (TextView) view.findViewById(R.id.appliance3SEdit2);
				
				holder4.deviceHead3Item3 = (TextView) view.findViewById(R.id.appliance_head3item3);
				holder4.deviceName3Item3 = (TextView) view.findViewById(R.id.appliance_name3item3);
				holder4.button3Item3 = (TextView) view.findViewById(R.id.appliance_button_3item3);
				holder4.visiable3Item3 = (seeLargeButton) view.findViewById(R.id.autoscene_group3item_3_visible);
				
				holder4.appliance3SDel3 = (TextView) view.findViewById(R.id.appliance3SDel3);
				holder4.appliance3SEdit3 = (TextView) view.findViewById(R.id.appliance3SEdit3);
				
				if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
					holder4.button3Item1.setBackgroundResource(R.drawable.appliance_demo_b);
					holder4.button3Item2.setBackgroundResource(R.drawable.appliance_demo_b);
					holder4.button3Item3.setBackgroundResource(R.drawable.appliance_demo_b);
				} else {
					holder4.button3Item1.setBackgroundResource(R.drawable.gm_appliance_demo_b);
					holder4.button3Item2.setBackgroundResource(R.drawable.gm_appliance_demo_b);
					holder4.button3Item3.setBackgroundResource(R.drawable.gm_appliance_demo_b);
				}
				
				view.setTag(holder4);
			} else {
				holder4 = (DevConfigHolder_3Item) view.getTag();
			}
			
			holder4.visiable3Item1.setCheckedNotOnclick(item.getInfo().isVisable());
			holder4.visiable3Item1.setOnClickListener(new View.OnClickListener() {
		 		@Override
		 		public void onClick(View v) {
		 			final boolean isCheck = ((seeLargeButton)v).isCheck();
		 			
		 			Logger.logButtonClick(mContext, TAG, "visiable3Item1", "isCheck:"+isCheck);
		 			if(!mCallBack.visiableChange(item.getInfo().getJackIndex(), isCheck)) {
		 				((seeLargeButton)v).setCheckedNotOnclick(isCheck);
		 			} else {
		 				item.getInfo().setVisable(((seeLargeButton)v).isCheck());
		 			}
		 		}
		 	});
			if(item.getInfo().getAppliancesType1()==0) {
				holder4.deviceHead3Item1.setBackgroundResource(R.drawable.dev_head_icon);
			} else {
				holder4.deviceHead3Item1.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(item.getInfo().getAppliancesType1()));
			}
			holder4.deviceName3Item1.setText(item.getInfo().getAppliancesName1());
			//appliance_button
			holder4.button3Item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "button3Item1", null);
					if(item.getInfo().getAppliancesType1() == 0){
						mCallBack.selectAppliancesType(item.getInfo(), 1, 
								item.getInfo().getAppliancesType1(),item.getInfo().getAppliancesName1());
					} else {
						setCurItem(position, 1);
					}
				}
			});
			// Slot two reads position + 1 and is skipped when getItem returns null there.
			final TimerGroup item2 = (TimerGroup) getItem(position+1);
			if(item2 != null) {
				holder4.visiable3Item2.setCheckedNotOnclick(item2.getInfo().isVisable());
				holder4.visiable3Item2.setOnClickListener(new View.OnClickListener() {
			 		@Override
			 		public void onClick(View v) {
			 			final boolean isCheck = ((seeLargeButton)v).isCheck();
			 			
			 			Logger.logButtonClick(mContext, TAG, "visiable3Item2", "isCheck:"+isCheck);
			 			if(!mCallBack.visiableChange(item2.getInfo().getJackIndex(), isCheck)) {
			 				((seeLargeButton)v).setCheckedNotOnclick(isCheck);
			 			} else {
			 				item2.getInfo().setVisable(((seeLargeButton)v).isCheck());
			 			}
			 		}
			 	});
				if(item2.getInfo().getAppliancesType1()==0) {
					holder4.deviceHead3Item2.setBackgroundResource(R.drawable.dev_head_icon);
				} else {
					holder4.deviceHead3Item2.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(item2.getInfo().getAppliancesType1()));
				}
				holder4.deviceName3Item2.setText(item2.getInfo().getAppliancesName1());
				//appliance_button
				holder4.button3Item2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.logButtonClick(mContext, TAG, "button3Item2", null);
						if(item2.getInfo().getAppliancesType1() == 0){
							mCallBack.selectAppliancesType(item2.getInfo(), 1, 
									item2.getInfo().getAppliancesType1(),item2.getInfo().getAppliancesName1());
						} else {
							setCurItem(position, 2);
						}
					}
				});
			}
			
			// Slot three reads position + 2. Tapping an assigned slot three selects slot 3, and
			// onClickListener then reads curPosition + 2 for its actions.
			final TimerGroup item3 = (TimerGroup) getItem(position+2);
			if(item3 != null) {
				holder4.visiable3Item3.setCheckedNotOnclick(item3.getInfo().isVisable());
				holder4.visiable3Item3.setOnClickListener(new View.OnClickListener() {
			 		@Override
			 		public void onClick(View v) {
			 			final boolean isCheck = ((seeLargeButton)v).isCheck();
			 			
			 			Logger.logButtonClick(mContext, TAG, "visiable3Item3", "isCheck:"+isCheck);
			 			if(!mCallBack.visiableChange(item3.getInfo().getJackIndex(), isCheck)) {
			 				((seeLargeButton)v).setCheckedNotOnclick(isCheck);
			 			} else {
			 				item3.getInfo().setVisable(((seeLargeButton)v).isCheck());
			 			}
			 		}
			 	});
				if(item3.getInfo().getAppliancesType1()==0) {
					holder4.deviceHead3Item3.setBackgroundResource(R.drawable.dev_head_icon);
				} else {
					holder4.deviceHead3Item3.setBackgroundResource(mApplication.getAppliancesResource().getNormalIconResid(item3.getInfo().getAppliancesType1()));
				}
				holder4.deviceName3Item3.setText(item3.getInfo().getAppliancesName1());
				//appliance_button
				holder4.button3Item3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.logButtonClick(mContext, TAG, "button3Item3", null);
						if(item3.getInfo().getAppliancesType1() == 0){
							mCallBack.selectAppliancesType(item3.getInfo(), 1, 
									item3.getInfo().getAppliancesType1(),item3.getInfo().getAppliancesName1());
						} else {
							setCurItem(position, 3);
						}
					}
				});
			}
			
			holder4.appliance3SDel1.setOnClickListener(onClickListener);
			holder4.appliance3SEdit1.setOnClickListener(onClickListener);
			
			holder4.appliance3SDel2.setOnClickListener(onClickListener);
			holder4.appliance3SEdit2.setOnClickListener(onClickListener);
			
			holder4.appliance3SDel3.setOnClickListener(onClickListener);
			holder4.appliance3SEdit3.setOnClickListener(onClickListener);
			
			// Follows the two-key pattern with a third pair: curDevIdx 1, 2 or 3 shows exactly
			// that slot's pair, and any other value hides all six. curPosition is not checked.
			if(curDevIdx == 1){
				holder4.appliance3SDel1.setVisibility(View.VISIBLE);
				holder4.appliance3SEdit1.setVisibility(View.VISIBLE);
				holder4.appliance3SDel2.setVisibility(View.GONE);
				holder4.appliance3SEdit2.setVisibility(View.GONE);
				holder4.appliance3SDel3.setVisibility(View.GONE);
				holder4.appliance3SEdit3.setVisibility(View.GONE);
			}else if(curDevIdx == 2){
				holder4.appliance3SDel1.setVisibility(View.GONE);
				holder4.appliance3SEdit1.setVisibility(View.GONE);
				holder4.appliance3SDel2.setVisibility(View.VISIBLE);
				holder4.appliance3SEdit2.setVisibility(View.VISIBLE);
				holder4.appliance3SDel3.setVisibility(View.GONE);
				holder4.appliance3SEdit3.setVisibility(View.GONE);
			}else if(curDevIdx == 3){
				holder4.appliance3SDel1.setVisibility(View.GONE);
				holder4.appliance3SEdit1.setVisibility(View.GONE);
				holder4.appliance3SDel2.setVisibility(View.GONE);
				holder4.appliance3SEdit2.setVisibility(View.GONE);
				holder4.appliance3SDel3.setVisibility(View.VISIBLE);
				holder4.appliance3SEdit3.setVisibility(View.VISIBLE);
			}else{
				holder4.appliance3SDel1.setVisibility(View.GONE);
				holder4.appliance3SEdit1.setVisibility(View.GONE);
				holder4.appliance3SDel2.setVisibility(View.GONE);
				holder4.appliance3SEdit2.setVisibility(View.GONE);
				holder4.appliance3SDel3.setVisibility(View.GONE);
				holder4.appliance3SEdit3.setVisibility(View.GONE);
			}
		}
		// Returns the inflated or recycled view. It is convertView unchanged when no branch
		// matched.
		return view;
	}

	/**
	 * Clears the selection without notifyDataSetChanged, so action buttons already shown stay
	 * visible until the list rebinds. setCurItem is the path that also redraws.
	 */
	public void resetCurItem() {
		curPosition = -1;
		curDevIdx = -1;
	}
	
	/**
	 * Handles every delete and edit button. A delete sets the slot's type to 0 and its name to
	 * what getAppliancesName returns for 0, clears the selection, then sends the changed info to
	 * updateJackDBInfo. An edit calls selectAppliancesType with the current type and name and
	 * keeps the selection. In the multi-key layouts the entry is found at curPosition plus the
	 * slot offset.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {  
		@Override
		public void onClick(View v) {
	 // The ids match the buttons bound in getView; a click on any other id falls through and does
	 // nothing.
	 switch (v.getId()) {

	 // One key: the delete and edit buttons act on the entry at curPosition itself.
	 case R.id.appliance1SDel: {
		 Logger.logButtonClick(mContext, TAG, "appliance1SDel1", null);
		 TimerGroup atimer = (TimerGroup)getItem(curPosition);
		 atimer.getInfo().setAppliancesType1(0);
		 atimer.getInfo().setAppliancesName1(mApplication.getAppliancesResource().getAppliancesName(0));
		 // The selection is cleared before updateJackDBInfo, so any rebind started from that call
		 // already sees no selection.
		 resetCurItem();
		 mCallBack.updateJackDBInfo(atimer.getInfo());
	 }
		break;
	 case R.id.appliance1SEdit: {
		 Logger.logButtonClick(mContext, TAG, "appliance1SEdit1", null);
		 TimerGroup atimer = (TimerGroup)getItem(curPosition);
		 mCallBack.selectAppliancesType(atimer.getInfo(), 1, 
				atimer.getInfo().getAppliancesType1(),atimer.getInfo().getAppliancesName1());
	 }
		break;
	 // Two keys, slot one: the entry at curPosition, through its first-slot fields.
	 case R.id.appliance2SDel: {
		 Logger.logButtonClick(mContext, TAG, "appliance2SDel1", null);
		 TimerGroup atimer = (TimerGroup)getItem(curPosition);
		 atimer.getInfo().setAppliancesType1(0);
		 atimer.getInfo().setAppliancesName1(mApplication.getAppliancesResource().getAppliancesName(0));
		 resetCurItem();
		 mCallBack.updateJackDBInfo(atimer.getInfo());
	 }
		break;
	 case R.id.appliance2SEdit: {
		 Logger.logButtonClick(mContext, TAG, "appliance2SEdit1", null);
		 TimerGroup atimer = (TimerGroup)getItem(curPosition);
		 mCallBack.selectAppliancesType(atimer.getInfo(), 1, 
				atimer.getInfo().getAppliancesType1(),atimer.getInfo().getAppliancesName1());
	 }
		break;

	 // Two keys, slot two: the entry at curPosition + 1, again through its first-slot fields,
	 // matching how getView bound it.
	 case R.id.appliance2SDel2: {
		 Logger.logButtonClick(mContext, TAG, "appliance2SDel2", null);
		 TimerGroup atimer2 = (TimerGroup)getItem(curPosition+1);
		 atimer2.getInfo().setAppliancesType1(0);
		 atimer2.getInfo().setAppliancesName1(mApplication.getAppliancesResource().getAppliancesName(0));
		 resetCurItem();
		 mCallBack.updateJackDBInfo(atimer2.getInfo());
	 }
		break;
	 case R.id.appliance2SEdit2: {
		 Logger.logButtonClick(mContext, TAG, "appliance2SEdit2", null);
		 TimerGroup atimer2 = (TimerGroup)getItem(curPosition+1);
		 mCallBack.selectAppliancesType(atimer2.getInfo(), 1, 
				atimer2.getInfo().getAppliancesType1(),atimer2.getInfo().getAppliancesName1());
	 }
		break;

	 // Three keys: slots one, two and three read curPosition, curPosition + 1 and curPosition + 2
	 // in turn.
	 case R.id.appliance3SDel: {
		 Logger.logButtonClick(mContext, TAG, "appliance3SDel1", null);
		 TimerGroup atimer = (TimerGroup)getItem(curPosition);
		 atimer.getInfo().setAppliancesType1(0);
		 atimer.getInfo().setAppliancesName1(mApplication.getAppliancesResource().getAppliancesName(0));
		 resetCurItem();
		 mCallBack.updateJackDBInfo(atimer.getInfo());
	 }
		break;
	 case R.id.appliance3SEdit: {
		 Logger.logButtonClick(mContext, TAG, "appliance3SEdit1", null);
		 TimerGroup atimer = (TimerGroup)getItem(curPosition);
		 mCallBack.selectAppliancesType(atimer.getInfo(), 1, 
				atimer.getInfo().getAppliancesType1(),atimer.getInfo().getAppliancesName1());
	 }
		break;
	 case R.id.appliance3SDel2: {
		 Logger.logButtonClick(mContext, TAG, "appliance3SDel2", null);
		 TimerGroup atimer2 = (TimerGroup)getItem(curPosition+1);
		 atimer2.getInfo().setAppliancesType1(0);
		 atimer2.getInfo().setAppliancesName1(mApplication.getAppliancesResource().getAppliancesName(0));
		 resetCurItem();
		 mCallBack.updateJackDBInfo(atimer2.getInfo());
	 }
		break;
	 case R.id.appliance3SEdit2: {
		 Logger.logButtonClick(mContext, TAG, "appliance3SEdit2", null);
		 TimerGroup atimer2 = (TimerGroup)getItem(curPosition+1);
		 mCallBack.selectAppliancesType(atimer2.getInfo(), 1, 
				atimer2.getInfo().getAppliancesType1(),atimer2.getInfo().getAppliancesName1());
	 }
		break;
	 case R.id.appliance3SDel3: {
		 Logger.logButtonClick(mContext, TAG, "appliance3SDel3", null);
		 TimerGroup atimer3 = (TimerGroup)getItem(curPosition+2);
		 atimer3.getInfo().setAppliancesType1(0);
		 atimer3.getInfo().setAppliancesName1(mApplication.getAppliancesResource().getAppliancesName(0));
		 resetCurItem();
		 mCallBack.updateJackDBInfo(atimer3.getInfo());
	 }
		break;
	 case R.id.appliance3SEdit3: {
		 Logger.logButtonClick(mContext, TAG, "appliance3SEdit3", null);
		 TimerGroup atimer3 = (TimerGroup)getItem(curPosition+2);
		 mCallBack.selectAppliancesType(atimer3.getInfo(), 1, 
				atimer3.getInfo().getAppliancesType1(),atimer3.getInfo().getAppliancesName1());
	 }
		break;

	 // Special-key actions: both slots live on the entry at curPosition. Slot two changes type2
	 // and name2 and passes 2 to selectAppliancesType.
	 case R.id.appliance2DDel2: {
		 Logger.logButtonClick(mContext, TAG, "appliance2DDel2", "position:"+curPosition);
		 TimerGroup atimer2 = (TimerGroup)getItem(curPosition);
		 atimer2.getInfo().setAppliancesType2(0);
		 atimer2.getInfo().setAppliancesName2(mApplication.getAppliancesResource().getAppliancesName(0));
		 resetCurItem();
		 mCallBack.updateJackDBInfo(atimer2.getInfo());
	 }
		break;
	 case R.id.appliance2DEdit2: {
		 Logger.logButtonClick(mContext, TAG, "appliance2DEdit2", "position:"+curPosition);
		 TimerGroup atimer2 = (TimerGroup)getItem(curPosition);
		 mCallBack.selectAppliancesType(atimer2.getInfo(), 2, 
				atimer2.getInfo().getAppliancesType2(),atimer2.getInfo().getAppliancesName2());
	 }
		break;
	 // Slot one of the special-key layout changes type1 and name1 on the same entry and passes 1
	 // to selectAppliancesType.
	 case R.id.appliance2DDel1: {
		 Logger.logButtonClick(mContext, TAG, "appliance2DDel1", "position:"+curPosition);
		 TimerGroup atimer2 = (TimerGroup)getItem(curPosition);
		 atimer2.getInfo().setAppliancesType1(0);
		 atimer2.getInfo().setAppliancesName1(mApplication.getAppliancesResource().getAppliancesName(0));
		 resetCurItem();
		 mCallBack.updateJackDBInfo(atimer2.getInfo());
	 }
		break;
	 case R.id.appliance2DEdit1: {
		 Logger.logButtonClick(mContext, TAG, "appliance2DEdit1", "position:"+curPosition);
		 TimerGroup atimer2 = (TimerGroup)getItem(curPosition);
		 mCallBack.selectAppliancesType(atimer2.getInfo(), 1, 
				atimer2.getInfo().getAppliancesType1(),atimer2.getInfo().getAppliancesName1());
	 }
		break;
	}
 
		}
	};
	
}
