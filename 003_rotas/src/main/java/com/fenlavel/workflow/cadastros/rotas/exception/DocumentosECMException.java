/*
 * Signals a failure while fetching ECM documents, carrying only a message.
 */
package com.fenlavel.workflow.cadastros.rotas.exception;

public class DocumentosECMException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public DocumentosECMException(String message) {
		super(message);		
	}
}
