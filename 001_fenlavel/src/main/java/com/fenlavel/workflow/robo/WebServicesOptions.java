/*
 * Mutable holder of four values, an int code and three strings, with protected accessors reachable
 * only from this package and subclasses. The fields start at 0 and null, and the setters store
 * values as given, without checks.
 */
package com.fenlavel.workflow.robo;

public class WebServicesOptions {

	private int cod_abertura;

	private String nom_login;
	
	private String cod_form;

	private String des_valores;

	public WebServicesOptions() {}

	protected int getCod_abertura() {
		return cod_abertura;
	}

	protected void setCod_abertura(int cod_abertura) {
		this.cod_abertura = cod_abertura;
	}

	protected String getCod_form() {
		return cod_form;
	}

	protected void setCod_form(String cod_form) {
		this.cod_form = cod_form;
	}

	protected String getDes_valores() {
		return des_valores;
	}

	protected void setDes_valores(String des_valores) {
		this.des_valores = des_valores;
	}

	protected String getNom_login() {
		return nom_login;
	}

	protected void setNom_login(String nom_login) {
		this.nom_login = nom_login;
	}
}
