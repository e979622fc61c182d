package stubs.bpm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in of the BPM and ECM REST server that 003_rotas calls; the real server is not here.
 * It listens on this machine only, keeps its state in memory and answers from what it was sent.
 * Start: ServidorBPM &lt;port&gt; &lt;documents folder&gt;; the ECM's documents of template T are
 * the files of &lt;documents folder&gt;/T.
 */
public class ServidorBPM {

	private static final Pattern INICIO = Pattern.compile("/api/v1/process-definitions/([^/]+)/versions/([^/]+)/start");
	private static final Pattern DIAGRAMA = Pattern.compile("/api/v1/process-definitions/([^/]+)/versions/([^/]+)/diagram(/draft)?");
	private static final Pattern ATIVIDADE = Pattern.compile(
			"/api/v1/process-instances/(\\d+)/activity-instances/(\\d+)/cycles/(\\d+)/(business-data|complete|cancel)");

	/** One process instance: its current activity and cycle, its values and its grids' rows by id. */
	public static class Instancia {
		private int atividade = 1;
		private int ciclo = 1;
		private boolean cancelada;
		private final Map<String, String> valores = new HashMap<>();
		private final Map<String, Map<String, JsonObject>> grids = new HashMap<>();

		public int getAtividade() {
			return atividade;
		}

		public boolean isCancelada() {
			return cancelada;
		}

		public Map<String, String> getValores() {
			return valores;
		}

		public Map<String, Map<String, JsonObject>> getGrids() {
			return grids;
		}
	}

	private record Resposta(int status, String corpo) {
	}

	private final HttpServer servidor;
	private final Path documentos;
	private final Set<String> tickets = ConcurrentHashMap.newKeySet();
	private final Map<Integer, Instancia> instancias = new ConcurrentHashMap<>();
	private final Map<String, String> diagramas = new ConcurrentHashMap<>();

	public ServidorBPM(int porta, Path documentos) throws IOException {
		this.documentos = documentos;
		this.servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		this.servidor.createContext("/", this::atende);
		this.servidor.start();
	}

	public static void main(String[] args) throws IOException {
		ServidorBPM servidor = new ServidorBPM(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Servidor BPM/ECM em " + servidor.getUrl() + ", documentos em " + servidor.documentos.toAbsolutePath());
	}

	public String getUrl() {
		InetSocketAddress endereco = servidor.getAddress();
		return "http://" + endereco.getHostString() + ":" + endereco.getPort();
	}

	public void para() {
		servidor.stop(0);
	}

	public Instancia getInstancia(int id) {
		return instancias.get(id);
	}

	/** The xml kept for that form and version: tipo is "diagram", "draft" or "published". */
	public String getDiagrama(String formulario, String versao, String tipo) {
		return diagramas.get(formulario + "/" + versao + "/" + tipo);
	}

	private void atende(HttpExchange troca) throws IOException {
		String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String caminho = troca.getRequestURI().getPath();
		String metodo = troca.getRequestMethod();
		Resposta resposta;
		try {
			if (metodo.equals("POST") && caminho.equals("/api/v1/authentication")) {
				resposta = autentica(corpo);
			} else if (!tickets.contains(String.valueOf(troca.getRequestHeaders().getFirst("ticket-sso")))) {
				resposta = erro(401, "TICKET_INVALIDO", "Ticket SSO ausente ou desconhecido");
			} else {
				resposta = rota(metodo, caminho, parametros(troca.getRequestURI().getRawQuery()), corpo);
			}
		} catch (RuntimeException e) {
			resposta = erro(400, "REQUISICAO_INVALIDA", String.valueOf(e.getMessage()));
		}
		byte[] saida = resposta.corpo().getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		troca.sendResponseHeaders(resposta.status(), saida.length);
		troca.getResponseBody().write(saida);
		troca.close();
	}

	private Resposta autentica(String corpo) {
		JsonObject login = JsonParser.parseString(corpo).getAsJsonObject();
		if (texto(login, "user").isEmpty() || texto(login, "password").isEmpty()) {
			return erro(401, "LOGIN_INVALIDO", "Usuario ou senha invalidos");
		}
		String ticket = UUID.randomUUID().toString();
		tickets.add(ticket);
		JsonObject resposta = new JsonObject();
		resposta.addProperty("ticket-sso", ticket);
		return new Resposta(200, resposta.toString());
	}

	private Resposta rota(String metodo, String caminho, Map<String, String> parametros, String corpo) throws IOException {
		Matcher m;
		if (metodo.equals("PUT") && INICIO.matcher(caminho).matches()) {
			return abre(corpo);
		}
		if (metodo.equals("POST") && (m = ATIVIDADE.matcher(caminho)).matches()) {
			return atividade(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), m.group(4), corpo);
		}
		if (metodo.equals("POST") && (m = DIAGRAMA.matcher(caminho)).matches()) {
			if (corpo.isBlank()) {
				return erro(400, "DIAGRAMA_VAZIO", "O diagrama enviado esta vazio");
			}
			String tipo = m.group(3) != null ? "draft" : "true".equals(parametros.get("publishedVersion")) ? "published" : "diagram";
			diagramas.put(m.group(1) + "/" + m.group(2) + "/" + tipo, corpo);
			return new Resposta(200, "{}");
		}
		if (metodo.equals("GET") && caminho.equals("/api/v1/documents")) {
			return documentos(parametros.get("templateId"), Integer.parseInt(parametros.get("page")), Integer.parseInt(parametros.get("size")));
		}
		return erro(404, "ROTA_INEXISTENTE", metodo + " " + caminho + " nao existe");
	}

