/*
 * Wraps the CameraManager singleton so callers pick a camera by a front/back flag instead of an
 * id. One shared instance keeps cameraIds: its first entry serves front and its second serves
 * back, and switcCameraId swaps that mapping for all later calls. Removing or clearing listeners
 * schedules a main-looper check five seconds later, which releases the camera only if it is still
 * previewing and has no listeners.
 */
package com.draratra.camera

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.View

class CameraOpHelper {
    /**
     * Index 0 answers front and index 1 answers back, so after switcCameraId(true) front resolves
     * to id 1.
     */
    var cameraIds = arrayOf(0, 1)

    companion object {
        private val instance = CameraOpHelper()

        @JvmStatic
        fun instance(): CameraOpHelper {
            return instance
        }
    }

    /**
     * Both ids get the same preview size, and init(context) runs before each config call.
     */
    fun initCameraPer(context: Context, perviewSize: Point) {
        CameraManager.getInstance().init(context)
            .initCameraConfig(cameraIds[0], perviewSize, null)
        CameraManager.getInstance().init(context)
            .initCameraConfig(cameraIds[1], perviewSize, null)
    }

    /**
     * Returns this for chaining; listeners already registered stay on the ids they were added
     * under.
     */
    fun switcCameraId(switchId: Boolean): CameraOpHelper {
        cameraIds = if (switchId) {
            arrayOf(1, 0)
        } else {
            arrayOf(0, 1)
        }

        return this
    }

    fun switchCameraPerviewView(view: View, front: Boolean) {
        switchCameraPerviewView(view,front,false)
    }
    fun switchCameraPerviewView(view: View, front: Boolean, mirror: Boolean) {
        CameraManager.getInstance().switchPerviewView(getCameraId(front), view, mirror)
    }

    fun getCameraId(front: Boolean): Int = if (front) cameraIds[0] else cameraIds[1]

    fun addCameraListener(front: Boolean, cameraListener: CameraListener) {
        CameraManager.getInstance().addExterCameraListener(getCameraId(front), cameraListener)
    }

    fun removeCameraListener(front: Boolean, cameraListener: CameraListener?) {
        cameraListener?.let {
            CameraManager.getInstance()
                .reMoveExterCameraListener(getCameraId(front), cameraListener)
        }
        // A null listener skips removal but still reaches this check, so the delayed close is
        // queued only when the camera may be idle.
        if (isPerviewIng(getCameraId(front)) && listenerSize(getCameraId(front)) == 0) {
            delyCloseCamera(front)
        }
    }

    fun clearCameraListener(front: Boolean) {
        CameraManager.getInstance().clearCameraListener(getCameraId(front))
        // Queued without checking first; the delayed run makes the preview and listener check
        // itself.
        delyCloseCamera(front)
    }

    fun listenerSize(cameraId: Int): Int {
        return CameraManager.getInstance().getOrCreateHelperWithId(cameraId).listerNerSize()
    }

    // Releases the camera after a delay if it is still previewing and nobody listens to it.
    private fun delyCloseCamera(front: Boolean) {
        // The id and condition are resolved again when this runs, so a listener added within the
        // five seconds keeps the camera open, and a swap in between makes it check the other id.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                if (isPerviewIng(getCameraId(front)) && listenerSize(getCameraId(front)) == 0) {
                    releaseCamera(front)
                }
            }
        }, 5 * 1000L)
    }

    fun isPerviewIng(front: Boolean): Boolean = isPerviewIng(getCameraId(front))

    private fun isPerviewIng(cameraId: Int): Boolean {
        return CameraManager.getInstance().getOrCreateHelperWithId(cameraId).isPerviewIng()
    }

    fun releaseCamera(front: Boolean) {
        CameraManager.getInstance().releaseCamera(getCameraId(front))
    }

    fun startPerview(front: Boolean) {
        CameraManager.getInstance().perviewCamera(getCameraId(front))
    }

    fun stopPerview(front: Boolean) {
        CameraManager.getInstance().stopPerview(getCameraId(front))
    }

    fun takePic(front: Boolean) {
        CameraManager.getInstance().takePic(getCameraId(front))
    }

    fun switchOreation(oriation: Int, front: Boolean) {
        CameraManager.getInstance().switchOreation(oriation, getCameraId(front))
    }

    fun getCameraOri(oriation: Int, front: Boolean): Int =
        CameraManager.getInstance().getCameraOri(oriation, getCameraId(front))
}
