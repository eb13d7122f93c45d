/*
 * Holds a MIME header attribute's name and raw value; the fields are protected, so subclasses read
 * them directly. getValue returns the value after MimeMessage.removeChar with the double quote,
 * while the stored value stays as given.
 */
package com.elrorio.inet.mime;

import java.io.Serializable;

/*-
 * An attribute of a mime header: a name and a value.
 */
public class MimeHeaderAttr implements Serializable {
    protected String name;
    protected String value;

    public MimeHeaderAttr(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Gets the value of the attribute, without surrounding double quotes.
     */
    public String getValue() {
        return MimeMessage.removeChar(value, '"');
    }
}
