// Stand-in for the outside mail servers: a local SMTP server (GreenMail) on loopback port 3025 that receives
// the app's feedback and crash mails (com.obverio.mail.MailSender, pointed here by the host setting) and the
// cloud stand-in's password reset mails. Any login is accepted.
package com.obverio.standin;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

public final class MailStandIn {
	public static final int SMTP_PORT = 3025;

	private static GreenMail greenMail;
	private static ServerSetup setup;

	public static synchronized void start(String host) {
		if (greenMail != null) {
			return;
		}
		setup = new ServerSetup(SMTP_PORT, host, ServerSetup.PROTOCOL_SMTP);
		greenMail = new GreenMail(setup);
		greenMail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		greenMail.start();
	}

	public static synchronized void stop() {
		if (greenMail != null) {
			greenMail.stop();
			greenMail = null;
		}
	}

	/** Every mail received so far (empty when the server is not running). */
	public static synchronized MimeMessage[] received() {
		return greenMail == null ? new MimeMessage[0] : greenMail.getReceivedMessages();
	}

	/** Waits up to timeoutMillis for at least count mails in all; false on timeout. */
	public static boolean waitFor(int count, long timeoutMillis) {
		GreenMail g;
		synchronized (MailStandIn.class) {
			g = greenMail;
		}
		return g != null && g.waitForIncomingEmail(timeoutMillis, count);
	}

	/** The cloud's answer to "find password": a mail to the account's address, when the server runs. */
	static synchronized void sendResetMail(String to) {
		if (greenMail == null) {
			return;
		}
		try {
			GreenMailUtil.sendTextEmail(to, "account@localhost", "Password reset",
					"A password reset was requested for " + to + ".", setup);
		} catch (RuntimeException e) {
			StandIns.log("mail: reset mail to " + to + " failed: " + e);
		}
	}
}
