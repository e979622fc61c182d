/*
 * Sends the xml string to the import route for a form, a version and a rascunho flag, and returns
 * a fixed success text on status 200. importarDiagrama sends the token, language and an ISO-8859-1
 * JSON content type. When the status is not 200, the reported text depends on rascunho. With "S",
 * the raw response body becomes the exception message. Otherwise the body is parsed and the first
 * error's code, not its message, is used.
 */
package com.fenlavel.workflow.cadastros.rotas;

import com.fenlavel.workflow.cadastros.rotas.constant.TipoRotaConstant;
import com.fenlavel.workflow.cadastros.rotas.exception.ImportaDiagramaException;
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

public class ImportaDiagrama {
	private String urlBPM;
	private String token;
	private String codFormulario;
	private String codVersao;
	/**
	 * Goes into the import URL and decides how a failed reply is reported. It is compared
	 * case-sensitively with "S" and must not be null.
	 */
	private String rascunho;
	private String xml;
	
	public ImportaDiagrama(String urlBPM, String token, String codFormulario, String codVersao,
			String rascunho, String xml) {
		super();
		this.urlBPM = urlBPM;
		this.token = token;
		this.codFormulario = codFormulario;
		this.codVersao = codVersao;
		this.rascunho = rascunho;
		this.xml = xml;
	}



	public String importarDiagrama() throws ImportaDiagramaException{
		
		try {
			
			Map<String, String> header = new HashMap<String, String>();
            header.put("ticket-sso",  token) ;
            header.put("language", "pt_BR");
            header.put("Content-Type","application/JSON; charset=ISO-8859-1" );
            ChamadasRestUtil chamadaRestPost = new ChamadasRestUtil(GeracaoUrlUtil.getURLImportacao(urlBPM, codFormulario, codVersao,rascunho), TipoRotaConstant.IMPORTA_DIAGRAMA,xml,header);
            HttpResponse response = chamadaRestPost.chamaRestRotas();
			BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			StringBuilder result = new StringBuilder();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			// The body is read before this check but parsed only on failure, so a 200 reply may
			// carry any body.
			if (response.getStatusLine().getStatusCode() == 200) {
				return "Diagrama importado com sucesso!";
			}else {
				JSONObject json  = null;
				// With rascunho "S" the body is not treated as JSON: a 400 whose body is the plain
				// text X throws ImportaDiagramaException("X").
				if(!rascunho.equals("S")){
					json = new JSONObject(result.toString());
				} else {
					throw new ImportaDiagramaException(result.toString());
				}
				JSONObject jsonObject = null;
				JSONArray jsonArray = (JSONArray) json.get("errors");
				jsonObject = jsonArray.getJSONObject(0);
				// Reports the error's code field, so callers get a code rather than readable text.
				// A missing code throws JSONException, which the generic handler reports.
				throw new ImportaDiagramaException(jsonObject.get("code").toString());
			}
			

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new ImportaDiagramaException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new ImportaDiagramaException(e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			throw new ImportaDiagramaException(e.getMessage());
		}
	}
	
	
	
	

}
