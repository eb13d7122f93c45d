/*
 * Holds a record whose data is kept as raw bytes. decode reads everything available on the stream
 * into nullData and also builds a text form using a charset name produced by unmaskString.
 * getNullData hands out a copy, and toString prints the name, a separator, the text and a closing
 * bracket.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class Null extends DnsRecord {
    private byte nullData[];
    private String text;

    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        // available() sizes the buffer, so the record takes all bytes the stream reports as
        // remaining; a value of zero gives an empty array.
        nullData = new byte[dnsinputstream.available()];
        dnsinputstream.read(nullData);
        // The second argument names a charset. An unknown name throws
        // UnsupportedEncodingException, which is an IOException, so decode passes it on.
        text = new String(nullData, unmaskString(""));
    }

    public byte[] getNullData() {
        byte bytes[] = new byte[nullData.length];
        // Returns a copy, so callers cannot change the stored bytes.
        System.arraycopy(nullData, 0, bytes, 0, nullData.length);
        return bytes;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(text);
        stringbuffer.append(']');
        return stringbuffer.toString();
    }

    /**
     * XORs each character with one of five key characters chosen by index modulo 5. An empty input
     * returns an empty string.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = 'a';
                    break;

                case 1: // '\001'
                    c = ':';
                    break;

                case 2: // '\002'
                    c = 'C';
                    break;

                case 3: // '\003'
                    c = 'Q';
                    break;

                case 4: // '\004'
                    c = 'C';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
