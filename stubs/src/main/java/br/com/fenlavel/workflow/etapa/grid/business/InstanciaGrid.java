package br.com.fenlavel.workflow.etapa.grid.business;

/**
 * Stand-in of the workflow server's grid instance: the grid's id on the form.
 */
public class InstanciaGrid {

	private final String idGrid;

	public InstanciaGrid(String idGrid) {
		this.idGrid = idGrid;
	}

	public String getIdGrid() {
		return idGrid;
	}
}
