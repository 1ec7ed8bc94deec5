/*
 * Builds and shows a non-cancelable test dialog that has two warning buttons, a reconfigure action
 * and a confirm action, each routed to an AlarmTestDialogCallBack. showDialog inflates the views
 * only when no dialog is held, and on later calls it only updates the name label. The warning
 * buttons leave the dialog open. Reconfigure and confirm first close the dialog through
 * dismissDialog and then fire the callback.
 */
package com.obverio.Dialog;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlarmTestDialog
{

	private Context mContext;
	private Dialog swTestSDialog;
	/**
	 * May be null or set at any time, because each listener reads this field when it is clicked
	 * rather than capturing it; a callback set after showDialog still receives the clicks.
	 */
	AlarmTestDialogCallBack mAlarmTestDialogCallBack;
	
	private RelativeLayout jackCtrlLayout;
	private TextView jackCtrlName;
	
	private RelativeLayout shortWarningBtn;
	private RelativeLayout longWarningBtn;
	
	private RelativeLayout reConfigLayout;
	private TextView reConfigButton;
	
	private RelativeLayout ctrlConfirmLayout;
	private TextView ctrlConfirmButton;
	
	/**
	 * Nulls the dialog only when it was showing, so the next showDialog inflates fresh views; if
	 * it was already hidden, the old instance and its views are kept and reused.
	 */
	public void dismissDialog(){
		if( swTestSDialog!=null && swTestSDialog.isShowing()){
			swTestSDialog.dismiss();
			swTestSDialog=null;
		}
	}
	
	public void setAlarmTestDialogCallBack(AlarmTestDialogCallBack callBack){
		mAlarmTestDialogCallBack = callBack;
	}
	
	
	@SuppressLint("InflateParams")
	public void showDialog( Context context, String sname){
		// Stored on every call, but the context is used only while inflating, so once a dialog
		// exists a new context has no effect until dismissDialog clears it.
		mContext = context;
		
		if (swTestSDialog == null) {
			View dialogContent = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_switch_test, null);
			dialogContent.setFocusable(true);
			
			jackCtrlLayout = (RelativeLayout) dialogContent.findViewById(R.id.jack_setting_ctrl);
			jackCtrlName = (TextView) dialogContent.findViewById(R.id.jack_setting_s_name);
			
			shortWarningBtn = (RelativeLayout) dialogContent.findViewById(R.id.short_warning_btn);
			shortWarningBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mAlarmTestDialogCallBack!=null)
						mAlarmTestDialogCallBack.shortWarning();	
				}
			});
			
			longWarningBtn = (RelativeLayout) dialogContent.findViewById(R.id.long_warning_btn);
			longWarningBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mAlarmTestDialogCallBack!=null)
						mAlarmTestDialogCallBack.longWarning();	
				}
			});
			
			reConfigButton = (TextView) dialogContent.findViewById(R.id.jack_config_delete_button);
			reConfigLayout = (RelativeLayout) dialogContent.findViewById(R.id.jack_config_delete_layout);
			// The same listener goes on both the text and its surrounding layout, so a tap on
			// either one behaves identically.
			OnClickListener reConfigListener = new OnClickListener() {
				public void onClick(View v) {
					// Dismissal runs before the callback, so the callback can open another dialog,
					// including calling showDialog again, which then rebuilds from scratch.
					dismissDialog();
					if(mAlarmTestDialogCallBack!=null)
						mAlarmTestDialogCallBack.reConfig();	
				}
			};
			reConfigButton.setOnClickListener(reConfigListener);
			reConfigLayout.setOnClickListener(reConfigListener);
			
			ctrlConfirmButton = (TextView) dialogContent.findViewById(R.id.ctrl_confirm_button);
			ctrlConfirmLayout = (RelativeLayout) dialogContent.findViewById(R.id.ctrl_confirm_layout);
			OnClickListener confirmListener = new OnClickListener() {
				public void onClick(View v) {
					dismissDialog();
					if(mAlarmTestDialogCallBack!=null)
						mAlarmTestDialogCallBack.confirm();	
				}
			};
			ctrlConfirmButton.setOnClickListener(confirmListener);
			ctrlConfirmLayout.setOnClickListener(confirmListener);

			swTestSDialog = new Dialog(mContext, R.style.dialog);
			swTestSDialog.setContentView(dialogContent);
			swTestSDialog.setCancelable(false);
		}
		
		// A null name leaves whatever text the label already had from a previous call or from the
		// layout.
		if(sname!=null){
			jackCtrlName.setText(sname);
		}
		
		if (swTestSDialog != null && !swTestSDialog.isShowing()) {
			swTestSDialog.show();
		}

	}
		
}
