/*
 * Wraps the ExceptionInInitializerError raised when a service class fails its static
 * initialisation.
 */
package br.com.fenlavel.workflow.servicos.exception;

public class InstanciaServicoException extends Exception {

	private static final long serialVersionUID = 1L;

	public InstanciaServicoException(String message, Throwable e) {

		super(message, e);
	}

}
