package com.draratra.utilslib.log.logsave.task;

/**
 * 日志任务,在保存器的线程池里执行
 */
public interface ILogTask extends Runnable {
}
