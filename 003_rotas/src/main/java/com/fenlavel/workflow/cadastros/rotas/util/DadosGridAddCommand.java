package com.fenlavel.workflow.cadastros.rotas.util;

import java.util.Map;

/**
 * Adds one row to a grid: the row's column values.
 */
public class DadosGridAddCommand {
	
	private Map<String, Object> values;

	public void setValues(Map<String, Object> values) {
		this.values = values;
	}

}
