/*
 * Exposes device control (reboot, silent APK install, screenshots, shell commands, GPIO, LCD,
 * status bar, clock and shutdown) by forwarding to one shared zcapi instance held in zcApi. init
 * must run first. Until then every forwarding call does nothing, the string getters return an
 * empty string and readGpio returns 0.
 */
package com.draratra.aland_public_module.os

import android.content.Context

import com.zckj.zcapi

import java.util.Calendar

object OsHelper {

    //gpio类型
    /**
     * 第1组GPIO
     */
    const val gpioGroup_O: Char = 'O'

    /**
     * GPIO
     */
    const val gpioNum_1: Int = 1
    const val gpioNum_2: Int = 2
    const val gpioNum_3: Int = 3
    const val gpioNum_4: Int = 4

    var zcApi: zcapi? = null

    fun init(context: Context) {
        zcApi = zcapi()
        // Hands over the application context rather than the caller's, so the long-lived singleton
        // does not hold on to an Activity.
        zcApi!!.getContext(context.applicationContext)
    }

    fun reboot() {
        zcApi?.reboot()
    }

    fun quietInstallApk(path: String?) {
        zcApi?.InstallApk(path, true)
    }

    fun screenshot(path: String?, fileName: String?) {
        zcApi?.screenshot(path, fileName)
    }

    /**
     * 运行shell
     *
     * @param cmd
     */
    fun exeShell(cmd: String?) {
        zcApi?.execShellCmd(cmd)
    }

    /**
     * 获取模块型号
     */
    val buildModel: String
        get() = zcApi?.buildModel ?: ""

    /**
     * 获取序列号
     */
    val buildSerial: String
        get() = zcApi?.buildSerial ?: ""

    val ethMacAddress: String
        /**
         * 获取以太网地址
         */
        get() = zcApi?.ethMacAddress ?: ""

    /**
     * 获取WiFi设备地址
     */
    val wifiMacAddress: String
        get() = zcApi?.wifiMacAddress ?: ""

    /**
     * 读取GPIO口，自动设置为输入
     *
     * @param group: 数字 或字符，1～6 或 A~F
     * @param num: 0-31
     * @return 0：低电平，1：高电平
     */
    fun readGpio(group: Char, num: Int): Int {
        // With no zcapi yet, this reports 0, the same value as a low pin.
        return zcApi?.readGpio(group, num) ?: 0
    }

    /**
     * 设置GPIO口，1输出，0输入
     *
     * @param group: 数字 或字符，1～6 或 A~F
     * @param num: 0-31
     * @param input：true:输入,false:输出
     */
    fun setMulSelGpio(group: Char, num: Int, input: Boolean) {
        // The boolean is inverted into the mode code: input true sends 0 and false sends 1.
        zcApi?.setMulSelGpio(group, num, if (input) 0 else 1)
    }

    /**
     * 操作GPIO口高低电平
     *
     * @param group:  数字 或字符，1～6 或 A~F
     * @param num: 0-31
     * @param hight：true：高电平，false：低电平
     */
    fun writeGpio(group: Char, num: Int, hight: Boolean) {
        // Switches the pin to output before every write, so callers need no separate setMulSelGpio
        // call.
        setMulSelGpio(group, num, false)
        zcApi?.writeGpio(group, num, (if (hight) 1 else 0))
    }

    /**
     * 开关LCD
     *
     * @param on 开关状态
     */
    fun setLcdOnOff(on: Boolean) {
        zcApi?.setLcdOnOff(on)
    }


    fun setSystemTime(timeMillis: Long) {
        // Fields are read in the device's default time zone, so the same millis can give different
        // dateTime values in different zones.
        val mCalendar: Calendar = Calendar.getInstance()
        mCalendar.timeInMillis = timeMillis
        // Only year, month, day, hour and minute are sent, so seconds and milliseconds are
        // dropped.
        val dateTime: IntArray = IntArray(5)
        dateTime[0] = mCalendar.get(Calendar.YEAR)
        // Calendar months start at 0, so March reads as 2 and is sent as 3.
        dateTime[1] = mCalendar.get(Calendar.MONTH) + 1
        dateTime[2] = mCalendar.get(Calendar.DAY_OF_MONTH)
        dateTime[3] = mCalendar.get(Calendar.HOUR_OF_DAY)
        dateTime[4] = mCalendar.get(Calendar.MINUTE)
        zcApi?.setSystemTime(dateTime)
    }

    /**
     * 显示或隐藏状态栏和上下按键
     *
     * @param enable
     */
    fun setStatusBar(enable: Boolean) {
        zcApi?.setStatusBar(enable)
    }

    fun setGestureStatusBar(enable: Boolean) {
        zcApi?.setGestureStatusBar(enable)
    }

    fun execShell(cmd: String?) {
        zcApi?.execShellCmd(cmd)
    }

    fun switchDebug(enable: Boolean) {
        // Port 5555 enables adb over TCP and -1 disables it. adbd is then stopped and started so
        // the new property is picked up.
        execShell(if (enable) "setprop service.adb.tcp.port 5555" else "setprop service.adb.tcp.port -1")
        execShell("stop adbd")
        execShell("start adbd")
    }

    fun shutDown() {
        zcApi?.shutDown()
    }

}
