/*
 * Lets the user switch control of the current jack on or off, and saves the choice. The jack comes
 * from the application's data abstract. Two rows show mutually exclusive check marks, and a
 * boolean holds the pending choice. Only the confirm row writes it back through setCtrlEnable and
 * updateJack; the return row finishes without saving.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.device.TimerGroup;

public class CtrlEnableDisableActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "CtrlEnableDisableActivity";
    private ObveRioApplication mApplication = ObveRioApplication.getInstance();
    private Context mContext;

    /**
     * Read in initData and used by initView and by the confirm click, so initData must run first.
     */
    private TimerGroup curJackTimerInfo = null;

    private RelativeLayout returnLayout;
    private RelativeLayout confirmLayout;

    private RelativeLayout enableLayout;
    private TextView enableSelected;
    private RelativeLayout disableLayout;

    private TextView disableSelected;
    /**
     * Pending choice, starting from the stored flag; it is written to the jack only on confirm.
     */
    private boolean enable = true;

    private void initData() {
        curJackTimerInfo = mApplication.getDataAbstract().getCurJackTimerInfo();
    }

    private void initView(Context mContext) {
        returnLayout = (RelativeLayout) findViewById(R.id.ctrl_enable_disable_return_layout);
        confirmLayout = (RelativeLayout) findViewById(R.id.ctrl_enable_disable_confirm_layout);

        enableLayout = (RelativeLayout) findViewById(R.id.enable_setting_container);
        enableSelected = (TextView) findViewById(R.id.ctrl_enable);

        disableLayout = (RelativeLayout) findViewById(R.id.disable_setting_container);
        disableSelected = (TextView) findViewById(R.id.ctrl_disable);

        returnLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);

        enableLayout.setOnClickListener(this);
        disableLayout.setOnClickListener(this);

        // The stored flag picks the starting check mark. enable is synced with it, so confirming
        // without a tap keeps the stored value.
        boolean isJackEnabled = curJackTimerInfo.getInfo().isCtrlEnable();

        if (isJackEnabled) {
            enableSelected.setVisibility(View.VISIBLE);
            disableSelected.setVisibility(View.INVISIBLE);
            enable = true;
        }
        else {
            enableSelected.setVisibility(View.INVISIBLE);
            disableSelected.setVisibility(View.VISIBLE);
            enable = false;
        }
    }

    @Override
    protected void applicationDidEnterBackground() {
        Logger.logInfo(TAG, "applicationDidEnterBackground");
        mApplication.onEnterBackground();
    }

    @Override
    protected void applicationDidEnterForeground() {
        Logger.logInfo(TAG, "applicationDidEnterForeground");
        mApplication.onActivityResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctrl_enable_disable_return_layout:
                Logger.logButtonClick(this, TAG, "closeButton", null);
                // Leaves without writing the pending choice.
                finish();
                break;
            case R.id.ctrl_enable_disable_confirm_layout:
                Logger.logButtonClick(this, TAG, "confirmLayout", null);
                // Changes the jack object, then passes it to updateJack to persist it.
                curJackTimerInfo.getInfo().setCtrlEnable(enable);
                mApplication.getDataAbstract().updateJack(curJackTimerInfo.getInfo());
                finish();
                break;
            case R.id.enable_setting_container:
                Logger.logButtonClick(this, TAG, "enableLayout", null);
                // Tapping a row only moves the check mark and the pending flag; nothing is saved
                // until confirm.
                enableSelected.setVisibility(View.VISIBLE);
                disableSelected.setVisibility(View.INVISIBLE);
                enable = true;
                break;
            case R.id.disable_setting_container:
                Logger.logButtonClick(this, TAG, "disableLayout", null);
                enableSelected.setVisibility(View.INVISIBLE);
                disableSelected.setVisibility(View.VISIBLE);
                enable = false;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug(TAG, "onCreate start");

        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ctrl_enable_disable);

        mContext = this;
        // initData precedes initView because initView reads curJackTimerInfo.
        initData();
        initView(mContext);

        PushAgent mPushAgent = PushAgent.getInstance(CtrlEnableDisableActivity.this);
        mPushAgent.onAppStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug(TAG, "onPause");
        // MobclickAgent.onPause pairs with the onResume call below to track sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug(TAG, "onResume");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logDebug(TAG, "onStart");
        // Registers this activity as the application's current one while it is visible; onStop
        // clears it.
        mApplication.setBaseActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug(TAG, "onStop");
        mApplication.setBaseActivity((BaseActivity) null);
    }

    @Override
    public void updateUI() {

    }

}
