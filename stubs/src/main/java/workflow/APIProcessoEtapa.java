package workflow;

import db.DB;

/**
 * Stand-in of the workflow server's process-step API. A query looks among the processes of the
 * kind set by setIdeProcessoParalelo ("S" parallel, "N" the default).
 */
public class APIProcessoEtapa {

	private final DB objDB;
	private String ideProcessoParalelo = "N";

	public APIProcessoEtapa(DB objDB) {
		this.objDB = objDB;
	}

	public void setIdeProcessoParalelo(String ideProcessoParalelo) {
		this.ideProcessoParalelo = ideProcessoParalelo;
	}

	/**
	 * The step as one row: form code at [5], starting user at [6], date at [7], status at [18],
	 * finish date at [19], approve class at [41], reject class at [42], the others null; null when
	 * there is no such step.
	 */
	public String[][] SelecionarEtapaProcessoCompleto(int codProcesso, int codEtapa, int codCiclo) {
		String[][] etapas = objDB.consulta("SELECT P.COD_FORM, P.NOM_LOGIN_INICIADOR, PE.DAT_DATA, PE.STATUS,"
				+ " PE.DAT_FINALIZACAO, E.NOM_CLASSE_APROVA, E.NOM_CLASSE_REJEITA"
				+ " FROM WF_PROCESSO P JOIN WF_PROCESSO_ETAPA PE ON PE.COD_PROCESSO = P.COD_PROCESSO"
				+ " LEFT JOIN WF_ETAPA E ON E.COD_FORM = P.COD_FORM AND E.COD_ETAPA = PE.COD_ETAPA"
				+ " WHERE P.COD_PROCESSO = ? AND PE.COD_ETAPA = ? AND PE.COD_CICLO = ? AND P.IDE_PARALELO = ?",
				codProcesso, codEtapa, codCiclo, ideProcessoParalelo);
		if (etapas.length == 0) {
			return null;
		}
		String[][] etapa = new String[1][43];
		int[] posicoes = { 5, 6, 7, 18, 19, 41, 42 };
		for (int i = 0; i < posicoes.length; i++) {
			etapa[0][posicoes[i]] = etapas[0][i];
		}
		return etapa;
	}
}
