/*
 * A user list row that extends the user info with a row type (slave, master or title), a title
 * text, and the slider view that ListViewCompat forwards touches to.
 */
package com.obverio.listview.itemdata;

import com.obverio.timer.UserInfo;
import com.obverio.listview.slideview.SliderView;

public class UserViewItem extends UserInfo{
    public static final int TYPE_SLAVE = 0;
    public static final int TYPE_MASTER = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_COUNT = 3;

    public SliderView slideView;

    public int type;

    public String title;
}
