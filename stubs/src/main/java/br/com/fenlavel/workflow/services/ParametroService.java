package br.com.fenlavel.workflow.services;

import adm.APIParametroWeb;
import beans.ParametroVO;
import db.DB;

/**
 * Stand-in of the workflow server's parameters service: the first WF_PARAMETRO row as a bean.
 */
public class ParametroService {

	public ParametroVO getParametros() {
		DB db = new DB();
		try {
			return new ParametroVO(new APIParametroWeb(db).Selecionar()[0]);
		} finally {
			db.Fecha();
		}
	}
}
