/*
 * Singleton logger for LogConfig.getOperateLogPath(), with console echo switched on at creation.
 */
package com.pririrex.tailbox.log

import com.pririrex.tailbox.app.config.LogConfig

object OperateLogHalper :BaseLogHelper(){

    override fun logPath(): String {
        return LogConfig.getOperateLogPath()
    }

    init {
        setOutControl(true)
    }

 }
