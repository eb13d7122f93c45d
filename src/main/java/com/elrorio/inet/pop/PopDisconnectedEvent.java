/*
 * Event carrying a POP3 server's host name and the given source, as PopListener.disconnected
 * receives it.
 */
package com.elrorio.inet.pop;

import java.util.EventObject;

public class PopDisconnectedEvent extends EventObject {
    private String hostname;

    public PopDisconnectedEvent(Object source, String hostname) {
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
