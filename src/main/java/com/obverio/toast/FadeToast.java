/*
 * Shows a message in a supplied TextView with a fade-in, holds it, then fades it out and hides it.
 * show starts a DisplayTimer; when that finishes it calls hide, which plays the fade-out and
 * starts a HideTimer that sets the view INVISIBLE after fadeOutDuration. The package-visible shown
 * flag is shared with DisplayTimer, so each display triggers at most one hide.
 */
package com.obverio.toast;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class FadeToast {
	TextView textView = null;
	private Animation fadeInAnim;
	private Animation fadeOutAnim;

	private long fadeInDuration = 1800;// 动画淡入时间
	private long fadeOutDuration = 1300;// 动画淡出时间
	private float maxAlpha = 1.0f;// 最大透明度
	private float minAlpha = 0.1f;
	/**
	 * Counted from the call to show, so it includes the 1800 ms fade-in: the text stays at full
	 * alpha for 1200 ms before fading.
	 */
	private long displayDuration = 3000;

	boolean shown = false;
	private HideTimer hideTimer;
	private DisplayTimer displayTimer;
	public FadeToast() {
		initAnimations();
	}	

	@SuppressLint("InflateParams")
	private void initAnimations() {
		fadeInAnim = new AlphaAnimation(minAlpha, maxAlpha);
		fadeInAnim.setDuration(fadeInDuration);

		fadeOutAnim = new AlphaAnimation(maxAlpha, minAlpha);
		fadeOutAnim.setDuration(fadeOutDuration);
	}

	public void hide() {
		if(hideTimer != null)
			hideTimer.cancel();
		if(textView != null)
			textView.startAnimation(fadeOutAnim);
		hideTimer = new HideTimer(this, fadeOutDuration, 100);
		hideTimer.start();
	}

 	public void setTextView(TextView view) {
 		textView = view;
 		textView.setAlpha(0.85f);
	}

	public void show(String msg) {

		if(textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(msg);
		}

		// A new message arriving during a display ends the old one first: its timer is cancelled
		// and onFinish runs. That clears shown and starts a fade-out, which the next steps
		// override with the fade-in.
		if(displayTimer != null && shown == true) {
			displayTimer.cancel();
			displayTimer.onFinish();
			displayTimer = null;
		}
		// Cancelling a pending HideTimer stops it from setting the view INVISIBLE while the new
		// message shows.
		if(hideTimer != null)
			hideTimer.cancel();
		if(textView != null)
			textView.startAnimation(fadeInAnim);
		shown = true;
		displayTimer = new DisplayTimer(this, displayDuration, 1000);
		displayTimer.start();
	}
}
