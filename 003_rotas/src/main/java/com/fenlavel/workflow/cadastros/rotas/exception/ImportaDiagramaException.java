/*
 * Signals a failure while importing a diagram, carrying only a message.
 */
package com.fenlavel.workflow.cadastros.rotas.exception;

public class ImportaDiagramaException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public ImportaDiagramaException(String message) {
		super(message);		
	}
}
