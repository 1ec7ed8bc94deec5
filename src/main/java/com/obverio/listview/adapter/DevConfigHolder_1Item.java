package com.obverio.listview.adapter;

import android.widget.TextView;

import com.obverio.statusbtn.seeLargeButton;

/**
 * Holds the views of a list row that shows a single device, together with its edit and delete
 * controls.
 */
class DevConfigHolder_1Item {
    /**
     * the head picture of device
     */
    public TextView deviceHead1Item;
    /**
     * the name of device
     */
    public TextView deviceName1Item;
    /**
     * the button list of device
     */
    public TextView button1Item;
    /**
     * the seeLargeButton list of device
     */
    public seeLargeButton visiable1Item;

    /*------EditDeviceTextView------*/
    /**
     * Edit TextView of user item 1
     */
    public TextView appliance1SEdit1;
    /**
     * Delete TextView of user item 1
     */
    public TextView appliance1SDel1;
}
