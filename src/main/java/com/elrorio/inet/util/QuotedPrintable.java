/*
 * Quoted-printable codec: encode escapes every byte except space and printable ASCII other than
 * '=', and decode reverses the "=XX" escapes and drops soft line breaks.
 */
package com.elrorio.inet.util;

import java.io.ByteArrayOutputStream;

/**
 * The quoted-printable transfer encoding of RFC 2045. Encoding escapes
 * line breaks too, so the encoded text is one line that survives the
 * removal of line breaks.
 */
public class QuotedPrintable implements Codec {
    private static final String HEX = "0123456789ABCDEF";

    public char[] encode(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            // Tab, CR and LF are escaped as well, which keeps the output on one line.
            if ((b >= 33 && b <= 126 && b != '=') || b == ' ') {
                sb.append((char) b);
            } else {
                // The high nibble comes first, then the low one, in uppercase: '=' (61) becomes
                // "=3D".
                sb.append('=').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0x0F));
            }
        }
        return sb.toString().toCharArray();
    }

    /**
     * Decodes quoted-printable text, dropping soft line breaks.
     */
    public byte[] decode(char[] text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length);
        for (int i = 0; i < text.length; i++) {
            if (text[i] != '=') {
                // Other characters are written as single bytes, keeping only the low 8 bits of
                // each char.
                out.write(text[i]);
            } else if (i + 1 < text.length && (text[i + 1] == '\r' || text[i + 1] == '\n')) {
                // soft line break
                i += text[i + 1] == '\r' && i + 2 < text.length && text[i + 2] == '\n' ? 2 : 1;
            } else if (i + 2 < text.length) {
                // parseInt throws NumberFormatException, itself an Exception, when the two
                // characters are not hex, as in "=G1".
                out.write(Integer.parseInt(new String(text, i + 1, 2), 16));
                i += 2;
            } else {
                throw new Exception("Incomplete escape in quoted-printable text");
            }
        }
        return out.toByteArray();
    }
}
