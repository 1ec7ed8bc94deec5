/*
 * Shows a one-line warning text in a dialog that opens as soon as the object is constructed.
 * showWarningTip sets the text and fades it in over 300 ms. It then starts a 2 s timer that calls
 * dissWarningTip, which fades the tip toward 0.3 alpha and hides it when the 300 ms fade ends. Two
 * CountDownTimers share the is_showing_warning_tip flag. Each new show cancels any pending hide
 * and replaces the earlier auto-hide timer, so only the latest tip decides when the tip
 * disappears. The dialog itself stays open; only the tip views are hidden and shown again.
 */
package com.obverio.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverio.activity.R;

public class TopLineWarningTipView {
	
	private Context mContext;
	
	TextView warningTip;
	LinearLayout linearLayout;
	
	private CountDownTimer dismissWarningTipTimer;
	private CountDownTimer showWarningTipTimer;
	private Dialog tipsDialog;

	private Animation enlargAlphaAnimation;
	private Animation narrowAlphaAnimation;

	/**
	 * Sets the length of both fades and the delay before dissWarningTip makes the views invisible.
	 */
	private long DurationMillis = 300;

	private float MAX_ALPHA = 1.0f;
	/**
	 * The fade-out ends at 0.3 instead of 0; the views are then hidden with setVisibility once the
	 * fade time has passed.
	 */
	private float MIN_ALPHA = 0.3f;
	
	private long SHOW_WARNING_TIP_TIME = 2 * 1000;

	boolean is_showing_warning_tip = false;
	
	public TopLineWarningTipView(Context context){
		
		this.mContext = context;
		
		init();
	}
	
	@SuppressLint("InflateParams")
	private void init(){

		enlargAlphaAnimation = new AlphaAnimation(MIN_ALPHA, MAX_ALPHA);
		enlargAlphaAnimation.setDuration(DurationMillis);

		narrowAlphaAnimation = new AlphaAnimation(MAX_ALPHA, MIN_ALPHA);
		narrowAlphaAnimation.setDuration(DurationMillis);

		LayoutInflater inflater = LayoutInflater.from(mContext);

		View warning_tip_layout = inflater.inflate(R.layout.top_line_tip, null);
		warning_tip_layout.setFocusable(true);

		linearLayout = (LinearLayout)warning_tip_layout.findViewById(R.id.warning_tip_layout);
		warningTip = (TextView)warning_tip_layout.findViewById(R.id.warning_tip_tv);
		
		tipsDialog = new Dialog(mContext, R.style.MyDialog);
		tipsDialog.setContentView(warning_tip_layout);
		
		// The dialog is put on screen here, so simply constructing this class opens it, with the
		// tip text empty until showWarningTip runs.
		tipsDialog.show();
	}
	
	public void dissWarningTip(){

		// Cancels an earlier pending hide so two quick calls make only one hide timer fire.
		if (dismissWarningTipTimer != null) {

			dismissWarningTipTimer.cancel();

			dismissWarningTipTimer = null;
		}

		linearLayout.startAnimation(narrowAlphaAnimation);
		
		// The 100 ms ticks do nothing; only onFinish matters, and it hides both views right after
		// the 300 ms fade-out.
		dismissWarningTipTimer = new CountDownTimer(DurationMillis, 100) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {

				warningTip.setVisibility(View.INVISIBLE);
				
				linearLayout.setVisibility(View.INVISIBLE);
			}
		};

		dismissWarningTipTimer.start();
	}

	public void showWarningTip(String tip) {

		// Stops a hide already in progress, so the new tip is not hidden by an earlier
		// dissWarningTip timer.
		if (dismissWarningTipTimer != null) {

			dismissWarningTipTimer.cancel();

			dismissWarningTipTimer = null;
		}

		warningTip.setVisibility(View.VISIBLE);
		
		linearLayout.setVisibility(View.VISIBLE);

		warningTip.setText(tip);

		// Replaces the previous auto-hide timer. For example, with tips shown at 0 s and 1 s, the
		// first timer is cancelled and the second hides the tip at 3 s, not 2 s.
		if ((showWarningTipTimer != null) && (is_showing_warning_tip)) {

			showWarningTipTimer.cancel();

			showWarningTipTimer = null;
		}

		linearLayout.startAnimation(enlargAlphaAnimation);

		is_showing_warning_tip = true;

		showWarningTipTimer = new CountDownTimer(SHOW_WARNING_TIP_TIME, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				
				// The flag is cleared before hiding, so a finishing timer hides the tip at most
				// once.
				if(is_showing_warning_tip){
					
					is_showing_warning_tip = false;
					
					dissWarningTip();
				}
			}
		};

		showWarningTipTimer.start();
	}
}
