package com.elrorio.inet.util;

/**
 * A transfer encoding that turns bytes into text and back.
 */
public interface Codec {
    /**
     * Encodes the bytes into text.
     */
    char[] encode(byte[] data);

    /**
     * Decodes the text back into bytes.
     */
    byte[] decode(char[] text) throws Exception;
}
