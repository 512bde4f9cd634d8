/*
 * Stand-in for the Internet that the app reaches: one local HTTP server on 127.0.0.1 that the JVM
 * reaches through its standard http.proxyHost/http.proxyPort settings, so the code's URLs stay as
 * written. It answers for the vendor's account and licence server (VendorServer) and the download
 * server (DownloadServer), told apart by the host of the absolute request URI.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class Hosts {

	private static HttpServer server;

	/** The last API request (address and query) that the vendor's stand-in answered. */
	public static volatile String apiRequest;

	private Hosts() {
	}

	/** Starts the server once and points the JVM's HTTP proxy at it. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", Hosts::route);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void route(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestURI().getHost();
		if ("www.vendor.example".equals(host))
			VendorServer.handle(exchange);
		else if ("downloads.example".equals(host))
			DownloadServer.handle(exchange);
		else
			send(exchange, 404, new byte[0]);
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
