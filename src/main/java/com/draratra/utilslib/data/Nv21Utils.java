/*
 * Converts an NV21 frame to an opaque ARGB bitmap in one pass. The frame is a full-size luma plane
 * followed by interleaved V/U pairs at half resolution, and the conversion uses BT.601
 * coefficients scaled by 256 in integer math.
 */
package com.draratra.utilslib.data;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 功能: NV21 数据转 Bitmap（BT.601, 整数运算）
 */
public class Nv21Utils {

    public Nv21Utils(Context context) {
    }

    public Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        // A frame needs width*height luma bytes plus half that again for chroma, so 640x480 needs
        // 460800 bytes; shorter input gives null.
        if (nv21 == null || nv21.length < width * height * 3 / 2) {
            return null;
        }
        int frameSize = width * height;
        int[] pixels = new int[frameSize];
        for (int row = 0; row < height; row++) {
            // Two image rows share one chroma row, and each chroma row holds width bytes.
            int uvRow = frameSize + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                int y = Math.max((nv21[row * width + col] & 0xff) - 16, 0);
                // Clearing the low bit makes each column pair share one V/U pair, and V comes
                // first.
                int uvIndex = uvRow + (col & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                // The +128 rounds the result before the >>8 that removes the 256 scaling.
                int c = 298 * y + 128;
                int r = clamp((c + 409 * v) >> 8);
                int g = clamp((c - 100 * u - 208 * v) >> 8);
                int b = clamp((c + 516 * u) >> 8);
                pixels[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
