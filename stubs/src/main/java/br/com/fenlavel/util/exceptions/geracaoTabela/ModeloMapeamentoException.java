package br.com.fenlavel.util.exceptions.geracaoTabela;

/**
 * Stand-in of the workflow server's form-table mapping exception.
 */
public class ModeloMapeamentoException extends Exception {

	private static final long serialVersionUID = 1L;
}
