/*
 * Opens a client socket whose connect and reads share one timeout, and closes it if either setup
 * step fails.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens sockets that give up after a timeout.
 */
public class TimedSocket {
    /**
     * Returns a socket connected to host and port. The timeout, in
     * milliseconds, bounds the connect and each read; 0 is none.
     */
    public static Socket getSocket(String host, int port, int timeout) throws IOException {
        // Created unconnected so that connect can be given the timeout.
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeout);
            socket.setSoTimeout(timeout);
        } catch (IOException e) {
            // Closed before rethrowing, so a failed attempt leaves no open socket.
            socket.close();
            throw e;
        }
        return socket;
    }
}
