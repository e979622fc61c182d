/*
 * Turns an EmailMessage into a MIME message and hands it to JavaMail Transport, either on the
 * caller's thread or on another one. The constructor maps the EmailConfig security mode, host,
 * port and auth flag to session properties. setEmailMessage builds into the message field, which
 * send passes straight to Transport and sendWithThread hands to run. Build failures surface as
 * SendEmailException, while failures on the background thread are only logged.
 */
package br.com.fenlavel.workflow.email;

import br.com.fenlavel.workflow.email.exception.SendEmailException;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.ThreadFactory;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.log4j.Logger;

/**
 * Sends EmailMessage objects over SMTP. Each instance has one Session, and every send fills a new
 * MimeMessage, so a message still being sent on its thread is left as it was.
 */
public class SendEmail {

	private static final Logger logger = Logger.getLogger(SendEmail.class);

	private final Properties props = new Properties();
	private EmailConfig emailConfig = null;
	private Session session = null;
	/**
	 * Last message built by setEmailMessage; each send call overwrites it before sending.
	 */
	private Message message = null;
	private ThreadFactory threadFactory = null;

	public SendEmail(EmailConfig config) throws SendEmailException {

		emailConfig = config;

		try {
			// STARTTLS upgrades a plain connection, while SSL sets an SSL socket factory so the
			// link is encrypted from the start; any other mode sets neither.
			if (emailConfig.getConnectionSecurity() == SecureConnectionType.STARTTLS) {
				props.put("mail.smtp.starttls.enable", "true");
			} else if (emailConfig.getConnectionSecurity() == SecureConnectionType.SSL) {
				props.put("mail.smtp.ssl.enable", "true");
				props.put("mail.smtp.socketFactory.class",
						"javax.net.ssl.SSLSocketFactory");
			}

			props.put("mail.transport.protocol", "smtp");
			// getPort and isAuthentication return objects, and if either is null, the
			// NullPointerException is wrapped by the catch below.
			props.put("mail.smtp.port", emailConfig.getPort().toString());
			props.put("mail.smtp.host", emailConfig.getHost());
			props.put("mail.smtp.auth", emailConfig.isAuthentication()
					.toString());

			// The Authenticator from getAuthentication answers the server when mail.smtp.auth is
			// true.
			this.session = Session.getInstance(props,
					emailConfig.getAuthentication());
		} catch (Exception e) {
			throw new SendEmailException(e);
		}
	}

	/**
	 * sendWithThread sends on a thread from threadFactory.
	 */
	public SendEmail(EmailConfig config, ThreadFactory threadFactory) throws SendEmailException {

		this(config);
		this.threadFactory = threadFactory;
	}

	private void setEmailMessage(EmailMessage emailMessage)
			throws SendEmailException {

		try {
			this.message = new MimeMessage(session);
			// The sender string is parsed only here, so a bad From fails at send time rather than
			// when the EmailMessage is built.
			this.message.setFrom(new InternetAddress(emailMessage.getFrom()));
			this.message.setRecipients(Message.RecipientType.TO, emailMessage
					.geTO());

			// The checks read the raw lists, but the values sent come from the parsed arrays in
			// EmailMessage.
			if ((emailMessage.getListBcc() != null)
					&& (emailMessage.getListBcc().size() > 0)) {
				this.message.setRecipients(Message.RecipientType.BCC,
						emailMessage.getBCC());
			}

			if ((emailMessage.getListCc() != null)
					&& (emailMessage.getListCc().size() > 0)) {
				this.message.setRecipients(Message.RecipientType.CC,
						emailMessage.getCC());
			}

			if ((emailMessage.getReplyTo() != null)
					&& (emailMessage.getReplyTo().size() > 0)) {
				this.message.setReplyTo(emailMessage.getReply());
			}

			this.message.setSubject(emailMessage.getSubject());

			MimeBodyPart mbpMessage = new MimeBodyPart();

			if (emailMessage.isHtml()) {
				mbpMessage.setDataHandler(new DataHandler(
						new ByteArrayDataSource(emailMessage.getMessage(),
								"text/html")));
			} else {
				mbpMessage.setText(emailMessage.getMessage());
			}

			// The body is always wrapped in a multipart, so an attachment can join as a second
			// part.
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(mbpMessage);

			// An empty path skips the attachment, and a null path throws NullPointerException
			// here.
			if (!emailMessage.getAttached().equals("")) {
				MimeBodyPart mbpAttached = new MimeBodyPart();
				FileDataSource fileDataSource = new FileDataSource(
						emailMessage.getAttached());
				mbpAttached.setDataHandler(new DataHandler(fileDataSource));
				// FileDataSource gives only the file's name, so the recipient sees that name and
				// not the full path.
				mbpAttached.setFileName(fileDataSource.getName());
				multipart.addBodyPart(mbpAttached);
			}

			this.message.setContent(multipart);
			this.message.setHeader("X-Mailer", "SendMailFenlavel");
			this.message.setSentDate(new Date());
		} catch (AddressException e) {
			throw new SendEmailException(e);
		} catch (MessagingException e) {
			throw new SendEmailException(e);
		} catch (IOException e) {
			throw new SendEmailException(e);
		}
	}

	public void send(EmailMessage emailMessage) throws SendEmailException {

		try {
			this.setEmailMessage(emailMessage);
			// Blocks until the transport finishes, and its failures come back as
			// SendEmailException.
			Transport.send(this.message);
		} catch (MessagingException e) {
			throw new SendEmailException(e);
		}
	}

	public void sendWithThread(EmailMessage emailMessage)
			throws SendEmailException {

		// Building stays on the caller's thread, so build errors are still thrown here; only the
		// transport step moves.
		this.setEmailMessage(emailMessage);
		this.run();
	}

	private void run() {
		// The final local ties the task to the message built for this call, even if a later call
		// replaces the field before the thread runs.
		final Message message = this.message;
		Runnable task = new Runnable() {
			public void run() {
				try {
					Transport.send(message);
				} catch (MessagingException e) {
					logger.error("run()", e);
				}
			}
		};
		// Each call sends on its own thread: one from threadFactory when it was given, else a new
		// plain thread.
		Thread thread = threadFactory != null ? threadFactory.newThread(task) : new Thread(task);
		thread.start();
	}
}
