package br.com.fenlavel.workflow.idioma;

/**
 * Stand-in of the workflow server's language helper.
 */
public class MultiIdiomaUtil {

	/** The user's language: the one given, or the server's default pt_BR when none is. */
	public static String getIdiomaUsuario(String idioma) {
		return idioma == null || idioma.isEmpty() ? "pt_BR" : idioma;
	}
}
