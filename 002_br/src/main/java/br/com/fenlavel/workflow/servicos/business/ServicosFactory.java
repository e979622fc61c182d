/*
 * Keeps one factory for the whole JVM that builds one ServicosAtos per TipoServico in an EnumMap
 * when the class loads, so getServicos returns the same object for a kind on every call.
 */
package br.com.fenlavel.workflow.servicos.business;

import br.com.fenlavel.workflow.servico.util.TipoServico;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands out the services of each kind, one ServicosAtos per TipoServico.
 */
public class ServicosFactory {

	private static final ServicosFactory instance = new ServicosFactory();

	private final Map<TipoServico, ServicosAtos> servicos = new EnumMap<TipoServico, ServicosAtos>(TipoServico.class);

	private ServicosFactory() {
		for (TipoServico tipo : TipoServico.values()) {
			servicos.put(tipo, new ServicosAtos(tipo));
		}
	}

	public static ServicosFactory getInstance() {
		return instance;
	}

	public ServicosAtos getServicos(TipoServico tipo) {
		return servicos.get(tipo);
	}

}
