package com.fenlavel.workflow.cadastros.rotas.util;

/**
 * One field of the business data sent by DadosProcesso: the field id and its value.
 */
public class DadosValoresInstanciaProcesso {
	
	private String fieldId;
	
	private String value;

	public DadosValoresInstanciaProcesso(String fieldId, String value) {
		this.fieldId = fieldId;
		this.value = value;
	}

}
