/*
 * Stand-in for ksoap2-android, which no registry serves: a small working SOAP 1.1 client with only the members
 * the app calls.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Posts the envelope over HTTP and reads the answer into envelope.bodyIn; an HTTP error or a fault is an IOException. */
public class HttpTransportSE {

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = write((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Connection", "close");
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) > 0;) {
			answer.write(buffer, 0, read);
		}
		in.close();
		envelope.bodyIn = read(answer.toByteArray(), status);
	}

	private static String write(SoapObject request) {
		StringBuilder xml = new StringBuilder();
		xml.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\"")
				.append(" xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Header /><v:Body>");
		xml.append("<n0:").append(request.getName()).append(" id=\"o0\" c:root=\"1\" xmlns:n0=\"")
				.append(request.getNamespace()).append("\">");
		for (Map.Entry<String, Object> property : request.getProperties().entrySet()) {
			Object value = property.getValue();
			xml.append('<').append(property.getKey());
			if (value == null) {
				xml.append(" i:null=\"true\" />");
				continue;
			}
			String type = value instanceof Long ? "long" : value instanceof Integer ? "int"
					: value instanceof Boolean ? "boolean" : "string";
			xml.append(" i:type=\"d:").append(type).append("\">").append(escape(value.toString()))
					.append("</").append(property.getKey()).append('>');
		}
		xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Object read(byte[] answer, int status) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer)).getDocumentElement();
			body = firstElement(envelope.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0));
		} catch (Exception e) {
			// A reply that is not well-formed XML becomes an IOException here, whereas ksoap2's
			// call throws XmlPullParserException for it.
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		// A fault is a plain IOException carrying the fault's text, where ksoap2 throws a
		// SoapFault with the faultcode and faultstring parsed out.
		if (body == null || "Fault".equals(body.getLocalName()) || status != 200) {
			throw new IOException(body == null ? "HTTP status: " + status : body.getTextContent());
		}
		Element value = firstElement(body);
		// Unlike ksoap2, where bodyIn holds a SoapObject for the response element, this stub gives
		// a SoapPrimitive of that element's whole text, so nested values come out joined.
		return value == null ? null : new SoapPrimitive(value.getTextContent());
	}

	private static Element firstElement(Node parent) {
		if (parent == null) {
			return null;
		}
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}
}
