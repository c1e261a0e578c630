/*
 * Turns an NV21 frame into an ARGB_8888 Bitmap: ImageUtil decodes the pixels, and each bitmap row
 * takes width ints.
 */
package com.pririrex.avlibrary.tao.camera;

import android.graphics.Bitmap;

/**
 * 功能: YUV420SP（NV21）预览帧转 Bitmap
 */
public class YUV420spToBitmapUtils {

    public static Bitmap yuv420spToBitmap(byte[] data, int width, int height) {
        int[] argb = ImageUtil.decodeYUV420SP(data, width, height);
        return Bitmap.createBitmap(argb, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
