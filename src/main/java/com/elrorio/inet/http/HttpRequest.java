package com.elrorio.inet.http;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.URLParser;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p/>
 * <h1>HttpRequest</h1>
 * <p/>
 * Class for creating and processing request messages that will
 * be sent to the server.
 *
 */

public class HttpRequest implements Serializable {

    private Hashtable headers = new Hashtable();
    private Vector parameters = new Vector();
    private Vector cookies = new Vector();
    private String url;
    private String method = decodeString("");
    private HttpFileUpload fileUpload;

    /**
     * Creates a new <code>HttpRequest</code> instance.
     *
     * @param   url the URL that the request is made to.
     */

    public HttpRequest(String url) {
        setURL(url);
    }

    /**
     * Creates a new <code>HttpRequest</code> instance.
     *
     * @param   url the URL that the request is made to.
     * @param   m  method that will be used to make the request.
     *
     * @see #setMethod
     */

    public HttpRequest(String url, String m) {
        this(url);
        this.method = m.toUpperCase();
    }

    /**
     * Adds a cookie to be sent in the request.
     *
     * @param   cookie  cookie.
     */

    public void addCookie(HttpCookie cookie) {
        cookies.add(cookie);
    }

    /**
     * Removes all cookies from this request.
     *
     * @see #getCookies
     */

    public void removeAllCookies() {
        cookies.removeAllElements();
    }

    /**
     * Returns an enumeration of cookies being sent with the request.
     *
     * @return  <code>Enumeration</code> instance containing <code>HttpCookie</code> elements.
     *
     * @see #removeAllCookies
     */

    public Enumeration getCookies() {
        return cookies.elements();
    }

    /**
     * Adds a header to be sent with the request.
     *
     * @param   httpHeader  header.
     *  @see #getHeaders
     * @see #removeAllHeaders
     */

    public void addHeader(HttpHeader httpHeader) {
        headers.put(httpHeader.getHeaderName(), httpHeader);
    }

    /**
     * Removes all headers from this request.
     *
     * @see #addHeader
     * @see #getHeaders
     */

    public void removeAllHeaders() {
        headers.clear();
    }

    /**
     * Returns an enumeration of headers being sent with the request.
     *
     * @return  <code>Enumeration</code> instance containing <code>HttpHeader</code> elements.
     *
     * @see #addHeader
     * @see #removeAllHeaders
     */

    public Enumeration getHeaders() {
        return headers.elements();
    }

    /**
     * Adds a parameter to be sent in the request.
     *
     * @param   httpParameter   parameter.
     * @see     #getParameters
     * @see     #removeAllParameters
     */

    public void addParameter(HttpParameter httpParameter) {
        parameters.add(httpParameter);
    }

    /**
     * Removes all parameters from this request.
     *
     * @see     #addParameter
     * @see     #getParameters
     */

    public void removeAllParameters() {
        parameters.clear();
    }

    /**
     * Returns an enumeration of parameters being sent with the request.
     *
     * @return  <code>Enumeration</code> instance containing <code>HttpParameter</code> elements.
     * @see     #addParameter
     * @see     #removeAllParameters
     */

    public Enumeration getParameters() {
        return parameters.elements();
    }

    /**
     * Sets HTTP basic authentication.
     *
     * @param   user    <code>String</code> containing user name.
     * @param   password    <code>String</code> containing user password.
     * @see     #addHeader
     */

    public synchronized void setBasicAuthentication(String user, String password) {
        String cred = new StringBuffer().append(user).append(':').append(password).toString();
        Base64 base64 = new Base64();
        HttpHeader authorizationHeader = new HttpHeader(decodeString(""), decodeString("") +
                                                            new String(base64.encode(cred.getBytes() )));
        this.addHeader(authorizationHeader);
    }

    /**
     * Sets user agent for the request.
     *
     * @param   userAgent   <code>String</code> containing user agent.
     */

    public void setUserAgent(String userAgent) {
        headers.put(decodeString(""), new HttpHeader(decodeString(""), userAgent));
    }

    /**
     * Returns user agent.
     *
     * @return  <code>String</code>.
     * @see     #setUserAgent
     */

    public String getUserAgent() {
        HttpHeader userAgentHeader = getHeader(decodeString(""));
        if (userAgentHeader == null)
            return null;
        else
            return userAgentHeader.getHeaderValue();
    }

