package com.elrorio.inet.telnet;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * Reads the data that a Telnet server sends. Each command that follows an
 * IAC byte is handed to the Telnet client; IAC IAC is a data byte 255.
 *
 */
public class TelnetInputStream extends FilterInputStream {
    private Telnet telnet;

    public TelnetInputStream(Telnet telnet, InputStream in) {
        super(in);
        this.telnet = telnet;
    }

    /**
     * Reads the next data byte, or -1 at the end of the stream.
     */
    public int read() throws IOException {
        for (;;) {
            int b = in.read();
            if (b != Telnet.TSC_IAC) {
                return b;
            }
            int command = in.read();
            if (command == Telnet.TSC_IAC || command == -1) {
                return command;
            }
            telnet.commandRead(command);
        }
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int c = read();
        if (c == -1) {
            return -1;
        }
        b[off] = (byte) c;
        int count = 1;
        while (count < len && in.available() > 0 && (c = read()) != -1) {
            b[off + count++] = (byte) c;
        }
        return count;
    }

    /**
     * Reads the next raw byte, commands included.
     */
    public int tread() throws IOException {
        return in.read();
    }
}
