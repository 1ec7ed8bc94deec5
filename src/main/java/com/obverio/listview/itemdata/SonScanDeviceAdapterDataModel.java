/*
 * Data for one row in a list of scanned sub devices. From a serial number, device type and device
 * index it computes the first jack index. It then loads that jack's stored config and the wifi
 * device's production ID through the application's data layer. The getters read appliance icons,
 * names and the area name from that config. A check on the production ID marks devices with two
 * appliances, whose names are then joined.
 */
package com.obverio.listview.itemdata;

import android.content.Context;

import com.obverio.timer.AreaRecord;
import com.obverio.timer.JackConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.protocol.DeviceProtocol;
import com.obverio.listview.slideview.SliderView;

public class SonScanDeviceAdapterDataModel {
    private Context mContext;
    public SliderView slideView;	
    public String mSn;
    public int mDevType, mDevIndex, mJackIndex;

    private JackConfig jackDBInfo;

    private boolean isTwoApplianceDevice;

    private ObveRioApplication mApplication;

    public SonScanDeviceAdapterDataModel(Context context, String sn, int devType, int devIndex) {

        this.mContext = context;
        this.mApplication = ObveRioApplication.getInstance();

        this.mSn = sn;
        this.mDevType = devType;
        this.mDevIndex = devIndex;
        // Each device holds getSwitchCount(devType) jacks and jack indexes start at 1; with 2
        // switches and devIndex 1, the first jack is 1*2+1 = 3.
        this.mJackIndex = this.mDevIndex * DeviceProtocol.getSwitchCount(devType) + 1;

        // The config is loaded once here, and later getters read this stored copy without
        // reloading it.
        jackDBInfo = mApplication.getDataAbstract().getJackDBInfo(this.mSn, devType, this.mJackIndex);
        int pid = mApplication.getDataAbstract().getWifiDevDBInfo(this.mSn).getProductionID();
        // isTwoApplianceDevice stays false unless the production ID and type pass the special key
        // check.
        if(DeviceProtocol.isSpecialKey(pid,devType)) isTwoApplianceDevice = true;
    }

    public int getAppliance1ImageID(){
        return jackDBInfo.getAppliancesType1();
    }

    public int getAppliance2ImageID(){
        return jackDBInfo.getAppliancesType2();
    }

    /**
     * For a two-appliance device both names are joined with "&", for example "Lamp&Fan".
     */
    public  String getApplianceName(){

        if(isTwoApplianceDevice) return jackDBInfo.getAppliancesName1() + "&" + jackDBInfo.getAppliancesName2();
        else return jackDBInfo.getAppliancesName1();
    }

    public String getAreaName(){

        // The area is found by the jack's user name together with its area ID.
        AreaRecord area = mApplication.getDataAbstract().getAreaDBInfo(jackDBInfo.getUserName(),jackDBInfo.getAreaID());

        if(area != null){
            return area.getAreaName();
        }

        return "";
    }

    public JackConfig getJackDBInfo(){
        return jackDBInfo;
    }

    public boolean isTwoApplianceDevice(){
        return this.isTwoApplianceDevice;
    }
}
