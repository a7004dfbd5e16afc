/*
 * Stands in for the API server inside the test JVM. Setting http.proxyHost and http.proxyPort
 * routes the app's plain http requests here, so the request line carries the full URL. handle
 * strips the API prefix, stores the decoded form fields with the path under "path", and answers
 * from replies or with "<body/>". last searches newest first, and close stops the server and
 * clears both properties.
 */
package com.eldetix.qr_codescand;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A local server that tests reach through the JVM's proxy settings: it answers each path with the XML a test gives and keeps what was posted. */
public class FakeApi implements AutoCloseable {
	/**
	 * Maps a path to its reply body; any path not listed gets "<body/>".
	 */
	public final Map<String, String> replies = new HashMap<>();
	/**
	 * Guarded by its own lock, because server threads add entries while the test thread reads
	 * them.
	 */
	public final List<Map<String, String>> posts = new ArrayList<>();
	private final HttpServer server;

	public FakeApi() throws IOException {
		// Port 0 picks a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().toString().replace("http://api.example/api/", "");
		Map<String, String> form = new LinkedHashMap<>();
		form.put("path", path);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			// The limit of 2 keeps any '=' inside a value, and a pair without '=' maps to "".
			// Values are decoded as UTF-8, matching UploadCode's encoding.
			String[] kv = pair.split("=", 2);
			form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		synchronized (posts) {
			posts.add(form);
		}
		String reply = replies.getOrDefault(path, "<body/>");
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The last request to path, or null. */
	public Map<String, String> last(String path) {
		synchronized (posts) {
			// Scans from the end, so the newest matching request is returned.
			for (int i = posts.size() - 1; i >= 0; i--) {
				if (posts.get(i).get("path").equals(path)) {
					return posts.get(i);
				}
			}
		}
		return null;
	}

	@Override
	public void close() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
