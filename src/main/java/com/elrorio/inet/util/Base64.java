/*
 * Wraps the JDK's Base64: encode gives one unbroken line, and decode uses the MIME decoder, which
 * skips line breaks and other characters outside the alphabet.
 */
package com.elrorio.inet.util;

/**
 * The Base64 transfer encoding of RFC 2045.
 */
public class Base64 implements Codec {
    public char[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
    }

    /**
     * Decodes Base64 text; line breaks in it are passed over.
     */
    public byte[] decode(char[] text) throws Exception {
        return java.util.Base64.getMimeDecoder().decode(new String(text));
    }
}
