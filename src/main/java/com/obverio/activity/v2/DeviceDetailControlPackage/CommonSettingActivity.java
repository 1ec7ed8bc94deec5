/*
 * Lets the user mark the current jack as a common device or not, and saves the choice. The jack
 * comes from the application's data abstract. Two rows show mutually exclusive check marks, and a
 * boolean holds the pending choice. Only the confirm row writes the choice back through setVisable
 * and updateJack; the return row finishes without saving.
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

public class CommonSettingActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "CommonSettingActivity";
    private ObveRioApplication mApplication = ObveRioApplication.getInstance();
    private Context mContext;

    /**
     * Read in initData and used by initView and by the confirm click, so initData must run first.
     */
    private TimerGroup curJackTimerInfo = null;

    private RelativeLayout returnLayout;
    private RelativeLayout confirmLayout;

    private RelativeLayout commonDeviceLayout;
    private TextView commonDeviceSelected;
    private RelativeLayout notCommonDeviceLayout;

    private TextView notCommonDeviceSelected;
    /**
     * Pending choice, starting from the stored flag; it is written to the jack only on confirm.
     */
    private boolean visible = true;

    private void initData() {
        curJackTimerInfo = mApplication.getDataAbstract().getCurJackTimerInfo();
    }

    private void initView(Context mContext) {
        returnLayout = (RelativeLayout) findViewById(R.id.common_setting_return_layout);
        confirmLayout = (RelativeLayout) findViewById(R.id.common_setting_confirm_layout);

        commonDeviceLayout = (RelativeLayout) findViewById(R.id.common_device_setting_container);
        commonDeviceSelected = (TextView) findViewById(R.id.common_setting_common_device);

        notCommonDeviceLayout = (RelativeLayout) findViewById(R.id.not_common_device_setting_container);
        notCommonDeviceSelected = (TextView) findViewById(R.id.common_setting_not_common_device);

        returnLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);

        commonDeviceLayout.setOnClickListener(this);
        notCommonDeviceLayout.setOnClickListener(this);

        // The stored flag decides which check mark starts visible. visible is synced with it, so
        // confirming without a tap keeps the stored value.
        boolean isCommonDevice = curJackTimerInfo.getInfo().isVisable();

        /*一般設為常駐裝置*/
        if (isCommonDevice) {
            commonDeviceSelected.setVisibility(View.VISIBLE);
            notCommonDeviceSelected.setVisibility(View.INVISIBLE);
            visible = true;
        }
        else {
            commonDeviceSelected.setVisibility(View.INVISIBLE);
            notCommonDeviceSelected.setVisibility(View.VISIBLE);
            visible = false;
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
            case R.id.common_setting_return_layout:
                Logger.logButtonClick(this, TAG, "closeButton", null);
                // Leaves without writing the pending choice.
                finish();
                break;
            case R.id.common_setting_confirm_layout:
                Logger.logButtonClick(this, TAG, "confirmLayout", null);
                // Changes the jack object, then passes it to updateJack to persist it.
                curJackTimerInfo.getInfo().setVisable(visible);
                mApplication.getDataAbstract().updateJack(curJackTimerInfo.getInfo());
                finish();
                break;
            case R.id.common_device_setting_container:
                Logger.logButtonClick(this, TAG, "commonDeviceLayout", null);
                // Tapping a row only moves the check mark and the pending flag; nothing is saved
                // until confirm.
                commonDeviceSelected.setVisibility(View.VISIBLE);
                notCommonDeviceSelected.setVisibility(View.INVISIBLE);
                visible = true;
                break;
            case R.id.not_common_device_setting_container:
                Logger.logButtonClick(this, TAG, "notCommonDeviceLayout", null);
                commonDeviceSelected.setVisibility(View.INVISIBLE);
                notCommonDeviceSelected.setVisibility(View.VISIBLE);
                visible = false;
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
        setContentView(R.layout.activity_common_setting);

        mContext = this;

        // initData precedes initView because initView reads curJackTimerInfo.
        initData();
        initView(mContext);

        PushAgent mPushAgent = PushAgent.getInstance(CommonSettingActivity.this);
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
