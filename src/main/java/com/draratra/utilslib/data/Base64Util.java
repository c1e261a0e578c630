/*
 * Thin wrappers over android.util.Base64: encoding adds no line breaks, and decoding uses the
 * default flags.
 */
package com.draratra.utilslib.data;

import android.util.Base64;

/**
 * Base64 编解码(编码不换行)
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
