/*
 * Sends the xml string to the export route for one form and version and reports success as a fixed
 * text. exportarDiagrama sends it through ChamadasRestUtil with the token, language and a UTF-8
 * JSON content type. It requires the reply to be a JSON object, returns the success text on status
 * 200, and otherwise raises ExportaDiagramaException with the first error message.
 */
package com.fenlavel.workflow.cadastros.rotas;

import com.fenlavel.workflow.cadastros.rotas.constant.TipoRotaConstant;
import com.fenlavel.workflow.cadastros.rotas.exception.ExportaDiagramaException;
import com.fenlavel.workflow.cadastros.rotas.util.ChamadasRestUtil;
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

public class ExportaDiagrama {
	private String urlBPM;
	private String token;
	private String codFormulario;
	private String codVersao;
	/**
	 * Passed unchanged as the request payload. It is a String here, while the opening and approval
	 * calls pass objects.
	 */
	private String xml;
	
	public ExportaDiagrama(String urlBPM, String token, String codFormulario, String codVersao, String xml) {
		super();
		this.urlBPM = urlBPM;
		this.token = token;
		this.codFormulario = codFormulario;
		this.codVersao = codVersao;
		this.xml = xml;
	}

	public String exportarDiagrama() throws ExportaDiagramaException{
		
		try {

			Map<String, String> header = new HashMap<String, String>();
            header.put("ticket-sso",  token) ;
            header.put("language", "pt_BR");
            // The charset is only declared in this header, as UTF-8, while the import route
            // declares ISO-8859-1.
            header.put("Content-Type","application/JSON; charset=UTF-8" );
            ChamadasRestUtil chamadaRestPost = new ChamadasRestUtil(GeracaoUrlUtil.getURLExportacao(urlBPM, codFormulario, codVersao), TipoRotaConstant.EXPORTA_DIAGRAMA,xml,header);
			HttpResponse response = chamadaRestPost.chamaRestRotas();

			BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			StringBuilder result = new StringBuilder();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			// Parsed before the status check, so even a 200 reply without a JSON object body ends
			// in an exception.
			JSONObject json = new JSONObject(result.toString());
			JSONObject jsonObject = null;

			if (response.getStatusLine().getStatusCode() == 200) {
				return "Diagrama exportado com sucesso!";
			}else{
				JSONArray jsonArray = (JSONArray) json.get("errors");
				jsonObject = jsonArray.getJSONObject(0);
				// The catch (Exception) below rethrows this with the same message, so the caller
				// sees "Erro ao exportar diagrama : <message>".
				throw new ExportaDiagramaException("Erro ao exportar diagrama : " + jsonObject.get("message"));
			}
			

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new ExportaDiagramaException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new ExportaDiagramaException(e.getMessage());
		}catch (Exception e) {
			// Every failure loses its original type and cause; only getMessage survives.
			e.printStackTrace();
			throw new ExportaDiagramaException(e.getMessage());
		}
	}
	
	
	
	
	

}
