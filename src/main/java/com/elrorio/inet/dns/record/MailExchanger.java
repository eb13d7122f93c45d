/*
 * Holds a record with a numeric preference followed by a domain name, read in that order by
 * decode. MailExchangerComparator sorts instances by preference. The static enabled2 flag declared
 * here is also read by DnsRecord.isValid and by that comparator.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class MailExchanger extends DnsRecord {
    private int preference;
    private String mx;
    /**
     * This flag is shared by all instances and read by other classes, so changing it alters how
     * validity and ordering are computed everywhere.
     */
    public static boolean enabled2;

    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        // The preference comes before the name in the data, so it must be read first.
        preference = dnsinputstream.readShort();
        mx = dnsinputstream.readDomainName();
    }

    public String getMX() {
        return mx;
    }

    public int getPreference() {
        return preference;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        // The preference is appended as a decimal number.
        stringbuffer.append(preference);
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(mx);
        return stringbuffer.toString();
    }

    /**
     * XORs each character with a five-character key selected by index modulo 5. An empty input
     * returns an empty string.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = '\026';
                    break;

                case 1: // '\001'
                    c = '\022';
                    break;

                case 2: // '\002'
                    c = 'b';
                    break;

                case 3: // '\003'
                    c = ':';
                    break;

                case 4: // '\004'
                    c = 'O';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
