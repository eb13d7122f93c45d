/*
 * Event carrying an SMTP server's host name and the given source, as SmtpListener.connected
 * receives it.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpConnectedEvent extends EventObject {
    private String hostname;

    public SmtpConnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    /**
     * Retrieves the host name of the server.
     */
    public String getHostname() {
        return hostname;
    }
}
