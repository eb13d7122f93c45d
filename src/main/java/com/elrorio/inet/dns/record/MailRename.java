/*
 * Holds a record whose data is one domain name used as a mail rename target, read by decode with
 * readDomainName and returned by getMailRename. toString prints the record name, a separator from
 * unmaskString and that name.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class MailRename extends DnsRecord {
    /**
     * Null until decode has run; toString then prints "null".
     */
    private String mailRename;

    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        mailRename = dnsinputstream.readDomainName();
    }

    public String getMailRename() {
        return mailRename;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(mailRename);
        return stringbuffer.toString();
    }

    /**
     * XORs each character with one of five key characters chosen by index modulo 5. Running it
     * twice restores the input, and empty input stays empty.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = '\021';
                    break;

                case 1: // '\001'
                    c = 'p';
                    break;

                case 2: // '\002'
                    c = '!';
                    break;

                case 3: // '\003'
                    c = 'G';
                    break;

                case 4: // '\004'
                    c = 'p';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
