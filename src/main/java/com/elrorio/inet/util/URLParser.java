/*
 * Parses a URL string once with java.net.URL and hands back its parts.
 */
package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Splits a URL into its parts.
 */
public class URLParser {
    private URL url;

    public URLParser(String url) throws MalformedURLException {
        // An unknown protocol or bad syntax throws MalformedURLException here.
        this.url = new URL(url);
    }

    /**
     * Returns the query of the URL, or null if it has none.
     */
    public String getQuery() {
        return url.getQuery();
    }
}
