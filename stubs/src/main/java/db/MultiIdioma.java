package db;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in of the workflow server's messages of one language, shipped in stubs as
 * idioma/&lt;language&gt;.properties.
 */
public class MultiIdioma extends Properties {

	private static final long serialVersionUID = 1L;

	/** Loads the language's messages, or the default language's when there are none. */
	public void carregaAtravesDoNovoMultiIdioma(String idioma, String idiomaPadrao) {
		InputStream mensagens = MultiIdioma.class.getResourceAsStream("/idioma/" + idioma + ".properties");
		if (mensagens == null) {
			mensagens = MultiIdioma.class.getResourceAsStream("/idioma/" + idiomaPadrao + ".properties");
		}
		try (InputStreamReader leitor = new InputStreamReader(mensagens, StandardCharsets.UTF_8)) {
			load(leitor);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
