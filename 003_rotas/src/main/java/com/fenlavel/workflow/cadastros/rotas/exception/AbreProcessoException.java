/*
 * Signals a failure while opening a process, carrying only a message.
 */
package com.fenlavel.workflow.cadastros.rotas.exception;

public class AbreProcessoException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public AbreProcessoException(String message) {
		super(message);		
	}
}
