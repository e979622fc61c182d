package br.com.fenlavel.workflow.util;

/**
 * Stand-in of the workflow server's time formatting.
 */
public class FormataTempoLimiteUtil {

	/** The interval as text, such as "1h 5min 30s"; under a second, in milliseconds. */
	public static String formataMilisegundos(long milisegundos) {
		if (milisegundos < 1000) {
			return milisegundos + "ms";
		}
		long segundos = milisegundos / 1000;
		String texto = (segundos >= 3600 ? segundos / 3600 + "h " : "") + (segundos % 3600 >= 60 ? segundos % 3600 / 60 + "min " : "")
				+ (segundos % 60 > 0 ? segundos % 60 + "s" : "");
		return texto.trim();
	}
}
