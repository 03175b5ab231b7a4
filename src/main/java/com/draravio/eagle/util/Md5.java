/*
 * Computes MD5 digests of strings as hex text.
 */
package com.draravio.eagle.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    /**
     * The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x formats each signed byte as two unsigned digits, so 0x0a gives 0a and -1
                // gives ff, which keeps the result at 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
