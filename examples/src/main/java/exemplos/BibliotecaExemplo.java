/*
 * Supplies a fixed batch of process-opening requests through the WebServices interface: each call
 * to getWebServices builds two new Pedido values for form 10, one per login, with the field values
 * packed as ';'-separated NAME=VALUE pairs; the three fields match the login, form code and values
 * that WebServicesWorkflow.AbreProcesso takes.
 */
package exemplos;

import com.fenlavel.workflow.robo.face.WebServices;
import com.fenlavel.workflow.robo.face.WebServicesVO;

import java.util.List;

/**
 * An example robot library: on each run it asks for two "Pedido" processes (form 10) to be opened.
 */
public class BibliotecaExemplo implements WebServices {

	/**
	 * One request, holding a form code, a login and the field values as a single string.
	 */
	public static class Pedido implements WebServicesVO {
		private int codForm;
		private String login;
		private String valores;

		public Pedido(int codForm, String login, String valores) {
			this.codForm = codForm;
			this.login = login;
			this.valores = valores;
		}

		public int getCodForm() { return codForm; }
		public String getLogin() { return login; }
		public String getValores() { return valores; }
		public void setCodForm(int codForm) { this.codForm = codForm; }
		public void setLogin(String login) { this.login = login; }
		public void setValores(String valores) { this.valores = valores; }
	}

	public List<WebServicesVO> getWebServices() {
		// List.of gives an immutable list, so callers cannot add to it, and fresh Pedido objects
		// are built on every call, so setters used on one batch do not reach the next.
		return List.of(new Pedido(10, "ana", "CLIENTE=Ana;VALOR=1200"), new Pedido(10, "bia", "CLIENTE=Bia;VALOR=300"));
	}

	public void setWebServices(WebServicesVO webServicesVO) {
	}
}
