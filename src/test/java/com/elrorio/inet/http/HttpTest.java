/*
 * Runs the JDK's HttpServer on a free loopback port with one handler that echoes the request line,
 * three headers and the body back as the response body. Each test can then compare what the Http
 * client actually sent. The same Http instance, with its timeout set once, serves every test.
 */
package com.elrorio.inet.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Enumeration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sends requests to the JDK's HTTP server on a free loopback port, whose
 * handler answers with what it received.
 */
public class HttpTest {
    private static HttpServer server;
    private static String base;
    private static final Http http = new Http();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // The request body is read fully, byte by byte, before replying.
                for (int c = in.read(); c != -1; c = in.read()) {
                    body.write(c);
                }
                // getFirst gives null for an absent header, which the echo shows as the text
                // "null".
                String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                        + "\nCookie: " + exchange.getRequestHeaders().getFirst("Cookie")
                        + "\nX-Test: " + exchange.getRequestHeaders().getFirst("X-Test")
                        + "\nContent-Type: " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + "\n" + body.toString("ISO-8859-1");
                byte[] reply = echo.getBytes("ISO-8859-1");
                // Every reply sets the cookie session=abc, which the first test reads back.
                exchange.getResponseHeaders().add("Set-Cookie", "session=abc; Path=/");
                // The reply length is passed as the fixed content length, and only the path
                // /missing gets 404.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        http.setTimeout(5000);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void getOfAPathArrivesAndTheResponseGivesStatusBodyAndCookie() throws IOException {
        HttpResponse response = http.send(new HttpRequest(base + "/hello/world", "GET"));
        assertEquals(200, response.getStatusCode());
        assertEquals("GET /hello/world\nCookie: null\nX-Test: null\nContent-Type: null\n", response.getBody());
        Enumeration cookies = response.getCookies();
        HttpCookie cookie = (HttpCookie) cookies.nextElement();
        assertEquals("session", cookie.getName());
        assertEquals("abc", cookie.getValue());
        assertFalse(cookies.hasMoreElements());
    }

    @Test
    public void postWithParametersSendsThemAsAForm() throws IOException {
        // The lowercase method name is expected to arrive as POST.
        HttpRequest request = new HttpRequest(base + "/form", "post");
        // The space is expected as '+' and the '&' as %26 in the form body.
        request.addParameter(new HttpParameter("name", "a b&c"));
        // A parameter with a null value is expected as its bare name, "flag".
        request.addParameter(new HttpParameter("flag", null));
        assertEquals("POST /form\nCookie: null\nX-Test: null\nContent-Type: application/x-www-form-urlencoded\n"
                + "name=a+b%26c&flag", http.send(request).getBody());
    }

    @Test
    public void cookiesAndHeadersOfTheRequestArrive() throws IOException {
        HttpRequest request = new HttpRequest(base + "/", "GET");
        // Only the name and value of each cookie are expected, joined by "; ", with Path dropped.
        request.addCookie(new HttpCookie("id=42; Path=/"));
        request.addCookie(new HttpCookie("lang=en"));
        request.addHeader(new HttpHeader("X-Test", "yes"));
        assertEquals("GET /\nCookie: id=42; lang=en\nX-Test: yes\nContent-Type: null\n", http.send(request).getBody());
    }

    @Test
    public void cookieParsesNameAndValueAndFormatsThemBack() {
        HttpCookie cookie = new HttpCookie("id=42; Path=/; Secure");
        assertEquals("id", cookie.getName());
        assertEquals("42", cookie.getValue());
        // The header value keeps name=value with a trailing semicolon and drops Path and Secure.
        assertEquals("id=42;", cookie.getHeaderValue());
    }

    @Test
    public void aNotFoundComesBackAsAResponse() throws IOException {
        // A 404 comes back as a response with its status rather than as an exception.
        assertEquals(404, http.send(new HttpRequest(base + "/missing", "GET")).getStatusCode());
    }

    @Test(expected = IOException.class)
    public void aRefusedConnectionThrows() throws IOException {
        // Binding and then closing gives a port with nothing listening, so the connection is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        http.send(new HttpRequest("http://127.0.0.1:" + closed.getLocalPort() + "/", "GET"));
    }
}
