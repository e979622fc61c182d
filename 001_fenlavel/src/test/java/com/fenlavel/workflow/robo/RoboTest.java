/*
 * Tests the workflow robot and its web-service entry point against a database that banco rebuilds
 * from the workflow and robot scripts before each test and fecha closes afterwards. The robot
 * tests start RBThreads, poll the tables with espera until the expected rows appear or a deadline
 * passes, and cancel the threads in a finally block so a failed wait does not leave them running
 * into the next test. Pedido, Biblioteca and Chamada are the request objects handed to the code
 * under test.
 */
package com.fenlavel.workflow.robo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlavel.tecnologia.db.DBUtils;
import com.fenlavel.workflow.robo.face.GenericWSVO;
import com.fenlavel.workflow.robo.face.WebServices;
import com.fenlavel.workflow.robo.face.WebServicesVO;

import db.DB;

import java.sql.Connection;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RoboTest {

	/**
	 * Static so that the static helper conta and the lambdas passed to espera can reach the
	 * connection that banco replaces before each test.
	 */
	static DB db;

	/**
	 * Minimal WebServicesVO with only a form code, a login and field values, used both as a
	 * library entry and directly by executeWebServices.
	 */
	public static class Pedido implements WebServicesVO {
		private int codForm;
		private String login;
		private String valores;

		Pedido(int codForm, String login, String valores) {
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

	public static class Biblioteca implements WebServices {
		/**
		 * Four requests, of which the first test expects only the first and the last to open
		 * processes: the second has form code 0 and the third a null login.
		 */
		public List<WebServicesVO> getWebServices() {
			return List.of(new Pedido(20, "ana", "NOME=Ana"), new Pedido(0, "bia", "NOME=Bia"), new Pedido(20, null, "NOME=Caio"),
					new Pedido(20, "dani", "NOME=Dani"));
		}

		public void setWebServices(WebServicesVO webServicesVO) {
		}
	}

	/**
	 * The record components are named like the getters, so the generated accessors implement
	 * GenericWSVO directly.
	 */
	record Chamada(int getCodForm, int getCodProcesso, int getCodEtapa, int getCodCiclo, String getLoginUsuario,
			String getSenhaUsuario, String getValores, String getAcao) implements GenericWSVO {
	}

	@BeforeEach
	void banco() {
		db = new DB();
		// Dropping everything first keeps rows from an earlier test out of the counts.
		db.executa("DROP ALL OBJECTS");
		db.executa("RUNSCRIPT FROM 'classpath:workflow.sql'");
		db.executa("RUNSCRIPT FROM 'classpath:robo.sql'");
		db.executa("INSERT INTO WF_PARAMETRO (COD_PARAMETRO, DES_MAIL_ADMIN) VALUES (1, 'admin@fenlavel.com')");
		// Form 20 has NULL in the third column and form 30 a value there, and both have steps 1
		// and 2, so the two forms take different paths in executeWebServices.
		db.executa("INSERT INTO WF_FORMULARIO VALUES (20, 'Pedido', NULL), (30, 'Pedido em diagrama', 'DIAGRAMA_WEB_V1')");
		db.executa("INSERT INTO WF_ETAPA (COD_FORM, COD_ETAPA) VALUES (20, 1), (20, 2), (30, 1), (30, 2)");
	}

	@AfterEach
	void fecha() {
		db.Fecha();
	}

	/**
	 * Reads the first cell of a COUNT query as an int; tabela is concatenated into the SQL as it
	 * is.
	 */
	static int conta(String tabela) {
		return Integer.parseInt(db.consulta("SELECT COUNT(*) FROM " + tabela)[0][0]);
	}

	/**
	 * Polls condicao every 250 ms until it holds or milisegundos pass, then asserts it once more,
	 * so a timeout fails the test instead of returning quietly; with 30000 that is about 120
	 * polls.
	 */
	static void espera(BooleanSupplier condicao, long milisegundos) throws InterruptedException {
		long limite = System.currentTimeMillis() + milisegundos;
		while (!condicao.getAsBoolean() && System.currentTimeMillis() < limite) {
			Thread.sleep(250);
		}
		assertTrue(condicao.getAsBoolean());
	}

	@Test
	void roboAbreUmProcessoPorPedidoValidoDasBibliotecas() throws Exception {
		// Entry 1 names a class other than Biblioteca, yet the test still expects the requests of
		// entry 2 to become processes.
		db.executa("INSERT INTO RB_BIBLIOTECA VALUES (1, 'ausente', 'com.fenlavel.Ausente', 60000), (2, 'pedidos', ?, 60000)",
				Biblioteca.class.getName());

		RBThreads.start();
		try {
			// Waits up to 30 s for exactly two processes and an empty RB_ABERTURA.
			espera(() -> conta("WF_PROCESSO") == 2 && conta("RB_ABERTURA") == 0, 30000);
		} finally {
			RBThreads.cancel();
		}

		// After cancel the robot must report that it is no longer running.
		assertFalse(RBThreads.isRunning());
		String[][] processos = db.consulta("SELECT P.NOM_LOGIN_INICIADOR, P.DES_VALORES, PE.COD_ETAPA, PE.STATUS FROM WF_PROCESSO P"
				+ " JOIN WF_PROCESSO_ETAPA PE ON PE.COD_PROCESSO = P.COD_PROCESSO ORDER BY P.COD_PROCESSO");
		// Rows come in process-code order, each at step 1 with status A.
		assertEquals(List.of("ana", "NOME=Ana", "1", "A"), List.of(processos[0]));
		assertEquals(List.of("dani", "NOME=Dani", "1", "A"), List.of(processos[1]));
	}

	@Test
	void watchdogAvisaUmaVezQuandoOPollerPara() throws Exception {
		// Without RB_ABERTURA the test expects exactly one email to the admin address, even after
		// waiting longer.
		db.executa("DROP TABLE RB_ABERTURA");

		RBThreads.start();
		try {
			espera(() -> conta("WF_EMAIL") == 1, 25000);
			// The extra 11 s leaves time for a second email, so the count check below catches a
			// repeated warning.
			Thread.sleep(11000);
		} finally {
			RBThreads.cancel();
		}

		assertEquals(List.of("admin@fenlavel.com", "Robo do workflow parado"), List.of(db.consulta("SELECT DES_TO, DES_ASSUNTO FROM WF_EMAIL")[0]));
		assertEquals(1, conta("WF_EMAIL"));
	}

	@Test
	void executeWebServicesAbreProcessoEExecutaEtapaPeloModeloDoFormulario() {
		RBOpenWebServices ws = RBOpenWebServices.getInstance();

		// A WebServicesVO on its own opens a process; the text after the bar is the new process
		// code, which the step calls below use.
		assertEquals("0|1", ws.executeWebServices(new Pedido(20, "ana", "NOME=Ana")));
		// Form 30 through the explicit open action gets process 2.
		assertEquals("0|2", ws.executeWebServices(new Chamada(30, 0, 0, 0, "bia", "", "NOME=Bia", ""), RBOpenWebServices.ABRE_PROCESSO));

		// Executing step 1 cycle 1 of process 1 moves it to step 2, with a leading 0.
		assertEquals("0|Processo 1 na etapa 2", ws.executeWebServices(new Chamada(0, 1, 1, 1, "ana", "s", "NOME=Ana", "P"),
				RBOpenWebServices.EXECUTA_ETAPA_PROCESSO));
		// The overload with a boolean gives the same kind of reply for process 2.
		assertEquals("0|Processo 2 na etapa 2", ws.executeWebServices(new Chamada(0, 2, 1, 1, "bia", "s", "NOME=Bia", "P"),
				RBOpenWebServices.EXECUTA_ETAPA_PROCESSO, false));
		// Running the same step again is refused with a leading 1, because step 1 cycle 1 is no
		// longer open.
		assertEquals("1|O processo 1 nao tem a etapa 1 ciclo 1 aberta", ws.executeWebServices(new Chamada(0, 1, 1, 1, "ana", "s", "", "P"),
				RBOpenWebServices.EXECUTA_ETAPA_PROCESSO));
		// An unknown action returns a usage text with no status prefix.
		assertEquals("Utilize: RBOpenWebServices.AbreProcesso ou RBOpenWebServices.ExecutaEtapaProcesso",
				ws.executeWebServices(new Chamada(20, 0, 0, 0, "ana", "", "", ""), "Outro"));
	}

	@Test
	void dbUtilsComDataSourceDesconhecido() throws Exception {
		// An unknown data source name gives null rather than an exception, while the default one
		// connects.
		assertNull(DBUtils.getConnection("desconhecido"));
		try (Connection conexao = DBUtils.getConnection()) {
			assertNotNull(conexao);
		}
	}
}
