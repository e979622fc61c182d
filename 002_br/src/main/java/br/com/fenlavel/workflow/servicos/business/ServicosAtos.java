package br.com.fenlavel.workflow.servicos.business;

import br.com.fenlavel.workflow.exception.PathInvalidoException;
import br.com.fenlavel.workflow.servico.util.TipoServico;
import br.com.fenlavel.workflow.servicos.exception.ServicoBuilderNaoExistente;

import com.fenlavel.workflow.face.IntegracaoFace;

import javax.lang.model.SourceVersion;

/**
 * The services of one kind: classes on the classpath that implement IntegracaoFace.
 */
public class ServicosAtos {

	private final TipoServico tipo;

	ServicosAtos(TipoServico tipo) {
		this.tipo = tipo;
	}

	/**
	 * Finds the named class without initialising it; ServicoBuilder creates and runs it.
	 *
	 * @throws PathInvalidoException when nome is not a class name (null or blank included)
	 * @throws ClassNotFoundException when no such class is on the classpath
	 * @throws ServicoBuilderNaoExistente when the class is not an IntegracaoFace
	 */
	public <T> ServicoBuilder<T> getServicoBuilder(String nome)
			throws PathInvalidoException, ClassNotFoundException, ServicoBuilderNaoExistente {
		if (nome == null || !SourceVersion.isName(nome.replace('$', '.'))) {
			throw new PathInvalidoException("Nome de classe invalido: " + nome);
		}
		Class<?> classe = Class.forName(nome, false, Thread.currentThread().getContextClassLoader());
		if (!IntegracaoFace.class.isAssignableFrom(classe)) {
			throw new ServicoBuilderNaoExistente(nome + " nao e um servico de " + tipo + " (IntegracaoFace)", null);
		}
		return new ServicoBuilder<T>(classe.asSubclass(IntegracaoFace.class));
	}

}
