/*
 * Saves a process's business data through the REST save route and reports success as "OK". It
 * builds the headers from the token and the test-mode flags, builds the URL from the opening data,
 * and posts `dadosProcessoSalvar` through `ChamadasRestUtil`. It then reads the whole response
 * body as JSON and turns any status other than 200 into a `SalvaProcessoException`. The
 * constructor sets every field once, and each call to `salvaProcesso` reads them.
 */
package com.fenlavel.workflow.cadastros.rotas;

import com.fenlavel.workflow.cadastros.rotas.constant.TipoRotaConstant;
import com.fenlavel.workflow.cadastros.rotas.exception.SalvaProcessoException;
import com.fenlavel.workflow.cadastros.rotas.util.ChamadasRestUtil;
import com.fenlavel.workflow.cadastros.rotas.util.DadosProcesso;
import com.fenlavel.workflow.cadastros.rotas.util.DadosProcessoAbertura;
import com.fenlavel.workflow.cadastros.rotas.util.GeracaoUrlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalvaProcesso {

	private String urlBpm;
	private String token;
	private DadosProcessoAbertura dadosAbertura;
	private DadosProcesso dadosProcessoSalvar;
	private String modoTeste;
	private String codUsuario;
	
	public SalvaProcesso(String urlBpm, String token, DadosProcessoAbertura dadosAbertura, DadosProcesso dadosProcessoSalvar, String modoTeste, String codUsuario) {
		
		this.urlBpm = urlBpm;
		this.token = token;
		this.dadosAbertura = dadosAbertura;
		this.dadosProcessoSalvar = dadosProcessoSalvar;
		this.modoTeste = modoTeste;
		this.codUsuario = codUsuario;
	}
	
	public String salvaProcesso() throws SalvaProcessoException {
		
		try {
			
			Map<String, String> header = new HashMap<String, String>();
			header.put("ticket-sso", token);
			header.put("test-mode", modoTeste);
			
			// The test user is added only when `modoTeste` is exactly "true"; any other value
			// still sends "test-mode" but without "test-user".
			if (modoTeste.equals("true")) {
				header.put("test-user", codUsuario);
			}
			
			// Chama o objeto ChamadasRestUtil
			ChamadasRestUtil chamadaRestPost = new ChamadasRestUtil(GeracaoUrlUtil.getURLSalvar(urlBpm, dadosAbertura), TipoRotaConstant.SALVA, dadosProcessoSalvar, header);
			
			// With `TipoRotaConstant.SALVA`, `ChamadasRestUtil` sends a POST with these headers
			// and the Gson JSON of `dadosProcessoSalvar`.
			HttpResponse response = chamadaRestPost.chamaRestRotas();
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuilder result = new StringBuilder();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			
			// The body is parsed before the status is checked, so a body that is not a JSON object
			// ends as a `SalvaProcessoException` via `JSONException`, whatever the status.
			JSONObject json = new JSONObject(result.toString());		
			
			if (response.getStatusLine().getStatusCode() != 200) {
				
				// Only the first entry of "errors" goes into the message; a missing "errors" key
				// or an empty array raises a `JSONException`, which is rethrown as a
				// `SalvaProcessoException` below.
				JSONArray jsonArray = (JSONArray) json.get("errors");
				
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				
				throw new SalvaProcessoException("Erro ao realizar salvamento do processo = " + jsonObject.get("message"));
				
			}
			
			return "OK";
			
		} catch (ClientProtocolException e) {
			// Every failure reaches the caller as a `SalvaProcessoException` carrying only the
			// cause's message.
			e.printStackTrace();
			throw new SalvaProcessoException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new SalvaProcessoException(e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new SalvaProcessoException(e.getMessage());
		}
	}
}
