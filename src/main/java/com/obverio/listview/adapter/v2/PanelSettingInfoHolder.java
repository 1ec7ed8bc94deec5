/*
 * Caches the views of one panel setting row and turns taps on its three buttons into action codes
 * 1 (on/off), 2 (on) and 3 (off). Each tap first highlights the tapped button through
 * updatePanelSelectedButtonColor, then forwards the code to the callback the adapter set.
 * setPanelSettingInfoHolderCallBack therefore has to run before the first tap. For curtain device
 * types, the on/off button's label is replaced with the stop string.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.protocol.DeviceProtocol;

class PanelSettingInfoHolder {
    public RelativeLayout onOffButtonLayout;
    public TextView onOffButtonLayoutTextView;
    public RelativeLayout onButtonLayout;
    public RelativeLayout offButtonLayout;
    public TextView detailInfoTextView;

    /**
     * Set on every bind by the adapter; passing null to the setter keeps the previous callback.
     */
    PanelSettingInfoHolderCallBack callBack;

    public PanelSettingInfoHolder(View convertView, int devType) {

        detailInfoTextView = (TextView) convertView.findViewById(R.id.panel_setting_detail_label);

        offButtonLayout = (RelativeLayout) convertView.findViewById(R.id.panel_off_button);
        onButtonLayout = (RelativeLayout) convertView.findViewById(R.id.panel_on_button);
        onOffButtonLayout = (RelativeLayout) convertView.findViewById(R.id.panel_on_off_button);
        onOffButtonLayoutTextView = (TextView) convertView.findViewById(R.id.panel_setting_onoff);

        // Field initializers run before the constructor body, so the shared listener already
        // exists here; it tells the three buttons apart by view id.
        offButtonLayout.setOnClickListener(onClickListener);
        onButtonLayout.setOnClickListener(onClickListener);
        onOffButtonLayout.setOnClickListener(onClickListener);

        // Only the label changes; this button still sends action 1.
        if (DeviceProtocol.isCurtainType(devType) || DeviceProtocol.isCurtainLocator(devType)) {
            onOffButtonLayoutTextView.setText(convertView.getResources().getString(R.string.UI_Stop));
        }

    }

    public void setPanelSettingInfoHolderCallBack(PanelSettingInfoHolderCallBack cb) {
        if (cb != null) {
            this.callBack = cb;
        }
    }

    /**
     * A null text leaves a recycled view showing its previous row's text.
     */
    public void updateDetailPanelInfo(String info) {
        if (info != null) {
            detailInfoTextView.setText(info);
        }
    }

    // actions: 1 = on/off, 2 = on, 3 = off
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays 0 for an unmatched view id, and code 0 leaves all three buttons plain.
            int selectedAction = 0;
            switch (v.getId()) {
                case R.id.panel_off_button:
                    selectedAction = 3;
                    break;
                case R.id.panel_on_button:
                    selectedAction = 2;
                    break;
                case R.id.panel_on_off_button:
                    selectedAction = 1;
                    break;
            }
            updatePanelSelectedButtonColor(selectedAction);
            // The highlight is applied before the callback, so the row reflects the tap even
            // before the model is updated.
            callBack.panelInfoModified(selectedAction);
        }
    };

    /**
     * Gives the pressed drawable to the button matching the code and resets the other two to the
     * plain background; any other code, e.g. 0, leaves all three plain. The long is cast to int,
     * so values outside int range wrap before matching.
     */
    public void updatePanelSelectedButtonColor(long panelAction) {
        switch ((int) panelAction) {
            case 3:
                offButtonLayout.setBackgroundResource(R.drawable.select_confirm_pressed);
                onButtonLayout.setBackgroundResource(R.drawable.bg_rounded_white);
                onOffButtonLayout.setBackgroundResource(R.drawable.bg_rounded_white);
                break;
            case 2:
                offButtonLayout.setBackgroundResource(R.drawable.bg_rounded_white);
                onButtonLayout.setBackgroundResource(R.drawable.select_confirm_pressed);
                onOffButtonLayout.setBackgroundResource(R.drawable.bg_rounded_white);
                break;
            case 1:
                offButtonLayout.setBackgroundResource(R.drawable.bg_rounded_white);
                onButtonLayout.setBackgroundResource(R.drawable.bg_rounded_white);
                onOffButtonLayout.setBackgroundResource(R.drawable.select_confirm_pressed);
                break;
            default:
                offButtonLayout.setBackgroundResource(R.drawable.bg_rounded_white);
                onButtonLayout.setBackgroundResource(R.drawable.bg_rounded_white);
                onOffButtonLayout.setBackgroundResource(R.drawable.bg_rounded_white);
                break;
        }
    }
}
