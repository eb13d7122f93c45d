/*
 * Holds a record whose data is one domain name naming a mail forwarder, read by decode with
 * readDomainName and returned by getMailForwarder. toString prints the record name, a separator
 * from unmaskString and the forwarder.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class MailForwarder extends DnsRecord {
    /**
     * Null before decode; toString would then print "null" in its place.
     */
    private String mailForwarder;

    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        mailForwarder = dnsinputstream.readDomainName();
    }

    public String getMailForwarder() {
        return mailForwarder;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(mailForwarder);
        return stringbuffer.toString();
    }

    /**
     * XORs each character with a key of five characters chosen by index modulo 5. Empty input
     * yields an empty string, and a repeat pass restores the input.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = 'z';
                    break;

                case 1: // '\001'
                    c = 'Q';
                    break;

                case 2: // '\002'
                    c = 'u';
                    break;

                case 3: // '\003'
                    c = '\023';
                    break;

                case 4: // '\004'
                    c = '\030';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
