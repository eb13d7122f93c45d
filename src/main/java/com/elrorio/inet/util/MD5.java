/*
 * Computes the MD5 digest of a string in the constructor and keeps it as lowercase hex.
 */
package com.elrorio.inet.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest of a string, as POP3's APOP command sends it.
 */
public class MD5 {
    private String hash;

    public MD5(String text) {
        try {
            // getBytes uses the platform's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuffer sb = new StringBuffer(32);
            for (int i = 0; i < digest.length; i++) {
                // Setting bit 8 gives three hex digits, and dropping the first one keeps a leading
                // zero: byte 0x0A becomes "10a", then "0a".
                sb.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
            }
            hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Returns the digest in lowercase hexadecimal.
     */
    public String getHash() {
        return hash;
    }
}
