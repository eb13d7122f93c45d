/*
 * Connects one Nntp client before the tests and disconnects it after them; every test runs on that
 * connection against the group local.test. The tests compare the group's listed numbers with those
 * from selecting it and read the last article's body. They also expect NntpException for an
 * unknown group or article.
 */
package com.elrorio.inet.nntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Talks to the INN server that .ci/run starts, whose group local.test
 * ends with a known article. Host and port come from the system
 * properties nntp.host and nntp.port.
 */
public class NntpTest {
    private static Nntp nntp = new Nntp();

    @BeforeClass
    public static void connect() throws NntpException {
        nntp.setHostname(System.getProperty("nntp.host", "127.0.0.1"));
        nntp.setPort(Integer.parseInt(System.getProperty("nntp.port", "119")));
        nntp.setTimeout(10000);
        nntp.connect();
    }

    @AfterClass
    public static void disconnect() throws NntpException {
        nntp.disconnect();
    }

    @Test
    public void newsgroupsAreListedWithTheirNumbersAndPostFlag() throws NntpException {
        // Selecting the group first gives the numbers that the listing must match.
        NntpNewsgroup selected = nntp.getNewsgroup("local.test");
        for (Enumeration e = nntp.getNewsgroups(); e.hasMoreElements();) {
            NntpNewsgroup group = (NntpNewsgroup) e.nextElement();
            if (group.getName().equals("local.test")) {
                assertEquals(selected.getFirst(), group.getFirst());
                assertEquals(selected.getLast(), group.getLast());
                assertEquals(selected.getArticleCount(), group.getArticleCount());
                assertTrue(group.getPostPermission());
                return;
            }
        }
        // Reached only if the listing never named local.test.
        throw new AssertionError("local.test is not listed");
    }

    @Test
    public void aSelectedGroupGivesItsCountAndRange() throws NntpException {
        NntpNewsgroup group = nntp.getNewsgroup("local.test");
        assertEquals("local.test", group.getName());
        assertTrue(group.getArticleCount() >= 1);
        assertTrue(group.getFirst() <= group.getLast());
        assertTrue(group.getPostPermission());
    }

    @Test
    public void anArticleBodyIsRead() throws NntpException {
        // The last article number is taken to be the known article that the group ends with.
        int last = nntp.getNewsgroup("local.test").getLast();
        assertEquals("Hello from the test.", nntp.getArticleBody(last).getBody());
    }

    @Test(expected = NntpException.class)
    public void anUnknownGroupThrows() throws NntpException {
        nntp.getNewsgroup("local.no-such-group");
    }

    @Test(expected = NntpException.class)
    public void aMissingArticleThrows() throws NntpException {
        int last = nntp.getNewsgroup("local.test").getLast();
        // A number 1000 past the last is assumed to hold no article.
        nntp.getArticleBody(last + 1000);
    }
}
