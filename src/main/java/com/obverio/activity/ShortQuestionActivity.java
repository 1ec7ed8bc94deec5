/*
 * Shows a screen of seven questions whose answer text each toggles between shown and hidden when
 * its title row is tapped, plus a return row that closes the screen. onCreate inflates the layout,
 * then initView looks up each title row and answer view and registers the activity as their click
 * listener, so every tap arrives in onClick and is dispatched on the view id. Each question keeps
 * a boolean flag that mirrors its answer's visibility. The flags start false, so they match the
 * views only if the layout inflates every answer hidden; otherwise the first tap on a shown answer
 * leaves it shown. onStart and onStop register and clear this activity with the application
 * object, and the background and foreground hooks forward to it.
 */
package com.obverio.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

/**
 * Acts as its own View.OnClickListener, so one onClick method serves the return row and all seven
 * title rows.
 */
public class ShortQuestionActivity extends BaseActivity
implements View.OnClickListener{
	/** LOG KEY INFO */
	private final String TAG = "QuestionActivity";
	
	/** 返回按钮 */
	private LinearLayout returnLayout;
	
	/** the layout of the question1 */
	private LinearLayout questionLayout1;
	/** the layout of the question2 */
	private LinearLayout questionLayout2;
	/** the layout of the question3 */
	private LinearLayout questionLayout3;
	/** the layout of the question4 */
	private LinearLayout questionLayout4;
	/** the layout of the question5 */
	private LinearLayout questionLayout5;
	/** the layout of the question6 */
	private LinearLayout questionLayout6;
	/** the layout of the question7 */
	private LinearLayout questionLayout7;
	
	/** content of the question1 */
	private TextView questionContent1;
	/** content of the question2 */
	private TextView questionContent2;
	/** content of the question3 */
	private TextView questionContent3;
	/** content of the question4 */
	private TextView questionContent4;
	/** content of the question5 */
	private TextView questionContent5;
	/** content of the question6 */
	private TextView questionContent6;
	/** content of the question7 */
	private TextView questionContent7;
	
	/** indicate whether the question1 visible */
	private boolean questionVisible1 = false;
	/** indicate whether the question2 visible */
	private boolean questionVisible2 = false;
	/** indicate whether the question3 visible */
	private boolean questionVisible3 = false;
	/** indicate whether the question4 visible */
	private boolean questionVisible4 = false;
	/** indicate whether the question5 visible */
	private boolean questionVisible5 = false;
	/** indicate whether the question6 visible */
	private boolean questionVisible6 = false;
	/** indicate whether the question7 visible */
	private boolean questionVisible7 = false;
	
	/** 应用程序对象 */
	private ObveRioApplication mApplication;
	
	@Override
	protected void applicationDidEnterBackground() {
		// Forwards the move to the background to the application object, going through
		// getObveRioApplication so a null field is refilled first.
		Logger.logInfo(TAG, "applicationDidEnterBackground");
		getObveRioApplication().onEnterBackground();
	}

	@Override
	protected void applicationDidEnterForeground() {
		// Tells the application object that the app has returned to the foreground, using the same
		// null-safe getter as the background hook.
		Logger.logInfo(TAG, "applicationDidEnterForeground");
		getObveRioApplication().onActivityResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shortquestion);
		
		// Cached for the lifecycle callbacks; getObveRioApplication refills it whenever it is still
		// null.
		mApplication = ObveRioApplication.getInstance();
		
		// Must run after setContentView, because findViewById returns null before the layout is
		// inflated and the setOnClickListener calls would then throw.
		initView(this);
		// Reports an app start to the Umeng push agent each time this screen is created.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();		
	}
	
	/**
	 * Description: 初始化视图
	 */
	private void initView(Context context)
	{
		returnLayout = (LinearLayout)findViewById(R.id.activity_title_return_layout);
		returnLayout.setOnClickListener(this);
		
		// Only the title row gets the listener; onClick matches on the row's id and toggles the
		// paired answer view. The same pattern repeats for questions 2 to 7.
		questionLayout1 = (LinearLayout)findViewById(R.id.activity_shortquestion_question1_title_layout);
		questionContent1 = (TextView)findViewById(R.id.activity_shortquestion_question1_content);
		questionLayout1.setOnClickListener(this);
		
		questionLayout2 = (LinearLayout)findViewById(R.id.activity_shortquestion_question2_title_layout);
		questionContent2 = (TextView)findViewById(R.id.activity_shortquestion_question2_content);
		questionLayout2.setOnClickListener(this);
		
		questionLayout3 = (LinearLayout)findViewById(R.id.activity_shortquestion_question3_title_layout);
		questionContent3 = (TextView)findViewById(R.id.activity_shortquestion_question3_content);
		questionLayout3.setOnClickListener(this);
		
		questionLayout4 = (LinearLayout)findViewById(R.id.activity_shortquestion_question4_title_layout);
		questionContent4 = (TextView)findViewById(R.id.activity_shortquestion_question4_content);
		questionLayout4.setOnClickListener(this);
		
		questionLayout5 = (LinearLayout)findViewById(R.id.activity_shortquestion_question5_title_layout);
		questionContent5 = (TextView)findViewById(R.id.activity_shortquestion_question5_content);
		questionLayout5.setOnClickListener(this);
		
		questionLayout6 = (LinearLayout)findViewById(R.id.activity_shortquestion_question6_title_layout);
		questionContent6 = (TextView)findViewById(R.id.activity_shortquestion_question6_content);
		questionLayout6.setOnClickListener(this);
		
		questionLayout7 = (LinearLayout)findViewById(R.id.activity_shortquestion_question7_title_layout);
		questionContent7 = (TextView)findViewById(R.id.activity_shortquestion_question7_content);
		questionLayout7.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; an id that matches no case is ignored.
		switch(v.getId())
		{
		case R.id.activity_title_return_layout:
		{
			Logger.logButtonClick(this, TAG, "returnLayout", null);
			// Closes the screen without setting a result, so the caller receives no data.
			finish();
		}
		break;
		case R.id.activity_shortquestion_question1_title_layout:
		{
			Logger.logButtonClick(this, TAG, "questionLayout1", null);
			// Worked example: flag false gives VISIBLE, then the flag becomes true; the next tap
			// sees true and gives GONE, then the flag is false. GONE rather than INVISIBLE frees
			// the answer's space, so the rows below move up.
			if (questionVisible1)
				questionContent1.setVisibility(View.GONE);
			else
				questionContent1.setVisibility(View.VISIBLE);
			
			// The flag flips after the view change, so it always records the state just applied.
			questionVisible1 = !questionVisible1;
		}
		break;
		case R.id.activity_shortquestion_question2_title_layout:
		{
			Logger.logButtonClick(this, TAG, "questionLayout2", null);
			if (questionVisible2)
				questionContent2.setVisibility(View.GONE);
			else
				questionContent2.setVisibility(View.VISIBLE);
			
			questionVisible2 = !questionVisible2;
		}
		break;
		case R.id.activity_shortquestion_question3_title_layout:
		{
			Logger.logButtonClick(this, TAG, "questionLayout3", null);
			if (questionVisible3)
				questionContent3.setVisibility(View.GONE);
			else
				questionContent3.setVisibility(View.VISIBLE);
			
			questionVisible3 = !questionVisible3;
		}
		break;
		case R.id.activity_shortquestion_question4_title_layout:
		{
			Logger.logButtonClick(this, TAG, "questionLayout4", null);
			if (questionVisible4)
				questionContent4.setVisibility(View.GONE);
			else
				questionContent4.setVisibility(View.VISIBLE);
			
			questionVisible4 = !questionVisible4;
		}
		break;
		case R.id.activity_shortquestion_question5_title_layout:
		{
			Logger.logButtonClick(this, TAG, "questionLayout5", null);
			if (questionVisible5)
				questionContent5.setVisibility(View.GONE);
			else
				questionContent5.setVisibility(View.VISIBLE);
			
			questionVisible5 = !questionVisible5;
		}
		break;
		case R.id.activity_shortquestion_question6_title_layout:
		{
			Logger.logButtonClick(this, TAG, "questionLayout6", null);
			if (questionVisible6)
				questionContent6.setVisibility(View.GONE);
			else
				questionContent6.setVisibility(View.VISIBLE);
			
			questionVisible6 = !questionVisible6;
		}
		break;
		case R.id.activity_shortquestion_question7_title_layout:
		{
			Logger.logButtonClick(this, TAG, "questionLayout7", null);
			if (questionVisible7)
				questionContent7.setVisibility(View.GONE);
			else
				questionContent7.setVisibility(View.VISIBLE);
			
			questionVisible7 = !questionVisible7;
		}
		break;
		}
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
		// Paired with MobclickAgent.onResume in onResume so Umeng can measure the time spent on
		// this screen.
		MobclickAgent.onPause(this); // 统计时长
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Logger.logDebug("QuestionActivity", "onResume");
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug(TAG, "onStart");
		// The activity is registered with the application while it is visible, and onStop clears
		// the registration again.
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

	/**
	 * Returns the cached application object, fetching the singleton again if the field is still
	 * null.
	 */
	public ObveRioApplication getObveRioApplication()
	{
		if(mApplication == null)
		{
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}
	
}
