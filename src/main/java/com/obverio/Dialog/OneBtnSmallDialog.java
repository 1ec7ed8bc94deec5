/*
 * Shows a small non-cancelable tips dialog with a message and one confirm button that closes it
 * and calls DialogCallBack.Confirm. The views are built on the first showDialog and reused
 * afterwards, because dismissDialog leaves the dialog in place. The button text and the message
 * size can be set before or after the first show: they are stored in fields and applied whenever
 * the views exist.
 */
package com.obverio.Dialog;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

public class OneBtnSmallDialog {
	
	private final String TAG = "OneBtnDialog";

	Context mContext;
	private TextView tipsTextView;
	private TextView confirmButton;
	/**
	 * Default message size, applied on every show; setTitleSize changes it for the current and
	 * later showings.
	 */
	private int titleSize = 16;
	/**
	 * Null means the layout's own button text is kept.
	 */
	private String btnText = null;
	private Dialog tipsDialog;
	DialogCallBack mDialogCallBack = null; 
	
	public OneBtnSmallDialog(Context context ){
		mContext = context;
	}

	/**
	 * Hides the dialog but keeps it, so later shows reuse the same views and callback.
	 */
	public void dismissDialog(){
		if( tipsDialog!=null){
			tipsDialog.dismiss();
		}
	}	
	
	public void setBtnText(String stext){
		btnText = stext;
		if( confirmButton!=null )confirmButton.setText(btnText);
	}
	
	 public void setDialogCallBack(DialogCallBack CallBack){
		 mDialogCallBack = CallBack;
	 }
	
	 public void setTitleSize(int size){
		 titleSize = size;
		 if( tipsTextView!=null ) tipsTextView.setTextSize(titleSize);
	 }
	 
	@SuppressLint("InflateParams") 
	public void showDialog(String title){
		if ( tipsDialog == null) {
			View dialogContent = LayoutInflater.from(mContext).inflate(
					R.layout.one_button_small_tips_layout, null);
			dialogContent.setFocusable(true);
			
			tipsTextView = (TextView) dialogContent
					.findViewById(R.id.tips_text_view);

			confirmButton = (TextView) dialogContent
					.findViewById(R.id.confirm_layout_button);
			
			LinearLayout bgLayout= (LinearLayout)dialogContent.findViewById(R.id.one_button_dialog);
			
			confirmButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Logger.logButtonClick(mContext, TAG, "confirmButton", "OneBtnDialog");
					// Dismissal runs before Confirm, so the callback can call showDialog again to
					// show a new message in the same dialog.
					dismissDialog();
					if(mDialogCallBack!=null) mDialogCallBack.Confirm();
				}
			});
			
			tipsDialog = new Dialog(mContext, R.style.dialog);
			tipsDialog.setContentView(dialogContent);
			tipsDialog.setCancelable(false);
			// The running package name selects the background drawable of the dialog.
			if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) bgLayout.setBackgroundResource(R.drawable.function_introduction_bg_keey);
			else bgLayout.setBackgroundResource(R.drawable.popup_bg);
			
		}
		
		// The message and size are set on every call, so a repeat call while the dialog is visible
		// updates the text without calling show a second time.
		tipsTextView.setText(title);
		tipsTextView.setTextSize(titleSize);
		
		if( btnText!=null ){
			confirmButton.setText(btnText);
		}
		
		if( !tipsDialog.isShowing()){
			tipsDialog.show();
		}
	}
	
}
