package com.obverio.listview.adapter;

import android.widget.TextView;

/**
 * this class is used to store custom VIEW items, to avoid repeated definitions
 */
class AvatarsHolder {
    /**
     * The three avatar slots of one row, left to right.
     */
    TextView avatars1;
    TextView avatars2;
    TextView avatars3;
}
