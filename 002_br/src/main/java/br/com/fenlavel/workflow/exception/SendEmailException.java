/*
 * Deprecated root of the email exception chain; it wraps a cause as a checked Exception.
 */
package br.com.fenlavel.workflow.exception;

@Deprecated
public class SendEmailException extends Exception {

	public SendEmailException(Throwable e) {

		super(e);
	}

}
