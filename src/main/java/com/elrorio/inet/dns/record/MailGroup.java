/*
 * Holds a record whose data is one domain name naming a mail group, read with readDomainName
 * during decode and returned by getMailGroup. toString prints the record name, a separator from
 * unmaskString and the group name.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class MailGroup extends DnsRecord {
    /**
     * Stays null until decode runs.
     */
    private String mailGroup;

    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        mailGroup = dnsinputstream.readDomainName();
    }

    public String getMailGroup() {
        return mailGroup;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(mailGroup);
        return stringbuffer.toString();
    }

    /**
     * XORs each character with one of five key characters picked by index modulo 5. Applying it
     * twice returns the original, and an empty input returns an empty string.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = '9';
                    break;

                case 1: // '\001'
                    c = 'M';
                    break;

                case 2:
                    c = '<';
                    break;

                case 3:
                    c = '$';
                    break;

                case 4:
                    c = '\017';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
