/*
 * Drives one Camera1 device chosen by facing. perview opens it, sets NV21 at the supported size
 * nearest 640x480 and starts preview, and surfaceCreated binds the display if the surface was not
 * ready yet. Each frame is wrapped in a FaceInfo with a running index, kept as lastFrame for
 * tackaPerviewData and handed to CameraCall. Where the camera supports face detection, the results
 * redraw FaceView and are reported with lastFrame. stopPerview pauses the preview but keeps the
 * device, while release frees it and clears lastFrame and the face boxes.
 */
package com.pririrex.avlibrary.tao.camera.camera1;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * 功能: Camera1 预览
 * 打开指定朝向的摄像头, 预览到 SurfaceView, 每帧 NV21 通过 {@link CameraCall#onPerview} 回调,
 * 摄像头自带的人脸检测结果画在 {@link FaceView} 上并通过 {@link CameraCall#onFaceData} 回调;
 * {@link #tackaPerviewData(int)} 取最新一帧。release() 后可再次 perview()。
 */
public class CameraHelper implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.FaceDetectionListener {
    private static final String tag = CameraHelper.class.getSimpleName();
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private final SurfaceView surfaceView;
    private final FaceView faceView;
    private final int cameraFacing;
    private Camera camera;
    private CameraCall cameraCall;
    /**
     * True once the preview display is bound to the holder; it keeps surfaceCreated from binding a
     * second time and is reset by release.
     */
    private boolean displaySet = false;
    private boolean previewing = false;
    private int width;
    private int heigh;
    /**
     * This per-frame counter keeps growing across stop, resume and release, so callers can tell a
     * new frame from one they have already seen.
     */
    private long index = 0;
    /**
     * Volatile because the frame callback writes it while tackaPerviewData reads it from whichever
     * thread calls it.
     */
    private volatile FaceInfo lastFrame;

    public interface CameraCall {
        /**
         * 每一帧预览数据
         */
        void onPerview(FaceInfo faceInfo);

        void onCameraOpen(boolean open);

        void onPicData(byte[] data);

        /**
         * 检测到人脸, faceInfo 为当前最新一帧
         */
        void onFaceData(Camera.Face[] faces, FaceInfo faceInfo);
    }

    /**
     * 一帧 NV21 预览数据
     */
    public static class FaceInfo {
        private final byte[] data;
        private final int width;
        private final int heigh;
        private final long index;

        public FaceInfo(byte[] data, int width, int heigh, long index) {
            this.data = data;
            this.width = width;
            this.heigh = heigh;
            this.index = index;
        }

        public byte[] getData() {
            return data;
        }

        public int getWidth() {
            return width;
        }

        public int getHeigh() {
            return heigh;
        }

        public long getIndex() {
            return index;
        }
    }

    public CameraHelper(SurfaceView surfaceView, FaceView faceView) {
        this(surfaceView, faceView, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public CameraHelper(SurfaceView surfaceView, FaceView faceView, int cameraFacing) {
        this.surfaceView = surfaceView;
        this.faceView = faceView;
        this.cameraFacing = cameraFacing;
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(this);
        }
    }

    public void setCameraCall(CameraCall cameraCall) {
        this.cameraCall = cameraCall;
    }

    /**
     * 打开摄像头并开始预览（已打开则继续预览）
     */
    public synchronized void perview() {
        // An open camera is only resumed: the parameters and face detection set up at the first
        // open stay as they were.
        if (camera != null) {
            if (!previewing) {
                camera.setPreviewCallback(this);
                camera.startPreview();
                previewing = true;
            }
            return;
        }
        int id = findCamera(cameraFacing);
        if (id < 0) {
            Log.e(tag, "没有朝向为 " + cameraFacing + " 的摄像头");
            callOpen(false);
            return;
        }
        try {
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            // chooseSize returns null only for a null or empty list, and the camera's default size
            // is then kept.
            Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(parameters);
            // The size is read back from the camera instead of being taken from chooseSize, so
            // width and heigh follow what the camera reports.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            width = previewSize.width;
            heigh = previewSize.height;
            camera.setPreviewCallback(this);
            // If the surface is not valid yet, the display is bound later in surfaceCreated, and
            // the preview is started either way.
            if (surfaceView != null && surfaceView.getHolder().getSurface() != null
                    && surfaceView.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(surfaceView.getHolder());
                displaySet = true;
            }
            camera.startPreview();
            previewing = true;
            if (parameters.getMaxNumDetectedFaces() > 0) {
                camera.setFaceDetectionListener(this);
                camera.startFaceDetection();
            }
            callOpen(true);
        } catch (Exception e) {
            Log.e(tag, "摄像头打开失败 " + e);
            release();
            callOpen(false);
        }
    }

    public synchronized void stopPerview() {
        // Stopping keeps the device and lastFrame, so a later perview resumes without reopening
        // and tackaPerviewData still returns the old frame.
        if (camera == null || !previewing) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        previewing = false;
    }

    public synchronized void release() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.setFaceDetectionListener(null);
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
        displaySet = false;
        lastFrame = null;
        if (faceView != null) {
            faceView.setFaces(null, false);
        }
    }

    /**
     * 取最新一帧; 还没有帧时最多等待 ms 毫秒, 仍没有则返回 null
     */
    public FaceInfo tackaPerviewData(int ms) {
        // Returns at once when any frame exists, even one already seen; otherwise it polls every
        // 10 ms. With ms at 0 or less and no frame yet, it returns null without sleeping.
        long end = SystemClock.uptimeMillis() + ms;
        FaceInfo frame = lastFrame;
        while (frame == null && SystemClock.uptimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return null;
            }
            frame = lastFrame;
        }
        return frame;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        // Width and heigh come from the last perview setup, so every FaceInfo of one session
        // carries the same size.
        FaceInfo frame = new FaceInfo(data, width, heigh, index++);
        lastFrame = frame;
        // The listener is read once into a local, so the null check and the call see the same
        // object even if setCameraCall runs in between.
        CameraCall call = cameraCall;
        if (call != null) {
            call.onPerview(frame);
        }
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        // The overlay is updated on every detection result, so an empty array clears the boxes; a
        // front camera is drawn mirrored.
        if (faceView != null) {
            faceView.setFaces(faces, cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        CameraCall call = cameraCall;
        FaceInfo frame = lastFrame;
        // onFaceData needs at least one face and a frame; detections that come before the first
        // preview frame are only drawn.
        if (call != null && faces != null && faces.length > 0 && frame != null) {
            call.onFaceData(faces, frame);
        }
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        if (camera == null || displaySet) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            displaySet = true;
        } catch (Exception e) {
            Log.e(tag, "预览界面设置失败 " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void callOpen(boolean open) {
        if (cameraCall != null) {
            cameraCall.onCameraOpen(open);
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first camera id with the wanted facing, or -1 when none matches.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private static Camera.Size chooseSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The score is the sum of the width and height gaps: 1280x720 scores 880, 320x240
            // scores 560 and 640x480 scores 0. On a tie the earlier size is kept.
            int diff = Math.abs(size.width - PREVIEW_WIDTH) + Math.abs(size.height - PREVIEW_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
