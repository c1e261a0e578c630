package com.draratra.utilslib.log.logsave;

/**
 * 日志保存器: log 提交一条日志, clear 清空日志文件
 */
public interface ILogSeaveer {
    void log(String str);

    void clear();
}
