package db;

import br.com.fenlavel.workflow.jdbc.pool.PoolJDBCFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the workflow server's database handle: the server's database ("encrypted" in
 * pool.properties), opened on first use and closed by Fecha, and connections to the integration
 * data sources.
 */
public class DB {

	private Connection conexao;

	public Connection connectIntegracao(String nome) throws SQLException {
		return PoolJDBCFactory.getInstance().getConnection(nome);
	}

	public void Fecha() {
		try {
			if (conexao != null) {
				conexao.close();
			}
			conexao = null;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The rows of a query on the server's database, each column as text. */
	public String[][] consulta(String sql, Object... parametros) {
		try (PreparedStatement ps = prepara(sql, parametros); ResultSet rs = ps.executeQuery()) {
			List<String[]> linhas = new ArrayList<>();
			int colunas = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] linha = new String[colunas];
				for (int i = 0; i < colunas; i++) {
					linha[i] = rs.getString(i + 1);
				}
				linhas.add(linha);
			}
			return linhas.toArray(new String[0][]);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs an insert, update or delete on the server's database; returns the rows it changed. */
	public int executa(String sql, Object... parametros) {
		try (PreparedStatement ps = prepara(sql, parametros)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private PreparedStatement prepara(String sql, Object... parametros) throws SQLException {
		if (conexao == null) {
			conexao = PoolJDBCFactory.getInstance().getConnection("encrypted");
		}
		PreparedStatement ps = conexao.prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			ps.setObject(i + 1, parametros[i]);
		}
		return ps;
	}
}
