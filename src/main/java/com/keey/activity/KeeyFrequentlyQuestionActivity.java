/*
 * Shows five questions whose answers start hidden. initView wires each title row and the return
 * row to onClick, which either toggles the matching answer or closes the screen. The lifecycle
 * methods log each step, report pause and resume to the analytics agent, and register the screen
 * with the application while it is started.
 */
package com.keey.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.R;
import com.obverio.activity.BaseActivity;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

/**
 * Frequently asked questions of the keey app. Tapping a question's title row shows or hides its
 * answer; the return row closes the screen.
 */
public class KeeyFrequentlyQuestionActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	/** The brand's question layout; the orico screen sets its own. */
	protected int contentLayout = R.layout.activity_keey_frequently_questions;
	private ObveRioApplication mApplication;

	/**
	 * Index i in both id arrays and in questionContents refers to the same question, so a new
	 * question needs an entry at the same position in each array; questionContents takes its
	 * length from questionContentIds.
	 */
	private final int[] questionLayoutIds = { R.id.question_layout_1, R.id.question_layout_2,
			R.id.question_layout_3, R.id.question_layout_4, R.id.question_layout_5 };
	private final int[] questionContentIds = { R.id.question_content_1, R.id.question_content_2,
			R.id.question_content_3, R.id.question_content_4, R.id.question_content_5 };
	private TextView[] questionContents = new TextView[questionContentIds.length];

	private void initView() {
		((LinearLayout) findViewById(R.id.return_layout)).setOnClickListener(this);
		for (int i = 0; i < questionLayoutIds.length; i++) {
			((LinearLayout) findViewById(questionLayoutIds[i])).setOnClickListener(this);
			questionContents[i] = (TextView) findViewById(questionContentIds[i]);
			// Every answer is hidden when the screen is built, so the first tap on a title shows
			// its answer.
			questionContents[i].setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.return_layout) {
			Logger.logButtonClick(this, TAG, "returnLayout", null);
			finish();
			return;
		}
		for (int i = 0; i < questionLayoutIds.length; i++) {
			// Example: a tap on question_layout_3 matches at i = 2, logs "questionLayout3" and
			// flips questionContents[2]. An id that matches no row falls out of the loop with
			// nothing changed.
			if (v.getId() == questionLayoutIds[i]) {
				Logger.logButtonClick(this, TAG, "questionLayout" + (i + 1), null);
				if (questionContents[i].getVisibility() == View.VISIBLE)
					questionContents[i].setVisibility(View.GONE);
				else
					questionContents[i].setVisibility(View.VISIBLE);
				break;
			}
		}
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

	/**
	 * Fetches the application singleton on first use and caches it in mApplication for later
	 * calls.
	 */
	public ObveRioApplication getObveRioApplication() {
		if (mApplication == null) {
			mApplication = ObveRioApplication.getInstance();
		}
		return mApplication;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug(TAG, "onCreate");
		// Must come before setContentView, because Android rejects a window feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentLayout);
		initView();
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
		// The application holds this screen only from onStart to onStop, where it is cleared to
		// null again.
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
