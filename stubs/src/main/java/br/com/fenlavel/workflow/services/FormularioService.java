package br.com.fenlavel.workflow.services;

import beans.TipoModelagem;
import db.HSFactory;

/**
 * Stand-in of the workflow server's form service, working in the thread's HSFactory session.
 */
public class FormularioService {

	/** The modelling type of the process's form; null when it has none or there is no such process. */
	public TipoModelagem getTipoModelagemFormularioPorProcesso(Integer codProcesso) {
		String[][] tipo = HSFactory.getCurrentSession().consulta("SELECT F.TIPO_MODELAGEM FROM WF_PROCESSO P"
				+ " JOIN WF_FORMULARIO F ON F.COD_FORM = P.COD_FORM WHERE P.COD_PROCESSO = ?", codProcesso);
		return tipo.length == 0 || tipo[0][0] == null ? null : TipoModelagem.valueOf(tipo[0][0]);
	}
}
