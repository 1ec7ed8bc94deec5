/*
 * Caches the three views of one IR button row, namely the row layout, the name text and the text
 * view used as the active button; IRListAdapter gives these click handlers and selection
 * backgrounds.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;

class IRHolder {
	public RelativeLayout irBtnLayout;
	public TextView irBtnName;
	public TextView irActiveButton;
	
	public IRHolder(View v) {
		irBtnLayout = (RelativeLayout)v.findViewById(R.id.ir_btn_layout);
		irBtnName = (TextView)v.findViewById(R.id.ir_btn_name);
		irActiveButton = (TextView)v.findViewById(R.id.ir_active_button);
	}

}
