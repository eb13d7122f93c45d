/*
 * Callback interface through which a Telnet client reports received commands, connecting,
 * disconnecting, and option requests and responses to its listeners.
 */
package com.elrorio.inet.telnet;

import java.util.EventListener;

/**
 * Receives the events of a Telnet client.
 */
public interface TelnetListener extends EventListener {
    void commandReceived(TelnetCommandEvent event);

    void connected(TelnetConnectedEvent event);

    void disconnected(TelnetDisconnectedEvent event);

    void optionRequested(OptionRequestEvent event);

    void optionResponse(OptionResponseEvent event);
}
