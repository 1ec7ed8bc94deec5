/*
 * Shows a non-cancelable loading dialog with a message and an animated view, and can also count
 * down visibly and dismiss itself when the count ends. The dialog is rebuilt whenever dismiss has
 * cleared it. The timed showDialog first stops any running timer, then shows the dialog, then
 * starts a CountDownTimer. Each tick updates the seconds label, and the finish callback dismisses
 * the dialog. dismissDialog closes the dialog and stops the timer together.
 */
package com.obverio.Dialog;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obverio.draw.GifLoadingView;
import com.obverio.log.Logger;

public class LoadingDialog {
	
	private final String TAG = "LoadingDialog";
	
	private Context mContext;
	private Dialog loadingDialog;
	private GifLoadingView gifLoadingView;
	private TextView loadingTips;
	private String title;
	private int textSize = 14;


	public LoadingDialog(Context context) {
		mContext = context;
	}
	
	/**
	 * Always nulls loadingDialog, so the next showDialog inflates fresh views.
	 */
	final void dismiss(){
		if( gifLoadingView!=null){
			gifLoadingView.startAnimation();
			gifLoadingView=null;
		}
		if ( loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
	
	TextView countDownTimerText;
	
	private ConnectTimer connectTimer = null;
	/**
	 * Seconds become milliseconds with one tick per second, so 10 gives a 10000 ms timer that
	 * updates the label about every 1000 ms.
	 */
	private void startConnectCountDownTimer(long seconds) {
		stopConnectCountDownTimer();
		
		connectTimer = new ConnectTimer(seconds * 1000, 1000);
		connectTimer.start();
	}
	private void stopConnectCountDownTimer() {
		if( connectTimer!=null ){
			// Calls onFinish by hand, because cancel alone does not invoke it. As a result,
			// stopping a timer also dismisses the dialog.
			connectTimer.onFinish();
			connectTimer.cancel();
			connectTimer=null;
		}
	}
	class ConnectTimer extends CountDownTimer {
		
		public ConnectTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Logger.logDebug(TAG, "ConnectTimer  "+millisUntilFinished);
			// Integer division drops the fraction, so 4300 ms left shows "4s".
			countDownTimerText.setText(millisUntilFinished/1000 + "s");
		}
	}
	
	public void dismissDialog(){
		dismiss();
		stopConnectCountDownTimer();
	}
	
	public void setText(String text) {
		title = text;
		if (loadingTips!=null) { 
			loadingTips.setText(title);
		}
	}
	
	public void setTextSize(int size) {
		textSize = size;
		if (loadingTips!=null) {
			loadingTips.setTextSize(textSize);
		}
	}
	

	@SuppressLint("InflateParams")
	public void showDialog(Context context, String text){
		if (context != null) {
			mContext = context;
		}
		if (loadingDialog == null) {
			View dialogContent = LayoutInflater.from(mContext).inflate(
					R.layout.loading_layout, null);
			dialogContent.setFocusable(true);
			
			loadingTips = (TextView) dialogContent
					.findViewById(R.id.loading_tips);
			
			countDownTimerText = (TextView) dialogContent.findViewById(R.id.count_down_tips);
			countDownTimerText.setVisibility(View.INVISIBLE);
			
			gifLoadingView = (GifLoadingView) dialogContent.findViewById( R.id.loading_gif );
			
			loadingDialog = new Dialog(mContext, R.style.dialog);
			loadingDialog.setContentView(dialogContent);
			loadingDialog.setCancelable(false);
		}
		
		// The title and text size are applied on every call, so values set through setText or
		// setTextSize before the view existed take effect here.
		title = text;
		loadingTips.setText(title);
		loadingTips.setTextSize(textSize);
		
		try{
			
			if( !loadingDialog.isShowing() ){
				loadingDialog.show();
			}
			
		}catch(WindowManager.BadTokenException e){
			e.printStackTrace();
			
			Logger.logError(TAG, "show loading dialog error:"+e.toString());
			
			loadingDialog = null;
			dismissDialog();
		}
	}
	
	public void showDialog(Context context, String text, int seconds){
		// Stopping any earlier timer dismisses the current dialog, so the showDialog call below
		// builds a new one, and the countdown label it makes visible belongs to that new view.
		stopConnectCountDownTimer();
		showDialog(context, text);
		countDownTimerText.setVisibility(View.VISIBLE);
		
		startConnectCountDownTimer(seconds);
	}
}
