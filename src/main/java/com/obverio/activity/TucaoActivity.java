/*
 * Lets the user write feedback and emails it, with a device report and some attachments, away from
 * the UI thread. onCreate calls initView, which builds the device report, picks the hint and
 * styling from the package name, and restores the saved contact. Pressing send saves the contact,
 * shows a loading dialog, starts a 60-second timeout and starts a worker thread that calls
 * sendTucao. sendTucao posts its outcome to handler, which cancels the timeout and shows a result
 * dialog. If the timer expires first, SendCountDownTimer shows the failure dialog instead. The
 * shared flags sendSuccess and cancelCountDown link these paths.
 */
package com.obverio.activity;


import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.Dialog.DialogCallBack;
import com.obverio.Dialog.LoadingDialog;
import com.obverio.Dialog.OneBtnSmallDialog;
import com.obverio.application.AppConfig;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.timer.Settings;
import com.obverio.diagnostics.DeviceInfo;
import com.obverio.mail.MailSender;

import java.util.List;

public class TucaoActivity extends BaseActivity implements View.OnClickListener{
	
	private final String TAG = "TucaoActivity";
    ObveRioApplication mApplication;
	Context mContext;
    
    /**
     * Message codes that sendTucao posts to handler, which switches on them to choose the failure
     * or success dialog.
     */
    private final int SEND_EMAIL_FAIL = 1;
	private final int SEND_EMAIL_SUCCESS = 2;
	
	private LinearLayout returnLayout;
	private TextView sendButton;
	EditText ContactText;
	EditText ContentText;
	LoadingDialog LoadingDialog;
	OneBtnSmallDialog OneBtnSmallDialog;
	private RelativeLayout top;
	
	
	/**
	 * Loaded in initView to fill the contact field, and written back with the current contact in
	 * onClick before leaving or sending.
	 */
	private Settings configDBInfo;
	private SendCountDownTimer countDownTimer;
	/**
	 * Reset at the start of each send and set true only after the customer copy goes out without
	 * an exception; the dialog's Confirm reads it to decide whether to close the screen.
	 */
	boolean sendSuccess = false;
	/**
	 * True only while cancelCountDown() runs, so the onFinish it calls directly returns early
	 * instead of reporting a timeout.
	 */
	boolean cancelCountDown = false;
	/**
	 * Built once in initView and handed to sendTucao as the first lines of the mail body.
	 */
	String androidInfo = "";
	private DeviceInfo AndroidInfo;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logDebug(TAG, "onCreate");
		
		//去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_tucao);
		
		mContext = this;
		
		initView(this);
		
		// 开启推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	private void initView(Context context){

		top = (RelativeLayout) findViewById(R.id.tucao_relativelayout_top);
		returnLayout = (LinearLayout) findViewById(R.id.tucao_linearlayout_return);
		returnLayout.setOnClickListener(this);
		
		sendButton = (TextView) findViewById(R.id.tucao_textview_send);
		sendButton.setOnClickListener(this);
		
		ContactText = (EditText) findViewById(R.id.tucao_edittext_contact);
		ContentText = (EditText) findViewById(R.id.tucao_edittext_content);
		ContactText.setSelection(ContactText.getText().length());
		
		// Calling getObveRioApplication() here also fills mApplication, which the else branch below
		// and sendTucao read directly, so this call must stay ahead of them.
		AndroidInfo = new DeviceInfo(getObveRioApplication());
		androidInfo  = AndroidInfo.buildReport();
		
		// One package name gets its own hint text and bordered styling; the rest use a default
		// hint, with a second package name getting its own hint.
		if (getObveRioApplication().getPackageName().equals("com.keey.activity")){
			ContentText.setHint(R.string.tucao_keey_hint);
			
			ContactText.setBackgroundResource(R.drawable.imput_border_keey);
			ContentText.setBackgroundResource(R.drawable.imput_border_keey);
			sendButton.setBackgroundResource(R.drawable.item_keey_selector_background);
		}else{
			if (mApplication.getPackageName().equals("com.orico.activity")){
				ContentText.setHint(R.string.tucao_orico_hint);
			}else{
				ContentText.setHint(R.string.tucao_hint);
			}
			
			ContactText.setBackgroundResource(R.drawable.imput_border);
			ContentText.setBackgroundResource(R.drawable.imput_border);
			sendButton.setBackgroundResource(R.drawable.item_selector_background);
		}
		
		// The saved contact is restored only when it is non-null and non-empty, so an empty field
		// keeps its layout default.
		configDBInfo = getObveRioApplication().getDataAbstract().getConfigDBInfo();
		if (configDBInfo.getUserContact() != null && configDBInfo.getUserContact().length() > 0){
			ContactText.setText(configDBInfo.getUserContact());
		}
		
