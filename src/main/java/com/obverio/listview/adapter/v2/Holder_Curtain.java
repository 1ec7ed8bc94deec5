/*
 * Caches the views of one curtain device row: the common head, name, timer-tip and detail views,
 * plus open, stop and close CurtainButtons. After finding them, the constructor wires the three
 * buttons into a group in which each button holds the other two as associated buttons. It also
 * gives the open and stop buttons their normal, pressed and pending drawables.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.draw.FourStatusRotateBtn;
import com.obverio.statusbtn.CurtainButton;

class Holder_Curtain {
	public RelativeLayout itemCurtainDevHeadGg;
	public FourStatusRotateBtn itemCurtainDevHead;
	public TextView itemCurtainDevName;
	public TextView itemCurtainTimerTips;
	
	public RelativeLayout itemCurtainDetailLayout;
	public CurtainButton itemCurtainOpenButton;
	public CurtainButton itemCurtainStopButton;
	public CurtainButton itemCurtainCloseButton;
	
	public Holder_Curtain(View v) {
		itemCurtainDevHeadGg = (RelativeLayout)v.findViewById(R.id.item_curtain_dev_head_gg);
		itemCurtainDevHead = (FourStatusRotateBtn)v.findViewById(R.id.item_curtain_dev_head);
		itemCurtainDevName = (TextView)v.findViewById(R.id.item_curtain_dev_name);
		itemCurtainTimerTips = (TextView)v.findViewById(R.id.item_curtain_timertips);
		
		itemCurtainDetailLayout = (RelativeLayout)v.findViewById(R.id.item_curtain_detail_layout);
		
		itemCurtainOpenButton = (CurtainButton)v.findViewById(R.id.curtain_open_button);
		itemCurtainStopButton = (CurtainButton)v.findViewById(R.id.curtain_stop_button);
		itemCurtainCloseButton = (CurtainButton)v.findViewById(R.id.curtain_close_button);
		
		// Associations are set per button, so each of the three buttons calls addAssociatedButton
		// twice to reach the other two. A fourth button would have to be added to every button's
		// list.
		itemCurtainOpenButton.addAssociatedButton(itemCurtainStopButton);
		itemCurtainOpenButton.addAssociatedButton(itemCurtainCloseButton);
		itemCurtainOpenButton.setNormalBackgroundResource(R.drawable.ic_curtain_open_normal);
		itemCurtainOpenButton.setClickBackgroundResource(R.drawable.ic_curtain_open_press);
		itemCurtainOpenButton.setPendingBackgroundResource(R.drawable.ic_curtain_open_pending);
		itemCurtainStopButton.addAssociatedButton(itemCurtainOpenButton);
		itemCurtainStopButton.addAssociatedButton(itemCurtainCloseButton);
		itemCurtainStopButton.setNormalBackgroundResource(R.drawable.ic_curtain_stop_normal);
		itemCurtainStopButton.setClickBackgroundResource(R.drawable.ic_curtain_stop_press);
		itemCurtainStopButton.setPendingBackgroundResource(R.drawable.ic_curtain_stop_pending);
		// The close button gets its associations here but no background drawables in this
		// constructor. It keeps whatever its layout or CurtainButton itself provides.
		itemCurtainCloseButton.addAssociatedButton(itemCurtainOpenButton);
		itemCurtainCloseButton.addAssociatedButton(itemCurtainStopButton);
	}

}
