package br.com.fenlavel.workflow.exception;

/**
 * The name given for a service is not a class name.
 */
public class PathInvalidoException extends Exception {

	private static final long serialVersionUID = 1L;

	public PathInvalidoException(String message) {

		super(message);
	}

}
