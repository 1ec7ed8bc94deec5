/*
 * Moves the preview pager to page 1, colours the right tab label blue and the left label white.
 * The constructor takes the right label before the left.
 */
package com.obverio.activity.v2;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class TabRightClickListener implements View.OnClickListener {
	final CameraPlayActivity activity;
	final TextView right;
	final TextView left;

	TabRightClickListener(CameraPlayActivity activity, TextView right,
			TextView left) {
		this.activity = activity;
		this.right = right;
		this.left = left;
	}

	public void onClick(View arg0) {
		right.setTextColor(Color.BLUE);
		left.setTextColor(Color.WHITE);
		activity.prePager.setCurrentItem(1);
	}
}
