package com.obverio.mail;

import com.obverio.application.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one text mail, with files attached, through the SMTP server of the sender account's
 * domain ("smtp." + domain, port 25), logging in with the account when a password is set. Under
 * the host setting (AppConfig) the mail goes to that host and the local test server's port.
 */
public class MailSender {
	private static final int SMTP_PORT = 25;

	private String user = "";
	private String password = "";
	private String recipientName = null;
	private String subject = "";
	private String body = "";
	private String[] recipients = new String[0];
	private List attachments = new ArrayList();

	public MailSender() {
	}

	/**
	 * The sender account: its address and password.
	 */
	public void setCredentials(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * recipientName is the name shown with the recipients' addresses.
	 */
	public void setMessage(String recipientName, String subject, String body) {
		this.recipientName = recipientName;
		this.subject = subject;
		this.body = body;
	}

	public void setRecipients(String[] recipients) {
		this.recipients = recipients;
	}

	/**
	 * Paths of the files to attach; paths that do not exist are skipped when sending.
	 */
	public void addAttachments(List paths) {
		attachments.addAll(paths);
	}

	/**
	 * Sends from the given address; closing is added as the last line of the text.
	 */
	public void send(String from, String recipientName, String closing)
			throws AddressException, MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", AppConfig.host("smtp." + domainOf(user)));
		props.put("mail.smtp.port", String.valueOf(AppConfig.smtpPort(SMTP_PORT)));
		props.put("mail.smtp.connectiontimeout", "10000");
		props.put("mail.smtp.timeout", "10000");
		Authenticator authenticator = null;
		if (password != null && password.length() > 0) {
			props.put("mail.smtp.auth", "true");
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, password);
				}
			};
		}
		Session session = Session.getInstance(props, authenticator);

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		String name = recipientName != null ? recipientName : this.recipientName;
		InternetAddress[] to = new InternetAddress[recipients.length];
		for (int i = 0; i < recipients.length; i++) {
			to[i] = new InternetAddress(recipients[i]);
			if (name != null) {
				try {
					to[i].setPersonal(name, "UTF-8");
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		message.setRecipients(Message.RecipientType.TO, to);
		message.setSubject(subject, "UTF-8");
		message.setSentDate(new Date());

		Multipart multipart = new MimeMultipart();
		MimeBodyPart textPart = new MimeBodyPart();
		textPart.setText(body + (closing != null ? "\r\n" + closing : ""), "UTF-8");
		multipart.addBodyPart(textPart);
		for (int i = 0; i < attachments.size(); i++) {
			File file = new File((String) attachments.get(i));
			if (!file.exists()) {
				continue;
			}
			MimeBodyPart filePart = new MimeBodyPart();
			filePart.setDataHandler(new DataHandler(new FileDataSource(file)));
			filePart.setFileName(file.getName());
			multipart.addBodyPart(filePart);
		}
		message.setContent(multipart);

		Transport.send(message);
	}

	private static String domainOf(String address) {
		int at = address == null ? -1 : address.lastIndexOf('@');
		return at >= 0 ? address.substring(at + 1) : (address == null ? "" : address);
	}
}
