/*
 * Event holding the TelnetOption in question. Its source is always a Telnet, because the
 * constructor accepts no other type.
 */
package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Tells that the server asks about an option.
 */
public class OptionRequestEvent extends EventObject {
    private TelnetOption option;

    public OptionRequestEvent(Telnet telnet, TelnetOption option) {
        super(telnet);
        this.option = option;
    }

    public TelnetOption getOption() {
        return option;
    }
}
