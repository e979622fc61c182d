package com.fenlavel.workflow.cadastros.rotas.util;

/**
 * One document of the ECM's "content" array, as DocumentosECM returns it.
 */
public class DadosDocumento {
	
	private String id;
	
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
