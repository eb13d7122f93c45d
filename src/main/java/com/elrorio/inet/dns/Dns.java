/*
 * Sends one UDP query to one configured server and turns the reply's answer section into DnsRecord
 * objects. lookup builds the query with makeQuery and waits for a single reply of at most 512
 * bytes. It checks the reply's id and response code and skips the question section. For each
 * answer it makes a record through createRecord and lets the record read its own data from a
 * DnsInputStream bounded to that data. Port and timeout are plain fields read at the time of each
 * lookup. The id generator is static and shared by every instance.
 */
package com.elrorio.inet.dns;

import com.elrorio.inet.dns.record.Address;
import com.elrorio.inet.dns.record.CanonicalName;
import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.dns.record.HostInfo;
import com.elrorio.inet.dns.record.MailBox;
import com.elrorio.inet.dns.record.MailDomain;
import com.elrorio.inet.dns.record.MailExchanger;
import com.elrorio.inet.dns.record.MailForwarder;
import com.elrorio.inet.dns.record.MailGroup;
import com.elrorio.inet.dns.record.MailInfo;
import com.elrorio.inet.dns.record.MailRename;
import com.elrorio.inet.dns.record.NameServer;
import com.elrorio.inet.dns.record.Null;
import com.elrorio.inet.dns.record.Pointer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Asks a DNS server for the records of a name, over UDP, and hands each
 * answer to its record class.
 */
public class Dns {
    /**
     * Type codes are written into the query's question and matched against each answer's type in
     * createRecord. Codes 6 and 11 have no constant here, so answers of those types are always
     * dropped.
     */
    public static final int A = 1;
    public static final int NS = 2;
    public static final int MD = 3;
    public static final int MF = 4;
    public static final int CNAME = 5;
    public static final int MB = 7;
    public static final int MG = 8;
    public static final int MR = 9;
    public static final int NULL = 10;
    public static final int PTR = 12;
    public static final int HINFO = 13;
    public static final int MINFO = 14;
    public static final int MX = 15;

    /**
     * Supplies the 16 bit id that the reply must echo; one generator is shared by all resolvers.
     */
    private static final Random ids = new Random();

    private String server;
    private int port = 53;
    /**
     * Read timeout in milliseconds, handed to the socket in lookup. A slower reply makes receive
     * throw a SocketTimeoutException, which is an IOException.
     */
    private int timeout = 5000;

    /**
     * Creates a resolver that asks the given server.
     */
    public Dns(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /**
     * Sets how long to wait for a reply, in milliseconds; 0 is forever.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Returns the answer records of the given type for a name. Answers of
     * types that have no record class here are left out.
     */
    public DnsRecord[] lookup(String name, int type) throws IOException {
        // nextInt(0x10000) gives 0 to 65535, the whole range of the unsigned id. This lets it
        // compare directly with readShort, which returns the same range.
        int id = ids.nextInt(0x10000);
        byte[] query = makeQuery(id, name, type);
        byte[] message;
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(timeout);
            socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(server), port));
            // DatagramPacket cuts off any part of a datagram beyond these 512 bytes.
            DatagramPacket reply = new DatagramPacket(new byte[512], 512);
            socket.receive(reply);
            // getLength is the number of bytes actually received, so message holds exactly the
            // reply and nothing of the unused buffer.
            message = new byte[reply.getLength()];
            System.arraycopy(reply.getData(), 0, message, 0, message.length);
        } finally {
            socket.close();
        }

        DnsInputStream in = new DnsInputStream(message, 0, message.length);
        // The first two bytes of the reply are its id. A different id means the datagram answers
        // some other query.
        if (in.readShort() != id) {
            throw new IOException("DNS reply does not answer the query");
        }
        // The second 16 bits are flags, and the low four bits are the response code. For example,
        // flags 0x8183 give rcode 3, which throws.
        int rcode = in.readShort() & 0x0F;
        if (rcode != 0) {
            throw new IOException("DNS server answered with error code " + rcode);
        }
        // The header counts come in this order: questions, answers, then authority and additional
        // records. The last two are skipped, and those sections are never read.
        int questions = in.readShort();
        int answers = in.readShort();
        in.skip(4);
        // Each question is a domain name followed by 4 bytes of type and class.
        for (int i = 0; i < questions; i++) {
            in.readDomainName();
            in.skip(4);
        }

        Vector records = new Vector();
        for (int i = 0; i < answers; i++) {
            String recordName = in.readDomainName();
            int recordType = in.readShort();
            int recordClass = in.readShort();
            // readInt returns the unsigned 32 bit value as a long, so large TTLs stay positive.
            long ttl = in.readInt();
            int length = in.readShort();
            DnsRecord record = createRecord(recordType);
            if (record != null) {
                // Since in started at offset 0, message.length minus in.available() is the
                // absolute offset of this record's data. The new stream spans only the data but
                // shares the whole message, so names in the data can follow pointers anywhere.
                record.init(recordName, recordType, recordClass, ttl,
                        new DnsInputStream(message, message.length - in.available(), length));
                records.addElement(record);
            }
            // The data is skipped in the outer stream whether or not a record was made. This is so
            // the next answer is read from its start, because the record's own stream never moves
            // in's position.
            in.skip(length);
        }
        // The array is empty when no answer had a type with a record class.
        DnsRecord[] result = new DnsRecord[records.size()];
        records.copyInto(result);
        return result;
    }

    private static byte[] makeQuery(int id, String name, int type) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(id);
        out.writeShort(0x0100); // a standard query, recursion desired
        // The query holds one question; the answer, authority and additional counts are zero.
        out.writeShort(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        StringTokenizer labels = new StringTokenizer(name, ".");
        while (labels.hasMoreTokens()) {
            byte[] label = labels.nextToken().getBytes("ISO-8859-1");
            out.writeByte(label.length);
            out.write(label);
        }
        out.writeByte(0);
        out.writeShort(type);
        out.writeShort(1); // class IN
        return bytes.toByteArray();
    }

    /**
     * Returns null for types without a record class, and lookup then leaves that answer out.
     */
    private static DnsRecord createRecord(int type) {
        switch (type) {
            case A: return new Address();
            case NS: return new NameServer();
            case MD: return new MailDomain();
            case MF: return new MailForwarder();
            case CNAME: return new CanonicalName();
            case MB: return new MailBox();
            case MG: return new MailGroup();
            case MR: return new MailRename();
            case NULL: return new Null();
            case PTR: return new Pointer();
            case HINFO: return new HostInfo();
            case MINFO: return new MailInfo();
            case MX: return new MailExchanger();
            default: return null;
        }
    }
}
