/*
 * Stand-in for the vendor's account and licence server (www.vendor.example). Not written yet:
 * it answers every request with 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class VendorServer {

	static void handle(HttpExchange exchange) throws IOException {
		Hosts.send(exchange, 404, new byte[0]);
	}
}
