/*
 * Holds the views of one V3-layout row, looked up once by ID when the row is inflated, so getView
 * can rebind recycled rows without searching again.
 */
package com.obverio.listview.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HomeJackConfigHolderV3 {
	/**
	 * Large head background, which getView sets to the type icon or to an online or offline image.
	 */
	public RelativeLayout devConfigHeadGg;
	public TextView devConfigDevHead;
	public TextView devConfigDevStatus;
	public TextView devConfigDevName;
	public TextView devConfigLocation;
	public TextView devConfigRemarksIcon;
	public TextView devConfigRemark;

	public HomeJackConfigHolderV3(View itemView) {
		devConfigHeadGg = (RelativeLayout)itemView.findViewById(2131297585);
		devConfigDevHead = (TextView)itemView.findViewById(2131297586);
		devConfigDevName = (TextView)itemView.findViewById(2131297587);
		devConfigLocation = (TextView)itemView.findViewById(2131297589);
		devConfigRemarksIcon = (TextView)itemView.findViewById(2131297590);
		devConfigRemark = (TextView)itemView.findViewById(2131297591);
		devConfigDevStatus = (TextView)itemView.findViewById(2131297592);
	}
	
}
