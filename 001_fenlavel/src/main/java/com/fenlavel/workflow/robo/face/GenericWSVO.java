package com.fenlavel.workflow.robo.face;

/**
 * Carries what a web-service call needs to open a process or execute one of its steps.
 */
public interface GenericWSVO {
	public int getCodForm();
	public int getCodProcesso();
	public int getCodEtapa();
	public int getCodCiclo();
	public String getLoginUsuario();
	public String getSenhaUsuario();
	public String getValores();
	public String getAcao();
}
