/*
 * Holds one cookie as an HTTP header. The constructor hands the raw header value to the HttpHeader
 * superclass, then splits it on semicolons. The first name=value pair becomes the cookie's name
 * and value. Later pairs are matched case-insensitively against names from decodeString to fill
 * path, domain, comment and expiry, and a bare token can set the secure flag. getHeaderValue
 * rebuilds text from the current fields, so setters called after construction change its output.
 */
package com.elrorio.inet.http;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class HttpCookie extends HttpHeader {

    private String name;
    private String value;
    private String domain;
    private String path;
    private String comment;
    private Date expires;
    private boolean secure;
    /**
     * Field initializers run before the rest of the constructor body, so this formatter exists
     * when parsing starts; parsing and formatting share it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString(""));

    public HttpCookie(String headerValue) {
        super(decodeString(""), headerValue);
        // Parsing runs once, here; later setter calls are not checked against the original header
        // text.
        parseCookieAttributes();
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public Date getExpires() {
        return expires;
    }

    private void parseCookieAttributes() {
        // The explicit super call matters: this class's own getHeaderValue would rebuild from
        // fields that are still null instead of returning the raw text.
        StringTokenizer st = new StringTokenizer(super.getHeaderValue(), ";");
        boolean first = true;

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Only the first token may set name and value. Tokens are passed on untrimmed.
            parseAttribute(token, first);
            first = false;
        }
    }

    private void parseAttribute(String attribute, boolean first) {

        StringTokenizer st = new StringTokenizer(attribute, "=");
        // A pair whose value holds another '=' (such as "a=b=c") gives three tokens and is
        // dropped. "a=" gives one token and is handled as a bare flag.
        if (st.countTokens() == 2) {
            String name = st.nextToken();
            String value = st.nextToken();
            if (first) {
                setName(name);
                setValue(value);
            } else if (name.equalsIgnoreCase(decodeString(""))) {
                setPath(value);
            } else if (name.equalsIgnoreCase(decodeString(""))) {
                setDomain(value);
            } else if (name.equalsIgnoreCase(decodeString(""))) {
                setComment(value);
            } else if (name.equalsIgnoreCase(decodeString(""))) {
                // A date that cannot be parsed leaves expires unchanged and only prints the stack
                // trace, so construction still succeeds.
                try {
                    dateFormat.setTimeZone(TimeZone.getTimeZone(decodeString("")));
                    setExpires(dateFormat.parse(value));
                }
                catch (Exception ex) {
                    ex.printStackTrace(System.out);
                }
            }
        } else if (st.countTokens() == 1) {
            String token = st.nextToken();
            if (token.equalsIgnoreCase(decodeString(""))) {
                setSecure(true);
            }
        }
    }

    public String getHeaderValue() {
        StringBuffer sb = new StringBuffer();

        // Without both a non-blank name and value, the result is the empty string.
        if (isNotBlank(name))
            if (isNotBlank(value)) {
                sb.append(name).append("=").append(value).append(";");
                if (isNotBlank(domain)) {
                    sb.append(decodeString("")).append(domain)
                            .append(";");
                }
                if (expires != null) {
                    dateFormat.setTimeZone(TimeZone.getTimeZone(decodeString("")));
                    sb.append(decodeString("")).append(dateFormat.format(expires)).append(";");
                }
                if (isNotBlank(path)) {
                    // A semicolon follows the path only when the secure part is appended after it.
                    if (isSecure())
                        sb.append(decodeString("")).append(
                                path).append(";");
                    else
                        sb.append(decodeString("")).append(path);
                }
                if (isSecure())
                    sb.append(decodeString(""));

            }
        return sb.toString();
    }

    /**
     * Domain is required here, while path and expiry are optional.
     */
    public boolean isValid() {
        return isNotBlank(name) && isNotBlank(value) && isNotBlank(domain);
    }

    /**
     * Whitespace-only strings count as blank because of the trim.
     */
    private boolean isNotBlank(String s) {
        if (s == null)
            return false;
        s = s.trim();
        return ( s.length() != 0 );
    }

    /**
     * Each character is XORed with a key that repeats every five positions, so applying the method
     * twice returns the input.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= (char) ( i % 5 == 0 ? 65 : i % 5 == 1 ? 30 : i % 5 == 2 ? 44 : i % 5 == 3 ? 106 : 24 );
        return new String(chars);
    }

}
