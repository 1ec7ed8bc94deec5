/*
 * Moves the preview pager to page 0, colours the left tab label blue and the right label white.
 * TabPageChangeListener applies the same colours when the page changes by swiping.
 */
package com.obverio.activity.v2;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class TabLeftClickListener implements View.OnClickListener {
	final CameraPlayActivity activity;
	final TextView left;
	final TextView right;

	TabLeftClickListener(CameraPlayActivity activity, TextView left,
			TextView right) {
		this.activity = activity;
		this.left = left;
		this.right = right;
	}

	public void onClick(View arg0) {
		left.setTextColor(Color.BLUE);
		right.setTextColor(Color.WHITE);
		activity.prePager.setCurrentItem(0);
	}
}
