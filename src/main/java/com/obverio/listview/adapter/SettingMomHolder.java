/*
 * Bare holder of four text views for a settings row; nothing here fills them.
 */
package com.obverio.listview.adapter;

import android.widget.TextView;

class SettingMomHolder {
    public TextView momItemHead;
    public TextView momItemName;
    public TextView momItemArrow;
    public TextView momItemVer;
}
