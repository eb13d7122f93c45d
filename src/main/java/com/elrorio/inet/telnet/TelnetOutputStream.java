/*
 * Escapes Telnet data by sending each data byte 255 twice, while twrite sends command bytes
 * unchanged and flushes them at once.
 */
package com.elrorio.inet.telnet;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *
 * Writes data to a Telnet server, doubling each data byte 255 so that it
 * is not taken for IAC. Commands go out raw through twrite.
 *
 */
public class TelnetOutputStream extends FilterOutputStream {

    public TelnetOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * The bulk writes of FilterOutputStream call this method for each byte, so arrays of data are
     * escaped too.
     */
    public void write(int b) throws IOException {
        // Masking lets both 255 and -1 match, since only the low byte goes out.
        if ((b & 0xFF) == Telnet.TSC_IAC) {
            out.write(b);
        }
        out.write(b);
    }

    /**
     * Writes raw bytes and flushes them.
     */
    public void twrite(byte[] b) throws IOException {
        out.write(b);
        out.flush();
    }

    /**
     * Writes one raw byte and flushes it.
     */
    public void twrite(int b) throws IOException {
        out.write(b);
        out.flush();
    }
}
