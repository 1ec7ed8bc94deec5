package com.obverio.listview.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one list row that shows two items side by side. Each item has its own name,
 * head, background, layout and edit/delete controls. The adapter finds them once per inflated row
 * instead of on every bind.
 */
class AreaViewHolder {
    /**
     * the title of item
     */
    public TextView item1Name;
    /**
     * the title of item
     */
    public TextView item2Name;
    /**
     * the head picture of room
     */
    public TextView item1Head;
    /**
     * the empty area
     */
    public TextView item1BG;
    /**
     * the head picture of room
     */
    public TextView item2Head;
    /**
     * the empty area
     */
    public TextView item2BG;

  /*-------ItemLayout------*/
    /**
     * the Layout of user item 1
     */
    public RelativeLayout item1Layout;
    /**
     * the Layout of user item 2
     */
    public RelativeLayout item2Layout;

    /*-------EditAreaLayout------*/
    /**
     * Edit Layout of user item 1
     */
    public RelativeLayout item1AreaEditLayout;
    /**
     * Delete Layout of user item 1
     */
    public RelativeLayout item1AreaDelLayout;
    /**
     * Edit Layout of user item 2
     */
    public RelativeLayout item2AreaEditLayout;
    /**
     * Delete Layout of user item 2
     */
    public RelativeLayout item2AreaDelLayout;

    /*------EditAreaTextView------*/
    /**
     * Edit TextView of user item 1
     */
    public TextView item1AreaEditTextView;
    /**
     * Delete TextView of user item 1
     */
    public TextView item1AreaDelTextView;
    /**
     * Edit TextView of user item 2
     */
    public TextView item2AreaEditTextView;
    /**
     * Delete TextView of user item 2
     */
    public TextView item2AreaDelTextView;
}
