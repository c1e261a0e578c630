/*
 * Singleton BaseLogHelper for LogConfig's main action log path, calling setOutControl(true) on
 * first initialisation.
 */
package com.pririrex.tailbox.log

import com.pririrex.tailbox.app.config.LogConfig

object MainActionLogHalper :BaseLogHelper(){

    override fun logPath(): String {
        return LogConfig.getMainActLogPath()
    }

    init {
        setOutControl(true)
    }

 }
