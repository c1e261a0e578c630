package com.draratra.utilslib.log.logsave;

/**
 * 日志保存方式: addEnd 追加到文件末尾, addHead 写到文件头部
 */
public enum LogSaveType {
    addEnd,
    addHead
}
