package com.fenlavel.workflow.cadastros.rotas.util;

import com.google.gson.Gson;
import com.fenlavel.workflow.cadastros.rotas.constant.TipoRotaConstant;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.log4j.Logger;

/**
 * Describes one REST call: target URL, route code, body object and headers. Every call goes
 * through one shared HTTP client; reading a response to its end hands its connection back.
 */
public class ChamadasRestUtil {
	
	private String url;
	private String tipoRota;
	private Object classeTransformaJson;
	private Map<String, String> headers;
	
	private final static Logger logger = Logger.getLogger(ChamadasRestUtil.class);

	private final static CloseableHttpClient httpClient = HttpClientBuilder.create().build();
	
	public ChamadasRestUtil(String url, String tipoRota, Object classeTransformaJson, Map<String, String> headers) {
		this.url = url;
		this.tipoRota = tipoRota;
		this.classeTransformaJson = classeTransformaJson;
		this.headers = headers;
	}
	
	/**
	 * Faz Chamada ao Servico de acordo com o Tipo de Rota passado.
	 * 
	 * @return response implementa a interface HttpResponse e é uma resposta do final da chamada.
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public HttpResponse chamaRestRotas() throws ClientProtocolException, IOException {
		
		StringEntity input = null;
		HttpPost requestPost = null;
		HttpPut requestPut = null;
		HttpGet requestGet = null;		
			
		HttpResponse response = null;
			
		logger.debug("tipo de rota " + tipoRota);
		
		// ABRE is the only PUT route. It sends every header and a Gson JSON body, so headers must
		// be non-null.
		if (TipoRotaConstant.ABRE.equals(tipoRota)) {
			requestPut = new HttpPut(url);
			
			logger.debug("Headers Abre");
			
			Iterator<Entry<String, String>> iteratorMap = headers.entrySet().iterator();
			
			while (iteratorMap.hasNext()) {
				Entry<String, String> entry = iteratorMap.next();
				logger.debug("key = " + entry.getKey());
				requestPut.addHeader(entry.getKey(), entry.getValue());
				
			}

			Gson gson = new Gson();  
			
			logger.debug("JsonFinalPost = " + gson.toJson(classeTransformaJson));

			// Gson uses field names as JSON keys. A DadosProcesso body therefore produces action,
			// values and datagridCommands.
			input = new StringEntity(gson.toJson(classeTransformaJson), ContentType.APPLICATION_JSON);
			
			requestPut.setEntity(input);
			
			response = httpClient.execute(requestPut);
			
		} else if (TipoRotaConstant.LOGIN.equals(tipoRota) || TipoRotaConstant.APROVA.equals(tipoRota)
				|| TipoRotaConstant.SALVA.equals(tipoRota) || TipoRotaConstant.CANCEL.equals(tipoRota)) {			
			
			requestPost = new HttpPost(url);
			
			System.out.println("url = " + url);
			
			// LOGIN posts without the supplied headers, so for LOGIN the headers map may be null.
			// APROVA, SALVA and CANCEL add all of them.
			if (TipoRotaConstant.APROVA.equals(tipoRota) || TipoRotaConstant.SALVA.equals(tipoRota)
					|| TipoRotaConstant.CANCEL.equals(tipoRota)) {
				
				logger.debug("Headers Aprova/Salva");
				
				Iterator<Entry<String, String>> iteratorMap = headers.entrySet().iterator();
				
				while (iteratorMap.hasNext()) {
					Entry<String, String> entry = iteratorMap.next();
					System.out.println("key = " + entry.getKey());
					requestPost.addHeader(entry.getKey(), entry.getValue());

				}
			}
			
			// CANCEL posts an empty body, so classeTransformaJson is ignored for it.
			if (!TipoRotaConstant.CANCEL.equals(tipoRota)) {
				Gson gson = new Gson();   
				
				// The LOGIN body carries the password, so it is not printed.
				if (!TipoRotaConstant.LOGIN.equals(tipoRota)) {
					System.out.println("JsonFinalPost = " + gson.toJson(classeTransformaJson));
				}

				input = new StringEntity(gson.toJson(classeTransformaJson), ContentType.APPLICATION_JSON);
			
				requestPost.setEntity(input);
			}
			
			response = httpClient.execute(requestPost);			
			
		} else if (TipoRotaConstant.IMPORTA_DIAGRAMA.equals(tipoRota) || TipoRotaConstant.EXPORTA_DIAGRAMA.equals(tipoRota)) {
			
			requestPost = new HttpPost(url);
			
			logger.debug("Headers");
			
			Iterator<Entry<String, String>> iteratorMap = headers.entrySet().iterator();
			
			while (iteratorMap.hasNext()) {
				Entry<String, String> entry = iteratorMap.next();
				logger.debug("key = " + entry.getKey());
				requestPost.addHeader(entry.getKey(), entry.getValue());
				
			}

			// IMPORTA_DIAGRAMA and EXPORTA_DIAGRAMA send the object's toString() as text/html, not
			// JSON, so the object must be non-null.
			input = new StringEntity(classeTransformaJson.toString(), ContentType.TEXT_HTML);
			
			requestPost.setEntity(input);
			
			response = httpClient.execute(requestPost);
			
		} else if (TipoRotaConstant.DOCUMENTOS_ECM.equals(tipoRota)) {
			// DOCUMENTOS_ECM is a GET that sends headers only and no body.
			requestGet = new HttpGet(url);
			
			logger.debug("Headers");
			
			Iterator<Entry<String, String>> iteratorMap = headers.entrySet().iterator();
			
			while (iteratorMap.hasNext()) {
				Entry<String, String> entry = iteratorMap.next();
				logger.debug("key = " + entry.getKey());
				requestGet.addHeader(entry.getKey(), entry.getValue());
				
			}

			response = httpClient.execute(requestGet);
		}
		
		// Stays null for any route code that matches no branch above.
		return response;
	}

}
