/*
 * Builds and shows a setup guide dialog whose layout, confirm button, animated image pair and
 * texts are picked by the integer type passed to showDialog. The dialog is inflated once and kept
 * in a field, so later showDialog calls only show it again and keep the type of the call that
 * built it, until dismissDialog clears the cached dialog. A tap on the confirm button dismisses
 * the dialog first and then calls Confirm on the registered DialogCallBack.
 */
package com.obverio.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.draw.SequenceView;

/**
 * 配置设备的提示Dialog
 *
 */
public class WifiDevSmartlinkGuildDialog {

	/**
	 * Passed to setViewInternal in every branch that finds a SequenceView; the default branch
	 * never uses it.
	 */
	private long FAST_VIEW_SW_INTERVAL = 250L;

	private Context mContext = null;
	private TextView confirmSmartlinkButton = null;
	/**
	 * Stays null when the default branch builds the dialog, since that layout is never searched
	 * for a SequenceView.
	 */
	private SequenceView sequenceView = null;
	private Dialog smartlinkGuildDialog = null;
	DialogCallBack mDialogCallBack = null;

	/**
	 * Both references are cleared so the next showDialog inflates a new view; the dialog reference
	 * is kept when it is not currently showing.
	 */
	public void dismissDialog() {
		if(sequenceView!=null){
			sequenceView.startAnimation();
			sequenceView = null;
		}
		if (smartlinkGuildDialog != null && smartlinkGuildDialog.isShowing()) {
			smartlinkGuildDialog.dismiss();
			smartlinkGuildDialog=null;
		}
	}

	public WifiDevSmartlinkGuildDialog(Context context) {
		mContext = context;
	}

	public void setDialogCallBack(DialogCallBack callback) {
		mDialogCallBack = callback;
	}

