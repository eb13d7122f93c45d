/*
 * Round-trips 200 varied bytes through each codec, with and without line breaks, and checks fixed
 * encodings for uuencode, quoted-printable and MD5.
 */
package com.elrorio.inet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodecTest {
    private static final byte[] DATA = new byte[200];

    static {
        for (int i = 0; i < DATA.length; i++) {
            // Because 37 is odd, the low bytes of i*37 for 200 values of i are all distinct.
            DATA[i] = (byte) (i * 37);
        }
        // The first three bytes are set to '=', CR and LF, which quoted-printable must escape.
        DATA[0] = '=';
        DATA[1] = '\r';
        DATA[2] = '\n';
    }

    private static char[] withoutLineBreaks(char[] text) {
        return new String(text).replace("\r", "").replace("\n", "").toCharArray();
    }

    private static char[] brokenIntoLines(char[] text) {
        // Each greedy run of 64 characters gets a newline after it, and a shorter tail is left as
        // it is.
        return new String(text).replaceAll("(.{64})", "$1\n").toCharArray();
    }

    @Test
    public void eachCodecGivesBackWhatItEncoded() throws Exception {
        Codec[] codecs = {new Base64(), new QuotedPrintable(), new Uuencode()};
        for (int i = 0; i < codecs.length; i++) {
            char[] text = codecs[i].encode(DATA);
            assertArrayEquals(DATA, codecs[i].decode(withoutLineBreaks(text)));
        }
        // getBody breaks Base64 and uuencode into lines of 64
        assertArrayEquals(DATA, new Base64().decode(brokenIntoLines(new Base64().encode(DATA))));
        assertArrayEquals(DATA, new Uuencode().decode(brokenIntoLines(new Uuencode().encode(DATA))));
    }

    @Test
    public void encodingsFollowTheirFormats() throws Exception {
        // "Cat" gives the length character '#', then the values 16, 54, 5 and 52 as '0', 'V', '%'
        // and 'T'.
        assertEquals("#0V%T", new String(new Uuencode().encode("Cat".getBytes())));
        assertEquals("a=3Db c=0D=0A=09", new String(new QuotedPrintable().encode("a=b c\r\n\t".getBytes())));
        // Both "=\r\n" and "=\n" are soft breaks and vanish.
        assertEquals("soft break", new String(new QuotedPrintable().decode("soft=\r\n br=\neak".toCharArray())));
    }

    @Test(expected = Exception.class)
    public void quotedPrintableRefusesABadEscape() throws Exception {
        new QuotedPrintable().decode("a=G1".toCharArray());
    }

    @Test
    public void md5GivesTheRfc1321Digest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5("abc").getHash());
    }
}
