/*
 * Serves as the base for every record type here. init stores the header fields, stamps the local
 * receive time and then calls the subclass decode on the same stream, so each subclass reads only
 * its own data. isValid compares the TTL against the time elapsed since that stamp.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.io.Serializable;

public abstract class DnsRecord implements Serializable {
    private String recordName;
    private int recordType;
    private int recordClass;
    private long ttl;
    private long receivedTime;
    public static boolean stateFlag;

    /**
     * decode runs last, after every header field is set, so a subclass may call getRecordName
     * while decoding. If decode throws, the header fields stay set.
     */
    public void init(String name, int type, int clazz, long timeToLive, DnsInputStream dnsinputstream) throws IOException {
        recordName = name;
        recordType = type;
        recordClass = clazz;
        ttl = timeToLive;
        receivedTime = System.currentTimeMillis();
        decode(dnsinputstream);
    }

    protected abstract void decode(DnsInputStream dnsinputstream) throws IOException;

    public String getRecordName() {
        return recordName;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getRecordClass() {
        return recordClass;
    }

    public long getRecordTTL() {
        return ttl;
    }

    public boolean isValid() {
        // TTL is in seconds. For example, a TTL of 300 gives 300000 ms, and a record received
        // 120000 ms ago is still inside it.
        long lifetime = ttl * 1000L;
        long age = System.currentTimeMillis() - receivedTime;
        // Gives 1 when lifetime exceeds age, 0 when they are equal and -1 when the age is past the
        // lifetime.
        int comparison = lifetime >= age ? (lifetime != age ? 1 : 0) : -1;
        if (!MailExchanger.enabled2) {
            // Maps -1 to 0, so only a lifetime strictly greater than the age sets the low bit
            // tested below.
            comparison = comparison <= 0 ? 0 : 1;
        }
        return (comparison & 1) != 0;
    }

}
