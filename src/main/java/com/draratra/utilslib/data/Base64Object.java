/*
 * Encodes text as its UTF-8 bytes into single-line Base64; a null text gives null instead of
 * throwing.
 */
package com.draratra.utilslib.data;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 文本与 Base64 的转换
 */
public class Base64Object {

    public static String stringToBase64(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
