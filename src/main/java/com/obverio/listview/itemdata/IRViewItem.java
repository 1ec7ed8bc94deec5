/*
 * Adds to an IR parameter record the slider view of its list row, which ListViewCompat reads to
 * forward touches.
 */
package com.obverio.listview.itemdata;

import com.obverio.timer.IrParaRecord;
import com.obverio.listview.slideview.SliderView;

public class IRViewItem extends IrParaRecord{
    public SliderView slideView;
}
