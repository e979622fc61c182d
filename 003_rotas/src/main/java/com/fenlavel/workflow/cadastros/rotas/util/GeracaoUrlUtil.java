package com.fenlavel.workflow.cadastros.rotas.util;

/**
 * URLs are built by plain concatenation with no encoding. The base must have no trailing slash or
 * the path gets "//".
 */
public class GeracaoUrlUtil {
	
	/**
	 * Gera a URL de salvar processo de acordo com os dados abertura passados.
	 * 
	 * @param urlBPM
	 * @param dadosAbertura
	 * @return
	 */
	public static String getURLSalvar(String urlBPM, DadosProcessoAbertura dadosAbertura) {
		// Example: base B, instance 10, activity 3, cycle 1 gives
		// "B/api/v1/process-instances/10/activity-instances/3/cycles/1/business-data".
		return urlBPM 
				+ "/api/v1/process-instances/" + dadosAbertura.getProcessInstanceId() + "/activity-instances/" 
				+ dadosAbertura.getCurrentActivityInstanceId() + "/cycles/" + dadosAbertura.getCurrentCycle() 
				+ "/business-data";
	}
	
	/**
	 * Gera a URL de aprovar processo de acordo com os dados abertura passados.
	 * 
	 * @param urlBPM
	 * @param dadosAbertura
	 * @return
	 */
	public static String getURLAprovacao(String urlBPM, DadosProcessoAbertura dadosAbertura) {
		return urlBPM 
				+ "/api/v1/process-instances/" + dadosAbertura.getProcessInstanceId() + "/activity-instances/" 
				+ dadosAbertura.getCurrentActivityInstanceId() + "/cycles/" + dadosAbertura.getCurrentCycle() + "/complete";
	}
	
	/**
	 * Gera a URL de autenticação de acordo com os dados passados.
	 * 
	 * @param urlSSO
	 * @return
	 */
	public static String getURLAutenticacao(String urlSSO) {
		return urlSSO + "/api/v1/authentication";
	}
	
	/**
	 * Gera URL de abertura de processo de acordo com os dados passados.
	 * 
	 * @param urlBPM
	 * @param codFormulario
	 * @param codVersao
	 * @return
	 */
	public static String getURLAbertura(String urlBPM, String codFormulario, String codVersao) {
		return urlBPM + "/api/v1/process-definitions/" + codFormulario + "/versions/" + codVersao + "/start";
	}
	
	/**
	 * Gera a URL de importação de diagrama de acordo com os dados passados.
	 * 
	 * @param urlBPM
	 * @param codFormulario
	 * @param codVersao
	 * @param rascunho
	 * @return
	 */
	public static String getURLImportacao(String urlBPM, String codFormulario, String codVersao, String rascunho) {
		// rascunho must be non-null. Only an exact "S" appends "/draft".
		return urlBPM + "/api/v1/process-definitions/" + codFormulario 
				+ "/versions/" + codVersao + "/diagram" + (rascunho.equals("S") ? "/draft":"");
	}
	
	/**
	 * Gera a URL de exportação de diagrama de acordo com os dados passados.
	 * 
	 * @param urlBPM
	 * @param codFormulario
	 * @param codVersao
	 * @return
	 */
	public static String getURLExportacao(String urlBPM, String codFormulario, String codVersao) {
		// Always asks for the published version of the diagram.
		return urlBPM + "/api/v1/process-definitions/" + codFormulario 
				+ "/versions/" + codVersao + "/diagram?publishedVersion=true";
	}
	
	/**
	 * Gera URL para obtenção de dados do ECM 
	 * 
	 * @param urlEcm
	 * @param codTemplate
	 * @param page
	 * @param qtdRegistro
	 * @return
	 */
	public static String getUrlEcm(String urlEcm, String codTemplate, String page, int qtdRegistro) {
		// Example: template 7, page "0" and 50 records give
		// "...documents?templateId=7&page=0&size=50".
		return urlEcm + "/api/v1/documents?templateId=" + codTemplate + "&page=" + page + "&size=" + qtdRegistro;
	}
	
	/**
	 * Gera URL de cancelamento de processo de acordo com os dados abertura passados.
	 * 
	 * @param urlBPM
	 * @param dadosAbertura
	 * @return
	 */
	public static String getUrlCancelamento(String urlBPM, DadosProcessoAbertura dadosAbertura) {
		// Same path as the save and approve URLs, ending in "/cancel" instead.
		return urlBPM 
				+ "/api/v1/process-instances/" + dadosAbertura.getProcessInstanceId() + "/activity-instances/" 
				+ dadosAbertura.getCurrentActivityInstanceId() + "/cycles/" + dadosAbertura.getCurrentCycle() + "/cancel";
	}

}
