/*
 * Event holding a Telnet command code as a plain int, stored as given. Its source is always a
 * Telnet.
 */
package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Tells that the server has sent a Telnet command.
 */
public class TelnetCommandEvent extends EventObject {
    private int command;

    public TelnetCommandEvent(Telnet telnet, int command) {
        super(telnet);
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
