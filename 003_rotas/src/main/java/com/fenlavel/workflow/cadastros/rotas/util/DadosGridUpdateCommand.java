package com.fenlavel.workflow.cadastros.rotas.util;

import java.util.Map;

/**
 * Updates one existing grid row, named by its id, with new column values.
 */
public class DadosGridUpdateCommand {
	
	private String id;
	
	private Map<String, Object> values;

	public void setId(String id) {
		this.id = id;
	}

	public void setValues(Map<String, Object> values) {
		this.values = values;
	}

}
