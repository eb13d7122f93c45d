/*
 * Holds a record whose data is one domain name of a name server, read during decode with
 * readDomainName and returned by getNameServer. toString prints the record name, a separator from
 * unmaskString and the server name.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class NameServer extends DnsRecord {
    /**
     * Null before decode runs.
     */
    private String nameServer;

    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        nameServer = dnsinputstream.readDomainName();
    }

    public String getNameServer() {
        return nameServer;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(nameServer);
        return stringbuffer.toString();
    }

    /**
     * XORs each character with a five-character key chosen by index modulo 5. An empty input
     * returns an empty string, and a second pass restores the input.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = 'N';
                    break;

                case 1: // '\001'
                    c = '\021';
                    break;

                case 2:
                    c = '<';
                    break;

                case 3:
                    c = 's';
                    break;

                case 4:
                    c = '!';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
