package com.fenlavel.workflow.cadastros.rotas.constant;

/**
 * Execution-type codes, separate from the route codes in TipoRotaConstant.
 */
public class TipoExecucaoConstant {

	// Representa o tipo de execução ABRIR PROCESSO
	public static final String ABRE_PROCESSO = "ABRE";

	// Representa o tipo de execução APROVAR PROCESSO
	public static final String APROVA_PROCESSO = "APROVA";

	// Representa o tipo de execução SALVAR PROCESSO
	public static final String SALVA_PROCESSO = "SALVA";
}
