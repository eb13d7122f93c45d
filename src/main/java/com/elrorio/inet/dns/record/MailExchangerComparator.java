/*
 * Orders MailExchanger records by preference, lower first, when MailExchanger.enabled2 is false.
 * compare casts both arguments, so any other type throws ClassCastException.
 */
package com.elrorio.inet.dns.record;

import java.util.Comparator;

public class MailExchangerComparator
        implements Comparator {

    public MailExchangerComparator() {
    }

    public int compare(Object obj, Object obj1) {
        boolean flag = MailExchanger.enabled2;
        MailExchanger mailexchanger = (MailExchanger) obj;
        MailExchanger mailexchanger1 = (MailExchanger) obj1;
        int preference = mailexchanger.getPreference();
        int otherPreference = mailexchanger1.getPreference();
        // With the flag false, preferences 10 and 20 give -1, 20 and 10 give 1, and two equal
        // values give 0.
        if (!flag) {
            if (preference < otherPreference) {
                return -1;
            }
            preference = mailexchanger.getPreference();
            if (flag) {
                return preference;
            }
            otherPreference = mailexchanger1.getPreference();
        }
        return preference <= otherPreference ? 0 : 1;
    }
}
