/*
 * Asks for a Wi-Fi password next to a displayed SSID. On confirm, the typed text is stored in
 * password before the dialog is dismissed and DialogCallBack.Confirm runs, so the callback can
 * read it through getPassword and getSSID. The setters store values in fields and update the views
 * once they exist, so they work before or after the first show. The dialog is built once, cannot
 * be cancelled, and closes through the close button or dismissDialog, which keep it for reuse.
 */
package com.obverio.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverio.R;

/**
 * 输入路由器密码的对话框
 * 
 */
public class WifiInputPasswdDialog {

	private Context mContext = null;
	private Dialog tipsDialog = null;
	private TextView dialogTitle = null;
	private TextView closeBtn = null;
	private RelativeLayout wifiConfirmLayout = null;
	private TextView wifiSsidText = null;
	EditText passwdText = null;
	/**
	 * Reapplied to the title on every showDialog, so a setTitleSize call made before the first
	 * show still takes effect.
	 */
	private int titleSize = 18;
	private String ssid = "";
	private String password = "";
	DialogCallBack mDialogCallBack = null;

	public void dismissDialog() {
		if (tipsDialog != null) {
			tipsDialog.dismiss();
		}
	}

	public WifiInputPasswdDialog(Context context) {
		mContext = context;
	}

	public String getPassword() {
		return password;
	}

	public String getSSID() {
		return ssid;
	}

	public void setDialogCallBack(DialogCallBack callback) {
		mDialogCallBack = callback;
	}

	public void setPassword(String passwd) {
		password = passwd;
		if (passwdText != null) {
			passwdText.setText(password);
		}
	}

	public void setSSID(String ssidString) {
		ssid = ssidString;
		if (wifiSsidText != null) {
			wifiSsidText.setText(ssid);
		}
	}

	public void setTitleSize(int size) {
		titleSize = size;
		if (dialogTitle != null) {
			dialogTitle.setTextSize(titleSize);
		}
	}

	@SuppressLint("InflateParams")
	public void showDialog(Context context, String content) {
		// A null context keeps the constructor's one; a new context only matters before the dialog
		// is first built, since the Dialog is created from mContext once.
		if (context != null) {
			mContext = context;
		}
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is captured before dismissing so the callback sees the current input.
				setPassword(passwdText.getText().toString());
				dismissDialog();
				if (mDialogCallBack != null) {
					mDialogCallBack.Confirm();
				}
			}
		};
		View.OnClickListener mCloseListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		};
		if (tipsDialog == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			View popupWindowView = mInflater.inflate(
					R.layout.dialog_view_wifi_passwd_input, null);
			popupWindowView.setFocusable(true);

			dialogTitle = (TextView) popupWindowView
					.findViewById(2131297265);
			closeBtn = (TextView) popupWindowView
					.findViewById(2131297278);
			wifiConfirmLayout = (RelativeLayout) popupWindowView
					.findViewById(2131296304);
			wifiSsidText = (TextView) popupWindowView
					.findViewById(2131297282);
			passwdText = (EditText) popupWindowView
					.findViewById(2131297286);
			// Seeds the new views with any SSID and password set before the first show.
			wifiSsidText.setText(ssid);
			passwdText.setText(password);
			wifiConfirmLayout.setOnClickListener(mOnClickListener);
			closeBtn.setOnClickListener(mCloseListener);

			tipsDialog = new Dialog(mContext, R.style.MyDialog);
			tipsDialog.setContentView(popupWindowView);
			tipsDialog.setCancelable(false);
		}
		// A null content keeps the previous title text; the title size is set on every call.
		if (content != null)
			dialogTitle.setText(content);
		dialogTitle.setTextSize(titleSize);
		tipsDialog.show();
	}
}
