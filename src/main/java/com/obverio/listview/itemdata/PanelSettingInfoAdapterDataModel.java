/*
 * Holds one row of panel settings: a device type, an action value, and a combined panel address
 * that is split into panel address and channel. getPanelInfoText builds the row label from
 * localized strings followed by both parts in hex. The slider view lets ListViewCompat forward
 * touches to the row.
 */
package com.obverio.listview.itemdata;

import android.content.Context;
import android.content.res.Resources;

import com.obverio.R;
import com.obverio.log.DataUtils;
import com.obverio.listview.slideview.SliderView;

public class PanelSettingInfoAdapterDataModel {
    private Context mContext;

    public SliderView slideView;
    public boolean modified;
    private int panelAddr;
    private int panelChannel;
    public long panelAddrCombine;
    public int devType;
    public long panelAction;

    public PanelSettingInfoAdapterDataModel(Context context, int devType, long panelAddrCombine, long panelAction) {
        this.mContext = context;

        updatePanelAddrAndChannel(panelAddrCombine);

        updatePanelAction(panelAction);

        modified = false;
        this.devType = devType;
    }

    /**
     * Needs the context given at construction for its string resources. The result is the panel
     * label, the address in hex, a space, the channel label and the channel in hex.
     */
    public String getPanelInfoText(){

        Resources res = mContext.getResources();
        String panelLabel = res.getString(R.string.wifi_settings_panel_header);
        String channelLabel = res.getString(R.string.settings_panel_channel);

        return panelLabel + DataUtils.intToHexString(panelAddr) + " " + channelLabel + DataUtils.intToHexString(panelChannel);
    }

    public void updatePanelAction(long panelAction){
        this.panelAction = panelAction;
    }

    /**
     * The low 8 bits are the channel and the bits above them are the address, so 0x1234 gives
     * address 0x12 and channel 0x34.
     */
    public void updatePanelAddrAndChannel(long panelAddrCombine){

        this.panelAddrCombine = panelAddrCombine;

        panelAddr = (int)(this.panelAddrCombine >> 8);
        panelChannel = (int)(this.panelAddrCombine & 0xff);

    }

}
