/*
 * Caches the views of a row that shows two entries side by side, each with its own layout,
 * background, head and name text, so an adapter finds them once per inflated row.
 */
package com.obverio.listview.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;

class SonTypeViewHolder {
    public RelativeLayout item1Layout;
    public RelativeLayout item1BG;
    public RelativeLayout item1Head;
    public TextView item1Name;

    public RelativeLayout item2Layout;
    public RelativeLayout item2BG;
    public RelativeLayout item2Head;
    public TextView item2Name;

    /**
     * Each findViewById result is cast to the declared type, so an id found with another view type
     * throws ClassCastException, while an id absent from the view leaves that field null.
     */
    public SonTypeViewHolder(View view) {
        this.item1Layout = (RelativeLayout) view.findViewById(R.id.item1_layout);
        this.item1BG = (RelativeLayout) view.findViewById(R.id.item1_bg);
        this.item1Head = (RelativeLayout) view.findViewById(R.id.item1_head);
        this.item1Name = (TextView) view.findViewById(R.id.item1_name);

        this.item2Layout = (RelativeLayout) view.findViewById(R.id.item2_layout);
        this.item2BG = (RelativeLayout) view.findViewById(R.id.item2_bg);
        this.item2Head = (RelativeLayout) view.findViewById(R.id.item2_head);
        this.item2Name = (TextView) view.findViewById(R.id.item2_name);

    }
}
