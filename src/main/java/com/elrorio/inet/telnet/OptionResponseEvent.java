/*
 * Event holding the TelnetOption that was answered. Its source is always a Telnet, because the
 * constructor accepts no other type.
 */
package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Tells that the server has answered about an option.
 */
public class OptionResponseEvent extends EventObject {
    private TelnetOption option;

    public OptionResponseEvent(Telnet telnet, TelnetOption option) {
        super(telnet);
        this.option = option;
    }

    public TelnetOption getOption() {
        return option;
    }
}
