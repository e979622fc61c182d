/*
 * Raised by ServicosAtos when the named class is not an IntegracaoFace; no cause is passed there.
 */
package br.com.fenlavel.workflow.servicos.exception;

public class ServicoBuilderNaoExistente extends Exception {

	private static final long serialVersionUID = 1L;

	public ServicoBuilderNaoExistente(String message, Throwable e) {

		super(message, e);
	}

}
