package workflow;

import db.DB;
import db.MultiIdioma;

import java.text.MessageFormat;
import java.util.Date;

/**
 * Stand-in of the workflow server's mail API: it queues mails in WF_EMAIL.
 */
public class APIEnvioEmail {

	private final DB objDB;

	public APIEnvioEmail(DB objDB) {
		this.objDB = objDB;
	}

	/** Queues the "robot stopped" mail to the administrator of WF_PARAMETRO, in the given language. */
	public void EnviaEmailParadaRobo(MultiIdioma idioma) {
		String[][] parametro = objDB.consulta("SELECT DES_MAIL_ADMIN FROM WF_PARAMETRO ORDER BY COD_PARAMETRO");
		objDB.executa("INSERT INTO WF_EMAIL (DES_TO, DES_ASSUNTO, DES_MENSAGEM) VALUES (?, ?, ?)",
				parametro.length == 0 ? null : parametro[0][0], idioma.getProperty("robo.parado.assunto"),
				MessageFormat.format(idioma.getProperty("robo.parado.mensagem"), new Date()));
	}
}
