/*
 * Shows an upgrade prompt with the current and new versions, a numbered list of change notes, and
 * confirm and cancel buttons. The views and Dialog are created on the first showDialog call and
 * reused afterwards, and each call refreshes all the texts. Both buttons dismiss the dialog and
 * then call the registered DialogCallBack, if one is set. Text sizes are kept in fields so the
 * setters work before or after the views exist. The version setters only store strings, and
 * showDialog replaces them with its own arguments.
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

import java.util.List;

public class UpgradeContentDialog {
	private Context mContext;

	private Dialog describeDialog;
	
	DialogCallBack mDialogCallBack=null;
	private TextView newVer,curVer, titleTextView,upgradeDescription;
	/**
	 * Both are overwritten by each showDialog call with the versions passed to it.
	 */
	private String newVersionStr="", curVersionStr="";
	/**
	 * Title and content text sizes in scaled pixels; defaults 18 and 14.
	 */
	private float titleTextSize=18,contentTextSize=14;
	
	
	/**
	 * Does nothing until showDialog has created the dialog.
	 */
	public void dismissDialog()
	{
		if (describeDialog!=null) {
			describeDialog.dismiss();
		}
	}
	
	public void setContentTextSize(float size)
	{
		contentTextSize = size;
		// Before the views exist, only the field changes. showDialog applies it later, but only
		// when a description list is given.
		if(upgradeDescription != null)
		upgradeDescription.setTextSize(size);
	}
	
	public void setCurVersion(String cversion)
	{
		// showDialog overwrites this value with its curVersion argument before it is displayed.
		curVersionStr = cversion;
	}
	
	public void setDialogCallBack(DialogCallBack dialogCallBack)
	{
		mDialogCallBack = dialogCallBack;
	}
	
	public void setTheNewVersion(String version)
	{
		newVersionStr = version;
	}
	
	public void setTitleTextSize(float size)
	{
		titleTextSize = size;
		if(titleTextView != null)
		titleTextView.setTextSize(titleTextSize);
	}
	
	public UpgradeContentDialog(Context pContext)
	{
		mContext = pContext;
	}
	
	
	 @SuppressLint("InflateParams")
	public void showDialog(String title,String curVersion,String newVersion,List<String> descrides)
	 {
		 // The layout, listeners and Dialog are built only on the first call. Later calls reuse
		 // them and only refresh the texts.
		 if (describeDialog==null) {
			 final LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.upgrade_describe_dialog, null);
				view.setFocusable(true);
				titleTextView = (TextView) view.findViewById(R.id.dialog_title);
				newVer = (TextView) view.findViewById(R.id.new_version);
				curVer = (TextView) view.findViewById(R.id.cur_version);
				upgradeDescription = (TextView) view.findViewById(R.id.describe_content);
				
				View.OnClickListener confirmListener=new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismissDialog();
						
						if (mDialogCallBack!=null) {
							mDialogCallBack.Confirm();
						}
					}
				};
				
				// The confirm label and its enclosing layout both carry the confirm listener, so a
				// tap on either area triggers it. The cancel pair below follows the same pattern.
				View confirmTv =view.findViewById(R.id.dialog_2btn_confirm_text1);
				confirmTv.setOnClickListener(confirmListener);
				RelativeLayout confirmButton=(RelativeLayout) view.findViewById(R.id.dialog_2btn_confirm_text);
				confirmButton.setOnClickListener(confirmListener);

				
				
				View.OnClickListener cancelListener=new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismissDialog();
						if (mDialogCallBack!=null) {
							mDialogCallBack.Cancel();
						}
					}
				};
				
				View cancelTv= view.findViewById(R.id.dialog_2btn_cancel_text1);
				cancelTv.setOnClickListener(cancelListener);
				RelativeLayout cancelButton=(RelativeLayout) view.findViewById(R.id.dialog_2btn_cancel_text);
				cancelButton.setOnClickListener(cancelListener);
				
				
				describeDialog = new Dialog(mContext, R.style.tipsDialogStyle);
				describeDialog.setContentView(view);
				// When not cancelable, the back key and outside touches leave it open, so the
				// dialog closes only through its buttons.
				describeDialog.setCancelable(false);
				
				// The two button backgrounds depend on whether the running package name equals
				// this literal.
				if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
					confirmButton.setBackgroundResource(R.drawable.btn_light_blue_set1);
					cancelButton.setBackgroundResource(R.drawable.btn_light_blue_set);
					
				}else {
					
					confirmButton.setBackgroundResource(R.drawable.btn_blue_set1);
					cancelButton.setBackgroundResource(R.drawable.btn_blue_set);			
				}
		}
		
		
		// A null list leaves the previous description in place. An empty list clears it to an
		// empty string.
		if (descrides!=null) {
			String str1="";
			// Entries are numbered from 1 and each ends with a newline. For example, the list "Fix
			// A", "Add B" becomes "1) Fix A\n2) Add B\n".
			for (int i = 0; i < descrides.size(); i++) {
				str1+=""+(i+1)+") "+descrides.get(i)+"\n";
			}
			
			// The stored content size is applied here only when a list is given.
			upgradeDescription.setTextSize(contentTextSize);
			upgradeDescription.setText(str1);
		}
		
		newVersionStr = newVersion;
		curVersionStr = curVersion;
		 // Each label is a string resource with the version appended directly, with no separator
		 // added in code.
		 curVer.setText(mContext.getString(R.string.old_version_description)+curVersionStr);
		 newVer.setText(mContext.getString(R.string.new_version_description)+newVersionStr);
		 titleTextView.setTextSize(titleTextSize);
		 titleTextView.setText(title);
		 // The dialog is shown only if it is hidden, so calling showDialog again on an open dialog
		 // just refreshes its texts.
		 if (!describeDialog.isShowing()) {
			 describeDialog.show();
		 }
	 }
}
