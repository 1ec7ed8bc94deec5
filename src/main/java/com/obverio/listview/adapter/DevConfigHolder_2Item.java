package com.obverio.listview.adapter;

import android.widget.TextView;

import com.obverio.statusbtn.seeLargeButton;

/**
 * Holds the views of a row showing two devices. Fields ending in 1 belong to the first device and
 * those ending in 2 to the second. A recycled row keeps old content in any field not bound again.
 */
class DevConfigHolder_2Item {
    /**
     * the first head picture of device
     */
    public TextView deviceHead2Item1;
    /**
     * the second head picture of device
     */
    public TextView deviceHead2Item2;
    /**
     * the first name of device
     */
    public TextView deviceName2Item1;
    /**
     * the second name of device
     */
    public TextView deviceName2Item2;
    /**
     * the first button list of device
     */
    public TextView button2Item1;
    /**
     * the second button list of device
     */
    public TextView button2Item2;
    /**
     * the first seeLargeButton list of device
     */
    public seeLargeButton visiable2Item1;
    /**
     * the second seeLargeButton list of device
     */
    public seeLargeButton visiable2Item2;

    /*------EditDeviceTextView------*/
    /**
     * Edit TextView of user item
     */
    public TextView appliance2SEdit1;
    /**
     * Edit TextView of user item
     */
    public TextView appliance2SEdit2;
    /**
     * Delete TextView of user item
     */
    public TextView appliance2SDel1;
    /**
     * Delete TextView of user item
     */
    public TextView appliance2SDel2;
}
