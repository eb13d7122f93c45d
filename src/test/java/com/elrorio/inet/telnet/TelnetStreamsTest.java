/*
 * Exercises the Telnet output and input streams on in-memory and piped byte streams with no Telnet
 * client behind them. Also checks that options compare by code alone.
 */
package com.elrorio.inet.telnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

/**
 * The Telnet streams and options work without a licence; the Telnet
 * client that joins them does not.
 */
public class TelnetStreamsTest {
    @Test
    public void dataByte255IsDoubledOnTheWayOutAndUndoubledOnTheWayIn() throws IOException {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        TelnetOutputStream out = new TelnetOutputStream(sent);
        // A bulk write of data still goes through write(int), so the 255 is doubled.
        out.write(new byte[] {'a', (byte) 255, 'b'});
        // twrite sends IAC, DO and option 1 unchanged; the expected bytes show DO as 253.
        out.twrite(new byte[] {(byte) 255, (byte) Telnet.TC_DO, 1});
        assertArrayEquals(new byte[] {'a', (byte) 255, (byte) 255, 'b', (byte) 255, (byte) 253, 1}, sent.toByteArray());

        TelnetInputStream in = new TelnetInputStream(null,
                new ByteArrayInputStream(new byte[] {'a', (byte) 255, (byte) 255, 'b', (byte) 255}));
        byte[] read = new byte[3];
        assertEquals(3, in.read(read, 0, 3));
        assertArrayEquals(new byte[] {'a', (byte) 255, 'b'}, read);
        assertEquals(255, in.tread());
        assertEquals(-1, in.read());
    }

    @Test(timeout = 5000)
    public void aBulkReadReturnsWhatHasArrivedWithoutWaitingForMore() throws IOException {
        PipedOutputStream server = new PipedOutputStream();
        TelnetInputStream in = new TelnetInputStream(null, new PipedInputStream(server));
        server.write("login: ".getBytes());
        byte[] read = new byte[100];
        // Only seven bytes are in the pipe, so read must return them instead of blocking for 100.
        // The timeout fails the test if it blocks.
        assertEquals(7, in.read(read, 0, read.length));
    }

    @Test
    public void optionsAreEqualByTheirCode() {
        assertEquals(new TelnetOption(1, Telnet.TC_DO), new TelnetOption(1, Telnet.TC_WONT, 0));
        assertFalse(new TelnetOption(1, Telnet.TC_DO).equals(new TelnetOption(3, Telnet.TC_DO)));
    }
}
