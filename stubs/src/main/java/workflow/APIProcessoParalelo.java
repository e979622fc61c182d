package workflow;

import db.DB;

/**
 * Stand-in of the workflow server's parallel-process API.
 */
public class APIProcessoParalelo {

	private final DB objDB;

	public APIProcessoParalelo(DB objDB) {
		this.objDB = objDB;
	}

	/** Whether the process runs its steps in parallel (WF_PROCESSO.IDE_PARALELO = 'S'). */
	public boolean SelecionarProcessoPorCodigo(int codProcesso) {
		return objDB.consulta("SELECT 1 FROM WF_PROCESSO WHERE COD_PROCESSO = ? AND IDE_PARALELO = 'S'", codProcesso).length > 0;
	}
}
