/*
 * Writes an HTTP/1.0 request by hand from an HttpRequest and sends it over a socket from
 * TimedSocket. It then reads the whole reply into an HttpResponse before closing. send takes the
 * URL, method, headers, cookies and request data from the request. Data starting with "?" becomes
 * a query string. Other data becomes the body, with a Content-Type and a Content-Length. With a
 * file upload, the data's leading header lines move into the request head and the rest is sent as
 * the body.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.util.TimedSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;

/**
 * Sends an HttpRequest to its server over HTTP/1.0 and reads the response.
 */
public class Http {
    private static final String CRLF = "\r\n";

    private int timeout;

    /**
     * Sets the connect and read timeout in milliseconds; 0 is none.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Sends the request and returns the server's response, whatever its
     * status.
     */
    public HttpResponse send(HttpRequest request) throws IOException {
        URL url = new URL(request.getURL());
        // URL.getPort gives -1 when the URL names no port, and then 80 is used.
        int port = url.getPort() == -1 ? 80 : url.getPort();
        String path = url.getPath().length() == 0 ? "/" : url.getPath();
        String data = request.getRequestData();
        // Data that starts with "?" is appended to the path and sends no body. For example, "?q=1"
        // on path "/s" requests "/s?q=1".
        if (data.startsWith("?")) {
            path += data;
            data = "";
        }

        StringBuffer head = new StringBuffer();
        head.append(request.getMethod()).append(' ').append(path).append(" HTTP/1.0").append(CRLF);
        // The port appears in the Host line only when it is not 80, as in "Host:
        // example.org:8080".
        head.append("Host: ").append(url.getHost()).append(port == 80 ? "" : ":" + port).append(CRLF);
        boolean typed = false;
        for (Enumeration e = request.getHeaders(); e.hasMoreElements();) {
            HttpHeader header = (HttpHeader) e.nextElement();
            // Remembers whether the caller supplied a Content-Type, so the form type below is not
            // added as a second one.
            typed |= "Content-Type".equalsIgnoreCase(header.getHeaderName());
            head.append(header.getHeaderName()).append(": ").append(header.getHeaderValue()).append(CRLF);
        }
        // All cookies share one Cookie line: "a=1; b=2", with CRLF after the last.
        Enumeration cookies = request.getCookies();
        if (cookies.hasMoreElements()) {
            head.append("Cookie: ");
            while (cookies.hasMoreElements()) {
                HttpCookie cookie = (HttpCookie) cookies.nextElement();
                head.append(cookie.getName()).append('=').append(cookie.getValue());
                head.append(cookies.hasMoreElements() ? "; " : CRLF);
            }
        }
        // Asks the server to close after replying, because HttpResponse reads the body until the
        // stream ends.
        head.append("Connection: close").append(CRLF);

        HttpFileUpload upload = request.getFileUpload();
        if (upload != null) {
            // The upload's own MIME headers come first, up to a blank line
            String[] message = data.split("\r?\n\r?\n", 2);
            String[] lines = message[0].split("\r?\n");
            for (int i = 0; i < lines.length; i++) {
                // Content-Type lines from the upload's own header are dropped, since a single one
                // carrying the boundary is written next.
                if (!lines[i].toLowerCase().startsWith("content-type")) {
                    head.append(lines[i]).append(CRLF);
                }
            }
            head.append("Content-Type: ").append(upload.getContentType())
                    .append("; boundary=\"").append(upload.getBoundary()).append('"').append(CRLF);
            data = message.length > 1 ? message[1] : "";
        } else if (data.length() > 0 && !typed) {
            head.append("Content-Type: application/x-www-form-urlencoded").append(CRLF);
        }
        // ISO-8859-1 makes one byte per character, and Content-Length is the byte count, left out
        // when the body is empty.
        byte[] body = data.getBytes("ISO-8859-1");
        if (body.length > 0) {
            head.append("Content-Length: ").append(body.length).append(CRLF);
        }
        head.append(CRLF);

        Socket socket = TimedSocket.getSocket(url.getHost(), port, timeout);
        try {
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes("ISO-8859-1"));
            out.write(body);
            out.flush();
            // The response is read completely in its constructor, before the finally block closes
            // the socket.
            return new HttpResponse(socket.getInputStream());
        } finally {
            socket.close();
        }
    }
}
