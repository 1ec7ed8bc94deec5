/*
 * CommandHandler reports here: a plain timeout, a timeout that dismisses the view, or the filled
 * adapter.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import com.obverio.listview.adapter.v2.PanelSettingInfoAdapter;

interface CommandHandlerCallback {
    void commandReceiveTimeOut();
    void commandReceiveTimeOutAndDismissView();
    void commandReceived(PanelSettingInfoAdapter adapter);
}
