/*
 * Thrown when a To address cannot be parsed; it is also a SendEmailException.
 */
package br.com.fenlavel.workflow.email.exception;

public class EmailMessageException extends SendEmailException {

	public EmailMessageException(Throwable e) {

		super(e);
	}

}