    /**
     * Sets type of content for the request.
     *
     * @param   contentType <code>String</code> containing content type.
     */

    public void setContentType(String contentType) {
        headers.put(decodeString(""), new HttpHeader(decodeString(""), contentType));
    }

    /**
     * Returns value of header.
     *
     * @param   headerName  <code>String</code> containing header name.
     * @return  <code>HttpHeader</code>.
     */

    public HttpHeader getHeader(String headerName) {
        return (HttpHeader) headers.get(headerName);
    }

    /**
     * Sets the file to upload to the server.
     *
     * @param   fileUpload  <code>HttpFileUpload</code>.
     */

    public synchronized void setFileUpload(HttpFileUpload fileUpload) {
        this.fileUpload = fileUpload;
    }

    /**
     * Returns file to upload to the server.
     *
     * @return  <code>HttpFileUpload</code>.
     */

    public HttpFileUpload getFileUpload() {
        return fileUpload;
    }

    /**
     * Sets method that will be used to make the request.
     *
     * @param   m <code>String</code> containing method.
     *
     * @see #getMethod
     */

    public void setMethod(String m) {
        if (m != null)
            synchronized (this) {
                this.method = m.toUpperCase();
            }
    }

    /**
     * Returns method that will be used to make the request.
     *
     * @return  <code>String</code> containing method.
     *
     * @see #setMethod
     */

    public String getMethod() {
        return method;
    }

    /**
     * Sets the URL that the request will be made to.
     *
     * @param   url the URL that the request is made to.
     *
     * @see #getURL
     */

    public synchronized void setURL(String url) {
        try {
            // If the URL has a query, move it into the parameters.
            String query = new URLParser(url).getQuery();
            if (query != null) {
                parseQuery(query);
                url = url.substring(0, url.indexOf("?"));
            }
        }
        catch (MalformedURLException mue) {

            // Just proceed.
        }
        this.url = url;
    }

    /**
     * Returns the URL that the request will be made to.
     *
     * @return  <code>String</code> containing URL.
     *
     * @see #setURL
     */

    public String getURL() {
        return url;
    }

    /**
     * Returns the entire request message data that will be sent to the server.
     */

    protected String getRequestData() {
        StringBuffer data = new StringBuffer();
        synchronized (this) {
            boolean encodedForm = false;

            // First process parameters as encoded form.

            Enumeration en = parameters.elements();

            if (en.hasMoreElements() && method.equals(decodeString("")) ) {
                encodedForm = true;
            }
            if (encodedForm)
                data.append("?");
            while (en.hasMoreElements()) {
                // We checked this before with hasMoreElements.

                HttpParameter param = (HttpParameter) en.nextElement();
                data.append(URLEncoder.encode(param.getName()));
                // There may be no value for an argument.

                String value = param.getValue();
                if (value != null) {
                    data.append("=");
                    data.append(URLEncoder.encode(value));
                }
                // Now check the next parameter.

                if (en.hasMoreElements())
                    data.append("&");
            }
            // Append the file upload, if any.
            if (fileUpload != null)
                data.append(fileUpload.getMessage());
        }
        return data.toString();
    }

    /**
     * Parses the query part of URI
     * @param query <code>String</code>.
     */

    private void parseQuery(String query) {
        // Ignore null.
        if (query == null)
            return;

        if (query.startsWith("?"))
            query = query.substring(1);
        // Tokenize the query, keeping the delimiters.

        StringTokenizer st = new StringTokenizer(query, decodeString(""), true);
        boolean inName = true;
        String name = null;
        String value = null;
        String arg;
        while (st.hasMoreTokens()) {
            arg = st.nextToken();
            if (arg.equals("="))
                inName = false;
            else if (arg.equals("&")) {

                // New argument detected. Add this one and reset the flags.

                if (name != null)
                    addParameter(new HttpParameter(name, value));
                name = null;
                value = null;
                inName = true;
            } else if (inName)
                name = arg;
            else
                value = arg;
        }
        // Add the last argument if there was one.
        if (name != null)
            addParameter(new HttpParameter(name, value));
    }

    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= (char) ( i % 5 == 0 ? 91 : i % 5 == 1 ? 114 : i % 5 == 2 ? 41 : i % 5 == 3 ? 106 : 66 );
        return new String(chars);
    }
}
