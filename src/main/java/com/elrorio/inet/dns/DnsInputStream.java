/*
 * Reads big-endian numbers, character-strings and compressed domain names from a DNS message held
 * in a byte array. Every instance keeps the whole message in buf. The pos and count inherited from
 * ByteArrayInputStream bound ordinary reads to one stretch. Only readDomainName and byteAt index
 * buf directly, checked against the whole message, so compression pointers can reach any offset.
 */
package com.elrorio.inet.dns;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the parts of a DNS message. The stream covers one stretch of the
 * message, such as one resource record's data, but domain names may
 * point anywhere into the whole message.
 */
public class DnsInputStream extends ByteArrayInputStream {

    public DnsInputStream(byte[] message, int offset, int length) {
        super(message, offset, length);
    }

    /**
     * Reads one unsigned byte.
     */
    public int readByte() throws IOException {
        // read gives -1 once pos reaches count. That becomes an EOFException, so callers never see
        // a negative byte.
        int b = read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * Reads an unsigned 16 bit number.
     */
    public int readShort() throws IOException {
        // Java evaluates the left operand first, so the first byte read is the high one. For
        // example, bytes 0x01 0xBB give 443.
        return (readByte() << 8) | readByte();
    }

    /**
     * Reads an unsigned 32 bit number, such as a time to live.
     */
    public long readInt() throws IOException {
        return ((long) readShort() << 16) | readShort();
    }

    /**
     * Reads a character-string: a length byte and that many characters.
     */
    public String readString() throws IOException {
        byte[] chars = new byte[readByte()];
        // Fewer bytes than the length byte promised means the stretch ended early.
        if (read(chars, 0, chars.length) < chars.length) {
            throw new EOFException();
        }
        return new String(chars, "ISO-8859-1");
    }

    /**
     * Reads a domain name, following compression pointers.
     */
    public String readDomainName() throws IOException {
        StringBuffer name = new StringBuffer();
        // next walks the name apart from pos, and pos moves only once. After the first pointer it
        // lands just past that pointer's two bytes; with no pointer, it lands past the closing
        // zero byte.
        int next = pos;
        boolean jumped = false;
        for (int len = byteAt(next++); len != 0; len = byteAt(next++)) {
            // A length byte with both top bits set starts a pointer. Its other 14 bits plus the
            // next byte form an offset into the whole message: 0xC0 0x0C points to offset 12.
            if ((len & 0xC0) == 0xC0) {
                int target = ((len & 0x3F) << 8) | byteAt(next);
                // Only the first jump sets pos, because later pointers lie inside the target, not
                // in this stretch.
                if (!jumped) {
                    pos = next + 1;
                    jumped = true;
                }
                next = target;
            } else {
                // The bound is the whole message, not count, since a label reached by a pointer
                // may lie outside this stream's stretch.
                if (next + len > buf.length) {
                    throw new EOFException();
                }
                if (name.length() > 0) {
                    name.append('.');
                }
                name.append(new String(buf, next, len, "ISO-8859-1"));
                next += len;
            }
        }
        if (!jumped) {
            pos = next;
        }
        return name.toString();
    }

    private int byteAt(int index) throws IOException {
        if (index >= buf.length) {
            throw new EOFException();
        }
        return buf[index] & 0xFF;
    }
}
