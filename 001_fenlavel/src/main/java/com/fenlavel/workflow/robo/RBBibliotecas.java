package com.fenlavel.workflow.robo;

import com.fenlavel.tecnologia.db.DBUtils;
import com.fenlavel.workflow.robo.face.WebServicesVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * All state is static and shared. getBiblioteca leaves the connection, statement and result set
 * open for the caller, and close() releases them. Every method locks on the class, and OpenWF's
 * poller holds that lock until it has read and released them.
 */
public class RBBibliotecas {

	private static Logger logger = Logger.getLogger(RBBibliotecas.class);

	private static Connection connection = null;

	private static ResultSet rs = null;

	private static Statement st = null;

	public RBBibliotecas() {
		super();
	}

	/**
	 * Returns the open result set on success. On failure close() has already run, so the return is
	 * normally null.
	 */
	public synchronized static ResultSet getBiblioteca() {

		/* se retornar ResultSet positivo nao usar finally pois fecha a conexao */
		try {
			logger.debug("          > obtendo uma conexao do pool de conexoes do workflow ");
			connection = DBUtils.getConnection();

			logger.debug("          > conexao: " + connection);

			st = connection.createStatement();
			String sql = " SELECT COD_BIBLIOTECA, NOM_BIBLIOTECA, NOM_CLASSE, NUM_TEMPO FROM RB_BIBLIOTECA ";
			logger.debug("          > preparando consulta: " + sql);
			rs = st.executeQuery(sql);
			logger.debug("          > consulta executada !");
		} catch (SQLException e) {
			logger.fatal("[getBiblioteca] ", e);
			close();
		} catch (NullPointerException e) {
			logger.fatal("[getBiblioteca] ", e);
			close();
		} catch (Exception e) {
			logger.fatal("[getBiblioteca] ", e);
			close();
		}

		return rs;
	}

	/**
	 * Skips entries with codForm 0, a null login or null values. Gets its own connection and
	 * statement, apart from the shared ones of getBiblioteca; inserts go through that connection,
	 * and the statement and the connection are closed in finally whatever happens. A
	 * list element that is not a WebServicesVO throws ClassCastException, which is not caught
	 * here.
	 */
	public synchronized static void setValoresBanco(List list) {

		Connection connection = null;
		Statement st = null;
		try {
			connection = DBUtils.getConnection();
			st = connection.createStatement();
			if (list != null)
				for (int x = 0; x < list.size(); x++) {
					WebServicesVO webServicesVO = (WebServicesVO) list.get(x);
					if (webServicesVO.getCodForm() != 0 && webServicesVO.getLogin() != null && webServicesVO
							.getValores() != null) {
						try (PreparedStatement ps = st.getConnection().prepareStatement(
								" INSERT INTO RB_ABERTURA( NOM_LOGIN, COD_FORM, DES_VALORES )  VALUES (?, ?, ? )")) {
							ps.setString(1, webServicesVO.getLogin());
							ps.setObject(2, webServicesVO.getCodForm());
							ps.setString(3, webServicesVO.getValores());
							ps.execute();
						}
					}

					webServicesVO = null;
				}
		} catch (SQLException e) {
			logger.fatal("[setValoresBanco] ", e);
		} finally {
			try {
				if (st != null) {
					st.close();
				}
				st = null;
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
				logger.fatal("[setValoresBanco] ", e);
			}
		}

	}

	/**
	 * The fields are nulled only if every close succeeds; a failure leaves them set.
	 */
	public synchronized static void close() {

		try {
			logger.debug("   > fechando conexoes da consulta a tabela rb_bibliotecas...");

			if (rs != null) {
				rs.close();
			}

			if (st != null) {
				st.close();
			}

			if (connection != null) {
				connection.close();
			}

			rs = null;
			st = null;
			connection = null;
		} catch (Exception e) {
			logger.fatal("[close] ", e);
		}

		logger.debug("   > conexao da consulta a tabela rb_bibliotecas fechada ! ");
	}
}
