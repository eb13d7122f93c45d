/*
 * Checked exception for MIME messages that cannot be read or decoded. The two-argument constructor
 * keeps the underlying cause for getCause.
 */
package com.elrorio.inet.mime;

/**
 * Thrown when a MIME message cannot be read or decoded.
 */
public class MimeException extends Exception {
    public MimeException(String message) {
        super(message);
    }

    public MimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
