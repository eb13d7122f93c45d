/*
 * Holds one header name and its value exactly as given. Http writes these as "name: value" lines,
 * and HttpResponse builds one for each header line it reads.
 */
package com.elrorio.inet.http;

import java.io.Serializable;

/**
 * A header of an HTTP request or response.
 */
public class HttpHeader implements Serializable {
    private String headerName;
    private String headerValue;

    public HttpHeader(String name, String value) {
        headerName = name;
        headerValue = value;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getHeaderValue() {
        return headerValue;
    }
}
