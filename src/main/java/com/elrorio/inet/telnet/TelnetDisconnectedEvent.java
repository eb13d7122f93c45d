/*
 * Event recording the host name and port of a Telnet connection that ended, both stored as given.
 * Its source is always the Telnet passed to the constructor.
 */
package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Tells that a Telnet client has disconnected.
 */
public class TelnetDisconnectedEvent extends EventObject {
    private String hostname;
    private int port;

    public TelnetDisconnectedEvent(Telnet telnet, String hostname, int port) {
        super(telnet);
        this.hostname = hostname;
        this.port = port;
    }

    public String getHostname() {
        return hostname;
    }

    public int getPort() {
        return port;
    }
}
