/*
 * Checked exception for SMTP failures; the two-argument constructor keeps the underlying cause for
 * getCause, with the message alongside.
 */
package com.elrorio.inet.smtp;

/**
 * Thrown when an SMTP command fails or the connection breaks.
 */
public class SmtpException extends Exception {
    public SmtpException(String message) {
        super(message);
    }

    public SmtpException(String message, Throwable cause) {
        super(message, cause);
    }
}
