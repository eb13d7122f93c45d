/*
 * Parses a raw HTTP response stream in its constructor: the status code, each header as an
 * HttpHeader, a cookie for each Set-Cookie header, and the rest of the stream as the body. It
 * reads until the stream ends, so the server must close the connection, as Http asks with
 * Connection: close. Afterwards it only hands out what it read.
 */
package com.elrorio.inet.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The response of an HTTP server: its status code, headers, cookies and
 * body.
 */
public class HttpResponse implements Serializable {
    private int statusCode;
    private Vector headers = new Vector();
    private Vector cookies = new Vector();
    private String body;

    /**
     * Reads a response up to the end of the stream.
     */
    HttpResponse(InputStream stream) throws IOException {
        // Buffered because readLine pulls one byte at a time.
        InputStream in = new BufferedInputStream(stream);
        String status = readLine(in);
        try {
            // The second space-separated word is the code: "HTTP/1.0 404 Not Found" gives 404. A
            // missing word or a non-number throws a RuntimeException, reported as an IOException.
            statusCode = Integer.parseInt(status.split(" ")[1]);
        } catch (RuntimeException e) {
            throw new IOException("Not an HTTP status line: " + status);
        }
        // Headers end at an empty line. readLine also gives "" at end of stream, so a cut-off head
        // ends the loop too.
        for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
            int colon = line.indexOf(':');
            // Lines without a colon are skipped and kept nowhere.
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            headers.addElement(new HttpHeader(name, value));
            if (name.equalsIgnoreCase("Set-Cookie")) {
                cookies.addElement(new HttpCookie(value));
            }
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            data.write(buffer, 0, n);
        }
        // ISO-8859-1 maps each byte to one character, so the body's bytes survive unchanged in the
        // String.
        body = data.toString("ISO-8859-1");
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuffer line = new StringBuffer();
        // A CR is dropped wherever it appears, an LF ends the line, and end of stream returns what
        // was read so far.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                break;
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the headers, as HttpHeader elements.
     */
    public Enumeration getHeaders() {
        return headers.elements();
    }

    /**
     * Returns a cookie for each Set-Cookie header, as HttpCookie elements.
     */
    public Enumeration getCookies() {
        return cookies.elements();
    }

    public String getBody() {
        return body;
    }
}
