package com.obverio.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obverio.R;
import com.obverio.activity.SettingActivity;
import com.obverio.activity.TucaoActivity;
import com.obverio.activity.AboutUsActivity;
import com.obverio.activity.LongQuestionActivity;
import com.obverio.activity.ShortQuestionActivity;
import com.obverio.activity.UserManualViewPagerActivity;
import com.keey.activity.KeeyFrequentlyQuestionActivity;
import com.orico.activity.OricoQuestionActivity;
import com.obverio.standin.MailStandIn;

import android.widget.EditText;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.obverio.activity.WifiDevManageActivity;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingTest extends Screens {
	/**
	 * The gateway is prepared before setup(), so whatever the screen reads while it is created
	 * already includes it.
	 */
	private SettingActivity setting() throws Exception {
		gatewaySynced();
		return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
	}

	/** My gateways: a tap opens the gateway's management screen with its SN. */
	@Test
	public void gatewayListOpensManagement() throws Exception {
		SettingActivity setting = setting();
		ListView list = (ListView) setting.findViewById(R.id.setting_mon_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent manage = shadowOf(setting).getNextStartedActivity();
		assertEquals(WifiDevManageActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals(StandIns.GATEWAY_SN, manage.getStringExtra("KeySN"));
	}

	/** App update: the release the app is offers nothing; a newer one on the cloud is offered with its notes and,
	 *  confirmed, downloads and goes to the installer. */
	@Test
	public void appUpdate() throws Exception {
		SettingActivity setting = setting();
		setting.findViewById(R.id.appUpdateLayout).performClick();
		// At this point the cloud's release is not newer, so the reply must be the app_is_newest
		// dialog; the check completes asynchronously, hence the poll of up to 5 s.
		assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.app_is_newest)), 5000));
		// Publishing 9.9 gives the cloud a newer release to offer; the finally block restores 3.0
		// so that later tests see no update.
		StandIns.cloud().publishApp("9.9", "", "Faster scenes");
		try {
			setting.findViewById(R.id.appUpdateLayout).performClick();
			// The offer dialog is recognised by its release notes, which arrive only after the
			// cloud answers (up to 15 s).
			assertTrue(Host.until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Faster scenes"), 15000));
			Dialog offer = ShadowDialog.getLatestDialog();
			assertTrue(texts(offer.getWindow().getDecorView()).contains("9.9"));
			offer.findViewById(R.id.dialog_2btn_confirm_text).performClick();
			Intent install = nextStarted(10000);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The installer intent must point at a file that is not empty, which shows the
			// download actually wrote bytes.
			assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
		} finally {
			StandIns.cloud().publishApp("3.0", "", "");
		}
	}

	/** Feedback: contact and text sent from the feedback screen arrive by mail, with the app's log files attached. */
	@Test
	public void feedbackMail() throws Exception {
		SettingActivity setting = setting();
		// The log directory and one log line are created before sending, so that there is a log
		// file to attach; the mail check below looks for its "filename=L_" part.
		new java.io.File(com.obverio.application.AppConfig.getLogDir(app)).mkdirs();
		com.obverio.log.Logger.logDebug("SettingTest", "a line for the log file");
		setting.findViewById(R.id.tucaoLayout).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(TucaoActivity.class.getName(), next.getComponent().getClassName());
		TucaoActivity tucao = Robolectric.buildActivity(TucaoActivity.class, next).setup().get();
		((EditText) tucao.findViewById(R.id.tucao_edittext_contact)).setText("me@home.test");
		((EditText) tucao.findViewById(R.id.tucao_edittext_content)).setText("The curtain stops halfway");
		// Only mails that arrive after this count are joined below, so mails left over from
		// earlier tests cannot satisfy the check.
		int before = MailStandIn.received().length;
		tucao.findViewById(R.id.tucao_textview_send).performClick();
		assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.tucao_success)), 15000));
		String mails = "";
		for (int i = before; i < MailStandIn.received().length; i++) {
			mails += GreenMailUtil.getWholeMessage(MailStandIn.received()[i]);
		}
		// The joined mail text is the assertion message, so a failure shows what actually arrived.
		assertTrue(mails, mails.contains("The curtain stops halfway") && mails.contains("me@home.test") && mails.contains("filename=L_"));
	}

	/** Crash report: a crash the app's own handler takes is mailed, report attached, on the app's next start. */
	@Test
	public void crashReportMail() throws Exception {
		com.obverio.diagnostics.CrashHandler handler = com.obverio.diagnostics.CrashHandler.getInstance();
		// Waits until the handler is bound to this app and the crash directory exists, so that
		// handleException has somewhere to write the report.
		Host.until(() -> org.robolectric.util.ReflectionHelpers.getField(handler, "application") == app
				&& new java.io.File(com.obverio.application.AppConfig.getCrashDir(app)).isDirectory(), 10000);
		handler.handleException(new IllegalStateException("curtain motor lost"));
		int before = MailStandIn.received().length;
		// Calling onCreate again stands for the app's next start, which sends the stored report;
		// waitFor expects exactly one mail beyond the count.
		app.onCreate();
		assertTrue(MailStandIn.waitFor(before + 1, 15000));
		String mail = GreenMailUtil.getWholeMessage(MailStandIn.received()[before]);
		assertTrue(mail, mail.contains("Error Crash") && mail.contains("filename=ObveRio-crash-"));
	}

	/** A screen as its caller opens it (no extras). */
	private android.app.Activity screen(Class<? extends android.app.Activity> c) {
		// Plain intent: the screen sees the same empty extras its caller sends.
		return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
	}

	/** A question row shows its hidden answer and hides it again. */
	private static void toggles(android.app.Activity faq, int question, int answer) {
		// The answer must start hidden; the two clicks then check both directions of the toggle.
		assertEquals(View.GONE, faq.findViewById(answer).getVisibility());
		faq.findViewById(question).performClick();
		assertEquals(View.VISIBLE, faq.findViewById(answer).getVisibility());
		faq.findViewById(question).performClick();
		assertEquals(View.GONE, faq.findViewById(answer).getVisibility());
	}

	/** FAQ (this brand's, from Setting, and the other brands' screens), about and the user manual open as their callers open them. */
	@Test
	public void faqAboutAndManual() throws Exception {
		// Built directly rather than through setting(), because these screens need no gateway.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
		setting.findViewById(R.id.questionsLayout).performClick();
		Intent faq = shadowOf(setting).getNextStartedActivity();
		assertEquals(LongQuestionActivity.class.getName(), faq.getComponent().getClassName());
		android.app.Activity brand = Robolectric.buildActivity(LongQuestionActivity.class, faq).setup().get();
		toggles(brand, R.id.question_layout_1, R.id.question_content_1);
		toggles(brand, R.id.question_layout_12, R.id.question_content_12);
		toggles(screen(ShortQuestionActivity.class), R.id.activity_shortquestion_question3_title_layout, R.id.activity_shortquestion_question3_content);
		toggles(screen(KeeyFrequentlyQuestionActivity.class), R.id.question_layout_2, R.id.question_content_2);
		toggles(screen(OricoQuestionActivity.class), R.id.question_layout_2, R.id.question_content_2);
		android.app.Activity manual = screen(UserManualViewPagerActivity.class);
		// The pager must hold one page per entry of the manual's view resource array.
		assertEquals(app.userManual.getUserManualViewResource().length,
				((android.support.v4.view.ViewPager) manual.findViewById(R.id.userManualViewPager)).getAdapter().getCount());
		android.app.Activity about = screen(AboutUsActivity.class);
		assertTrue(Host.texts(about).length() > 0);
		// The return row must finish the about screen.
		about.findViewById(R.id.return_layout).performClick();
		assertTrue(about.isFinishing());
	}
}
