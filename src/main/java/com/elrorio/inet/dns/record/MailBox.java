/*
 * Holds a record whose data is a single mailbox domain name, read with readDomainName and returned
 * by getMailbox. toString prints the record name, a separator from unmaskString and the mailbox.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class MailBox extends DnsRecord {
    /**
     * Set only by decode. Before that it is null, which toString prints as "null".
     */
    private String mailbox;

    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        mailbox = dnsinputstream.readDomainName();
    }

    public String getMailbox() {
        return mailbox;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(mailbox);
        return stringbuffer.toString();
    }

    /**
     * XORs each character with a key of five characters cycling on index modulo 5. Running it
     * twice restores the input.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = 'k';
                    break;

                case 1: // '\001'
                    c = 'C';
                    break;

                case 2: // '\002'
                    c = 'K';
                    break;

                case 3: // '\003'
                    c = 'c';
                    break;

                case 4: // '\004'
                    c = 'U';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
