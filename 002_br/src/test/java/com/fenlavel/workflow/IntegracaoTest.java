/*
 * Runs Integracao against a database rebuilt before each test, with form 10, its step 1 holding
 * the approval and rejection classes, and one open process 7, plus a GreenMail server on port
 * 3025. The nested IntegracaoFace classes shape what Integracao sees: Aprova stores its
 * IntegracaoVO in ultimo for later checks, LeGrid reads grids and Falha throws. Each test then
 * checks the reply of executa or executaGrafico, or uses the stored IntegracaoVO to send mail or
 * open connections.
 */
package com.fenlavel.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.fenlavel.workflow.email.EmailMessage;
import br.com.fenlavel.workflow.etapa.grid.business.GridManager;
import br.com.fenlavel.workflow.etapa.grid.business.InstanciaGrid;

import com.fenlavel.workflow.face.IntegracaoFace;
import com.fenlavel.workflow.vo.IntegracaoVO;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import db.DB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class IntegracaoTest {

	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(new ServerSetup(3025, "localhost", "smtp"));

	/**
	 * Static because Integracao creates Aprova itself; banco resets it so a test cannot see the
	 * object left by an earlier one.
	 */
	static IntegracaoVO ultimo;
	static DB db;

	public static class Aprova implements IntegracaoFace {
		public String executa(IntegracaoVO ivo) {
			ultimo = ivo;
			return "0|aprovado " + ivo.getCodProcesso();
		}
	}

	public static class Rejeita implements IntegracaoFace {
		public String executa(IntegracaoVO ivo) {
			return "0|rejeitado " + ivo.getCodProcesso();
		}
	}

	static List<Object> lidosDoGrid;

	public static class LeGrid implements IntegracaoFace {
		public String executa(IntegracaoVO ivo) {
			try {
				lidosDoGrid = Arrays.asList(ivo.getDadosModeloGrid("ITENS"), ivo.getDadosModeloGrid("ITENS", 1, 1),
						ivo.getDadosModeloGrid("OUTRO"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return "0|grid";
		}
	}

	public static class Falha implements IntegracaoFace {
		public String executa(IntegracaoVO ivo) {
			throw new IllegalStateException("falhou");
		}
	}

	@BeforeEach
	void banco() {
		db = new DB();
		db.executa("DROP ALL OBJECTS");
		db.executa("RUNSCRIPT FROM 'classpath:workflow.sql'");
		// The row's host and port match the GreenMail server the extension starts, which the mail
		// tests rely on.
		db.executa("INSERT INTO WF_PARAMETRO VALUES (1, 'Fenlavel', 'localhost', 'wf@fenlavel.com', 'resposta@fenlavel.com', 3025,"
				+ " 'NONE', 'wf@fenlavel.com', 'admin@fenlavel.com', 'N', '')");
		// Step 1 of form 10 stores the approval class, then the rejection class; the tests pick
		// between them with action P or R.
		db.executa("INSERT INTO WF_ETAPA VALUES (10, 1, 'Analise', ?, ?)", Aprova.class.getName(), Rejeita.class.getName());
		// Flags ITEM with S; the test expects ITEM to be kept out of the field maps handed to the
		// service.
		db.executa("INSERT INTO WF_CAMPO VALUES (10, 'ITEM', 'S')");
		db.executa("INSERT INTO WF_PROCESSO (COD_PROCESSO, COD_FORM, NOM_LOGIN_INICIADOR, IDE_PARALELO) VALUES (7, 10, 'ana', 'S')");
		// The step's timestamp is what getDatData later formats with the patterns from the
		// language properties.
		db.executa("INSERT INTO WF_PROCESSO_ETAPA (COD_PROCESSO, COD_ETAPA, COD_CICLO, STATUS, DAT_DATA)"
				+ " VALUES (7, 1, 1, 'A', TIMESTAMP '2026-12-18 09:30:00')");
		ultimo = null;
	}

	@AfterEach
	void fecha() {
		db.Fecha();
	}

	/**
	 * Builds an Integracao for process 7, step 1, cycle 1 over three fields; the properties supply
	 * the date pattern dd/MM/yyyy and the time pattern HH:mm that getDatData joins.
	 */
	static Integracao integracao(String acao, String classe, boolean grafico) {
		Properties idioma = new Properties();
		idioma.setProperty("mas.dd_mm_yyyy", "dd/MM/yyyy");
		idioma.setProperty("mas.hh_mm", "HH:mm");
		return new Integracao(7, 1, 1, 3L, idioma, db, "NOME=Ana;ITEM=caneta;VALOR=10", "", acao, classe, "T_FORM_10", grafico);
	}

	@Test
	void aprovaRodaAClasseDeAprovacaoComOsCamposSemRepeticao() {
		// An empty class name falls back to the step's approval class for action P.
		assertEquals("0|aprovado 7", integracao("P", "", false).executa());

		assertEquals("10", ultimo.getCodForm());
		assertEquals("ana", ultimo.getCodUsuarioIniciador());
		assertEquals("18/12/2026 09:30", ultimo.getDatData());
		// ITEM is absent from both maps, while NOME and VALOR pass through.
		assertEquals(Map.of("NOME", "Ana", "VALOR", "10"), ultimo.getMapCamposFormulario());
		assertEquals(Map.of("NOME", "Ana", "VALOR", "10"), ultimo.getMapCamposFormularioDataISO8601());
	}

	@Test
	void rejeitaRodaAClasseDeRejeicao() {
		assertEquals("0|rejeitado 7", integracao("R", "", false).executa());
	}

	@Test
	void classeInexistenteExternalRunnerEGrafico() {
		// An unresolvable class name is reported as a text reply naming
		// ServicoBuilderNaoExistente, not thrown.
		assertEquals("[com.fenlavel.Nada] ServicoBuilderNaoExistente nao existe !", integracao("P", "com.fenlavel.Nada", false).executa());
		// A name followed by a parenthesised argument list runs ExternalRunnerTeste, found without
		// its package.
		assertEquals("0|external runner P", integracao("P", "ExternalRunnerTeste(a,b,c,d)", false).executa());
		// executaGrafico runs the class it is given even though the action is P.
		assertEquals("0|rejeitado 7", integracao("P", Rejeita.class.getName(), true).executaGrafico());
	}

	@Test
	void classeQueNaoEIntegracaoQueFalhaOuSemNome() {
		// A class that exists but is not an IntegracaoFace gets the same text as a missing one; a
		// throwing service and an unknown action with no class both give the
		// ExecutaServicoException text, the latter with [null].
		assertEquals("[java.lang.String] ServicoBuilderNaoExistente nao existe !", integracao("P", "java.lang.String", false).executa());
		assertEquals("[" + Falha.class.getName() + "] ExecutaServicoException !", integracao("P", Falha.class.getName(), false).executa());
		assertEquals("[null] ExecutaServicoException !", integracao("X", "", false).executa());
	}

	@Test
	void enviaEmailMessageChegaAoServidorSmtp() throws Exception {
		// executa runs first so that Aprova stores the IntegracaoVO in ultimo.
		integracao("P", "", false).executa();

		String retorno = ultimo.enviaEmailMessage(new EmailMessage("Aprovado", "Processo 7", "wf@fenlavel.com", List.of("ana@x.com"), false));

		// Only the first two characters are checked; the test fixes nothing about the rest of the
		// reply.
		assertEquals("0|", retorno.substring(0, 2));
		smtp.waitForIncomingEmail(5000, 1);
		assertEquals("Aprovado", smtp.getReceivedMessages()[0].getSubject());
	}

	@Test
	void enviaEmailDepreciadoUsaAPrimeiraEntradaDosDestinos() throws Exception {
		// The test expects enviaEmail to use port 25, so a second server is started there and
		// stopped in finally.
		GreenMail porta25 = new GreenMail(new ServerSetup(25, "localhost", "smtp"));
		porta25.start();
		try {
			integracao("P", "", false).executa();
			// The first entry holds two addresses separated by a semicolon; the test expects only
			// that entry to be used, giving two copies with a comma-joined To header.
			ultimo.getDesTo().add("ana@x.com; bia@x.com");
			ultimo.getDesTo().add("carla@x.com");
			ultimo.setSubject("Aviso");
			ultimo.setDescricaoEmail("Texto");

			ultimo.enviaEmail();

			MimeMessage[] recebidas = porta25.getReceivedMessages();
			assertEquals(2, recebidas.length);
			assertEquals("ana@x.com, bia@x.com", recebidas[0].getHeader("To", ", "));
		} finally {
			porta25.stop();
		}
	}

	@Test
	void conexaoComBancoNomeado() throws Exception {
		integracao("P", "", false).executa();

		// A named data source reaches the database named INTEGRACAO, while an unknown name makes
		// getConexao return null.
		ultimo.setConexao("integracao");
		try (Connection conexao = ultimo.getConexao(); ResultSet rs = conexao.createStatement().executeQuery("SELECT DATABASE()")) {
			rs.next();
			assertEquals("INTEGRACAO", rs.getString(1));
		}
		ultimo.setConexao("desconhecido");
		assertNull(ultimo.getConexao());
	}

	@Test
	void dadosDoGridConhecidoEDesconhecido() throws Exception {
		// Three rows in grid ITENS: LeGrid reads all of them, the call with 1, 1 yields only the
		// second row, and an unknown grid name yields null.
		List<Map<String, Object>> linhas = List.of(Map.of("QTD", 1), Map.of("QTD", 2), Map.of("QTD", 3));
		Integracao integracao = integracao("P", LeGrid.class.getName(), false);
		integracao.setGridManagers(List.of(new GridManager(new InstanciaGrid("ITENS"), linhas)));

		assertEquals("0|grid", integracao.executa());
		assertEquals(Arrays.asList(linhas, List.of(Map.of("QTD", 2)), null), lidosDoGrid);
	}
}
