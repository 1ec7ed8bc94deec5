/*
 * Caches the views of one row from the item_on layout, laid out like Holder_1D, except that the
 * switch is split into separate off and on two-state buttons. After finding every view by id, the
 * constructor links the two buttons to each other.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.draw.FourStatusRotateBtn;
import com.obverio.draw.TwoStatusButtonV3;

class Holder_1S {
	public RelativeLayout item1SDevHeadGg;
	public FourStatusRotateBtn item1SDevHead;
	public TextView item1SDevName;
	public TextView item1STimerTips;
	
	public RelativeLayout item1SDetailLayout;
	public RelativeLayout item1SSWLayout;
	public TwoStatusButtonV3 item1SSWOffButtonV3;
	public TwoStatusButtonV3 item1SSWOnButtonV3;
	
	public Holder_1S(View v) {
		item1SDevHeadGg = (RelativeLayout)v.findViewById(R.id.item_on_dev_head_gg);
		item1SDevHead = (FourStatusRotateBtn)v.findViewById(R.id.item_on_dev_head);
		item1SDevName = (TextView)v.findViewById(R.id.item_on_dev_name);
		item1STimerTips = (TextView)v.findViewById(R.id.item_on_timertips);
		
		item1SDetailLayout = (RelativeLayout)v.findViewById(R.id.item_on_detail_layout);
		item1SSWLayout = (RelativeLayout)v.findViewById(R.id.on_sw_layout);
		item1SSWOffButtonV3 = (TwoStatusButtonV3)v.findViewById(R.id.on_sw_off_button_v3);
		item1SSWOnButtonV3 = (TwoStatusButtonV3)v.findViewById(R.id.on_sw_on_button_v3);
		
		// The link is set in both directions, each button taking the other as its linkage button.
		// Both lookups must have found their views before these calls, or the calls throw
		// NullPointerException.
		item1SSWOffButtonV3.setLinkageButton(item1SSWOnButtonV3);
		item1SSWOnButtonV3.setLinkageButton(item1SSWOffButtonV3);
	}

}
