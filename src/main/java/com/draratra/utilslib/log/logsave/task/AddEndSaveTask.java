/*
 * A runnable that appends one timestamped log line to a file, trimming the file to its newest half
 * when maxLog would be passed.
 */
package com.draratra.utilslib.log.logsave.task;

import com.draratra.utilslib.file.FileTextUtils;

/**
 * 日志保存-追加任务,每次记录日志把日志追加到文件末尾
 */
public class AddEndSaveTask extends BaseAddTask {
    String logPah;
    String logStr;
    long maxLog;

    public AddEndSaveTask(String logPah, String logStr, long maxLog) {
        this.logPah = logPah;
        this.logStr = logStr;
        this.maxLog = maxLog;
    }

    @Override
    public void run() {
        try {
            FileTextUtils.appendFileEnd(appendLogHead(logStr) + "\n", logPah, maxLog);
        } catch (Exception e) {
            // Write failures are printed and not rethrown from run.
            e.printStackTrace();
        }
    }
}
