/*
 * Checks that the Smtp, Pop, Telnet and QuickMime constructors each throw a RuntimeException whose
 * message equals the licence checker's log.
 */
package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mime.QuickMime;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.telnet.Telnet;
import com.elrorio.util.LicenseChecker;

import org.junit.Test;

public class LicenceTest {
    @Test
    public void licensedBeansRefuseWithoutALicence() {
        String message = new LicenseChecker().getLog();
        for (int i = 0; i < 4; i++) {
            try {
                switch (i) {
                    case 0: new Smtp("localhost"); break;
                    case 1: new Pop("localhost", "user", "secret"); break;
                    case 2: new Telnet("localhost"); break;
                    default: new QuickMime("from", "to", "subject", "body");
                }
                // fail throws AssertionError, which the catch below does not take, so a bean built
                // without a licence fails the test.
                fail("bean " + i + " was built without a licence");
            } catch (RuntimeException e) {
                assertEquals(message, e.getMessage());
            }
        }
    }
}
