/*
 * Holds the views of one IR button row so each is looked up once per inflated row; the adapter
 * sets the name and select drawable and listens for taps on the item layout.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;

class SceneIRHolder {
    public TextView irBtnName;
    public RelativeLayout irBtnLayout;
    public TextView irSelectButton;
    public RelativeLayout irItemLayout;

    public SceneIRHolder(View convertView) {
        irItemLayout = (RelativeLayout) convertView.findViewById(R.id.ir_item_layout);
        irBtnLayout = (RelativeLayout) convertView.findViewById(R.id.ir_btn_layout);
        irBtnName = (TextView) convertView.findViewById(R.id.ir_btn_name);
        irSelectButton = (TextView) convertView.findViewById(R.id.ir_select_button);
    }
}
