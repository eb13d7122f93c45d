/*
 * Asks the DNS server named by the first argument, on the port given as the second, for the MX
 * records of the third. It sorts them with MailExchangerComparator and prints each preference and
 * host on its own line.
 */
import com.elrorio.inet.dns.Dns;
import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.dns.record.MailExchanger;
import com.elrorio.inet.dns.record.MailExchangerComparator;

import java.util.Arrays;

/**
 * Looks up a domain's mail exchangers and prints the preference and host
 * of each, most preferred first.
 *
 * java -cp target/classes example/MxLookup.java SERVER PORT DOMAIN
 */
public class MxLookup {
    public static void main(String[] args) throws Exception {
        // The arguments are used in order: server, port, then domain. Fewer than three ends in an
        // ArrayIndexOutOfBoundsException, and a port that is not a number ends in a
        // NumberFormatException.
        Dns dns = new Dns(args[0]);
        dns.setPort(Integer.parseInt(args[1]));
        DnsRecord[] records = dns.lookup(args[2], Dns.MX);
        Arrays.sort(records, new MailExchangerComparator());
        for (int i = 0; i < records.length; i++) {
            MailExchanger mx = (MailExchanger) records[i];
            System.out.println(mx.getPreference() + " " + mx.getMX());
        }
    }
}
