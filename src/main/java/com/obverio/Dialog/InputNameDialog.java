/*
 * Shows a non-cancelable dialog with a title, one text field and cancel and confirm buttons, then
 * reports the choice through DialogCallBack. The dialog and its views are built once, on the first
 * showInputNameDialog, and reused after that because dismissal never clears them. The caller reads
 * the entered text with getInputName, usually from inside the Confirm callback. Input filters can
 * be set before or after the first show.
 */
package com.obverio.Dialog;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.log.XmlStringUtils;

public class InputNameDialog {

	private final String TAG = "InputNameDialog";
	
	Context mContext;
	/**
	 * Kept so that filters set before the first show can be applied when the EditText is created
	 * later.
	 */
	private InputFilter[] lengthFilters=null;//edit作用：实现输入限制
	
	private RelativeLayout bgLayout;
	private TextView inputPopupTitle;
	private EditText inputEditText;
	private RelativeLayout cancelLayoutInput;
	private RelativeLayout confirmLayoutInput;
	
	private Dialog inputNameDialog;
	
	DialogCallBack mDialogCallBack=null;
	
	public InputNameDialog(Context c){
		mContext = c;
	}
	
	/**
	 * The dialog is not nulled, so the EditText keeps its text and getInputName still works after
	 * dismissal.
	 */
	public void dismissInputDialog(){
		if( inputNameDialog!=null){
			inputNameDialog.dismiss();
		}
	}
	
	 /**
	  * Strips characters that are invalid in XML from the typed text, so the name can be stored in
	  * XML. Before the first show there is no EditText, so it returns an empty string.
	  */
	 public String getInputName(){
		 if(inputEditText!=null){
			 return XmlStringUtils.removeInvalidXmlChars(inputEditText.getText().toString());
		 }else{
			 return "";
		 }
	 }
	 
	 public void setDialogCallBack(DialogCallBack CallBack){
		 mDialogCallBack=CallBack;
	 }
	
	 /**
	  * Applies the filters right away if the view exists and always stores them for a later build;
	  * passing null stores null, so a later build adds no filters.
	  */
	 public void setFilters(InputFilter[] lengthFiltersTmp){
		 if (inputEditText!=null) {
			 inputEditText.setFilters(lengthFiltersTmp);
		 }
		 
		 lengthFilters=lengthFiltersTmp;
	 
	 }
	 
	 @SuppressLint("InflateParams")
	 public void showInputNameDialog( String title, String inputStr ){
			if (inputNameDialog == null) {
				View dialogContent = LayoutInflater.from(mContext).inflate(
						R.layout.pop_input_with_button, null);
				dialogContent.setFocusable(true);
				
				bgLayout=(RelativeLayout)dialogContent.findViewById(R.id.bg_layout);
				
				cancelLayoutInput=(RelativeLayout)dialogContent.findViewById(R.id.cancel_layout_input);
				confirmLayoutInput=(RelativeLayout)dialogContent.findViewById(R.id.confirm_layout_input);
				inputPopupTitle=(TextView)dialogContent.findViewById(R.id.popup_title);
				inputEditText=(EditText)dialogContent.findViewById(R.id.inputEditText);
				// Applies filters stored by an earlier setFilters call, for example a length
				// limit.
				if (lengthFilters!=null) {
					inputEditText.setFilters(lengthFilters);
				}
				
				OnClickListener confirmListener=new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Logger.logButtonClick(mContext, TAG, "confirmButtonInput", "inputNameDialog");
						// The dialog closes before Confirm runs, but the field's text stays
						// intact, so the callback can still call getInputName.
						dismissInputDialog();
						if(mDialogCallBack != null) mDialogCallBack.Confirm();
					}
				};
				OnClickListener cancelListener=new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Logger.logButtonClick(mContext, TAG, "cancelButtonInput", "inputNameDialog");
						dismissInputDialog();
						if(mDialogCallBack != null) mDialogCallBack.Cancel();
					}
				};
				dialogContent.findViewById(R.id.cancel_layout_input_button).setOnClickListener(cancelListener);
				dialogContent.findViewById(R.id.cancel_layout_input).setOnClickListener(cancelListener);
				dialogContent.findViewById(R.id.confirm_layout_input_button).setOnClickListener(confirmListener);
				dialogContent.findViewById(R.id.confirm_layout_input).setOnClickListener(confirmListener);	
				
				// The running package name picks between two sets of drawables for the field, the
				// background and both buttons.
				if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
					inputEditText.setBackgroundResource(R.drawable.inputview_keey);
					bgLayout.setBackgroundResource(R.drawable.input_bg_keey);
					cancelLayoutInput.setBackgroundResource(R.drawable.popup_cancel_keey);
					confirmLayoutInput.setBackgroundResource(R.drawable.popup_confirm_keey);
				}
				else {
					inputEditText.setBackgroundResource(R.drawable.inputview);
					bgLayout.setBackgroundResource(R.drawable.input_bg);
					cancelLayoutInput.setBackgroundResource(R.drawable.popup_cancel);
					confirmLayoutInput.setBackgroundResource(R.drawable.popup_confirm);
				}
				

				inputNameDialog = new Dialog(mContext, R.style.dialog);
				inputNameDialog.setContentView(dialogContent);
				inputNameDialog.setCancelable(false);
			}
			// A null inputStr keeps the text left from the previous showing. Otherwise the text is
			// replaced and the cursor moved to its end, so "Hall" puts the cursor at index 4.
			if (inputStr!=null) {
				inputEditText.setText(inputStr);
				inputEditText.setSelection(inputEditText.getText().length());
			}
			
			if (title!=null) {
				inputPopupTitle.setText(title);
			}
			
			inputNameDialog.show();
	
	 }
	
	
}
