/*
 * Compresses a bitmap into a byte array in the chosen format and quality.
 */
package com.draratra.utilslib.ui;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 功能: Bitmap 工具
 */
public class BitmapUtils {

    /**
     * 按格式与质量压缩为字节; bitmap 为空或压缩失败返回 null
     */
    public static byte[] bm2Bytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress reports failure by returning false, and null is returned then instead of
        // partial bytes.
        if (!bitmap.compress(format, quality, out)) {
            return null;
        }
        return out.toByteArray();
    }
}
