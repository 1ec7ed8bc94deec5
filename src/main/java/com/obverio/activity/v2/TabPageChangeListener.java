/*
 * Keeps the two tab labels' colours in step with the preview pager whenever its selected page
 * changes, so swiping gives the same look as tapping a tab. Page 0 makes the left label blue and
 * the right white; any other page does the reverse.
 */
package com.obverio.activity.v2;

import android.graphics.Color;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.TextView;

class TabPageChangeListener implements OnPageChangeListener {
	final CameraPlayActivity activity;
	final TextView left;
	final TextView right;

	TabPageChangeListener(CameraPlayActivity activity, TextView left,
			TextView right) {
		this.activity = activity;
		this.left = left;
		this.right = right;
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int positon) {
		// Any position other than 0, not only 1, is treated as the right tab.
		if (positon == 0) {
			left.setTextColor(Color.BLUE);
			right.setTextColor(Color.WHITE);
		} else {
			right.setTextColor(Color.BLUE);
			left.setTextColor(Color.WHITE);
		}
	}
}
