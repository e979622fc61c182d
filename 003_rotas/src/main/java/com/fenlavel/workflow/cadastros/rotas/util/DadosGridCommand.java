/*
 * Wraps one grid row command; `DadosProcesso` fills either `add` or `update` in each instance,
 * never both.
 */
package com.fenlavel.workflow.cadastros.rotas.util;

public class DadosGridCommand {
	private DadosGridAddCommand add;
	
	private DadosGridUpdateCommand update;

	public DadosGridAddCommand getAdd() {
		return add;
	}

	public void setAdd(DadosGridAddCommand add) {
		this.add = add;
	}

	public DadosGridUpdateCommand getUpdate() {
		return update;
	}

	public void setUpdate(DadosGridUpdateCommand update) {
		this.update = update;
	}

}
