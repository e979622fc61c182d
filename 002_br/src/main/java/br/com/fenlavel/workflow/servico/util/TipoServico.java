package br.com.fenlavel.workflow.servico.util;

/**
 * The kinds of service a workflow step runs: an integration or a graphic.
 */
public enum TipoServico {
	INTEGRACAO, GRAFICO
}
