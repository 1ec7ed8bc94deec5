/*
 * Changes a user's password on the server. initView reads the user name from the launching intent,
 * sets up three masked text fields, each with a show-password toggle, and binds HttpCmd to
 * httpCmdCallBack. On confirm, the code checks the lengths of the old and new passwords, then
 * checks that the confirmation matches, before calling ModifyPassword. On success the callback
 * stores a digest of the new password in local data and posts to handler, which returns RESULT_OK
 * with a message extra and closes. On failure the server error is shown on the fading warning
 * line.
 */
package com.obverio.activity.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.activity.BaseActivity;
import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.DataUtils;
import com.obverio.log.Logger;
import com.obverio.util.crypto.JsonUnwrapper;
import com.obverio.network.http.HttpCmd;
import com.obverio.network.http.HttpCmdCallBack;
import com.obverio.protocol.ProtocolL2Data;
import com.obverio.resource.ProtocolErrorStrResource;
import com.obverio.statusbtn.loginSeeButton;
import com.obverio.toast.FadeToast;

public class ModifyPWDActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "ModifyPWDActivity";
	private FadeToast TopLineWarningAnimation; 
	private HttpCmd httpCmd;
	
	private final int MODIFY_PWD_OK = 1;
	private final int MODIFY_PWD_FAIL = 2;
	
	private RelativeLayout top;
	private RelativeLayout returnLayout;
	private TextView warningTip;
	private TextView confirmButton;
	private EditText oldPWDEditText;
	private loginSeeButton oldPWDSee;
	private EditText newPWDEditText;
	private loginSeeButton newPWDSee;
	private EditText newPWDConfirmEditText;
	private loginSeeButton newPWDConfirmSee;
	/**
	 * Kept in a field because the callback needs the plain new password after the request
	 * completes, so it can digest and store it.
	 */
	String newPWD;
	/**
	 * Set by the callback before it posts, and read by handler when it builds the failure text.
	 */
	int ErrorCode;
	private OneBtnSmallDialog OneBtnSmallDialog;
	String userName;
	private ObveRioApplication mApplication;
	
	private void initView(Context context){
		Bundle extras=getIntent().getExtras();
		userName=extras.getString("QRCODE_USERNAME_KEY");
		warningTip=(TextView)findViewById(R.id.warningTip);
		
		top = (RelativeLayout)findViewById(R.id.top);
		returnLayout=(RelativeLayout)findViewById(R.id.returnLayout);
		
		oldPWDEditText=(EditText)findViewById(R.id.oldPWDEditText);
		oldPWDSee=(loginSeeButton)findViewById(R.id.oldPWDSee);
		newPWDEditText=(EditText)findViewById(R.id.newPWDEditText);
		newPWDSee=(loginSeeButton)findViewById(R.id.newPWDSee);
		newPWDConfirmEditText=(EditText)findViewById(R.id.newPWDConfirmEditText);
		newPWDConfirmSee=(loginSeeButton)findViewById(R.id.newPWDConfirmSee);
		confirmButton=(TextView)findViewById(R.id.confirmBtn);
		
		returnLayout.setOnClickListener(this);
		((TextView)findViewById(R.id.returnText)).setOnClickListener(this);
		oldPWDSee.setOnClickListener(this);
		newPWDSee.setOnClickListener(this);
		newPWDConfirmSee.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		// Each field starts masked; the see-button cases in onClick switch between this type and
		// the visible one.
		oldPWDEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		newPWDEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		newPWDConfirmEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

		
		TopLineWarningAnimation = new FadeToast();
		TopLineWarningAnimation.setTextView(warningTip);
		
		
		OneBtnSmallDialog=new OneBtnSmallDialog(context);
		OneBtnSmallDialog.setDialogCallBack(new DialogCallBack(){
			// Confirm logs the click and closes the screen; Cancel does nothing.
			@Override
			public void Confirm() {
				Logger.logButtonClick(ModifyPWDActivity.this,TAG,"OneBtnSmallDialog", "Confirm");
				finish();
			}
			@Override
			public void Cancel() {
			}
			
		});
		
		httpCmd=new HttpCmd(context,true);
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
		case R.id.returnText:
		case R.id.returnLayout:
			Logger.logButtonClick(this,TAG, "returnLayout",null);
			finish();
			break;
		case R.id.confirmBtn:
			Logger.logButtonClick(this,TAG, "confirmButton",null);
			String oldPWD=oldPWDEditText.getText().toString();
			newPWD=newPWDEditText.getText().toString();
			String newPWDConfirm=newPWDConfirmEditText.getText().toString();
			// Lengths are checked before the match, so a bad length shows the illegal-password
			// warning even when the confirmation also differs. If both lengths pass, a
			// confirmation of "abcdef13" against a new password of "abcdef12" shows the confirm
			// warning and sends nothing.
			if(DataUtils.isValidPasswordLength(oldPWD)&&DataUtils.isValidPasswordLength(newPWD)){
				if(newPWDConfirm!=null&&newPWDConfirm.length()>0&&newPWDConfirm.equals(newPWD))
					httpCmd.ModifyPassword(userName, oldPWD, newPWD);
				else
					TopLineWarningAnimation.show(getResources().getString(R.string.PWD_Confirm_warning));
			}else{
				TopLineWarningAnimation.show(getResources().getString(R.string.PWD_Illegal_warning));
			}
			break;
		case R.id.oldPWDSee:{
			// isCheck gives the state before this click. If it was true, the branch below masks
			// the text; if false, it shows it. setCheckedNotOnclick stores the flipped state on
			// the button.
			boolean checked=((loginSeeButton)v).isCheck();
			Logger.logButtonClick(this,TAG, "oldPWDSee ",""+checked);
			((loginSeeButton)v).setCheckedNotOnclick(!checked);
			if(checked){
				oldPWDEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}else{
				// The visible variant is set with TYPE_CLASS_TEXT, like the masked one.
				oldPWDEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			// Puts the cursor back at the end of the text after the input type change.
			oldPWDEditText.setSelection(oldPWDEditText.length());
			
			break;
		}
		case R.id.newPWDSee:{
			// The same toggle as oldPWDSee, applied to the new-password field only.
			boolean checked=((loginSeeButton)v).isCheck();
			Logger.logButtonClick(this,TAG, "newPWDSee ",""+checked);
			((loginSeeButton)v).setCheckedNotOnclick(!checked);
			if(checked){
				newPWDEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}else{
				newPWDEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			newPWDEditText.setSelection(newPWDEditText.length());
			
			break;
		}
		case R.id.newPWDConfirmSee:{
			// The same toggle again, for the confirmation field; each toggle changes only its own
			// field.
			boolean checked=((loginSeeButton)v).isCheck();
			Logger.logButtonClick(this,TAG, "newPWDConfirmSee ",""+checked);
			((loginSeeButton)v).setCheckedNotOnclick(!checked);
			if(checked){
				newPWDConfirmEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}else{
				newPWDConfirmEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			newPWDConfirmEditText.setSelection(newPWDConfirmEditText.length());
			
			break;
		}
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MODIFY_PWD_OK:				
				Intent intent = new Intent();  
			    Bundle bundle = new Bundle();  
			    // The success text comes from the Reset_password_OK string and is returned in the
			    // KeyWarningMsg extra for the launching screen to read.
			    bundle.putString("KeyWarningMsg", mApplication.getString(R.string.Reset_password_OK));  
			    intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case MODIFY_PWD_FAIL:
				// The failure text is the Reset_password string, a colon, and the string resource
				// that ProtocolErrorStrResource maps ErrorCode to.
				TopLineWarningAnimation.show(mApplication.getString(R.string.Reset_password)+":"+mApplication.getString(ProtocolErrorStrResource.getHttpErrCodeStr(ErrorCode)));
				break;
			
			}
			
		}
	};
	
	HttpCmdCallBack httpCmdCallBack=new HttpCmdCallBack(){
		@Override
		public void HttpCmdResult(boolean result, int errorCode,
				ProtocolL2Data protocol) {
			Logger.logDebug(TAG, "HttpCmdResult: " + result + ", errorCode: " + errorCode);
			// Stored before branching, so it is set whether the request worked or not.
			ErrorCode=errorCode;
			if(result){
				// store the new password in its encoded form
				JsonUnwrapper jsonUnwrapper = new JsonUnwrapper();
				String userPassword;
				try {
					userPassword = jsonUnwrapper.digest(newPWD);
					getObveRioApplication().getDataAbstract().updateUserPWD(userName, userPassword);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				handler.sendEmptyMessage(MODIFY_PWD_OK);
				}
			else{
				handler.sendEmptyMessage(MODIFY_PWD_FAIL);
				}
		}
		
	};
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mody_pwd);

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
