/*
 * Lets the user choose a curtain position on a slider and returns it to the calling activity. The
 * starting value arrives as a long extra under "ParaKey", and the chosen value goes back under the
 * same key with RESULT_OK. The slider updates the stored position only when a drag ends. The
 * return row finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CmdCallbackListener;
import com.obverio.log.Logger;

public class CurtainLocPositionConfigureActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "CurtainLocPositionConfigureActivity";
    private ObveRioApplication mApplication = ObveRioApplication.getInstance();
    private Context mContext;

    private RelativeLayout returnLayout;
    private RelativeLayout confirmLayout;
    private SeekBar curtainPositionSlider;
    /**
     * Boxed Integer, filled from the extras and overwritten when a drag ends.
     */
    Integer curtainPosition;

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // The caller must store a long under ParaKey; getLong returns 0 when the key is absent.
        curtainPosition = (int)bundle.getLong("ParaKey");
    }

    private void initView(Context mContext) {
        returnLayout = (RelativeLayout) findViewById(R.id.curtain_loc_set_return_layout);
        confirmLayout = (RelativeLayout) findViewById(R.id.curtain_loc_set_confirm_layout);
        curtainPositionSlider = (SeekBar) findViewById(R.id.curtain_loc_slider_seek_bar);

        returnLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);

        // A value outside 0..100, such as 150, leaves the slider at its layout default while
        // curtainPosition keeps 150. Confirm returns that value unless the user drags first.
        if (curtainPosition >=0 && curtainPosition <= 100) {
            if (curtainPositionSlider != null) {
                curtainPositionSlider.setProgress(curtainPosition);
            }
        }

        /*注册拉动条监听器*/
        curtainPositionSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reading the progress only on release means intermediate drag values are never
                // stored.
                curtainPosition = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            /*被拖动时，会一直触发onProgressChanged事件*/
            }
        });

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
            case R.id.curtain_loc_set_return_layout:
                Logger.logButtonClick(this, TAG, "closeButton", null);
                finish();
                break;
            case R.id.curtain_loc_set_confirm_layout:
                Logger.logButtonClick(this, TAG, "confirmLayout", null);
                Intent intent = new Intent();
                // curtainPosition is unboxed to an int extra here although it arrived as a long,
                // so the caller should read it as an int.
                intent.putExtra("ParaKey", curtainPosition);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug(TAG, "onCreate start");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_curtain_loc_configure);

        mContext = this;

        initData();
        initView(mContext);

        PushAgent mPushAgent = PushAgent.getInstance(CurtainLocPositionConfigureActivity.this);
        mPushAgent.onAppStart();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Logger.logDebug(TAG, "onDestroy");
        // This screen registers no command listener of its own, but it still clears the
        // application's listener when destroyed.
        mApplication.setCmdCallback((CmdCallbackListener) null);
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
