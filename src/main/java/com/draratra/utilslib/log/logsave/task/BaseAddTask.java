/*
 * Base class for log write tasks: it prefixes an entry with a local timestamp to the millisecond
 * and closes streams quietly.
 */
package com.draratra.utilslib.log.logsave.task;

import java.io.Closeable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 添加日志任务基类
 */
public abstract class BaseAddTask implements ILogTask {

    /**
     * 在日志前加上时间
     */
    protected String appendLogHead(String str) {
        // A new formatter is made for each call, so no SimpleDateFormat instance is shared between
        // tasks.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()) + " " + str;
    }

    /**
     * A null argument is ignored, and close failures are only printed.
     */
    protected void closeIo(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