	private Resposta abre(String corpo) {
		Instancia instancia = new Instancia();
		aplica(instancia, corpo);
		int id;
		synchronized (instancias) {
			id = instancias.size() + 1;
			instancias.put(id, instancia);
		}
		JsonObject conteudo = new JsonObject();
		conteudo.addProperty("processInstanceId", id);
		conteudo.addProperty("currentActivityInstanceId", instancia.atividade);
		conteudo.addProperty("currentCycle", instancia.ciclo);
		JsonObject resposta = new JsonObject();
		resposta.add("content", conteudo);
		return new Resposta(200, resposta.toString());
	}

	private Resposta atividade(int id, int atividade, int ciclo, String acao, String corpo) {
		Instancia instancia = instancias.get(id);
		if (instancia == null || instancia.cancelada || instancia.atividade != atividade || instancia.ciclo != ciclo) {
			return erro(404, "ATIVIDADE_INEXISTENTE", "O processo " + id + " nao tem a atividade " + atividade + " ciclo " + ciclo + " aberta");
		}
		if (acao.equals("cancel")) {
			instancia.cancelada = true;
		} else {
			aplica(instancia, corpo);
			if (acao.equals("complete")) {
				instancia.atividade++;
			}
		}
		return new Resposta(200, "{}");
	}

	/** Merges the "values" and "datagridCommands" of a DadosProcesso body into the instance. */
	private void aplica(Instancia instancia, String corpo) {
		JsonObject dados = JsonParser.parseString(corpo).getAsJsonObject();
		if (dados.has("values")) {
			for (JsonElement valor : dados.getAsJsonArray("values")) {
				instancia.valores.put(texto(valor.getAsJsonObject(), "fieldId"), texto(valor.getAsJsonObject(), "value"));
			}
		}
		if (dados.has("datagridCommands")) {
			for (JsonElement comandosPorGrid : dados.getAsJsonArray("datagridCommands")) {
				for (Map.Entry<String, JsonElement> grid : comandosPorGrid.getAsJsonObject().entrySet()) {
					Map<String, JsonObject> linhas = instancia.grids.computeIfAbsent(grid.getKey(), g -> new LinkedHashMap<>());
					for (JsonElement comando : grid.getValue().getAsJsonArray()) {
						JsonObject c = comando.getAsJsonObject();
						if (c.has("add")) {
							linhas.put(String.valueOf(linhas.size() + 1), c.getAsJsonObject("add").getAsJsonObject("values"));
						} else {
							JsonObject update = c.getAsJsonObject("update");
							JsonObject linha = linhas.computeIfAbsent(texto(update, "id"), i -> new JsonObject());
							update.getAsJsonObject("values").entrySet().forEach(v -> linha.add(v.getKey(), v.getValue()));
						}
					}
				}
			}
		}
	}

	private Resposta documentos(String template, int pagina, int tamanho) throws IOException {
		Path pasta = documentos.resolve(String.valueOf(template));
		if (template == null || template.isEmpty() || !Files.isDirectory(pasta)) {
			return erro(404, "TEMPLATE_INEXISTENTE", "O template " + template + " nao existe");
		}
		List<String> nomes;
		try (Stream<Path> arquivos = Files.list(pasta)) {
			nomes = arquivos.filter(Files::isRegularFile).map(a -> a.getFileName().toString()).sorted()
					.skip((long) pagina * tamanho).limit(tamanho).collect(Collectors.toList());
		}
		JsonArray conteudo = new JsonArray();
		for (String nome : nomes) {
			JsonObject documento = new JsonObject();
			documento.addProperty("id", template + "/" + nome);
			documento.addProperty("name", nome);
			conteudo.add(documento);
		}
		JsonObject resposta = new JsonObject();
		resposta.add("content", conteudo);
		return new Resposta(200, resposta.toString());
	}

	private static Resposta erro(int status, String codigo, String mensagem) {
		JsonObject erro = new JsonObject();
		erro.addProperty("code", codigo);
		erro.addProperty("message", mensagem);
		JsonArray erros = new JsonArray();
		erros.add(erro);
		JsonObject resposta = new JsonObject();
		resposta.add("errors", erros);
		return new Resposta(status, resposta.toString());
	}

	private static String texto(JsonObject objeto, String campo) {
		JsonElement valor = objeto.get(campo);
		return valor == null || valor.isJsonNull() ? "" : valor.getAsString();
	}

	private static Map<String, String> parametros(String query) {
		Map<String, String> parametros = new HashMap<>();
		if (query != null) {
			for (String par : query.split("&")) {
				String[] chaveValor = par.split("=", 2);
				parametros.put(URLDecoder.decode(chaveValor[0], StandardCharsets.UTF_8),
						chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], StandardCharsets.UTF_8) : "");
			}
		}
		return parametros;
	}
}
