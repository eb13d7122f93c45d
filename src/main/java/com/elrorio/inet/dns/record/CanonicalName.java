/*
 * Holds a record whose data is one domain name, read by decode through readDomainName and returned
 * by getCanonicalName. toString prints the inherited record name, a separator from unmaskString
 * and the name.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class CanonicalName extends DnsRecord {
    /**
     * Null until decode runs; StringBuffer.append then prints it as the text "null".
     */
    private String canonicalName;

    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        canonicalName = dnsinputstream.readDomainName();
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(canonicalName);
        return stringbuffer.toString();
    }

    /**
     * Applies the same per-character XOR as the other record classes, with its own five-character
     * key cycling on index modulo 5. An empty input returns an empty string.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = '!';
                    break;

                case 1: // '\001'
                    c = 'p';
                    break;

                case 2: // '\002'
                    c = ',';
                    break;

                case 3: // '\003'
                    c = '~';
                    break;

                case 4: // '\004'
                    c = '*';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
