/*
 * Holds the text view that shows a category title in a V30 title row of the child-type list.
 */
package com.obverio.listview.adapter;

import android.view.View;
import android.widget.TextView;

import com.obverio.activity.R;

class SonTypeTitleViewHodlerV3{
	public TextView sontypeName;
	
	public SonTypeTitleViewHodlerV3(View view) {
		sontypeName = (TextView)view.findViewById(R.id.sontpe_item_title_name);
	}
}
