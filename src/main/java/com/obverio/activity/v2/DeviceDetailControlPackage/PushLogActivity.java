/*
 * Shows the push-notification log for one device trigger and lets the user delete it. Each onStart
 * takes the credentials of the first user record of type 0 and sends a JSON payload of serial
 * number, device type and trigger index to the download command. When entries come back, each
 * comma-separated line becomes a display string and message 1 rebuilds the list. Deleting goes
 * through a confirm dialog, and message 2 on success closes the screen. The delete request reuses
 * the credentials that onStart stored, so it relies on the download step having run first.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.TwoBtnSmallDialog;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.timer.UserInfo;
import com.obverio.network.http.HttpCmd;
import com.obverio.network.http.HttpCmdCallBack;
import com.obverio.protocol.ProtocolL2Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PushLogActivity extends BaseActivity
  implements View.OnClickListener
{
  private final String TAG = "PushLogActivity";
  /**
   * Holds one map per log line, keyed "pushLog", as the backing data for the SimpleAdapter; a
   * download that returns entries clears and refills it.
   */
  private ArrayList listViewItemContentList;
  private ObveRioApplication mApplication;
  private Context mContext;
  private RelativeLayout returnLayout;
  private RelativeLayout delLayout;
  private String l2Data;
  private String sn = null;
  private int deviceNum = 0;
  private int triggerIndex = 0;
  private ListView listView;

  private TwoBtnSmallDialog twoBtnSmallDialog;
  private RelativeLayout topLayout;
  private TextView titleTextView;
  private String userName;
  private String userPWD;

  private String actionStringCreater(int paramInt)
  {
    // Codes 203, 204 and 205 each select their own string resource, and any other code falls back
    // to a fourth one.
    int i = paramInt == 203 ? 2131362331 : paramInt == 204 ? 2131362414 : paramInt == 205 ? 2131362375 : 2131362725;
    return getString(i);
  }

  private String createPushLogString(String[] paramArrayOfString)
  {
    // All six comma-separated fields are read, so an entry with fewer than six throws
    // ArrayIndexOutOfBoundsException. The result is built from the timestamp in field 0 and the
    // action code in field 2. For example, "12.5,a,204,b,c,d" gives the formatted time for 12.5
    // seconds, a space, and the string for code 204. A non-integer field 2 throws
    // NumberFormatException.
    String str1 = paramArrayOfString[0];
    String str2 = paramArrayOfString[1];
    String str3 = paramArrayOfString[2];
    String str4 = paramArrayOfString[3];
    String str5 = paramArrayOfString[4];
    String str6 = paramArrayOfString[5];

    return timestampToDate(str1) + " " + actionStringCreater(Integer.parseInt(str3));
  }

  /**
   * A Handler built without a Looper binds to the thread that constructs the activity, so the HTTP
   * callbacks post here to reach the views on that thread.
   */
  @SuppressLint({"HandlerLeak"})
  Handler pushLogUpdateHandler = new Handler()
  {
    public void handleMessage(Message paramMessage)
    {
      super.handleMessage(paramMessage);
      // Message 1 rebuilds the list from listViewItemContentList, message 2 closes the screen, and
      // any other code is ignored.
      if (paramMessage.what == 1)
        PushLogActivity.this.initialListViewAdapter();
      else if (paramMessage.what == 2)
        PushLogActivity.this.finish();
    }
  };

  private void initView(Context paramContext)
  {
    this.topLayout = ((RelativeLayout)findViewById(R.id.ll_top));
    this.titleTextView = ((TextView)findViewById(R.id.tv_title));
    this.returnLayout = ((RelativeLayout)findViewById(R.id.rl_return));
    this.returnLayout.setOnClickListener(this);

    this.delLayout = ((RelativeLayout)findViewById(R.id.rl_delete));
    this.delLayout.setOnClickListener(this);

    this.listView = ((ListView)findViewById(R.id.mlistView));

    this.listViewItemContentList = new ArrayList();

    // Confirm in this dialog starts the delete request; a JSONException while building its payload
    // is dropped and no request is sent.
    this.twoBtnSmallDialog = new TwoBtnSmallDialog(this);
    this.twoBtnSmallDialog.setDialogCallBack(new DialogCallBack()
    {
      public void Cancel()
      {
        Logger.logButtonClick(PushLogActivity.this, "PushLogActivity", "Cancel", "delMomDialog");
      }

      public void Confirm()
      {
        Logger.logButtonClick(PushLogActivity.this, "PushLogActivity", "Confirm", "delMomDialog");
        try
        {
          PushLogActivity.this.deletePushLogOperation();
          return;
        }
        catch (JSONException localJSONException)
        {
        }
      }
    });
  }

  final void initialListViewAdapter()
  {
    // An empty list leaves any adapter set earlier in place, so the view keeps its last contents.
    if (this.listViewItemContentList.size() > 0)
    {
      // The "pushLog" value of each map is bound to the single text view in the row layout.
      SimpleAdapter localSimpleAdapter = new SimpleAdapter(this, this.listViewItemContentList, R.layout.listview_item_pushlog, new String[] { "pushLog" }, new int[] { 2131297626 });

      this.listView.setAdapter(localSimpleAdapter);
    }
  }

  final void deletePushLogOperation()
    throws JSONException
  {
    // Uses the same three fields as the download payload, so the delete targets the same sn,
    // device type and trigger index that were shown.
    JSONObject localJSONObject = new JSONObject();

    localJSONObject.put("sn", this.sn);
    localJSONObject.put("devTypeNum", this.deviceNum);
    localJSONObject.put("triggerIndex", this.triggerIndex);

    this.l2Data = localJSONObject.toString();

    HttpCmd localHttpCmd = new HttpCmd(this, true);

    localHttpCmd.setHttpCmdCallBack(new HttpCmdCallBack()
    {
      public void HttpCmdResult(boolean isSucess, int errorCode, ProtocolL2Data protocolL2Data)
      {
        // Only success closes the screen; on failure the activity stays open.
        if (isSucess)
        {
          Logger.logButtonClick(PushLogActivity.this, "PushLogActivity", "returnLayout", null);
          PushLogActivity.this.pushLogUpdateHandler.sendEmptyMessage(2);
        }
      }
    });
    // userName and userPWD come from getPushLogWhenEnterActivity; if no type-0 user was found they
    // are still null here.
    localHttpCmd.pushLogDelete(this.userName, this.userPWD, this.l2Data);
  }

  final void pushLogParsingHandler(ArrayList paramArrayList)
  {
    // the log is downloaded again on every onStart, so drop the previous entries
    this.listViewItemContentList.clear();
    for (int i = 0; i < paramArrayList.size(); i++)
    {
      // Each raw entry is split on commas; createPushLogString expects at least six fields.
      String str = createPushLogString(((String)paramArrayList.get(i)).split(","));
      HashMap localHashMap = new HashMap();
      localHashMap.put("pushLog", str);
      this.listViewItemContentList.add(localHashMap);
    }
  }

  private void popupConfirmDialog()
  {
    // The prompt text is a string resource, and the answer arrives through the callback set up in
    // initView.
    this.twoBtnSmallDialog.showDialog(getResources().getString(2131362183));
  }

  private String timestampToDate(String paramString)
  {
    // Treats the input as seconds, possibly fractional, and converts it to milliseconds by
    // multiplying by 1000 and truncating, so "12.5" becomes 12500. A non-numeric string throws
    // NumberFormatException.
    double d = Double.parseDouble(paramString);
    Calendar localCalendar = Calendar.getInstance();
    TimeZone localTimeZone = TimeZone.getTimeZone("GMT");

    localCalendar.setTimeInMillis((long)(1000.0D * d));
    // Field 14 is Calendar.MILLISECOND, so this shifts the instant by the GMT zone's offset before
    // formatting in the device's default zone.
    localCalendar.add(14, localTimeZone.getOffset(localCalendar.getTimeInMillis()));
    return new SimpleDateFormat("MM/dd HH:mm:ss").format(localCalendar.getTime());
  }

  private void getPushLogWhenEnterActivity()
    throws JSONException
  {
    // Takes the first user whose type is 0, and the break stops at that match. If there is none,
    // the credentials keep their earlier values, which are null on the first start.
    List localList = getObveRioApplication().getDataAbstract().getUserDBInfoList();

    Iterator localIterator = localList.iterator();
    while (localIterator.hasNext())
    {
      UserInfo localUserInfo = (UserInfo)localIterator.next();
      if (localUserInfo.getUserType() == 0)
      {
        this.userName = localUserInfo.getUserName();
        this.userPWD = localUserInfo.getUserPwd();
        break;
      }
    }

    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("sn", this.sn);
    localJSONObject.put("devTypeNum", this.deviceNum);
    localJSONObject.put("triggerIndex", this.triggerIndex);

    this.l2Data = localJSONObject.toString();

    HttpCmd localHttpCmd = new HttpCmd(this, true);

    localHttpCmd.setHttpCmdCallBack(new HttpCmdCallBack()
    {
      public void HttpCmdResult(boolean isSucess, int errorCode, ProtocolL2Data protocolL2Data)
      {
        Logger.logDebug("PushLogActivity", "HttpCmdResult: " + isSucess + ", errorCode: " + errorCode);
        if (isSucess)
        {
          try
          {
            List localList = protocolL2Data.getPushLogs();
            // An empty log posts nothing, so the list from any previous load stays on screen.
            if (localList.size() > 0)
            {
              ArrayList localArrayList = new ArrayList(localList);
              PushLogActivity.this.pushLogParsingHandler(localArrayList);
              PushLogActivity.this.pushLogUpdateHandler.sendEmptyMessage(1);
            }
          }
          catch (Exception localException)
          {
            // Any failure while parsing, such as an entry with too few fields, is rethrown
            // unchecked instead of being passed on through a message.
            throw new RuntimeException(localException);
          }
        }
      }
    });
    localHttpCmd.pushLogDownload(this.userName, this.userPWD, this.l2Data);
  }

  protected void applicationDidEnterBackground()
  {
    Logger.logInfo("PushLogActivity", "applicationDidEnterBackground");
    getObveRioApplication().onEnterBackground();
  }

  protected void applicationDidEnterForeground()
  {
    Logger.logInfo("PushLogActivity", "applicationDidEnterForeground");
    getObveRioApplication().onActivityResume();
  }

  public ObveRioApplication getObveRioApplication()
  {
    // Fetched once from the application singleton and cached for later calls.
    if (this.mApplication == null)
      this.mApplication = ObveRioApplication.getInstance();
    return this.mApplication;
  }

  public void onClick(View paramView)
  {
    // Three ids close the screen and three open the delete prompt. The delete cases fall out of
    // the switch to the code below, and any other id returns.
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.rl_return:
    case 2131296888:
    case 2131296889:
      Logger.logButtonClick(this, "PushLogActivity", "returnLayout", null);
      finish();
      return;
    case R.id.rl_delete:
    case 2131296891:
    case 2131296892:
    }
    Logger.logButtonClick(this, "PushLogActivity", "returnLayout", null);
    popupConfirmDialog();
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Logger.logDebug("PushLogActivity", "onCreate");
    // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.push_log_list_activity);
    this.mContext = this;

    Bundle localBundle = getIntent().getExtras();
    this.sn = localBundle.getString("KeySN");
    this.deviceNum = localBundle.getInt("DevType");
    // The launching intent must carry extras, or this throws. Subtracting one turns JackIndex 3
    // into 2, and a missing key reads as 0, which gives -1.
    this.triggerIndex = (-1 + localBundle.getInt("JackIndex"));

    initView(this);

    PushAgent.getInstance(this).onAppStart();
  }

  public void onDestroy()
  {
    super.onDestroy();
    Logger.logDebug("PushLogActivity", "onDestroy");
  }

  public void onPause()
  {
    super.onPause();
    Logger.logDebug("PushLogActivity", "onPause");
    MobclickAgent.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
    Logger.logDebug("PushLogActivity", "onResume");
    this.mContext = this;
  }

  protected void onStart()
  {
    super.onStart();
    Logger.logDebug("PushLogActivity", "onStart");
    // Registers this activity as the application's current one; onStop clears it again.
    getObveRioApplication().setBaseActivity(this);
    try
    {
      // Reloads the log each time the screen becomes visible; a JSONException while building the
      // request is dropped and nothing loads.
      getPushLogWhenEnterActivity();
      return;
    }
    catch (JSONException localJSONException)
    {
    }
  }

  protected void onStop()
  {
    super.onStop();
    Logger.logDebug("PushLogActivity", "onStop");
    getObveRioApplication().setBaseActivity((BaseActivity)null);
  }

  public void updateUI()
  {
  }
}
