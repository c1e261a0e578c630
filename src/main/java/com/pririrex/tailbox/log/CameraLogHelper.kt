/*
 * Singleton BaseLogHelper for LogConfig's camera path, which sets a maximum log size and output
 * control on first use.
 */
package com.pririrex.tailbox.log

import com.pririrex.tailbox.app.config.LogConfig

object CameraLogHelper :BaseLogHelper(){

    override fun logPath(): String {
        return LogConfig.getCameraPath()
    }
    /**
     * 5*1024*1024 = 5,242,880 bytes, and it must be declared above init to be set when init runs.
     */
    var logfileMaxsize = 5*1024*1024L
    init {
        setMaxLogSize(logfileMaxsize)
        setOutControl(true)
    }

 }
