/*
 * Lists ECM documents for one template, one page at a time. getDocumentosByTemplate builds the URL
 * from the base address, template code, page and qtdRegistro through GeracaoUrlUtil and sends it
 * through ChamadasRestUtil with only the token header. On status 200 it turns the "content" array
 * into a list of DadosDocumento with Gson. Other statuses and any exception end as
 * DocumentosECMException, with the status line added when a response had arrived.
 */
package com.fenlavel.workflow.cadastros.rotas;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavel.workflow.cadastros.rotas.constant.TipoRotaConstant;
import com.fenlavel.workflow.cadastros.rotas.exception.DocumentosECMException;
import com.fenlavel.workflow.cadastros.rotas.util.ChamadasRestUtil;
import com.fenlavel.workflow.cadastros.rotas.util.DadosDocumento;
import com.fenlavel.workflow.cadastros.rotas.util.GeracaoUrlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentosECM {
	private String urlECM;
	private String token;
	private String codTemplate;
	/**
	 * Kept as text and passed unchanged to GeracaoUrlUtil.getUrlEcm, while qtdRegistro goes there
	 * as an int.
	 */
	private String page;
	private int qtdRegistro;
	
	public DocumentosECM(String urlECM, String token, String codTemplate, String page,int qtdRegistro) {
		super();
		this.urlECM = urlECM;
		this.token = token;
		this.codTemplate = codTemplate;
		this.page = page;
		this.qtdRegistro = qtdRegistro;
	}

	public List<DadosDocumento> getDocumentosByTemplate() throws DocumentosECMException{
	
		HttpResponse response = null;
		
		try {

			Map<String, String> header = new HashMap<String, String>();
            header.put("ticket-sso",  token) ;
            // Only ticket-sso is sent and the payload is null, so the URL alone selects what is
            // returned.
            ChamadasRestUtil chamadaRestGet   = new ChamadasRestUtil(GeracaoUrlUtil.getUrlEcm(urlECM,codTemplate,page,qtdRegistro), TipoRotaConstant.DOCUMENTOS_ECM,null,header);				
			response = chamadaRestGet.chamaRestRotas();			

			BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			StringBuilder result = new StringBuilder();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			JSONObject json                          = new JSONObject(result.toString());
			JSONArray content                    = null;
			Gson gson                  = new Gson();
			if (response.getStatusLine().getStatusCode() == 200) {
				// The cast requires "content" to be an array. An object there throws
				// ClassCastException, which the generic handler reports.
				content                           = (JSONArray) json.get("content");
				// The anonymous TypeToken subclass keeps the generic element type that List.class
				// would erase, so Gson builds DadosDocumento objects rather than maps.
				Type listType = new TypeToken<List<DadosDocumento>>() {}.getType();
				// An empty "content" array yields an empty list, not null.
				return gson.fromJson(content.toString(),listType);
				
			} else {
				JSONArray jsonArray = (JSONArray) json.get("errors");
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				// The catch (Exception) below also catches this and wraps it. The caller receives
				// "responseMensagem = <status line> -- Erro ao realizar abertura = <message> -->
				// <code>".
				throw new DocumentosECMException(
						"Erro ao realizar abertura = " + jsonObject.get("message") +
						" --> "+response.getStatusLine().getStatusCode());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// The status line is added only when the request had already returned.
			if (response != null) {
				throw new DocumentosECMException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			} else {
				throw new DocumentosECMException(e.getMessage());
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (response != null) {
				throw new DocumentosECMException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			} else {
				throw new DocumentosECMException(e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (response != null) {
				throw new DocumentosECMException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			} else {
				throw new DocumentosECMException(e.getMessage());
			}			
		}
	}

	
	
}
