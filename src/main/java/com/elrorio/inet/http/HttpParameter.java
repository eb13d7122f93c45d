/*
 * Holds a parameter name and a value exactly as given, with no checks or encoding. Only String
 * fields are kept, so Java serialization can write it out.
 */
package com.elrorio.inet.http;

import java.io.Serializable;

/**
 * A parameter of an HTTP request: a name and a value, which may be null.
 */
public class HttpParameter implements Serializable {
    private String name;
    private String value;

    public HttpParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
