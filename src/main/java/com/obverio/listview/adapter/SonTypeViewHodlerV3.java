/*
 * Holds the views of one V30 item line in the child-type list: three cells, each with a container
 * layout, an icon background layout, an icon and a name. The constructor looks up all twelve views
 * once. It then sets each cell's container and name to the given width, which the adapter passes
 * as a third of the screen width, so three cells fill a row.
 */
package com.obverio.listview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.activity.R;

class SonTypeViewHodlerV3 {
	
	public RelativeLayout item1SonDevLayout;
	public RelativeLayout item1SonDevHeadGg;
	public TextView item1SonDevHead;
	public TextView item1SonDevName;
	
	public RelativeLayout item2SonDevLayout;
	public RelativeLayout item2SonDevHeadGg;
	public TextView  item2SonDevHead;
	public TextView  item2SonDevName;
	
	public RelativeLayout item3SonDevLayout;
	public RelativeLayout item3SonDevHeadGg;
	public TextView  item3SonDevHead;
	public TextView  item3SonDevName;
	
	public SonTypeViewHodlerV3(View view, int width) {

		// getLayoutParams is non-null here because these are children of an inflated layout, which
		// assigns them params.
		item1SonDevLayout = (RelativeLayout) view.findViewById(R.id.wifi_swifi_menu_item_layout1);
		item1SonDevHeadGg = (RelativeLayout) view.findViewById(R.id.wifi_swifi_menu_item_show_jg1);
		item1SonDevHead = (TextView) view.findViewById(R.id.wifi_swifi_menu_item_device_head1);
		item1SonDevName = (TextView) view.findViewById(R.id.wifi_swifi_menu_item_device_name1);
		
		ViewGroup.LayoutParams params = item1SonDevLayout.getLayoutParams();
		params.width = width;
		item1SonDevLayout.setLayoutParams(params);
		
		// The name gets the full cell width too, e.g. 360 px on a 1080 px screen.
		ViewGroup.LayoutParams params1 = item1SonDevName.getLayoutParams();
		params1.width = width;
		item1SonDevName.setLayoutParams(params1);
		
		item2SonDevLayout = (RelativeLayout) view.findViewById(R.id.wifi_swifi_menu_item_layout2);
		item2SonDevHeadGg = (RelativeLayout) view.findViewById(R.id.wifi_swifi_menu_item_show_jg2);
		item2SonDevHead = (TextView) view.findViewById(R.id.wifi_swifi_menu_item_device_head2);
		item2SonDevName = (TextView) view.findViewById(R.id.wifi_swifi_menu_item_device_name2);
		
		// The two params variables are reused for each cell; each is written back with
		// setLayoutParams so the new width takes effect.
		params = item2SonDevLayout.getLayoutParams();
		params.width = width;
		item2SonDevLayout.setLayoutParams(params);
		
		params1 = item2SonDevName.getLayoutParams();
		params1.width = width;
		item2SonDevName.setLayoutParams(params1);
		
		item3SonDevLayout = (RelativeLayout) view.findViewById(R.id.wifi_swifi_menu_item_layout3);
		item3SonDevHeadGg = (RelativeLayout) view.findViewById(R.id.wifi_swifi_menu_item_show_jg3);
		item3SonDevHead = (TextView) view.findViewById(R.id.wifi_swifi_menu_item_device_head3);
		item3SonDevName = (TextView) view.findViewById(R.id.wifi_swifi_menu_item_device_name3);
		
		params = item3SonDevLayout.getLayoutParams();
		params.width = width;
		item3SonDevLayout.setLayoutParams(params);
		
		// The third cell repeats the same sizing as the first two.
		params1 = item3SonDevName.getLayoutParams();
		params1.width = width;
		item3SonDevName.setLayoutParams(params1);
	}	
}
