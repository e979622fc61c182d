package br.com.fenlavel.workflow.etapa.grid.business;

import java.util.List;
import java.util.Map;

/**
 * Stand-in of the workflow server's grid engine: one grid of a step and the rows the server
 * loaded for it.
 */
public class GridManager {

	private final InstanciaGrid instanciaGrid;
	private final List<Map<String, Object>> linhas;

	public GridManager(InstanciaGrid instanciaGrid, List<Map<String, Object>> linhas) {
		this.instanciaGrid = instanciaGrid;
		this.linhas = linhas;
	}

	public InstanciaGrid getInstanciaGrid() {
		return instanciaGrid;
	}

	/** All the rows, or the page of pageSize rows from firstResult when both are given. */
	public List<Map<String, Object>> pesqDadosModeloGrid(Integer firstResult, Integer pageSize) {
		if (firstResult == null || pageSize == null) {
			return linhas;
		}
		int inicio = Math.min(firstResult, linhas.size());
		return linhas.subList(inicio, Math.min(inicio + pageSize, linhas.size()));
	}
}
