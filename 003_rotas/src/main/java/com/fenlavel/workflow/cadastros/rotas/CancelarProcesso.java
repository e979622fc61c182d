/*
 * Cancels a process that was opened earlier. cancelarProcesso sends a request with no body to the
 * cancellation URL derived from a DadosProcessoAbertura, with the token, Content-Type, language
 * and test-mode headers, and returns "OK" on status 200. On any other status it parses the body
 * and raises CancelaProcessoException with the first error's message. Every exception is rethrown
 * as CancelaProcessoException carrying only the original message.
 */
package com.fenlavel.workflow.cadastros.rotas;

import com.fenlavel.workflow.cadastros.rotas.constant.TipoRotaConstant;
import com.fenlavel.workflow.cadastros.rotas.exception.CancelaProcessoException;
import com.fenlavel.workflow.cadastros.rotas.util.ChamadasRestUtil;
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

public class CancelarProcesso {
	private String urlBpm;
	private String token;
	private DadosProcessoAbertura dadosAbertura;
	private String modoTeste;
	private String codUsuario;
	
	
	
	public CancelarProcesso(String urlBpm, String token, DadosProcessoAbertura dadosAbertura,
			String modoTeste, String codUsuario) {
		super();
		this.urlBpm = urlBpm;
		this.token = token;
		this.dadosAbertura = dadosAbertura;
		this.modoTeste = modoTeste;
		this.codUsuario = codUsuario;
	}



	public String cancelarProcesso() throws CancelaProcessoException {
		
		try {
			
			Map<String, String> header = new HashMap<String, String>();
            header.put("ticket-sso",  token) ;
            header.put("Content-Type","application/JSON" );
            header.put("language","pt_BR");
            header.put("test-mode",modoTeste);
            // A null modoTeste throws NullPointerException here, which the generic catch turns
            // into a CancelaProcessoException.
            if(modoTeste.equals("true")){header.put("test-user",codUsuario);}			
			
			// Passes null as the payload, so the request depends only on the URL and the headers.
			ChamadasRestUtil chamadaRestPost = new ChamadasRestUtil(GeracaoUrlUtil.getUrlCancelamento(urlBpm, dadosAbertura), TipoRotaConstant.CANCEL,null,header);
			// response is local to the try, so unlike the other operations the handlers cannot add
			// the status line.
			HttpResponse response = chamadaRestPost.chamaRestRotas();

			BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			StringBuilder result = new StringBuilder();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
// Writes the raw body to standard output on every call, whether it succeeded or not.
System.out.println(result);
			if (response.getStatusLine().getStatusCode() == 200) {
				return "OK";
			}else{
				
				// Parsing happens only on the error path, so a 200 reply with an empty or non-JSON
				// body still returns "OK".
				JSONObject json = new JSONObject(result.toString());
				JSONObject jsonObject = null;
				JSONArray jsonArray = (JSONArray) json.get("errors");
				jsonObject = jsonArray.getJSONObject(0);
				// The catch (Exception) below catches this and rethrows it with the same message,
				// so the caller sees this text unchanged.
				throw new CancelaProcessoException("Erro ao realizar cancelamento do processo = " + jsonObject.get("message"));
				
			}
			

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CancelaProcessoException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CancelaProcessoException(e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			throw new CancelaProcessoException(e.getMessage());
		}
	}
	

}
