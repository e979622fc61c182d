package workflow;

import db.DB;

import java.util.Vector;

/**
 * Stand-in of the workflow server's form-field API. Field values travel as "NAME=value" pairs
 * separated by ';' (the format of this stand-in, shared by the robot's stand-ins).
 */
public class APICampo {

	private final DB objDB;

	public APICampo(DB objDB) {
		this.objDB = objDB;
	}

	/** The {name, value} pairs of the field-values string. */
	public String[][] MontarVetorCamposValor(String valores) {
		if (valores == null || valores.trim().isEmpty()) {
			return new String[0][];
		}
		String[] pares = valores.split(";");
		String[][] campos = new String[pares.length][];
		for (int i = 0; i < pares.length; i++) {
			String[] par = pares[i].split("=", 2);
			campos[i] = new String[] { par[0].trim(), par.length > 1 ? par[1] : "" };
		}
		return campos;
	}

	/** The names of the form's repetition fields. */
	public Vector SelecionarCamposRepeticao(int codForm, String complemento) {
		Vector<String> campos = new Vector<>();
		for (String[] linha : objDB.consulta("SELECT NOM_CAMPO FROM WF_CAMPO WHERE COD_FORM = ? AND IDE_REPETICAO = 'S'", codForm)) {
			campos.add(linha[0]);
		}
		return campos;
	}
}
