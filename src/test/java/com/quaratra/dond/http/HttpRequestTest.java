/*
 * Runs HttpRequest against a JDK HttpServer on a free loopback port, created fresh before each
 * test and stopped after it. The /echo context answers with the method, query, Accept header and
 * request body joined by spaces, so one string shows everything the client sent. The /gzip context
 * sends a compressed body larger than one read, and /moved redirects to a relative echo URL. Each
 * test hands a Result to getResourceAsync and blocks on its latch until a callback arrives.
 */
package com.quaratra.dond.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public class HttpRequestTest {

	/** A body longer than one read (16 KB). */
	private static final String LONG = "0123456789".repeat(5000);

	private HttpServer server;
	/**
	 * Set in setUp from the port the server was actually given.
	 */
	private String base;

	/** What a request delivered: the body on success, null on failure. */
	private static class Result implements HttpRequest.AsyncCallback {
		/**
		 * Counts down on either callback, so await returns after the first success or failure.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		String body;
		boolean failed;

		public void onSuccess(byte[] result) {
			body = new String(result, StandardCharsets.UTF_8);
			done.countDown();
		}

		public void onFailure() {
			failed = true;
			done.countDown();
		}

		Result await() throws InterruptedException {
			// Fails the test if neither callback arrives within 10 s, so a hung request cannot
			// stall the suite.
			assertTrue(done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// A request without a query gives null, which concatenation writes as "null", and an
			// empty body leaves a trailing space.
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
					+ exchange.getRequestHeaders().getFirst("Accept") + " " + body;
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.createContext("/gzip", exchange -> {
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			// A length of 0 makes the server send chunks, as the compressed size isn't known
			// before writing.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
				out.write(LONG.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/moved", exchange -> {
			exchange.getResponseHeaders().set("Location", "/echo?m=5");
			// A length of -1 sends the 302 with no body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void getSendsParamsAndHeaders() throws Exception {
		Result result = new Result();
		HttpRequest.get(base + "/echo").withParam("m", "5").withParam("fbToken", "t")
				.withHeader("Accept", "application/json").getResourceAsync(result);
		// Traced: "GET" + " " + "m=5&fbToken=t" + " " + "application/json" + " " + "", with the
		// params in the order they were added.
		assertEquals("GET m=5&fbToken=t application/json ", result.await().body);
	}

	@Test
	public void postSendsTheBody() throws Exception {
		Result result = new Result();
		HttpRequest.post(base + "/echo").withBody("{\"a\":1}").getResourceAsync(result);
		String body = result.await().body;
		assertTrue(body, body.startsWith("POST null ") && body.endsWith(" {\"a\":1}"));
	}

	@Test
	public void errorStatusAndRefusedConnectionFail() throws Exception {
		Result notFound = new Result();
		HttpRequest.get(base + "/missing").getResourceAsync(notFound);
		assertTrue(notFound.await().failed);
		assertNull(notFound.body);

		// With the server gone, nothing listens on the port and the connection is refused.
		server.stop(0);
		Result refused = new Result();
		HttpRequest.get(base + "/echo").getResourceAsync(refused);
		assertTrue(refused.await().failed);
		// Without a connection, HttpResponse reports status 404 and gives no stream.
		HttpResponse response = new HttpResponse(HttpRequest.get(base + "/echo"));
		assertEquals(404, response.getStatus());
		assertNull(response.getInputStream());
	}

	@Test
	public void aGzipBodyAndARelativeRedirectAreRead() throws Exception {
		Result gzip = new Result();
		HttpRequest.get(base + "/gzip").getResourceAsync(gzip);
		assertTrue(LONG.equals(gzip.await().body));

		Result moved = new Result();
		HttpRequest.get(base + "/moved").getResourceAsync(moved);
		// The Location has no host, so it must be resolved against base; the echo then shows the
		// redirect's own query, m=5.
		assertTrue(moved.await().body.startsWith("GET m=5 "));
	}
}
