/*
 * Singleton logger for LogConfig.getFacePath(), with console echo switched on at creation.
 */
package com.pririrex.tailbox.log

import com.pririrex.tailbox.app.config.LogConfig

object FaceLogHelper :BaseLogHelper(){

    override fun logPath(): String {
        return LogConfig.getFacePath()
    }

    init {
        setOutControl(true)
    }

 }
