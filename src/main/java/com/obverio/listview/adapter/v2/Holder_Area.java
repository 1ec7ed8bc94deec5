/*
 * Holds the views of an area header row; it takes no view, so all three fields stay null until a
 * caller assigns them.
 */
package com.obverio.listview.adapter.v2;

import android.widget.RelativeLayout;
import android.widget.TextView;

class Holder_Area {
	public RelativeLayout fillFirstItemLayout;
	public TextView areaHead;
	public TextView areaName;
	
	public Holder_Area() {
		fillFirstItemLayout = null;
		areaHead = null;
		areaName = null;
		
	}

}
