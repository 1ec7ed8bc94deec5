/*
 * Finds and keeps the views of one appliance row in a scene selection list, so the views are
 * looked up once per inflated row instead of on every bind. Outside edit mode, the selection area
 * is made invisible; in Android this hides it but keeps its layout space.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.draw.SelectStatusButtonV3;

class SceneAppSelect1DHolder {

    public RelativeLayout selectLayout;
    public RelativeLayout appliance1HeadGg;
    public TextView appliance1Head;
    public TextView appliance2Head;
    public TextView applianceName;
    public RelativeLayout applianceSWLayout;
    public TextView applianceSWState;
    public RelativeLayout applianceBrightLayout;
    public TextView applianceBrightPercent;
    public RelativeLayout applianceTemperatureLayout;
    public TextView applianceTemperaturePercent;
    /**
     * Typed as the custom button from the draw package; the cast fails if the layout declares a
     * different view class for this id.
     */
    public SelectStatusButtonV3 selectButton;
    public RelativeLayout sceneCtrlDetailLayout;

    public SceneAppSelect1DHolder(View convertView, boolean isEdit) {
        sceneCtrlDetailLayout = (RelativeLayout) convertView.findViewById(R.id.app_detail_layout);
        appliance1HeadGg = (RelativeLayout) convertView.findViewById(R.id.app_1_gg_layout);
        appliance1Head = (TextView) convertView.findViewById(R.id.app_1_head);
        appliance2Head = (TextView) convertView.findViewById(R.id.app_2_head);

        applianceName = (TextView) convertView.findViewById(R.id.app_name);
        applianceSWLayout = (RelativeLayout) convertView.findViewById(R.id.app_sw_layout);
        applianceSWState = (TextView) convertView.findViewById(R.id.app_sw_state);
        applianceBrightLayout = (RelativeLayout) convertView.findViewById(R.id.app_bright_layout);
        applianceBrightPercent = (TextView) convertView.findViewById(R.id.app_bright_percent);
        applianceTemperatureLayout = (RelativeLayout) convertView.findViewById(R.id.app_temperature_layout);
        applianceTemperaturePercent = (TextView) convertView.findViewById(R.id.app_temperature_percent);

        selectLayout = (RelativeLayout) convertView.findViewById(R.id.operate_select_appliance_layout);
        selectButton = (SelectStatusButtonV3) convertView.findViewById(R.id.appliance_select_button);

        // Runs only once, when the holder is created, so a recycled row keeps the edit state it
        // was built with.
        if (isEdit != true) {
            selectLayout.setVisibility(View.INVISIBLE);
        }
    }
}
