/*
 * Drives each route class once against a BPM server and an ECM server, in a set order: a login
 * yields the token that every later call carries; a process is opened, then saved and approved
 * through the instance ids the opening returned; a second process is opened only to be cancelled;
 * a diagram is imported and exported; and a template's documents are listed.
 */
package exemplos;

import com.fenlavel.workflow.cadastros.rotas.AbreProcesso;
import com.fenlavel.workflow.cadastros.rotas.AprovaProcesso;
import com.fenlavel.workflow.cadastros.rotas.CancelarProcesso;
import com.fenlavel.workflow.cadastros.rotas.DocumentosECM;
import com.fenlavel.workflow.cadastros.rotas.ExportaDiagrama;
import com.fenlavel.workflow.cadastros.rotas.ImportaDiagrama;
import com.fenlavel.workflow.cadastros.rotas.LoginAutenticacao;
import com.fenlavel.workflow.cadastros.rotas.SalvaProcesso;
import com.fenlavel.workflow.cadastros.rotas.util.DadosDocumento;
import com.fenlavel.workflow.cadastros.rotas.util.DadosLogin;
import com.fenlavel.workflow.cadastros.rotas.util.DadosProcesso;
import com.fenlavel.workflow.cadastros.rotas.util.DadosProcessoAbertura;

import java.util.List;
import java.util.Map;

/**
 * One use of the routes library: RotasExemplo &lt;BPM url&gt; &lt;ECM url&gt; &lt;user&gt;
 * &lt;password&gt; [template]. Every route's result is printed.
 */
public class RotasExemplo {

	public static void main(String[] args) throws Exception {
		String bpm = args[0];
		String ecm = args[1];
		// Only the template is optional and defaults to "1"; with fewer than four arguments, the
		// reads of args[0] to args[3] throw ArrayIndexOutOfBoundsException before any route is
		// called.
		String template = args.length > 4 ? args[4] : "1";

		String token = new LoginAutenticacao(bpm, new DadosLogin(args[2], args[3])).getToken();
		System.out.println("login: ticket " + token);

		DadosProcesso abertura = new DadosProcesso("start");
		abertura.geraPadroes(Map.of("NOME", "Ana", "VALOR", "150"));
		abertura.geraValoresGrid("ITENS", List.of(Map.of("PRODUTO", "caneta", "QTD", 3)));
		// aberto is reused below, since the save and the approval name the process by the instance
		// id, activity and cycle as the opening returned them.
		DadosProcessoAbertura aberto = new AbreProcesso(bpm, token, "10", "1", "false", args[2], abertura).getAbreProcesso();
		System.out.println("abertura: processo " + aberto.getProcessInstanceId() + ", atividade "
				+ aberto.getCurrentActivityInstanceId() + ", ciclo " + aberto.getCurrentCycle());

		DadosProcesso salvar = new DadosProcesso("save");
		salvar.geraPadroes(Map.of("VALOR", "175"));
		System.out.println("salvar: " + new SalvaProcesso(bpm, token, aberto, salvar, "false", args[2]).salvaProcesso());
		// The approval runs after the save and gets the same aberto, with no fresh read of the
		// activity or cycle in between.
		System.out.println("aprovar: " + new AprovaProcesso(bpm, token, aberto, new DadosProcesso("complete"), "false", args[2]).aprovaProcesso());

		// A separate process is opened with a bare "start" body, so the cancellation leaves the
		// approved first process out of it.
		DadosProcessoAbertura segundo = new AbreProcesso(bpm, token, "10", "1", "false", args[2], new DadosProcesso("start")).getAbreProcesso();
		System.out.println("cancelar processo " + segundo.getProcessInstanceId() + ": "
				+ new CancelarProcesso(bpm, token, segundo, "false", args[2]).cancelarProcesso());

		// The same small xml string is sent to both the import and the export.
		String xml = "<definitions id=\"formulario-10\"><process id=\"p10\"/></definitions>";
		System.out.println("importar rascunho: " + new ImportaDiagrama(bpm, token, "10", "1", "S", xml).importarDiagrama());
		System.out.println("exportar: " + new ExportaDiagrama(bpm, token, "10", "1", xml).exportarDiagrama());

		List<DadosDocumento> documentos = new DocumentosECM(ecm, token, template, "0", 10).getDocumentosByTemplate();
		// size() counts the documents this one call returned.
		System.out.println("documentos do template " + template + ": " + documentos.size());
		for (DadosDocumento documento : documentos) {
			System.out.println("  " + documento.getId() + " - " + documento.getName());
		}
	}
}
