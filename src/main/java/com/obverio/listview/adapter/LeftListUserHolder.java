/*
 * Holds the two text views of one user row in a left list.
 */
package com.obverio.listview.adapter;

import android.widget.TextView;

class LeftListUserHolder {  
    public TextView nameTitle;  
    public TextView userName;  
}
