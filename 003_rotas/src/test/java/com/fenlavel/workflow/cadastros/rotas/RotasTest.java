/*
 * Runs the route classes against a ServidorBPM stub started once for the class, with port 0 and
 * the temporary document folder, and logs in once to get the token the tests share. Each test
 * opens its own process through abre, so no test depends on another's instance, and then checks
 * the state the stub recorded, not only the replies. The last test watches standard output and the
 * open file-descriptor count across repeated logins.
 */
package com.fenlavel.workflow.cadastros.rotas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlavel.workflow.cadastros.rotas.exception.AbreProcessoException;
import com.fenlavel.workflow.cadastros.rotas.exception.DocumentosECMException;
import com.fenlavel.workflow.cadastros.rotas.exception.ImportaDiagramaException;
import com.fenlavel.workflow.cadastros.rotas.exception.LoginAuthenticationException;
import com.fenlavel.workflow.cadastros.rotas.exception.SalvaProcessoException;
import com.fenlavel.workflow.cadastros.rotas.util.DadosDocumento;
import com.fenlavel.workflow.cadastros.rotas.util.DadosLogin;
import com.fenlavel.workflow.cadastros.rotas.util.DadosProcesso;
import com.fenlavel.workflow.cadastros.rotas.util.DadosProcessoAbertura;

import com.sun.management.UnixOperatingSystemMXBean;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.bpm.ServidorBPM;

class RotasTest {

	@TempDir
	static Path documentos;
	static ServidorBPM servidor;
	static String url;
	static String token;

	@BeforeAll
	static void inicia() throws Exception {
		// The three files are written out of name order; the paging test expects the second page
		// of size 2 to hold only c.pdf, the last name when sorted.
		Files.createDirectories(documentos.resolve("7"));
		for (String nome : new String[] { "c.pdf", "a.pdf", "b.pdf" }) {
			Files.writeString(documentos.resolve("7").resolve(nome), nome);
		}
		servidor = new ServidorBPM(0, documentos);
		url = servidor.getUrl();
		// The token from this single login is reused by the tests that need a valid ticket.
		token = new LoginAutenticacao(url, new DadosLogin("ana", "segredo")).getToken();
	}

	@AfterAll
	static void para() {
		servidor.para();
	}

	/**
	 * Builds start data from valores plus a two-row ITENS grid and opens a new process with it, so
	 * each caller gets a fresh instance.
	 */
	static DadosProcessoAbertura abre(Map<String, String> valores) throws AbreProcessoException {
		DadosProcesso dados = new DadosProcesso("start");
		dados.geraPadroes(valores);
		dados.geraValoresGrid("ITENS", List.of(Map.of("QTD", 2), Map.of("QTD", 5)));
		return new AbreProcesso(url, token, "10", "1", "false", null, dados).getAbreProcesso();
	}

	@Test
	void abreProcessoComValoresEGrid() throws Exception {
		DadosProcessoAbertura aberto = abre(Map.of("NOME", "Ana"));

		ServidorBPM.Instancia instancia = servidor.getInstancia(Integer.parseInt(aberto.getProcessInstanceId()));
		assertEquals("1", aberto.getCurrentActivityInstanceId());
		assertEquals("1", aberto.getCurrentCycle());
		assertEquals("Ana", instancia.getValores().get("NOME"));
		// Grid rows are keyed from 1, so row 2 is the second map added, QTD 5.
		assertEquals(5, instancia.getGrids().get("ITENS").get("2").get("QTD").getAsInt());
	}

	@Test
	void salvaAtualizaValoresELinhasDoGrid() throws Exception {
		DadosProcessoAbertura aberto = abre(Map.of("NOME", "Ana"));
		DadosProcesso dados = new DadosProcesso("save");
		dados.geraPadroes(Map.of("NOME", "Bia"));
		// Row 1 is the first grid row, whose QTD of 2 becomes 9.
		dados.atualizarValoresGrid("ITENS", Map.of("1", Map.of("QTD", 9)));

		assertEquals("OK", new SalvaProcesso(url, token, aberto, dados, "false", null).salvaProcesso());
		ServidorBPM.Instancia instancia = servidor.getInstancia(Integer.parseInt(aberto.getProcessInstanceId()));
		assertEquals("Bia", instancia.getValores().get("NOME"));
		assertEquals(9, instancia.getGrids().get("ITENS").get("1").get("QTD").getAsInt());
	}

