/*
 * Checks how MimeHeader capitalizes names, that attribute lookup ignores case, and how getValue
 * and getValueString differ in handling quotes.
 */
package com.elrorio.inet.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MimeHeaderTest {
    @Test
    public void nameIsCapitalizedAtEachSeparator() {
        // Each dash-separated part gets an uppercase first letter and a lowercase rest.
        assertEquals("Content-Transfer-Encoding", new MimeHeader("cONTENT-transfer-ENCODING", "7bit").getName());
        assertEquals("Subject", new MimeHeader("SUBJECT", "hello").getName());
    }

    @Test
    public void attributesAreFoundWhateverTheirCase() {
        MimeHeader header = new MimeHeader("Content-Type", "text/plain");
        header.addAttribute(new MimeHeaderAttr("Charset", "\"us-ascii\""));
        // Lookup ignores case and getValue strips the quotes, while toString keeps the name as
        // given and the quoted value.
        assertEquals("us-ascii", header.getAttribute("CHARSET").getValue());
        assertNull(header.getAttribute("name"));
        assertTrue(header.toString().endsWith("Charset=\"us-ascii\""));
    }

    @Test
    public void getValueDropsTheQuotesThatGetValueStringKeeps() {
        // Quotes around the header value itself are handled like those of an attribute.
        MimeHeader header = new MimeHeader("Content-Disposition", "\"attachment\"");
        assertEquals("attachment", header.getValue());
        assertEquals("\"attachment\"", header.getValueString());
    }
}
