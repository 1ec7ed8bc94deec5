/*
 * Shows the current user's QR code. init reads the user name, nickname and avatar name from the
 * launching intent's extras, fills the avatar, nickname and e-mail views, and encodes the user
 * name into a 400-pixel QR bitmap that goes straight into the image view. The title bar background
 * depends on the running package name. Lifecycle hooks register this activity with the application
 * object from onStart until onStop, pass background and foreground transitions on, and report
 * pause and resume to analytics; the return row finishes the screen.
 */
package com.obverio.activity.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.resource.UserAvatarsResource;
import com.zxing.encoding.QRCodeEncoder;

public class MyQRCodeActivity extends BaseActivity implements
		OnClickListener {

	private final String TAG = "MyQRCodeActivity";

	/**
	 * These defaults last only until init runs, because init overwrites all three from the intent
	 * extras.
	 */
	private String userName = "user@mail.example";
	private String nickName = "user@mail.example";
	private String avatarsName = "icon_default_user_avatars_1.png";
	private ObveRioApplication mApplication = null;
	private RelativeLayout top;
	private RelativeLayout returnLayout;
	private TextView myAvatar;
	private TextView emailText;
	private TextView nickNameText;
	private ImageView QRCodeImage;

	private void init(Context context) {

		Bundle bunble = this.getIntent().getExtras();

		// The keys must match what PersonalInfoActivity puts into the intent, including the
		// NICKNAKE spelling; a key that does not match makes getString return null.
		userName = bunble.getString("QRCODE_USERNAME_KEY");
		nickName = bunble.getString("QRCODE_NICKNAKE_KEY");
		avatarsName = bunble.getString("AVATARS_NAME");

		top = (RelativeLayout) this.findViewById(R.id.rl_title);
		returnLayout = (RelativeLayout) this.findViewById(R.id.rl_return);

		myAvatar = (TextView) this.findViewById(R.id.tv_myqrcode_avatar);
		emailText = (TextView) this.findViewById(R.id.tv_myqrcode_email);
		nickNameText = (TextView) this.findViewById(R.id.tv_myqrcode_nickname);
		QRCodeImage = (ImageView) this.findViewById(R.id.iv_myqrcode_image);

		returnLayout.setOnClickListener(this);

		// set avatars
		int avatarResId = UserAvatarsResource.getUserAvatarID(context,
				avatarsName);
		myAvatar.setBackgroundResource(avatarResId);

		// An exact match on the package name selects the drawable bar; any other package gets the
		// plain color background.
		if (ObveRioApplication.getInstance().getPackageName()
				.equals("com.keey.activity")) {
			top.setBackgroundResource(R.drawable.ic_keeys_menu_bar);
		} else {
			top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);
		}

		nickNameText.setText(nickName);

		try {
			// 二维码图片较大时，生成图片、保存至本地目录下、读取到Image中、显示，这样会比较慢。
			// 为了尽量减少这些过程，我们直接将二维码保存为一个bitmap，发送给Image显示，不
			// 需要保存到本地

			if (!userName.equals("")) {
				// The e-mail text is set only for a non-empty user name, so it and the QR image
				// are shown or left blank together.
				emailText.setText(userName);
				// The encoder is asked for a 400-pixel code of the user name text itself.
				Bitmap qrCodeBitmap = QRCodeEncoder.encode(userName, 400);
				QRCodeImage.setImageBitmap(qrCodeBitmap);
			} else {
				// With an empty user name no bitmap is made: the user sees a short toast and an
				// error is logged, and the image view keeps its layout default.
				Toast.makeText(MyQRCodeActivity.this,
						"Text can not be empty", Toast.LENGTH_SHORT).show();
				Logger.logError(TAG, "E-mail is empty!");
			}

		} catch (WriterException e) {
			// If encoding fails, the e-mail text is already set but the image stays unset, and
			// nothing is shown to the user.
			e.printStackTrace();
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

	/**
	 * Lazily caches the application singleton; onStart calls this first, so the field is filled
	 * for the rest of the lifecycle.
	 */
	public ObveRioApplication getObveRioApplication() {
		if (null == mApplication) {
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			Logger.logButtonClick(this, TAG, "returnLayout", null);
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
		setContentView(R.layout.v2_my_qrcode);

		// init must follow setContentView, because it looks up views from that layout.
		init(this);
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
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// The application holds this activity as its current one while it is visible, and onStop
		// clears it.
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
