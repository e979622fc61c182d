package br.com.fenlavel.workflow;

import db.DB;

/**
 * Stand-in of the workflow server's legacy web services: opening a process and executing one of its
 * steps, in the server's tables. Results are "0|..." on success and "1|..." on failure; the legacy
 * services see only the processes of forms without a modelling type.
 */
public class WebServicesWorkflow {

	/** Opens a process of the form, with the form's first step open; "0|" and the new process's code. */
	public String AbreProcesso(String login, int codForm, String valores) {
		DB db = new DB();
		try {
			String[][] etapa = db.consulta("SELECT MIN(COD_ETAPA) FROM WF_ETAPA WHERE COD_FORM = ?", codForm);
			if (etapa[0][0] == null) {
				return "1|O formulario " + codForm + " nao tem etapas";
			}
			String codProcesso = db.consulta("SELECT COD_PROCESSO FROM FINAL TABLE (INSERT INTO WF_PROCESSO"
					+ " (COD_FORM, NOM_LOGIN_INICIADOR, DES_VALORES) VALUES (?, ?, ?))", codForm, login, valores)[0][0];
			db.executa("INSERT INTO WF_PROCESSO_ETAPA (COD_PROCESSO, COD_ETAPA, COD_CICLO, STATUS) VALUES (?, ?, 1, 'A')",
					codProcesso, etapa[0][0]);
			return "0|" + codProcesso;
		} finally {
			db.Fecha();
		}
	}

	public String ExecutaEtapaProcesso(int codProcesso, int codEtapa, int codCiclo, String login, String senha, String valores,
			String acao) {
		DB db = new DB();
		try {
			return executaEtapa(db, "", codProcesso, codEtapa, codCiclo, login, valores, acao);
		} finally {
			db.Fecha();
		}
	}

	/**
	 * Records the action and values on the open step of a process whose form has the given
	 * modelling type ("" for none) and opens the form's next step; the process ends after its last
	 * step.
	 */
	public static String executaEtapa(DB db, String tipoModelagem, int codProcesso, int codEtapa, int codCiclo, String login,
			String valores, String acao) {
		String[][] processo = db.consulta("SELECT P.COD_FORM FROM WF_PROCESSO P"
				+ " JOIN WF_PROCESSO_ETAPA PE ON PE.COD_PROCESSO = P.COD_PROCESSO"
				+ " LEFT JOIN WF_FORMULARIO F ON F.COD_FORM = P.COD_FORM"
				+ " WHERE P.COD_PROCESSO = ? AND PE.COD_ETAPA = ? AND PE.COD_CICLO = ? AND PE.STATUS = 'A'"
				+ " AND COALESCE(F.TIPO_MODELAGEM, '') = ?", codProcesso, codEtapa, codCiclo, tipoModelagem);
		if (processo.length == 0) {
			return "1|O processo " + codProcesso + " nao tem a etapa " + codEtapa + " ciclo " + codCiclo + " aberta";
		}
		db.executa("UPDATE WF_PROCESSO_ETAPA SET STATUS = 'F', DAT_FINALIZACAO = CURRENT_TIMESTAMP, NOM_LOGIN = ?, DES_ACAO = ?,"
				+ " DES_VALORES = ? WHERE COD_PROCESSO = ? AND COD_ETAPA = ? AND COD_CICLO = ?",
				login, acao, valores, codProcesso, codEtapa, codCiclo);
		String proxima = db.consulta("SELECT MIN(COD_ETAPA) FROM WF_ETAPA WHERE COD_FORM = ? AND COD_ETAPA > ?",
				processo[0][0], codEtapa)[0][0];
		if (proxima == null) {
			return "0|Processo " + codProcesso + " finalizado";
		}
		db.executa("INSERT INTO WF_PROCESSO_ETAPA (COD_PROCESSO, COD_ETAPA, COD_CICLO, STATUS)"
				+ " SELECT ?, ?, COALESCE(MAX(COD_CICLO), 0) + 1, 'A' FROM WF_PROCESSO_ETAPA WHERE COD_PROCESSO = ? AND COD_ETAPA = ?",
				codProcesso, proxima, codProcesso, proxima);
		return "0|Processo " + codProcesso + " na etapa " + proxima;
	}
}
