package com.elrorio.inet.mime;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/*-
 * A mime header with a name, a value and a list of attributes.
 */
public class MimeHeader implements Serializable {
    protected String name;
    protected String value;

    // The attributes that appear in our mime header
    private Vector attributes = null;

    public MimeHeader(String name, String value) {
        this.name = normalizeName(name);
        this.value = value;
        this.attributes = new Vector();
    }

    /*-
     * Normalizes the mime header name.  Each token gets an upper case
     * first letter and lower case for the rest.
     */
    private String normalizeName(String nm) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(nm, "-");

        while (st.hasMoreTokens()) {
            // token is uppercase
            String token = st.nextToken().toUpperCase();

            // Capitalize first letter, lower case the rest
            sb.append(token.substring(0, 1));
            sb.append(token.substring(1).toLowerCase());

            if (st.hasMoreTokens()) {
                // Add the separator between tokens
                sb.append("-");
            }
        }
        return sb.toString();
    }

    public String getName() {
        return name;
    }

    /**
     * Gets the value of the header.  The returned value has no
     * double quotes surrounding it.
     *
     * @return the value of the header, without quotes
     *         surrounding
     */
    public String getValue() {
        return MimeMessage.removeChar(value, '"');
    }

    public String getValueString() {
        return value;
    }

    /**
     * Adds an attribute.
     */
    public void addAttribute(MimeHeaderAttr attr) {
        attributes.addElement(attr);
    }

    /**
     * Removes an attribute.
     */
    public void removeAttribute(int idx) {
        attributes.removeElementAt(idx);
    }

    /**
     * Retrieves an attribute that appears in a mime header, or null
     * if the attribute is not found.
     */
    public MimeHeaderAttr getAttribute(String attrName) {
        // Go through all the attributes in the vector
        for (int j = 0; j < attributes.size(); j++) {
            // Get the attribute
            MimeHeaderAttr mha = (MimeHeaderAttr) attributes.elementAt(j);

            // Check the attribute
            if (mha.name.toLowerCase().equals(
                attrName.toLowerCase())) {
                return mha;
            }
        }
        return null;
    }

    /**
     * Retrieve all header attributes.
     */
    public Enumeration getAttributes() {
        return attributes.elements();
    }

    /**
     * Returns a string representation of this MimeHeader.
     */
    public String toString() {
        StringBuffer head = new StringBuffer(name);
        head.append(decode(""));
        head.append(value);

        // Append all attributes
        for (int j = 0; j < attributes.size(); j++) {
            // Add the attribute boundary
            head.append(decode(""));
            MimeHeaderAttr mha = (MimeHeaderAttr) attributes.elementAt(j);
            head.append(mha.name);
            head.append("=");
            head.append(mha.value);
        }
        return head.toString();
    }

    private static String decode(String a) {
        char[] b = a.toCharArray();
        for (int c = 0, d = b.length; c < d; c++)
            switch (c % 5) {
            case 0:
                b[c] = (char) (b[c] ^ 81);
                break;
            case 1:
                b[c] = (char) (b[c] ^ 34);
                break;
            case 2:
                b[c] = (char) (b[c] ^ 59);
                break;
            case 3:
                b[c] = (char) (b[c] ^ 85);
                break;
            default:
                b[c] = (char) (b[c] ^ 6);
                break;
        }
        return new String(b);
    }

}
