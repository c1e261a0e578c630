/*
 * Turns a BLNType into a ControlBLNPackage for the fingerprint reader's breathing light. Every
 * type but close picks a function code and uses the same LED color for both color arguments, and
 * count is passed through unchanged. A null type, or a type without its own branch, gets a package
 * built with no arguments.
 */
package com.draratra.aland_public_module.devices.finger.sy

import com.torrirel.rb_fingler_library.cmdPk.ControlBLNPackage

/**
 * 呼吸灯
 * */
// 呼吸灯操作类
object Bln {
    @JvmStatic
    fun createBLNPackage(blnType: BLNType?): ControlBLNPackage {
        // Uses a count of 0, and BlnControl builds all of its packages through this overload.
        return createBLNPackage(blnType, 0)
    }

    @JvmStatic
    fun createBLNPackage(blnType: BLNType?, count: Int): ControlBLNPackage {
        // A null type skips the when and reaches the no-argument package at the end.
        if (blnType != null) {
            when (blnType) {
                BLNType.wait_breathe ->return ControlBLNPackage(
                    ControlBLNPackage.FunCode.nouml,
                    ControlBLNPackage.LedColor.white,
                    ControlBLNPackage.LedColor.white,
                    count
                )//等待输入
                BLNType.blue_flash ->return ControlBLNPackage(
                    ControlBLNPackage.FunCode.flash,
                    ControlBLNPackage.LedColor.blue,
                    ControlBLNPackage.LedColor.blue,
                    count
                ) //认证成功
                BLNType.yeallow_flash ->return ControlBLNPackage(
                    ControlBLNPackage.FunCode.flash,  ControlBLNPackage.LedColor.red_green,  ControlBLNPackage.LedColor.red_green, count
                )
                BLNType.red_flash ->return ControlBLNPackage(
                    ControlBLNPackage.FunCode.flash,  ControlBLNPackage.LedColor.red,  ControlBLNPackage.LedColor.red, count
                )  //注销成功 ,(存在,认证失败)
                BLNType.green_falsh ->return ControlBLNPackage(
                    ControlBLNPackage.FunCode.flash,  ControlBLNPackage.LedColor.green,  ControlBLNPackage.LedColor.green, count
                )  //挂起功能成功
                // Only close starts from a default package and then changes just its function
                // code.
                BLNType.close ->return ControlBLNPackage()
                    .setFuncode(ControlBLNPackage.FunCode.keepClose)
                else -> {}
            }
        }
        return ControlBLNPackage()
    }
}
