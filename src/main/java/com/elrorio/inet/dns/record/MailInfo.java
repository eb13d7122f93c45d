/*
 * Holds a record carrying two domain names, the responsible mailbox first and the error mailbox
 * second, read in that order by decode. toString prints the record name, then each mailbox
 * preceded by a separator from unmaskString, in the same order.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.io.Serializable;

public class MailInfo extends DnsRecord
        implements Serializable {
    private String responsibleMailbox;
    private String errorMailbox;

    /**
     * The two readDomainName calls follow the order of the data; reversing them would swap the
     * responsible and error mailboxes.
     */
    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        responsibleMailbox = dnsinputstream.readDomainName();
        errorMailbox = dnsinputstream.readDomainName();
    }

    public String getResponsibleMailbox() {
        return responsibleMailbox;
    }

    public String getErrorMailbox() {
        return errorMailbox;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        // The responsible mailbox is printed first, matching the decode order.
        stringbuffer.append(responsibleMailbox);
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(errorMailbox);
        return stringbuffer.toString();
    }

    /**
     * XORs each character with a five-character key cycling on index modulo 5. Empty input gives
     * an empty string.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = '\013';
                    break;

                case 1: // '\001'
                    c = '!';
                    break;

                case 2: // '\002'
                    c = 'g';
                    break;

                case 3: // '\003'
                    c = 'U';
                    break;

                case 4: // '\004'
                    c = '\f';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
