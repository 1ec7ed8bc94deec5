package com.obverio.listview.adapter;

import android.widget.TextView;

/**
 * Holds the name, picture and indicator views of one group row.
 */
class GroudViewHolder {
    /**
     * the name of user group
     */
    public TextView groupName;

    /**
     * the heap picture of user group
     */
    public TextView groupHeap;

    /**
     * the indicator of user group
     */
    public TextView indicator;
}