		OneBtnSmallDialog = new OneBtnSmallDialog(context);
		OneBtnSmallDialog.setDialogCallBack(new DialogCallBack() {
			
			@Override
			public void Confirm() {
				// Only a successful send closes the screen; after a failure or timeout the dialog
				// closes and the typed text stays for another try.
				if (sendSuccess){
					finish();
				}
			}
			
			@Override
			public void Cancel() {
				
			}
		});
		
		LoadingDialog = new LoadingDialog(context);
		
		
		// Runs after the package branch above and sets the button and field backgrounds again, so
		// these calls win; only the top bar image depends on the UI version.
		switch (ObveRioApplication.uiVersion){
		case UI_V30:
			if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
				top.setBackgroundResource(R.drawable.keey_v30);
				sendButton.setBackgroundResource(R.drawable.item_keey_selector_background);
				ContactText.setBackgroundResource(R.drawable.imput_border_keey);
				ContentText.setBackgroundResource(R.drawable.imput_border_keey);
			}else{
				top.setBackgroundResource(R.drawable.background_v30);
				sendButton.setBackgroundResource(R.drawable.item_selector_background);
				ContactText.setBackgroundResource(R.drawable.imput_border);
				ContentText.setBackgroundResource(R.drawable.imput_border);
			}
			break;
		default:
			if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
				top.setBackgroundResource(R.drawable.keey_v30);
				sendButton.setBackgroundResource(R.drawable.item_keey_selector_background);
				ContactText.setBackgroundResource(R.drawable.imput_border_keey);
				ContentText.setBackgroundResource(R.drawable.imput_border_keey);
			}else{
				top.setBackgroundResource(R.drawable.background);
				sendButton.setBackgroundResource(R.drawable.item_selector_background);
				ContactText.setBackgroundResource(R.drawable.imput_border);
				ContentText.setBackgroundResource(R.drawable.imput_border);
			}break;
		}
		
	}
	
	/**
	 * Runs on the worker thread started by startSendTucao, and results reach the UI only through
	 * handler. Returns true when the customer copy, which carries the attachments, was sent.
	 */
	final boolean sendTucao(String androidInfo,String contact , String content,List attachmenet){
		
		boolean result = true;
		sendSuccess = false;
		
		try{
			MailSender BrandMailSender = new MailSender();
			MailSender CustomerMailSender = new MailSender();
			BrandMailSender.setCredentials(mApplication.getResources().getString(R.string.feedback_devicename), mApplication.getResources().getString(R.string.feedback_password));
			CustomerMailSender.setCredentials(mApplication.getResources().getString(R.string.feedback_devicename), mApplication.getResources().getString(R.string.feedback_password));
			
			String title = "Android ObveRio V " + AndroidInfo.getVersionName() + " " + (mApplication.getResources().getString(R.string.android_tucao_title));
		    
		    StringBuffer sb = new StringBuffer();
		    // A null report is replaced by a fixed failure notice so the body still starts with a
		    // line.
		    if (androidInfo == null) androidInfo = "Get Android Info Fail!";
	    	
	    	// Each part ends with CRLF plus <br>, so the body breaks lines as plain text and as
	    	// HTML: report, contact label plus contact, then the feedback text.
	    	sb.append(androidInfo + "\r\n<br>");
	    	sb.append(mApplication.getResources().getString(R.string.feedback_contact) + contact + "\r\n<br>");
		    sb.append(content + "\r\n<br>");

		    BrandMailSender.setMessage(mApplication.getResources().getString(R.string.feedback_recipient), title, sb.toString());
		    CustomerMailSender.setMessage(mApplication.getResources().getString(R.string.feedback_recipient), title, sb.toString());
		    
		    String recipient = AppConfig.getSupportEmail(mApplication);
		    
		    // The brand copy goes to the support address from AppConfig, while the customer copy
		    // always goes to one fixed address.
		    BrandMailSender.setRecipients(new String[]{recipient});
		    CustomerMailSender.setRecipients(new String[]{"feedback@support.example"});
		    
		    // Only the customer copy carries attachments, and an empty list adds none.
		    if (attachmenet != null && attachmenet.size() > 0) CustomerMailSender.addAttachments(attachmenet);
        	
		    // When the configured address equals the fixed one, the brand copy is skipped so that
		    // address gets a single mail.
		    if (!recipient.equals("feedback@support.example")){
		    	BrandMailSender.send(mApplication.getResources().getString(R.string.feedback_devicename),mApplication.getResources().getString(R.string.feedback_recipient),mApplication.getResources().getString(R.string.feedback_ebody));
		    }
		    
		    CustomerMailSender.send(mApplication.getResources().getString(R.string.feedback_devicename),mApplication.getResources().getString(R.string.feedback_recipient),mApplication.getResources().getString(R.string.feedback_ebody));
		    // Reached only when both sends return normally; a MessagingException from the brand
		    // copy skips the customer copy, and sendSuccess stays false.
		    sendSuccess = true;
		  
		}catch (javax.mail.internet.AddressException e) {
			e.printStackTrace();
		}catch (javax.mail.MessagingException e){
			e.printStackTrace();
		}
		
		// The outcome goes through handler because this method runs off the UI thread and the
		// dialogs must be touched on it.
		if (sendSuccess){
			handler.sendEmptyMessage(SEND_EMAIL_SUCCESS);
			Logger.logDebug(TAG, "Send email !");
		} else {
			handler.sendEmptyMessage(SEND_EMAIL_FAIL);
			Logger.logDebug(TAG, "Send email fail!");
			result = false;
		}
		
		return result;
	}
   
	
	@SuppressLint("HandlerLeak")
	Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){
			case SEND_EMAIL_FAIL:
				// The timer is cancelled first so that its onFinish cannot later show a timeout
				// over this result.
				cancelCountDown();
				LoadingDialog.dismissDialog();
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.tucao_fail));
				
				break;
			case SEND_EMAIL_SUCCESS:
				cancelCountDown();
				LoadingDialog.dismissDialog();
				OneBtnSmallDialog.showDialog(mContext.getString(R.string.tucao_success));
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Any earlier timer is cancelled first, so at most one is live. The 1000 ms tick does nothing;
	 * only expiry matters.
	 */
	public void startCountDown(long millisInFuture) {

		cancelCountDown();

		Logger.logDebug(TAG, "startCountDown " + millisInFuture + " ms");
		countDownTimer = new SendCountDownTimer(millisInFuture,
				1000);
		countDownTimer.start();
	}

	/**
	 * The flag is set around the direct onFinish call so that call returns early, then cleared, so
	 * a timer started later still reports a real timeout.
	 */
	public void cancelCountDown() {
		
		cancelCountDown = true;
		
		if (countDownTimer != null) {
			countDownTimer.onFinish();
			countDownTimer.cancel();
			countDownTimer = null;
		}
		
		cancelCountDown = false;
	}
	
	
	public void startSendTucao() {

		// The loading dialog and the 60 000 ms timeout start before the worker thread, so the
		// handler's cancelCountDown always finds a timer to stop.
		LoadingDialog.showDialog(this, getString(R.string.wifi_loading));

		startCountDown(60 * 1000);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The paths from getTopFirmwarePaths(6) become the customer copy's attachments;
				// the worker reads both fields' text when it starts.
				List attachmenet = mApplication.getTopFirmwarePaths(6);
				if (sendTucao(androidInfo,ContactText.getText().toString(),ContentText.getText().toString(),attachmenet)){
					// deleteLogFiles runs only when sendTucao returns true.
					mApplication.deleteLogFiles();
				}
			}
		}).start();
	}

	/**
	 * Timeout for one send: on expiry it shows the failure dialog unless cancelCountDown is
	 * driving the call.
	 */
	class SendCountDownTimer extends CountDownTimer {

		public SendCountDownTimer(long millisInFuture,
				long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {

			this.cancel();

			// a cancelled count down is not a timeout
			if (cancelCountDown) {
				return;
			}

			Logger.logInfo(TAG, "send timeout");

			// A timeout leaves sendSuccess unchanged, so confirming this dialog keeps the screen
			// open.
			OneBtnSmallDialog.showDialog(mContext.getString(R.string.tucao_fail));

			LoadingDialog.dismissDialog();
		}
	}
	
	@Override
	public void updateUI() {
		
	}

	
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
	
	public ObveRioApplication getObveRioApplication()
	{
		// Filled on first use from the application singleton; initView relies on this before it
		// reads mApplication directly.
		if(mApplication==null)
			mApplication=ObveRioApplication.getInstance();

		return mApplication;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.tucao_linearlayout_return:
			Logger.logButtonClick(this, TAG, "returnLayout", null);
			// The contact is stored only when non-empty, so clearing the field before leaving
			// keeps the previously stored value.
			if (ContactText.getText().toString().length() > 0){
				configDBInfo.setUserContact(ContactText.getText().toString());
				getObveRioApplication().getDataAbstract().updateConfigDB(configDBInfo);
			}
			finish();
			break;
		case R.id.tucao_textview_send:
			Logger.logButtonClick(this, TAG, "sendButton", null);
			
			if (ContactText.getText().toString().length() > 0){
				configDBInfo.setUserContact(ContactText.getText().toString());
				getObveRioApplication().getDataAbstract().updateConfigDB(configDBInfo);
			}
			
			startSendTucao();
			break;
		}
	}


	@Override
	public void onDestroy() {
		// Stopping the timer here keeps it from firing onFinish and opening a dialog after the
		// screen is gone.
		cancelCountDown();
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

		MobclickAgent.onResume(this);
		
		Logger.logDebug(TAG, "onResume");
		
		mContext = this;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Logger.logDebug(TAG, "onStart");
		
		// The screen is registered with the application while visible and unregistered in onStop.
		getObveRioApplication().setBaseActivity(this);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		
		Logger.logDebug(TAG, "onStop");
		
		getObveRioApplication().setBaseActivity(null);
	}
}
