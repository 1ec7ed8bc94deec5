package com.obverio.activity.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.listview.adapter.UserAuthorizeAdapter;
import com.obverio.network.http.HttpCmd;
import com.obverio.network.http.HttpCmdCallBack;
import com.obverio.protocol.ProtocolL2Data;
import com.obverio.protocol.ProtocolUserData;
import com.obverio.resource.ProtocolErrorStrResource;
import com.obverio.timer.UserInfo;
import com.obverio.toast.FadeToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Authorizes another account (typed in, or scanned from its QR code) as a member of the main
 * user's devices, and lists the members. After a success the screen returns RESULT_OK with the
 * message under "result", which MemberManageActivity shows.
 */
public class UserAuthorizeActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "UserAuthorizeActivity";
	private ObveRioApplication mApplication;
	private FadeToast TopLineWarningAnimation;
	private HttpCmd httpCmd;
	private UserAuthorizeAdapter authUserAdapter;

	private final int AUTHORIZE_OK = 1;
	private final int AUTHORIZE_FAIL = 2;

	private RelativeLayout returnLayout;
	private TextView warningTip;
	private EditText memberUserNameEditText;
	private TextView scanButton;
	private TextView authorizeButton;
	private ListView authUserListView;
	int ErrorCode;

	private void initView(Context context) {
		warningTip = (TextView) findViewById(R.id.warningTip);
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		memberUserNameEditText = (EditText) findViewById(R.id.memberUserNameEditText);
		scanButton = (TextView) findViewById(R.id.scanButton);
		authorizeButton = (TextView) findViewById(R.id.authorizeButton);
		authUserListView = (ListView) findViewById(R.id.authUserListView);

		returnLayout.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		authorizeButton.setOnClickListener(this);

		TopLineWarningAnimation = new FadeToast();
		TopLineWarningAnimation.setTextView(warningTip);

		authUserAdapter = new UserAuthorizeAdapter(context, getObveRioApplication().getDataAbstract().getUserDBInfoList());
		authUserAdapter.setTopLineWarningAnimation(TopLineWarningAnimation);
		authUserListView.setAdapter(authUserAdapter);

		httpCmd = new HttpCmd(context, true);
		httpCmd.setHttpCmdCallBack(httpCmdCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnLayout:
			Logger.logButtonClick(this, TAG, "returnLayout", null);
			finish();
			break;
		case R.id.scanButton:
			Logger.logButtonClick(this, TAG, "scanButton", null);
			startActivityForResult(new Intent(this, QRCodeScanActivity.class), 0);
			break;
		case R.id.authorizeButton:
			Logger.logButtonClick(this, TAG, "authorizeButton", null);
			String memberName = memberUserNameEditText.getText().toString().trim();
			UserInfo mainUser = getObveRioApplication().getDataAbstract().getLocalUserDBInfo();
			if (!DataUtils.isValidEmail(memberName)) {
				TopLineWarningAnimation.show(getString(R.string.http_err_200009));
			} else {
				// The screen is reached from member management, which needs a main user.
				List userList = new ArrayList();
				userList.add(memberName);
				httpCmd.addSlaveUser(mainUser.getUserName(), mainUser.getUserPwd(), userList);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The scanned QR code carries the member's account name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			memberUserNameEditText.setText(data.getExtras().getString("result"));
		}
	}

	HttpCmdCallBack httpCmdCallBack = new HttpCmdCallBack() {
		@Override
		public void HttpCmdResult(boolean result, int errorCode, ProtocolL2Data l2Data) {
			Logger.logDebug(TAG, "addSlaveUser result: " + result + ", errorCode: " + errorCode);
			ErrorCode = errorCode;
			if (result) {
				// The reply lists the added members; they are stored as members (user type 2).
				if (l2Data.getSlaveUsers() != null) {
					for (Object user : l2Data.getSlaveUsers()) {
						ProtocolUserData member = (ProtocolUserData) user;
						getObveRioApplication().getDataAbstract().createUser(2, member.getUserName(), "",
								member.getNickName(), member.getAvatarsPath(), member.getFactoryId(), false);
					}
				}
				handler.sendEmptyMessage(AUTHORIZE_OK);
			} else {
				handler.sendEmptyMessage(AUTHORIZE_FAIL);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = getString(ProtocolErrorStrResource.getHttpErrCodeStr(ErrorCode));
			switch (msg.what) {
			case AUTHORIZE_OK:
				memberUserNameEditText.setText("");
				authUserAdapter.updateUser(getObveRioApplication().getDataAbstract().getUserDBInfoList());
				authUserAdapter.notifyDataSetChanged();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", message);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				TopLineWarningAnimation.show(message);
				break;
			case AUTHORIZE_FAIL:
				TopLineWarningAnimation.show(message);
				break;
			}
		}
	};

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

	public ObveRioApplication getObveRioApplication() {
		if (mApplication == null)
			mApplication = ObveRioApplication.getInstance();
		return mApplication;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_authorize);
		initView(this);
		PushAgent.getInstance(this).onAppStart();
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
		getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		getObveRioApplication().setBaseActivity(null);
	}

	@Override
	public void updateUI() {
	}
}
