/*
 * Singleton BaseLogHelper for LogConfig's getFinglerPath, with a 5,242,880-byte maximum log size
 * and output control set in init.
 */
package com.pririrex.tailbox.log

import com.pririrex.tailbox.app.config.LogConfig

object FingerLogHelper :BaseLogHelper(){

    override fun logPath(): String {
        return LogConfig.getFinglerPath()
    }
    var logfileMaxsize = 5*1024*1024L
    init {
        setMaxLogSize(logfileMaxsize)
        setOutControl(true)
    }

 }
