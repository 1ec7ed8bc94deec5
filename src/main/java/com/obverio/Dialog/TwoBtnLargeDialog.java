/*
 * Shows a two-button confirmation dialog from the large layout. The dialog is built on the first
 * showDialog call and reused by later calls. A tap on confirm or cancel first dismisses the
 * dialog, then calls the matching method on the registered DialogCallBack if one is set. The title
 * size is kept in a field, so setTitleSize works whether it runs before or after the views exist.
 */
package com.obverio.Dialog;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.application.ObveRioApplication;

public class TwoBtnLargeDialog {
	private Context mContext;
	private Dialog tipsDialog;
	/**
	 * This is read when a tap happens, not when the listeners are built. A callback set or
	 * replaced after the first showDialog still gets the taps; while it is null, taps only
	 * dismiss.
	 */
	DialogCallBack mDialogCallBack = null;
	private TextView dialogTitle,confirmButton2Btn,cancelButton2Btn;
	private RelativeLayout confirmLayout2Btn,cancelLayout2Btn;
	/**
	 * Default title size, passed to TextView.setTextSize, which reads it as scaled pixels.
	 */
	private int titleSize=18;
	
	
	/**
	 * Does nothing until showDialog has created the dialog.
	 */
	public void dismissDialog()
	{
		if(tipsDialog != null)
		{
			tipsDialog.dismiss();
		}
	}

	public void setDialogCallBack(DialogCallBack dialogCallBack) {
		mDialogCallBack = dialogCallBack;
	}
	
	public TwoBtnLargeDialog(Context pContext)
	{
		mContext = pContext;
	}
	
	public void setTitleSize(int size)
	{
		titleSize = size;
		// Before the first showDialog there is no view yet, so showDialog applies the stored size
		// instead.
		if(dialogTitle != null)
		dialogTitle.setTextSize(titleSize);
	}
	
	
	@SuppressLint("InflateParams")
	public void showDialog(String title)
	{
		// Views, listeners and the Dialog are created only once. Later calls only update the title
		// and show the same instance again.
		if(tipsDialog == null)
		{
			LayoutInflater inflater = LayoutInflater.from(mContext);  
			/*自定义布局*/  
			View v = inflater.inflate(R.layout.two_btn_dialog_layout_large, null);
			v.setFocusable(true);
			dialogTitle = (TextView) v.findViewById(R.id.large_button_view_text);
			cancelButton2Btn = (TextView) v.findViewById(R.id.dialog_2btn_large_cancel_text1);
			cancelLayout2Btn =(RelativeLayout) v.findViewById(R.id.dialog_2btn_large_cancel_text);
			confirmButton2Btn = (TextView) v.findViewById(R.id.dialog_2btn_large_confirm_text1);
			confirmLayout2Btn =(RelativeLayout) v.findViewById(R.id.dialog_2btn_large_confirm_text);
			
			View.OnClickListener confirmListener=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is closed before the callback runs, so the callback sees it
					// already dismissed.
					dismissDialog();
					
					if (mDialogCallBack!=null) {
						mDialogCallBack.Confirm();
					}
				}
			};
			
			View.OnClickListener cancelListener=new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					dismissDialog();
					if (mDialogCallBack!=null) {
						mDialogCallBack.Cancel();
					}
				}
			};
			
			
			// Each listener is attached to both the label and its enclosing layout, so a tap on
			// either area counts as the same button.
			confirmButton2Btn.setOnClickListener(confirmListener);
			confirmLayout2Btn.setOnClickListener(confirmListener);
			cancelButton2Btn.setOnClickListener(cancelListener);
			cancelLayout2Btn.setOnClickListener(cancelListener);
			
			tipsDialog =new Dialog(mContext , R.style.tipsDialogStyle);
			tipsDialog.setContentView(v);
			// When not cancelable, the back key and outside touches leave it open, so only the two
			// buttons close it.
			tipsDialog.setCancelable(false);
			
			// Button backgrounds depend on the running app's package name: the light blue pair if
			// it equals this literal, the regular blue pair otherwise.
			if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
				cancelLayout2Btn.setBackgroundResource(R.drawable.btn_light_blue_set);
				confirmLayout2Btn.setBackgroundResource(R.drawable.btn_light_blue_set1);
				
			}else {
				
				cancelLayout2Btn.setBackgroundResource(R.drawable.btn_blue_set);
				confirmLayout2Btn.setBackgroundResource(R.drawable.btn_blue_set1);

				
			}
		
		}
		// A null title keeps the text the view already has, either from the layout or from an
		// earlier call.
		if (title != null)
		{
			dialogTitle.setText(title);
		}
			dialogTitle.setTextSize(titleSize);
			tipsDialog.show();
	}
	


}
