/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the 16-byte digest as lowercase hex.
 */
package com.draratra.utilslib.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * md5 摘要
 */
public class MD5Util {

    /**
     * @return 32 位小写十六进制 md5, text 为 null 时返回 null
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
                // byte, so 0x0a gives "0a" and the result is always 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // A checked lookup failure is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
