package adm;

import db.DB;

/**
 * Stand-in of the workflow server's parameters API: the rows of WF_PARAMETRO, columns in table
 * order (mail host at [2], from at [3], reply at [4], authentication flag at [9], encrypted
 * password at [10]).
 */
public class APIParametroWeb {

	private final DB objDB;

	public APIParametroWeb(DB objDB) {
		this.objDB = objDB;
	}

	public String[][] Selecionar() {
		return objDB.consulta("SELECT * FROM WF_PARAMETRO ORDER BY COD_PARAMETRO");
	}
}