	@Test
	void aprovaAvancaAtividadeESalvarNaAtividadeDeixadaFalha() throws Exception {
		DadosProcessoAbertura aberto = abre(Map.of("NOME", "Ana"));

		assertEquals("OK", new AprovaProcesso(url, token, aberto, new DadosProcesso("complete"), "false", null).aprovaProcesso());
		// Approving moves the instance to activity 2, so a later save that still carries activity
		// 1 in aberto is refused with that message.
		assertEquals(2, servidor.getInstancia(Integer.parseInt(aberto.getProcessInstanceId())).getAtividade());
		SalvaProcessoException erro = assertThrows(SalvaProcessoException.class,
				() -> new SalvaProcesso(url, token, aberto, new DadosProcesso("save"), "false", null).salvaProcesso());
		assertTrue(erro.getMessage().contains("nao tem a atividade 1"), erro.getMessage());
	}

	@Test
	void cancelaProcesso() throws Exception {
		DadosProcessoAbertura aberto = abre(Map.of());

		assertEquals("OK", new CancelarProcesso(url, token, aberto, "false", null).cancelarProcesso());
		assertTrue(servidor.getInstancia(Integer.parseInt(aberto.getProcessInstanceId())).isCancelada());
	}

	@Test
	void importaRascunhoEExportaDiagrama() throws Exception {
		// Import with flag S stores the diagram as draft, and export stores it as published, as
		// the stub's diagram lookups below show.
		assertEquals("Diagrama importado com sucesso!", new ImportaDiagrama(url, token, "10", "2", "S", "<rascunho/>").importarDiagrama());
		assertEquals("Diagrama exportado com sucesso!", new ExportaDiagrama(url, token, "10", "2", "<publicado/>").exportarDiagrama());

		assertEquals("<rascunho/>", servidor.getDiagrama("10", "2", "draft"));
		assertEquals("<publicado/>", servidor.getDiagrama("10", "2", "published"));
	}

	@Test
	void erroDeImportacaoTrazOCodigo() {
		// An empty diagram with flag N is refused, and the exception message is the code the stub
		// returned.
		ImportaDiagramaException erro = assertThrows(ImportaDiagramaException.class,
				() -> new ImportaDiagrama(url, token, "10", "2", "N", "").importarDiagrama());
		assertEquals("DIAGRAMA_VAZIO", erro.getMessage());
	}

	@Test
	void listaUmaPaginaDeDocumentosDoTemplate() throws Exception {
		// Page 1 of size 2 over the three files holds only the third name in sorted order, with
		// the id folder/name; an unknown folder throws DocumentosECMException.
		List<DadosDocumento> pagina = new DocumentosECM(url, token, "7", "1", 2).getDocumentosByTemplate();

		assertEquals(List.of("c.pdf"), pagina.stream().map(DadosDocumento::getName).collect(Collectors.toList()));
		assertEquals("7/c.pdf", pagina.get(0).getId());
		assertThrows(DocumentosECMException.class, () -> new DocumentosECM(url, token, "99", "0", 2).getDocumentosByTemplate());
	}

	@Test
	void loginRecusadoETicketDesconhecido() {
		// A refused login carries the server's text in the exception; an unknown token makes
		// opening fail with status 401 in the message.
		LoginAuthenticationException login = assertThrows(LoginAuthenticationException.class,
				() -> new LoginAutenticacao(url, new DadosLogin("ana", "")).getToken());
		assertTrue(login.getMessage().contains("Usuario ou senha invalidos"), login.getMessage());

		AbreProcessoException abre = assertThrows(AbreProcessoException.class,
				() -> new AbreProcesso(url, "desconhecido", "10", "1", "false", null, new DadosProcesso("start")).getAbreProcesso());
		assertTrue(abre.getMessage().contains("--> 401"), abre.getMessage());
	}

	@Test
	void loginsNaoImprimemASenhaNemDeixamConexoesAbertas() throws Exception {
		// The cast works only where the JVM exposes UnixOperatingSystemMXBean, so this test fails
		// elsewhere with ClassCastException.
		UnixOperatingSystemMXBean sistema = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		PrintStream saidaPadrao = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		long abertos = sistema.getOpenFileDescriptorCount();
		// System.out is swapped to capture anything LoginAutenticacao prints, and restored in
		// finally even if a login throws.
		System.setOut(new PrintStream(saida, true));
		try {
			for (int i = 0; i < 20; i++) {
				new LoginAutenticacao(url, new DadosLogin("ana", "segredo")).getToken();
			}
		} finally {
			System.setOut(saidaPadrao);
		}

		assertFalse(saida.toString().contains("segredo"), saida.toString());
		// Twenty logins may add fewer than ten descriptors, so a single leaked connection per
		// login, 20 in all, would fail the check.
		assertTrue(sistema.getOpenFileDescriptorCount() - abertos < 10, "descritores abertos a mais: " + (sistema.getOpenFileDescriptorCount() - abertos));
	}
}
