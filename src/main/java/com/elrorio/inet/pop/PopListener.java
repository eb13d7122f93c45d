/*
 * Callback interface with one method per kind of Pop event. An implementer must define all five,
 * because none has a body.
 */
package com.elrorio.inet.pop;

import java.util.EventListener;

/**
 * Receives the events of a Pop bean.
 */
public interface PopListener extends EventListener {
    void connected(PopConnectedEvent event);

    void disconnected(PopDisconnectedEvent event);

    void commandSent(PopCommandEvent event);

    void responseReceived(PopResponseEvent event);

    void messageRetrieved(PopMessageEvent event);
}
