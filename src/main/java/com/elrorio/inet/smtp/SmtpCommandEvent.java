/*
 * Event carrying the command string sent to an SMTP server, with the given object as its source,
 * as SmtpListener.commandSent receives it.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpCommandEvent extends EventObject {
    private String command;

    public SmtpCommandEvent(Object source, String command) {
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
