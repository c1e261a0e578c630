/*
 * Stand-in for the USB fingerprint reader vendor SDK (com.quanetia.android.biometric, a vendor jar with
 * native libraries that no registry serves): turns the sensor's 8-bit grey image into a Bitmap.
 */
package com.quanetia.android.biometric.core.utils;

import android.graphics.Bitmap;

public class ToolUtils {

    /** One byte per pixel, row by row; null when the buffer is shorter than width * height. */
    public static Bitmap renderCroppedGreyScaleBitmap(byte[] image, int width, int height) {
        if (image == null || width <= 0 || height <= 0 || image.length < width * height) return null;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = image[i] & 0xFF;
            pixels[i] = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
