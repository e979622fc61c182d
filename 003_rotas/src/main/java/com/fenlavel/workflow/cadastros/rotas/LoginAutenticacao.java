/*
 * Obtains the ticket-sso string that the other operations here take as their token and send in
 * their ticket-sso header, so getToken must succeed before they are called. It sends the
 * DadosLogin payload through ChamadasRestUtil to the URL that GeracaoUrlUtil derives from the base
 * url, with no headers. On status 200 it returns the "ticket-sso" value from the JSON body. Other
 * statuses and exceptions become LoginAuthenticationException.
 */
package com.fenlavel.workflow.cadastros.rotas;

import com.fenlavel.workflow.cadastros.rotas.constant.TipoRotaConstant;
import com.fenlavel.workflow.cadastros.rotas.exception.LoginAuthenticationException;
import com.fenlavel.workflow.cadastros.rotas.util.ChamadasRestUtil;
import com.fenlavel.workflow.cadastros.rotas.util.DadosLogin;
import com.fenlavel.workflow.cadastros.rotas.util.GeracaoUrlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginAutenticacao {
	private String url;
	private DadosLogin dadosLogin;
	
	public LoginAutenticacao(String url, DadosLogin dadosLogin) {
		super();
		this.url = url;
		this.dadosLogin = dadosLogin;
	}

	public String getToken() throws LoginAuthenticationException {
				// Declared outside the try so the handlers can add the status line once a response
				// exists.
				HttpResponse response = null;
				
		try {
			// Passes null for the headers: no ticket-sso can be sent yet, because this call is
			// what produces it.
			ChamadasRestUtil chamadaRestPost   = new ChamadasRestUtil(GeracaoUrlUtil.getURLAutenticacao(url), TipoRotaConstant.LOGIN,dadosLogin,null);				
			response = chamadaRestPost.chamaRestRotas();					
			
			// The status is checked before the body is read, and both branches read the body the
			// same way, joining its lines without line breaks.
			if(response.getStatusLine().getStatusCode() == 200){				


				BufferedReader rd = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));

				StringBuilder result = new StringBuilder();
				String line = "";
				while ((line = rd.readLine()) != null) {
					result.append(line);
				}
				JSONObject json = new JSONObject(result.toString());
				// getString throws JSONException when the key is absent. The generic handler then
				// reports it together with the 200 status line.
				return json.getString("ticket-sso");
			}else{	
				
						    
                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                StringBuilder result = new StringBuilder();
                String line = "";
                while ((line = rd.readLine()) != null) {
                        result.append(line);
                }
                JSONObject json = new JSONObject(result.toString());
                // getJSONArray throws JSONException when errors is missing or is not an array,
                // where the other operations use a cast instead.
                JSONArray jsonArray = json.getJSONArray("errors");
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // The catch (Exception) below also wraps this. For a reply with message M the
                // caller gets "responseMensagem = <status line> -- Erro ao realizar authentication
                // = M".
                throw new LoginAuthenticationException(
                                "Erro ao realizar authentication = " + jsonObject.get("message"));
			}
		} catch (ClientProtocolException e) {
			// Must stay before the IOException catch, because ClientProtocolException extends
			// IOException.
			e.printStackTrace();
			if(response != null){
				throw new LoginAuthenticationException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			}else{
				throw new LoginAuthenticationException(e.getMessage());
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(response != null){
				throw new LoginAuthenticationException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			}else{
				throw new LoginAuthenticationException(e.getMessage());
			}
		}catch (Exception e) {
			// Also catches the non-200 exception thrown above and any JSON parsing failure.
			e.printStackTrace();
			if(response != null){
				throw new LoginAuthenticationException(
						"responseMensagem = " + response.getStatusLine() + " -- " +
								e.getMessage());
			}else{
				throw new LoginAuthenticationException(e.getMessage());
			}
			
			
		}

	}
}
