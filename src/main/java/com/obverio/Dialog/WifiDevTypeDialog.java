/*
 * Shows a non-cancelable dialog with a back control and a list filled by MomTypeAdapter, and
 * reports user actions to the MomTypeListener set beforehand. The dialog and adapter are built on
 * the first showDialog only, so a list passed on later calls is ignored. dismissDialog hides the
 * dialog but keeps it, so the next showDialog shows the same list again.
 */
package com.obverio.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obverio.R;
import com.obverio.callback.MomTypeListener;
import com.obverio.listview.adapter.MomTypeAdapter;

import java.util.List;

/**
 * 设备配置控制对话框
 * 
 */
public class WifiDevTypeDialog {

	private Context mContext = null;
	private Dialog wifiDevTypeDialog = null;
	private RelativeLayout backButtonLayout = null;
	private ListView listView = null;
	private MomTypeAdapter momTypeAdapter = null;
	MomTypeListener mCallBack;

	public void dismissDialog() {
		if (wifiDevTypeDialog != null && wifiDevTypeDialog.isShowing()) {
			wifiDevTypeDialog.dismiss();
		}
	}

	public WifiDevTypeDialog(Context context) {
		mContext = context;
	}

	/**
	 * Must be set before the first showDialog, because the adapter receives the listener once at
	 * construction and the back control calls it.
	 */
	public void setMomTypeCallBack(MomTypeListener mCallBack) {
		this.mCallBack = mCallBack;
	}

	@SuppressLint("InflateParams")
	public void showDialog(List mlist) {
		if (wifiDevTypeDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View popupWindowView = inflater.inflate(
					R.layout.dialog_wifi_dev_type, null);
			popupWindowView.setFocusable(true);

			backButtonLayout = (RelativeLayout) popupWindowView.findViewById(2131297287);
			backButtonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCallBack.backButtonPressed();
				}
			});
			listView = (ListView) popupWindowView.findViewById(2131297288);
			// The adapter is built from the first list passed; later showDialog calls skip this
			// block.
			momTypeAdapter = new MomTypeAdapter(mContext,mCallBack, mlist);
			listView.setAdapter(momTypeAdapter);
			wifiDevTypeDialog = new Dialog(mContext, R.style.MyDialog);
			wifiDevTypeDialog.setContentView(popupWindowView);
			// Back key and outside touches do not close it; only dismissDialog does.
			wifiDevTypeDialog.setCancelable(false);
		}
		if (!wifiDevTypeDialog.isShowing()) {
			wifiDevTypeDialog.show();
		}
	}
}
