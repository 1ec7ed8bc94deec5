package com.obverio.listview.adapter;

import android.widget.TextView;

import com.obverio.statusbtn.seeLargeButton;

/**
 * Holds the views of one row pairing two devices under one number and one seeLargeButton. Suffixes
 * 1 and 2 select which device's name, head and edit/delete controls are meant.
 */
class DevConfigHolder_MOM_SON {
    /**
     * the number of device
     */
    public TextView number;
    /**
     * the name of three hole
     */
    public TextView threeHoleButton;
    /**
     * the name of two hole
     */
    public TextView twoHoleButton;
    /**
     * the first name of device
     */
    public TextView deviceName1;
    /**
     * the second name of device
     */
    public TextView deviceName2;
    /**
     * the first head picture of device
     */
    public TextView deviceHead1;
    /**
     * the second head picture of device
     */
    public TextView deviceHead2;
    /**
     * the seeLargeButton of device
     */
    public seeLargeButton visiable;

    /*------EditDeviceTextView------*/
    /**
     * Edit TextView of user item
     */
    public TextView appliance2DEdit1;
    /**
     * Edit TextView of user item
     */
    public TextView appliance2DEdit2;
    /**
     * Delete TextView of user item
     */
    public TextView appliance2DDel1;
    /**
     * Delete TextView of user item
     */
    public TextView appliance2DDel2;
}
