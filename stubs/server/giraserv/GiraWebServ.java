/*
 * Stand-in for the app's backend, GiraWebServ, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1:80 (stubs/hosts points every host name of the app here), routed
 * by path. It speaks the SOAP 1.1 of the app's ksoap2 calls, the REST searches, the multipart servlets, the mail
 * action, images, database files and media packages; Backend computes each answer.
 */
package giraserv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GiraWebServ implements HttpHandler {
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static GiraWebServ running;

	final Backend backend;

	private GiraWebServ(Backend backend) {
		this.backend = backend;
	}

	/**
	 * Starts the server once a run, with the seed data of stubs/server/seed.json; a class loader of its own (a test
	 * sandbox) finds it serving already.
	 */
	public static synchronized void start() throws Exception {
		if (running == null) {
			running = new GiraWebServ(new Backend());
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				server.createContext("/", running);
				server.start();
			} catch (java.net.BindException e) {
				// already serving
			}
		}
	}

	/** The mails asked for so far: product id, receiver, user id each. */
	public static List<String[]> mails() {
		return running.backend.mails;
	}

	/** Whether the backend holds a position of the user. */
	public static boolean hasPosition(long userId) {
		return running.backend.positions.containsKey(userId);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("GiraWebServ listening on 127.0.0.1:80");
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = read(exchange.getRequestBody());
		try {
			if (path.startsWith("/GiraWebServ/WS/rest/")) {
				String answer = backend.rest(path.substring(path.lastIndexOf('/') + 1), query(exchange.getRequestURI().getRawQuery()));
				reply(exchange, answer == null ? 404 : 200, "application/json;charset=utf-8", answer == null ? "" : answer);
			} else if (path.startsWith("/GiraWebServ/WS/")) {
				soap(exchange, body);
			} else if (path.startsWith("/GiraWebServ/cp.")) {
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				String answer = backend.servlet(path.substring("/GiraWebServ/".length()), new Multipart(contentType, body));
				reply(exchange, 200, "text/plain;charset=utf-8", answer + "\n");
			} else if (path.endsWith("!sendMail.action")) {
				reply(exchange, 200, "application/json", backend.sendMail(query(exchange.getRequestURI().getRawQuery())));
			} else if (path.endsWith("!groupManagement.action")) {
				reply(exchange, 200, "text/html;charset=utf-8", "<html><body>" + backend.groupName(query(exchange.getRequestURI().getRawQuery())) + "</body></html>");
			} else {
				byte[] file = backend.file(path);
				exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
				if (file != null) {
					exchange.getResponseBody().write(file);
				}
				exchange.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private void soap(HttpExchange exchange, byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element request = firstElement(envelope.getElementsByTagNameNS(SOAP_ENV, "Body").item(0));
		Map<String, String> args = new HashMap<String, String>();
		for (Node arg = request.getFirstChild(); arg != null; arg = arg.getNextSibling()) {
			if (arg instanceof Element && !"true".equals(((Element) arg).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "null"))) {
				args.put(arg.getLocalName(), arg.getTextContent());
			}
		}
		String method = request.getLocalName();
		String answer;
		try {
			answer = backend.soap(method, args);
		} catch (IllegalArgumentException e) {
			reply(exchange, 500, "text/xml;charset=utf-8", "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Server</faultcode><faultstring>" + escape(e.getMessage()) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
			return;
		}
		reply(exchange, 200, "text/xml;charset=utf-8", "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><ns2:" + method
				+ "Response xmlns:ns2=\"http://webservice.gira/\">" + (answer == null ? "" : "<return>" + escape(answer) + "</return>")
				+ "</ns2:" + method + "Response></soap:Body></soap:Envelope>");
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	/** The query string's pairs; pairs may be joined with && and values are URL-encoded. */
	static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** A multipart/form-data body: its text fields and its files. */
	static class Multipart {
		final Map<String, String> fields = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Multipart(String contentType, byte[] body) {
			if (contentType == null || !contentType.contains("boundary=")) {
				return;
			}
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int headerEnd = part.indexOf("\r\n\r\n");
				java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (headerEnd < 0) {
					continue;
				} else if (!name.find() || name.start() > headerEnd) {
					throw new IllegalArgumentException("a form-data part without a name");
				}
				String value = part.substring(headerEnd + 4);
				value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
				byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, headerEnd).contains("filename=")) {
					files.put(name.group(1), bytes);
				} else {
					fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}
	}
}
