/*
 * Shows a jack name with an off/on switch pair and re-config and confirm actions, and passes each
 * press to a registered SWTestDialogCallBack. The whole view tree and the Dialog are built on the
 * first showDialog call and reused while the dialog object exists. The off and on presses leave
 * the dialog open. Re-config and confirm first close it through dismissDialog and then notify the
 * callback. dismissDialog clears the dialog reference, so the next showDialog inflates a fresh
 * layout and replaces every view field.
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
import com.obverio.statusbtn.TwoStatusCloseButton;
import com.obverio.statusbtn.TwoStatusOpenButton;

public class SWTestDialog {
	
	private Dialog swTestSDialog;
	private Context mContext;
	
	private RelativeLayout jackCtrlLayout;
	private TextView jackCtrlName;
	
	private TwoStatusCloseButton offButton;
	private TwoStatusOpenButton onButton;
	
	private TextView reConfigButton;
	private RelativeLayout reConfigLayout;
	
	private TextView ctrlConfirmButton;
	private RelativeLayout ctrlConfirmLayout;
	
	public SWTestDialog(Context context){
		
		this.mContext = context;
	}
	
	/**
	 * Optional listener; every click handler checks it for null, so presses before
	 * setSWTestDialogCallBack are ignored apart from closing the dialog.
	 */
	SWTestDialogCallBack mSWTestDialogCallBack;
	
	public void dismissDialog(){
		
		// The reference is cleared only when the dialog was showing; a hidden dialog object is
		// kept and reused by the next showDialog.
		if ((swTestSDialog != null) && swTestSDialog.isShowing()) {
			
			swTestSDialog.dismiss();
			swTestSDialog = null;
		}
	}
	
	public void setSWTestDialogCallBack(SWTestDialogCallBack swTestDialogCallBack){
		
		this.mSWTestDialogCallBack = swTestDialogCallBack;
	}
	
	@SuppressLint("InflateParams")
	public void showDialog(String jack_name){
		
		// Builds the layout only when no dialog object exists, either on first use or after
		// dismissDialog cleared it.
		if (swTestSDialog == null) {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			View layout = inflater.inflate(R.layout.sw_test_dialog, null);
			layout.setFocusable(true);
			
			jackCtrlLayout = (RelativeLayout)layout.findViewById(R.id.tcp_ctrl_selected_jack);
			jackCtrlName = (TextView)layout.findViewById(R.id.tcp_ctrl_jack_name);
			
			/** OFF Button */
			offButton = (TwoStatusCloseButton)layout.findViewById(R.id.sw_test_dialog_off_button);
			offButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (mSWTestDialogCallBack != null) {
						
						mSWTestDialogCallBack.swOff();
					}
				}
			});
			
			/** ON Button */
			onButton = (TwoStatusOpenButton)layout.findViewById(R.id.sw_test_dialog_on_button);
			onButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (mSWTestDialogCallBack != null) {
						
						mSWTestDialogCallBack.swOn();
					}
				}
			});
			
			// Cross-links the two switch buttons so each holds a reference to the other.
			offButton.setOpenButton(onButton);
			onButton.setCloseButton(offButton);
			
			/** Re-Config Button */
			reConfigButton = (TextView)layout.findViewById(R.id.reconfig_button_dialog);
			reConfigLayout = (RelativeLayout)layout.findViewById(R.id.reconfig_layout_dialog);
			
			OnClickListener reConfigListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Closing first clears swTestSDialog, so a callback that calls showDialog
					// again gets a newly built dialog instead of the one being closed.
					dismissDialog();
					
					if (mSWTestDialogCallBack != null) {
						
						mSWTestDialogCallBack.reConfig();
					}
				}
			};
			
			reConfigButton.setOnClickListener(reConfigListener);
			reConfigLayout.setOnClickListener(reConfigListener);
			
			/** Confirm Button */
			ctrlConfirmButton = (TextView)layout.findViewById(R.id.sw_test_confirm_button);
			ctrlConfirmLayout = (RelativeLayout)layout.findViewById(R.id.sw_test_confirm_button_layout);
			
			OnClickListener confirmListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dismissDialog();
					
					if (mSWTestDialogCallBack != null) {
						
						mSWTestDialogCallBack.confirm();
					}
				}
			};
			
			ctrlConfirmButton.setOnClickListener(confirmListener);
			ctrlConfirmLayout.setOnClickListener(confirmListener);
			
			swTestSDialog = new Dialog(mContext, R.style.MyDialog);
			swTestSDialog.setContentView(layout);
			
			// The back key cannot close the dialog, so it closes only through re-config, confirm
			// or an outside dismissDialog call.
			swTestSDialog.setCancelable(false);
			
			// The package name picks the colour set: green title and button backgrounds for that
			// package, blue ones otherwise.
			if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
				
				jackCtrlLayout.setBackgroundResource(R.drawable.dialog_title_bk_keey);
				
				reConfigLayout.setBackgroundResource(R.drawable.dialog_middle_btn_green_item);
				ctrlConfirmLayout.setBackgroundResource(R.drawable.dialog_right_btn_green_item);
			}
			else{
				
				jackCtrlLayout.setBackgroundResource(R.drawable.dialog_title_bk);
				
				reConfigLayout.setBackgroundResource(R.drawable.dialog_middle_btn_blue_item);
				ctrlConfirmLayout.setBackgroundResource(R.drawable.dialog_right_btn_blue_item);
			}
		}
		
		// A null name keeps whatever text the label already shows from an earlier call.
		if (jack_name != null) {
			
			jackCtrlName.setText(jack_name);
		}
		
		// Calling show only on a hidden dialog makes repeated showDialog calls just refresh the
		// name.
		if ((swTestSDialog != null) && !swTestSDialog.isShowing()) {
			
			swTestSDialog.show();
		}
	}
}
