package com.orico.activity;

import com.keey.activity.KeeyFrequentlyQuestionActivity;
import com.obverio.R;

/**
 * Frequently asked questions of the orico app: the same collapsible questions as the keey screen, over the orico
 * layout.
 */
public class OricoQuestionActivity extends KeeyFrequentlyQuestionActivity {

	public OricoQuestionActivity() {
		contentLayout = R.layout.activity_question_orico;
	}
}
