/*
 * Caches the views of one row inflated from the item_off layout: the head area, the name and
 * timer-tip texts, and a detail area whose switch is a single four-state button. Each view is
 * found by id and cast straight to its widget class. The inflated layout must therefore hold every
 * one of these ids with a matching view type, or the constructor throws.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.draw.FourStatusButtonV3;
import com.obverio.draw.FourStatusRotateBtn;

class Holder_1D {
	public RelativeLayout item1DDevHeadGg;
	public FourStatusRotateBtn item1DDevHead;
	public TextView item1DDevName;
	public TextView item1DTimerTips;
	
	public RelativeLayout item1DDetailLayout;
	public RelativeLayout item1DSWLayout;
	public FourStatusButtonV3 item1DSWButtonV3;
	
	public Holder_1D(View v) {
		item1DDevHeadGg = (RelativeLayout)v.findViewById(R.id.item_off_dev_head_gg);
		item1DDevHead = (FourStatusRotateBtn)v.findViewById(R.id.item_off_dev_head);
		item1DDevName = (TextView)v.findViewById(R.id.item_off_dev_name);
		item1DTimerTips = (TextView)v.findViewById(R.id.item_off_timertips);
		
		item1DDetailLayout = (RelativeLayout)v.findViewById(R.id.item_off_detail_layout);
		item1DSWLayout = (RelativeLayout)v.findViewById(R.id.off_sw_layout);
		
		item1DSWButtonV3 = (FourStatusButtonV3)v.findViewById(R.id.off_sw_button_v3);
	}

}
