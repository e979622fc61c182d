package com.fenlavel.workflow.cadastros.rotas.util;

/**
 * Body of the authentication call made by LoginAutenticacao. Gson turns the fields into the JSON
 * keys "user" and "password".
 */
public class DadosLogin {
	
	private String user;
	
	private String password;

	public DadosLogin(String user, String password) {
		this.user = user;
		this.password = password;
	}

}
