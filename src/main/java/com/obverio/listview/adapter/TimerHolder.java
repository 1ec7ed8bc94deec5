/*
 * Caches the views of one timer row (its time, repeat type, action tips and enable switch with its
 * container) so an adapter looks them up once per inflated row.
 */
package com.obverio.listview.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.switchbtn.SwitchButtonV2;

 class TimerHolder {
    public RelativeLayout contentLayout;
    public TextView time;
    public TextView timerRepeatType;
    public TextView timerActionTips;
    public TextView remark;
    public TextView listSeparator;
    public SwitchButtonV2 enableButton;
    public RelativeLayout enableButtonLayout;


    /**
     * Ids are resolved only under the passed view, so it must be the inflated timer row; remark
     * and listSeparator are not assigned here and stay null.
     */
    public TimerHolder(View view) {
        this.contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        this.time = (TextView) view.findViewById(R.id.timer_time);
        this.timerRepeatType = (TextView) view.findViewById(R.id.timer_repeat_type);
        this.timerActionTips = (android.widget.TextView) view.findViewById(R.id.timer_action_tips);
        this.enableButton = (SwitchButtonV2) view.findViewById(R.id.enableButton);
        this.enableButtonLayout = (RelativeLayout) view.findViewById(R.id.enableButtonLayout);
    }
}
