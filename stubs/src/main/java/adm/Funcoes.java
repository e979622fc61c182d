package adm;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in of the workflow server's helper functions. Its "encryption" of stored passwords is
 * plain Base64: mode "D" decodes, any other mode encodes.
 */
public class Funcoes {

	public String Nulo(String valor) {
		return valor == null ? "" : valor;
	}

	public String Criptografia(String valor, String modo) {
		if (valor == null || valor.isEmpty()) {
			return "";
		}
		if ("D".equals(modo)) {
			return new String(Base64.getDecoder().decode(valor), StandardCharsets.UTF_8);
		}
		return Base64.getEncoder().encodeToString(valor.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A date as the database gives it ("yyyy-MM-dd HH:mm:ss...") in the user's date and time
	 * patterns; an empty date stays empty.
	 */
	public String FormatarDataIdioma(String data, String padraoData, String padraoHora) {
		if (data == null || data.isEmpty()) {
			return "";
		}
		try {
			return new SimpleDateFormat(padraoData + " " + padraoHora)
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Data invalida: " + data, e);
		}
	}

	/** The addresses of a ';'-separated string, trimmed, empty ones left out. */
	public static List<String> split(String enderecos) {
		List<String> lista = new ArrayList<>();
		for (String endereco : enderecos.split(";")) {
			if (!endereco.trim().isEmpty()) {
				lista.add(endereco.trim());
			}
		}
		return lista;
	}
}
