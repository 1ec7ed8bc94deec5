/*
 * Shows nineteen collapsible questions, each with a header row that shows or hides its answer on
 * tap. initView binds every row to the single click handler. It also picks images for two answers
 * by app language, and sets the title bar background and the nineteenth question's visibility by
 * package name and UI version. onClick flips the tapped question between GONE and VISIBLE and
 * records the new state in that question's boolean. Lifecycle callbacks register the screen as the
 * application's base activity between onStart and onStop, and pass foreground and background
 * events on to the application.
 */
package com.obverio.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

public class LongQuestionActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "UserManualActivity";
	private ObveRioApplication mApplication;

	/**
	 * Title bar; initView chooses its background from the package name and uiVersion.
	 */
	private RelativeLayout top;
	private LinearLayout returnLayout;

	/**
	 * Each question uses three members: the header row that takes the tap, the answer view that is
	 * shown or hidden, and a flag mirroring that answer's visibility. All flags start false, so
	 * flag and view stay in step only if the layout starts each answer hidden.
	 */
	private LinearLayout questionLayout1;
	private TextView questionContent1;
	private boolean questionVisible1 = false;

	private LinearLayout questionLayout2;
	private TextView questionContent2;
	private boolean questionVisible2 = false;

	private LinearLayout questionLayout3;
	private TextView questionContent3;
	private boolean questionVisible3 = false;

	private LinearLayout questionLayout4;
	private TextView questionContent4;
	private boolean questionVisible4 = false;

	private LinearLayout questionLayout5;
	private TextView questionContent5;
	private boolean questionVisible5 = false;

	private LinearLayout questionLayout6;
	private TextView questionContent6;
	private boolean questionVisible6 = false;

	private LinearLayout questionLayout7;
	private TextView questionContent7;
	private boolean questionVisible7 = false;

	private LinearLayout questionLayout8;
	private TextView questionContent8;
	private boolean questionVisible8 = false;

	private LinearLayout questionLayout9;
	private TextView questionContent9;
	private boolean questionVisible9 = false;

	private LinearLayout questionLayout10;
	private TextView questionContent10;
	private boolean questionVisible10 = false;

	private LinearLayout questionLayout11;
	private TextView questionContent11;
	private boolean questionVisible11 = false;

	private LinearLayout questionLayout12;
	private TextView questionContent12;
	private boolean questionVisible12 = false;

	private LinearLayout questionLayout13;
	private TextView questionContent13;
	private boolean questionVisible13 = false;

	private LinearLayout questionLayout14;
	private TextView questionContent14;
	private boolean questionVisible14 = false;

	private LinearLayout questionLayout15;
	private TextView questionContent15;
	private boolean questionVisible15 = false;

	private LinearLayout questionLayout16;
	private TextView questionContent16;
	private boolean questionVisible16 = false;

	private LinearLayout questionLayout17;
	private TextView questionContent17;
	private boolean questionVisible17 = false;

	private LinearLayout questionLayout18;
	private TextView questionContent18;
	private boolean questionVisible18 = false;
	
	/**
	 * Unlike the other answers, this one is a RelativeLayout rather than a TextView. Its header
	 * row is also hidden entirely for some package names, see initView.
	 */
	private LinearLayout questionLayout19;
	private RelativeLayout questionContent19;
	private boolean questionVisible19 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_long_question);
		// mApplication is set here, before initView. initView reads the package name from the
		// field directly rather than through getObveRioApplication.
		mApplication = ObveRioApplication.getInstance();

		// Runs after setContentView, because findViewById returns views only from the inflated
		// layout.
		initView(LongQuestionActivity.this);
		
		// Notifies the push agent that the app has started, as the other screens do from onCreate.
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Left empty because nothing on this screen depends on live data. Every view is set up once in
	 * initView.
	 */
	@Override
	public void updateUI() {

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

		// Registers this screen as the application's current base activity. onStop clears it
		// again, so the registration covers only the visible period.
		getObveRioApplication().setBaseActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebug(TAG, "onStop");

		getObveRioApplication().setBaseActivity(null);
	}

	@Override
	protected void applicationDidEnterForeground() {
		Logger.logInfo(TAG, "applicationDidEnterForeground");

		// Forwards the foreground event to the application. The paired background method below
		// calls onEnterBackground instead.
		getObveRioApplication().onActivityResume();
	}

	@Override
	protected void applicationDidEnterBackground() {
		Logger.logInfo(TAG, "applicationDidEnterBackground");

		getObveRioApplication().onEnterBackground();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy");
	}

	/**
	 * Looks up every header and answer view by id and gives each header the shared click listener,
	 * so all taps end in onClick. It then applies the language and package-name styling. The
	 * context parameter is not read.
	 */
	private void initView(Context context) {

		top = (RelativeLayout) findViewById(R.id.top);
		returnLayout = (LinearLayout) findViewById(R.id.return_layout);
		returnLayout.setOnClickListener(this);

		questionLayout1 = (LinearLayout) findViewById(R.id.question_layout_1);
		questionContent1 = (TextView) findViewById(R.id.question_content_1);
		questionLayout1.setOnClickListener(this);

		questionLayout2 = (LinearLayout) findViewById(R.id.question_layout_2);
		questionContent2 = (TextView) findViewById(R.id.question_content_2);
		questionLayout2.setOnClickListener(this);

		questionLayout3 = (LinearLayout) findViewById(R.id.question_layout_3);
		questionContent3 = (TextView) findViewById(R.id.question_content_3);
		questionLayout3.setOnClickListener(this);

		questionLayout4 = (LinearLayout) findViewById(R.id.question_layout_4);
		questionContent4 = (TextView) findViewById(R.id.question_content_4);
		questionLayout4.setOnClickListener(this);

		questionLayout5 = (LinearLayout) findViewById(R.id.question_layout_5);
		questionContent5 = (TextView) findViewById(R.id.question_content_5);
		questionLayout5.setOnClickListener(this);

		questionLayout6 = (LinearLayout) findViewById(R.id.question_layout_6);
		questionContent6 = (TextView) findViewById(R.id.question_content_6);
		questionLayout6.setOnClickListener(this);

		questionLayout7 = (LinearLayout) findViewById(R.id.question_layout_7);
		questionContent7 = (TextView) findViewById(R.id.question_content_7);
		questionLayout7.setOnClickListener(this);

		questionLayout8 = (LinearLayout) findViewById(R.id.question_layout_8);
		questionContent8 = (TextView) findViewById(R.id.question_content_8);
		questionLayout8.setOnClickListener(this);

		questionLayout9 = (LinearLayout) findViewById(R.id.question_layout_9);
		questionContent9 = (TextView) findViewById(R.id.question_content_9);
		questionLayout9.setOnClickListener(this);

		questionLayout10 = (LinearLayout) findViewById(R.id.question_layout_10);
		questionContent10 = (TextView) findViewById(R.id.question_content_10);
		questionLayout10.setOnClickListener(this);

		questionLayout11 = (LinearLayout) findViewById(R.id.question_layout_11);
		questionContent11 = (TextView) findViewById(R.id.question_content_11);
		questionLayout11.setOnClickListener(this);

		questionLayout12 = (LinearLayout) findViewById(R.id.question_layout_12);
		questionContent12 = (TextView) findViewById(R.id.question_content_12);
		questionLayout12.setOnClickListener(this);

		questionLayout13 = (LinearLayout) findViewById(R.id.question_layout_13);
		questionContent13 = (TextView) findViewById(R.id.question_content_13);
		questionLayout13.setOnClickListener(this);

		questionLayout14 = (LinearLayout) findViewById(R.id.question_layout_14);
		questionContent14 = (TextView) findViewById(R.id.question_content_14);
		questionLayout14.setOnClickListener(this);

		questionLayout15 = (LinearLayout) findViewById(R.id.question_layout_15);
		questionContent15 = (TextView) findViewById(R.id.question_content_15);
		questionLayout15.setOnClickListener(this);

		questionLayout16 = (LinearLayout) findViewById(R.id.question_layout_16);
		questionContent16 = (TextView) findViewById(R.id.question_content_16);
		questionLayout16.setOnClickListener(this);

		questionLayout17 = (LinearLayout) findViewById(R.id.question_layout_17);
		questionContent17 = (TextView) findViewById(R.id.question_content_17);
		questionLayout17.setOnClickListener(this);

		questionLayout18 = (LinearLayout) findViewById(R.id.question_layout_18);
		questionContent18 = (TextView) findViewById(R.id.question_content_18);
		questionLayout18.setOnClickListener(this);
		
		questionLayout19 = (LinearLayout) findViewById(R.id.question_layout_19);
		questionContent19 = (RelativeLayout) findViewById(R.id.question_content_19);
		questionLayout19.setOnClickListener(this);

		// Only the fifth and tenth answers get background images here. The CHINESE value selects
		// the drawables with the _chs suffix; any other language value falls to default and gets
		// the plain ones.
		switch (getObveRioApplication().getLanguage()) {
		case CHINESE:
			questionContent5.setBackgroundResource(R.drawable.device_unavailable_chs);
			questionContent10.setBackgroundResource(R.drawable.app_change_uid_account_chs);
			break;
		default:
			questionContent5.setBackgroundResource(R.drawable.device_unavailable);
			questionContent10.setBackgroundResource(R.drawable.app_change_uid_account);
			break;
		}

		// Title background and the last question depend on the app variant
		if (mApplication.getPackageName().equals("com.obverio.activity") || mApplication.getPackageName().equals("com.luxcon.activity")) {
			// UI_V30 selects the v2 tab colour, and every other uiVersion gets the top/bottom tab
			// colour. The final else branch repeats this same choice, so these two package names
			// differ from all others only in showing question 19.
			switch (ObveRioApplication.uiVersion) {
			case UI_V30:
				top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);
				break;
			default:
				top.setBackgroundResource(R.color.obverio_color_home_top_buttom_tab_bg);
				break;
			}

			// Question 19 is shown only on this branch. A GONE row receives no taps, so its
			// onClick case is reachable only for these two package names.
			questionLayout19.setVisibility(View.VISIBLE);
		} else if(mApplication.getPackageName().equals("com.keey.activity")) {
			// This package name uses a drawable title background instead of a colour, whatever
			// uiVersion is set.
			top.setBackgroundResource(R.drawable.appdeck_main_title_bk);
			questionLayout19.setVisibility(View.GONE);
		} else {
			// Any package name not matched above gets the same title colour rule as the first
			// branch, but question 19 stays hidden.
			switch (ObveRioApplication.uiVersion) {
			case UI_V30:
				top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);
				break;
			default:
				top.setBackgroundResource(R.color.obverio_color_home_top_buttom_tab_bg);
				break;
			}

			questionLayout19.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the id of the tapped header row. The return row closes the screen, each
		// question id toggles its own answer, and unknown ids fall to default with no effect.
		switch (view.getId()) {
		case R.id.return_layout:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "returnLayout", null);
			finish();
			break;
		case R.id.question_layout_1:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout1", null);
			// Toggle pattern shared by all nineteen cases. With questionVisible1 false, the first
			// tap makes the answer VISIBLE and sets the flag true. The second tap makes it GONE
			// and sets the flag false. The flag is flipped after the view change, so the test
			// always reads the state before the tap. Each question keeps its own flag, so opening
			// one answer never closes another.
			if (questionVisible1) {
				questionContent1.setVisibility(View.GONE);
			} else {
				questionContent1.setVisibility(View.VISIBLE);
			}
			questionVisible1 = !questionVisible1;
			break;
		case R.id.question_layout_2:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout2", null);
			if (questionVisible2) {
				questionContent2.setVisibility(View.GONE);
			} else {
				questionContent2.setVisibility(View.VISIBLE);
			}
			questionVisible2 = !questionVisible2;
			break;
		case R.id.question_layout_3:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout3", null);
			if (questionVisible3) {
				questionContent3.setVisibility(View.GONE);
			} else {
				questionContent3.setVisibility(View.VISIBLE);
			}
			questionVisible3 = !questionVisible3;
			break;
		case R.id.question_layout_4:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout4", null);
			if (questionVisible4) {
				questionContent4.setVisibility(View.GONE);
			} else {
				questionContent4.setVisibility(View.VISIBLE);
			}
			questionVisible4 = !questionVisible4;
			break;
		case R.id.question_layout_5:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout5", null);
			if (questionVisible5) {
				questionContent5.setVisibility(View.GONE);
			} else {
				questionContent5.setVisibility(View.VISIBLE);
			}
			questionVisible5 = !questionVisible5;
			break;
		case R.id.question_layout_6:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout6", null);
			if (questionVisible6) {
				questionContent6.setVisibility(View.GONE);
			} else {
				questionContent6.setVisibility(View.VISIBLE);
			}
			questionVisible6 = !questionVisible6;
			break;
		case R.id.question_layout_7:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout7", null);
			if (questionVisible7) {
				questionContent7.setVisibility(View.GONE);
			} else {
				questionContent7.setVisibility(View.VISIBLE);
			}
			questionVisible7 = !questionVisible7;
			break;
		case R.id.question_layout_8:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout8", null);
			if (questionVisible8) {
				questionContent8.setVisibility(View.GONE);
			} else {
				questionContent8.setVisibility(View.VISIBLE);
			}
			questionVisible8 = !questionVisible8;
			break;
		case R.id.question_layout_9:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout9", null);
			if (questionVisible9) {
				questionContent9.setVisibility(View.GONE);
			} else {
				questionContent9.setVisibility(View.VISIBLE);
			}
			questionVisible9 = !questionVisible9;
			break;
		case R.id.question_layout_10:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout10", null);
			if (questionVisible10) {
				// The tenth answer is one of the two whose background image initView chose by
				// language. Toggling only changes its visibility, not that image.
				questionContent10.setVisibility(View.GONE);
			} else {
				questionContent10.setVisibility(View.VISIBLE);
			}
			questionVisible10 = !questionVisible10;
			break;
		case R.id.question_layout_11:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout11", null);
			if (questionVisible11) {
				questionContent11.setVisibility(View.GONE);
			} else {
				questionContent11.setVisibility(View.VISIBLE);
			}
			questionVisible11 = !questionVisible11;
			break;
		case R.id.question_layout_12:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout12", null);
			if (questionVisible12) {
				questionContent12.setVisibility(View.GONE);
			} else {
				questionContent12.setVisibility(View.VISIBLE);
			}
			questionVisible12 = !questionVisible12;
			break;
		case R.id.question_layout_13:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout13", null);
			if (questionVisible13) {
				questionContent13.setVisibility(View.GONE);
			} else {
				questionContent13.setVisibility(View.VISIBLE);
			}
			questionVisible13 = !questionVisible13;
			break;
		case R.id.question_layout_14:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout14", null);
			if (questionVisible14) {
				questionContent14.setVisibility(View.GONE);
			} else {
				questionContent14.setVisibility(View.VISIBLE);
			}
			questionVisible14 = !questionVisible14;
			break;
		case R.id.question_layout_15:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout15", null);
			if (questionVisible15) {
				questionContent15.setVisibility(View.GONE);
			} else {
				questionContent15.setVisibility(View.VISIBLE);
			}
			questionVisible15 = !questionVisible15;
			break;
		case R.id.question_layout_16:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout16", null);
			if (questionVisible16) {
				questionContent16.setVisibility(View.GONE);
			} else {
				questionContent16.setVisibility(View.VISIBLE);
			}
			questionVisible16 = !questionVisible16;
			break;
		case R.id.question_layout_17:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout17", null);
			if (questionVisible17) {
				questionContent17.setVisibility(View.GONE);
			} else {
				questionContent17.setVisibility(View.VISIBLE);
			}
			questionVisible17 = !questionVisible17;
			break;
		case R.id.question_layout_18:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout18", null);
			if (questionVisible18) {
				questionContent18.setVisibility(View.GONE);
			} else {
				questionContent18.setVisibility(View.VISIBLE);
			}
			questionVisible18 = !questionVisible18;
			break;
		// Same toggle as the others, but the answer is a RelativeLayout. The case runs only when
		// initView made question 19's row visible.
		case R.id.question_layout_19:
			Logger.logButtonClick(LongQuestionActivity.this, TAG, "questionLayout19", null);
			if (questionVisible19) {
				questionContent19.setVisibility(View.GONE);
			} else {
				questionContent19.setVisibility(View.VISIBLE);
			}
			questionVisible19 = !questionVisible19;
			break;
		default:
			break;
		}
	}
	
    /**
     * Lazily fetches the application singleton. onCreate already assigns mApplication before
     * initView, so this normally returns that same instance. The null check covers any call made
     * before onCreate assigns the field.
     */
    public ObveRioApplication getObveRioApplication(){
		if(mApplication == null){
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}

}
