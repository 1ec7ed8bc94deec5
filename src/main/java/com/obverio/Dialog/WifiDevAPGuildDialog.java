/*
 * Shows one of several guide dialogs, whose layout, image pairs and texts are chosen by an integer
 * dialog type. showDialog builds the dialog only when none is held, wires a confirm button and
 * shows the dialog if it is not already showing. Pressing confirm runs dismissDialog and then
 * DialogCallBack.Confirm. dismissDialog calls startAnimation on any SequenceView still held, drops
 * those references and releases the dialog if it is showing. Because the built dialog is cached, a
 * later showDialog with another type reuses the first layout until the dialog has been dismissed.
 */
package com.obverio.Dialog;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obverio.application.ObveRioApplication;
import com.obverio.draw.SequenceView;

public class WifiDevAPGuildDialog {
	
	/**
	 * Replaced by setDialogCallBack; when it is null, confirm still dismisses but notifies no one.
	 */
	DialogCallBack mDialogCallBack = null;
	
	private Dialog apGuildDialog;
	private TextView confirmAPButton;
	/**
	 * Which of these are set depends on the type: 102 and 103 use middle and right, the other
	 * listed types use sequenceView, and the fallback layout uses none.
	 */
	private SequenceView sequenceView;
	private SequenceView sequenceViewMiddle;
	private SequenceView sequenceViewRight;
	
	/**
	 * Intervals passed to setViewInternal. The middle view in types 102 and 103 uses the faster
	 * one; every other sequence view uses the slower one.
	 */
	private long SLOW_VIEW_SW_INTERVAL = 500;
	private long FAST_VIEW_SW_INTERVAL = 250;
	private Context mContext;
	
	public WifiDevAPGuildDialog (Context context) {
		mContext = context;
	}
	
	/**
	 * Each view still held gets startAnimation and is then set to null, so a second call skips it.
	 * The dialog is dismissed and dropped only while it is showing; a dialog that was built but is
	 * hidden stays cached.
	 */
	public void dismissDialog () {
		if (sequenceViewMiddle != null) {
			sequenceViewMiddle.startAnimation();
			sequenceViewMiddle = null;
		}
		if (sequenceViewRight != null) {
			sequenceViewRight.startAnimation();
			sequenceViewRight = null;
		}
		if (sequenceView != null) {
			sequenceView.startAnimation();
			sequenceView = null;
		}
		if (apGuildDialog != null && apGuildDialog.isShowing()) {
			apGuildDialog.dismiss();
			apGuildDialog = null;
		}
	}
	
	/**
	 * Replaces any earlier callback; passing null turns off the confirm notification.
	 */
	public void setDialogCallBack (DialogCallBack callback) {
		mDialogCallBack = callback;
	}
	
