/*
 * Holds a record carrying two strings, CPU first and OS second, read in that order by decode.
 * toString prints the record name, then the OS string before the CPU string, each preceded by a
 * separator from unmaskString.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class HostInfo extends DnsRecord {
    private String cpuInfo;
    private String osInfo;

    /**
     * The two readString calls must follow the order of the data; swapping them would swap the
     * stored values.
     */
    protected void decode(DnsInputStream dnsinputstream) throws IOException {
        cpuInfo = dnsinputstream.readString();
        osInfo = dnsinputstream.readString();
    }

    public String getCPUInfo() {
        return cpuInfo;
    }

    public String getOSInfo() {
        return osInfo;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getRecordName());
        stringbuffer.append(unmaskString(""));
        // The printing order reverses the decoding order: OS first, then CPU.
        stringbuffer.append(osInfo);
        stringbuffer.append(unmaskString(""));
        stringbuffer.append(cpuInfo);
        return stringbuffer.toString();
    }

    /**
     * XORs each character with a five-character key chosen by index modulo 5. An empty input
     * returns an empty string, and applying it twice restores the input.
     */
    private static String unmaskString(String s) {
        char chars[] = s.toCharArray();
        char c = '\0';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    c = 'T';
                    break;

                case 1: // '\001'
                    c = 'w';
                    break;

                case 2: // '\002'
                    c = 'C';
                    break;

                case 3: // '\003'
                    c = '(';
                    break;

                case 4: // '\004'
                    c = 'Q';
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
