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
        int i = mailexchanger.getPreference();
        int j = mailexchanger1.getPreference();
        if (!flag) {
            if (i < j) {
                return -1;
            }
            i = mailexchanger.getPreference();
            if (flag) {
                return i;
            }
            j = mailexchanger1.getPreference();
        }
        return i <= j ? 0 : 1;
    }
}
