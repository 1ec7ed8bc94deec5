/*
 * Lets the user set the control state of the currently selected jack timer to enabled or disabled
 * and sends that choice to the device. initData must run before initView, because initView reads
 * the cached timer info to preselect a row. Confirm shows a loading dialog and sends the command
 * on a new thread. On success the timer info and the data store are updated and message 1 closes
 * the screen; on failure message 2 shows an error dialog.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.device.TimerGroup;

public class RuningStatusActivity extends BaseActivity
  implements View.OnClickListener
{
  private final String TAG = "RuningStatusActivity";
  private Context mContext;
  private RelativeLayout returnLayout;
  private RelativeLayout confirmLayout;
  /**
   * These values match the message codes that the handler switches on and that the worker thread
   * sends.
   */
  private final int CONFIG_SUCCESS = 1;
  private final int CONFIG_FAIL = 2;
  ObveRioApplication mApplication = ObveRioApplication.getInstance();
  /**
   * Shared timer record from the data store; the confirm step writes the new state into this same
   * object before saving it.
   */
  TimerGroup curJackTimerInfo = null;
  LoadingDialog LoadingDialog;
  OneBtnSmallDialog OneBtnSmallDialog;
  private RelativeLayout enableStatusLayout;
  private TextView enableStatusSelected;
  private RelativeLayout disableStatusLayout;
  private TextView disableStatusSelected;
  /**
   * Mirrors which row is checked, and the worker thread reads it when it sends the command.
   */
  boolean status = true;

  @SuppressLint({"HandlerLeak"})
  Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      // Every message dismisses the loading dialog first, so each outcome of a request clears it.
      RuningStatusActivity.this.LoadingDialog.dismissDialog();
      switch (msg.what)
      {
      default:
        return;
      case 1:
        RuningStatusActivity.this.finish();
        return;
      case 2:
      }
      RuningStatusActivity.this.OneBtnSmallDialog.showDialog(RuningStatusActivity.this.getString(2131362175));
    }
  };

  private void initData()
  {
    this.curJackTimerInfo = this.mApplication.getDataAbstract().getCurJackTimerInfo();
  }

  private void initView(Context paramContext)
  {
    this.returnLayout = ((RelativeLayout)findViewById(2131296271));
    this.confirmLayout = ((RelativeLayout)findViewById(2131296366));
    this.enableStatusLayout = ((RelativeLayout)findViewById(2131296962));
    this.enableStatusSelected = ((TextView)findViewById(2131296964));
    this.disableStatusLayout = ((RelativeLayout)findViewById(2131296965));
    this.disableStatusSelected = ((TextView)findViewById(2131296967));

    this.returnLayout.setOnClickListener(this);
    this.confirmLayout.setOnClickListener(this);
    this.enableStatusLayout.setOnClickListener(this);
    this.disableStatusLayout.setOnClickListener(this);
    this.LoadingDialog = new LoadingDialog(paramContext);
    this.OneBtnSmallDialog = new OneBtnSmallDialog(paramContext);
    // Preselects the row from the state stored on the timer.
    setEnable(this.curJackTimerInfo.getInfo().isCtrlEnable());
  }

  private void setEnable(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden check mark keeps its space in the
      // layout.
      this.enableStatusSelected.setVisibility(0);
      this.disableStatusSelected.setVisibility(4);
      this.status = true;
      return;
    }
    this.enableStatusSelected.setVisibility(4);
    this.disableStatusSelected.setVisibility(0);
    this.status = false;
  }

  protected void applicationDidEnterBackground()
  {
    Logger.logInfo("RuningStatusActivity", "applicationDidEnterBackground");
    this.mApplication.onEnterBackground();
  }

  protected void applicationDidEnterForeground()
  {
    Logger.logInfo("RuningStatusActivity", "applicationDidEnterForeground");
    this.mApplication.onActivityResume();
  }

  public void onClick(View paramView)
  {
    // The confirm case falls out of the switch to the code below, and any unlisted id returns.
    switch (paramView.getId())
    {
    default:
      return;
    case 2131296271:
      Logger.logButtonClick(this, "RuningStatusActivity", "closeButton", null);
      finish();
      return;
    case 2131296962:
      Logger.logButtonClick(this, "RuningStatusActivity", "enableLayout", null);
      setEnable(true);
      return;
    case 2131296965:
      Logger.logButtonClick(this, "RuningStatusActivity", "disableLayout", null);
      setEnable(false);
      return;
    case 2131296366:
    }
    Logger.logButtonClick(this, "RuningStatusActivity", "confirmLayout", null);
    this.LoadingDialog.showDialog(this, getString(2131362445));
    // The network call blocks, so it runs on its own thread, and results reach the UI only through
    // the handler.
    new Thread(new Runnable()
    {
      public void run()
      {
        if (RuningStatusActivity.this.mApplication.getNetCommunication().sendBoolCmd(RuningStatusActivity.this.curJackTimerInfo.getInfo().getSn(), RuningStatusActivity.this.curJackTimerInfo.getInfo().getDevType(), RuningStatusActivity.this.curJackTimerInfo.getInfo().getJackIndex(), RuningStatusActivity.this.status))
        {
          // The local record and the store change only after sendBoolCmd returns true, so a failed
          // send leaves the previous state untouched.
          RuningStatusActivity.this.curJackTimerInfo.getInfo().setCtrlEnable(RuningStatusActivity.this.status);
          RuningStatusActivity.this.mApplication.getDataAbstract().updateJack(RuningStatusActivity.this.curJackTimerInfo.getInfo());
          RuningStatusActivity.this.handler.sendEmptyMessage(1);
          return;
        }
        RuningStatusActivity.this.handler.sendEmptyMessage(2);
      }
    }).start();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Logger.logDebug("RuningStatusActivity", "onCreate start");
    requestWindowFeature(1);
    setContentView(R.layout.activity_running_status);
    this.mContext = this;
    // Must precede initView, which dereferences curJackTimerInfo.
    initData();
    initView(this.mContext);
    PushAgent.getInstance(this).onAppStart();
  }

  public void onPause()
  {
    super.onPause();
    Logger.logDebug("RuningStatusActivity", "onPause");
    MobclickAgent.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    Logger.logDebug("RuningStatusActivity", "onResume");
    MobclickAgent.onResume(this);
  }

  protected void onStart()
  {
    super.onStart();
    Logger.logDebug("RuningStatusActivity", "onStart");
    this.mApplication.setBaseActivity(this);
  }

  protected void onStop()
  {
    super.onStop();
    Logger.logDebug("RuningStatusActivity", "onStop");
    this.mApplication.setBaseActivity((BaseActivity)null);
  }

  public void updateUI()
  {
  }
}
