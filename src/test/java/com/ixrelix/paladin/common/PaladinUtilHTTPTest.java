package com.ixrelix.paladin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** sendHTTPRequest against a server on loopback that answers "method content-type body". */
public class PaladinUtilHTTPTest {
	private HttpServer mServer;
	private String mURL;

	@Before
	public void startServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/echo", exchange -> answer(exchange, 200));
		mServer.createContext("/missing", exchange -> answer(exchange, 404));
		mServer.start();
		mURL = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	private static void answer(HttpExchange exchange, int code) throws IOException {
		String answer = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
				+ " " + new String(readAll(exchange.getRequestBody()), "UTF-8");
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static int closedPort() throws IOException {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		socket.close();
		return socket.getLocalPort();
	}

	@Test
	public void getWhenBodyIsNull() throws Exception {
		byte[] response = PaladinUtil.sendHTTPRequest(mURL + "/echo", null, null, null, true);
		assertEquals("GET null ", new String(response, "UTF-8"));
	}

	@Test
	public void postOfTheBodyOtherwise() throws Exception {
		byte[] response = PaladinUtil.sendHTTPRequest(mURL + "/echo", "<paladinRequest/>", null, null, true);
		assertEquals("POST text/xml; charset=UTF-8 <paladinRequest/>", new String(response, "UTF-8"));
	}

	@Test
	public void throwsWhenTheRequestFails() {
		try {
			PaladinUtil.sendHTTPRequest(mURL + "/missing", null, null, null, true);
			fail("HTTP 404 accepted");
		} catch (Exception expected) {
		}
		try {
			PaladinUtil.sendHTTPRequest("http://127.0.0.1:" + closedPort() + "/echo", null, null, null, true);
			fail("no server, no exception");
		} catch (Exception expected) {
		}
	}
}
