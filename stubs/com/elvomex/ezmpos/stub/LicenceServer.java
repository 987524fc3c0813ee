package com.elvomex.ezmpos.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vendor's licence server (cloud.vendor.example / cloud.pos-service.example,
 * {@code /ezpos/cloud.bak/system/AppMarket.jsp}). It ALWAYS refuses and never hands out a licence.
 *
 * A loopback HTTP server that answers every AppMarket.jsp request as the screens read a refusal:
 * {@code ForEverPhoneCode} → "2" (no permanent licence on record for this phone); every other method
 * ({@code AuthorizationApply}, {@code getPhoneCode}, {@code VerifyPhoneCode}) → "0" (not "1", i.e. refused).
 * The app reaches it through the JVM's standard proxy setting ({@code http.proxyHost=127.0.0.1},
 * {@code http.proxyPort=<port()>}), which the app's {@code HttpURLConnection} honours; the app's fixed URLs stay as
 * they are. It keeps the request URLs it received.
 */
public class LicenceServer implements HttpHandler {
	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public LicenceServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The request URLs received so far (full URLs, as a proxy receives them). */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String url = exchange.getRequestURI().toString();
		requests.add(url);
		String answer;
		int status = 200;
		if (!url.contains("/AppMarket.jsp")) {
			status = 404;
			answer = "";
		} else if (url.contains("METHODS=ForEverPhoneCode")) {
			answer = "2";
		} else {
			answer = "0";
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
