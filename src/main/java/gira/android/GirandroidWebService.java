/*
 * Base for web service clients, carrying a namespace and a URL per instance, with two static
 * helpers that make blocking network calls. getWSResponseJson sends a SOAP 1.1 request and turns
 * the response text into the requested type with Gson. getRestfulResponse issues an HTTP GET with
 * URL-encoded query values and returns the body text.
 */
package gira.android;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

abstract public class GirandroidWebService {
	
	private static final String TAG = GirandroidWebService.class.getSimpleName(); 
	/**
	 * Default SOAP namespace; it can be replaced through setNamespace.
	 */
	protected String namespace = "http://webservice.gira/" ;
	protected String url; 
	
	

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * 使用ksoap2方式（使用json来处理Object到String的转换）
	 * @throws IOException
	 */
	public static <T> T getWSResponseJson(final String namespace,
			final String url, final String method, Map<String, Object> params, Class<? extends T> type) throws IOException {
		
		// Each map entry becomes one SOAP property named by its key, added in the map's iteration
		// order.
		SoapObject request = new SoapObject(namespace, method);
		
		if(params!= null && params.size() > 0) {
			Set<Map.Entry<String, Object>> paramsSet = params.entrySet(); 
			Iterator<Map.Entry<String, Object>> it = paramsSet.iterator(); 
			while(it.hasNext()) {
				Map.Entry<String, Object> param = it.next(); 
				request.addProperty(param.getKey(), param.getValue());
			}
		}
		
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelop.setOutputSoapObject(request);

		// The transport times out after 60000 ms, that is, 60 seconds.
		HttpTransportSE httpTranstsport = new HttpTransportSE(url, 60000);
		T t = null;
		try {
			// The URL is also passed as the SOAP action.
			httpTranstsport.call(url, envelop);
			Object o = envelop.getResponse();
			if (o != null) {
				 Gson gson = new Gson(); 
				 Log.d(TAG, o.toString());
				 // For String the raw response text is returned unparsed; any other type is parsed
				 // from JSON by Gson.
				 if(type == String.class)
					 t = type.cast(o.toString() ) ; 
				 else 
					 t = gson.fromJson(o.toString(), type); 
			}
		} catch (IOException e) {
			// An IOException reaches the caller; any other failure, such as a JSON parse error, is
			// printed and the method returns null.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
	public static String getRestfulResponse(final String url, HashMap<String, String> params) throws IOException {
		// For example, url plus params {q: "a b"} becomes url?q=a+b, because URLEncoder encodes a
		// space as a plus.
		StringBuffer buffer = new StringBuffer(url);
		String text = null;
		
		if (params != null && params.size() > 0) {
			buffer.append("?");
			int i = 0; 
			Set<Map.Entry<String, String>> keys = params.entrySet(); 
			for(Map.Entry<String, String> entry : keys) {
				buffer.append(entry.getKey());
				buffer.append("=");
				buffer.append(URLEncoder.encode(entry.getValue(), "utf8"));
				// The separator goes after every entry except the last.
				if (i != params.size() - 1)
					buffer.append("&&");
				i++; 
			}
		}

		Log.d(TAG, "getRestfulResponse " + buffer.toString());
		HttpGet get = new HttpGet(buffer.toString());
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = get.getParams();
		// Sets 30-second connect and read timeouts on the request's own parameters.
		httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		HttpResponse response = client.execute(get);
		
		// Any status other than 200 aborts the request, and the method returns null instead of the
		// body.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			get.abort();
		} else {
			HttpEntity entity = response.getEntity();
			text = EntityUtils.toString(entity, "utf8");
			// Consuming the entity releases its remaining content.
			entity.consumeContent();
		}
		return text;
	}
}
