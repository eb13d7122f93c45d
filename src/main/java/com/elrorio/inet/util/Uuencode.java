/*
 * Uuencode codec without begin or end lines: encode cuts the data into groups of at most 45 bytes.
 * Decode strips line breaks, then reads groups until the text ends or a length character says
 * zero.
 */
package com.elrorio.inet.util;

import java.io.ByteArrayOutputStream;

/**
 * The uuencode transfer encoding. Each group of up to 45 bytes is a
 * length character followed by four characters for every three bytes.
 * The groups follow one another without line breaks; the decoder
 * passes over any line breaks that were put between them.
 */
public class Uuencode implements Codec {
    private static final int GROUP = 45;

    public char[] encode(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int start = 0; start < data.length; start += GROUP) {
            // The last group holds what remains, so 100 bytes give groups of 45, 45 and 10.
            int len = Math.min(GROUP, data.length - start);
            sb.append(toChar(len));
            for (int i = start; i < start + len; i += 3) {
                int b0 = data[i] & 0xFF;
                // Bytes past the group's end are padded with zero, so every group gives a multiple
                // of four characters.
                int b1 = i + 1 < start + len ? data[i + 1] & 0xFF : 0;
                int b2 = i + 2 < start + len ? data[i + 2] & 0xFF : 0;
                sb.append(toChar(b0 >> 2));
                sb.append(toChar(((b0 << 4) | (b1 >> 4)) & 0x3F));
                sb.append(toChar(((b1 << 2) | (b2 >> 6)) & 0x3F));
                sb.append(toChar(b2 & 0x3F));
            }
        }
        return sb.toString().toCharArray();
    }

    public byte[] decode(char[] text) throws Exception {
        StringBuffer sb = new StringBuffer(text.length);
        for (int i = 0; i < text.length; i++) {
            if (text[i] != '\r' && text[i] != '\n') {
                sb.append(text[i]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < sb.length()) {
            // A zero length, written as '`' or ' ', ends decoding, and anything after it is
            // ignored.
            int len = fromChar(sb.charAt(pos++));
            if (len == 0) {
                break;
            }
            // Four characters per started triple: a length of 10 needs 16.
            int chars = (len + 2) / 3 * 4;
            if (pos + chars > sb.length()) {
                throw new Exception("Truncated uuencoded group");
            }
            for (int i = 0; i < chars; i += 4) {
                int c0 = fromChar(sb.charAt(pos + i));
                int c1 = fromChar(sb.charAt(pos + i + 1));
                int c2 = fromChar(sb.charAt(pos + i + 2));
                int c3 = fromChar(sb.charAt(pos + i + 3));
                int[] bytes = {(c0 << 2) | (c1 >> 4), ((c1 << 4) | (c2 >> 2)) & 0xFF, ((c2 << 6) | c3) & 0xFF};
                // len counts down across the whole group, so the padding bytes of the last triple
                // are dropped.
                for (int j = 0; j < 3 && len > 0; j++, len--) {
                    out.write(bytes[j]);
                }
            }
            pos += chars;
        }
        return out.toByteArray();
    }

    private static char toChar(int value) {
        // Zero maps to '`' rather than space, and 1 to 63 map to '!' through '_'.
        return value == 0 ? '`' : (char) (value + ' ');
    }

    private static int fromChar(char c) {
        // The mask takes '`' (64 after subtracting 32) back to 0.
        return (c - ' ') & 0x3F;
    }
}
