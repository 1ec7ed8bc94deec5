package com.obverio.statusbtn;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off switch of the timer screen: a TwoStatusButton that toggles on release and then calls
 * its click listener; setCheckedNotOnclick sets the state without the callback.
 */
public class TimerStatusButton extends TwoStatusButton {

	public TimerStatusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
