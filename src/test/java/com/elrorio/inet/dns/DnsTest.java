/*
 * Starts a dnsmasq process once for the class, points one Dns client at it and checks lookups of
 * each record type it serves. Each test goes through that shared client, mostly by way of only,
 * which insists on exactly one answer of the asked type. dnsmasq is stopped after the last test.
 */
package com.elrorio.inet.dns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.dns.record.Address;
import com.elrorio.inet.dns.record.CanonicalName;
import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.dns.record.HostInfo;
import com.elrorio.inet.dns.record.MailBox;
import com.elrorio.inet.dns.record.MailDomain;
import com.elrorio.inet.dns.record.MailExchanger;
import com.elrorio.inet.dns.record.MailExchangerComparator;
import com.elrorio.inet.dns.record.MailForwarder;
import com.elrorio.inet.dns.record.MailGroup;
import com.elrorio.inet.dns.record.MailInfo;
import com.elrorio.inet.dns.record.MailRename;
import com.elrorio.inet.dns.record.NameServer;
import com.elrorio.inet.dns.record.Pointer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Asks a dnsmasq that the test starts on a free loopback port and that
 * serves src/test/resources/dnsmasq.conf.
 */
public class DnsTest {
    private static Process dnsmasq;
    private static Dns dns;

    @BeforeClass
    public static void startDnsmasq() throws Exception {
        // Binding to port 0 and closing again gives a port number that nothing was using at that
        // moment, and dnsmasq is then told to use it.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        String config = new File(DnsTest.class.getResource("/dnsmasq.conf").toURI()).getPath();
        // --keep-in-foreground keeps the started process as dnsmasq itself, so destroy stops it.
        // --no-resolv with --no-hosts leaves the config file as the only source of answers.
        dnsmasq = new ProcessBuilder("/usr/sbin/dnsmasq", "--keep-in-foreground", "--port=" + port,
                "--listen-address=127.0.0.1", "--bind-interfaces", "--no-resolv", "--no-hosts",
                "--pid-file", "--user=nobody", "--conf-file=" + config).inheritIO().start();
        dns = new Dns("127.0.0.1");
        dns.setPort(port);
        dns.setTimeout(200);
        // Polls until dnsmasq answers, for up to 51 tries. The IOException of the last try is
        // rethrown, so setup fails with its cause.
        for (int i = 0; ; i++) {
            try {
                dns.lookup("host.test", Dns.A);
                return;
            } catch (IOException e) {
                if (i == 50) {
                    throw e;
                }
            }
        }
    }

    @AfterClass
    public static void stopDnsmasq() {
        dnsmasq.destroy();
    }

    /**
     * Fails unless the lookup gives exactly one record and that record is of the asked type, then
     * returns it.
     */
    private static DnsRecord only(String name, int type) throws IOException {
        DnsRecord[] records = dns.lookup(name, type);
        assertEquals(1, records.length);
        assertEquals(type, records[0].getRecordType());
        return records[0];
    }

    @Test
    public void addressGivesItsBytesAndInetAddressAndIsValidWithinItsTtl() throws Exception {
        Address a = (Address) only("host.test", Dns.A);
        assertEquals("host.test", a.getRecordName());
        assertArrayEquals(new byte[] {(byte) 192, 0, 2, 7}, a.getAddress());
        assertEquals("192.0.2.7", a.getInetAddress().getHostAddress());
        // The test expects a TTL of 300 and a record that is still valid right after the lookup.
        assertEquals(300, a.getRecordTTL());
        assertTrue(a.isValid());
    }

    @Test
    public void mailExchangersGivePreferenceAndHostAndSortByPreference() throws Exception {
        DnsRecord[] records = dns.lookup("mail.test", Dns.MX);
        assertEquals(2, records.length);
        // Sorts twice, the second time from the sorted result reversed, so the comparator must put
        // preference 10 first whichever order the records start in.
        for (int round = 0; round < 2; round++) {
            Arrays.sort(records, new MailExchangerComparator());
            assertEquals(10, ((MailExchanger) records[0]).getPreference());
            assertEquals("mx1.mail.test", ((MailExchanger) records[0]).getMX());
            assertEquals(20, ((MailExchanger) records[1]).getPreference());
            assertEquals("mx2.mail.test", ((MailExchanger) records[1]).getMX());
            records = new DnsRecord[] {records[1], records[0]};
        }
    }

    @Test
    public void recordsHoldingOneDomainNameGiveIt() throws Exception {
        // Each record type that carries one domain name is asked for and cast to its class; most
        // of them come from the one name rr.test.
        assertEquals("host.test", ((CanonicalName) only("alias.test", Dns.CNAME)).getCanonicalName());
        assertEquals("host.test", ((Pointer) only("7.2.0.192.in-addr.arpa", Dns.PTR)).getPointer());
        assertEquals("ns1.test", ((NameServer) only("rr.test", Dns.NS)).getNameServer());
        assertEquals("md.test", ((MailDomain) only("rr.test", Dns.MD)).getMailDestination());
        assertEquals("mf.test", ((MailForwarder) only("rr.test", Dns.MF)).getMailForwarder());
        assertEquals("mb.test", ((MailBox) only("rr.test", Dns.MB)).getMailbox());
        assertEquals("mg.test", ((MailGroup) only("rr.test", Dns.MG)).getMailGroup());
        assertEquals("mr.test", ((MailRename) only("rr.test", Dns.MR)).getMailRename());
    }

    @Test
    public void recordsHoldingTwoFieldsGiveBoth() throws Exception {
        HostInfo hinfo = (HostInfo) only("rr.test", Dns.HINFO);
        assertEquals("Intel", hinfo.getCPUInfo());
        assertEquals("Linux", hinfo.getOSInfo());
        MailInfo minfo = (MailInfo) only("rr.test", Dns.MINFO);
        assertEquals("admin.rr.test", minfo.getResponsibleMailbox());
        assertEquals("errors.rr.test", minfo.getErrorMailbox());
    }

    @Test
    public void aServedNameWithoutThatTypeGivesNoRecords() throws Exception {
        // A name that exists only with other types gives an empty array, not an exception.
        assertEquals(0, dns.lookup("mail.test", Dns.A).length);
    }

    @Test(expected = IOException.class)
    public void aRefusedQueryThrows() throws Exception {
        // With --no-resolv, dnsmasq has no upstream to ask for a name outside its config, and the
        // test expects lookup to throw IOException.
        dns.lookup("example.com", Dns.A);
    }
}
