/*
 * Checked exception for NNTP failures; Nntp uses a refused reply line or a description of the
 * failed step as its message.
 */
package com.elrorio.inet.nntp;

/**
 * Thrown when an NNTP command fails or a reply cannot be read.
 */
public class NntpException extends Exception {
    public NntpException(String message) {
        super(message);
    }
}
