/*
 * Deprecated middle link: subclass of the old SendEmailException, parent of the new one.
 */
package br.com.fenlavel.workflow.exception;

@Deprecated
public class EmailMessageException extends SendEmailException {

	private static final long serialVersionUID = 1L;

	public EmailMessageException(Throwable e) {

		super(e);
	}

}
