/*
 * Holds a record whose data is one domain name pointed to, read by decode with readDomainName and
 * returned by getPointer. toString prints the record name, a separator from unmaskString and the
 * target name.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class Pointer extends DnsRecord {
    /**
     * Null until decode runs; toString then prints "null".
     */
    private String pointer;

    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        pointer = dnsinputstream.readDomainName();
    }

    public String getPointer() {
        return pointer;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(pointer);
        return stringbuffer.toString();
    }

    /**
     * XORs each character with a key of five characters cycling on index modulo 5. Empty input
     * yields an empty string, and a repeat pass restores the input.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = '^';
                    break;

                case 1: // '\001'
                    c = '\f';
                    break;

                case 2: // '\002'
                    c = '8';
                    break;

                case 3: // '\003'
                    c = '~';
                    break;

                case 4: // '\004'
                    c = '`';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
