package br.com.fenlavel.workflow.email;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * SMTP settings that SendEmail reads: host, port, whether to authenticate, the connection
 * security and the user and password of the authentication.
 */
public class EmailConfig {

	private String host;
	private String user;
	private String pass;
	private boolean authentication;
	private Short port;
	private SecureConnectionType connectionSecurity;

	public EmailConfig(String host, String user, String pass,
			boolean authentication, Short port,
			SecureConnectionType connectionSecurity) {

		this.host = host;
		this.user = user;
		this.pass = pass;
		this.authentication = authentication;
		this.port = port;
		this.connectionSecurity = connectionSecurity;
	}

	public String getHost() {

		return host;
	}

	public Short getPort() {

		return port;
	}

	public Boolean isAuthentication() {

		return authentication;
	}

	public SecureConnectionType getConnectionSecurity() {

		return connectionSecurity;
	}

	/**
	 * The Session asks it for the user and password when the server wants authentication.
	 */
	public Authenticator getAuthentication() {

		return new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, pass);
			}
		};
	}

}
