package com.fenlavel.workflow.vo;

import br.com.fenlavel.workflow.email.EmailMessage;

import com.fenlavel.workflow.Integracao;

import db.DB;

import java.sql.Connection;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gerencia as possíveis conexões de uma integração.
 * 
 */
public class IntegracaoConexaoVO {
	private static final Logger logger = LogManager.getLogger(IntegracaoConexaoVO.class);

	private DB objDB;
	private Connection con = null;
	private String sBanco = "";
	private Integracao integracao = null;

	/**
	 * Seta a integração base da conexão.
	 */
	public void setIntegracao(Integracao integracao) {
		this.integracao = integracao;
	}

	/**
	 * Seta a configuração de conexão da integração.
	 */
	public void setConexao(String sBanco) {
		this.sBanco = sBanco;
	}

	/**
	 * Seta o objeto DB usado para obter a conexão da integração em questão.
	 */
	public void setDB(DB objDB) {
		this.objDB = objDB;
	}

	/**
	 * Retorna uma instância de conexão com base na configuração da
	 * conexão, ou null em caso de erro.
	 */
	
	public Connection getConexao() {
		try {
			// If setDB was never called, the NullPointerException is also caught here, so callers
			// get null and must check for it.
			con = objDB.connectIntegracao(sBanco);
			return con;
		} catch (Exception e) {
			logger.error("WF - IntegracaoConexaoVO - getConexao()", e);
			logger.error("WF - IntegracaoConexaoVO - getConexao()", e);
			return null;
		}
	}
	
	/**
	 * Fecha o objeto DB e a conexão.
	 *
	 * @deprecated Não deve ser utilizado.
	 */
	@Deprecated
	public void fecharConexao() {
		try {
			// Any exception stops the remaining steps. It is logged as a warning and not rethrown.
			objDB.Fecha();
			objDB = null;
			if (con != null) {
				con.close();
			}
			con = null;
		} catch (Exception e) {
			logger.warn("WF - IntegracaoConexaoVO - fecharConexao() - exception ignored", e);
		}
	}

	/**
	 * Método para envio de E-mail's.
	 * @deprecated Não deve ser utilizado.
     *
     * @see IntegracaoVO#enviaEmailMessage(EmailMessage)
	 */
	@Deprecated
	public String enviaEmail(String sDesMailHost, String sDesFrom, String sDesReply, Vector sDesTo, String subject,
			String sDesEmail, String sIdeAutenticacao, String sSenhaAutenticacao) {
		return integracao.EnviaEmail(sDesMailHost, sDesFrom, sDesReply, sDesTo, subject, sDesEmail,
				sIdeAutenticacao, sSenhaAutenticacao);
	}

    /**
     * Método para envio de EmailMessage.
     *
     * @see IntegracaoVO#enviaEmailMessage(EmailMessage)
     */
    public String enviaEmailMessage(EmailMessage emailMessage) {
        // Passes null user and password. Like enviaEmail, it needs setIntegracao first, because
        // nothing here catches a null integracao.
        return integracao.enviaEmailMessage(emailMessage, null, null);
    }
    public String enviaEmailMessage(EmailMessage emailMessage, String user, String pass) {
        return integracao.enviaEmailMessage(emailMessage, user, pass);
    }

}
