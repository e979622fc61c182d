/*
 * Opens a process instance for one form and version. getAbreProcesso builds a header map from the
 * stored token and test-mode settings and passes it, together with the URL from GeracaoUrlUtil and
 * the DadosProcesso payload, to ChamadasRestUtil. It reads the whole response body into one
 * string. On status 200 it maps the "content" object into a DadosProcessoAbertura with Gson. Any
 * other status, and any exception on the way, reaches the caller as an AbreProcessoException.
 */
package com.fenlavel.workflow.cadastros.rotas;

import com.google.gson.Gson;
import com.fenlavel.workflow.cadastros.rotas.constant.TipoRotaConstant;
import com.fenlavel.workflow.cadastros.rotas.exception.AbreProcessoException;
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
import org.json.JSONObject;

public class AbreProcesso {
	private String urlBPM;
	private String token;
	private String codFormulario;
	private String codVersao;
	/**
	 * Compared with the literal "true" and also sent as the test-mode header, so a null value
	 * makes the call fail before any request is sent.
	 */
	private String modoTeste;
	/**
	 * Sent as test-user only when modoTeste equals "true"; otherwise it is ignored.
	 */
	private String codUsuario;
	private DadosProcesso dadosProcesso;

	
	
	public AbreProcesso(String urlBPM, String token, String codFormulario, String codVersao,String modoTeste,
			String codUsuario,	DadosProcesso dadosProcesso) {
		super();
		this.urlBPM = urlBPM;
		this.token = token;
		this.codFormulario = codFormulario;
		this.codVersao = codVersao;
		this.modoTeste = modoTeste;
		this.codUsuario = codUsuario;
		this.dadosProcesso = dadosProcesso;
	}



	public DadosProcessoAbertura getAbreProcesso() throws AbreProcessoException {
		// Declared outside the try so the catch blocks can add the HTTP status line to the message
		// once a response has arrived.
		HttpResponse response = null;
		
		try {
			
			Map<String, String> header = new HashMap<String, String>();
            header.put("ticket-sso",  token) ;
            header.put("language", "pt_BR");
            header.put("Content-Type","application/json" );
            header.put("test-mode",modoTeste);
            // The comparison is case-sensitive, so "TRUE" still sends test-mode but leaves out
            // test-user.
            if(modoTeste.equals("true")){header.put("test-user",codUsuario);}
            
            
			ChamadasRestUtil chamadaRestPut   = new ChamadasRestUtil(GeracaoUrlUtil.getURLAbertura(urlBPM, codFormulario, codVersao), TipoRotaConstant.ABRE, dadosProcesso,header);				
			response = chamadaRestPut.chamaRestRotas();			

			BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			StringBuilder result = new StringBuilder();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			// The body is parsed before the status is checked, so a body that is not a JSON object
			// throws JSONException here and ends in the generic catch.
			JSONObject json                          = new JSONObject(result.toString());
			JSONObject jsonObject                    = null;
			Gson gson                  = new Gson();
			// Only exactly 200 counts as success; 201 or 204 take the error branch.
			if (response.getStatusLine().getStatusCode() == 200) {
				jsonObject                           = (JSONObject) json.get("content");
				// Gson fills DadosProcessoAbertura by field name and drops JSON keys that have no
				// matching field.
				return gson.fromJson(jsonObject.toString(), DadosProcessoAbertura.class);
			} else {
				// Only the first entry of "errors" is reported. A missing key or an empty array
				// throws JSONException instead.
				JSONArray jsonArray = (JSONArray) json.get("errors");
				jsonObject = jsonArray.getJSONObject(0);
				// The catch (Exception) below also catches this throw and wraps it. For example, a
				// 400 with message M reaches the caller as "responseMensagem = HTTP/1.1 400 ... --
				// Erro ao realizar abertura = M --> 400".
				throw new AbreProcessoException(
						"Erro ao realizar abertura = " + jsonObject.get("message") +
						" --> "+response.getStatusLine().getStatusCode());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// response is still null when the failure happened before a response came back, so
			// there is no status line to add.
			if (response != null) {
				throw new AbreProcessoException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			} else {
				throw new AbreProcessoException(e.getMessage());
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (response != null) {
				throw new AbreProcessoException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			} else {
				throw new AbreProcessoException(e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (response != null) {
				throw new AbreProcessoException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			} else {
				throw new AbreProcessoException(e.getMessage());
			}			
		}
	}

}
