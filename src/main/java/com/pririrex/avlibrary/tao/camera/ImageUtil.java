/*
 * Decodes an NV21 frame, a full luma plane followed by interleaved V/U pairs, into opaque ARGB
 * ints using only integer arithmetic.
 */
package com.pririrex.avlibrary.tao.camera;

/**
 * 功能: 图像格式转换
 */
public class ImageUtil {

    /**
     * NV21（YUV420SP, VU 交错）转 ARGB 像素，供 Bitmap.createBitmap(int[], ...) 使用
     */
    public static int[] decodeYUV420SP(byte[] yuv420sp, int width, int height) {
        final int frameSize = width * height;
        int[] rgb = new int[frameSize];
        for (int j = 0, yp = 0; j < height; j++) {
            // Each chroma row serves two luma rows, so rows 0 and 1 both start reading at
            // frameSize; each V/U pair serves two pixels and is read on even i.
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & yuv420sp[yp]) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);
                // The channels are scaled by 1024, so clamping to 262143 keeps 18 bits, and the
                // shifts below keep the top eight bits of each.
                r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
                g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
                b = b < 0 ? 0 : (b > 262143 ? 262143 : b);
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return rgb;
    }
}
