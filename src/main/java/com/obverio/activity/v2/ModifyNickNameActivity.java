/*
 * Edits a user's nickname and sends the change to the server. initView reads the user name,
 * password and current nickname from the launching intent, fills the text field, and binds HttpCmd
 * to httpCmdCallBack. On confirm, the text is run through removeInvalidXmlChars and, if anything
 * remains, sent with modifyNickName. The callback records the error code, updates the stored
 * nickname on success, and posts to handler. Handler then either returns RESULT_OK with a message
 * extra and closes, or shows the failure with its error text.
 */
package com.obverio.activity.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.DataUtils;
import com.obverio.log.LengthInputFilter;
import com.obverio.log.Logger;
import com.obverio.log.XmlStringUtils;
import com.obverio.network.http.HttpCmd;
import com.obverio.network.http.HttpCmdCallBack;
import com.obverio.protocol.ProtocolL2Data;
import com.obverio.resource.ProtocolErrorStrResource;
import com.obverio.toast.FadeToast;

public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "ModifyNickNameActivity";
	private FadeToast TopLineWarningAnimation; 
	private HttpCmd httpCmd;
	
	/**
	 * Message codes that httpCmdCallBack posts and handler switches on.
	 */
	private final int MODIFY_NICKNAME_OK = 1;
	private final int MODIFY_NICKNAME_FAIL = 2;
	
	private RelativeLayout top;
	private RelativeLayout returnLayout;
	private TextView confirmButton;
	private EditText nickNameEditText;
	private TextView warningTip;
	/**
	 * Written by the callback just before it posts, so handler reads the code of the latest
	 * request.
	 */
	int ErrorCode;
	private OneBtnSmallDialog OneBtnSmallDialog;
	String userName;
	/**
	 * Starts as the intent's nickname; on confirm it is replaced by the cleaned text that was
	 * sent, and the callback then stores that value locally.
	 */
	String nickName;
	private String userPWD;
	private ObveRioApplication mApplication;
	
	private void initView(Context context){
		// nickName must be non-null here, since its length is used to place the cursor after the
		// prefilled text.
		Bundle extras=getIntent().getExtras();
		userName=extras.getString("QRCODE_USERNAME_KEY");
		userPWD=extras.getString("QRCODE_USER_PWD_KEY");
		nickName=extras.getString("QRCODE_NICKNAKE_KEY");
		
		warningTip=(TextView)findViewById(R.id.warningTip);
		
		top = (RelativeLayout)findViewById(R.id.top);
		returnLayout=(RelativeLayout)findViewById(R.id.returnLayout);
		nickNameEditText=(EditText)findViewById(R.id.nickNameEditText);
		confirmButton=(TextView)findViewById(R.id.confirmBtn);
		
		returnLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		nickNameEditText.setText(nickName);
		nickNameEditText.setSelection(nickName.length());
		
		// Replaces any filters on the field with a single LengthInputFilter limited to 100.
		nickNameEditText.setFilters(new InputFilter[]{new LengthInputFilter(100)});
		
		TopLineWarningAnimation = new FadeToast();
		TopLineWarningAnimation.setTextView(warningTip);
		
		OneBtnSmallDialog=new OneBtnSmallDialog(context);
		OneBtnSmallDialog.setDialogCallBack(new DialogCallBack(){
			@Override
			public void Confirm() {
			}
			@Override
			public void Cancel() {
			}
			
		});
		
		// Results of requests made through this HttpCmd come back through httpCmdCallBack, set on
		// the next line.
		httpCmd=new HttpCmd(this,true);
		httpCmd.setHttpCmdCallBack(httpCmdCallBack);
		
		if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
			top.setBackgroundResource(R.drawable.top_bg_buster);
			confirmButton.setBackgroundResource(R.drawable.title_button_bg_buster);
		}else{
			top.setBackgroundResource(R.drawable.bg_top);
			confirmButton.setBackgroundResource(R.drawable.title_button_bg);
		}
	}
	
	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG,"applicationDidEnterBackground");
		getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG,"applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}
	
	public ObveRioApplication getObveRioApplication(){
		if(mApplication==null)
		mApplication = ObveRioApplication.getInstance();
		return mApplication;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.returnLayout:
			Logger.logButtonClick(this,TAG, "returnLayout",null);
			finish();
			break;
		case R.id.confirmBtn:
			Logger.logButtonClick(this,TAG, "confirmButton",nickNameEditText.getText().toString());
			nickName=nickNameEditText.getText().toString();
			// Cleaning happens before the empty check, so a name that cleans down to nothing gets
			// the empty warning and no request is sent.
			nickName=XmlStringUtils.removeInvalidXmlChars(nickName);
			if(DataUtils.isNotEmpty(nickName)){
				httpCmd.modifyNickName(userName, userPWD, nickName);
			}else{
				TopLineWarningAnimation.show(getResources().getString(R.string.Modify_nickname_empty_warning));
			}
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MODIFY_NICKNAME_OK:
				Intent intent = new Intent();  
			    Bundle bundle = new Bundle();  
			    // mApplication is set by this point, because onStart calls getObveRioApplication
			    // before any click can send a request.
			    bundle.putString("KeyWarningMsg", mApplication.getString(R.string.modify_nickname_ok));  
			    intent.putExtras(bundle);  
				setResult(RESULT_OK, intent);
				finish();
				break;
			case MODIFY_NICKNAME_FAIL:
				// The failure text is the generic failure string, a colon, and then the string
				// resource that ProtocolErrorStrResource maps ErrorCode to.
				TopLineWarningAnimation.show(mApplication.getString(R.string.modify_nickname_fail)+":"+mApplication.getString(ProtocolErrorStrResource.getHttpErrCodeStr(ErrorCode)));
				break;
			}
			
		}
	};
	
	HttpCmdCallBack httpCmdCallBack=new HttpCmdCallBack(){
		@Override
		public void HttpCmdResult(boolean result, int errorCode,
				ProtocolL2Data protocol) {
			Logger.logDebug(TAG, "HttpCmdResult: " + result + ", errorCode: " + errorCode);
			ErrorCode=errorCode;
			if(result){
				// Local data is updated only on success and before the message is posted, so the
				// new name is already stored when this screen returns.
				getObveRioApplication().getDataAbstract().updateNickName(userName, nickName);
				handler.sendEmptyMessage(MODIFY_NICKNAME_OK);
				}
			else{
				handler.sendEmptyMessage(MODIFY_NICKNAME_FAIL);
				}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_nickname);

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
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// Registers this screen with the application while it is started; onStop clears it again.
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
