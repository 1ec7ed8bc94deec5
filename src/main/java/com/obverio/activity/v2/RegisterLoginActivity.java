package com.obverio.activity.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.activity.BaseActivity;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.network.Login;
import com.obverio.network.http.ConfigSync;
import com.obverio.network.http.HttpCmd;
import com.obverio.network.http.HttpCmdCallBack;
import com.obverio.protocol.ProtocolL2Data;
import com.obverio.protocol.ProtocolMessage;
import com.obverio.resource.ProtocolErrorStrResource;
import com.obverio.timer.UserInfo;
import com.obverio.toast.FadeToast;
import com.obverio.util.crypto.JsonUnwrapper;

/**
 * Registers a cloud account or logs in to one. A login stores the account as the local main user
 * (user type 0, logged in), hands the data kept under the default user to it and syncs the
 * configuration with the cloud, then closes; HomeActivity.checkLogin shows the user on resume.
 */
public class RegisterLoginActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "RegisterLoginActivity";
	private ObveRioApplication mApplication;
	private FadeToast TopLineWarningAnimation;
	private LoadingDialog LoadingDialog;
	private HttpCmd httpCmd;

	private final int LOGIN_OK = 1;
	private final int LOGIN_FAIL = 2;
	private final int REGISTER_FAIL = 3;

	private RelativeLayout returnLayout;
	private TextView warningTip;
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText nickNameEditText;
	private TextView loginButton;
	private TextView registerButton;
	String userName;
	String password;
	int ErrorCode;

	private void initView(Context context) {
		warningTip = (TextView) findViewById(R.id.warningTip);
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		userNameEditText = (EditText) findViewById(R.id.userNameEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		nickNameEditText = (EditText) findViewById(R.id.nickNameEditText);
		loginButton = (TextView) findViewById(R.id.loginButton);
		registerButton = (TextView) findViewById(R.id.registerButton);

		returnLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

		TopLineWarningAnimation = new FadeToast();
		TopLineWarningAnimation.setTextView(warningTip);
		LoadingDialog = new LoadingDialog(context);

		httpCmd = new HttpCmd(context, true);
		httpCmd.setHttpCmdCallBack(new HttpCmdCallBack() {
			@Override
			public void HttpCmdResult(boolean result, int errorCode, ProtocolL2Data l2Data) {
				Logger.logDebug(TAG, "Register result: " + result + ", errorCode: " + errorCode);
				ErrorCode = errorCode;
				// A new account is logged in at once.
				if (result)
					login();
				else
					handler.sendEmptyMessage(REGISTER_FAIL);
			}
		});
	}

	/**
	 * Reads and checks the account fields; shows a warning and returns false if they do not fit.
	 */
	private boolean readAccount() {
		userName = userNameEditText.getText().toString().trim();
		password = passwordEditText.getText().toString();
		if (!DataUtils.isValidEmail(userName)) {
			TopLineWarningAnimation.show(getString(R.string.http_err_200009));
			return false;
		}
		if (!DataUtils.isValidPasswordLength(password)) {
			TopLineWarningAnimation.show(getString(R.string.PWD_Illegal_warning));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnLayout:
			Logger.logButtonClick(this, TAG, "returnLayout", null);
			finish();
			break;
		case R.id.loginButton:
			Logger.logButtonClick(this, TAG, "loginButton", null);
			if (readAccount()) {
				LoadingDialog.showDialog(this, getString(R.string.http_err_200006));
				new Thread() {
					public void run() {
						login();
					}
				}.start();
			}
			break;
		case R.id.registerButton:
			Logger.logButtonClick(this, TAG, "registerButton", null);
			String nickName = nickNameEditText.getText().toString().trim();
			if (readAccount()) {
				if (nickName.length() == 0)
					TopLineWarningAnimation.show(getString(R.string.Modify_nickname_empty_warning));
				else
					httpCmd.Register(userName, password, nickName);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on a worker thread: the cloud login of ObveRioApplication.onActivityResume, with the
	 * password digest the server keeps.
	 */
	final void login() {
		ObveRioApplication app = getObveRioApplication();
		String userPwd;
		try {
			userPwd = new JsonUnwrapper().digest(password);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorCode = -1;
			handler.sendEmptyMessage(LOGIN_FAIL);
			return;
		}
		app.refreshPushToken();
		ProtocolMessage result = Login.login(userName, userPwd, app.getDeviceToken(),
				AppConfig.getAppFactoryId(app));
		if (result == null || result.getL2Data() == null) {
			ErrorCode = -2;
			handler.sendEmptyMessage(LOGIN_FAIL);
			return;
		}
		ErrorCode = result.getL2Data().getErrorCode();
		if (ErrorCode != 0) {
			handler.sendEmptyMessage(LOGIN_FAIL);
			return;
		}
		app.getDataAbstract().createUser(0, userName, userPwd, result.getL2Data().getNickName(),
				result.getL2Data().getAvatarsPath(), AppConfig.getAppFactoryId(app), true);
		UserInfo userInfo = app.getDataAbstract().getLocalUserDBInfo();
		userInfo.setRandomPwd(result.getL2Data().getRandomPwd());
		app.getDataAbstract().switchDefaultUserInfo(userName);
		new ConfigSync(app, false).syncWithBlock(userName, userPwd, 0);
		handler.sendEmptyMessage(LOGIN_OK);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.dismissDialog();
			switch (msg.what) {
			case LOGIN_OK:
				finish();
				break;
			case LOGIN_FAIL:
			case REGISTER_FAIL:
				TopLineWarningAnimation.show(getString(ProtocolErrorStrResource.getHttpErrCodeStr(ErrorCode)));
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
		setContentView(R.layout.activity_register_login);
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
