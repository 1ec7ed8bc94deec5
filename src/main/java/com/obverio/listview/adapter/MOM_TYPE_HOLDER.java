/*
 * Caches the three cells' layouts and text views of one grid row.
 */
package com.obverio.listview.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class MOM_TYPE_HOLDER
{
	public LinearLayout momLayout1, momLayout2, momLayout3;
	public TextView momTextView1, momTextView2, momTextView3;
}
