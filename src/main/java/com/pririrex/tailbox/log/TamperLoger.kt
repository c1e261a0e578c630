/*
 * Singleton logger for LogConfig.getTemperPath(), with console echo switched on at creation.
 */
package com.pririrex.tailbox.log

import com.pririrex.tailbox.app.config.LogConfig

object TamperLoger :BaseLogHelper(){

    override fun logPath(): String {
        return LogConfig.getTemperPath()
    }

    init {
        setOutControl(true)
    }

 }
