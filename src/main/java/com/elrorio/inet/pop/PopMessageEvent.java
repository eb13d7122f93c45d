/*
 * Event holding a QuickMime message taken from a POP3 server, with the given source, as
 * PopListener.messageRetrieved receives it.
 */
package com.elrorio.inet.pop;

import com.elrorio.inet.mime.QuickMime;

import java.util.EventObject;

public class PopMessageEvent extends EventObject {
    private QuickMime message;

    public PopMessageEvent(Object source, QuickMime message) {
        super(source);
        this.message = message;
    }

    /**
     * Retrieves the message taken from the server.
     */
    public QuickMime getMessage() {
        return message;
    }
}
