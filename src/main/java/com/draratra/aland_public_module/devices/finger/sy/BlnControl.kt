/*
 * Flashes the fingerprint reader's light red or green at once, then schedules a switch back to the
 * white wait_breathe mode after recoverTime through RxUtils.delyRun.
 */
package com.draratra.aland_public_module.devices.finger.sy

import com.torrirel.rb_fingler_library.serial.callback.ControlBLNCall
import com.draratra.aland_public_module.devices.finger.RbFinglerHelper
import com.draratra.mvplibrary.utils.RxUtils

object BlnControl {

    /**
     * Passes no callback, so nothing is notified when the light is restored.
     */
    fun redFlash(recoverTime: Int) {
        redFlash(recoverTime, null)
    }

    fun redFlash(recoverTime: Int, over: ControlBLNCall?) {
        RbFinglerHelper.instance()
            .contrilBLN(Bln.createBLNPackage(BLNType.red_flash))
        // 延时后恢复为等待输入的呼吸灯
        RxUtils.delyRun(Runnable {
            // Only this delayed restore command receives over, and the flash command is sent
            // without one.
            RbFinglerHelper.instance()
                .contrilBLN(Bln.createBLNPackage(BLNType.wait_breathe), over)
        }, recoverTime)
    }

    fun greenFlash(recoverTime: Int) {
        greenFlash(recoverTime, null)
    }
    fun greenFlash(recoverTime: Int, over: ControlBLNCall?) {
        RbFinglerHelper.instance()
            .contrilBLN(Bln.createBLNPackage(BLNType.green_falsh))
        // 延时后恢复为等待输入的呼吸灯
        RxUtils.delyRun(Runnable {
            RbFinglerHelper.instance()
                .contrilBLN(Bln.createBLNPackage(BLNType.wait_breathe), over)
        }, recoverTime)
    }
}
