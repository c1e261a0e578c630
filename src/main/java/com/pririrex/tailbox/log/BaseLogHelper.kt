/*
 * Subclasses supply only logPath. On every call, log fetches a saver for that path from
 * LogSaveManager and applies the current size limit before writing.
 */
package com.pririrex.tailbox.log

import com.draratra.logger.log.Logger
import com.draratra.utilslib.log.logsave.LogSaveManager
import com.draratra.utilslib.log.logsave.LogSaveType

/**
 * 按天写日志文件的基类: 每次写入都重新取 logPath(), 日期变了就写到新一天的文件里。
 * outControl 为 true 时同时输出到控制台。
 */
abstract class BaseLogHelper {

    /**
     * The default is 10 × 1024 × 1024 = 10,485,760, and a new value set through setMaxLogSize
     * applies from the next log call.
     */
    private var maxLogSize = 10 * 1024 * 1024L
    private var outControl = false

    abstract fun logPath(): String

    fun setMaxLogSize(size: Long) {
        maxLogSize = size
    }

    fun setOutControl(out: Boolean) {
        outControl = out
    }

    fun log(msg: String?) {
        val saveer = LogSaveManager.instance().logServer(logPath(), LogSaveType.addEnd)
        saveer.setMaxlog(maxLogSize)
        saveer.log(msg)
        if (outControl) Logger.e(msg)
    }
}
