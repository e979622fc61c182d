package com.fenlavel.workflow.cadastros.rotas.constant;

/**
 * Route codes that ChamadasRestUtil.chamaRestRotas compares by value to choose the HTTP method,
 * the headers and the body. A new code sends nothing until it gets its own branch there.
 */
public class TipoRotaConstant {
	
	//Representa o tipo de rota para realização de login
	public static final String LOGIN = "L";
	
	//Representa o tipo de rota para realização de abertura de processo
	public static final String ABRE = "A";
	
	//Representa o tipo de rota para a realização de aprovação do processo
	public static final String APROVA = "P";
	
	//Representa o tipo de rota para a realização de salvamento do processo
	public static final String SALVA = "S";
	
	//Representa o tipo de rota para a realização de cancelamento do processo
	public static final String CANCEL = "C";	
	
	//Representa o tipo de rota para a realização de importação de diagrama
	public static final String IMPORTA_DIAGRAMA = "ID";
	
	//Representa o tipo de rota para a realização de exportação de diagrama
	public static final String EXPORTA_DIAGRAMA = "ED";
	
	//Representa o tipo de rota para a realização de importação de documento do ECM
	public static final String DOCUMENTOS_ECM = "DE";
}
