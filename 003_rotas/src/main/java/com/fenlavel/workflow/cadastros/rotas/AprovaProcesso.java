/*
 * Approves a process that was opened earlier. aprovaProcesso targets the URL that GeracaoUrlUtil
 * derives from a DadosProcessoAbertura, such as the one AbreProcesso.getAbreProcesso returns. It
 * sends the approval payload through ChamadasRestUtil with the token and test-mode headers and
 * returns "OK" on status 200. Any other status raises AprovaProcessoException with the first error
 * message from the body.
 */
package com.fenlavel.workflow.cadastros.rotas;

import com.fenlavel.workflow.cadastros.rotas.constant.TipoRotaConstant;
import com.fenlavel.workflow.cadastros.rotas.exception.AprovaProcessoException;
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

public class AprovaProcesso {
	private String urlBpm;
	private String token;
	/**
	 * Used only to build the approval URL.
	 */
	private DadosProcessoAbertura dadosAbertura;
	/**
	 * Body of the approval request; the constructor receives it as aprovaProcessoUtil.
	 */
	private DadosProcesso dadosProcessoAprovacao;
	private String modoTeste;
	private String codUsuario;
	
	
	
	public AprovaProcesso(String urlBpm, String token, DadosProcessoAbertura dadosAbertura, DadosProcesso aprovaProcessoUtil,
			String modoTeste, String codUsuario) {
		super();
		this.urlBpm = urlBpm;
		this.token = token;
		this.dadosAbertura = dadosAbertura;
		this.dadosProcessoAprovacao = aprovaProcessoUtil;
		this.modoTeste = modoTeste;
		this.codUsuario = codUsuario;
	}



	public String aprovaProcesso()throws AprovaProcessoException {
		HttpResponse response = null;
		
		try {

			// Unlike the opening call, no Content-Type or language header is added here.
			Map<String, String> header = new HashMap<String, String>();
            header.put("ticket-sso",  token) ;
            header.put("test-mode",modoTeste);
            // test-user is added only for the exact, case-sensitive value "true"; a null modoTeste
            // throws here.
            if(modoTeste.equals("true")){header.put("test-user",codUsuario);}
			ChamadasRestUtil chamadaRestPost = new ChamadasRestUtil(GeracaoUrlUtil.getURLAprovacao(urlBpm, dadosAbertura),
					TipoRotaConstant.APROVA, dadosProcessoAprovacao,header);

			response = chamadaRestPost.chamaRestRotas();

			BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			StringBuilder result = new StringBuilder();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			// Parsed before the status check even though the 200 path does not use it, so a 200
			// reply whose body is not a JSON object still ends in the JSONException handler.
			JSONObject json = new JSONObject(result.toString());
			JSONObject jsonObject = null;

			if (response.getStatusLine().getStatusCode() == 200) {
				return "OK";
			} else {
				JSONArray jsonArray = (JSONArray) json.get("errors");
				jsonObject = jsonArray.getJSONObject(0);
				// Uses only the first errors entry's message and, unlike AbreProcesso, does not
				// add the status code.
				throw new AprovaProcessoException(
						"Erro ao realizar abertura do processo = " + jsonObject.get("message"));
			}

			

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (response != null) {
				throw new AprovaProcessoException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			} else {
				throw new AprovaProcessoException(e.getMessage());
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (response != null) {
				throw new AprovaProcessoException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			} else {
				throw new AprovaProcessoException(e.getMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new AprovaProcessoException(
					"responseMensagem = " + response.getStatusLine() + " -- " +
							e.getMessage());
		}
	}

}
