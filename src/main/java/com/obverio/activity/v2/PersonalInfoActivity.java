/*
 * Shows and edits the signed-in account. onCreate runs initView, which finds the views and wires
 * each row to onClick; onResume runs initData, which loads the user list from the application's
 * data layer and shows the first user of type 0. Because data loads on every resume, edits made in
 * child screens appear on return. Rows open the avatar picker, nickname editor, QR screen and
 * password editor, passing user name, password, nickname or avatar through extras. Logout calls
 * the server, disconnects the cloud link and deletes config. A child result carrying KeyWarningMsg
 * is shown as a fading warning line.
 */
package com.obverio.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.timer.UserInfo;
import com.obverio.network.http.HttpCmd;
import com.obverio.resource.UserAvatarsResource;
import com.obverio.toast.FadeToast;

import java.util.List;

public class PersonalInfoActivity extends BaseActivity implements
		OnClickListener {

	private final String TAG = PersonalInfoActivity.class.getSimpleName();

	private ObveRioApplication mApplication = null;
	private RelativeLayout top;
	private RelativeLayout returnLayout;
	private RelativeLayout avatarsLayout;
	private RelativeLayout nickNameLayout;
	private RelativeLayout QRCodeLayout;
	private RelativeLayout pwdModifyLayout;
	private RelativeLayout exitAccountLayout;
	private TextView avatarsHead;
	private TextView nickNameText;
	private TextView registerEmailText;
	private TextView warningTip;
	private FadeToast TopLineWarningAnimation;
	/**
	 * These four hold the last type-0 user read by initData and are null until one is found;
	 * onClick forwards them as extras to the child screens.
	 */
	private String avatarsPath;
	private String nickName;
	private String userName;
	private String userPWD;

	private void initData(Context context) {

		// Only the first type-0 user is used, because the loop breaks there. If there is none, the
		// fields and views keep whatever they held before, which on the first resume means null
		// fields and layout defaults.
		List<UserInfo> userList = ObveRioApplication.getInstance().getDataAbstract()
				.getUserDBInfoList();
		// only the user of type 0 is shown
		for (UserInfo userInfo : userList) {
			if (userInfo.getUserType() == 0) {
				avatarsPath = userInfo.getAvatarsPath();
				nickName = userInfo.getNickName();
				userName = userInfo.getUserName();
				userPWD = userInfo.getUserPwd();
				// set avatars
				int avatarResId = UserAvatarsResource.getUserAvatarID(context,
						avatarsPath);
				// The avatar path is turned into a drawable resource id by UserAvatarsResource and
				// set as the background of the avatar view.
				avatarsHead.setBackgroundResource(avatarResId);
				nickNameText.setText(nickName);
				registerEmailText.setText(userName);
				break;
			}
		}
	}

	private void initView(Context context) {
		warningTip = (TextView) this.findViewById(R.id.tv_warning_tip);
		top = (RelativeLayout) this.findViewById(R.id.rl_title);
		returnLayout = (RelativeLayout) this.findViewById(R.id.rl_return);
		avatarsLayout = (RelativeLayout) this
				.findViewById(R.id.rl_avatars_name);
		avatarsHead = (TextView) this.findViewById(R.id.tv_personal_icon);
		nickNameLayout = (RelativeLayout) this
				.findViewById(R.id.rl_nickname_name);
		nickNameText = (TextView) this.findViewById(R.id.tv_nickname_name);
		registerEmailText = (TextView) this
				.findViewById(R.id.tv_personal_accounts);
		QRCodeLayout = (RelativeLayout) this
				.findViewById(R.id.rl_personal_QR_code);
		pwdModifyLayout = (RelativeLayout) this
				.findViewById(R.id.rl_account_modify);
		exitAccountLayout = (RelativeLayout) this
				.findViewById(R.id.rl_account_exit);
		// The fading warning is bound to warningTip here so that onActivityResult can show
		// messages in it.
		TopLineWarningAnimation = new FadeToast();
		TopLineWarningAnimation.setTextView(warningTip);

		returnLayout.setOnClickListener(this);
		avatarsLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		QRCodeLayout.setOnClickListener(this);
		pwdModifyLayout.setOnClickListener(this);
		exitAccountLayout.setOnClickListener(this);

		// The title bar background follows the same package-name rule as the other v2 screens.
		if (ObveRioApplication.getInstance().getPackageName()
				.equals("com.keey.activity")) {
			top.setBackgroundResource(R.drawable.ic_keeys_menu_bar);
		} else {
			top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);
		}

	}

	@Override
	protected void applicationDidEnterBackground() {
		// when push Home key, we should cancel activity live
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		this.getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		this.getObveRioApplication().onActivityResume();
	}

	public ObveRioApplication getObveRioApplication() {
		if (null == mApplication) {
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request and result codes are not checked; any returning intent whose extras contain
		// KeyWarningMsg shows that message.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle.containsKey("KeyWarningMsg")) {
				String TopLineWarningMsg = bundle.getString("KeyWarningMsg");
				TopLineWarningAnimation.show(TopLineWarningMsg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return: // return Button
			Logger.logButtonClick(this, TAG, "returnLayout", null);
			finish();
			break;
		case R.id.rl_avatars_name:
			Logger.logButtonClick(this, TAG, "avatarsLayout", null);
			Intent it = new Intent(this, AvatarsActivity.class);
			// Avatar and nickname both use request code 1; onActivityResult does not tell them
			// apart, and the new values come back through initData on resume.
			this.startActivityForResult(it, 1);
			break;
		case R.id.rl_nickname_name:
			Logger.logButtonClick(this, TAG, "nickNameLayout", null);
			Intent intent1 = new Intent(PersonalInfoActivity.this,
					ModifyNickNameActivity.class);
			// The nickname editor gets the user name, password and current nickname under the same
			// keys that MyQRCodeActivity reads for the user name and nickname.
			intent1.putExtra("QRCODE_USERNAME_KEY", userName);
			intent1.putExtra("QRCODE_USER_PWD_KEY", userPWD);
			intent1.putExtra("QRCODE_NICKNAKE_KEY", nickName);
			this.startActivityForResult(intent1, 1);
			break;
		case R.id.rl_personal_QR_code:
			Logger.logButtonClick(this, TAG, "QRCodeLayout", null);
			Intent intent = new Intent(this, MyQRCodeActivity.class);
			intent.putExtra("QRCODE_NICKNAKE_KEY", nickName);
			intent.putExtra("QRCODE_USERNAME_KEY", userName);
			intent.putExtra("AVATARS_NAME", avatarsPath);
			// Started without a result because the QR screen only displays data.
			this.startActivity(intent);
			break;
		case R.id.rl_account_modify:
			Logger.logButtonClick(this, TAG, "pwdModifyLayout", null);
			Intent intent3 = new Intent(this, ModifyPWDActivity.class);
			intent3.putExtra("QRCODE_USERNAME_KEY", userName);
			// The password editor gets only the user name and uses request code 3.
			this.startActivityForResult(intent3, 3);
			break;
		case R.id.rl_account_exit:
			// mApplication is non-null here because onStart called getObveRioApplication before any
			// click could arrive. Steps run in order: server logout, cloud disconnect, wipe of all
			// config, then close.
			new HttpCmd(mApplication, false).logOut(userName, userPWD);
			getObveRioApplication().getDataAbstract().getObveRioProtocol().disconnectClound();
			getObveRioApplication().getDataAbstract().deleteAllConfig(true);
			Logger.logButtonClick(this, TAG, "exitAccountLayout", null);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.logDebug(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.v2_one_key_login_personal_info);
		// initView must come before the first initData, which runs in onResume after onCreate and
		// writes into the views found here.
		initView(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy");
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
		// Reloading on every resume picks up changes saved by the avatar, nickname or password
		// screens.
		initData(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// The application holds this activity as its current one from start to stop.
		this.getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");
		this.getObveRioApplication().setBaseActivity(null);
	}

	@Override
	public void updateUI() {
	}

}
