/*
 * A base camera listener that appends each camera callback to cameraLog.txt under the log path. On
 * errors it also posts an EventCameraError to the default EventBus, except when the message
 * contains "not found". onPreview is empty, so per-frame callbacks are not logged. Subclasses
 * override the callbacks they need.
 */
package com.draratra.camera;

import android.hardware.Camera;

import com.draratra.event.EventCameraError;
import com.draratra.utilslib.log.LogUtil;
import com.draratra.utilslib.log.logsave.ILogSeaveer;
import com.draratra.utilslib.log.logsave.LogSaveManager;
import com.draratra.utilslib.log.logsave.LogSaveType;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseCameraListener implements CameraListener {
    @Override
    public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
        logger().log("onCameraOpened:" + cameraId + " displayOrientation:" + displayOrientation);
    }

    /**
     * The saver is fetched from LogSaveManager on every call, with the addEnd save type for this
     * file path.
     */
    public ILogSeaveer logger() {
        return LogSaveManager.instance().logServer(LogUtil.getLogPath() + File.separator + "cameraLog.txt", LogSaveType.addEnd);
    }

    @Override
    public void onCameraClosed(int cameraId) {

        logger().log("onCameraClosed:" + cameraId);
    }

    @Override
    public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {

        logger().log("onCameraConfigurationChanged:" + cameraID + " displayOrientation:" + displayOrientation);
    }

    @Override
    public void onTakePic(byte[] bytes, int width, int height) {
        logger().log("onTakePic:width " + width + " height :" + height);
    }

    @Override
    public void onPreview(byte[] bytes, Camera camera) {

    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {

        // A null array is logged as an empty count rather than failing.
        logger().log("onFaceDetection:  " + (faces == null ? "" : faces.length));
    }

    @Override
    public void onCameraError(int error, Exception e) {
        logger().log("onTakePic:onCameraError " + error + "   :" + e.toString());
        // A null message still posts the event; only messages containing "not found" are just
        // logged.
        if (e.getMessage() == null || !e.getMessage().contains("not found")) {
            EventBus.getDefault().post(new EventCameraError());
        }

    }
}
