/*
 * Asks the user to confirm or cancel in a reusable two-button dialog and reports the choice
 * through a DialogCallBack. The layout and listeners are built on the first showDialog call and
 * kept for later ones, because dismissDialog only hides the dialog. Each button has a container
 * layout and a text view, and both carry the same listener, so a tap anywhere on a button counts.
 * Every press closes the dialog first and then notifies the callback, if one is set. The back key
 * cannot close it, and the button backgrounds change colour with the application package name.
 */
package com.obverio.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;

public class TwoBtnContentDialog {

	private Context mContext;
	DialogCallBack mDialogCallBack = null;
	
	private Dialog tipsDialog;
	
	private RelativeLayout cancelLayout2Btn;
	private TextView cancelDialogButton;
	
	private RelativeLayout confirmLayout2Btn;
	private TextView confirmDialogButton;
	

	public TwoBtnContentDialog(Context context) {

		this.mContext = context;
	}

	/**
	 * Only hides the dialog; the instance and its listeners are kept for the next showDialog.
	 */
	public void dismissDialog() {

		if (tipsDialog != null) {

			tipsDialog.dismiss();
		}
	}

	public void setDialogCallBack(DialogCallBack callback) {

		this.mDialogCallBack = callback;
	}

	@SuppressLint("InflateParams")
	public void showDialog(String messageCancel, String messageConfirm) {
		
		if (tipsDialog == null) {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			View layout = inflater.inflate(R.layout.two_button_dialog, null);
			layout.setFocusable(true);
			
			// Confirm path: the dialog closes before Confirm fires, so the listener can open
			// another dialog without this one still in front.
			OnClickListener ensureListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dismissDialog();
					
					if (mDialogCallBack != null) {
						
						mDialogCallBack.Confirm();
					}
				}
			};
			
			OnClickListener cancelListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dismissDialog();
					
					if (mDialogCallBack != null) {
						
						mDialogCallBack.Cancel();
					}
				}
			};
			
			// The container and its inner text view get the same listener, so taps on the padding
			// or on the label give one result.
			cancelLayout2Btn = (RelativeLayout)layout.findViewById(R.id.two_btn_cancel_button_layout);
			cancelLayout2Btn.setOnClickListener(cancelListener);
			
			cancelDialogButton = (TextView)layout.findViewById(R.id.two_btn_cancel_button);
			cancelDialogButton.setOnClickListener(cancelListener);
			
			confirmLayout2Btn = (RelativeLayout)layout.findViewById(R.id.two_btn_confirm_button_layout);
			confirmLayout2Btn.setOnClickListener(ensureListener);
			
			confirmDialogButton = (TextView)layout.findViewById(R.id.two_btn_confirm_button);
			confirmDialogButton.setOnClickListener(ensureListener);

			tipsDialog = new Dialog(mContext, R.style.MyDialog);
			tipsDialog.setContentView(layout);
			
			// Back-key cancellation is off, so Confirm or Cancel always follows from a button
			// press unless dismissDialog is called from outside.
			tipsDialog.setCancelable(false);
			
			// Chooses green button backgrounds for that package and blue ones otherwise.
			if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
				
				cancelLayout2Btn.setBackgroundResource(R.drawable.dialog_middle_btn_green_item);
				confirmLayout2Btn.setBackgroundResource(R.drawable.dialog_right_btn_green_item);
			}
			else{
				
				cancelLayout2Btn.setBackgroundResource(R.drawable.dialog_middle_btn_blue_item);
				confirmLayout2Btn.setBackgroundResource(R.drawable.dialog_right_btn_blue_item);
			}
		}
		
		// A call while the dialog is already visible is a no-op.
		if (!tipsDialog.isShowing()) {
			
			tipsDialog.show();
		}
	}
}
