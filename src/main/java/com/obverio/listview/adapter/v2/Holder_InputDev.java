/*
 * Caches the views of one input device row: the head background and four-state head button, the
 * detail layout, the name and timer-tip texts, and a state layout holding separate enable and
 * disable texts. The constructor only looks up each view by id and casts it; it wires no listeners
 * and sets no text. Whatever the row shows is therefore applied by the code that binds this
 * holder.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.draw.FourStatusRotateBtn;

class Holder_InputDev {
	public RelativeLayout itemInputDevHeadGg;
	public FourStatusRotateBtn itemInputDevHead;
	public RelativeLayout itemInputDetailLayout;
	public TextView itemInputDevName;
	public TextView itemInputTimerTips;
	public RelativeLayout itemInputStateLayout;
	public TextView itemInputEnableText;
	public TextView itemInputDisableText;
	
	public Holder_InputDev(View v) {
		itemInputDevHeadGg = (RelativeLayout)v.findViewById(R.id.item_input_dev_head_gg);
		itemInputDevHead = (FourStatusRotateBtn)v.findViewById(R.id.item_input_dev_head);
		itemInputDetailLayout = (RelativeLayout)v.findViewById(R.id.item_input_detail_layout);
		itemInputDevName = (TextView)v.findViewById(R.id.item_input_dev_name);
		itemInputTimerTips = (TextView)v.findViewById(R.id.item_input_timertips);
		itemInputStateLayout = (RelativeLayout)v.findViewById(R.id.item_input_state_layout);
		itemInputEnableText = (TextView)v.findViewById(R.id.item_input_enable_text);
		itemInputDisableText = (TextView)v.findViewById(R.id.item_input_disable_text);
	}

}
