package beans;

/**
 * Stand-in of the workflow server's mail parameters bean, read from WF_PARAMETRO by
 * ParametroService.
 */
public class ParametroVO {

	private final String[] linha;

	public ParametroVO(String[] linha) {
		this.linha = linha;
	}

	public String getDesMailHost() {
		return linha[2];
	}

	public Short getNumMailPort() {
		return linha[5] == null ? null : Short.valueOf(linha[5]);
	}

	public String getIdeMailConexaoSegura() {
		return linha[6];
	}

	public String getUsuarioAutent() {
		return linha[7];
	}

	public String getIdeAutent() {
		return linha[9];
	}

	public String getSenhaAutent() {
		return linha[10];
	}
}
