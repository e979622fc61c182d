package br.com.fenlavel.workflow.jdbc.pool;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the workflow server's JDBC pool: one HikariCP pool per data-source name, set by
 * "name.url", "name.user" and "name.password" in pool.properties on the classpath. The server's
 * own database is the name "encrypted".
 */
public class PoolJDBCFactory {

	private static PoolJDBCFactory instance;

	private final Properties configuracao = new Properties();
	private final Map<String, HikariDataSource> pools = new ConcurrentHashMap<>();

	private PoolJDBCFactory() {
		try (InputStream arquivo = PoolJDBCFactory.class.getResourceAsStream("/pool.properties")) {
			if (arquivo != null) {
				configuracao.load(arquivo);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized PoolJDBCFactory getInstance() {
		if (instance == null) {
			instance = new PoolJDBCFactory();
		}
		return instance;
	}

	public Connection getConnection(String nome) throws SQLException {
		String url = configuracao.getProperty(nome + ".url");
		if (url == null) {
			throw new SQLException("Data source desconhecido: " + nome);
		}
		return pools.computeIfAbsent(nome, n -> {
			HikariConfig config = new HikariConfig();
			config.setPoolName(n);
			config.setJdbcUrl(url);
			config.setUsername(configuracao.getProperty(n + ".user"));
			config.setPassword(configuracao.getProperty(n + ".password"));
			return new HikariDataSource(config);
		}).getConnection();
	}
}
