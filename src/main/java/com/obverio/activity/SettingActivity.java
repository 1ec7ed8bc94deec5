/*
 * Shows the settings screen: a device list, rows that open help, manual, about and other screens,
 * and an app-update row whose text compares the available version with the installed one. onCreate
 * builds the views in init, and onResume refills the device list from the application's data
 * according to the UI version. Tapping the update row asks UpgradeManager to check for an update.
 * Its callback posts message codes to updateHandler, which shows the upgrade or up-to-date dialog,
 * drives a progress dialog during the download and closes it on completion, error or cancel.
 * onStart and onStop register and clear this activity with the application object.
 */
package com.obverio.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.keey.activity.KeeyFrequentlyQuestionActivity;
import com.orico.activity.OricoQuestionActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.Dialog.UpgradeContentDialog;
import com.obverio.timer.UserInfo;
import com.obverio.timer.WifiDevice;
import com.obverio.device.WifiDeviceList;
import com.obverio.model.upgrade.UpgradeManager;
import com.obverio.model.upgrade.UpgradeCallback;
import com.obverio.model.upgrade.VersionDescription;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.listview.ListViewForScrollView;
import com.obverio.listview.adapter.SettingWifiDevListAdapter;

import java.util.List;

/**
 * Handles clicks on its own rows itself; the device list uses a separate item listener set in
 * init.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    String TAG = "SettingActivity";
	/**
	 * Read once in init and used only to choose the update row's text and colour; the upgrade
	 * dialog reads the application's description again when it is shown.
	 */
	private VersionDescription verDescription;
    Context mContext = null;
    /**
     * This suppression applies to mProgressDialog below, whose ProgressDialog type and
     * setButton(CharSequence, listener) overload are deprecated in Android.
     */
    @SuppressWarnings("deprecation")

	private ProgressDialog mProgressDialog = null;
	
    private RelativeLayout top;
    private TextView momManageTitle;
    private TextView appUpdateNewVer;
	private TextView returnButton;
	private LinearLayout returnLayout;
	private RelativeLayout userManualLayout;//用户手册
	private RelativeLayout questionsLayout, tucaoLayout, aboutUsLayout;
	private RelativeLayout appUpdateLayout;

	private ScrollView scrollView;
    private ListViewForScrollView mListView;
    /**
     * Fetched again in onResume, so device changes made on other screens show up when returning
     * here.
     */
    private WifiDeviceList mMomInfoList;
    /**
     * Null until init runs in onCreate; onResume checks it before refilling the list.
     */
    private SettingWifiDevListAdapter adapter = null;
	private TextView tucaoName, aboutUsName, aboutUsHead;
    ObveRioApplication mApplication = null;
	
	/**
	 * Created in init with the callback field, so every check and download result comes back
	 * through that callback.
	 */
	UpgradeManager upgradeApp;
	UpgradeContentDialog UpgradeContentDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	
    /**
     * Message codes posted by callback to updateHandler; each one matches one case in
     * handleMessage.
     */
    private final int UPDATE_START_UPGRADE = 1;
    private final int UPDATE_CHECKCOMPLETED = 2;
    private final int UPDATE_DOWNLOADING = 3;
    private final int UPDATE_DOWNLOAD_ERROR = 4;
    private final int UPDATE_DOWNLOAD_COMPLETED = 5;
    private final int UPDATE_DOWNLOAD_CANCELED = 6;
	

    @Override
    protected void applicationDidEnterBackground() {
        Logger.logInfo(TAG, "applicationDidEnterBackground");
        getObveRioApplication().onEnterBackground();
    }

    @Override
    protected void applicationDidEnterForeground() {
        Logger.logInfo(TAG, "applicationDidEnterForeground");
        getObveRioApplication().onActivityResume();
    }

    /**
     * Fetches the application singleton lazily and caches it in mApplication, which init also
     * sets.
     */
    public ObveRioApplication getObveRioApplication() {
        if (mApplication == null)
            mApplication = ObveRioApplication.getInstance();
        return mApplication;
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        Logger.logDebug(TAG, "onCreate");
        mContext = this;
        init(mContext);
		
		PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug(TAG, "onDestroy");
        mDestroyed = true;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            upgradeApp.cancelDownload();
        }
        updateHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug(TAG, "onPause");
		MobclickAgent.onPause(this);
    }
 
    @Override
    protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
        Logger.logDebug(TAG, "onResume");
        // adapter is only set by init, so when this branch runs mApplication is already set as
        // well.
        if (adapter != null) {
            mMomInfoList = mApplication.getDataAbstract().getWifiDevInfoList();
            
            List<WifiDevice> devlist = null;
            
            // UI_V10 always shows the settings list; UI_V20 and UI_V30 use it only when the user
            // table is empty; any other version leaves devlist null.
            switch (ObveRioApplication.uiVersion) {
                case UI_V10:
                    devlist = mMomInfoList.getSettingsList();
                    break;
                case UI_V20:
                case UI_V30:
                {
                    // For example, with users of type 1 and then type 0 named u, the list comes
                    // from getDevicesByType(u).
                    List<UserInfo> userList = ObveRioApplication.getInstance().getDataAbstract().getUserDBInfoList();
                    if (userList.size() > 0) {
                        // Devices of the first user with type 0; none if there is no such user
                        for (UserInfo user : userList) {
                            if (user.getUserType() == 0) {
                                devlist = mMomInfoList.getDevicesByType(user.getUserName());
                                break;
                            }
                        }
                    } else {
                        devlist = mMomInfoList.getSettingsList();
                    }
                    break;
                }
                default:
                    break;
            }
            
          // devlist may still be null here, when the version is unmatched or no user has type 0;
          // it is passed to the adapter as is.
          adapter.updateAdapter(devlist);

            adapter.notifyDataSetChanged();// 适配器提示数据更新
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logDebug(TAG, "onStart");
        // Registers this screen with the application while visible; onStop clears it again with
        // null.
        getObveRioApplication().setBaseActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug(TAG, "onStop");
        getObveRioApplication().setBaseActivity(null);
    }

    private void init(Context context) {
        mApplication = ObveRioApplication.getInstance();
        mMomInfoList = mApplication.getDataAbstract().getWifiDevInfoList();

        top = (RelativeLayout) findViewById(R.id.top);
        momManageTitle = (TextView) findViewById(R.id.momManageTitle);
        returnButton = (TextView) findViewById(R.id.returnButton);
        returnLayout = (LinearLayout) findViewById(R.id.returnLayout);
        userManualLayout = (RelativeLayout) findViewById(R.id.userManualLayout);
        questionsLayout = (RelativeLayout) findViewById(R.id.questionsLayout);
        appUpdateLayout = (RelativeLayout) findViewById(R.id.appUpdateLayout);
		tucaoLayout = (RelativeLayout) findViewById(R.id.tucaoLayout);
		tucaoName = (TextView) findViewById(R.id.tucaoName);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.aboutUsLayout);
		aboutUsName = (TextView) findViewById(R.id.aboutUsName);
		aboutUsHead = (TextView) findViewById(R.id.aboutUsTitle);
        appUpdateNewVer = (TextView) findViewById(R.id.appUpdateNewVer);
        returnButton.setOnClickListener(this);
        returnLayout.setOnClickListener(this);

        userManualLayout.setOnClickListener(this);
        questionsLayout.setOnClickListener(this);
        appUpdateLayout.setOnClickListener(this);
		tucaoLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);

        mListView = (ListViewForScrollView) findViewById(R.id.setting_mon_list);

        // The full device list is only a starting value; onResume runs after onCreate and replaces
        // it with the filtered list.
        adapter = new SettingWifiDevListAdapter(context, mMomInfoList.getDevices());

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.logDebug(TAG, "Select mom item " + position);
                selectWiFiDev(position);
                Logger.logButtonClick(SettingActivity.this, TAG, "mListView", "Select mom item " + position);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Keeps the page at the top when it opens, since the list inside the scroll view can shift
		// the initial position.
		scrollView.smoothScrollTo(0, 0);	
		
		verDescription = mApplication.getVersionDesc();
		// When the description is newer than the installed version, the yellow text reads title2 + new
		// version + "(" + app_upgrade_new + current version + ")". Otherwise the green text shows
		// the current version.
		if (verDescription != null && verDescription.getVersion().isNewerThan(mApplication.getPendingTag())) {
            appUpdateNewVer.setTextColor(getBaseContext().getResources().getColor(R.color.txt_yellow));

            appUpdateNewVer.setText(context.getString(R.string.app_upgrade_title2) + verDescription.getVersion().toString() + "(" + context.getString(R.string.app_upgrade_new) + mApplication.getPendingTag() + ")");
        }
		else {
            appUpdateNewVer.setTextColor(getBaseContext().getResources().getColor(R.color.txt_green));
            appUpdateNewVer.setText(context.getString(R.string.app_is_newest) + mApplication.getPendingTag());
        }

        // Built after the version text is set; nothing contacts the update service until the
        // update row is tapped.
        upgradeApp = new UpgradeManager(context, callback);
		
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		UpgradeContentDialog = new UpgradeContentDialog(context);

		// Confirm starts the download and opens the progress dialog. Both steps run before any
		// progress message is handled, so changeProgress finds a dialog. Cancel only logs, and no
		// download starts.
		UpgradeContentDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				Logger.logButtonClick(mContext, TAG, "Confirm", "UpgradeContentDialog");
				upgradeApp.startDownload();
				showProgressDialog();
			}

			@Override
			public void Cancel() {
				Logger.logButtonClick(mContext, TAG, "Cancel", "UpgradeContentDialog");				
			}
		});
		
		// One package name gets its own banner, titles and about icon, and shows both the about
		// and manual rows. Every other package takes the else branch, which always hides the
		// manual row.
		if (mApplication.getPackageName().equals("com.keey.activity")) {
			top.setBackgroundResource(R.drawable.keey_banner_bar);
			aboutUsLayout.setVisibility(View.VISIBLE);
			userManualLayout.setVisibility(View.VISIBLE);
			tucaoName.setText(R.string.vita_upgrade_title);
			aboutUsName.setText(R.string.about_vita);
			aboutUsHead.setBackgroundResource(R.drawable.ico_about_vita);
            momManageTitle.setText(R.string.vita_manage_title);
		} else {
			momManageTitle.setText(R.string.vita_mom_manage_title);
	        // UI_V30 gets its own top bar colour; every other UI version shares the default one.
	        switch (ObveRioApplication.uiVersion) {
	            case UI_V30:
	            {
	                 top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);
	                 break;
	            }
                default:
                {
                     top.setBackgroundResource(R.color.obverio_color_home_top_buttom_tab_bg);
                     break;
                }
	        }
			// The about row stays visible only for the six package names listed here; any other
			// name hides it.
			if (mApplication.getPackageName().equals("com.obverio.activity") || mApplication.getPackageName().equals("com.luxcon.activity") || mApplication.getPackageName().equals("com.orico.activity") || mApplication.getPackageName().equals("com.sombor.activity") || mApplication.getPackageName().equals("com.sufn.activity")
                || mApplication.getPackageName().equals("com.wanwusmart.activity")) {
				aboutUsLayout.setVisibility(View.VISIBLE);
			} else {
				aboutUsLayout.setVisibility(View.GONE);
			}
			userManualLayout.setVisibility(View.GONE);
		}
    }

	/**
	 * Opens WifiDevManageActivity for the tapped row, passing the device's serial, name, MAC, SSID
	 * and password under the extras KeySN, KeyMonName, KeyMac, KeySSID and KeyPWD. The position
	 * indexes the adapter's current list, so it follows whatever onResume last loaded.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	final void selectWiFiDev(int index)
    {
        // Find the wifiDevice at first
        WifiDevice wifiDevice = (WifiDevice) adapter.getItem(index);
        // A null item from the adapter opens nothing.
        if (wifiDevice != null) {
            Intent intent = new Intent(SettingActivity.this, WifiDevManageActivity.class);
            intent.putExtra("KeySN", wifiDevice.getSn());
            intent.putExtra("KeyMonName", wifiDevice.getMomName());
            intent.putExtra("KeyMac", wifiDevice.getMacAddr());
            intent.putExtra("KeySSID", wifiDevice.getWifiSsid());
            intent.putExtra("KeyPWD", wifiDevice.getWifiPwd());

            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {	
		// The return button and its surrounding layout share one case, so either one closes the
		// screen.
		switch (v.getId()) {
			case R.id.returnButton:
			case R.id.returnLayout:
				Logger.logButtonClick(this, TAG, "returnButton", null);
				finish();
				break;
			case R.id.userManualLayout:
				Logger.logButtonClick(this, TAG, "userManualLayout", null);
				startActivity(new Intent(this, UserManualViewPagerActivity.class));
				break;
			case R.id.questionsLayout:
				Logger.logButtonClick(this, TAG, "questionsLayout", null);
				// The package name chooses among four question screens: two names each get their
				// own screen, a third gets ShortQuestionActivity, and every other name gets
				// LongQuestionActivity.
				if (mApplication.getPackageName().equals("com.keey.activity")) {
					startActivity(new Intent(this, KeeyFrequentlyQuestionActivity.class));
				} else if (mApplication.getPackageName().equals("com.orico.activity")) {	
					startActivity(new Intent(this, OricoQuestionActivity.class));				
				} else {
					if (mApplication.getPackageName().equals("com.sombor.activity")) {
						startActivity(new Intent(this, ShortQuestionActivity.class));
					} else {
						startActivity(new Intent(this, LongQuestionActivity.class));
					}
				}
				break;
			case R.id.appUpdateLayout:
				Logger.logButtonClick(this, TAG, "appUpdateLayout", null);
				// Only starts the check; the result arrives later through
				// callback.checkUpdateCompleted and updateHandler.
				upgradeApp.checkUpdate();
				break;
			case R.id.tucaoLayout:
				Logger.logButtonClick(this, TAG, "tucaoLayout", null);
				startActivity(new Intent(this, TucaoActivity.class));
				break;
			case R.id.aboutUsLayout:
				Logger.logButtonClick(this, TAG, "aboutUsLayout", null);
				startActivity(new Intent(this, AboutUsActivity.class));
				break;

			default:
				break;


		}

    }

    /**
     * Set in onDestroy so that messages already queued or posted late are ignored instead of
     * opening dialogs on a finished screen.
     */
    private boolean mDestroyed = false;

    @SuppressLint("HandlerLeak")
    Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mDestroyed) {
                return;
            }
            switch (msg.what) {
                case UPDATE_START_UPGRADE: // Start upgrade
                {
                    // The description text follows the application language: Chinese gets the
                    // Chinese description, every other language the English one.
                    switch (mApplication.getLanguage()) {
                        case CHINESE:
                            UpgradeContentDialog.showDialog(getString(R.string.app_upgrade_title),
                                    mApplication.getPendingTag(), mApplication.getVersionDesc()
                                            .getVersion().toString(), mApplication.getVersionDesc()
                                            .getChineseDescription());
                            break;
                        default:
                            UpgradeContentDialog.showDialog(getString(R.string.app_upgrade_title),
                                    mApplication.getPendingTag(), mApplication.getVersionDesc()
                                            .getVersion().toString(), mApplication.getVersionDesc()
                                            .getEnglishDescription());
                            break;
                    }

                }
                    break;
                case UPDATE_CHECKCOMPLETED: // No need upgrade
                    OneBtnSmallDialog.showDialog(getString(R.string.app_is_newest));
                    break;
                case UPDATE_DOWNLOADING: // Update download progress
                    // Reads the shared progress field at handling time, so several quick updates
                    // may all show the latest value.
                    changeProgress(progress);
                    break;
                case UPDATE_DOWNLOAD_ERROR: // Download error
                    // Shows the error dialog first, then closes the progress dialog if it is still
                    // open.
                    OneBtnSmallDialog.showDialog(getString(R.string.app_download_error));
                    dismissProgressDialog();
                    break;
                // Only closes the progress dialog; installation is started directly in
                // callback.downloadCompleted.
                case UPDATE_DOWNLOAD_COMPLETED: // Download completed

                    dismissProgressDialog();
                    break;
                case UPDATE_DOWNLOAD_CANCELED: // Download canceled
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    int progress = 0;
    /**
     * Called by upgradeApp; each method only posts a message code or updates progress, and leaves
     * all dialog work to updateHandler.
     */
    UpgradeCallback callback = new UpgradeCallback() {
        /**
         * called when it has finished checking update
         * 
         * @param hasUpdate indicates if there's an update
         * @param descrition the version description
         */
        @Override
        public void checkUpdateCompleted(Boolean hasUpdate, VersionDescription descrition) {
            Logger.logDebug(TAG, "checkUpdateCompleted hasUpdate:" + hasUpdate);
            // hasUpdate is a Boolean and is unboxed here: false shows the up-to-date dialog, true
            // opens the upgrade dialog.
            if (!hasUpdate) {
                updateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
            } 
			else {
                updateHandler.sendEmptyMessage(UPDATE_START_UPGRADE);
            }
        }

        /**
         * called when it has finished downloading upgrade file
         * 
         * @param file result text, containing "OK" on success
         */
        @Override
        public void downloadCompleted(Boolean success, CharSequence file) {
            Logger.logDebug(TAG, "downloadCompleted");
            // The completed message is always sent first, and the outcome then depends on whether
            // the text contains "OK", not on the success flag. For example, the text "FAIL" queues
            // messages 5 then 4, which close the progress dialog and then show the error dialog.
            updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
            if (file.toString().contains("OK")) {
                Logger.logInfo(TAG, "Download success!");
                // Called directly from the callback, not through updateHandler.
                upgradeApp.install();
            } else {
                updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_ERROR);
            }
        }

        /**
         * called with the downloading progress
         */
        @Override
        public void downloadProgressChanged(int value) {

            // Stored in a field shared with updateHandler, because the message itself carries no
            // value.
            progress = value;
            Logger.logDebug(TAG, "downloadProgressChanged " + value);

            updateHandler.sendEmptyMessage(UPDATE_DOWNLOADING);
        }

        /**
         * called if the downloading was canceled
         */
        @Override
        public void downloadCanceled() {
            Logger.logDebug(TAG, "downloadCanceled");
            updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
        }
    };

    /**
     * Closes any dialog still showing before replacing it, so only one progress dialog is on
     * screen.
     */
    final void showProgressDialog() {
		
    	if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
    	
    	mProgressDialog = new ProgressDialog(this);
    	mProgressDialog.setMessage(getString(R.string.app_downloading));
    	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	// The Cancel button only asks upgradeApp to cancel; the dialog is closed by the
    	// UPDATE_DOWNLOAD_CANCELED message from downloadCanceled, or by onDestroy.
    	mProgressDialog.setButton(mContext.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) { 
            	Logger.logButtonClick(SettingActivity.this, TAG, "mProgressDialog", null);
            	upgradeApp.cancelDownload();
            }  
        });
        // Not cancelable, so Back cannot hide the dialog while the download keeps running; only
        // the Cancel button ends it.
        mProgressDialog.setCancelable(false);
    	mProgressDialog.show();
    };
    
	/**
	 * Expects showProgressDialog to have run, as it has whenever a download was started by the
	 * Confirm button.
	 */
	final void changeProgress(int progressIndex) {
        mProgressDialog.setProgress(progressIndex);
	};

	/**
	 * Safe to call more than once, because it checks for an existing, showing dialog first; the
	 * download error path relies on this, since it dismisses right after the completed message
	 * has.
	 */
	final void dismissProgressDialog() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
	};
}
