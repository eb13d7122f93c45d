/*
 * Event carrying the command string sent to a POP3 server, with the given object as its source, as
 * PopListener.commandSent receives it.
 */
package com.elrorio.inet.pop;

import java.util.EventObject;

public class PopCommandEvent extends EventObject {
    private String command;

    public PopCommandEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    /**
     * Retrieves the command sent to the server.
     */
    public String getCommand() {
        return command;
    }
}
