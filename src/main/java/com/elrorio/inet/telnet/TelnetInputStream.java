/*
 * Filters a Telnet connection's input so readers see only data. readData takes one byte; after an
 * IAC it either returns the escaped 255 or passes the command byte to the Telnet's commandRead and
 * returns COMMAND. read() loops past COMMAND results, read(byte[]) skips them while filling the
 * array, and tread bypasses the filter entirely.
 */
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

    /** What readData gives for a command that it handed on. */
    private static final int COMMAND = -2;

    public TelnetInputStream(Telnet telnet, InputStream in) {
        super(in);
        this.telnet = telnet;
    }

    /**
     * Reads the next data byte, or -1 at the end of the stream.
     */
    public int read() throws IOException {
        int c;
        // The empty body just keeps reading until a data byte or -1 arrives.
        while ((c = readData()) == COMMAND) {
        }
        return c;
    }

    /**
     * Reads data bytes until len are read, or until no more bytes are
     * available once at least one is read. Blocks only for the first.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int count = 0;
        // After the first byte, reading goes on only while in.available() is positive, so a partly
        // filled array is returned instead of waiting for more.
        while (count < len && (count == 0 || in.available() > 0)) {
            int c = readData();
            if (c == -1) {
                break;
            }
            if (c != COMMAND) {
                // Commands take no room in b. For example, bytes 'a', IAC, a command byte and 'b'
                // fill "ab" and give 2.
                b[off + count++] = (byte) c;
            }
        }
        // count stays 0 only when the first readData hit end of stream, which is reported as -1.
        return count == 0 ? -1 : count;
    }

    /**
     * Reads one data byte, or -1 at the end of the stream; a command is
     * handed to the Telnet client and gives COMMAND.
     */
    private int readData() throws IOException {
        int b = in.read();
        if (b != Telnet.TSC_IAC) {
            return b;
        }
        int command = in.read();
        // IAC IAC gives the data byte 255, and an IAC just before end of stream gives -1.
        if (command == Telnet.TSC_IAC || command == -1) {
            return command;
        }
        // Only the one byte after IAC is read here; any further bytes the command needs are not
        // consumed by this method.
        telnet.commandRead(command);
        return COMMAND;
    }

    /**
     * Reads the next raw byte, commands included.
     */
    public int tread() throws IOException {
        return in.read();
    }
}
