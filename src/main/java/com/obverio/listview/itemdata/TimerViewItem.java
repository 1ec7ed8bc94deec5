/*
 * Adds to a timer the slider view of its list row, which ListViewCompat reads to forward touches.
 */
package com.obverio.listview.itemdata;

import com.obverio.timer.Timer;
import com.obverio.listview.slideview.SliderView;

public class TimerViewItem extends Timer{
    public SliderView slideView;
}
