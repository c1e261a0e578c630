/*
 * Draws camera face rectangles as green 4-pixel outlines over the preview. setFaces stores the
 * array and the mirror flag and asks for a redraw, and onDraw maps each rect from camera
 * coordinates to view pixels.
 */
package com.pririrex.avlibrary.tao.camera.camera1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

/**
 * 功能: 在预览上画出摄像头检测到的人脸框
 */
public class FaceView extends View {
    private final Paint paint = new Paint();
    private Camera.Face[] faces;
    private boolean mirror;

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /**
     * faces 为空时清除; mirror 为前置摄像头时左右翻转
     */
    public void setFaces(Camera.Face[] faces, boolean mirror) {
        this.faces = faces;
        this.mirror = mirror;
        // postInvalidate lets this be called from threads other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once into a local so that a concurrent setFaces cannot swap the array during the
        // loop.
        Camera.Face[] current = faces;
        if (current == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        for (Camera.Face face : current) {
            if (face == null || face.rect == null) {
                continue;
            }
            // Face rects are in the camera's -1000..1000 space.
            Rect r = face.rect;
            float left = (r.left + 1000) * w / 2000f;
            float right = (r.right + 1000) * w / 2000f;
            // Only x is flipped. On an 800-pixel-wide view, rect left 0 and right 500 map to
            // 400..600, which mirrors to 200..400.
            if (mirror) {
                float l = w - right;
                right = w - left;
                left = l;
            }
            canvas.drawRect(left, (r.top + 1000) * h / 2000f, right, (r.bottom + 1000) * h / 2000f, paint);
        }
    }
}
