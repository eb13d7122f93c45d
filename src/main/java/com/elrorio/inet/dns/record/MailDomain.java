/*
 * Holds a record whose data is one domain name for mail destination, read by decode through
 * readDomainName and returned by getMailDestination. toString prints the record name, a separator
 * from unmaskString and that name.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class MailDomain extends DnsRecord {
    /**
     * Null until decode has run, so getMailDestination returns null on a record that was never
     * initialised.
     */
    private String mailDestination;

    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        mailDestination = dnsinputstream.readDomainName();
    }

    public String getMailDestination() {
        return mailDestination;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(mailDestination);
        return stringbuffer.toString();
    }

    /**
     * XORs each character with one of five key characters chosen by index modulo 5. Empty input
     * gives an empty result, and a second pass restores the input.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = '\036';
                    break;

                case 1: // '\001'
                    c = 'P';
                    break;

                case 2: // '\002'
                    c = 'W';
                    break;

                case 3: // '\003'
                    c = '\003';
                    break;

                case 4: // '\004'
                    c = '\016';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
