package com.obverio.statusbtn;

import android.content.Context;
import android.util.AttributeSet;

import com.obverio.R;

/**
 * Weekday check mark of the custom repeat screen. The row around it takes the clicks and sets the
 * state through setCheckedNotOnclick, so the unchecked image is shown from the start.
 */
public class TimerRepeatSelectStatusButton extends SelectStatusButton {

	public TimerRepeatSelectStatusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUnselectedBackground(R.drawable.wlgif_s_pic_unchecked);
	}
}
