/*
 * Builds a new SMTP session on each send, with auth switched on and this object as the
 * Authenticator, so the session gets the stored user and password from getPasswordAuthentication
 * when the server asks. sendMail fills one MimeMessage and hands it to Transport.send, which
 * connects, delivers and closes.
 */
package com.prirolix.common;

import java.util.Properties;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Sends plain-text mail through the account's SMTP server, logging in as user/password.
 */
public class MailSender extends Authenticator {

	private final String user;
	private final String password;

	public MailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * recipients is a comma-separated list of addresses.
	 */
	public void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", "mail.example");
		props.put("mail.smtp.port", "25");
		props.put("mail.smtp.auth", "true");
		MimeMessage message = new MimeMessage(Session.getInstance(props, this));
		message.setFrom(new InternetAddress(sender));
		// InternetAddress.parse splits the comma-separated list; a malformed address throws here,
		// before anything is sent.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject);
		message.setText(body, "UTF-8");
		Transport.send(message);
	}
}
