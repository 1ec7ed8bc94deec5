/*
 * Builds the rows of a side menu from a user list and a wifi device list, and binds each row to
 * one of two layouts. updateItem merges both lists into itemList, which the BaseAdapter methods
 * read. The constructor and both update methods rebuild it, so counts and positions follow the
 * last lists supplied. Device rows are placed under the user row whose name matches. The UI
 * version read from the application decides whether user rows exist and which layouts and icons
 * device rows use.
 */
package com.obverio.listview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.application.ConnectionState;
import com.obverio.application.UiVersion;
import com.obverio.application.ObveRioApplication;
import com.obverio.timer.UserInfo;
import com.obverio.timer.WifiDevice;
import com.obverio.listview.itemdata.LeftMenuWifiItemData;
import com.obverio.resource.LeftMenuLocationResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeftMenuListAdapter extends BaseAdapter
{
    /**
     * Row position in itemList of the device row drawn as active; it is not an index into the
     * device list. Starts at 0 and changes only through setCurrentMomIdx.
     */
    private int mCurrentMomIdx;
    private Context mContext;
    private LayoutInflater mInflater;
    private List mWifiDevList;
    private List mUserList;
	/**
	 * Merged rows in display order; each entry is a LeftMenuWifiItemData whose type is 1 for a
	 * user row and 0 for a device row.
	 */
	private List itemList = new ArrayList();
	
    public LeftMenuListAdapter(Context context, List userList, List wifiDevList)
    {
    	this.mCurrentMomIdx = 0;
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mUserList = userList;
        mWifiDevList = wifiDevList;
        // Built here so getCount and getItem are valid before the first layout pass.
        this.updateItem();
    }
    
    private void updateItem(){
    	this.itemList.clear();
    	UiVersion uiVersion = ObveRioApplication.uiVersion;
    	switch (uiVersion)
    	{
	    	case UI_V20:
	    	case UI_V30:
	    		// Only the V20 and V30 versions produce user rows; on any other version the list
	    		// holds devices alone, each appended in input order.
	    		if(this.mUserList != null && this.mUserList.size() > 0){
	    			Iterator uIt = this.mUserList.iterator();
	    			while (uIt.hasNext()){
	    	    		UserInfo userInfo = (UserInfo) uIt.next();
	    	    		LeftMenuWifiItemData itemData = new LeftMenuWifiItemData();
	    	    		itemData.type = 1;
	    	    		itemData.user = userInfo;
	    	    		// Type 0 users go to the front and type 1 users to the end; any other type
	    	    		// gets no row. Because each type 0 user is inserted at 0, several of them
	    	    		// end up in reverse input order.
	    	    		if(userInfo.getUserType() == 0){
	    	    			this.itemList.add(0, itemData);
	    	    		} else if (userInfo.getUserType() == 1){
	    	    			this.itemList.add(itemData);
	    	    		}
	    			}
	    		}
	    		break;
	    	default:
	    		break;
    	}
    	if(this.mWifiDevList != null && this.mWifiDevList.size() > 0){
    		Iterator wIt = this.mWifiDevList.iterator();
    		while(wIt.hasNext()) {
    			WifiDevice wifiDevice = (WifiDevice) wIt.next();
    			// index stops one past the first user row whose name equals the device's user
    			// name, so the device lands right under that user. With no match the scan runs
    			// out, index equals the list size, and the device is appended. Example: with rows
    			// [A, B], a device of A gives index 1 and [A, d1, B]; a second device of A also
    			// goes to 1, giving [A, d2, d1, B].
    			int index = 0;
    			Iterator iIt = this.itemList.iterator();
    			while (iIt.hasNext()){
    				LeftMenuWifiItemData itemData = (LeftMenuWifiItemData) iIt.next();
    				index++;
    				if((itemData.type == 1) && itemData.user.getUserName().equals(wifiDevice.getUserName())){
    					break;
    				}
    			}
    			LeftMenuWifiItemData itemData = new LeftMenuWifiItemData();
        		itemData.type = 0;
        		itemData.wifi = wifiDevice;
    			// The insert runs after the inner iterator is abandoned, so the list is never
    			// changed while it is being iterated.
    			this.itemList.add(index, itemData);
    		}
    	}
    }
    
    public int getCount () 
    {
       return this.itemList.size();
    }

    public Object getItem (int position) 
    {
        // Positions past the end give null instead of throwing.
        return (this.itemList.size() > position)?this.itemList.get(position):null;
    }

    public long getItemId (int position) 
    {
    	return position;
    }
    
    public int getItemViewType (int position) {
    	LeftMenuWifiItemData itemData = (LeftMenuWifiItemData) this.getItem(position);
        // The row's type field serves as the view type, so it must stay below getViewTypeCount for
        // the list to recycle views of the matching layout.
        return (itemData != null)?itemData.type:0;
    }

    public int getViewTypeCount () {
        // One view type for device rows and one for user rows.
        return 2;
    }
    
    @SuppressLint("InflateParams") 
    public View getView (int position, View convertView, ViewGroup parent) 
    {
    	View view = convertView;
    	int type = this.getItemViewType(position);
    	LeftMenuWifiItemData itemData = (LeftMenuWifiItemData) this.getItem(position);
    	// Device row. A convertView is handed back only for the same view type, so its tag holds a
    	// LeftListViewHolder.
    	if(type == 0){
    		LeftListViewHolder leftListViewHolder = null;
	    	if (convertView == null){
	    		leftListViewHolder = new LeftListViewHolder();
	    		
	    		UiVersion uiVersion = ObveRioApplication.uiVersion;
		    	switch (uiVersion)
		    	{
			    	case UI_V20:
			    	case UI_V30:
			    		view = mInflater.inflate(R.layout.left_menu_mom_item_v2, null);
			    		break;
			    	default:
			    		view = mInflater.inflate(R.layout.left_menu_mom_item_ex, null);
			    		break;
		    	}
	    		leftListViewHolder.leftMenuItemLayout = (RelativeLayout) view.findViewById(R.id.left_menu_mom_item_layout);
	    		leftListViewHolder.momHead = (TextView) view.findViewById(R.id.left_menu_mom_head_id);
	    		leftListViewHolder.momName = (TextView) view.findViewById(R.id.left_menu_mom_name_id);
	    		leftListViewHolder.momSN = (TextView) view.findViewById(R.id.left_menu_mom_sn_id);
	    		leftListViewHolder.stateIcon = (TextView) view.findViewById(R.id.left_menu_mom_state_icon_id);
	    		leftListViewHolder.stateName = (TextView) view.findViewById(R.id.left_menu_mom_state_name_id);
	    		
	    		view.setTag(leftListViewHolder);
	    	} else {
	    		leftListViewHolder = (LeftListViewHolder) view.getTag();
	    	}
	    	leftListViewHolder.momName.setText(itemData.wifi.getMomName());
	    	leftListViewHolder.momSN.setText(itemData.wifi.getSn());
	    	// The serial is still set but hidden with INVISIBLE, so it keeps its space in the
	    	// layout.
	    	leftListViewHolder.momSN.setVisibility(View.INVISIBLE);
	    	
	    	UiVersion uiVersion = ObveRioApplication.uiVersion;
	    	switch (uiVersion)
	    	{
		    	case UI_V20:
		    	case UI_V30:
		    		// The head drawable is picked by row position, so it shifts with the user and
		    		// device rows placed before this one.
		    		int headId = LeftMenuLocationResource.getLeftMenuLocationHead_V2(position);
		    		leftListViewHolder.momHead.setBackgroundResource(headId);
		    		// Both branches set the background, because a recycled view may still carry
		    		// another row's highlight.
		    		if(this.mCurrentMomIdx == position){
		    			leftListViewHolder.leftMenuItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.black_item_active));
		    		} else {
		    			leftListViewHolder.leftMenuItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey_item_active));
		    		}
		    		// Any status other than LAN_ONLINE or WAN_ONLINE gets panel4; this layout
		    		// leaves the state name text unset.
		    		switch (itemData.wifi.getStatus()) {
						case LAN_ONLINE:
							leftListViewHolder.stateIcon.setBackgroundResource(R.drawable.left_menu_panel1);
							break;
						case WAN_ONLINE:
							leftListViewHolder.stateIcon.setBackgroundResource(R.drawable.left_menu_panel5);
							break;
						default:
							leftListViewHolder.stateIcon.setBackgroundResource(R.drawable.left_menu_panel4);
							break;
					}
		    		break;
		    	default:
		    		headId = LeftMenuLocationResource.getLeftMenuLocationHead(position);
		    		leftListViewHolder.momHead.setBackgroundResource(headId);
		    		if(this.mCurrentMomIdx == position){
		    			leftListViewHolder.leftMenuItemLayout.setBackgroundResource(R.drawable.left_menu_item_active);
		    		}else {
		    			leftListViewHolder.leftMenuItemLayout.setBackgroundDrawable(null);
		    		}
		    		// Icon and text are set only for OUTLINE, LAN_ONLINE and WAN_ONLINE.
		    		if(itemData.wifi.getStatus() == ConnectionState.OUTLINE){
		    			leftListViewHolder.stateIcon.setBackgroundResource(R.drawable.icon_state_good_nor1);
		    			leftListViewHolder.stateName.setText(mContext.getResources().getString(R.string.left_menu_capital_mom_outline));
		    		} else if (itemData.wifi.getStatus() == ConnectionState.LAN_ONLINE) {
		    			leftListViewHolder.stateIcon.setBackgroundResource(R.drawable.icon_state4);
		    			leftListViewHolder.stateName.setText(mContext.getResources().getString(R.string.left_menu_capital_mom_lan_online));
		    		} else if (itemData.wifi.getStatus() == ConnectionState.WAN_ONLINE) {
		    			leftListViewHolder.stateIcon.setBackgroundResource(R.drawable.icon_state4);
		    			leftListViewHolder.stateName.setText(mContext.getResources().getString(R.string.left_menu_capital_mom_wan_online));
		    		}
		    		break;
	    	}
    	} else if (type == 1){
    		LeftListUserHolder leftListUserHolder = null;
	    	if (convertView == null){
	    		leftListUserHolder = new LeftListUserHolder();
	    		view = mInflater.inflate(R.layout.left_menu_user_info_item, null);
	    		leftListUserHolder.userName = (TextView) view.findViewById(R.id.left_menu_user_item_name);
	    		leftListUserHolder.nameTitle = (TextView) view.findViewById(R.id.left_menu_user_item_name_title);
	    		view.setTag(leftListUserHolder);
	    	} else {
	    		leftListUserHolder = (LeftListUserHolder) view.getTag();
	    	}
	    	leftListUserHolder.userName.setText(itemData.user.getNickName());
	    	if(itemData.user.getUserType() == 0){
	    		leftListUserHolder.nameTitle.setText(mContext.getString(R.string.left_menu_user_admin));
	    	} else {
	    		leftListUserHolder.nameTitle.setText(mContext.getString(R.string.left_menu_user_user));
	    	}
    	}
    	return view; 
    }
    
    /**
     * Builds a fresh view, with no convert view and no parent, for the first device whose serial
     * equals sn. Its row position in itemList is passed as the position. Returns null when there is
     * no list or no match.
     */
    public View getView(String sn){
    	int index = 0;
    	
    	if(this.mWifiDevList != null){
    		while(index < this.itemList.size()) {
    			LeftMenuWifiItemData itemData = (LeftMenuWifiItemData) this.itemList.get(index);
    			if((itemData.type == 0) && itemData.wifi.getSn().equals(sn)){
    				// Passing the real row index gives the same head drawable and active highlight
    				// as the row shown in the list.
    				return this.getView(index, null, null);
    			}
    			index++;
    		}
    	}
    	return null;
    }
    
    /**
     * Only read in getView; nothing here redraws the list, so the caller must trigger a refresh
     * for the new highlight to show.
     */
    public void setCurrentMomIdx(int idx){
        this.mCurrentMomIdx = idx;
    }
    
    /**
     * Both update methods rebuild the rows but don't notify observers; the caller must call
     * notifyDataSetChanged for the list to show the change.
     */
    public void updateAdapter(List wifiDevList)
    {
        this.mWifiDevList = wifiDevList;
        this.updateItem();
    }
    
    public void updateUserAdapter(List userList){
        this.mUserList = userList;
        this.updateItem();
    }
    
}
