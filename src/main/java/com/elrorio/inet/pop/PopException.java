/*
 * Checked exception for POP3 failures; the two-argument constructor keeps the underlying cause for
 * getCause.
 */
package com.elrorio.inet.pop;

/**
 * Thrown when a POP3 command fails or the connection breaks.
 */
public class PopException extends Exception {
    public PopException(String message) {
        super(message);
    }

    public PopException(String message, Throwable cause) {
        super(message, cause);
    }
}
