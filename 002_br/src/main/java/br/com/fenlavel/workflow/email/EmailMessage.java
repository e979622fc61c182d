/*
 * Holds one email's sender, subject, body, attachment path and recipients, and parses address
 * strings into InternetAddress arrays for SendEmail to read. The constructors store the plain
 * fields and parse the To input, plus the reply list when one is given. The Cc and Bcc lists are
 * only stored, and their arrays stay null until formatCC or formatBCC is called. A bad entry in a
 * list is logged and leaves a null slot, while a single To string that fails to parse throws.
 */
package br.com.fenlavel.workflow.email;

import br.com.fenlavel.workflow.email.exception.EmailMessageException;

import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

public class EmailMessage {

	private String from;
	private String subject;
	private String message;
	/**
	 * Attachment path, where the empty string means no attachment; SendEmail calls equals on it,
	 * so it must not be null.
	 */
	private String attached;
	private boolean html = false;
	/**
	 * Parsed To recipients, rebuilt from scratch by each formatTO call; the Cc, Bcc and reply
	 * arrays follow the same scheme and start null.
	 */
	private InternetAddress[] address = null;
	private InternetAddress[] addressCC = null;
	private InternetAddress[] addressBCC = null;
	private InternetAddress[] addressReply = null;
	/**
	 * SendEmail adds the matching parsed array only when the raw list is non-null and non-empty.
	 */
	private List<String> listBcc;
	private List<String> listCc;
	private List<String> replyTo;
	private static final Logger logger = Logger.getLogger(EmailMessage.class);

	/**
	 * Only To is parsed here, and a null list throws NullPointerException from formatTO.
	 */
	public EmailMessage(String subject, String message, String from,
			List<String> to, boolean html) {

		this.subject = subject;
		this.message = message;
		this.from = from;
		this.html = html;
		this.attached = "";

		formatTO(to);
	}

	/**
	 * reply must be non-null, since formatReplyTo reads its size.
	 */
	public EmailMessage(String subject, String message, String from,
			List<String> to, boolean html, List<String> reply) {

		this.subject = subject;
		this.message = message;
		this.from = from;
		this.html = html;
		this.attached = "";
		this.replyTo = reply;
		formatReplyTo(this.replyTo);
		formatTO(to);
	}

	/**
	 * Throws EmailMessageException when to is not exactly one parseable address.
	 */
	public EmailMessage(String subject, String message, String from,
			String to, boolean html) throws EmailMessageException {

		this.subject = subject;
		this.message = message;
		this.from = from;
		this.html = html;
		this.attached = "";

		formatTO(to);
	}

	public EmailMessage(String subject, String message, String from,
			String to, boolean html, List<String> reply)
			throws EmailMessageException {

		this.subject = subject;
		this.message = message;
		this.from = from;
		this.html = html;
		this.attached = "";
		this.replyTo = reply;
		formatReplyTo(this.replyTo);
		formatTO(to);
	}

	/**
	 * Cc and Bc are stored raw; addressCC and addressBCC are filled by formatCC and formatBCC, not
	 * here.
	 */
	public EmailMessage(String subject, String message, String from,
			List<String> to, boolean html, List<String> Cc, List<String> Bc,
			String attached) {

		this.subject = subject;
		this.message = message;
		this.from = from;
		this.html = html;
		this.attached = attached;
		this.listCc = Cc;
		this.listBcc = Bc;

		formatTO(to);
	}

	public EmailMessage(String subject, String message, String from,
			List<String> to, boolean html, List<String> reply,
			List<String> Cc, List<String> Bc, String attached) {

		this.subject = subject;
		this.message = message;
		this.from = from;
		this.html = html;
		this.attached = attached;
		this.listCc = Cc;
		this.listBcc = Bc;
		this.replyTo = reply;

		formatReplyTo(this.replyTo);
		formatTO(to);
	}

	/**
	 * The one-element array is assigned before parsing, so on failure address holds a null entry
	 * when the exception is thrown.
	 */
	private void formatTO(String email) throws EmailMessageException {

		address = new InternetAddress[1];
		try {
			address[0] = new InternetAddress(email);
		} catch (AddressException e) {
			logger.error("WF - EmailMessage - formatTO(String email)", e);
			throw new EmailMessageException(e);
		}
	}

	/**
	 * Each entry keeps its list position: if the second of three entries fails, the array has
	 * length 3 and index 1 is null.
	 */
	private void formatTO(List<String> emails) {

		address = new InternetAddress[emails.size()];
		int i = 0;

		for (String email : emails) {
			try {
				address[i] = new InternetAddress(email);
			} catch (AddressException e) {
				logger.error(
						"WF - EmailMessage - formatTO(List<String> emails)", e);
			}
			i++;
		}
	}

	/**
	 * Uses the same per-entry rule as formatTO(List).
	 */
	public void formatBCC(List<String> emails) {

		addressBCC = new InternetAddress[emails.size()];
		int i = 0;

		for (String email : emails) {
			try {
				addressBCC[i] = new InternetAddress(email);
			} catch (AddressException e) {
				logger.error(
						"WF - EmailMessage - formatBCC(List<String> emails)", e);
			}
			i++;
		}
	}

	public void formatCC(List<String> emails) {

		addressCC = new InternetAddress[emails.size()];
		int i = 0;

		for (String email : emails) {
			try {
				addressCC[i] = new InternetAddress(email);
			} catch (AddressException e) {
				logger.error(
						"WF - EmailMessage - formatCC(List<String> emails)", e);
			}
			i++;
		}
	}

	/**
	 * Uses the same null-slot rule; the reply constructors call it before formatTO.
	 */
	private void formatReplyTo(List<String> emails) {

		addressReply = new InternetAddress[emails.size()];
		int i = 0;

		for (String email : emails) {
			try {
				addressReply[i] = new InternetAddress(email);
			} catch (AddressException e) {
				logger.error(
						"WF - EmailMessage - formatReplyTo(String email)", e);
			}
			i++;
		}
	}

	/**
	 * Returns the field itself, so changes the caller makes to the array change this message.
	 */
	public InternetAddress[] geTO() {

		return address;
	}

	public InternetAddress[] getCC() {

		return addressCC;
	}

	public InternetAddress[] getBCC() {

		return addressBCC;
	}

	public InternetAddress[] getReply() {

		return addressReply;
	}

	public String getFrom() {

		return from;
	}

	public void setFrom(String from) {

		this.from = from;
	}

	public String getSubject() {

		return subject;
	}

	public void setSubject(String subject) {

		this.subject = subject;
	}

	public String getMessage() {

		return message;
	}

	public void setMessage(String message) {

		this.message = message;
	}

	public boolean isHtml() {

		return html;
	}

	public void setAttached(String attached) {

		this.attached = attached;
	}

	public String getAttached() {

		return attached;
	}

	public List<String> getListBcc() {

		return listBcc;
	}

	public void setListBcc(List<String> listBcc) {

		this.listBcc = listBcc;
	}

	public List<String> getListCc() {

		return listCc;
	}

	public void setListCc(List<String> listCc) {

		this.listCc = listCc;
	}

	/**
	 * Changes only the raw list, and addressReply keeps what the constructor parsed, yet SendEmail
	 * checks this list to decide on Reply-To.
	 */
	public void setReplyTo(List<String> replyTo) {

		this.replyTo = replyTo;
	}

	public List<String> getReplyTo() {

		return replyTo;
	}

}
