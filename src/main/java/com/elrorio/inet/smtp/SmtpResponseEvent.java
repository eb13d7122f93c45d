/*
 * Event carrying a response string received from an SMTP server, with the given source, as
 * SmtpListener.responseReceived receives it.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpResponseEvent extends EventObject {
    private String response;

    public SmtpResponseEvent(Object source, String response) {
        super(source);
        this.response = response;
    }

    /**
     * Retrieves the response received from the server.
     */
    public String getResponse() {
        return response;
    }
}
