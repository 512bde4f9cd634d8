/*
 * Stand-in for the vendor's account and licence server (www.vendor.example). It serves the two
 * pages that give the app the API's address, /Try_GetIP.HTML and /Pay_GetIP.HTML (an address on
 * this host), and refuses every API request (GET /api/Login, Try, Register, ForgotPassword,
 * ChangePassword) with the result code 0, the code each caller reads as a refusal: no account is
 * known, no trial is granted, no registration or activation is accepted, no password is changed.
 * The last API request is kept in Hosts.apiRequest for the tests.
 * Anything else is 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class VendorServer {

	private static final String API = "http://www.vendor.example/api/";

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/Try_GetIP.HTML") || path.equals("/Pay_GetIP.HTML"))
			Hosts.send(exchange, 200, API.getBytes("GBK"));
		else if (path.matches("/api/(Login|Try|Register|ForgotPassword|ChangePassword)")) {
			Hosts.apiRequest = exchange.getRequestURI().toString();
			Hosts.send(exchange, 200, "0\n".getBytes("GBK"));
		}
		else
			Hosts.send(exchange, 404, new byte[0]);
	}
}
