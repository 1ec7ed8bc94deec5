package com.obverio.listview.adapter;

import android.widget.TextView;

import com.obverio.statusbtn.seeLargeButton;

/**
 * Holds the views of a row showing three devices. The trailing 1, 2 or 3 on each field picks the
 * device, whatever the field comments say. A recycled row keeps old content in any of the fifteen
 * fields not bound again.
 */
class DevConfigHolder_3Item {
    /**
     * the first head picture of device
     */
    public TextView deviceHead3Item1;
    /**
     * the second head picture of device
     */
    public TextView deviceHead3Item2;
    /**
     * the third head picture of device
     */
    public TextView deviceHead3Item3;
    /**
     * the first name of device
     */
    public TextView deviceName3Item1;
    /**
     * the second name of device
     */
    public TextView deviceName3Item2;
    /**
     * the third name of device
     */
    public TextView deviceName3Item3;
    /**
     * the first button list of device
     */
    public TextView button3Item1;
    /**
     * the second button list of device
     */
    public TextView button3Item2;
    /**
     * the third button list of device
     */
    public TextView button3Item3;
    /**
     * the seeLargeButton list of device
     */
    public seeLargeButton visiable3Item1;
    /**
     * the seeLargeButton list of device
     */
    public seeLargeButton visiable3Item2;
    /**
     * the seeLargeButton list of device
     */
    public seeLargeButton visiable3Item3;

    /*------EditDeviceTextView------*/
    /**
     * Edit TextView of user item
     */
    public TextView appliance3SEdit1;
    /**
     * Edit TextView of user item
     */
    public TextView appliance3SEdit2;
    /**
     * Edit TextView of user item
     */
    public TextView appliance3SEdit3;
    /**
     * Delete TextView of user item
     */
    public TextView appliance3SDel1;
    /**
     * Delete TextView of user item
     */
    public TextView appliance3SDel2;
    /**
     * Delete TextView of user item
     */
    public TextView appliance3SDel3;
}
