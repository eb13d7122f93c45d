/*
 * Holds a four-octet address record read from a DNS stream. decode fills the octets array from
 * four successive readByte calls. The getters turn that array into a byte array, a dotted decimal
 * string or an InetAddress. toString joins the inherited record name, a separator built by
 * unmaskString and the dotted form.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Address extends DnsRecord {
    /**
     * Each entry holds one octet as returned by readByte. The constructor sizes the array to four,
     * so decode depends on construction having run first.
     */
    private int[] octets;

    public Address() {
        octets = new int[4];
    }

    /**
     * Reads exactly four values in order, first octet to last; a stream holding fewer bytes fails
     * inside readByte.
     */
    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        for (int i = 0; i < 4; i++) {
            octets[i] = dnsinputstream.readByte();
        }

    }

    public byte[] getAddress() {
        byte bytes[] = new byte[4];
        for (int i = 0; i < 4; i++) {
            // The cast keeps only the low eight bits, so a stored 200 becomes the byte -56.
            bytes[i] = (byte) octets[i];
        }

        return bytes;
    }

    public InetAddress getInetAddress() throws UnknownHostException {
        // The argument is a dotted literal, so InetAddress parses it rather than looking up a host
        // name.
        return InetAddress.getByName(formatAddress());
    }

    private String formatAddress() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(octets[0]);
        stringbuffer.append(".");
        stringbuffer.append(octets[1]);
        stringbuffer.append(".");
        stringbuffer.append(octets[2]);
        stringbuffer.append(".");
        stringbuffer.append(octets[3]);
        return stringbuffer.toString();
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(formatAddress());
        return stringbuffer.toString();
    }

    /**
     * XORs each character with one of five key characters picked by its index modulo 5, so indexes
     * 0 and 5 share a key. Applying it twice returns the input, and an empty input yields an empty
     * string.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = 'b';
                    break;

                case 1: // '\001'
                    c = 'D';
                    break;

                case 2: // '\002'
                    c = 'k';
                    break;

                case 3: // '\003'
                    c = '}';
                    break;

                case 4: // '\004'
                    c = 'K';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