	@SuppressLint("InflateParams")
	public void showDialog (int dialogType) {
		// 定义一个内部类的监听器。
		View.OnClickListener dialogClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissal runs before Confirm, so the callback runs with the dialog closed and
				// the sequence view references released.
				dismissDialog();
				if (mDialogCallBack != null) {
					mDialogCallBack.Confirm();
				}
			}
		};
		
		// Building happens only when no dialog is held; otherwise dialogType is ignored and the
		// existing dialog is shown again.
		if (apGuildDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View dialogView = null;
			
			// Types 102 and 103 fill two sequence views at different rates. The other listed types
			// fill one view and set texts. Any other value gets the plain layout with only the
			// confirm button.
			if (dialogType == 102) {
				
				dialogView = inflater.inflate(R.layout.dialog_video_doorbell_ap_guild, null);
				dialogView.setFocusable(true);
				confirmAPButton = (TextView) dialogView.findViewById(2131297211);
				confirmAPButton.setOnClickListener(dialogClickListener);
				sequenceViewMiddle = (SequenceView) dialogView.findViewById(2131297205);
				sequenceViewMiddle.setViewInternal(FAST_VIEW_SW_INTERVAL);
				sequenceViewRight = (SequenceView) dialogView.findViewById(2131297210);
				sequenceViewRight.setViewInternal(SLOW_VIEW_SW_INTERVAL);
				// Each SequenceView receives exactly two image ids to switch between at its
				// interval.
				sequenceViewMiddle.setBitmap(new int[]{2130838520, 2130838521});
				sequenceViewRight.setBitmap(new int[]{2130838522, 2130838523});
			
			} else if (dialogType == 104 ||
					   dialogType == 110 ||
					   dialogType == 109 ||
					   dialogType == 113) {
				
				dialogView = inflater.inflate(R.layout.dialog_keey_ap_guild, null);
				dialogView.setFocusable(true);
				confirmAPButton = (TextView) dialogView.findViewById(2131297211);
				confirmAPButton.setOnClickListener(dialogClickListener);
				sequenceView = (SequenceView) dialogView.findViewById(2131296317);
				sequenceView.setViewInternal(SLOW_VIEW_SW_INTERVAL);
				int[] idArray = new int[]{2130838475, 2130838476};
				// For 110, 109 and 113, the second image pair replaces the first and an extra text
				// is set; 104 keeps the first pair.
				if (dialogType == 110 ||
					dialogType == 109 ||
					dialogType == 113) {
					idArray[0] = 2130838478;
					idArray[1] = 2130838479;
					TextView textView = (TextView) dialogView.findViewById(2131297201);
					textView.setText(2131362632);
				}
				sequenceView.setBitmap(idArray);
				TextView textView = (TextView) dialogView.findViewById(2131297203);
				textView.setText(2131362533);

			} else if (dialogType == 103) {
				
				dialogView = inflater.inflate(R.layout.dialog_doorbell_box_ap_guild, null);
				dialogView.setFocusable(true);
				confirmAPButton = (TextView) dialogView.findViewById(2131297211);
				confirmAPButton.setOnClickListener(dialogClickListener);
				sequenceViewMiddle = (SequenceView) dialogView.findViewById(2131297205);
				sequenceViewMiddle.setViewInternal(FAST_VIEW_SW_INTERVAL);
				sequenceViewRight = (SequenceView) dialogView.findViewById(2131297210);
				sequenceViewRight.setViewInternal(SLOW_VIEW_SW_INTERVAL);
				sequenceViewMiddle.setBitmap(new int[]{2130838468, 2130838469});
				// Both views get the same image pair here and switch between the images at
				// different rates.
				sequenceViewRight.setBitmap(new int[]{2130838468, 2130838469});
			
			} else if (dialogType == 105) {
				
				dialogView = inflater.inflate(R.layout.dialog_winnal_mom_guild, null);
				dialogView.setFocusable(true);
				// From 105 onward the confirm button is looked up by a different id than in the
				// first three branches and the fallback.
				confirmAPButton = (TextView) dialogView.findViewById(2131296327);
				confirmAPButton.setOnClickListener(dialogClickListener);
				sequenceView = (SequenceView) dialogView.findViewById(2131296317);
				sequenceView.setViewInternal(SLOW_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838531, 2130838532});
				TextView textView = (TextView) dialogView.findViewById(2131297201);
				textView.setText(2131363304);
				textView = (TextView) dialogView.findViewById(2131297203);
				textView.setText(2131362533);

			} else if (dialogType == 106 ||
					   dialogType == 107) {
				
				dialogView = inflater.inflate(R.layout.dialog_orico_mom_106_107_guild, null);
				dialogView.setFocusable(true);
				confirmAPButton = (TextView) dialogView.findViewById(2131296327);
				confirmAPButton.setOnClickListener(dialogClickListener);
				sequenceView = (SequenceView) dialogView.findViewById(2131296317);
				sequenceView.setViewInternal(SLOW_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838482, 2130838483});
				TextView textView = (TextView) dialogView.findViewById(2131297201);
				textView.setText(2131362702);
				textView = (TextView) dialogView.findViewById(2131297203);
				textView.setText(2131362533);

			} else if (dialogType == 108) {
				
				dialogView = inflater.inflate(R.layout.dialog_mom_108_guild, null);
				dialogView.setFocusable(true);
				confirmAPButton = (TextView) dialogView.findViewById(2131296327);
				confirmAPButton.setOnClickListener(dialogClickListener);
				sequenceView = (SequenceView) dialogView.findViewById(2131296317);
				sequenceView.setViewInternal(SLOW_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838480, 2130838481});
				TextView textView = (TextView) dialogView.findViewById(2131297201);
				textView.setText(2131362630);
				textView = (TextView) dialogView.findViewById(2131297203);
				textView.setText(2131362533);

			} else if (dialogType == 111) {
				
				dialogView = inflater.inflate(R.layout.dialog_sufn_mom_111_guild, null);
				dialogView.setFocusable(true);
				confirmAPButton = (TextView) dialogView.findViewById(2131296327);
				confirmAPButton.setOnClickListener(dialogClickListener);
				sequenceView = (SequenceView) dialogView.findViewById(2131296317);
				sequenceView.setViewInternal(SLOW_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838514, 2130838515});
				TextView textView = (TextView) dialogView.findViewById(2131297201);
				textView.setText(2131362632);
				textView = (TextView) dialogView.findViewById(2131297203);
				textView.setText(2131362533);

			} else if (dialogType == 114) {
				
				dialogView = inflater.inflate(R.layout.dialog_wanwusmart_mom_114_guild, null);
				dialogView.setFocusable(true);
				confirmAPButton = (TextView) dialogView.findViewById(2131296327);
				confirmAPButton.setOnClickListener(dialogClickListener);
				sequenceView = (SequenceView) dialogView.findViewById(2131296317);
				sequenceView.setViewInternal(SLOW_VIEW_SW_INTERVAL);
				sequenceView.setBitmap(new int[]{2130838527, 2130838528});
				TextView textView = (TextView) dialogView.findViewById(2131297201);
				textView.setText(2131363249);
				textView = (TextView) dialogView.findViewById(2131297203);
				textView.setText(2131362533);

			} else {
				
				// The fallback for any unlisted type sets no sequence view, so dismissDialog has
				// none to act on.
				dialogView = inflater.inflate(R.layout.dialog_mom_ap_guild, null);
				dialogView.setFocusable(true);
				confirmAPButton = (TextView) dialogView.findViewById(2131297211);
				confirmAPButton.setOnClickListener(dialogClickListener);

			}
			
			// The button background depends on the application's package name, read from the
			// application singleton. It is set after every branch, so each branch must have found
			// confirmAPButton.
			if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
				confirmAPButton.setBackgroundResource(R.drawable.wifi_anchor_point_keey_button_style);
			} else {
				confirmAPButton.setBackgroundResource(R.drawable.wifi_anchor_point_cloud_light_button_style);
			}
			
			// The content view is attached once. Because the dialog is kept until a dismiss while
			// showing, its layout stays fixed until then.
			apGuildDialog = new Dialog(mContext, R.style.ButtonDialog);
			apGuildDialog.setContentView(dialogView);
		}
		// The guard keeps repeated calls from showing an already visible dialog again.
		if (!apGuildDialog.isShowing()) {
			apGuildDialog.show();
		}
	}
}
