/*
 * Event carrying an SMTP server's host name and the given source, as SmtpListener.disconnected
 * receives it.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpDisconnectedEvent extends EventObject {
    private String hostname;

    public SmtpDisconnectedEvent(Object source, String hostname) {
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
