/*
 * Caches the views of one list row that shows an appliance with its switch state, brightness and
 * temperature readouts and a select button, so an adapter can look each view up once per row and
 * reuse it. The constructor finds every child in the given row root by resource id, and it hides
 * the select area when the row is not used for selecting.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.draw.SelectStatusButtonV3;

class UserActionAppSelect1DHolder
{
	public RelativeLayout sceneCtrlDetailLayout;
	
	public RelativeLayout appliance1HeadGg;
	public TextView appliance1Head;
	public TextView appliance2Head;	
	public TextView applianceName;
	
	public RelativeLayout applianceSWLayout;
	public TextView applianceSWState;
	
	public RelativeLayout applianceBrightLayout;
	public TextView applianceBrightPercent;
	
	public RelativeLayout applianceTemperatureLayout;
	public TextView applianceTemperaturePercent;
	
	public RelativeLayout selectLayout;
	public SelectStatusButtonV3 selectButton;
	
	
	/**
	 * rootView must be the inflated row layout holding all these ids; an id that is absent leaves
	 * its field null, and a view of the wrong class fails its cast with ClassCastException.
	 */
	public UserActionAppSelect1DHolder(View rootView, boolean isSelectAction)
	{
		sceneCtrlDetailLayout = (RelativeLayout)rootView.findViewById(R.id.scene_ctrl_detail_layout);
		
		appliance1HeadGg = (RelativeLayout)rootView.findViewById(R.id.appliance_head);
		appliance1Head = (TextView)rootView.findViewById(R.id.appliance_1_head);
		appliance2Head = (TextView)rootView.findViewById(R.id.appliance_2_head);		
		applianceName = (TextView)rootView.findViewById(R.id.appliance_name_text);
		
		applianceSWLayout = (RelativeLayout)rootView.findViewById(R.id.appliance_sw_ctrl);
		applianceSWState = (TextView)rootView.findViewById(R.id.jack_sw_state_status_key);
		
		applianceBrightLayout = (RelativeLayout)rootView.findViewById(R.id.appliance_bright_layout);
		applianceBrightPercent = (TextView)rootView.findViewById(R.id.appliance_bright_percent);
		
		applianceTemperatureLayout = (RelativeLayout)rootView.findViewById(R.id.appliance_temperature_layout);
		applianceTemperaturePercent = (TextView)rootView.findViewById(R.id.appliance_temperature_percent);
		
		selectLayout = (RelativeLayout)rootView.findViewById(R.id.fat_jack_detail_select_layout);
		selectButton = (SelectStatusButtonV3)rootView.findViewById(R.id.hard_appliance_select_layout);
		
		// INVISIBLE rather than GONE keeps the select area's space in the layout, so rows with and
		// without selection keep the same shape.
		if(!isSelectAction) selectLayout.setVisibility(View.INVISIBLE);
		
	}
	
	
	
}
