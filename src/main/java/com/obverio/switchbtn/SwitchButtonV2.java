package com.obverio.switchbtn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch. A user toggle reaches the OnCheckedChangeListener; setCheckedNotOnclick sets the
 * state from code without telling it.
 */
public class SwitchButtonV2 extends Switch {
	private OnCheckedChangeListener checkedChangeListener;

	public SwitchButtonV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	public void setCheckedNotOnclick(boolean checked) {
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(checkedChangeListener);
	}
}
