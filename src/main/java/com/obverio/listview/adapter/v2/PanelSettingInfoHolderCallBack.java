/*
 * Reports a row's newly chosen action code back to the model owner.
 */
package com.obverio.listview.adapter.v2;

interface PanelSettingInfoHolderCallBack {
    void panelInfoModified(int action);
}
