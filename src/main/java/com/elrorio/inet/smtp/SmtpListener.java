/*
 * Callback interface with one method per kind of Smtp event. An implementer must define all four,
 * because none has a body.
 */
package com.elrorio.inet.smtp;

import java.util.EventListener;

/**
 * Receives the events of an Smtp bean.
 */
public interface SmtpListener extends EventListener {
    void connected(SmtpConnectedEvent event);

    void disconnected(SmtpDisconnectedEvent event);

    void commandSent(SmtpCommandEvent event);

    void responseReceived(SmtpResponseEvent event);
}
