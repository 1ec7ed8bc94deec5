/*
 * Handles a tap on a jack list group header. It stores the group's new expanded state in the
 * adapter. When the group is about to open, it sets control mode 2 on each unmodified timer group
 * and requests relay status from the network layer. If the tapped group holds the child selection,
 * the selection is cleared.
 */
package com.obverio.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.obverio.log.Logger;
import com.obverio.device.AreaTimers;
import com.obverio.device.TimerGroup;
import com.obverio.protocol.DeviceProtocol;

class JackGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final HomeActivity homeActivity;

	JackGroupClickListener(HomeActivity paramHomeActivity) {
		this.homeActivity = paramHomeActivity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView paramExpandableListView,
			View paramView, int groupPosition, long paramLong) {
		// Read before the list toggles the group, so open is the state before this tap; the
		// adapter stores its inverse.
		boolean open = paramExpandableListView.isGroupExpanded(groupPosition);
		Logger.logButtonClick(this.homeActivity, this.homeActivity.TAG,
				"jackListView GroupClick", "groupPosition:" + groupPosition
						+ ", isGroupExpanded:" + open);
		this.homeActivity.jackListAdapter.setGroundExpandStatus(groupPosition,
				!open);
		if (open==false) {
			AreaTimers areaInfo = (AreaTimers)this.homeActivity.jackListAdapter.getGroudArray(groupPosition) ;
			if(areaInfo!=null){
				for (TimerGroup timerGroup : areaInfo.getGroups())
				{
					// Groups whose modified flag is set keep their mode, and no relay request is
					// sent for them.
					if (timerGroup.getInfo().isModifiedFlag() == false) {
						timerGroup.getInfo().setCtrlMode(2);
						this.homeActivity.jackListAdapter.notifyDataSetChanged();

						// Request once per device, on its first jack
						if ((timerGroup.getInfo().getJackIndex() - 1)
								% DeviceProtocol.getSwitchCount(timerGroup.getInfo()
										.getDevType()) == 0) {
							this.homeActivity.getObveRioApplication()
									.getNetCommunication().requestRelayStatus(timerGroup.getInfo().getSn(),
											timerGroup.getInfo().getDevType(),
											timerGroup.getInfo().getJackIndex());
						}
					}
				}
			}
		}
		if (this.homeActivity.jackListAdapter.getSelectGroupPosition() == groupPosition){
			this.homeActivity.jackListAdapter.setSelectChildPosition(-1,-1);
			this.homeActivity.jackListAdapter.notifyDataSetChanged();
		}

		// Returning false lets the list expand or collapse the group itself.
		return false;
	}
}
