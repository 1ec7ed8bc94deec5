/*
 * Backs an expandable list in which each group row is an area's device record and each child row
 * is one timer group of that area, with a separate row layout per jack kind. Callers pass device
 * records and area timer lists to a constructor or updateAdapter. updateCombineDev copies them
 * into combined lists, and in the default display mode the group and child getters read those
 * lists. Buttons on child rows send relay commands through the application's network layer and
 * write a control mode into the child's info, which the next bind draws. The one selected row
 * shows an action panel whose shared listener hands edit, timer and control-toggle actions to the
 * SceneListener for that selected child.
 */
package com.obverio.listview.adapter;

import com.obverio.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.application.AppConfig;
import com.obverio.application.ConnectionState;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.SceneListener;
import com.obverio.callback.TimeoutListener;
import com.obverio.timer.AreaRecord;
import com.obverio.timer.DeviceRecord;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.draw.DimmerFourStatusHead;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.resource.AreaResource;
import com.obverio.statusbtn.FourStatusButton;
import com.obverio.statusbtn.TwoStatusCloseButton;
import com.obverio.statusbtn.TwoStatusControlButton;
import com.obverio.statusbtn.TwoStatusLeftButton;
import com.obverio.statusbtn.TwoStatusOpenButton;
import com.obverio.statusbtn.TwoStatusRightButton;
import com.obverio.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HomeListAdapter extends BaseExpandableListAdapter implements HomeTreeHeaderAdapter {
	
	/**
	 * Log tag passed to every button-click and error log call in this adapter.
	 */
	String TAG = HomeListAdapter.class.getSimpleName();
	
	/*
	 * View type
	 */
	public final int TYPE_2D = 0;
	/**
	 * Child row view types returned by getChildType, counting up from TYPE_2D = 0. The list
	 * recycles a convertView only between rows of the same type, so every value used as a type
	 * must stay below TYPE_COUNT.
	 */
	public final int TYPE_1D = 1;
	public final int TYPE_1S = 2;
	public final int TYPE_1S_SC = 3;
	public final int TYPE_DIMMER = 4;
	/**
	 * Returned by getChildTypeCount; it equals the number of child layouts, types 0 through 4.
	 */
	public final int TYPE_COUNT = 5;
	
	/*
	 * group view type
	 */
	private final int SHOW_WITH_SIGNAL_AREA = 1;
	/**
	 * Group display modes. In the single-area mode (value 1) the getters read mDev and mDevJack
	 * directly; in the two combine modes they read mCombineDev and mCombineDevJack, which
	 * updateCombineDev builds.
	 */
	private final int SHOW_WITH_COMBINE_AREA = 2;
	private final int SHOW_WITH_COMBINE_NAME = 3;

	
	private LayoutInflater mInflater;
	/**
	 * Caller's AreaTimers entries, copied on each update; their timer groups are the candidate
	 * child rows.
	 */
	private List mDevJack;
	/**
	 * Built by updateCombineDev from mDevJack. In combine-area mode it holds one entry per area
	 * ID, ascending by area ID, and each entry's children are ordered by jack type and then by
	 * jack index.
	 */
	private List mCombineDevJack;
	/**
	 * Caller's DeviceRecord list, copied on each update; it is the source of group rows.
	 */
	private List mDev;
	/**
	 * Built by updateCombineDev: in combine-area mode one DeviceRecord per area ID, ascending,
	 * kept only when mCombineDevJack has an enabled group for that area.
	 */
	private List mCombineDev;
	
	private int FactoryID;
	/**
	 * Passed to the AppConfig and DeviceProtocol checks that filter children during a rebuild and
	 * that pick the 2D layout.
	 */
	private int ProductionID;
	/**
	 * Only assigned here in this class, so the combine-area branch of updateCombineDev and of each
	 * getter is the one that runs.
	 */
	private int showWay = SHOW_WITH_COMBINE_AREA;
	
	Context mContext;
	ObveRioApplication mApplication;
	/**
	 * The selected row is identified by this pair together; -1 in both means no row is selected
	 * and no action panel is shown.
	 */
	int selectChildPosition = -1;
	int selectGroupPosition = -1;
	
	/**
	 * Set by disableButton. A switch button's countdown receives true only when this is
	 * WAN_ONLINE.
	 */
	ConnectionState momOnlineState = ConnectionState.OUTLINE;
	/**
	 * When true, every bind draws control buttons disabled. It is only read during getChildView,
	 * so a change shows after the list rebinds.
	 */
	private boolean disableButton = false;
	
	/**
	 * One Boolean per group row. updateCombineDev adds a false for each group it builds, and
	 * setGroundExpandStatus updates entries by position.
	 */
	private List mGroundExpandStatus;
	/**
	 * Receives the navigation and edit requests from the shared action-panel listener.
	 */
	SceneListener callBack;

	/**
	 * Leaves mDev, mDevJack, mContext and the combined lists unset. Until updateAdapter runs,
	 * getGroupCount is 0 and addGroup and delGroup return without doing anything.
	 */
	public HomeListAdapter(Context context,SceneListener callBack) {
		super();
		mGroundExpandStatus = new ArrayList();
		groupStatusMap = new HashMap();
		mInflater = LayoutInflater.from(context);
		mApplication = ObveRioApplication.getInstance();
		this.callBack = callBack;
	}
	
	/**
	 * Copies both lists into new ArrayLists, using empty lists for null arguments, and builds the
	 * combined lists at once so the adapter can be shown right after construction.
	 */
	public HomeListAdapter(Context context,SceneListener callBack,List devs,List devJacks) {
		super();
		mGroundExpandStatus = new ArrayList();
		groupStatusMap = new HashMap();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mApplication = ObveRioApplication.getInstance();
		this.callBack = callBack;
		
		if(devs != null){
			mDev = new ArrayList(devs);
		}else{
			mDev = new ArrayList();
		}
		
		if(devJacks != null){
			mDevJack = new ArrayList(devJacks);
		}else{
			mDevJack = new ArrayList();
		}
		
		updateCombineDev();
	}
	
	/**
	 * Replaces both source lists with fresh copies and rebuilds the combined lists. It does not
	 * call notifyDataSetChanged, so the caller must trigger a redraw.
	 */
	public void updateAdapter(List devs,List devJacks){
		
		if(devs != null){
			mDev = new ArrayList(devs);
		}else{
			mDev = new ArrayList();
		}
		
		if(devJacks != null){
			mDevJack = new ArrayList(devJacks);
		}else{
			mDevJack = new ArrayList();
		}
		
		updateCombineDev();
	}

	/**
	 * True as soon as a record in comDev has areaDev's area ID; a null list gives false. The
	 * rebuild uses it to add at most one group row per area ID.
	 */
	private boolean combineAreaContainArea(List comDev,DeviceRecord areaDev){
		boolean isContain = false;
		if(comDev != null){
			for(DeviceRecord dev : (List<DeviceRecord>)comDev){
				if(dev.getAreaID() == areaDev.getAreaID()){
					isContain = true;
					break;
				}
			}
		}
		return isContain;
	}
	
	/**
	 * Like combineAreaContainArea, but a match also needs equal user names. Two records with the
	 * same area ID and different user names therefore count as different groups.
	 */
	private boolean combineDevContainName(List comDev,DeviceRecord areaDev){
		boolean isContain = false;
		if(comDev != null){
			for(DeviceRecord dev : (List<DeviceRecord>)comDev){
				if(dev.getAreaID() == areaDev.getAreaID() && dev.getUserName().equals(areaDev.getUserName())){
					isContain = true;
					break;
				}
			}
		}
		
		return isContain;
	}
	
	/**
	 * Walks mCombineDevJack and returns true once an entry with this area ID has a group whose
	 * enabled flag is set. An area whose combined entry has only disabled groups gets no group
	 * row.
	 */
	private boolean combineDevContainDevJack(List comDevJack,int areaID){
		boolean isContain = false;
		
		for(AreaTimers timerAreas : (List<AreaTimers>)mCombineDevJack){
			if(timerAreas.getState().getAreaID() == areaID){
				for(TimerGroup group : timerAreas.getGroups()){
					if(group.getInfo().isEnabledFlag()){
						isContain = true;
						break;
					}
				}
				if(isContain){
					break;
				}
			}
		}
		
		return isContain;
	}
	
	/**
	 * For each entry of mCombineDevJack, looks up its area record by user name and area ID. Where
	 * that record equals groupName, it returns true as soon as the entry has an enabled group.
	 */
	private boolean combineDevContainNameJack(List comDevJack,String groupName){
		boolean isContain = false;
		
		for(AreaTimers timerAreas : (List<AreaTimers>)mCombineDevJack){
			AreaRecord areaInfo = mApplication.getDataAbstract().getAreaDBInfo(timerAreas.getState().getUserName(),timerAreas.getState().getAreaID());
			if(areaInfo.equals(groupName)){
				for(TimerGroup group : timerAreas.getGroups()){
					if(group.getInfo().isEnabledFlag()){
						isContain = true;
						break;
					}
				}
				if(isContain){
					break;
				}
			}
		}
		
		return isContain;
	}
	
	/**
	 * Fills the pinned header for groupPosition: the area name comes from the data layer's area
	 * record for the group's user name and area ID.
	 */
	@Override
	public void configureTreeHeader(View headview, int groupPosition,
			int childPosition, int alpha) {
		String areaName;
		if(mDev != null && getGroup(groupPosition) != null){
			areaName = mApplication.getDataAbstract()
					.getAreaDBInfo(((DeviceRecord)getGroup(groupPosition)).getUserName(),((DeviceRecord)getGroup(groupPosition)).getAreaID())
					.getAreaName();
			TextView AreaName = (TextView)headview.findViewById(R.id.home_jack_area_name);
			AreaName.setText(areaName);
		}
		
		TextView HeapName = (TextView)headview.findViewById(R.id.home_jack_heap_name);
		
		// Shows the child count on both sides of the slash, so a group with 4 children reads
		// "4/4".
		HeapName.setText(getChildrenCount(groupPosition) + "/" + getChildrenCount(groupPosition));
		
	}
	
	/**
	 * Appends one record and rebuilds the combined lists. With the first constructor, mDev is null
	 * and the call does nothing.
	 */
	public void addGroup(DeviceRecord aDev) {
		if(mDev != null){
			mDev.add(aDev);
			updateCombineDev();
		}
	
	}
	
	/**
	 * Appends every record first and rebuilds once at the end, rather than rebuilding after each
	 * record.
	 */
	public void addGroup(List Devs) {
		if(mDev != null){
			for(DeviceRecord dev : (List<DeviceRecord>)Devs){
				mDev.add(dev);
			}
			updateCombineDev();
		}
	}

	/**
	 * Removes the first device record whose group index matches dev, then the first AreaTimers
	 * whose state has the same group index, then rebuilds. It returns early when either source
	 * list is unset.
	 */
	public void delGroup(DeviceRecord dev) {
		
		if(mDev == null || mDevJack == null){
			return;
		}
		
		// The match is by group index only, not by object identity, so any record carrying the
		// same index is removed.
		Iterator iterator = mDev.iterator(); 
        while(iterator.hasNext()) { 
        	DeviceRecord local = (DeviceRecord) iterator.next();
        	if(local.getGroupIndex() == dev.getGroupIndex()){
        		mDev.remove(local);
        		
        		// Removing the matching AreaTimers entry makes that group's children leave the
        		// list together with its group row.
        		Iterator iteratorItem = mDevJack.iterator(); 
                while(iteratorItem.hasNext()) { 
                	AreaTimers area = (AreaTimers) iteratorItem.next();
                	if(area.getState().getGroupIndex() == dev.getGroupIndex()){
                		mDevJack.remove(area);
                		break;
                	}
                }
                
                // Leaving the loop right after mDev.remove matters: the outer iterator is never
                // advanced after the list changed, so ArrayList's ConcurrentModificationException
                // cannot occur.
                break;
        	}
        }
        
        // Runs even when nothing matched, so the combined lists are rebuilt on every call.
        updateCombineDev();
        return;
	}
	
	/**
	 * Stores both IDs and rebuilds at once, because ProductionID decides which timer groups pass
	 * the AppConfig filters.
	 */
	public void updateMomID(int factoryID,int productID){
		this.FactoryID = factoryID;
		this.ProductionID = productID;
		
		updateCombineDev();
	}
	
	/**
	 * Rebuilds mCombineDev and mCombineDevJack from scratch from mDev and mDevJack. When mDev is
	 * null, both combined lists stay null and every getter reports zero rows.
	 */
	private void updateCombineDev(){
		// Clears the old combined lists before dropping them. Only the lists are emptied; the
		// AreaTimers and DeviceRecord objects they held are left as they are.
		if(mCombineDev != null){
			mCombineDev.clear();
			mCombineDev = null;
		}
		
		if(mCombineDevJack != null){
			mCombineDevJack.clear();
			mCombineDevJack = null;
		}
		
		// Collects one false per group row built in this pass, so its size ends up equal to the
		// new group count.
		List tmpGroundExpandStatus = new ArrayList();
		
		if(mDev != null){
			mCombineDev = new ArrayList();
			mCombineDevJack = new ArrayList();
			
			// Combine-area mode: entries sharing an area ID merge into one, and both combined
			// lists are kept ascending by area ID. This is what lets getGroup(i) and getChild(i,
			// …) refer to the same area when each area appears in both lists.
			if (showWay == SHOW_WITH_COMBINE_AREA) {
				for (AreaTimers timers : (List<AreaTimers>)mDevJack) {
		
					boolean isDevContain = false;
					int index = 0;
					
					// Walks the combined list in area-ID order. It either finds an entry with the
					// same area ID or stops at the first larger one, and index then holds the
					// insertion point.
					for (index = 0; index < mCombineDevJack.size(); index++) {
						if(((AreaTimers)mCombineDevJack.get(index)).getState().getAreaID() == timers.getState().getAreaID()){
							isDevContain = true;
							// Merge case: only groups that are enabled, supported for this device
							// type and ProductionID at their jack index, and visible become
							// children.
							for (TimerGroup group : timers.getGroups()) {
								if(group.getInfo().isEnabledFlag() 
								   && AppConfig.isFeatureSupported(timers.getState().getDevType(),ProductionID,group.getInfo().getJackIndex())
								   && group.getInfo().isVisable()){
									// Chooses the slot among existing children. The scan stops at
									// the first child with a larger jack type, so types stay
									// ascending. Within the same type, it stops at a child with a
									// larger index, or after the last child of that type's run. With
									// no stop, the group is appended.
									int groupLen = 0;
									//find the insert position by jack type and index
									for(groupLen = 0;groupLen < ((AreaTimers)mCombineDevJack.get(index)).getGroups().size();groupLen++){
										
										if (group.getInfo().getDevType() == ((AreaTimers)mCombineDevJack.get(index)).getGroups().get(groupLen).getInfo().getDevType()) {
											if(group.getInfo().getJackIndex() < ((AreaTimers)mCombineDevJack.get(index)).getGroups().get(groupLen).getInfo().getJackIndex()){
												break;
											}
											// End of a type run: with existing children of types
											// [1(j0), 1(j2), 3(j1)] and a new type 1 jack 3, slot
											// 0 continues, slot 1 sees the next child's type 3,
											// moves groupLen to 2 and inserts there.
											if((groupLen + 1) < ((AreaTimers)mCombineDevJack.get(index)).getGroups().size()
											       && group.getInfo().getDevType() != ((AreaTimers)mCombineDevJack.get(index)).getGroups().get(groupLen+1).getInfo().getDevType()){
												groupLen++;
												break;
											}
										} else if (group.getInfo().getDevType() < ((AreaTimers)mCombineDevJack.get(index)).getGroups().get(groupLen).getInfo().getDevType()) {
											break;
										}
									}
									
									((AreaTimers)mCombineDevJack.get(index)).getGroups().add(groupLen,group);
								}	
							}
							// Stops the scan once the merge is done. isDevContain is then true, so
							// the new-entry code below is skipped.
							break;
						}
						
						// The list is ascending, so a larger area ID means no match follows. For
						// IDs [2, 5, 9] and a new ID 6, the scan stops at index 2, and 6 is
						// inserted before 9.
						if(timers.getState().getAreaID() < ((AreaTimers)mCombineDevJack.get(index)).getState().getAreaID()){
							break;
						}
					}
	
					// No entry had this area ID. A new one is created only when AppConfig's update
					// mode for the device type, device index and ProductionID is above zero, and
					// it is inserted at index to keep the area-ID order.
					if(isDevContain == false && AppConfig.getUpdateMode(timers.getState().getDevType(), timers.getState().getDevIndex(), ProductionID) > 0){
						AreaTimers areaTimer = new AreaTimers();
						areaTimer.setState(timers.getState());
						
						for (TimerGroup group : timers.getGroups()) {
							if(group.getInfo().isEnabledFlag()
							   && AppConfig.isFeatureSupported(timers.getState().getDevType(),ProductionID,group.getInfo().getJackIndex())
							   && group.getInfo().isVisable()){
								// Uses the same slot rule as the merge case, so a new entry's
								// children start out ordered by jack type and then jack index.
								int groupLen = 0;
								//find the insert position by jack type and index
								for(groupLen = 0;groupLen < areaTimer.getGroups().size();groupLen++){
									
									if (group.getInfo().getDevType() == areaTimer.getGroups().get(groupLen).getInfo().getDevType()) {
										if(group.getInfo().getJackIndex() < areaTimer.getGroups().get(groupLen).getInfo().getJackIndex()){
											break;
										}
										if((groupLen + 1) < areaTimer.getGroups().size()
										       && group.getInfo().getDevType() != areaTimer.getGroups().get(groupLen+1).getInfo().getDevType()){
											groupLen++;
											break;
										}
									} else if (group.getInfo().getDevType() < areaTimer.getGroups().get(groupLen).getInfo().getDevType()) {
										break;
									}
								}
								
								areaTimer.getGroups().add(groupLen,group);
							}	
						}
						
						// An entry with no children that passed the filter is not added, so no
						// empty area appears.
						if(areaTimer.getGroups().size() > 0){
							mCombineDevJack.add(index,areaTimer);
						}
					}
				}
		
				// Adds one group row for each area ID that is not yet present and that has an
				// enabled child, in source order but inserted by area ID.
				for(DeviceRecord areaDev : (List<DeviceRecord>)mDev){
					if(combineAreaContainArea(mCombineDev,areaDev) == false){
						if(combineDevContainDevJack(mCombineDevJack,areaDev.getAreaID()) == true){
							int index = 0;
							for(index = 0;index < mCombineDev.size();index++){
								// Inserts before the first record with a larger area ID. For
								// existing IDs [2, 9] and a record with ID 5, index stops at 1,
								// giving [2, 5, 9].
								if(areaDev.getAreaID() < ((DeviceRecord)mCombineDev.get(index)).getAreaID()){
									break;
								}
							}
							
							mCombineDev.add(index, areaDev);
							// Each new group starts collapsed in the pending expand-status list.
							tmpGroundExpandStatus.add(false);
						}
					}
				}
			}else if(showWay == SHOW_WITH_COMBINE_NAME){
				for (AreaTimers timers : (List<AreaTimers>)mDevJack) {
					boolean isDevContain = false;
					Iterator iterator = mCombineDevJack.iterator(); 
			        while(iterator.hasNext()) { 
			        	AreaTimers combineDev = (AreaTimers) iterator.next();
			        	if(combineDev.getState().getAreaID() == timers.getState().getAreaID()){
			        		isDevContain = true;
			        		for (TimerGroup group : timers.getGroups()) {
			    				if(group.getInfo().isEnabledFlag()
			    				   && AppConfig.isFeatureSupported(timers.getState().getDevType(),ProductionID,group.getInfo().getJackIndex())
			    				   && group.getInfo().isVisable()){
			    					// In this mode merged groups are added at the end of the
			    					// entry's child list, without the jack-type ordering used in
			    					// combine-area mode.
			    					combineDev.getGroups().add(group);
			    				}	
			    			}
			        		break;
			        	}
			        }
			        
					// A new entry needs the same positive update mode as in combine-area mode. It
					// keeps every group whose enabled flag is set, and is only added when at least
					// one group qualifies.
					if(isDevContain == false && AppConfig.getUpdateMode(timers.getState().getDevType(), timers.getState().getDevIndex(), ProductionID) > 0){
						AreaTimers areaTimer = new AreaTimers();
						areaTimer.setState(timers.getState());
						for (TimerGroup group : timers.getGroups()) {
							if(group.getInfo().isEnabledFlag()){
								areaTimer.getGroups().add(group);
							}
						}
						
						if(areaTimer.getGroups().size() > 0){
							mCombineDevJack.add(areaTimer);
						}
					}
				}

				// Group rows are keyed by area ID plus user name. A row is added only when
				// combineDevContainNameJack reports an enabled group for the area's name from the
				// data layer.
				for(DeviceRecord areaDev : (List<DeviceRecord>)mDev){
					if(combineDevContainName(mCombineDev,areaDev) == false){
						String groupName = mApplication.getDataAbstract().getAreaDBInfo(areaDev.getUserName(),areaDev.getAreaID()).getAreaName();
						if(combineDevContainNameJack(mCombineDevJack,groupName) == true){
							mCombineDev.add(areaDev);
							tmpGroundExpandStatus.add(false);
						}
					}
				}
			}
		}

		// The stored expand flags are replaced only when the group count changes. A rebuild that
		// keeps the same number of groups leaves each position's expanded or collapsed flag as it
		// was.
		if(tmpGroundExpandStatus.size() != mGroundExpandStatus.size()){
			mGroundExpandStatus.clear();
			mGroundExpandStatus.addAll(tmpGroundExpandStatus);
		}
	}
	
	/**
	 * Clears only the child index. selectGroupPosition keeps its value, but no row matches a child
	 * position of -1, so every action panel hides on the next bind.
	 */
	public void resetSelectChildPosition(){
		selectChildPosition = -1;
	}
	
	/**
	 * Returns the TimerGroup for the position, reading mDevJack in single-area mode and
	 * mCombineDevJack otherwise. Negative or out-of-range positions, and unset lists, give null
	 * instead of throwing.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(groupPosition >= 0 && childPosition >= 0){
			if(showWay == SHOW_WITH_SIGNAL_AREA){
				if(mDevJack != null && mDevJack.size() > groupPosition 
						&& ((AreaTimers)mDevJack.get(groupPosition)).getGroups().size() > childPosition){
					return ((AreaTimers)mDevJack.get(groupPosition)).getGroups().get(childPosition);
				}
			}else if(showWay == SHOW_WITH_COMBINE_AREA || showWay == SHOW_WITH_COMBINE_NAME){
				if(mCombineDevJack != null && mCombineDevJack.size() > groupPosition 
						&& ((AreaTimers)mCombineDevJack.get(groupPosition)).getGroups().size() > childPosition){
					return ((AreaTimers)mCombineDevJack.get(groupPosition)).getGroups().get(childPosition);
				}
			}
		}
		return null;
	}

	/**
	 * The child position doubles as its ID, so an ID names a slot within its group, not a
	 * particular timer group.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Builds or rebinds one child row. It picks the layout through getChildType, reuses the view
	 * holder kept in the row's tag, and re-creates the button listeners on every bind.
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
		// A position that no longer resolves, for example after a rebuild shrank the group, gives
		// null. The method then returns null without inflating anything.
		final TimerGroup child = (TimerGroup)getChild(groupPosition, childPosition); 
		if(child == null){
			return null;
		}
		
		// getChildType only returns 100 when the child is missing, and that case has already
		// returned above. Each case here therefore receives a convertView built for that same
		// type.
		switch (getChildType(groupPosition, childPosition)) {
		case TYPE_2D:
		
			ChildrenItem2DViewHolder hold2D;
	
			// The row's views are looked up only when the row is first inflated; recycled rows
			// take them from the holder kept in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.home_jack_list_item_2d, parent, false);
				hold2D = new ChildrenItem2DViewHolder();
				hold2D.homeJackItem2DLayout = (RelativeLayout)convertView.findViewById(R.id.home_jack_item_2d_top);
	
				hold2D.item2DDevHead1 = (TextView)convertView.findViewById(R.id.item_2d_dev_head1);
				hold2D.item2DDevHead2 = (TextView)convertView.findViewById(R.id.item_2d_dev_head2);
	
				hold2D.item2DDevName = (TextView)convertView.findViewById(R.id.item_2d_dev_name);
				hold2D.item2DTimerTips = (TextView)convertView.findViewById(R.id.item_2d_dev_timer_tips);
				
				hold2D.item2DSWButton = (FourStatusButton)convertView.findViewById(R.id.item_2d_dev_status_button);
				hold2D.item2DSWLayout = (RelativeLayout)convertView.findViewById(R.id.item_2d_dev_status_layout);
	
				hold2D.home_jack_item_exp = (LinearLayout)convertView.findViewById(R.id.home_jack_item_exp);
				
				hold2D.item2DEditLayout= (LinearLayout)convertView.findViewById(R.id.item_2d_edit_layout);
				hold2D.item2DEdit= (TextView)convertView.findViewById(R.id.item_2d_edit);
	
				hold2D.item2DTimerLayout = (LinearLayout)convertView.findViewById(R.id.item_2d_timer_layout);
				hold2D.item2DTimer = (TextView)convertView.findViewById(R.id.item_2d_timer);
				
				hold2D.item2DCtrlLayout = (LinearLayout)convertView.findViewById(R.id.item_2d_ctrl_layout);
				hold2D.item2DCtrl = (TextView)convertView.findViewById(R.id.item_2d_ctrl);
				hold2D.item2DCtrlName = (TextView)convertView.findViewById(R.id.item_2d_ctrl_name);
				
				// When the running package name equals a fixed value, a different pair of
				// background drawables is used for the row and its action panel.
				if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
					hold2D.homeJackItem2DLayout.setBackgroundResource(R.drawable.layout_bg_keey);
					hold2D.home_jack_item_exp.setBackgroundResource(R.drawable.layout_bg_keey_gray);
				}else{
					hold2D.homeJackItem2DLayout.setBackgroundResource(R.drawable.layout_bg_cmm);
					hold2D.home_jack_item_exp.setBackgroundResource(R.drawable.layout_bg_cmm_gray);
				}
				
				convertView.setTag(hold2D);
			} else {
				hold2D = (ChildrenItem2DViewHolder)convertView.getTag();
			}
				
			// Both appliance icons come from the application's appliance resource table, keyed by
			// the two appliance types of this jack.
			hold2D.item2DDevHead1.setBackgroundResource(
				mApplication.getAppliancesResource().getNormalIconResid(child.getInfo().getAppliancesType1()));
			hold2D.item2DDevHead2.setBackgroundResource(
				mApplication.getAppliancesResource().getNormalIconResid(child.getInfo().getAppliancesType2()));
			hold2D.item2DDevName.setText(child.getInfo().getAppliancesName1() + " & " + child.getInfo().getAppliancesName2());
			hold2D.item2DTimerTips.setText(child.getNextActionTips());
			
			// When the button's countdown runs out, control mode 3 is written into the child's
			// info, and the next bind draws the button from it.
			hold2D.item2DSWButton.setTimeouCallBack(new TimeoutListener(){

				@Override
				public void timeout() {
					
					child.getInfo().setCtrlMode(3);
				}
				
			});
			
			// Created anew on each bind because it captures this bind's child and positions.
			// Reusing an older listener on a recycled row would send commands for the wrong jack.
			hold2D.item2DSWButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int lastStatus = ((FourStatusButton)v).getBtnStatus();
					int Type = child.getInfo().getDevType();
					String SN = child.getInfo().getSn();
					
					Logger.logButtonClick(mContext, TAG, "item2DSWButton", "groupPosition" + groupPosition + ", childPosition:" + childPosition + ",status: " + lastStatus);
					
					// The button's state before the click picks the request: 0 sends relay off, 1
					// sends relay on, 3 asks the device for its relay state. Any other state sends
					// nothing but still starts the countdown below.
					switch(lastStatus){
					case 0:
						mApplication.getNetCommunication().setRelayBool(SN,Type,child.getInfo().getJackIndex(),false);
						break;
					case 1:
						mApplication.getNetCommunication().setRelayBool(SN,Type,child.getInfo().getJackIndex(),true);
						break;
					case 3:
						mApplication.getNetCommunication().requestRelayStatus(SN,Type,child.getInfo().getJackIndex());
						break;
					}
					
					// Control mode 2 is written before the countdown starts. The countdown takes
					// true only for a WAN connection, along with the application's pending count.
					child.getInfo().setCtrlMode(2);
					((FourStatusButton)v).startCountDown(
							(momOnlineState == ConnectionState.WAN_ONLINE) ? true : false, 
									mApplication.getPendingCount());
				}
			});
			
			// When disabled, the 2D button keeps whatever state it last drew. Otherwise the stored
			// control mode is applied without firing the click listener.
			if(isDisableButton()){
				hold2D.item2DSWButton.setEnabled(false);
			}else{
				hold2D.item2DSWButton.setEnabled(true);
				hold2D.item2DSWButton.setCheckedNotOnclick(child.getInfo().getCtrlMode());
			}
			
			if(child.getInfo().isCtrlEnable()){
				hold2D.item2DSWButton.setCtrlEnable(true);
				hold2D.item2DCtrl.setBackgroundResource(R.drawable.ctrl_enable_bg);
				hold2D.item2DCtrlName.setText(R.string.text_enable_ctrl);
			}else{
				hold2D.item2DSWButton.setCtrlEnable(false);
				hold2D.item2DCtrl.setBackgroundResource(R.drawable.ctrl_disable_bg);
				hold2D.item2DCtrlName.setText(R.string.text_disable_ctrl);
			}
			
			// The action panel shows only on the row whose group and child positions both match
			// the stored selection; recycled rows hide it again.
			if(childPosition == selectChildPosition && groupPosition == selectGroupPosition){
				hold2D.home_jack_item_exp.setVisibility(View.VISIBLE);
			}else{
				hold2D.home_jack_item_exp.setVisibility(View.GONE);
			}
			
			// Every action-panel control shares one listener. That listener acts on the selected
			// row, not on the row that holds the clicked view.
			hold2D.item2DEditLayout.setOnClickListener(onClickListener);
			hold2D.item2DEdit.setOnClickListener(onClickListener);
	
			hold2D.item2DTimerLayout.setOnClickListener(onClickListener);
			hold2D.item2DTimer.setOnClickListener(onClickListener);
	
			hold2D.item2DCtrlLayout.setOnClickListener(onClickListener);
			hold2D.item2DCtrl.setOnClickListener(onClickListener);
			
			break;
		// Single-appliance row with a four-state switch button; its click and timeout handling is
		// the same as the 2D row's.
		case TYPE_1D:
		
			ChildrenItem1DViewHolder hold1D;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.home_jack_list_item_1d, parent, false);
				hold1D = new ChildrenItem1DViewHolder();
	
				hold1D.homeJackItem1DLayout = (RelativeLayout)convertView.findViewById(R.id.home_jack_item_top);
				
				hold1D.item1DDevHead = (TextView)convertView.findViewById(R.id.item_1d_dev_head);
				hold1D.item1DDevName = (TextView)convertView.findViewById(R.id.item_1d_dev_name);
				hold1D.item1DTimerTips = (TextView)convertView.findViewById(R.id.item_1d_dev_timer_tips);
	
				hold1D.item1DSWButton = (FourStatusButton)convertView.findViewById(R.id.item_1d_dev_status_button);
				
				hold1D.home_jack_item1_exp = (LinearLayout)convertView.findViewById(R.id.home_jack_item_1_exp);
				
				hold1D.item1DEditLayout = (LinearLayout)convertView.findViewById(R.id.item_1d_edit_layout);
				hold1D.item1DEdit = (TextView)convertView.findViewById(R.id.item_1d_edit);
	
				hold1D.item1DTimerLayout = (LinearLayout)convertView.findViewById(R.id.item_1d_timer_layout);
				hold1D.item1DTimer = (TextView)convertView.findViewById(R.id.item_1d_timer);
				
				hold1D.item1DCtrlLayout = (LinearLayout)convertView.findViewById(R.id.item_1d_ctrl_layout);
				hold1D.item1DCtrl = (TextView)convertView.findViewById(R.id.item_1d_ctrl);
				hold1D.item1DCtrlName = (TextView)convertView.findViewById(R.id.item_1d_ctrl_name);
				
				if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
					hold1D.homeJackItem1DLayout.setBackgroundResource(R.drawable.layout_bg_keey);
					hold1D.home_jack_item1_exp.setBackgroundResource(R.drawable.layout_bg_keey_gray);
				}else{
					hold1D.homeJackItem1DLayout.setBackgroundResource(R.drawable.layout_bg_cmm);
					hold1D.home_jack_item1_exp.setBackgroundResource(R.drawable.layout_bg_cmm_gray);
				}
				
				convertView.setTag(hold1D);
			} else {
				hold1D = (ChildrenItem1DViewHolder) convertView.getTag();
			}
	
			hold1D.item1DDevHead.setBackgroundResource(
				mApplication.getAppliancesResource().getNormalIconResid(child.getInfo().getAppliancesType1()));
	
			hold1D.item1DDevName.setText(child.getInfo().getAppliancesName1());
			hold1D.item1DTimerTips.setText(child.getNextActionTips());
			
			hold1D.item1DSWButton.setTimeouCallBack(new TimeoutListener(){

				@Override
				public void timeout() {
					child.getInfo().setCtrlMode(3);
				}
				
			});
			
			hold1D.item1DSWButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int lastStatus = ((FourStatusButton)v).getBtnStatus();
					int Type = child.getInfo().getDevType();
					String SN = child.getInfo().getSn();
					
					Logger.logButtonClick(mContext, TAG, "item1DSWButton", "groupPosition" + groupPosition + ", childPosition:" + childPosition + "status: " + lastStatus);
					
					switch(lastStatus){
					case 0:
						mApplication.getNetCommunication().setRelayBool(SN,Type,child.getInfo().getJackIndex(),false);
						break;
					case 1:
						mApplication.getNetCommunication().setRelayBool(SN,Type,child.getInfo().getJackIndex(),true);
						break;
					case 3:
						mApplication.getNetCommunication().requestRelayStatus(SN,Type,child.getInfo().getJackIndex());
						break;
					}
					
					child.getInfo().setCtrlMode(2);
					((FourStatusButton)v).startCountDown(
							(momOnlineState == ConnectionState.WAN_ONLINE) ? true : false, 
									mApplication.getPendingCount());
				}
			});
			
			// Unlike the 2D row, a disabled 1D button is also set to state 3, the same value the
			// countdown timeout writes.
			if(isDisableButton() ){
				hold1D.item1DSWButton.setEnabled(false);
				hold1D.item1DSWButton.setCheckedNotOnclick(3);
			}else{
				hold1D.item1DSWButton.setEnabled(true);
				hold1D.item1DSWButton.setCheckedNotOnclick(child.getInfo().getCtrlMode());
			}
			
			if(child.getInfo().isCtrlEnable()){
				hold1D.item1DSWButton.setCtrlEnable(true);
				hold1D.item1DCtrl.setBackgroundResource(R.drawable.ctrl_enable_bg);
				hold1D.item1DCtrlName.setText(R.string.text_enable_ctrl);
			}else{
				hold1D.item1DSWButton.setCtrlEnable(false);
				hold1D.item1DCtrl.setBackgroundResource(R.drawable.ctrl_disable_bg);
				hold1D.item1DCtrlName.setText(R.string.text_disable_ctrl);
			}
			
			if(childPosition == selectChildPosition && groupPosition == selectGroupPosition){
				hold1D.home_jack_item1_exp.setVisibility(View.VISIBLE);
			}else{
				hold1D.home_jack_item1_exp.setVisibility(View.GONE);
			}
			
			hold1D.item1DEditLayout.setOnClickListener(onClickListener);
			hold1D.item1DEdit.setOnClickListener(onClickListener);
	
			hold1D.item1DTimerLayout.setOnClickListener(onClickListener);
			hold1D.item1DTimer.setOnClickListener(onClickListener);
			
			hold1D.item1DCtrlLayout.setOnClickListener(onClickListener);
			hold1D.item1DCtrl.setOnClickListener(onClickListener);
			
			break;
		// Simple switch row with separate close and open buttons. Each button also answers clicks
		// through its surrounding layout.
		case TYPE_1S:
			ChildrenItem1SViewHolder hold1S;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.home_jack_list_item_1s, null);
				hold1S = new ChildrenItem1SViewHolder();
	
				hold1S.homeJackItem1SLayout = (RelativeLayout)convertView.findViewById(R.id.home_jack_item_1s_top);
				
				hold1S.item1SDevHead = (TextView)convertView.findViewById(R.id.item_1s_dev_head);
				hold1S.item1SDevName = (TextView)convertView.findViewById(R.id.item_1s_dev_name);
				hold1S.item1STimerTips = (TextView)convertView.findViewById(R.id.item_1s_dev_timer_tips);
	
				hold1S.closeButton1S = (TwoStatusCloseButton)convertView.findViewById(R.id.item_1s_dev_close_button);
				hold1S.closeLayout1S = (LinearLayout)convertView.findViewById(R.id.item_1s_dev_close_button_layout);
	
				hold1S.openButton1S = (TwoStatusOpenButton)convertView.findViewById(R.id.item_1s_dev_open_button);
				hold1S.openLayout1S = (LinearLayout)convertView.findViewById(R.id.item_1s_dev_open_button_layout);
				
				hold1S.home_jack_item_exp = (LinearLayout)convertView.findViewById(R.id.home_jack_item_exp);
				
				hold1S.item1SEditLayout= (LinearLayout)convertView.findViewById(R.id.item_1s_edit_layout);
				hold1S.item1SEdit= (TextView)convertView.findViewById(R.id.item_1s_edit);
				hold1S.item1SEditName = (TextView)convertView.findViewById(R.id.item_1s_edit_name);
			
				hold1S.item1STimerLayout = (LinearLayout)convertView.findViewById(R.id.item_1s_timer_layout);
				hold1S.item1STimer = (TextView)convertView.findViewById(R.id.item_1s_timer);
				
				hold1S.item1SCtrlLayout = (LinearLayout)convertView.findViewById(R.id.item_1s_ctrl_layout);
				hold1S.item1SCtrl = (TextView)convertView.findViewById(R.id.item_1s_ctrl);
				hold1S.item1SCtrlName = (TextView)convertView.findViewById(R.id.item_1s_ctrl_name);
				
				if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
					hold1S.homeJackItem1SLayout.setBackgroundResource(R.drawable.layout_bg_keey);
					hold1S.home_jack_item_exp.setBackgroundResource(R.drawable.layout_bg_keey_gray);
				}else{
					hold1S.homeJackItem1SLayout.setBackgroundResource(R.drawable.layout_bg_cmm);
					hold1S.home_jack_item_exp.setBackgroundResource(R.drawable.layout_bg_cmm_gray);
				}
				
				convertView.setTag(hold1S);
			} else {
				hold1S = (ChildrenItem1SViewHolder)convertView.getTag();
			}
	
			if(childPosition == selectChildPosition && groupPosition == selectGroupPosition){
				hold1S.home_jack_item_exp.setVisibility(View.VISIBLE);
			}else{
				hold1S.home_jack_item_exp.setVisibility(View.GONE);
			}
			
			hold1S.item1SDevHead.setBackgroundResource(
				mApplication.getAppliancesResource().getNormalIconResid(child.getInfo().getAppliancesType1()));
	
			hold1S.item1SDevName.setText(child.getInfo().getAppliancesName1());
			
			hold1S.item1STimerTips.setText(child.getNextActionTips());
			
			// Each bind links the close and open buttons to each other, so a recycled row never
			// stays paired with another row's buttons.
			hold1S.closeButton1S.setOpenButton(hold1S.openButton1S);
			hold1S.openButton1S.setCloseButton(hold1S.closeButton1S);
			
			if(child.getInfo().isCtrlEnable()){
				hold1S.closeButton1S.setCtrlEnable(true);
				hold1S.openButton1S.setCtrlEnable(true);
				hold1S.item1SCtrl.setBackgroundResource(R.drawable.ctrl_enable_bg);
				hold1S.item1SCtrlName.setText(R.string.text_enable_ctrl);
			}else{
				hold1S.closeButton1S.setCtrlEnable(false);
				hold1S.openButton1S.setCtrlEnable(false);
				hold1S.item1SCtrl.setBackgroundResource(R.drawable.ctrl_disable_bg);
				hold1S.item1SCtrlName.setText(R.string.text_disable_ctrl);
			}
			
			if(isDisableButton()){
				hold1S.closeButton1S.setEnabled(false);
				hold1S.closeLayout1S.setEnabled(false);
				
				hold1S.openButton1S.setEnabled(false);
				hold1S.openLayout1S.setEnabled(false);
			}else{
				hold1S.closeButton1S.setEnabled(true);
				hold1S.closeLayout1S.setEnabled(true);
				
				hold1S.openButton1S.setEnabled(true);
				hold1S.openLayout1S.setEnabled(true);
			}
			
			// Sends relay off for this jack and records control mode 0 at once. No countdown or
			// rebind follows here.
			OnClickListener closeAction = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "closeButton1S", "groupPosition" + groupPosition + ", childPosition:" + childPosition);
					mApplication.getNetCommunication()
					.setRelayBool(child.getInfo().getSn(),child.getInfo().getDevType(),child.getInfo().getJackIndex(),false);
					child.getInfo().setCtrlMode(0);
				}
			};
			
			// Sends relay on and records control mode 1.
			OnClickListener openAction = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "openButton1S", "groupPosition" + groupPosition + ", childPosition:" + childPosition);
					mApplication.getNetCommunication()
					.setRelayBool(child.getInfo().getSn(),child.getInfo().getDevType(),child.getInfo().getJackIndex(),true);
					child.getInfo().setCtrlMode(1);
				}
			};
			
			hold1S.closeButton1S.setOnClickListener(closeAction);
			hold1S.closeLayout1S.setOnClickListener(closeAction);

			hold1S.openButton1S.setOnClickListener(openAction);
			hold1S.openLayout1S.setOnClickListener(openAction);
			
			hold1S.item1SEditLayout.setOnClickListener(onClickListener);
			hold1S.item1SEdit.setOnClickListener(onClickListener);
			
			hold1S.item1STimer.setOnClickListener(onClickListener);
			hold1S.item1STimerLayout.setOnClickListener(onClickListener);
			
			// Jack type 14 labels the edit entry as the control panel. The shared listener also
			// sends type 14 to the LED control screen.
			if(child.getInfo().getDevType() == 14){
				hold1S.item1SEditName.setText(mApplication.getString(R.string.control_panel));
			}else{
				hold1S.item1SEditName.setText(mApplication.getString(R.string.text_edit_name));
			}
			
			hold1S.item1SCtrlLayout.setOnClickListener(onClickListener);
			hold1S.item1SCtrl.setOnClickListener(onClickListener);

			break;
		// Multi-state simple switch row with a single control button. It uses the same view IDs as
		// the 1S row, so the shared listener handles its panel too.
		case TYPE_1S_SC:
			
			ChildrenItem1S_SCViewHolder hold1S_SC;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.home_jack_list_item_1s_sc, null);
				hold1S_SC = new ChildrenItem1S_SCViewHolder();
	
				hold1S_SC.homeJackItem1SLayout = (RelativeLayout)convertView.findViewById(R.id.home_jack_item_1s_top);
				
				hold1S_SC.item1SDevHead = (TextView)convertView.findViewById(R.id.item_1s_dev_head);
				hold1S_SC.item1SDevName = (TextView)convertView.findViewById(R.id.item_1s_dev_name);
				hold1S_SC.item1STimerTips = (TextView)convertView.findViewById(R.id.item_1s_dev_timer_tips);
	
				hold1S_SC.controlButton1S_SC = (TwoStatusControlButton)convertView.findViewById(R.id.item_1s_sc_dev_ctrl_button);
				hold1S_SC.controlLayout1S_SC = (LinearLayout)convertView.findViewById(R.id.item_1s_sc_dev_ctrl_button_layout);
	
				hold1S_SC.home_jack_item_exp = (LinearLayout)convertView.findViewById(R.id.home_jack_item_exp);
				
				hold1S_SC.item1SEditLayout= (LinearLayout)convertView.findViewById(R.id.item_1s_edit_layout);
				hold1S_SC.item1SEdit= (TextView)convertView.findViewById(R.id.item_1s_edit);
	
				hold1S_SC.item1STimerLayout = (LinearLayout)convertView.findViewById(R.id.item_1s_timer_layout);
				hold1S_SC.item1STimer = (TextView)convertView.findViewById(R.id.item_1s_timer);
				
				hold1S_SC.item1SCtrlLayout = (LinearLayout)convertView.findViewById(R.id.item_1s_ctrl_layout);
				hold1S_SC.item1SCtrl = (TextView)convertView.findViewById(R.id.item_1s_ctrl);
				hold1S_SC.item1SCtrlName = (TextView)convertView.findViewById(R.id.item_1s_ctrl_name);

				if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
					hold1S_SC.homeJackItem1SLayout.setBackgroundResource(R.drawable.layout_bg_keey);
					hold1S_SC.home_jack_item_exp.setBackgroundResource(R.drawable.layout_bg_keey_gray);
				}else{
					hold1S_SC.homeJackItem1SLayout.setBackgroundResource(R.drawable.layout_bg_cmm);
					hold1S_SC.home_jack_item_exp.setBackgroundResource(R.drawable.layout_bg_cmm_gray);
				}
				
				convertView.setTag(hold1S_SC);
			} else {
				hold1S_SC = (ChildrenItem1S_SCViewHolder)convertView.getTag();
			}
	
			if(childPosition == selectChildPosition && groupPosition == selectGroupPosition){
				hold1S_SC.home_jack_item_exp.setVisibility(View.VISIBLE);
			}else{
				hold1S_SC.home_jack_item_exp.setVisibility(View.GONE);
			}
			hold1S_SC.item1SDevHead.setBackgroundResource(
				mApplication.getAppliancesResource().getNormalIconResid(child.getInfo().getAppliancesType1()));
	
			hold1S_SC.item1SDevName.setText(child.getInfo().getAppliancesName1());
			hold1S_SC.item1STimerTips.setText(child.getNextActionTips());
			
			if(child.getInfo().isCtrlEnable()){
				hold1S_SC.controlButton1S_SC.setCtrlEnable(true);
				hold1S_SC.item1SCtrl.setBackgroundResource(R.drawable.ctrl_enable_bg);
				hold1S_SC.item1SCtrlName.setText(R.string.text_enable_ctrl);
			}else{
				hold1S_SC.controlButton1S_SC.setCtrlEnable(false);
				hold1S_SC.item1SCtrl.setBackgroundResource(R.drawable.ctrl_disable_bg);
				hold1S_SC.item1SCtrlName.setText(R.string.text_disable_ctrl);
			}
			
			if(isDisableButton()){
				hold1S_SC.controlButton1S_SC.setEnabled(false);
				hold1S_SC.controlLayout1S_SC.setEnabled(false);
			}else{
				hold1S_SC.controlButton1S_SC.setEnabled(true);
				hold1S_SC.controlLayout1S_SC.setEnabled(true);
			}

			// The one control button only ever sends relay on and records control mode 1.
			OnClickListener controlAction = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "controlButton1S", "groupPosition" + groupPosition + ", childPosition:" + childPosition);
					mApplication.getNetCommunication()
					.setRelayBool(child.getInfo().getSn(),child.getInfo().getDevType(),child.getInfo().getJackIndex(),true);
					child.getInfo().setCtrlMode(1);
				}
			};
			
			hold1S_SC.controlButton1S_SC.setOnClickListener(controlAction);
			hold1S_SC.controlLayout1S_SC.setOnClickListener(controlAction);
			
			hold1S_SC.item1SEditLayout.setOnClickListener(onClickListener);
			hold1S_SC.item1SEdit.setOnClickListener(onClickListener);
			
			hold1S_SC.item1STimer.setOnClickListener(onClickListener);
			hold1S_SC.item1STimerLayout.setOnClickListener(onClickListener);
			
			hold1S_SC.item1SCtrlLayout.setOnClickListener(onClickListener);
			hold1S_SC.item1SCtrl.setOnClickListener(onClickListener);
			
			break;
		// Dimmer row. Instead of showing or hiding an action panel, it changes the row's own
		// height when selected.
		case TYPE_DIMMER:	
			
			ChildrenItem1DimmerDViewHolder hold1Dimmer;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.home_jack_dimmer_list_item_d, null);
				hold1Dimmer = new ChildrenItem1DimmerDViewHolder();
				
				hold1Dimmer.homeJackItem1DimmerDLayout = (RelativeLayout)convertView.findViewById(R.id.home_jack_dimmer_item_d);
				
				hold1Dimmer.item1DimmerDDevHead = (TextView)convertView.findViewById(R.id.home_jack_dimmer_item_dev_head);
				hold1Dimmer.item1DimmerDDevStatusHead = (DimmerFourStatusHead)convertView.findViewById(R.id.home_jack_dimmer_item_dev_status_head);
				
				hold1Dimmer.item1DimmerDDevName= (TextView)convertView.findViewById(R.id.home_jack_dimmer_item_dev_name);
				hold1Dimmer.item1DimmerDDevStatus= (TextView)convertView.findViewById(R.id.home_jack_dimmer_item_dev_status);
				
				hold1Dimmer.item1DimmerDTimerTips = (TextView)convertView.findViewById(R.id.home_jack_dimmer_item_dev_timer_tips);
				
				hold1Dimmer.closeDimmerDButton = (TwoStatusLeftButton)convertView.findViewById(R.id.home_jack_dimmer_dev_d_close_btn);
				hold1Dimmer.openDimmerDButton = (TwoStatusRightButton)convertView.findViewById(R.id.home_jack_dimmer_dev_d_open_btn);
				
				hold1Dimmer.homeJackItem1DimmerDExp = (LinearLayout)convertView.findViewById(R.id.home_jack_dimmer_item_1d_exp);
				
				hold1Dimmer.item1DimmerDEditLayout= (LinearLayout)convertView.findViewById(R.id.dimmer_item_1d_edit_layout);
				hold1Dimmer.item1DimmerDEdit= (TextView)convertView.findViewById(R.id.dimmer_item_1d_edit);
	
				hold1Dimmer.item1DimmerDTimerLayout = (LinearLayout)convertView.findViewById(R.id.dimmer_item_1d_timer_layout);
				hold1Dimmer.item1DimmerDTimer = (TextView)convertView.findViewById(R.id.dimmer_item_1d_timer);
				
				hold1Dimmer.item1DimmerDCtrlLayout = (LinearLayout)convertView.findViewById(R.id.dimmer_item_1d_ctrl_layout);	
				hold1Dimmer.item1DimmerDCtrl = (TextView)convertView.findViewById(R.id.dimmer_item_1d_ctrl);
				hold1Dimmer.item1DimmerDCtrlName = (TextView)convertView.findViewById(R.id.dimmer_item_1d_ctrl_name);
				
				if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
					hold1Dimmer.homeJackItem1DimmerDLayout.setBackgroundResource(R.drawable.layout_bg_keey);
					hold1Dimmer.homeJackItem1DimmerDExp.setBackgroundResource(R.drawable.layout_bg_keey_gray);
				}else{
					hold1Dimmer.homeJackItem1DimmerDLayout.setBackgroundResource(R.drawable.layout_bg_cmm);
					hold1Dimmer.homeJackItem1DimmerDExp.setBackgroundResource(R.drawable.layout_bg_cmm_gray);
				}
				
				convertView.setTag(hold1Dimmer);
			} else {
				hold1Dimmer = (ChildrenItem1DimmerDViewHolder)convertView.getTag();
			}
			
			// The base height comes from the top layout's layout params, so it is the height
			// declared for that view, not a measured one.
			int h = hold1Dimmer.homeJackItem1DimmerDLayout.getLayoutParams().height;
			
			// The selected dimmer row gets twice the base height to make room for its panel: a
			// declared 120 px gives a 240 px row.
			if (childPosition == selectChildPosition && groupPosition == selectGroupPosition) {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h*2);
				convertView.setLayoutParams(lp);
			} else {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
				convertView.setLayoutParams(lp);
			}
			
			hold1Dimmer.item1DimmerDDevHead.setBackgroundResource(
				mApplication.getAppliancesResource().getNormalIconResid(child.getInfo().getAppliancesType1()));
			
			hold1Dimmer.item1DimmerDDevName.setText(child.getInfo().getAppliancesName1());
			hold1Dimmer.item1DimmerDTimerTips.setText(child.getNextActionTips());
			
			hold1Dimmer.closeDimmerDButton.setOpenButton(hold1Dimmer.openDimmerDButton);
			hold1Dimmer.openDimmerDButton.setCloseButton(hold1Dimmer.closeDimmerDButton);

			// The status head draws the stored control mode. The close, open and status actions
			// below write mode 2, and the timeout writes 3.
			hold1Dimmer.item1DimmerDDevStatusHead.setButtonStatus(child.getInfo().getCtrlMode());
			
			hold1Dimmer.item1DimmerDDevStatus.setVisibility(View.GONE);

			
			// Sends relay off, sets control mode 2 and clears the modified flag.
			OnClickListener closeDimmerAction = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "closeDimmerDButton", "groupPosition" + groupPosition + ", childPosition:" + childPosition);
					mApplication.getNetCommunication()
					.setRelayBool(child.getInfo().getSn(),child.getInfo().getDevType(),child.getInfo().getJackIndex(),false);
					child.getInfo().setCtrlMode(2);
					child.getInfo().setModifiedFlag(false);
					// Rebinding straight away makes the status head redraw with the new control
					// mode.
					notifyDataSetChanged();
				}
			};
			
			OnClickListener openDimmerAction = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "openDimmerDButton", "groupPosition" + groupPosition + ", childPosition:" + childPosition);
					mApplication.getNetCommunication()
					.setRelayBool(child.getInfo().getSn(),child.getInfo().getDevType(),child.getInfo().getJackIndex(),true);
					child.getInfo().setCtrlMode(2);
					child.getInfo().setModifiedFlag(false);
					notifyDataSetChanged();
				}
			};
			
			// Tapping the icon or the status head asks the device for its relay state and sets
			// mode 2. Unlike close and open, it does not rebind.
			OnClickListener getStatusAction = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "getStatusListener", "groupPosition" + groupPosition + ", childPosition:" + childPosition);
					mApplication.getNetCommunication().requestRelayStatus(child.getInfo().getSn(),child.getInfo().getDevType(),child.getInfo().getJackIndex());
					child.getInfo().setCtrlMode(2);
					child.getInfo().setModifiedFlag(false);
				}
			};
			
			TimeoutListener dimmerTimeout = new TimeoutListener(){
				@Override
				public void timeout() {
						child.getInfo().setCtrlMode(3);
				}
			};
			
			// Disabled overall: the buttons, icon and status head are all turned off.
			if(isDisableButton()){
				hold1Dimmer.closeDimmerDButton.setEnabled(false);
				hold1Dimmer.openDimmerDButton.setEnabled(false);
				hold1Dimmer.item1DimmerDDevHead.setEnabled(false);
				hold1Dimmer.item1DimmerDDevStatusHead.setEnabled(false);
				
				hold1Dimmer.closeDimmerDButton.setCtrlEnable(false);
				hold1Dimmer.openDimmerDButton.setCtrlEnable(false);
			}else if(child.getInfo().isStateFlag()){
				
				// When the state flag is set, close and open are turned off while the icon and
				// status head stay usable, so only a status request can be sent.
				hold1Dimmer.closeDimmerDButton.setEnabled(false);
				hold1Dimmer.openDimmerDButton.setEnabled(false);
				hold1Dimmer.item1DimmerDDevHead.setEnabled(true);
				hold1Dimmer.item1DimmerDDevStatusHead.setEnabled(true);

				hold1Dimmer.closeDimmerDButton.setCtrlEnable(false);
				hold1Dimmer.openDimmerDButton.setCtrlEnable(false);
			}else{
				// Otherwise the close and open buttons follow the jack's control-enable flag, and
				// the icon and status head stay enabled.
				if(child.getInfo().isCtrlEnable()){
					hold1Dimmer.closeDimmerDButton.setCtrlEnable(true);
					hold1Dimmer.openDimmerDButton.setCtrlEnable(true);
				}else{
					hold1Dimmer.closeDimmerDButton.setCtrlEnable(false);
					hold1Dimmer.openDimmerDButton.setCtrlEnable(false);
				}
				
				hold1Dimmer.item1DimmerDDevHead.setEnabled(true);
				hold1Dimmer.item1DimmerDDevStatusHead.setEnabled(true);
			}
			
			hold1Dimmer.closeDimmerDButton.setOnClickListener(closeDimmerAction);
			hold1Dimmer.openDimmerDButton.setOnClickListener(openDimmerAction);
			
			hold1Dimmer.item1DimmerDDevHead.setOnClickListener(getStatusAction);
			hold1Dimmer.item1DimmerDDevStatusHead.setOnClickListener(getStatusAction);
			hold1Dimmer.item1DimmerDDevStatusHead.setTimeouCallBack(dimmerTimeout);
			
			hold1Dimmer.item1DimmerDEditLayout.setOnClickListener(onClickListener);
			hold1Dimmer.item1DimmerDEdit.setOnClickListener(onClickListener);
			
			hold1Dimmer.item1DimmerDTimer.setOnClickListener(onClickListener);
			hold1Dimmer.item1DimmerDTimerLayout.setOnClickListener(onClickListener);
			
			hold1Dimmer.item1DimmerDCtrlLayout.setOnClickListener(onClickListener);
			hold1Dimmer.item1DimmerDCtrl.setOnClickListener(onClickListener);
			
			if(child.getInfo().isCtrlEnable()){
				hold1Dimmer.item1DimmerDCtrl.setBackgroundResource(R.drawable.ctrl_enable_bg);
				hold1Dimmer.item1DimmerDCtrlName.setText(R.string.text_enable_ctrl);
			}else{
				hold1Dimmer.item1DimmerDCtrl.setBackgroundResource(R.drawable.ctrl_disable_bg);
				hold1Dimmer.item1DimmerDCtrlName.setText(R.string.text_disable_ctrl);
			}
			
			break;
		// No other type value is returned for an existing child. This branch logs the jack type
		// and returns null.
		default:
			Logger.logError(TAG, "getChildView error: unknow type: " + child.getInfo().getDevType());
			return null;
		}

		return convertView;
	}
		
	/**
	 * Counts the children of one group. In the combine modes an out-of-range position gives 0, and
	 * the pinned header and getTreeHeaderState both rely on that count.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		
		if(showWay == SHOW_WITH_SIGNAL_AREA){
			if(mDevJack != null){
				count = ((AreaTimers)mDevJack.get(groupPosition)).getGroups().size();
			}
		}else if(showWay == SHOW_WITH_COMBINE_AREA || showWay == SHOW_WITH_COMBINE_NAME){
			if(mCombineDevJack != null && mCombineDevJack.size() > groupPosition ){
				count = ((AreaTimers)mCombineDevJack.get(groupPosition)).getGroups().size();
			}
		}
		
		return count;
	}
	
	/**
	 * Returns the whole AreaTimers entry behind a group row, using the same mode and bounds rules
	 * as getGroup, or null.
	 */
	public Object getGroudArray(int groupPosition) {
		Object obj = null;
		if(groupPosition >= 0){
			if(showWay == SHOW_WITH_SIGNAL_AREA){
				if(mDevJack != null && mDevJack.size() > groupPosition ){
					obj = mDevJack.get(groupPosition);
				}
			}else if(showWay == SHOW_WITH_COMBINE_AREA || showWay == SHOW_WITH_COMBINE_NAME){
				if(mCombineDevJack != null && mCombineDevJack.size() > groupPosition ){
					obj = mCombineDevJack.get(groupPosition);
				}
			}
		}
		return obj;
	}
	
	/**
	 * Hands out the adapter's own list, so a caller's changes to it affect the stored expand
	 * flags.
	 */
	public List getGroundExpandStatus() {
		return mGroundExpandStatus;
	}
	
	/**
	 * Returns the DeviceRecord for a group row: from mDev in single-area mode, from mCombineDev
	 * otherwise. Out-of-range or negative positions give null.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		Object obj = null;
		if(groupPosition >= 0){
			if(showWay == SHOW_WITH_SIGNAL_AREA){
				if(mDev != null && mDev.size() > groupPosition ){
					obj = mDev.get(groupPosition);
				}
			}else if(showWay == SHOW_WITH_COMBINE_AREA || showWay == SHOW_WITH_COMBINE_NAME){
				if(mCombineDev != null && mCombineDev.size() > groupPosition ){
					obj = mCombineDev.get(groupPosition);
				}
			}
		}
		return obj;
	}

	/**
	 * Zero when the list for the current mode is unset, as it is with the first constructor before
	 * any update.
	 */
	@Override
	public int getGroupCount() {
		int count = 0;
		if(showWay == SHOW_WITH_SIGNAL_AREA){
			if(mDev != null){
				count = mDev.size();
			}
		}else if(showWay == SHOW_WITH_COMBINE_AREA || showWay == SHOW_WITH_COMBINE_NAME){
			if(mCombineDev != null){
				count = mCombineDev.size();
			}
		}
		
		return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Binds a group row: the area name and small area image come from the data layer's area
	 * record, and the indicator follows the expanded state.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
	View convertView, ViewGroup parent) {
		GroudViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_jack_list_group, null);
			viewHolder = new GroudViewHolder();
			viewHolder.groupName = (TextView)convertView.findViewById(R.id.home_jack_area_name);
			viewHolder.groupHeap = (TextView)convertView.findViewById(R.id.home_jack_area_heap);
			viewHolder.indicator = (TextView)convertView.findViewById(R.id.group_icon);
			convertView.setTag(viewHolder);
		
		} else {
			viewHolder = (GroudViewHolder) convertView.getTag();
		}
		
		DeviceRecord area = (DeviceRecord)getGroup(groupPosition);
		if(area != null){
			AreaRecord areaInfo = mApplication.getDataAbstract().getAreaDBInfo(area.getUserName(),area.getAreaID());
			
			if(areaInfo != null){
				viewHolder.groupName.setText(areaInfo.getAreaName());
				viewHolder.groupHeap.setBackgroundResource(AreaResource.getAeraHeadSmall(areaInfo.getFigureType()));
			}
			
			// The indicator is redrawn on every bind, so a recycled header cannot keep another
			// group's icon.
			if(isExpanded == true){
				viewHolder.indicator.setBackgroundResource(R.drawable.expand_icon);
			}else{
				viewHolder.indicator.setBackgroundResource(R.drawable.shrink_icon);
			}

			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Picks a layout from the jack type in a fixed order: simple switches first (multi-state or
	 * not), then dimmable, then the special-key check with ProductionID, and 1D for everything
	 * else.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		TimerGroup child = (TimerGroup)getChild(groupPosition, childPosition); 
		if (child != null) {
			int jackType = child.getInfo().getDevType();
			if (DeviceProtocol.isSimpleSwitch(jackType)) {
				if (DeviceProtocol.isMultiState(jackType)) {
					return TYPE_1S_SC;
				} else {
					return TYPE_1S;
				}
			} else if(DeviceProtocol.isDimmable(jackType)) {
				return TYPE_DIMMER;
			} else if(DeviceProtocol.isSpecialKey(ProductionID,jackType)){
				return TYPE_2D;
			} else {
				return TYPE_1D;
			}
		} else {
			// A value outside 0..4 for a position with no child. getChildView returns before using
			// it.
			return 100;
		}
	}

	@Override
	public int getChildTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Returns the status stored by onHeadViewClick for this group position, or 0 when none was
	 * stored.
	 */
	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		int status = 0;
		if(groupStatusMap.containsKey(Integer.valueOf(groupPosition))){
			status = (Integer)groupStatusMap.get(Integer.valueOf(groupPosition));
		}else{
			status = 0;
		}
		return status;
	}

	/**
	 * Returns 2 for the group's last child and 3 otherwise. With 4 children, child 3 gives 2 and
	 * children 0 to 2 give 3; an empty group has last position -1, so position -1 gives 2.
	 */
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		int lastChildPosition = getChildrenCount(groupPosition) - 1;
		
		if (childPosition == lastChildPosition) {
			return 2;
		} else {
			return 3;
		}
	}

	/**
	 * Stored by group position; getHeadViewClickStatus reads it back.
	 */
	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}
	
	/**
	 * One shared listener for all action-panel views. It tells actions apart by view ID and acts
	 * on the child at the stored selection.
	 */
	private OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The child is resolved from the selection, not from the clicked view. With no
			// selection (-1) getChild returns null, and the click is ignored.
			final TimerGroup group = (TimerGroup) getChild(selectGroupPosition,selectChildPosition);
			
			if(group == null){
				return;
			}
			
			switch(v.getId()){
			case R.id.item_1d_edit_layout:
			case R.id.item_1d_edit:
			case R.id.item_1s_edit_layout:
			case R.id.item_1s_edit:
			case R.id.item_2d_edit_layout:
			case R.id.item_2d_edit:
			case R.id.dimmer_item_1d_edit_layout:
			case R.id.dimmer_item_1d_edit:
				Logger.logButtonClick(mContext, TAG, "EditBtn", "selectGroupPosition:" + selectGroupPosition + "selectChildPosition:" + selectChildPosition);
				// Edit routing: type 14 stores the jack as current and opens LED control; dimmable
				// jacks store it and open dimmer control with the device index; all others go to
				// configJack.
				if(group.getInfo().getDevType() == 14){
					mApplication.getDataAbstract().setCurJackDBInfo(group.getInfo());
					callBack.enterLEDControlActivity();
				}else if(DeviceProtocol.isDimmable(group.getInfo().getDevType())){
					mApplication.getDataAbstract().setCurJackDBInfo(group.getInfo());
					callBack.enterDimmerControlActivity(group.getInfo().getDevIndex());
				}else{
					callBack.configJack(group.getInfo().getDevIndex());
				}
				break;
			case R.id.item_1d_timer:
			case R.id.item_1d_timer_layout:
			case R.id.item_1s_timer:
			case R.id.item_1s_timer_layout:
			case R.id.item_2d_timer:
			case R.id.item_2d_timer_layout:
			case R.id.dimmer_item_1d_timer:
			case R.id.dimmer_item_1d_timer_layout:
				Logger.logButtonClick(mContext, TAG, "TimerBtn", "selectGroupPosition:" + selectGroupPosition + "selectChildPosition:" + selectChildPosition);
				callBack.editTimer(group);
				break;
			case R.id.item_1d_ctrl:
			case R.id.item_1d_ctrl_layout:
			case R.id.item_1s_ctrl:
			case R.id.item_1s_ctrl_layout:
			case R.id.item_2d_ctrl:
			case R.id.item_2d_ctrl_layout:
			case R.id.dimmer_item_1d_ctrl:
			case R.id.dimmer_item_1d_ctrl_layout:
				Logger.logButtonClick(mContext, TAG, "CtrlEnableBtn", "selectGroupPosition:" + selectGroupPosition + "selectChildPosition:" + selectChildPosition);
				
				// Flips the jack's control-enable flag. The 2D, 1D and 1S buttons and the dimmer's
				// close and open buttons read this flag on their next bind.
				if(group.getInfo().isCtrlEnable()){
					//当前按键可用
					group.getInfo().setCtrlEnable(false);
				}else{
					//当前按键不可用
					group.getInfo().setCtrlEnable(true);
				}
				
				// The changed jack is saved through the data layer before the rebind, so the new
				// flag outlives this adapter.
				mApplication.getDataAbstract().updateJack(group.getInfo());
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Toggles the selection. Passing the pair already stored clears both to -1; any other pair
	 * becomes the new selection, so tapping a row twice closes its panel. The caller must rebind.
	 */
	public void setSelectChildPosition(int selectChildPosition,int selectGroupPosition) {
		if(this.selectChildPosition == selectChildPosition 
				&& this.selectGroupPosition == selectGroupPosition){
			this.selectChildPosition = -1;
			this.selectGroupPosition = -1;
		}else{
			this.selectChildPosition = selectChildPosition;
			this.selectGroupPosition = selectGroupPosition;
		}
	}

	public int getSelectGroupPosition() {
		return selectGroupPosition;
	}
	
	/**
	 * Stores the connection state and the disable flag. Rows pick them up on their next bind; this
	 * method triggers no rebind.
	 */
	public void disableButton(ConnectionState OnLine, boolean disable) {
		momOnlineState = OnLine;
		disableButton = disable;
	}
	
	public boolean isDisableButton() {
		return disableButton;
	}
	
	/**
	 * Returns false when the position is not below the current expand-status count, which equals
	 * the group count of the last rebuild that changed it.
	 */
	public boolean setGroundExpandStatus(int groupPosition,boolean isExpand){
		if(mGroundExpandStatus.size() > groupPosition){
			mGroundExpandStatus.set(groupPosition,isExpand);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Header click status by group position, created by both constructors and filled by
	 * onHeadViewClick.
	 */
	private HashMap groupStatusMap;
	
	/**
	 * Holds the looked-up views of a 2D row, kept in the row's tag so rebinding skips
	 * findViewById.
	 */
	class ChildrenItem2DViewHolder {
		public RelativeLayout homeJackItem2DLayout;
		
		public TextView item2DDevHead1;
		public TextView item2DDevHead2;
		public TextView item2DDevName;
		public TextView item2DTimerTips;

		public FourStatusButton item2DSWButton;
		public RelativeLayout item2DSWLayout;
	
		public LinearLayout home_jack_item_exp;
		
		public LinearLayout item2DEditLayout;
		public TextView item2DEdit;
		public LinearLayout item2DTimerLayout;
		public TextView item2DTimer;
		public LinearLayout item2DCtrlLayout;
		public TextView item2DCtrl;
		public TextView item2DCtrlName;
	}
	
	/**
	 * View holder for a 1D row, created when the row is inflated and read back from its tag.
	 */
	class ChildrenItem1DViewHolder {
		public RelativeLayout homeJackItem1DLayout;
		
		public TextView item1DDevHead;
		public TextView item1DDevName;
		public TextView item1DTimerTips;

		public FourStatusButton item1DSWButton;
	
		public LinearLayout home_jack_item1_exp;
		public LinearLayout item1DEditLayout;
		public TextView item1DEdit;
		
		public LinearLayout item1DTimerLayout;
		public TextView item1DTimer;
		
		public LinearLayout item1DCtrlLayout;
		public TextView item1DCtrl;
		public TextView item1DCtrlName;
	}
	
	/**
	 * View holder for a 1S row; it keeps the paired close and open buttons together with their tap
	 * layouts.
	 */
	class ChildrenItem1SViewHolder {
		public RelativeLayout homeJackItem1SLayout;
		
		public TextView item1SDevHead;
		public TextView item1SDevName;
		public TextView item1STimerTips;

		public TwoStatusCloseButton closeButton1S;
		public TwoStatusOpenButton openButton1S;
		public LinearLayout closeLayout1S;
		public LinearLayout openLayout1S;
	
		public LinearLayout home_jack_item_exp;
		
		public LinearLayout item1SEditLayout;
		public TextView item1SEdit;
		public TextView item1SEditName;
		
		public LinearLayout item1STimerLayout;
		public TextView item1STimer;
		
		public LinearLayout item1SCtrlLayout;
		public TextView item1SCtrl;
		public TextView item1SCtrlName;
	}
	
	/**
	 * View holder for a 1S_SC row, with a single control button and its layout.
	 */
	class ChildrenItem1S_SCViewHolder {
		public RelativeLayout homeJackItem1SLayout;
		
		public TextView item1SDevHead;
		public TextView item1SDevName;
		public TextView item1STimerTips;

		public TwoStatusControlButton controlButton1S_SC;
		public LinearLayout controlLayout1S_SC;
	
		public LinearLayout home_jack_item_exp;
		
		public LinearLayout item1SEditLayout;
		public TextView item1SEdit;
		
		public LinearLayout item1STimerLayout;
		public TextView item1STimer;
		
		public LinearLayout item1SCtrlLayout;
		public TextView item1SCtrl;
		public TextView item1SCtrlName;
	}
	
	/**
	 * View holder for a dimmer row. The top layout is also the view whose declared height sets the
	 * row height.
	 */
	class ChildrenItem1DimmerDViewHolder {
		public RelativeLayout homeJackItem1DimmerDLayout;
		
		public TextView item1DimmerDDevHead;
		public DimmerFourStatusHead item1DimmerDDevStatusHead;
		
		public TextView item1DimmerDDevName;
		public TextView item1DimmerDDevStatus;
		public TextView item1DimmerDTimerTips;

		public TwoStatusLeftButton closeDimmerDButton;
		public TwoStatusRightButton openDimmerDButton;
	
		public LinearLayout homeJackItem1DimmerDExp;
		
		public LinearLayout item1DimmerDEditLayout;
		public TextView item1DimmerDEdit;
		
		public LinearLayout item1DimmerDTimerLayout;
		public TextView item1DimmerDTimer;
		
		public LinearLayout item1DimmerDCtrlLayout;
		public TextView item1DimmerDCtrl;
		public TextView item1DimmerDCtrlName;
	}
}
