package br.com.fenlavel.workflow.util;

/**
 * Stand-in of the workflow server's mail constants.
 */
public class EmailConstante {

	/** SMTP's port. */
	public static final Short porta = 25;
}
