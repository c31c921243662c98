/*
 * Tests ServerUtility.HttpSendJson against a loopback server that answers with the requested
 * status and echoes the posted body. Among the statuses tested, 200 and 500 return the server's
 * JSON, while 404, 403, 408 and 504 return an object holding the status as a string code. A host
 * that cannot be resolved and a refused connection are also expected to map to codes.
 */
package com.obbera.d1.auth.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServerUtilityTest {
	private static HttpServer server;

	/** Answers every path /N with status N and the body {"status":N,"sent":<the request body>}. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Bound to the loopback address on a free port, so the server is reachable only locally.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The path gives the status, so /404 is answered with 404.
			int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
			String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The request body is inserted without quoting, so it must itself be JSON for the
			// answer to parse.
			byte[] body = ("{\"status\":" + status + ",\"sent\":" + sent + "}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static JSONObject send(String url) {
		return new ServerUtility().HttpSendJson(url, new JSONObject());
	}

	private static JSONObject send(int status) {
		return send("http://127.0.0.1:" + server.getAddress().getPort() + "/" + status);
	}

	@Test
	public void statusesMapToAnswerOrCode() throws Exception {
		assertEquals(200, send(200).getInt("status"));
		// For these statuses the body is not returned; the result carries the status as a string
		// under code.
		assertEquals("404", send(404).getString("code"));
		assertEquals("403", send(403).getString("code"));
		assertEquals("408", send(408).getString("code"));
		assertEquals("504", send(504).getString("code"));
		// Unlike the statuses above, 500 is expected to return the server's own body.
		assertEquals(500, send(500).getInt("status"));
	}

	@Test
	public void bodyIsSentAsUtf8() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/200";
		JSONObject answer = new ServerUtility().HttpSendJson(url, new JSONObject().put("appNm", "학생 앱"));

		assertEquals("학생 앱", answer.getJSONObject("sent").getString("appNm"));
	}

	@Test
	public void failuresMapToCodes() throws Exception {
		int closedPort;
		// Binding a socket and then closing it yields a port with nothing listening, so a
		// connection there is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}

		// The .invalid top-level domain never resolves; that failure is expected as code 404, and
		// the refused connection as 400.
		assertEquals("404", send("http://unknown-host.invalid/").getString("code"));
		assertEquals("400", send("http://127.0.0.1:" + closedPort + "/").getString("code"));
	}
}
