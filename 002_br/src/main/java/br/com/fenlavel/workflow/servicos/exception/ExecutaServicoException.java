/*
 * Wraps a RuntimeException thrown by a service's executa, kept as the cause.
 */
package br.com.fenlavel.workflow.servicos.exception;

public class ExecutaServicoException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExecutaServicoException(String message, Throwable e) {

		super(message, e);
	}

}
