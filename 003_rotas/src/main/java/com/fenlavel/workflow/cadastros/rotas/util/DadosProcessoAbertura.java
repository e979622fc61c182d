/*
 * Holds the process instance, activity instance and cycle identifiers of an opened process, plus a
 * test-mode flag. `GeracaoUrlUtil` concatenates the three identifiers into the save, approve and
 * cancel URLs, so a null identifier appears there as the text "null".
 */
package com.fenlavel.workflow.cadastros.rotas.util;

public class DadosProcessoAbertura {
	
	private String processInstanceId;
	
	private String currentActivityInstanceId;
	
	private String currentCycle;
	
	private String modoTeste;

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getCurrentActivityInstanceId() {
		return currentActivityInstanceId;
	}

	public void setCurrentActivityInstanceId(String currentActivityInstanceId) {
		this.currentActivityInstanceId = currentActivityInstanceId;
	}

	public String getCurrentCycle() {
		return currentCycle;
	}
	
	public void setModoTeste(String modoTeste) {
		this.modoTeste = modoTeste;
	}

	public String getModoTeste() {
		return modoTeste;
	}
	
	public void setCurrentCycle(String currentCycle) {
		this.currentCycle = currentCycle;
	}

}
