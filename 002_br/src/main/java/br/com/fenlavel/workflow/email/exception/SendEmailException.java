/*
 * Wraps email failures and extends the deprecated chain, so older handlers still catch it.
 */
package br.com.fenlavel.workflow.email.exception;

public class SendEmailException extends
		br.com.fenlavel.workflow.exception.EmailMessageException {

	public SendEmailException(Throwable e) {

		super(e);
	}

}