	@SuppressLint("InflateParams")
	public void showDialog(int type) {
		
		// Created on every call but attached only when a new view is built; it reads
		// mDialogCallBack at click time, so a callback set after showDialog is still notified.
		View.OnClickListener mOnClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				dismissDialog();
				if(mDialogCallBack != null){
					mDialogCallBack.Confirm();
				}
			}
		};
		
		// Only the first call, or the first after a dismiss that cleared the dialog, reads type;
		// with a cached dialog, passing 103 after 102 still shows the 102 layout.
		if (smartlinkGuildDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View smartlinkView;
			// Each typed branch looks up the confirm button and the SequenceView, then gives the
			// view two image ids to switch between.
			if(type == 102){			
				smartlinkView = inflater.inflate(
						R.layout.dialog_video_doorbell_smartlink_guild, null);
				smartlinkView.setFocusable(true);
				confirmSmartlinkButton = (TextView) smartlinkView
						.findViewById(2131297216);
				confirmSmartlinkButton.setOnClickListener(mOnClickListener);
				sequenceView=(SequenceView)smartlinkView.findViewById(2131296317);
				sequenceView.setViewInternal(FAST_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838525,2130838526});
						
			}
			else if(type == 103){
				smartlinkView = inflater.inflate(
						R.layout.dialog_doorbell_box_smartlink_guild, null);
				smartlinkView.setFocusable(true);
				confirmSmartlinkButton = (TextView) smartlinkView
						.findViewById(2131297216);
				confirmSmartlinkButton.setOnClickListener(mOnClickListener);
				sequenceView=(SequenceView)smartlinkView.findViewById(2131296317);
				sequenceView.setViewInternal(FAST_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838471,2130838472});
				
			}else if(type == 104 || type == 110 
					|| type == 109 || type == 113){
				smartlinkView = inflater.inflate(
						R.layout.dialog_keey_smartlink_guild, null);
				smartlinkView.setFocusable(true);
				confirmSmartlinkButton = (TextView) smartlinkView
						.findViewById(2131297216);
				confirmSmartlinkButton.setOnClickListener(mOnClickListener);
				sequenceView=(SequenceView)smartlinkView.findViewById(2131296317);
				sequenceView.setViewInternal(FAST_VIEW_SW_INTERVAL);

				// Default image pair for 104; types 110, 109 and 113 overwrite both entries and
				// also set the text under id 2131297201.
				int[] ids = new int[]{2130838475,2130838476};

				if(type == 110 || type == 109
						|| type == 113){
					ids[0] = 2130838478;
					ids[1] = 2130838479;
					((TextView)smartlinkView
							.findViewById(2131297201)).setText(2131362633);
				}

				// All four types in this branch share the text set under id 2131297203.
				sequenceView.setBitmap(ids);
				((TextView)smartlinkView
						.findViewById(2131297203)).setText(2131362532);

			}else if(type == 105){
				smartlinkView = inflater.inflate(
						R.layout.dialog_winnal_mom_guild, null);
				smartlinkView.setFocusable(true);
				// This branch and those for 106 to 114 look up the confirm button under id
				// 2131296327, not the 2131297216 used by 102, 103, 104, 109, 110, 113 and the
				// default.
				confirmSmartlinkButton = (TextView) smartlinkView
						.findViewById(2131296327);
				confirmSmartlinkButton.setOnClickListener(mOnClickListener);
				sequenceView=(SequenceView)smartlinkView.findViewById(2131296317);
				sequenceView.setViewInternal(FAST_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838531,2130838532});
				((TextView)smartlinkView
						.findViewById(2131297201)).setText(2131363305);
				((TextView)smartlinkView
						.findViewById(2131297203)).setText(2131362532);
				
			}else if(type == 106 || type == 107){
				smartlinkView = inflater.inflate(
						R.layout.dialog_orico_mom_106_107_guild, null);
				smartlinkView.setFocusable(true);
				confirmSmartlinkButton = (TextView) smartlinkView
						.findViewById(2131296327);
				confirmSmartlinkButton.setOnClickListener(mOnClickListener);
				sequenceView=(SequenceView)smartlinkView.findViewById(2131296317);
				sequenceView.setViewInternal(FAST_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838482,2130838483});
				((TextView)smartlinkView
						.findViewById(2131297201)).setText(2131362703);
				((TextView)smartlinkView
						.findViewById(2131297203)).setText(2131362532);

			}else if(type == 108){
				smartlinkView = inflater.inflate(
						R.layout.dialog_mom_108_guild, null);
				smartlinkView.setFocusable(true);
				confirmSmartlinkButton = (TextView) smartlinkView
						.findViewById(2131296327);
				confirmSmartlinkButton.setOnClickListener(mOnClickListener);
				sequenceView=(SequenceView)smartlinkView.findViewById(2131296317);
				sequenceView.setViewInternal(FAST_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838480,2130838481});
				((TextView)smartlinkView
						.findViewById(2131297201)).setText(2131362631);
				((TextView)smartlinkView
						.findViewById(2131297203)).setText(2131362532);

			}else if(type == 111){
				smartlinkView = inflater.inflate(
						R.layout.dialog_sufn_mom_111_guild, null);
				smartlinkView.setFocusable(true);
				confirmSmartlinkButton = (TextView) smartlinkView
						.findViewById(2131296327);
				confirmSmartlinkButton.setOnClickListener(mOnClickListener);
				sequenceView=(SequenceView)smartlinkView.findViewById(2131296317);
				sequenceView.setViewInternal(FAST_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838514,2130838515});
				((TextView)smartlinkView.findViewById(2131297201)).setText(2131362633);
				((TextView)smartlinkView.findViewById(2131297203)).setText(2131362532);
			}else if(type == 114){
				smartlinkView = inflater.inflate(
						R.layout.dialog_wanwusmart_mom_114_guild, null);
				smartlinkView.setFocusable(true);
				confirmSmartlinkButton = (TextView) smartlinkView
						.findViewById(2131296327);
				confirmSmartlinkButton.setOnClickListener(mOnClickListener);
				sequenceView=(SequenceView)smartlinkView.findViewById(2131296317);
				sequenceView.setViewInternal(FAST_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838527,2130838528});
				((TextView)smartlinkView.findViewById(2131297201)).setText(2131363250);
				((TextView)smartlinkView.findViewById(2131297203)).setText(2131362532);
			}else{
				// Fallback for any other type: only the confirm button is wired, with no animation
				// or text changes.
				smartlinkView = inflater.inflate(
						R.layout.dialog_mom_smartlink_guild, null);
				smartlinkView.setFocusable(true);
				confirmSmartlinkButton = (TextView) smartlinkView
						.findViewById(2131297216);
				confirmSmartlinkButton.setOnClickListener(mOnClickListener);
			}
			
			// Every branch assigns confirmSmartlinkButton, so it is set here; its background is
			// chosen by comparing the application's package name with a fixed string.
			if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
				confirmSmartlinkButton.setBackgroundResource(2130838358);
			}
			else{
				confirmSmartlinkButton.setBackgroundResource(2130838827);
			}

			// The dialog is cached here; the check in showDialog skips the whole build while this
			// field is non-null.
			smartlinkGuildDialog = new Dialog(mContext, R.style.MyDialog);
			smartlinkGuildDialog.setContentView(smartlinkView);
		}
		// The show check prevents a second show call when the dialog is already visible, so
		// repeated showDialog calls are harmless.
		if (!smartlinkGuildDialog.isShowing()) {
			smartlinkGuildDialog.show();
		}
	}
}
