/*
 * Drives the in-app upgrade prompts and download progress. init builds an UpgradeManager that
 * reports to an UpgradeListener. The listener posts numbered messages to an UpgradeHandler, which
 * shows or closes the dialogs on the handler's thread. Confirming the content dialog starts the
 * download and opens the progress dialog, and that dialog's button asks the manager to cancel.
 * Dialogs and context stay null until init runs.
 */
package com.obverio.application;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.UpgradeContentDialog;
import com.obverio.model.upgrade.UpgradeCallback;
import com.obverio.model.upgrade.UpgradeManager;

public class AppUpgrader {
	private final String tag = "AppAutoUpgrade";
	/**
	 * Codes 1 to 6 match the literal case labels in UpgradeHandler and the literals
	 * UpgradeListener sends, so changing one side alone breaks the mapping.
	 */
	private final int msgUpgradeAvailable = 1;
	private final int msgNoUpgrade = 2;
	private final int msgProgress = 3;
	private final int msgDownloadFailed = 4;
	private final int msgDownloadDone = 5;
	private final int msgDownloadCanceled = 6;
	ObveRioApplication application = null;
	Context context = null;
	UpgradeManager upgrader;
	private ProgressDialog progressDialog = null;
	UpgradeContentDialog contentDialog;
	OneBtnSmallDialog oneBtnDialog;
	/**
	 * UpgradeListener writes this and the handler reads it when message 3 arrives, so the bar
	 * shows the latest value at that moment.
	 */
	int progress = 0;

	public AppUpgrader(ObveRioApplication app) {
		application = app;
	}

	/**
	 * Show downloading dialog
	 */
	final void showProgressDialog() {
		// Closes any dialog still showing, so only one progress dialog is ever tracked.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(2131362306));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setButton(context.getString(2131361792), new ProgressCancelListener(this));
		// The back key cannot close it, so the button wired to ProgressCancelListener is the only
		// way to stop the download.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * Requires showProgressDialog to have run, since progressDialog is null until then.
	 */
	void setProgress(int progress) {
		progressDialog.setProgress(progress);
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void init(Context context) {
		this.context = context;
		upgrader = new UpgradeManager(this.context, callback);
		// Message 1 is only queued here, so when init runs on the handler's looper thread,
		// contentDialog is assigned before the handler reads it.
		handler.sendEmptyMessage(msgUpgradeAvailable);

		oneBtnDialog = new OneBtnSmallDialog(this.context);
		contentDialog = new UpgradeContentDialog(this.context);
		contentDialog.setDialogCallBack(new UpgradeDialogCallback(this));
	}

	/**
	 * Built at construction, before init hands it to the UpgradeManager.
	 */
	UpgradeCallback callback = new UpgradeListener(this); 

	/**
	 * Bound to the looper of the constructing thread, which is the thread running
	 * ObveRioApplication.onCreate.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new UpgradeHandler(this);
}
