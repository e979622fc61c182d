package br.com.fenlavel.workflow.servicos.business;

import br.com.fenlavel.workflow.servicos.exception.ExecutaServicoException;
import br.com.fenlavel.workflow.servicos.exception.InstanciaServicoException;

import com.fenlavel.workflow.face.IntegracaoFace;
import com.fenlavel.workflow.vo.IntegracaoVO;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates a service class with its no-argument constructor and runs its executa.
 */
public class ServicoBuilder<T> {

	private final Class<? extends IntegracaoFace> classe;

	ServicoBuilder(Class<? extends IntegracaoFace> classe) {
		this.classe = classe;
	}

	/**
	 * @throws NoSuchMethodException when the class has no no-argument constructor
	 * @throws InstantiationException when the class is abstract
	 * @throws IllegalAccessException when the constructor is not accessible
	 * @throws InvocationTargetException when the constructor throws
	 * @throws InstanciaServicoException when the class's static initialisation fails
	 * @throws ExecutaServicoException when executa throws
	 */
	@SuppressWarnings("unchecked")
	public T executar(IntegracaoVO integracaoVO) throws NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException, InstanciaServicoException, ExecutaServicoException {
		IntegracaoFace servico;
		try {
			servico = classe.getDeclaredConstructor().newInstance();
		} catch (ExceptionInInitializerError e) {
			throw new InstanciaServicoException("Falha ao iniciar " + classe.getName(), e);
		}
		try {
			return (T) servico.executa(integracaoVO);
		} catch (RuntimeException e) {
			throw new ExecutaServicoException("Falha ao executar " + classe.getName(), e);
		}
	}

}
